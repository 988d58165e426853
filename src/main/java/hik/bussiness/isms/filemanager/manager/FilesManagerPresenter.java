/*
 * Presenter for the file list. It loads every day's files from LocalFileDataSource, forwards
 * edit-mode changes to the view, and loads the whole list again after a delete. Load results reach
 * the view only while it reports itself active, and a failed load shows the empty state.
 */
package hik.bussiness.isms.filemanager.manager;

import hik.bussiness.isms.filemanager.data.FileDataSource;
import hik.bussiness.isms.filemanager.data.LocalFileDataSource;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;

import java.util.List;

/**
 * Loads the local files through LocalFileDataSource and hands them to the list view.
 */
public class FilesManagerPresenter implements FilesManagerContract.Presenter {

    private FilesManagerContract.View mView;
    private FileDataSource mDataSource;

    public FilesManagerPresenter(FilesManagerContract.View view) {
        mView = view;
        mDataSource = new LocalFileDataSource();
        // Registers itself with the view on construction, so creating it wires both sides.
        mView.setPresenter(this);
    }

    @Override
    public void loadAllFiles(final boolean addImage) {
        mDataSource.loadAllImages(new FileDataSource.CallBack() {
            @Override
            public void onSuccess(List<PictureGroup> pictureGroups) {
                // The load is asynchronous, so the view may have gone by the time the results
                // arrive.
                if (!mView.isActive()) {
                    return;
                }
                mView.showAllImages(pictureGroups, addImage);
            }

            @Override
            public void onFailed() {
                if (!mView.isActive()) {
                    return;
                }
                mView.showEmpty();
            }
        });
    }

    @Override
    public void setEditStatus(boolean isEdit) {
        mView.showEditStatus(isEdit);
    }

    @Override
    public void delImages(List<LocalPicture> localPictures) {
        mDataSource.delImages(localPictures, new FileDataSource.DelCallBack() {
            @Override
            public void onComplete() {
                // Reloads with addImage false, so a list shrunk by a delete is not announced as
                // having a new file.
                loadAllFiles(false);
            }
        });
    }
}
