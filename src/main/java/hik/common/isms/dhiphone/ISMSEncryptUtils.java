/*
 * Exposes encryption, decryption and key generation as static native methods whose code lives in
 * native libraries loaded by the static initialiser. Those libraries load once, when the class
 * first initialises, so they are in place before any native method can run.
 */
package hik.common.isms.dhiphone;

import android.support.annotation.Keep;

/**
 * 加解密工具类
 */
@Keep
public class ISMSEncryptUtils {

    public static ISMSEncryptBean pEncryptBean;

    static {
        // This runs once at class initialisation. If any of these libraries cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError, the class fails to initialise, and none
        // of the native methods can be called.
        System.loadLibrary("DHEncryptUtils");
        System.loadLibrary("ssl");
        System.loadLibrary("crypto");
        System.loadLibrary("hpr");
    }

    /**
     * 支持的加密算法
     *
     */
    public native static String getAesSupports();

    /**
     * 用 aes 解密密码
     *
     * @param pPwd 需要解密的字符串
     */
    public native static String aesDecrypt(String pPwd, String pUuid, String pSharedKey);


    /**
     * 用 aes 加密密码
     *
     * @param pPwd 需要加密的字符串
     */
    public native static String aesEncrypt(String pPwd, String pUuid, String pSharedKey);

    /**
     * 解密
     */
    public native static String dhDecrypt(String pUid, String pSharedKey, String pPwd, String salt, String token);


    /**
     * 生成一组密钥
     */
    public native static String generateKey();

}
