package hik.bussiness.isms.filemanager.data;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;

import java.util.List;

/**
 * Source of the local pictures and videos of the file manager.
 */
public interface FileDataSource {

    /**
     * Loads every day's files; the result comes back on the main thread.
     */
    void loadAllImages(CallBack mCallBack);

    /**
     * Deletes the given files; onComplete is called once when all have been tried.
     */
    void delImages(List<LocalPicture> mList, DelCallBack mCallBack);

    interface CallBack {
        void onSuccess(List<PictureGroup> pictureGroups);

        void onFailed();
    }

    interface DelCallBack {
        void onComplete();
    }
}
