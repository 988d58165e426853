package hik.business.ga.common.net.download;

/**
 * Progress of a DownLoader download. Called on the downloading thread.
 */
public interface DownloaderListener {
    void onStart();

    /**
     * @param percent 0 to 100
     */
    void onProgress(int percent);

    /**
     * @param filePath absolute path of the downloaded file
     */
    void onFinished(String filePath);

    void onException(Exception e);
}
