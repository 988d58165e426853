/*
 * The screen reads its limits from the intent and hands them to a PhotoAdapter that tracks the
 * choice. It then loads the device's files on a background thread and shows the first folder once
 * they arrive. folderList, filled by that load, is shared by the folder dialog and the camera
 * result; until it is filled, the folder button does nothing and a camera shot is shown but kept
 * in no folder. The adapter's selection drives the Done label through its click callback, and Done
 * hands that selection back to the caller.
 */
package hik.business.ga.message.main.photoselect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.message.R;
import hik.business.ga.message.main.CameraActivity;
import hik.business.ga.message.main.photoselect.adapter.PhotoAdapter;
import hik.business.ga.message.main.photoselect.bean.Photo;
import hik.business.ga.message.main.photoselect.bean.PhotoFolder;
import hik.business.ga.message.main.photoselect.utils.PhotoUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Picks pictures and videos of the device, folder by folder ("全部" first), within the limits the
 * caller gives: max_num in all, pic_select_num pictures and video_select_num videos. With
 * is_show_camera the first cell opens the camera, whose shot is added and chosen. "Done" returns
 * the chosen ones as the list "photo_select" in the bundle "photo_select_bundle".
 */
public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String EXTRA_MAX_NUM = "max_num";
    public static final String EXTRA_PIC_NUM = "pic_select_num";
    public static final String EXTRA_VIDEO_NUM = "video_select_num";
    public static final String RESULT_BUNDLE = "photo_select_bundle";
    public static final String RESULT_LIST = "photo_select";

    /**
     * Key under which PhotoUtils returns the folder holding every file; loadPhotos puts that
     * folder first in folderList.
     */
    private static final String FOLDER_ALL = "全部";
    /**
     * Request code that matches the camera's answer in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;

    private GridView gridPhoto;
    private TextView tvDone;
    private TextView tvFolder;
    private PhotoAdapter adapter;

    private boolean showCamera;
    /**
     * Read once from the intent, 0 when the caller gives no value, and passed to the Done label
     * after the chosen count.
     */
    private int maxNum;
    /**
     * After loading, index 0 holds the "全部" entry and the other folders follow in the map's
     * iteration order.
     */
    private List<PhotoFolder> folderList = new ArrayList<>();
    /**
     * Disposed in onDestroy, so a load that finishes after the screen closes does not touch its
     * views.
     */
    private Disposable loadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, 0);

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvDone = (TextView) findViewById(R.id.tv_photo_done);
        tvDone.setOnClickListener(this);
        tvFolder = (TextView) findViewById(R.id.tv_photo_folder);
        tvFolder.setOnClickListener(this);

        gridPhoto = (GridView) findViewById(R.id.grid_photo);
        adapter = new PhotoAdapter(this, new ArrayList<Photo>());
        adapter.setMaxNum(maxNum);
        adapter.setPicAndVideoNum(intent.getIntExtra(EXTRA_PIC_NUM, 0), intent.getIntExtra(EXTRA_VIDEO_NUM, 0));
        // Runs after each tap on a photo cell, so the Done label shows the new count.
        adapter.setPhotoClickCallBack(new PhotoAdapter.PhotoClickCallBack() {
            @Override
            public void onPhotoClick() {
                refreshDone();
            }
        });
        // Turns the camera cell on before the grid first asks the adapter for cells.
        if (showCamera) {
            adapter.setIsShowCamera(true);
        }
        gridPhoto.setAdapter(adapter);
        // Photo cells take their own taps; only the camera cell reaches this listener.
        gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Photo photo = adapter.getItem(position);
                if (photo != null && photo.isCamera()) {
                    startActivityForResult(new Intent(PhotoSelectActivity.this, CameraActivity.class), REQUEST_CAMERA);
                }
            }
        });
        // Fills the label right away, before any load completes.
        refreshDone();
        loadPhotos();
    }

    /**
     * Reads the device's pictures and videos off the main thread, then shows "全部".
     */
    private void loadPhotos() {
        loadDisposable = Single.fromCallable(new Callable<Map<String, PhotoFolder>>() {
            @Override
            public Map<String, PhotoFolder> call() {
                // Runs on an io thread, which keeps the device media query off the main thread.
                return PhotoUtils.getPhotosVideos(getApplicationContext());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, PhotoFolder>>() {
                    @Override
                    public void accept(Map<String, PhotoFolder> folderMap) {
                        // Cleared first so that a repeated load does not list folders twice.
                        folderList.clear();
                        folderList.add(folderMap.get(FOLDER_ALL));
                        for (Map.Entry<String, PhotoFolder> entry : folderMap.entrySet()) {
                            if (!FOLDER_ALL.equals(entry.getKey())) {
                                folderList.add(entry.getValue());
                            }
                        }
                        // The grid starts on "全部".
                        showFolder(folderList.get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed load is only logged: the grid stays empty and folderList stays
                        // empty, so the folder button does nothing.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Shows a folder's files. The chosen ones stay chosen, as every folder shares the files of
     * "全部".
     */
    private void showFolder(PhotoFolder folder) {
        tvFolder.setText(folder.getName());
        // The adapter gets its own copy of the list, so its changes, such as addFirst of a camera
        // shot, do not alter the folder's list; onActivityResult updates "全部" separately.
        adapter.setData(new ArrayList<>(folder.getPhotoList()));
        // Repeated after each setData, before the grid is notified, so every folder shown keeps
        // the camera cell.
        if (showCamera) {
            adapter.setIsShowCamera(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshDone() {
        // The chosen count and the limit go in as the format arguments of the string resource.
        tvDone.setText(getString(R.string.pbg_message_photo_select_done, adapter.getSelectedPhotos().size(), maxNum));
    }

    private void chooseFolder() {
        if (folderList.isEmpty()) {
            return;
        }
        // Each entry is the folder name with its file count; for example, a folder named "Camera"
        // with 12 files reads "Camera (12)".
        String[] names = new String[folderList.size()];
        for (int i = 0; i < folderList.size(); i++) {
            names[i] = folderList.get(i).getName() + " (" + folderList.get(i).getPhotoList().size() + ")";
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row; it matches the folderList index because names
                        // was built in the same order.
                        showFolder(folderList.get(which));
                    }
                })
                .show();
    }

    private void returnSelected() {
        Bundle bundle = new Bundle();
        // Wrapped in an ArrayList because putParcelableArrayList takes one; each entry travels as
        // a Parcelable Photo.
        bundle.putParcelableArrayList(RESULT_LIST, new ArrayList<>(adapter.getSelectedPhotos()));
        Intent intent = new Intent();
        intent.putExtra(RESULT_BUNDLE, bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_photo_done) {
            returnSelected();
        } else if (id == R.id.tv_photo_folder) {
            chooseFolder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, any other request code or a null intent is ignored.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            // The camera screen answers its shot as the Parcelable extra "photo".
            Photo photo = data.getParcelableExtra("photo");
            if (photo != null) {
                // Stamped with the current time in milliseconds, the unit modifyTime is kept in.
                photo.setModifyTime(System.currentTimeMillis());
                // Goes after the camera cell and is chosen while the limits allow.
                adapter.addFirst(photo);
                adapter.notifyDataSetChanged();
                // "全部" keeps it too, so it is still there when a folder is chosen again.
                if (!folderList.isEmpty()) {
                    // Put at position 0 so the newest shot also comes first in "全部"; the other
                    // folders do not get it.
                    folderList.get(0).getPhotoList().add(0, photo);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }
}
