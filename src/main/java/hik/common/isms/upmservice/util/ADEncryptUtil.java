/*
 * Encrypts a password with an RSA public key given as Base64 X.509 text and returns the ciphertext
 * as single-line Base64; separately hashes a string to lowercase hex MD5. encryptPassword calls
 * loadPublicKey and then encryptData, so key problems surface as IllegalArgumentException and
 * cipher problems as IllegalStateException. The class keeps no state.
 */
package hik.common.isms.upmservice.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class ADEncryptUtil {
    /**
     * RSA密码加密，获取Base64加密的加密串
     *
     * @param publicKey 秘钥
     * @param password  原始密码明文
     * @return 返回原始密码加密后Base64加密的密码密文
     */
    public static String encryptPassword(String publicKey, String password) {
        PublicKey pk = null;
        try {
            pk = loadPublicKey(publicKey);
        } catch (Exception e) {
            // The short message set by loadPublicKey becomes this exception's message, and the
            // original exception is kept as the cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // Base64.DEFAULT breaks long output into lines, so carriage returns and line feeds are
        // stripped to give one continuous string; password.getBytes() uses the platform default
        // charset.
        return Base64.encodeToString(
                encryptData(password.getBytes(), pk), Base64.DEFAULT)
                .replaceAll("\r|\n", "");
    }

    /**
     * 从字符串中加载公钥
     *
     * @param publicKeyStr 公钥数据字符串
     * @throws Exception 加载公钥时产生的异常
     */
    private static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        try {
            byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("no such publickey");
        } catch (InvalidKeySpecException e) {
            throw new Exception("publickey is invailde");
        } catch (NullPointerException e) {
            throw new Exception("publickey data is null");
        }
    }

    /**
     * 加密数据
     *
     * @param encryptTextBytes 需要加密的数据
     * @param pk               公钥
     */
    private static byte[] encryptData(byte[] encryptTextBytes, PublicKey pk) {
        byte[] cipherBytes = null;
        try {
            // If no provider named BC is installed, getInstance throws and the caller sees encrypt
            // data failed; with PKCS1 padding the plaintext may be at most the key length in bytes
            // minus 11, so longer input fails in doFinal.
            Cipher ci = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
            ci.init(Cipher.ENCRYPT_MODE, pk);
            cipherBytes = ci.doFinal(encryptTextBytes);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt data failed", e);
        }
        return cipherBytes;
    }

    /**
     * MD5 加密 hash 算法
     *
     * @param password 原始明文密码
     * @return 有数字和字母组成的密文
     */
    public static String MD5(String password) {
        String pwd = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(password.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder(pwd);
            for (byte b : digest) {
                // Java bytes are signed, so negatives are shifted into 0..255, and values under 16
                // get a leading zero so every byte gives two hex digits: byte -1 becomes 255 and
                // prints ff, byte 10 prints 0a.
                int i = b;
                if (i < 0)
                    i += 256;
                if (i < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            pwd = sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If MD5 or UTF-8 is unavailable, the exception is only printed and the empty string set
        // at the start is returned.
        return pwd;
    }
}
