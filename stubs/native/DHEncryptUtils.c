/*
 * Stand-in for the vendor's native encryption library (libDHEncryptUtils.so) that
 * hik.common.isms.dhiphone.ISMSEncryptUtils loads. Plain C, no outside library:
 * - AES-128, CBC mode, PKCS#7 padding; key and IV are the first 16 bytes of the two key
 *   strings the callers pass; cipher text is standard Base64.
 * - Diffie-Hellman over a fixed 512-bit safe prime P with G = 2; numbers are lower-case hex
 *   without leading zeros. The AES key of a DH exchange is taken from the shared secret's hex.
 * The platform server stand-in does the same in Java (scheme written down beside the build).
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---------------------------------------------------------------- AES-128 */

static uint8_t sbox[256], rsbox[256];

static uint8_t xtime(uint8_t x) {
    return (uint8_t) ((x << 1) ^ ((x >> 7) * 0x1b));
}

static uint8_t gmul(uint8_t a, uint8_t b) {
    uint8_t r = 0;
    while (b) {
        if (b & 1) {
            r ^= a;
        }
        a = xtime(a);
        b >>= 1;
    }
    return r;
}

static uint8_t rotl8(uint8_t x, int n) {
    return (uint8_t) ((x << n) | (x >> (8 - n)));
}

/* S-box: multiplicative inverse in GF(2^8) (x^254) followed by the affine map */
static void aes_init(void) {
    for (int i = 0; i < 256; i++) {
        uint8_t inv = 0;
        if (i) {
            inv = 1;
            for (int k = 0; k < 254; k++) {
                inv = gmul(inv, (uint8_t) i);
            }
        }
        uint8_t s = inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63;
        sbox[i] = s;
        rsbox[s] = (uint8_t) i;
    }
}

/* 11 round keys of 16 bytes */
static void aes_expand(const uint8_t key[16], uint8_t rk[176]) {
    uint8_t rcon = 1;
    memcpy(rk, key, 16);
    for (int i = 16; i < 176; i += 4) {
        uint8_t t[4] = {rk[i - 4], rk[i - 3], rk[i - 2], rk[i - 1]};
        if (i % 16 == 0) {
            uint8_t u = t[0];
            t[0] = sbox[t[1]] ^ rcon;
            t[1] = sbox[t[2]];
            t[2] = sbox[t[3]];
            t[3] = sbox[u];
            rcon = xtime(rcon);
        }
        for (int j = 0; j < 4; j++) {
            rk[i + j] = rk[i - 16 + j] ^ t[j];
        }
    }
}

/* state s[c * 4 + r]: column c, row r, in input byte order */
static void aes_encrypt_block(const uint8_t rk[176], uint8_t s[16]) {
    uint8_t t[16];
    for (int i = 0; i < 16; i++) {
        s[i] ^= rk[i];
    }
    for (int round = 1; round <= 10; round++) {
        /* SubBytes and ShiftRows: row r turns left by r */
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                t[c * 4 + r] = sbox[s[((c + r) & 3) * 4 + r]];
            }
        }
        if (round < 10) {
            for (int c = 0; c < 4; c++) {
                uint8_t *a = t + c * 4;
                s[c * 4] = gmul(a[0], 2) ^ gmul(a[1], 3) ^ a[2] ^ a[3];
                s[c * 4 + 1] = a[0] ^ gmul(a[1], 2) ^ gmul(a[2], 3) ^ a[3];
                s[c * 4 + 2] = a[0] ^ a[1] ^ gmul(a[2], 2) ^ gmul(a[3], 3);
                s[c * 4 + 3] = gmul(a[0], 3) ^ a[1] ^ a[2] ^ gmul(a[3], 2);
            }
        } else {
            memcpy(s, t, 16);
        }
        for (int i = 0; i < 16; i++) {
            s[i] ^= rk[round * 16 + i];
        }
    }
}

