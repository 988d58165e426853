package hik.common.isms.player.bean;

import android.support.annotation.Keep;

/**
 * 抓拍返回回来的类
 */
@Keep
public class JPEGData {
    /**
     * jpeg数据
     */
    public byte[] mJpegBuffer = null;
    /**
     * jpeg大小
     */
    public int mJpegSize = 0;
    /**
     * 宽
     */
    public int mOriginalWidth = 0;

    /**
     * 高
     */
    public int mOriginalHeight = 0;
}
