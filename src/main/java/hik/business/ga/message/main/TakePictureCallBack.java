package hik.business.ga.message.main;

/**
 * 拍摄回调
 */
public interface TakePictureCallBack {
    /**
     * 拍摄图片
     */
    void startTakePicture();

    /**
     * 开始录制
     */
    void startRecording();
    /**
     * 完成录制
     */
    void finishRecording();

    /**
     * 取消录制
     */
    void cancelRecording();
}