static void aes_decrypt_block(const uint8_t rk[176], uint8_t s[16]) {
    uint8_t t[16];
    for (int i = 0; i < 16; i++) {
        s[i] ^= rk[160 + i];
    }
    for (int round = 9; round >= 0; round--) {
        /* InvShiftRows and InvSubBytes: row r turns right by r */
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                t[c * 4 + r] = rsbox[s[((c + 4 - r) & 3) * 4 + r]];
            }
        }
        for (int i = 0; i < 16; i++) {
            t[i] ^= rk[round * 16 + i];
        }
        if (round > 0) {
            for (int c = 0; c < 4; c++) {
                uint8_t *a = t + c * 4;
                s[c * 4] = gmul(a[0], 14) ^ gmul(a[1], 11) ^ gmul(a[2], 13) ^ gmul(a[3], 9);
                s[c * 4 + 1] = gmul(a[0], 9) ^ gmul(a[1], 14) ^ gmul(a[2], 11) ^ gmul(a[3], 13);
                s[c * 4 + 2] = gmul(a[0], 13) ^ gmul(a[1], 9) ^ gmul(a[2], 14) ^ gmul(a[3], 11);
                s[c * 4 + 3] = gmul(a[0], 11) ^ gmul(a[1], 13) ^ gmul(a[2], 9) ^ gmul(a[3], 14);
            }
        } else {
            memcpy(s, t, 16);
        }
    }
}

/* CBC with PKCS#7 padding; returns a malloc'ed buffer of *outLen bytes */
static uint8_t *cbc_encrypt(const uint8_t key[16], const uint8_t iv[16], const uint8_t *in, int len,
                            int *outLen) {
    uint8_t rk[176];
    int n = len / 16 * 16 + 16;
    int pad = n - len;
    uint8_t *out = malloc(n);
    memcpy(out, in, len);
    memset(out + len, pad, pad);
    aes_expand(key, rk);
    const uint8_t *prev = iv;
    for (int i = 0; i < n; i += 16) {
        for (int j = 0; j < 16; j++) {
            out[i + j] ^= prev[j];
        }
        aes_encrypt_block(rk, out + i);
        prev = out + i;
    }
    *outLen = n;
    return out;
}

/* NULL when the length or the padding is wrong */
static uint8_t *cbc_decrypt(const uint8_t key[16], const uint8_t iv[16], const uint8_t *in, int len,
                            int *outLen) {
    uint8_t rk[176], prev[16], cur[16];
    if (len == 0 || len % 16) {
        return NULL;
    }
    uint8_t *out = malloc(len);
    memcpy(out, in, len);
    memcpy(prev, iv, 16);
    aes_expand(key, rk);
    for (int i = 0; i < len; i += 16) {
        memcpy(cur, out + i, 16);
        aes_decrypt_block(rk, out + i);
        for (int j = 0; j < 16; j++) {
            out[i + j] ^= prev[j];
        }
        memcpy(prev, cur, 16);
    }
    int pad = out[len - 1];
    if (pad < 1 || pad > 16) {
        free(out);
        return NULL;
    }
    for (int i = len - pad; i < len; i++) {
        if (out[i] != pad) {
            free(out);
            return NULL;
        }
    }
    *outLen = len - pad;
    return out;
}

/* ---------------------------------------------------------------- Base64 */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static char *b64_encode(const uint8_t *in, int len) {
    char *out = malloc((len + 2) / 3 * 4 + 1);
    int o = 0;
    for (int i = 0; i < len; i += 3) {
        uint32_t v = (uint32_t) in[i] << 16;
        if (i + 1 < len) {
            v |= (uint32_t) in[i + 1] << 8;
        }
        if (i + 2 < len) {
            v |= in[i + 2];
        }
        out[o++] = B64[(v >> 18) & 63];
        out[o++] = B64[(v >> 12) & 63];
        out[o++] = i + 1 < len ? B64[(v >> 6) & 63] : '=';
        out[o++] = i + 2 < len ? B64[v & 63] : '=';
    }
    out[o] = 0;
    return out;
}

