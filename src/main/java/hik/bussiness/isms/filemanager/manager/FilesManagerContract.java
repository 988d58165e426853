package hik.bussiness.isms.filemanager.manager;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;
import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

import java.util.List;

/**
 * Pairs the file list screen with its presenter.
 */
public interface FilesManagerContract {

    interface View extends BaseView<Presenter> {
        /**
         * Load results are dropped while this returns false.
         */
        boolean isActive();

        /**
         * @param addImage true when the load follows a new file, so the newest one is announced
         */
        void showAllImages(List<PictureGroup> thumbnailGroupList, boolean addImage);

        void showEmpty();

        void showEditStatus(boolean isEdit);
    }

    interface Presenter extends BasePresenter {
        void loadAllFiles(boolean addImage);

        void setEditStatus(boolean isEdit);

        /**
         * Deletes the files, then loads the list again.
         */
        void delImages(List<LocalPicture> localPictures);
    }
}
