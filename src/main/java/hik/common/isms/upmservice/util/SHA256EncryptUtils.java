/*
 * Hashes the UTF-8 bytes of text with SHA-256 and returns the 32-byte digest as lowercase hex.
 */
package hik.common.isms.upmservice.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256EncryptUtils {

    /**
     * SHA-256 hash 算法
     *
     * @param text 原始明文（UTF-8）
     * @return 64 位小写十六进制密文
     */
    public static String getSHA256(String text) {
        // Returned unchanged when either caught exception occurs, so callers get this value
        // instead of an exception.
        String result = "";
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha256.digest(text.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255 and %02x pads to two digits, e.g. byte 0x0a gives "0a",
                // so 32 bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