/* skips line breaks and other characters outside the alphabet; stops at '=' */
static uint8_t *b64_decode(const uint8_t *in, int len, int *outLen) {
    uint8_t *out = malloc(len / 4 * 3 + 3);
    uint32_t acc = 0;
    int bits = 0, o = 0;
    for (int i = 0; i < len && in[i] != '='; i++) {
        const char *p = in[i] ? strchr(B64, in[i]) : NULL;
        if (!p) {
            continue;
        }
        acc = (acc << 6) | (uint32_t) (p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (uint8_t) (acc >> bits);
        }
    }
    *outLen = o;
    return out;
}

/* ---------------------------------------------------------------- numbers for DH */

/* 32-bit limbs, lowest first: room for 512-bit numbers and one carry limb */
#define LIMBS 17

typedef struct {
    uint32_t v[LIMBS];
} bn;

/* 512-bit safe prime ((P - 1) / 2 is prime too); G = 2 */
static const char DH_P[] =
        "b43060451a407a73e0c54c48e19715b797707e7d3c71dc6b68ed44b0aa67bfb8"
        "56ce888b5943c297078f9c31419247084a1e7cf0203c3db3e667fd86f259c9e3";
static const char DH_G[] = "2";

static int bn_cmp(const bn *a, const bn *b) {
    for (int i = LIMBS - 1; i >= 0; i--) {
        if (a->v[i] != b->v[i]) {
            return a->v[i] > b->v[i] ? 1 : -1;
        }
    }
    return 0;
}

static void bn_add(bn *a, const bn *b) {
    uint64_t c = 0;
    for (int i = 0; i < LIMBS; i++) {
        c += (uint64_t) a->v[i] + b->v[i];
        a->v[i] = (uint32_t) c;
        c >>= 32;
    }
}

static void bn_sub(bn *a, const bn *b) {
    uint64_t borrow = 0;
    for (int i = 0; i < LIMBS; i++) {
        uint64_t d = (uint64_t) a->v[i] - b->v[i] - borrow;
        a->v[i] = (uint32_t) d;
        borrow = d >> 63;
    }
}

static void bn_shl1(bn *a) {
    for (int i = LIMBS - 1; i > 0; i--) {
        a->v[i] = (a->v[i] << 1) | (a->v[i - 1] >> 31);
    }
    a->v[0] <<= 1;
}

static int bn_bit(const bn *a, int i) {
    return (a->v[i / 32] >> (i % 32)) & 1;
}

/* number of significant bits */
static int bn_bits(const bn *a) {
    for (int i = LIMBS * 32 - 1; i >= 0; i--) {
        if (bn_bit(a, i)) {
            return i + 1;
        }
    }
    return 0;
}

/* r = a * b mod m by shift and add; a < m */
static void bn_mulmod(bn *r, const bn *a, const bn *b, const bn *m) {
    bn x = {{0}};
    for (int i = bn_bits(b) - 1; i >= 0; i--) {
        bn_shl1(&x);
        if (bn_cmp(&x, m) >= 0) {
            bn_sub(&x, m);
        }
        if (bn_bit(b, i)) {
            bn_add(&x, a);
            if (bn_cmp(&x, m) >= 0) {
                bn_sub(&x, m);
            }
        }
    }
    *r = x;
}

/* r = b ^ e mod m */
static void bn_powmod(bn *r, const bn *b, const bn *e, const bn *m) {
    bn one = {{1}}, base, x = {{1}};
    bn_mulmod(&base, &one, b, m);
    for (int i = bn_bits(e) - 1; i >= 0; i--) {
        bn_mulmod(&x, &x, &x, m);
        if (bn_bit(e, i)) {
            bn_mulmod(&x, &base, &x, m);
        }
    }
    *r = x;
}

