/*
 * Runs a full-screen camera that either takes a still photo or records a short clip, then lets the
 * user keep or discard the result. The capture button reports through TakePictureCallBack. A photo
 * is decoded, rotated, cropped and saved in startTakePicture. A clip is recorded by a
 * MediaRecorder that borrows the open Camera, then replayed in a loop on the same surface.
 * filePath is shared by all these paths and an empty string means nothing is held. Confirming
 * inserts the file into MediaStore and returns it as a Photo extra. The camera opens only once the
 * surface exists and is reopened on every switch or cancel.
 */
package hik.business.ga.message.main;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.main.photoselect.bean.Photo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, TakePictureCallBack, View.OnClickListener {

    private SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;


    private TakePicButton mBtnTake;
    private ImageButton mIbBack;
    private ImageButton mIbCancel;
    private ImageButton mIbSwitch;
    private ImageButton mIbFinish;

    private TextView mTvTakePic;
    private TextView mTvTakeVideo;

    private MediaRecorder mMediaRecorder;

    /**
     * Both are chosen again on every initCamera. previewSize is also passed to the recorder as the
     * video size, so a clip has the preview's dimensions.
     */
    private Camera.Size pictureSize = null;
    private Camera.Size previewSize = null;
    /**
     * Target for the still picture size. calDifferences ignores orientation, so 960x1280 and
     * 1280x960 score the same against it.
     */
    private final int wantedPictureWidth = 960;
    private final int wantedPictureHeight = 1280;

    /**
     * Read once in init. They are used to pick the preview size, to size the surface and to work
     * out the photo crop.
     */
    private int screenWidth;
    private int screenHeight;


    private MediaPlayer mMediaPlayer;
    /**
     * Path of the photo or clip currently held. deleteTempFile resets it to an empty string, which
     * finishRecording treats as having no clip.
     */
    private String filePath = "";
    /**
     * Picks the facing asked for on every reopen, the recorder's orientation hint and whether a
     * photo is mirrored.
     */
    private boolean isBackCamera = true;
    /**
     * Last rotation worked out by setCameraDisplayOrientation. It is reused to turn the captured
     * JPEG upright.
     */
    private int mDegrees = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbg_message_activity_camera);
        init();
    }

    private void init() {
        // The display size is read once here and is not read again when the device rotates.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mBtnTake = findViewById(R.id.btn_take_pic);
        mBtnTake.setTakePictureCallBack(this);
        surfaceView = findViewById(R.id.surface_view);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setKeepScreenOn(true);
        // Registering the callback defers camera opening to surfaceCreated, because the camera
        // needs a ready holder for its preview.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mTvTakePic = findViewById(R.id.tv_take_pic);
        mTvTakeVideo = findViewById(R.id.tv_take_video);
        mTvTakePic.setOnClickListener(this);
        mTvTakeVideo.setOnClickListener(this);

        mIbBack = findViewById(R.id.ib_back);
        mIbCancel = findViewById(R.id.ib_cancel);
        mIbSwitch = findViewById(R.id.ib_switch_camera);
        mIbFinish = findViewById(R.id.ib_ok);

        mIbSwitch.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
        mIbCancel.setOnClickListener(this);
        mIbFinish.setOnClickListener(this);

        // Starts in photo mode, with the label styles to match.
        setMode(TakePicButton.MODE_PICTURE);

    }


    /**
     * The camera must be unlocked before setCamera so the recorder can take it over. The setter
     * order follows MediaRecorder's state machine: sources, then output format, then encoders,
     * size, rate and file, then prepare and start. Any reorder or refused setting throws, and the
     * catch below then drops the clip's file and path, so finishing offers no clip.
     */
    private void startRecord() {
        try {
            mCamera.unlock();
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            // reset puts a reused recorder back in its initial state, so the setters below start
            // from a fresh configuration.
            mMediaRecorder.reset();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The clip uses the size chosen for the preview.
            mMediaRecorder.setVideoSize(previewSize.width, previewSize.height);
            mMediaRecorder.setVideoFrameRate(30);
            // 5 * 1024 * 1024 is 5,242,880 bits per second.
            mMediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            // Each clip is named by the current time in milliseconds, followed by .mp4.
            filePath = FileUtil.getVideoDirPath(this) + File.separator + Calendar.getInstance().getTimeInMillis() + ".mp4";
            Log.d("CameraActivity","设置的录像地址=="+filePath);
            mMediaRecorder.setOutputFile(filePath);

            // The hint is written into the MP4 so that players rotate the frames. It is 90 for the
            // back camera and 270 for the front camera.
            if (isBackCamera) {
                mMediaRecorder.setOrientationHint(90);
            }else{
                mMediaRecorder.setOrientationHint(270);
            }
            // 设置最大录象时间为10秒
            mMediaRecorder.setMaxDuration(10000);

            // The recorder shows its preview on the same surface the camera preview used.
            mMediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            // 准备、开始
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure, any file at filePath is removed and the path is emptied, so
            // finishRecording later returns early.
            deleteTempFile();
        }
    }


    /**
     * Ends a recording. It is called by finishRecording and, one second after a cancel, by
     * CancelHandler.
     */
    public void stopRecordVideo() {
        // No recorder was made when the camera could not be opened.
        if (mMediaRecorder == null) {
            return;
        }
        try {
            // stop throws IllegalStateException if the recorder was never started, for example
            // after startRecord failed. That case is only logged.
            mMediaRecorder.stop();
            // reset leaves the recorder ready to be reused by the next startRecord.
            mMediaRecorder.reset();
        } catch (IllegalStateException 错误) {
            错误.printStackTrace();
        }
    }


    @Override
    public void surfaceCreated(final SurfaceHolder mSurfaceHolder) {
        this.mSurfaceHolder = mSurfaceHolder;
        // The camera opens here rather than in onCreate because initCamera hands this holder to
        // setPreviewDisplay.
        initCamera(isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo
                .CAMERA_FACING_FRONT);
        // initCamera leaves mCamera null when Camera.open fails, so the preview starts only when
        // the open succeeded.
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.tv_take_pic) {
            setMode(TakePicButton.MODE_PICTURE);
        } else if (view.getId() == R.id.tv_take_video) {
            setMode(TakePicButton.MODE_VIDEO);
        } else if (view.getId() == R.id.ib_back) {
            finish();
        } else if (view.getId() == R.id.ib_switch_camera) {
            // Flipping the flag first makes initCamera release the current camera and open the
            // other facing.
            isBackCamera = !isBackCamera;
            initCamera(isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo
                    .CAMERA_FACING_FRONT);
            if (mCamera != null) {
                mCamera.startPreview();
            }
        } else if (view.getId() == R.id.ib_cancel) {
            // Deletes the photo or clip from disk and empties filePath before going back to the
            // preview.
            deleteTempFile();
            // A playing clip holds the surface, so it is stopped and detached before the camera
            // takes the surface back.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.setDisplay(null);
            }
            // The camera was released after a photo and detached during playback, so it is opened
            // again here.
            initCamera(isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo
                    .CAMERA_FACING_FRONT);
            try {
                mCamera.startPreview();
            } catch (Exception 错误) {
                错误.printStackTrace();
            }
            setStatePreview();

        } else if (view.getId() == R.id.ib_ok) {
            // The path is returned twice: as a plain "path" extra and inside the Photo.
            Intent intent = new Intent();
            intent.putExtra("path", filePath);
            Photo photo = new Photo();
            photo.setPath(filePath);

            ContentValues values = new ContentValues();
            // In photo mode the file is registered as image/jpeg in the image store, and the media
            // scanner is asked to index it.
            if (mBtnTake.getMode() == TakePicButton.MODE_PICTURE) {
                photo.setVideo(false);
                values.put(MediaStore.MediaColumns.DATA, filePath);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                Uri localUri = getContentResolver().insert(MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI, values);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(localUri);
                sendBroadcast(scanIntent);
            } else if (mBtnTake.getMode() == TakePicButton.MODE_VIDEO) {

                // A temporary player is prepared only to read the clip's length in milliseconds,
                // and is then released.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                // Formatting the duration as a time of day in GMT+0 gives elapsed minutes and
                // seconds: 9500 ms becomes 00:09. The minutes would wrap after 59, which is far
                // past the 10-second recording limit.
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                values.put(MediaStore.MediaColumns.DATA, filePath);
                Log.e("fileVideo",filePath);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.MediaColumns.DURATION, duration);
                String strTime = formatter.format(duration);

                photo.setVideo(true);
                photo.setDuration(strTime);

                // The clip goes into the video store with its MIME type and duration, followed by
                // the same scan broadcast.
                Uri localUri = getContentResolver().insert(MediaStore.Video.Media
                        .EXTERNAL_CONTENT_URI, values);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(localUri);
                sendBroadcast(scanIntent);


            }
            intent.putExtra("photo", photo);
            // The caller receives RESULT_OK with both extras, and the screen closes.
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * MODE_PICTURE selects photo mode and any other value selects video. The active label is white,
     * bold and size 16, and the other is grey and size 14.
     */
    private void setMode(int mode) {
        if (mode == TakePicButton.MODE_PICTURE) {
            mBtnTake.setMode(TakePicButton.MODE_PICTURE);
            mTvTakePic.setTextColor(Color.WHITE);
            mTvTakePic.setTextSize(16);
            mTvTakePic.setTypeface(Typeface.DEFAULT_BOLD);
            int color = Color.parseColor("#999999");
            mTvTakeVideo.setTextColor(color);
            mTvTakeVideo.setTextSize(14);
            mTvTakeVideo.setTypeface(Typeface.DEFAULT);
        } else {
            mBtnTake.setMode(TakePicButton.MODE_VIDEO);
            int color = Color.parseColor("#999999");
            mTvTakePic.setTextColor(color);
            mTvTakePic.setTextSize(14);
            mTvTakePic.setTypeface(Typeface.DEFAULT);
            mTvTakeVideo.setTextColor(Color.WHITE);
            mTvTakeVideo.setTextSize(16);
            mTvTakeVideo.setTypeface(Typeface.DEFAULT_BOLD);

        }

    }


    /**
     * Reopens the camera. It releases any open camera, opens the requested one, applies the
     * picture and preview sizes, and resizes the surface to the preview's aspect ratio. It then
     * sets the orientation and attaches the holder.
     */
    private void initCamera(int type) {
        // Releasing first matters because a camera can be held by only one client. It also leaves
        // mCamera null if the open below throws.
        stopCamera();
        try {
            mCamera = Camera.open(type);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setJpegQuality(100);


            // Both sizes come from the camera's own supported lists, so setParameters is given
            // sizes the device reports.
            setUpPicSize(parameters);
            setUpPreviewSize(parameters);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // The surface fills the screen height and takes its width from the preview's aspect
            // ratio. For example, a 1920x1080 preview has a ratio of 1.777..., so a screen 2160 px
            // high gives a surface 1215 px wide.
            double previewRatio = previewSize.width / (previewSize.height * 1.0);
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = (int) (layoutParams.height / previewRatio);
            surfaceView.setLayoutParams(layoutParams);

            //设置自动对焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
            setCameraDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, mCamera);
            mCamera.setPreviewDisplay(mSurfaceHolder);

        } catch (Exception e) {
            // If the open itself failed there is nothing to set up. Otherwise the camera's current
            // parameters are written back unchanged and the holder is still attached, so the
            // preview can run on the camera's defaults.
            e.printStackTrace();
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
            setCameraDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, mCamera);
            try {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            } catch (Exception 错误) {
            }

        }

    }

    /**
     * Combines the display rotation with the sensor orientation. For a back sensor at 90 with
     * rotation 0, (90 - 0 + 360) % 360 = 90. For a front sensor at 270, (270 + 0) % 360 = 270, and
     * then (360 - 270) % 360 = 90, which undoes the front camera's mirroring. The result is kept
     * in mDegrees.
     */
    private void setCameraDisplayOrientation(int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // An unknown rotation falls through to default and stays at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int result;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        mDegrees = result;
        camera.setDisplayOrientation(result);
    }

    private void setUpPicSize(Camera.Parameters parameters) {
        List<Camera.Size> supportRawSizes = parameters.getSupportedPictureSizes();
        pictureSize = getWantedPictureSize(supportRawSizes);
    }

    private void setUpPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        previewSize = getWantedPreviewSize(supportedPreviewSizes);
    }

    private Camera.Size getWantedPictureSize(List<Camera.Size> sizes) {
        return getMostWantedSize(sizes, wantedPictureWidth, wantedPictureHeight);
    }

    /**
     * The preview is matched against the screen size in pixels.
     */
    private Camera.Size getWantedPreviewSize(List<Camera.Size> sizes) {
        return getMostWantedSize(sizes, screenWidth, screenHeight);
    }

    /**
     * Returns the size with the lowest calDifferences score, and an empty list gives null. The
     * first element seeds the search. Because of <=, a later equal score replaces an earlier one:
     * 1280x960 and 960x1280 both score 0 against 960x1280, so whichever comes later in the list
     * wins.
     */
    private Camera.Size getMostWantedSize(List<Camera.Size> sizes, int rawWidth, int rawHeight) {
        Camera.Size size = null;

        //find the most wanted size
        for (Camera.Size curSize : sizes) {
            if (size == null) {
                size = curSize;
            }

            int defaultDifference = calDifferences(size, rawWidth, rawHeight);
            int curDifference = calDifferences(curSize, rawWidth, rawHeight);
            if (curDifference <= defaultDifference) {
                size = curSize;
            }
        }
        return size;
    }

    /**
     * Orientation-independent score. The absolute differences of both sides are summed, so errors
     * on the two sides cannot offset. Example against 960x1280: 1280x720 scores 240 + 0 = 240,
     * 1440x1080 scores 120 + 160 = 280, and 1600x800 scores 160 + 320 = 480.
     */
    private int calDifferences(Camera.Size size, int rawWidth, int rawHeight) {
        // The shorter side is always measured against rawWidth and the longer side against
        // rawHeight.
        int bigger = size.height > size.width ? size.height : size.width;
        int smaller = size.height > size.width ? size.width : size.height;
        int widthDifference = smaller - rawWidth;
        int heightDifference = bigger - rawHeight;
        return Math.abs(widthDifference) + Math.abs(heightDifference);
    }

    /**
     * Shows the capture, back and switch controls and hides cancel and confirm. setStateFinish
     * does the reverse.
     */
    private void setStatePreview() {
        mBtnTake.setVisibility(View.VISIBLE);
        mIbCancel.setVisibility(View.GONE);
        mIbFinish.setVisibility(View.GONE);
        mIbBack.setVisibility(View.VISIBLE);
        mIbSwitch.setVisibility(View.VISIBLE);
    }

    private void setStateFinish() {
        mBtnTake.setVisibility(View.GONE);
        mIbBack.setVisibility(View.GONE);
        mIbSwitch.setVisibility(View.GONE);
        mIbCancel.setVisibility(View.VISIBLE);
        mIbFinish.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder mSurfaceHolder, final int format, final
    int width, final int height) {
        // Only records the holder. Sizes are not applied again here.
        this.mSurfaceHolder = mSurfaceHolder;
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder mSurfaceHolder) {
        // The camera is not released here. Release happens in stopCamera, initCamera or onDestroy.
        this.mSurfaceHolder = mSurfaceHolder;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera, recorder and player so the hardware and codecs are freed when the
        // screen goes away.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlaying();
    }

    /**
     * Stops the preview, releases the camera and nulls mCamera so later null checks skip it. It
     * does nothing when no camera is open.
     */
    private void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    @Override
    public void startTakePicture() {
        // The camera could not be opened, so there is nothing to shoot with.
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(final byte[] data, final Camera camera) {
                        // The camera is released as soon as the JPEG arrives, and the cancel
                        // button opens it again.
                        stopCamera();
                        filePath = FileUtil.getPictureDirPath(CameraActivity.this) + File
                                .separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Only a landscape bitmap is rotated and cropped; a portrait bitmap is
                        // saved as decoded.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            Matrix matrix = new Matrix();
                            // Rotating by the preview's degrees turns the sensor image upright.
                            matrix.setRotate(mDegrees);
                            if (!isBackCamera) {
                                // For the front camera, the x axis is mirrored before the rotation
                                // is applied.
                                Matrix matrixMirrorY = new Matrix();
                                float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
                                matrixMirrorY.setValues(mirrorY);
                                matrix.setConcat(matrix, matrixMirrorY);
                            }
                            // The crop keeps the screen's aspect ratio. For a 1280x960 bitmap on a
                            // 1080x2160 screen, the ratio is 2.0 and targetHeight is 640. That is
                            // above 1.8, so the bottom band from y = 960 - 640 = 320 is kept. On a
                            // 1080x1920 screen, targetHeight is 720 and the band is centred at y =
                            // 120. The crop comes before the matrix, so a 90 degree turn makes
                            // 1280x640 into 640x1280.
                            double previewRatio = screenHeight / (screenWidth * 1.0);
                            int targetHeight = (int) (bitmap.getWidth() / previewRatio);
                            if (previewRatio > 1.8) {
                                bitmap = bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - targetHeight, bitmap
                                        .getWidth(), targetHeight, matrix, true);
                            } else {
                                bitmap = bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() -
                                        targetHeight) / 2, bitmap
                                        .getWidth(), targetHeight, matrix, true);
                            }


                        }

                        // Cancel and confirm appear only if the save succeeded. These lines match
                        // setStateFinish.
                        if (FileUtil.saveBitmap(bitmap, filePath)) {
                            mBtnTake.setVisibility(View.GONE);
                            mIbBack.setVisibility(View.GONE);
                            mIbSwitch.setVisibility(View.GONE);
                            mIbCancel.setVisibility(View.VISIBLE);
                            mIbFinish.setVisibility(View.VISIBLE);
                        }
                    }
                }

        );
    }

    @Override
    public void startRecording() {
        // startRecord already catches its own failures, so this catch only covers anything left
        // over.
        try {
            startRecord();
        } catch (Exception 错误) {
            错误.printStackTrace();
        }
    }

    @Override
    public void cancelRecording() {
        Log.d("CameraActivity","取消录制，时间不足1秒");
        // Stops the recording one second later, through a handler bound to the calling thread's
        // looper. The clip file and filePath are left as they are.
        new CancelHandler(this).sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity in memory.
     */
    private static class CancelHandler extends Handler {
        WeakReference<CameraActivity> activityRef;

        public CancelHandler(CameraActivity cameraActivity) {
            activityRef = new WeakReference<>(cameraActivity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            CameraActivity activity = activityRef.get();
            // The activity may have been collected during the one-second delay.
            if (activity == null) return;
            activity.stopRecordVideo();
        }
    }

    /**
     * The buttons switch first, then recording stops, and then the clip plays on the same surface.
     * Nothing happens when startRecord failed and left no path.
     */
    @Override
    public void finishRecording() {
        Log.d("CameraActivity","录制完成");
        // The recorder could not be set up, so there is no clip to offer.
        if (filePath.isEmpty()) {
            return;
        }
        setStateFinish();
        stopRecordVideo();
        playVideo();
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        try {
            // Detaching the camera preview frees the surface so the player can draw on it.
            if (mCamera != null)
                mCamera.setPreviewDisplay(null);
        } catch (Exception 错误) {
            错误.printStackTrace();
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // reset clears any earlier data source, so a reused player accepts setDataSource again.
        mMediaPlayer.reset();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                Log.d("CameraActivity","播放");
                mp.start();
            }
        });
        Log.d("CameraActivity","mp4文件路径=="+filePath);
        try {
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setLooping(true);
            // Preparation runs in the background and onPrepared starts playback. setDisplay is
            // allowed while the player is still preparing.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setDisplay(mSurfaceHolder);
        } catch (Exception 错误) {
            错误.printStackTrace();
        }

    }


    /**
     * 停止播放
     */

    private void stopPlaying() {

        // Does nothing when no player exists.
        if (mMediaPlayer != null) {

            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

        }

    }

    /**
     * Removes the file at filePath if it exists and always empties the path. finishRecording
     * checks that empty path.
     */
    private void deleteTempFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }
}
