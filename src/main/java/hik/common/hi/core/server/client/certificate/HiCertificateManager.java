/*
 * Finds the saved server certificate in the current module's directory. Only an existing file is
 * returned.
 */
package hik.common.hi.core.server.client.certificate;

import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;

/**
 * 服务器证书管理：HttpsUtils.saveCertificateToFile 保存的 server.crt。Without that file the
 * HTTPS connections check the server against the system's trusted certificates.
 */
public class HiCertificateManager {

    private static final String CERTIFICATE_FILE_NAME = "server.crt";

    private static volatile HiCertificateManager sInstance;

    private HiCertificateManager() {
    }

    public static HiCertificateManager getInstance() {
        if (sInstance == null) {
            synchronized (HiCertificateManager.class) {
                if (sInstance == null) {
                    sInstance = new HiCertificateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取保存的服务器证书，没有时返回 null。
     */
    public File getCertificate() {
        // The path is rebuilt on each call from the current module directory, so it follows a
        // change of module.
        File certificateFile = new File(HiModuleManager.getInstance().getCurrentModuleDirectory(
                HiModuleManager.getInstance().getApplicationContext()) + File.separator + CERTIFICATE_FILE_NAME);
        // Null when the file is missing, so callers fall back to the system's certificates.
        return certificateFile.exists() ? certificateFile : null;
    }
}