static void bn_from_hex(bn *a, const char *s) {
    memset(a, 0, sizeof(*a));
    for (; *s; s++) {
        int d = *s >= '0' && *s <= '9' ? *s - '0'
                : *s >= 'a' && *s <= 'f' ? *s - 'a' + 10
                : *s >= 'A' && *s <= 'F' ? *s - 'A' + 10 : -1;
        if (d < 0) {
            continue;
        }
        for (int k = 0; k < 4; k++) {
            bn_shl1(a);
        }
        a->v[0] |= (uint32_t) d;
    }
}

/* lower-case hex without leading zeros, left-padded with '0' to width; out holds LIMBS * 8 + 1 */
static void bn_to_hex(const bn *a, char *out, int width) {
    char tmp[LIMBS * 8 + 1];
    int n = 0;
    for (int i = LIMBS * 8 - 1; i >= 0; i--) {
        int d = (a->v[i / 8] >> ((i % 8) * 4)) & 15;
        if (d || n || i == 0) {
            tmp[n++] = "0123456789abcdef"[d];
        }
    }
    int pad = width > n ? width - n : 0;
    memset(out, '0', pad);
    memcpy(out + pad, tmp, n);
    out[pad + n] = 0;
}

/* ---------------------------------------------------------------- Java strings */

/* String.getBytes("UTF-8"), malloc'ed and 0-terminated; NULL for a null string */
static uint8_t *utf8_of(JNIEnv *env, jstring s, int *len) {
    if (s == NULL) {
        return NULL;
    }
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray arr = (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes,
                                                          (*env)->NewStringUTF(env, "UTF-8"));
    int n = (*env)->GetArrayLength(env, arr);
    uint8_t *out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) out);
    out[n] = 0;
    if (len) {
        *len = n;
    }
    return out;
}

/* new String(bytes, "UTF-8") */
static jstring string_of(JNIEnv *env, const uint8_t *b, int len) {
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) b);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, init, arr, (*env)->NewStringUTF(env, "UTF-8"));
}

/* first 16 bytes of a key string, zero-filled when shorter */
static void key16(const uint8_t *s, int len, uint8_t out[16]) {
    memset(out, 0, 16);
    memcpy(out, s, len < 16 ? len : 16);
}

/* AES-128-CBC of the text's UTF-8 bytes, Base64 */
static jstring aes_encrypt(JNIEnv *env, jstring text, const uint8_t *k, int kl, const uint8_t *v, int vl) {
    uint8_t key[16], iv[16];
    int len, n;
    uint8_t *in = utf8_of(env, text, &len);
    if (in == NULL) {
        return NULL;
    }
    key16(k, kl, key);
    key16(v, vl, iv);
    uint8_t *enc = cbc_encrypt(key, iv, in, len, &n);
    char *b64 = b64_encode(enc, n);
    jstring result = (*env)->NewStringUTF(env, b64);
    free(in);
    free(enc);
    free(b64);
    return result;
}

/* the reverse of aes_encrypt; null when the text does not decrypt */
static jstring aes_decrypt(JNIEnv *env, jstring text, const uint8_t *k, int kl, const uint8_t *v, int vl) {
    uint8_t key[16], iv[16];
    int len, n, m;
    uint8_t *in = utf8_of(env, text, &len);
    if (in == NULL) {
        return NULL;
    }
    key16(k, kl, key);
    key16(v, vl, iv);
    uint8_t *raw = b64_decode(in, len, &n);
    uint8_t *dec = cbc_decrypt(key, iv, raw, n, &m);
    jstring result = dec ? string_of(env, dec, m) : NULL;
    free(in);
    free(raw);
    free(dec);
    return result;
}

/* ---------------------------------------------------------------- JNI */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    aes_init();
    return JNI_VERSION_1_6;
}

JNIEXPORT jstring JNICALL
Java_hik_common_isms_dhiphone_ISMSEncryptUtils_getAesSupports(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "AES-128-CBC");
}

