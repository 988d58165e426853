package hik.business.ga.message.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs storage requests with the access key pair the alarm service hands out (getAkSk).
 * <p>
 * The string to sign is
 * method + "\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n" + headers + resource,
 * where headers is empty or a list of "name:value\n" lines, and the signature is
 * Base64(HMAC-SHA1(SecretKey, string to sign)). A request carries it either in its Authorization
 * header as "AWS AccessKey:signature" (date = the Date header), or in its url as AccessKeyId,
 * Expires and the url-encoded Signature (date = the Expires value, epoch seconds).
 */
public class HmacUtil {

    /**
     * The decoded key pair; empty until getAkSk has answered.
     */
    public static String AccessKey;
    public static String SecretKey;

    private static final String HMAC_SHA1 = "HmacSHA1";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HmacUtil() {
    }

    /**
     * Authorization header of a storage management call (port 6011), resource = path with query.
     */
    public static String getAuthorization(String method, String contentMd5, String contentType,
                                          String date, String resource) {
        return getObjectAuthorization(method, contentMd5, contentType, date, "", resource);
    }

    /**
     * Authorization header of an object call (port 6201), resource = "/pool/object" with its
     * sub-resource, e.g. "/video/a.mp4?bestnode".
     */
    public static String getObjectAuthorization(String method, String contentMd5, String contentType,
                                                String date, String headers, String resource) {
        return "AWS " + AccessKey + ":" + sign(stringToSign(method, contentMd5, contentType, date,
                headers, resource));
    }

    /**
     * Url-encoded signature of a url that expires at the given epoch second.
     */
    public static String getSignture(String method, String contentMd5, String contentType,
                                     String expires, String resource) {
        try {
            return URLEncoder.encode(sign(stringToSign(method, contentMd5, contentType, expires, "",
                    resource)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String stringToSign(String method, String contentMd5, String contentType,
                                       String date, String headers, String resource) {
        return method + "\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n" + headers + resource;
    }

    private static String sign(String stringToSign) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(new SecretKeySpec(SecretKey.getBytes(UTF_8), HMAC_SHA1));
            return Base64.encodeToString(mac.doFinal(stringToSign.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
