/*
 * Static factory methods that give callers a remote data source, or a preview or playback
 * presenter bound to a given view, typed only by their interfaces.
 */
package hik.common.isms.vmslogic;

import android.support.annotation.Keep;

import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.RemoteVideoDataResource;
import hik.common.isms.vmslogic.player.PlaybackWindowContract;
import hik.common.isms.vmslogic.player.PlaybackWindowPresenter;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.PreviewWindowPresenter;

/**
 * 动态注入
 */
@Keep
public class VMSLogicInjection {

    /**
     * 获取数据服务接口
     */
    public static RemoteDataSource provideRemoteDataSource() {
        // Each call builds a new instance; nothing is cached.
        return new RemoteVideoDataResource();
    }

    /**
     * 获取预览模块接口
     */
    public static PreviewWindowContract.Presenter providePreviewWindowPresenter(PreviewWindowContract.View view) {
        // The view goes into the presenter's constructor, tying that presenter to this one view.
        return new PreviewWindowPresenter(view);
    }

    /**
     * 获取回放模块接口
     */
    public static PlaybackWindowContract.Presenter providePlaybackWindowPresenter(PlaybackWindowContract.View view) {
        return new PlaybackWindowPresenter(view);
    }

}