/* aesEncrypt(text, key, iv): key and IV are 16-character strings */
JNIEXPORT jstring JNICALL
Java_hik_common_isms_dhiphone_ISMSEncryptUtils_aesEncrypt(JNIEnv *env, jclass cls, jstring pwd,
                                                          jstring key, jstring iv) {
    int kl, vl;
    uint8_t *k = utf8_of(env, key, &kl), *v = utf8_of(env, iv, &vl);
    jstring result = k && v ? aes_encrypt(env, pwd, k, kl, v, vl) : NULL;
    free(k);
    free(v);
    return result;
}

JNIEXPORT jstring JNICALL
Java_hik_common_isms_dhiphone_ISMSEncryptUtils_aesDecrypt(JNIEnv *env, jclass cls, jstring pwd,
                                                          jstring key, jstring iv) {
    int kl, vl;
    uint8_t *k = utf8_of(env, key, &kl), *v = utf8_of(env, iv, &vl);
    jstring result = k && v ? aes_decrypt(env, pwd, k, kl, v, vl) : NULL;
    free(k);
    free(v);
    return result;
}

/*
 * dhDecrypt(text, peerPublicKey, privateKey, P, G), the order the callers pass: the shared
 * secret peerPublicKey ^ privateKey mod P, in hex left-padded with '0' to the hex length of P,
 * gives the AES key (its characters 0-15) and IV (characters 16-31) for aesDecrypt. G is not
 * needed here.
 */
JNIEXPORT jstring JNICALL
Java_hik_common_isms_dhiphone_ISMSEncryptUtils_dhDecrypt(JNIEnv *env, jclass cls, jstring text,
                                                         jstring peerKey, jstring privateKey,
                                                         jstring p, jstring g) {
    bn peer, priv, mod, shared;
    char hex[LIMBS * 8 + 1];
    uint8_t *sp = utf8_of(env, peerKey, NULL), *sk = utf8_of(env, privateKey, NULL);
    uint8_t *sm = utf8_of(env, p, NULL);
    jstring result = NULL;
    if (sp && sk && sm) {
        bn_from_hex(&peer, (const char *) sp);
        bn_from_hex(&priv, (const char *) sk);
        bn_from_hex(&mod, (const char *) sm);
        bn_powmod(&shared, &peer, &priv, &mod);
        bn_to_hex(&shared, hex, (bn_bits(&mod) + 3) / 4);
        result = aes_decrypt(env, text, (const uint8_t *) hex, 16, (const uint8_t *) hex + 16, 16);
    }
    free(sp);
    free(sk);
    free(sm);
    return result;
}

/*
 * generateKey(): {"publicKey": G ^ x mod P, "privateKey": x, "P": P, "G": G} in hex, with x
 * random from /dev/urandom below 2 ^ (bits of P - 1); null when no random bytes can be read.
 */
JNIEXPORT jstring JNICALL
Java_hik_common_isms_dhiphone_ISMSEncryptUtils_generateKey(JNIEnv *env, jclass cls) {
    bn mod, gen, priv = {{0}}, pub;
    char spub[LIMBS * 8 + 1], spriv[LIMBS * 8 + 1];
    char json[4 * (LIMBS * 8 + 1) + 64];
    bn_from_hex(&mod, DH_P);
    bn_from_hex(&gen, DH_G);
    int bits = bn_bits(&mod) - 1;
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL) {
        return NULL;
    }
    size_t got = fread(priv.v, sizeof(uint32_t), (bits + 31) / 32, f);
    fclose(f);
    if (got != (size_t) (bits + 31) / 32) {
        return NULL;
    }
    for (int i = bits; i < LIMBS * 32; i++) {
        priv.v[i / 32] &= ~(1u << (i % 32));
    }
    priv.v[0] |= 2;
    bn_powmod(&pub, &gen, &priv, &mod);
    bn_to_hex(&pub, spub, 0);
    bn_to_hex(&priv, spriv, 0);
    snprintf(json, sizeof(json), "{\"publicKey\":\"%s\",\"privateKey\":\"%s\",\"P\":\"%s\",\"G\":\"%s\"}",
             spub, spriv, DH_P, DH_G);
    return (*env)->NewStringUTF(env, json);
}
