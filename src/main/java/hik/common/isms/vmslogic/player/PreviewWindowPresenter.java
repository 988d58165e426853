/*
 * Drives one live-view window: it decides how a camera's stream is fetched, starts and stops it on
 * a player from ISMSPlayerInjection, and allows snapshot, recording, PTZ, zoom, fisheye, audio and
 * voice-talk calls only while playing. startPlay stores the resource and enters preparePlay, which
 * picks one of three paths: a platform URL from RemoteDataSource, a device login built from
 * decrypted device details, or the EZ SDK; the last two fall back to the platform path when their
 * data is missing. Player calls are moved to io threads and results are observed on the main
 * thread, where many handlers first check mView.isActive. Play and talk outcomes go through
 * onPlayerStatus and onTalkStatus, which update mPlayerStatus and post ISMSState values to two
 * LiveData streams. mFetchStreamType, set when a path starts, decides which player and data-source
 * calls later operations use.
 */
package hik.common.isms.vmslogic.player;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.gxlog.GLog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.corewrapper.core.HikBusinessLog;
import hik.common.isms.corewrapper.utils.HikUtils;
import hik.common.isms.dhiphone.ISMSEncryptUtils;
import hik.common.isms.player.ErrorCode;
import hik.common.isms.player.ISMSPlayer;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.ISMSPlayerInjection;
import hik.common.isms.player.ISMSPlayerLib;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.HC_DeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.utils.ISMSFileUtils;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.RemoteVideoDataResource;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.DeviceInfo;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.StringDataType;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * <pre>
 *     desc   : The presenter control the real-play
 * </pre>
 */
public final class PreviewWindowPresenter implements PreviewWindowContract.Presenter, ISMSPlayerCallback.PlayStatusCallback, ISMSPlayerCallback.VoiceTalkCallback {

    private static final String TAG = "PreviewWindowPresenter";

    /*平台取流*/
    private static final int FETCH_STREAM_TYPE_CI = 0;
    /*设备取流*/
    private static final int FETCH_STREAM_TYPE_DE = 1;
    /*萤石取流*/
    private static final int FETCH_STREAM_TYPE_EZ = 2;

    /**
     * Display name, used in log lines, business-log entries and the platform PTZ request.
     */
    private String mCameraName;
    /**
     * Camera index code: key for the preview, PTZ, preset and talk requests, the thumbnail file
     * name and the thumbnail map; release sets it to null.
     */
    private String mCameraIndexCode;
    /**
     * Index code of the talk resource linked to the camera; only startPlay(ResourceBean) sets it,
     * and getTalkParams refuses platform or device talk while it is empty.
     */
    private String mTalkIndexCode;
    /**
     * Decode tag; preparePlay allows the device-direct path only when it equals this default
     * value, and getUrlExpand maps two other tags to URL extras.
     */
    private String mDecodeTag = "hikvision";
    /**
     * Cascade flag forwarded to the platform PTZ, area zoom, preset and preset-list requests;
     * release resets it to 0.
     */
    private int mIsCascade = 0;
    /**
     * Transport type forwarded to the preview and talk parameter requests; release restores the
     * default 1.
     */
    private int mTransType = 1;
    /**
     * Parent device index code; used to fetch device details for the device and EZ paths and the
     * device privilege list for voice talk.
     */
    private String mDeviceIndexCode;
    /**
     * Channel number copied into HC_DeviceInfo and EZDeviceInfo when getDeviceDetails builds them.
     */
    private int mChannelNo;
    /**
     * Verify code kept by setEzvizVerifyCode and copied into each EZDeviceInfo that
     * getDeviceDetails builds.
     */
    private String mEZVerifyCode;

    /**
     * Window state as this class sets it: 1 after construction and release, which makes againPlay,
     * stopPlay, release and changeStream return at once; 2 while a start runs; 3 only after
     * onPlayerStatus gets SUCCESS, which capture, record, PTZ, zoom, fisheye, audio and opening
     * talk require; 4 after a failure or exception; 5 after stopPlay.
     */
    @PlayerStatus
    private int mPlayerStatus = 1;
    /**
     * Fisheye placement type returned by getFishEyeType; release writes 0.
     */
    private int mFEPlaceType = 0;
    /**
     * Path now in use: platform, device or EZ. Each start method sets it before starting the
     * player, so stopPlay, record, PTZ, traffic and talk calls pick the matching player methods
     * even while the start is still running.
     */
    @FetchStreamType
    private int mFetchStreamType = FETCH_STREAM_TYPE_CI;
    /**
     * Requested stream; read when building the preview request and copied into the device info at
     * start. changeStream replaces it, and release restores this default.
     */
    private StreamType mCurStream = StreamType.SUB_STREAM_STANDARD;
    /**
     * Camera privilege names, replaced only when a preview-param or device-details response
     * carries a list; queryHaveControl searches it.
     */
    private String[] mResourcePrivilege;
    /**
     * Cached device login info; when present, preparePlay starts the device path without a new
     * request. Cleared when a lookup fails and by release.
     */
    private HC_DeviceInfo mHCDeviceInfo;
    /**
     * Cached EZ device info, reused by preparePlay and passed to the EZ PTZ call.
     */
    private EZDeviceInfo mEZDeviceInfo;
    /**
     * File created by the last successful file step of startRecord; stopRecord returns it.
     */
    private HiMediaFile mRecordFile;
    /**
     * Wall-clock time recording started, used by stopRecord to log the duration.
     */
    private long mStartTimeMillis;
    /**
     * Platform preview URL last started, returned by getStringDataType; null after a failed
     * request or an empty URL.
     */
    private String mPreviewUrl;
    /**
     * Error code of the last failed server request, copied into FAILED states so the view gets
     * both the player code and the request code.
     */
    private int mQuestErrorCode;
    /**
     * When true, preview and device lookups use the full variants that also return privileges, and
     * each start path requires the "preview" privilege.
     */
    private boolean mCheckResourcePrivilege = false;
    /*硬解码播放*/
    private boolean mIsHardDecode = false;
    /*智能检测*/
    private boolean mIsSmartDetect = false;
    /*设备直连*/
    private boolean mIsDeviceDirectlyConnect = false;
    /*萤石直连*/
    private boolean mIsEzvizDirectPreview = false;
    /**
     * Play state stream for the view; onPlayerStatus feeds it with one reused ISMSState object.
     */
    private MutableLiveData<ISMSState> mPreviewState = new MutableLiveData<>();
    /**
     * Talk state stream; onTalkStatus feeds it, and early refusals in the talk methods post new
     * ISMSState objects to it directly.
     */
    private MutableLiveData<ISMSState> mVoiceTalkState = new MutableLiveData<>();

    /**
     * Reused for every play state post; a branch of onPlayerStatus that does not set a field
     * leaves that field's last value in place.
     */
    private ISMSState mPlayState;
    /**
     * Reused for every talk state post from onTalkStatus, with the same carry-over of unset
     * fields.
     */
    private ISMSState mVoiceState;
    /**
     * Receives the thumbnail map after a successful start; captureThumbnail does nothing while it
     * is null.
     */
    private PlaySuccessCaptureListener mPlaySuccessCaptureListener;
    /**
     * View contract; its isActive result gates most handlers and its getSurfaceTexture feeds each
     * start path.
     */
    private final PreviewWindowContract.View mView;
    @NonNull
    private final RemoteDataSource mDataSource;
    @NonNull
    private final ISMSPlayer mPlayer;
    @NonNull
    private final CompositeDisposable mDisposable;

    /**
     * Registers itself with the view, then creates the data source, the subscription holder and
     * the player it drives.
     */
    public PreviewWindowPresenter(PreviewWindowContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mDataSource = new RemoteVideoDataResource();
        mDisposable = new CompositeDisposable();
        mPlayer = ISMSPlayerInjection.provideNetPlayerFactory();
    }

    /**
     * Copies the play options. preparePlay and the start methods read these flags, and release
     * resets all five to false, so this must be called again before a start after release.
     */
    @Override
    public void setCameraPlayCondition(@NonNull CameraPlayCondition condition) {
        HikUtils.checkNotNull(condition, "CameraPlayCondition is empty!");
        mIsSmartDetect = condition.showSmartDetect;
        mIsHardDecode = condition.openHardDecode;
        mCheckResourcePrivilege = condition.checkResourcePrivilege;
        mIsDeviceDirectlyConnect = condition.deviceDirectlyConnect;
        mIsEzvizDirectPreview = condition.ezvizDirectPreview;
    }

    /**
     * Takes identity, talk link, decode tag, cascade flag, transport type, parent device and
     * channel from the resource, then lets preparePlay choose the fetch path.
     */
    @Override
    public void startPlay(@NonNull ResourceBean bean) {
        HikUtils.checkNotNull(bean, "ResourceBean is empty!");
        mCameraIndexCode = bean.getIndexCode();
        mCameraName = bean.getName();
        mTalkIndexCode = bean.getCameraRelateTalk();
        mDecodeTag = bean.getDecodeTag();
        mIsCascade = bean.getIsCascade();
        mTransType = bean.getTransType();
        mDeviceIndexCode = bean.getParentIndexCode();
        mChannelNo = bean.getChannelNo();
        preparePlay();
    }

    /**
     * Starts the platform path directly from an index code, skipping preparePlay and its device
     * and EZ paths; a null streamType keeps the current stream. Fields it does not take, such as
     * the talk index code and parent device, keep their earlier values.
     */
    @Override
    public void startPlay(@NonNull String indexCode, String decodeTag, int transType, StreamType streamType) {
        HikUtils.checkStringNotNull(indexCode, "Resource indexCode is empty!");
        mPlayerStatus = 2;
        if (streamType != null) {
            mCurStream = streamType;
        }
        mCameraIndexCode = indexCode;
        mDecodeTag = decodeTag;
        mTransType = transType;
        getPreviewParam();
    }

    /**
     * 开始播放前的准备工作
     */
    private void preparePlay() {
        // Chooses the fetch path. The device path needs its flag and the default decode tag; the
        // EZ path needs its flag and the EZ decode tag. Each uses cached device info when present
        // and fetches details otherwise; the EZ path first runs initEZOpenSDK when the SDK has no
        // access token, and that method continues into getDeviceDetails. Any other case takes the
        // platform path.
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Preparation work before real play");
        mPlayerStatus = 2;
        if (mIsDeviceDirectlyConnect && TextUtils.equals(mDecodeTag, "hikvision")) {
            // 设备直连播放方式
            if (mHCDeviceInfo != null) {
                startPreviewDE();
            } else {
                getDeviceDetails(mDeviceIndexCode, true);
            }
        } else if (mIsEzvizDirectPreview && TextUtils.equals(mDecodeTag, "ezviz_net")) {
            //萤石直连播放方式
            if (shouldInitEZ()) {
                initEZOpenSDK();
            } else {
                if (mEZDeviceInfo == null) {
                    getDeviceDetails(mDeviceIndexCode, false);
                } else {
                    startPreviewEZ();
                }
            }
        } else {
            getPreviewParam();
        }
    }

    /**
     * Get realtime preview parameters
     */
    private void getPreviewParam() {
        // The full request is used when privilege checking is on, so the response also carries the
        // privilege list that startPreview checks. The URL extra from getUrlExpand depends on
        // mDecodeTag.
        Single<PreviewParam> previewParamSingle = mCheckResourcePrivilege ?
                mDataSource.getFullPreviewParam(mCameraIndexCode, mCurStream.stream, mTransType, getUrlExpand()) :
                mDataSource.getPreviewParam(mCameraIndexCode, mCurStream.stream, mTransType, getUrlExpand());
        mDisposable.add(previewParamSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PreviewParam>() {
                    @Override
                    public void accept(PreviewParam param) throws Exception {
                        // Responses that arrive after the view has become inactive are dropped.
                        if (!mView.isActive()) {
                            return;
                        }
                        if (param.getResourcePrivilege() != null) {
                            mResourcePrivilege = param.getResourcePrivilege().getList();
                        }
                        startPreview(param.getUrl(), param.getToken());
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable o) throws Exception {
                        // super.accept runs first; apiException, inherited from HikErrorConsumer,
                        // is read only after it.
                        super.accept(o);
                        if (mView.isActive()) {
                            // A failed request clears the URL and reports a fixed failure code,
                            // with the request's own code carried through mQuestErrorCode.
                            mQuestErrorCode = apiException.getErrorCode();
                            mPreviewUrl = null;
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963143);
                        }
                    }
                }));
    }

    /**
     * Get device information
     */
    private void getDeviceDetails(String deviceIndexCode, final boolean isHCNetPlay) {
        // The full variant also needs the camera code and returns privileges. isHCNetPlay selects
        // what is built from the first returned device: login info for the device path or serial
        // info for the EZ path.
        Single<DeviceInfoList> deviceDetailsSingle = mCheckResourcePrivilege ?
                mDataSource.getFullDeviceDetails(mCameraIndexCode, deviceIndexCode) :
                mDataSource.getDeviceDetails(deviceIndexCode);
        mDisposable.add(deviceDetailsSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceInfoList>() {
                    @Override
                    public void accept(DeviceInfoList list) throws Exception {
                        if (!mView.isActive()) {
                            return;
                        }
                        if (list.getResourcePrivilege() != null) {
                            mResourcePrivilege = list.getResourcePrivilege().getList();
                        }
                        // Needs both a nonzero total and a nonempty list; otherwise playback falls
                        // back to the platform path and both caches are cleared.
                        if (list.getTotal() != 0 && !list.getList().isEmpty()) {
                            DeviceInfo info = list.getList().get(0);
                            if (isHCNetPlay) {
                                // A missing user name, password or IP falls back to the platform
                                // path, and the cache is cleared so the next preparePlay looks the
                                // device up again.
                                if (info == null || TextUtils.isEmpty(info.getUserName())
                                        || TextUtils.isEmpty(info.getPassword()) || TextUtils.isEmpty(info.getIp())) {
                                    GLog.e(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>The device password or ip is empty!");
                                    getPreviewParam();
                                    mHCDeviceInfo = null;
                                    return;
                                }
                                // Resolve the device password
                                String username = info.getUserName();
                                // The stored password is decrypted with the key pair and the DHP
                                // and DHG values from the same response, then placed in
                                // HC_DeviceInfo.
                                String deviceInfoPassword = ISMSEncryptUtils.dhDecrypt(info.getPassword(), list.getPublicKey(), list.getPrivateKey(), list.getDHP(), list.getDHG());
                                HC_DeviceInfo hcDeviceInfo = new HC_DeviceInfo();
                                hcDeviceInfo.channelNum = mChannelNo;
                                hcDeviceInfo.deviceIp = info.getIp();
                                hcDeviceInfo.devicePort = info.getPort();
                                hcDeviceInfo.deviceUsername = username;
                                hcDeviceInfo.devicePassword = deviceInfoPassword;
                                mHCDeviceInfo = hcDeviceInfo;
                                startPreviewDE();
                            } else {
                                // Without a serial number the EZ info cannot be built, so playback
                                // falls back to the platform path.
                                if (info == null || TextUtils.isEmpty(info.getDevSerialNum())) {
                                    GLog.e(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>The device DevSerialNum  is empty!");
                                    getPreviewParam();
                                    mEZDeviceInfo = null;
                                    return;
                                }
                                //Resolve the Device serial no
                                String deviceInfoSerialNum = info.getDevSerialNum();
                                EZDeviceInfo ezDeviceInfo = new EZDeviceInfo();
                                ezDeviceInfo.deviceSerial = deviceInfoSerialNum;
                                ezDeviceInfo.channelNum = mChannelNo;
                                // The verify code may still be null here; setEzvizVerifyCode can
                                // fill it in later on this same object.
                                ezDeviceInfo.verifyCode = mEZVerifyCode;
                                ezDeviceInfo.streamType = mCurStream;
                                mEZDeviceInfo = ezDeviceInfo;
                                startPreviewEZ();
                            }

                        } else {
                            GLog.e(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>No query of the device of the camera!");
                            getPreviewParam();
                            mHCDeviceInfo = null;
                            mEZDeviceInfo = null;
                        }
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable onError) throws Exception {
                        super.accept(onError);
                        if (mView.isActive()) {
                            // A failed lookup does not fall back to the platform path; it reports
                            // a failure with its own code and clears both caches.
                            mQuestErrorCode = apiException.getErrorCode();
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963142);
                            mHCDeviceInfo = null;
                            mEZDeviceInfo = null;
                        }
                    }
                }));
    }

    /**
     * 开始预览
     */
    private void startPreview(final String previewUrl, final String token) {
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay fetching stream from platform");
        // With privilege checking on, a missing privilege list counts as no right, and the start
        // fails with a distinct code before any player call.
        if (mCheckResourcePrivilege && (mResourcePrivilege == null || !queryHaveControl("preview"))) {
            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963161);
            return;
        }
        // An empty URL fails with the same code as a failed parameter request.
        if (TextUtils.isEmpty(previewUrl)) {
            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963143);
            mPreviewUrl = null;
            return;
        }
        mPreviewUrl = previewUrl;
        // The path type is set before the asynchronous start so that stopPlay uses the platform
        // stop even if it is called during the start.
        mFetchStreamType = FETCH_STREAM_TYPE_CI;
        mPlayer.setSmartDetect(mIsSmartDetect);/*设置智能*/
        mPlayer.setHardDecodePlay(mIsHardDecode);/*设置硬解*/
        // The player draws to the view's current SurfaceTexture; setVideoWindow can swap it later
        // while playing.
        mPlayer.setSurfaceTexture(mView.getSurfaceTexture());
        Single<Boolean> single = Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // startRealPlay runs on an io thread, and the presenter passes itself as the
                // status callback.
                emitter.onSuccess(mPlayer.startRealPlay(previewUrl, token, PreviewWindowPresenter.this));
            }
        });
        mDisposable.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // Only a false return is handled here; mPlayerStatus becomes 3 only when
                        // onPlayerStatus later receives SUCCESS.
                        if (!result) {
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, mPlayer.getLastError());
                        }
                    }
                }));
    }

    /**
     * 开始设备取流预览
     */
    private void startPreviewDE() {
        // Same privilege gate and player settings as startPreview, but starts from the cached
        // HC_DeviceInfo, passing the presenter as both play and talk callback.
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay fetching stream from device");
        if (mCheckResourcePrivilege && (mResourcePrivilege == null || !queryHaveControl("preview"))) {
            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963161);
            return;
        }
        mFetchStreamType = FETCH_STREAM_TYPE_DE;
        mPlayer.setSmartDetect(mIsSmartDetect);/*设置智能*/
        mPlayer.setHardDecodePlay(mIsHardDecode);/*设置硬解*/
        mPlayer.setSurfaceTexture(mView.getSurfaceTexture());
        Single<Boolean> single = Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // The stream type is written into the cached info on the io thread at
                // subscription, so a changeStream that reuses the cache still plays the new
                // stream.
                mHCDeviceInfo.streamType = mCurStream;
                emitter.onSuccess(mPlayer.startRealPlayDE(mHCDeviceInfo, PreviewWindowPresenter.this, PreviewWindowPresenter.this));
            }
        });
        mDisposable.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (!result) {
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, mPlayer.getLastError());
                        }
                    }
                }));
    }

    /**
     * 开始萤石取流预览
     */
    private void startPreviewEZ() {
        // Starts EZ play in two io-thread steps: changeStreamEZ applies mCurStream, then
        // startRealPlayEZ runs whatever boolean came back; only a thrown error stops the start.
        // Smart detect and hard decode are not set on this path.
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay fetching stream from ezviz");
        if (mCheckResourcePrivilege && (mResourcePrivilege == null || !queryHaveControl("preview"))) {
            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963161);
            return;
        }
        mFetchStreamType = FETCH_STREAM_TYPE_EZ;
        mPlayer.setSurfaceTexture(mView.getSurfaceTexture());
        // mEZDeviceInfo must be non-null; preparePlay calls this only when it is, and
        // getDeviceDetails sets it just before calling.
        mEZDeviceInfo.streamType = mCurStream;
        mDisposable.add(Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                emitter.onSuccess(mPlayer.changeStreamEZ(mEZDeviceInfo));
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                mPlayer.startRealPlayEZ(mEZDeviceInfo, PreviewWindowPresenter.this, PreviewWindowPresenter.this);
            }
        }, new HikErrorConsumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                // SDK exceptions are mapped through ErrorCode.getEZErrorCode to a player failure
                // code; other errors only reach the base handler.
                if (error instanceof BaseException) {
                    ErrorInfo errorInfo = ((BaseException) error).getErrorInfo();
                    GLog.e(TAG, "setEZVideoLevel failed. error " + errorInfo.toString());
                    onPlayerStatus(ISMSPlayerCallback.Status.FAILED, ErrorCode.getEZErrorCode(errorInfo.errorCode));
                } else {
                    super.accept(error);
                }
            }
        }));
    }

    /**
     * True when the player has no EZ SDK instance or the SDK has no access token; either case
     * sends preparePlay to initEZOpenSDK first.
     */
    private boolean shouldInitEZ() {
        return mPlayer.getEZOpenSDK() == null || mPlayer.getEZOpenSDK().getEZAccessToken() == null;
    }

    /**
     * Get the EZVIZ config and init the EZVIZ SDK
     */
    private void initEZOpenSDK() {
        // Fetches app key and token, decrypts both with the key pair and DHP and DHG values in the
        // config, sets up the SDK and token, then continues to getDeviceDetails for the EZ path. A
        // missing value, an empty decrypted value or a request error switches to the platform path
        // instead of failing.
        GLog.i(TAG, "start to get ezvizConfig");
        mDisposable.add(mDataSource.getEzvizConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EzvizConfig>() {
                    @Override
                    public void accept(EzvizConfig config) throws Exception {
                        if (!mView.isActive()) {
                            return;
                        }
                        if (config == null || TextUtils.isEmpty(config.getEzvizAppKey())
                                || TextUtils.isEmpty(config.getEzvizToken())) {
                            GLog.e(TAG, "get ezvizConfig failed! EzvizAppKey or EzvizToken is null ");
                            getPreviewParam();
                            return;
                        }
                        // Resolve the ezvizAppKey
                        String ezvizAppKey = ISMSEncryptUtils.dhDecrypt(config.getEzvizAppKey(), config.getPublicKey(), config.getPrivateKey(), config.getDHP(), config.getDHG());
                        // Resolve the ezvizToken
                        String ezvizToken = ISMSEncryptUtils.dhDecrypt(config.getEzvizToken(), config.getPublicKey(), config.getPrivateKey(), config.getDHP(), config.getDHG());
                        if (TextUtils.isEmpty(ezvizAppKey) || TextUtils.isEmpty(ezvizToken)) {
                            getPreviewParam();
                        } else {
                            // The key is applied through a static library call with the
                            // application instance; the token is given to this presenter's player.
                            ISMSPlayerLib.initEZ(HiFrameworkApplication.getInstance(), ezvizAppKey);
                            mPlayer.setEZAccessToken(ezvizToken);
                            ISMSPlayerLib.setPrintEZ(true);
                            getDeviceDetails(mDeviceIndexCode, false);
                        }
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable onError) throws Exception {
                        super.accept(onError);
                        GLog.e(TAG, "get ezvizConfig failed! StreamType change to Platform");
                        getPreviewParam();
                    }
                }));
    }

    /**
     * Retries with the stored resource and options; ignored after release. Cached device info is
     * reused, so a device-path retry skips the details request.
     */
    @Override
    public void againPlay() {
        if (mPlayerStatus == 1) {
            return;
        }
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay again fetch stream");
        mPlayerStatus = 2;
        preparePlay();
    }

    /**
     * Sets status 5, cancels every subscription held in mDisposable, then stops the path named by
     * mFetchStreamType on an io thread.
     */
    @Override
    public void stopPlay() {
        if (mPlayerStatus == 1) {
            return;
        }
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay stop fetch stream");
        mPlayerStatus = 5;
        // clear() disposes the current subscriptions but keeps the container usable for later
        // starts; without it, a late response could still call a start method after the stop.
        mDisposable.clear();
        // The stop Single is not added to mDisposable, so a later clear() cannot cancel it.
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                switch (mFetchStreamType) {
                    case FETCH_STREAM_TYPE_CI:
                        //平台取流
                        emitter.onSuccess(mPlayer.stopPlay());
                        break;
                    case FETCH_STREAM_TYPE_DE:
                        //设备取流
                        emitter.onSuccess(mPlayer.stopPlayDE());
                        break;
                    case FETCH_STREAM_TYPE_EZ:
                        //萤石取流
                        emitter.onSuccess(mPlayer.stopRealPlayEZ());
                        break;
                    default:
                        break;
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Returns the window to status 1 and resets resource, path, cache and option fields to their
     * declared defaults, so setCameraPlayCondition and startPlay are needed before reuse. The
     * player and mDisposable are not touched here.
     */
    @Override
    public void release() {
        if (mPlayerStatus == 1) {
            return;
        }
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay release current window");
        mPlayerStatus = 1;
        mFetchStreamType = FETCH_STREAM_TYPE_CI;
        mFEPlaceType = 0;
        mCurStream = StreamType.SUB_STREAM_STANDARD;
        mIsCascade = 0;
        mDecodeTag = "hikvision";
        mTransType = 1;
        mDeviceIndexCode = null;
        mChannelNo = 0;
        mCameraIndexCode = null;
        mTalkIndexCode = null;
        mResourcePrivilege = null;
        mHCDeviceInfo = null;
        mEZDeviceInfo = null;
        mEZVerifyCode = null;
        mPreviewUrl = null;
        mRecordFile = null;
        mCheckResourcePrivilege = false;
        mIsHardDecode = false;
        mIsSmartDetect = false;
        mIsDeviceDirectlyConnect = false;
        mIsEzvizDirectPreview = false;
    }

    /**
     * Switches stream by restarting through preparePlay with the new mCurStream. Only the EZ path
     * stops its current play first, synchronously on the calling thread.
     */
    @Override
    public void changeStream(@NonNull StreamType streamType) {
        if (mPlayerStatus == 1) {
            return;
        }
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay switch stream of " + streamType.toString());
        mPlayerStatus = 2;
        mCurStream = streamType;
        if (mFetchStreamType == FETCH_STREAM_TYPE_EZ) {
            mPlayer.stopRealPlayEZ();
        }
        preparePlay();
    }

    /**
     * Only while playing. A null surface pauses the player and a new surface resumes it before the
     * window is swapped, so rendering stops while no surface exists.
     */
    @Override
    public boolean setVideoWindow(SurfaceTexture surfaceTexture) {
        if (mPlayerStatus != 3) {
            return false;
        }
        if (surfaceTexture == null) {
            mPlayer.pause();
        } else {
            mPlayer.resume();
        }
        return mPlayer.setVideoWindow(surfaceTexture);
    }

    /**
     * Gets an output file from HiMediaManager, has the player write the picture and thumbnail to
     * its paths, and logs the capture. Returns null when not playing or when either step fails.
     */
    @Nullable
    @Override
    public HiMediaFile capture(Context context) {
        if (mPlayerStatus != 3) {
            return null;
        }
        HiMediaFile mediaFile = HiMediaManager.getInstance().generatePictureFile();
        if (mediaFile == null) {
            GLog.e(TAG, "HiMediaManager generatePictureFile failed !");
            return null;
        }
        if (!mPlayer.captureBitmap(mediaFile.getMediaFilePath(), mediaFile.getThumbnailFilePath())) {
            GLog.e(TAG, "captureBitmap failed !");
            return null;
        }
        // The log detail joins path and name, e.g. path "/x/pic" and name "a1" give
        // "/x/pic,a1.jpg".
        HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName",
                "log.objectType.camera.displayName", mCameraName, mCameraIndexCode,
                "log.action.localCapturePicture.displayName",
                mediaFile.getMediaFilePath() + "," + mediaFile.getFileName() + ".jpg",
                "log.actionMessageId.vms_preview_local_capture_pic_detail.message", true);
        return mediaFile;
    }

    /**
     * Creates the video file entry through HiMediaManager from a JPEG snapshot of the current
     * frame, then starts the recorder of the current path. mRecordFile is cleared first so a
     * failed file step leaves stopRecord nothing to return.
     */
    @Override
    public boolean startRecord(Context context) {
        if (mPlayerStatus != 3) {
            return false;
        }
        mRecordFile = null;
        JPEGData jpegData = mPlayer.getJPEGData();
        if (jpegData == null) {
            GLog.e(TAG, "Player getJPEGData failed !");
            return false;
        }
        HiPictureData pictureData = new HiPictureData(jpegData.mJpegBuffer, jpegData.mJpegSize,
                jpegData.mOriginalWidth, jpegData.mOriginalHeight);
        HiMediaFile mediaFile = HiMediaManager.getInstance().generateVideoFile(pictureData);
        if (mediaFile == null) {
            GLog.e(TAG, "HiMediaManager generate VideoFile failed !");
            return false;
        }
        mRecordFile = mediaFile;
        // The start time is taken only after the file exists, just before the recorder starts.
        mStartTimeMillis = System.currentTimeMillis();
        if (mFetchStreamType == FETCH_STREAM_TYPE_EZ) {
            // The player's start result is returned; mRecordFile stays set even when it is false.
            return mPlayer.startRecordEZ(mediaFile.getMediaFilePath());
        }
        return mPlayer.startRecord(mediaFile.getMediaFilePath());
    }

    @Nullable
    @Override
    public HiMediaFile stopRecord() {
        // Stops the recorder of the current path, logs duration and file, and returns the file;
        // null when not playing or when no file was created. mRecordFile is not cleared, so a
        // second call returns the same file.
        if (mPlayerStatus != 3) {
            return null;
        }
        if (mFetchStreamType == FETCH_STREAM_TYPE_EZ) {
            mPlayer.stopRecordEZ();
        } else {
            mPlayer.stopRecord();
        }
        long endTimeMillis = System.currentTimeMillis();
        if (mRecordFile != null) {
            // Duration is cut to whole seconds, e.g. 65900 ms gives 65.
            long recordSeconds = (endTimeMillis - mStartTimeMillis) / 1000;
            HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName",
                    "log.objectType.camera.displayName", mCameraName, mCameraIndexCode,
                    "log.action.stopLocalRecord.displayName",
                    String.valueOf(recordSeconds) + "," + mRecordFile.getMediaFilePath() + ","
                            + mRecordFile.getFileName() + ".mp4",
                    "log.actionMessageId.vms_preview_stop_local_record_detail.message", true);
        }
        return mRecordFile;
    }

    /**
     * Routes a PTZ command by path: platform requests go through the data source, device commands
     * to the player, EZ commands to the SDK on an io thread. Business logs are written here for
     * the device and EZ paths only.
     */
    @Override
    public void ptzControl(@PTZCmd.Action int action, @PTZCmd.Control int command, int speed) {
        if (mPlayerStatus != 3) {
            return;
        }
        switch (mFetchStreamType) {
            case FETCH_STREAM_TYPE_CI:
                // Rescales speed to a percent with integer division: 7 gives 100, 4 gives 57, 1
                // gives 14. The device path passes speed unchanged.
                int ptzSpeed = speed * 100 / 7;
                mDataSource.sendPtzControl(mCameraIndexCode, action, command, ptzSpeed, mIsCascade, mCameraName);
                break;
            case FETCH_STREAM_TYPE_DE:
                mPlayer.ptzControlDE(action, command, speed);
                // 记录云台控制日志
                writePtzDEBLog(action, command, speed);
                break;
            case FETCH_STREAM_TYPE_EZ:
                // The EZ call uses the cached device info and takes no speed; its subscription is
                // not kept in mDisposable, so stopPlay does not cancel it.
                Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        emitter.onSuccess(mPlayer.ptzControlEZ(mEZDeviceInfo, action, command));
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        GLog.i(TAG, "ezviz ptzControl commond is " + command + ",result is :" + result);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        if (error instanceof BaseException) {
                            GLog.e(TAG, "ezviz ptzControl failed. error " + ((BaseException) error).getErrorInfo().toString());
                        } else {
                            super.accept(error);
                        }
                    }
                });
                // 记录云台控制日志
                writePtzDEBLog(action, command, speed);
                break;
            default:
                break;
        }
    }

    /**
     * Area zoom for the platform and device paths; the EZ path sends nothing, yet the business log
     * is written on any path while playing.
     */
    @Override
    public void sendPtzSelZoom(int x, int y, int w, int h) {
        if (mPlayerStatus != 3) {
            return;
        }
        switch (mFetchStreamType) {
            case FETCH_STREAM_TYPE_CI:
                mDataSource.sendPtzSelZoom(mCameraIndexCode, x, y, w, h, mIsCascade);
                break;
            case FETCH_STREAM_TYPE_DE:
                mPlayer.ptzSelZoomDE(x, y, w, h);
                break;
            default:
                break;
        }
        HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName",
                "log.objectType.camera.displayName", mCameraName, mCameraIndexCode,
                "log.action.zoomIn3D.displayName", "", "", true);
    }

    /**
     * Preset command for the platform and device paths; nothing is sent on the EZ path.
     */
    @Override
    public void ptzPreset(@PTZCmd.Preset int action, int presetIndex) {
        if (mPlayerStatus != 3) {
            return;
        }
        switch (mFetchStreamType) {
            case FETCH_STREAM_TYPE_CI:
                mDataSource.sendPtzPreset(mCameraIndexCode, action, presetIndex, mIsCascade);
                break;
            case FETCH_STREAM_TYPE_DE:
                mPlayer.ptzPresetDE(action, presetIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the preset list from the platform only; on the other paths the callback is never
     * called. No play-state check is made here.
     */
    @Override
    public void getPresets(final InfoCallback<PtzPresets> callback) {
        switch (mFetchStreamType) {
            case FETCH_STREAM_TYPE_CI:
                mDisposable.add(mDataSource.getPresets(mCameraIndexCode, mIsCascade)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PtzPresets>() {
                            @Override
                            public void accept(PtzPresets ptzPresets) throws Exception {
                                callback.onSuccess(ptzPresets);
                            }
                        }, new HikErrorConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable onError) throws Exception {
                                super.accept(onError);
                                // Error code and message come from apiException, read after
                                // super.accept.
                                callback.onError(apiException.getErrorCode(), apiException.getMessage());
                            }
                        }));
                break;
            default:
                break;
        }
    }

    /**
     * Audio switch, only while playing; returns the player's result.
     */
    @Override
    public boolean openAudio(boolean on) {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.enableAudio(on);
    }

    /**
     * Digital zoom between the raw and zoom rectangles, forwarded to the player only while
     * playing.
     */
    @Override
    public boolean openDigitalZoom(CustomRect stRawRect, CustomRect stZoomRect) {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.openDigitalZoom(stRawRect, stZoomRect);
    }

    @Override
    public boolean closeDigitalZoom() {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.closeDigitalZoom();
    }

    /**
     * The correction type is forwarded with a fixed second argument; false when not playing.
     */
    @Override
    public boolean openFishEyeMode(@CorrectType int correctType) {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.openFishEyeMode(correctType, 3);
    }

    @Override
    public boolean closeFishEyeMode() {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.closeFishEyeMode();
    }

    /**
     * Starting pan, tilt and video size for fisheye PTZ; ignored when not playing.
     */
    @Override
    public void setOriginalPTZParam(float beginPan, float beginTilt, int videoWidth, int videoHeight) {
        if (mPlayerStatus != 3) {
            return;
        }
        mPlayer.setOriginalFECParam(beginPan, beginTilt, videoWidth, videoHeight);
    }

    /**
     * Fisheye PTZ from slider position and the original pan and tilt; false when not playing.
     */
    @Override
    public boolean handleFishEyePTZ(boolean direction, float sliderX, float sliderY, float originalPan, float originalTilt) {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.handleFishEyeCorrect(direction, sliderX, sliderY, originalPan, originalTilt);
    }

    /**
     * Traffic counter of the current path's player; 0 when not playing.
     */
    @Override
    public long getTotalTraffic() {
        if (mPlayerStatus != 3) {
            return 0;
        }
        if (mFetchStreamType == FETCH_STREAM_TYPE_EZ) {
            return mPlayer.getTotalTrafficEZ();
        }
        return mPlayer.getTotalTraffic();
    }

    /**
     * Checks the device's own privilege list, not the camera's, for "intercom" before fetching
     * talk parameters. Refusals and request errors post new states straight to mVoiceTalkState
     * without calling closeVoiceTalk.
     */
    @Override
    public void openVoiceTalk() {
        if (mPlayerStatus != 3) {
            return;
        }
        mDisposable.add(mDataSource.getDevicePrivilege(mDeviceIndexCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResourcePrivilege>() {
                    @Override
                    public void accept(ResourcePrivilege privilege) throws Exception {
                        String[] deviceResourcePrivilege = privilege.getList();
                        if (queryHaveTalkControl("intercom", deviceResourcePrivilege)) {
                            getTalkParams();
                        } else {
                            mVoiceTalkState.postValue(new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963163));
                        }
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable onError) throws Exception {
                        super.accept(onError);
                        if (mView.isActive()) {
                            mQuestErrorCode = apiException.getErrorCode();
                            ISMSState ismsState = new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963145);
                            ismsState.setQuestErrorCode(mQuestErrorCode);
                            mVoiceTalkState.postValue(ismsState);
                        }
                    }
                }));
    }

    /**
     * Get the voice talk parameters
     */
    private void getTalkParams() {
        // The EZ path needs no talk resource or parameters and starts at once.
        if (mFetchStreamType == FETCH_STREAM_TYPE_EZ) {
            startVoiceTalkEZ();
            return;
        }
        // Platform and device talk need the linked talk resource; without it a fixed failure code
        // is posted.
        if (TextUtils.isEmpty(mTalkIndexCode)) {
            mVoiceTalkState.postValue(new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963156));
            return;
        }
        // The parameter request runs for both platform and device paths, although startVoiceTalk
        // reads the URL only on the platform path.
        mDisposable.add(mDataSource.getTalkParams(mCameraIndexCode, mTalkIndexCode, mTransType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TalkParam>() {
                    @Override
                    public void accept(TalkParam param) throws Exception {
                        if (mView.isActive()) {
                            startVoiceTalk(param);
                        }
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable onError) throws Exception {
                        super.accept(onError);
                        if (mView.isActive()) {
                            mQuestErrorCode = apiException.getErrorCode();
                            ISMSState ismsState = new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963145);
                            ismsState.setQuestErrorCode(mQuestErrorCode);
                            mVoiceTalkState.postValue(ismsState);
                        }
                    }
                }));

    }

    /**
     * Runs the EZ talk start on an io thread; this method posts no talk state itself.
     */
    private void startVoiceTalkEZ() {
        mDisposable.add(Single.create(new SingleOnSubscribe<Void>() {
            @Override
            public void subscribe(SingleEmitter<Void> emitter) throws Exception {
                mPlayer.startVoiceTalkEZ();
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Platform talk needs a URL from the parameters; device talk reuses the channel of the cached
     * login info. A true result posts SUCCESS through onTalkStatus with -1 as error code, a false
     * one posts FAILED with the player's last error.
     */
    private void startVoiceTalk(final TalkParam talkParam) {
        Single<Boolean> single = Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                switch (mFetchStreamType) {
                    case FETCH_STREAM_TYPE_CI:
                        //平台取流
                        if (talkParam == null || TextUtils.isEmpty(talkParam.getUrl())) {
                            mVoiceTalkState.postValue(new ISMSState(ISMSPlayerCallback.Status.FAILED, 63963156));
                            return;
                        }
                        emitter.onSuccess(mPlayer.startVoiceTalk(talkParam.getUrl(), talkParam.getToken(), PreviewWindowPresenter.this));
                        break;
                    case FETCH_STREAM_TYPE_DE:
                        //设备取流
                        emitter.onSuccess(mPlayer.startVoiceTalkDE(mHCDeviceInfo.channelNum));
                        break;
                    default:
                        break;
                }

            }
        });
        mDisposable.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (!result) {
                            onTalkStatus(ISMSPlayerCallback.Status.FAILED, mPlayer.getLastError());
                        } else {
                            onTalkStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                        }
                    }
                }));

    }

    /**
     * Stops talk for the current path on an io thread with no play-state check; it is not kept in
     * mDisposable, so clear() does not cancel it.
     */
    @Override
    public void closeVoiceTalk() {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                switch (mFetchStreamType) {
                    case FETCH_STREAM_TYPE_CI:
                        mPlayer.stopVoiceTalk();
                        break;
                    case FETCH_STREAM_TYPE_DE:
                        mPlayer.stopVoiceTalkDE();
                        break;
                    case FETCH_STREAM_TYPE_EZ:
                        mPlayer.stopVoiceTalkEZ();
                        break;
                    default:
                        break;
                }
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 萤石取流才用到, 目前只用于存储EzvizVerifyCode
     *
     * @param verifyCode String
     */
    @Override
    public void setEzvizVerifyCode(String verifyCode) {
        // Kept for EZDeviceInfo objects built later and also written into the cached one, so the
        // next EZ start uses the new code without another device lookup.
        mEZVerifyCode = verifyCode;
        if (mEZDeviceInfo != null) {
            mEZDeviceInfo.verifyCode = verifyCode;
        }
    }

    @PlayerStatus
    @Override
    public int getPlayerStatus() {
        return mPlayerStatus;
    }

    @FetchStreamType
    @Override
    public int getFetchStreamType() {
        return mFetchStreamType;
    }

    /**
     * 返回鱼眼取景的类型
     *
     * @return int 取景的类型
     */
    @PlaceType
    @Override
    public int getFishEyeType() {
        return this.mFEPlaceType;
    }

    @Override
    public StreamType getStreamType() {
        return this.mCurStream;
    }

    /**
     * 查询是否有某项权限
     *
     * @param control String
     */
    @Override
    public boolean queryHaveControl(@ControlType String control) {
        // Exact, case-sensitive match against the camera's privilege list; an empty name or a null
        // or empty list gives false.
        if (TextUtils.isEmpty(control) || mResourcePrivilege == null || mResourcePrivilege.length == 0) {
            return false;
        }
        for (String privilege : mResourcePrivilege) {
            if (TextUtils.equals(privilege, control)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询是否有某项权限
     *
     * @param control String
     * @param resourcePrivilege String[]
     */
    private boolean queryHaveTalkControl(@ControlType String control, String[] resourcePrivilege) {
        // Same match against a list passed in, used for the device privileges fetched in
        // openVoiceTalk.
        if (TextUtils.isEmpty(control) || resourcePrivilege == null || resourcePrivilege.length == 0) {
            return false;
        }
        for (String privilege : resourcePrivilege) {
            if (TextUtils.equals(privilege, control)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取得相关字符串数据
     *
     * @param dataType int
     * @return String
     */
    @Override
    public String getStringDataType(@StringDataType int dataType) {
        // Returns the camera index code, decode tag or preview URL for the three handled types;
        // any other type gives an empty string, while a handled type whose field is null gives
        // null.
        String data = "";
        switch (dataType) {
            case 1:
                // 资源编号
                data = mCameraIndexCode;
                break;
            case 3:
                // 解码标识
                data = mDecodeTag;
                break;
            case 4:
                // 播放地址
                data = mPreviewUrl;
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 当播放成功后展示截图
     * 设置截图展示监听
     */
    @Override
    public void setPlaySuccessCaptureListener(PlaySuccessCaptureListener listener) {
        // The listener is read again on the main thread when the thumbnail is ready, so replacing
        // or clearing it in between takes effect.
        mPlaySuccessCaptureListener = listener;
    }

    /**
     * 获取预览的状态
     *
     * @return LiveData<ISMSState>
     */
    @Override
    public LiveData<ISMSState> getPreviewState() {
        return mPreviewState;
    }

    /**
     * 获取语音对讲的状态
     *
     * @return LiveData<ISMSState>
     */
    @Override
    public LiveData<ISMSState> getVoiceTalkState() {
        return mVoiceTalkState;
    }

    /**
     * Real play status
     *
     * @param status    the play status of status
     * @param errorCode the error code if the state is abnormal
     */
    @Override
    public void onPlayerStatus(@NonNull ISMSPlayerCallback.Status status, int errorCode) {
        // Ignored once the view is inactive. SUCCESS marks the window playing and starts a
        // thumbnail capture. FAILED and EXCEPTION first run stopPlay, which sets status 5, and
        // then overwrite it with 4; only FAILED carries the request error code.
        if (!mView.isActive()) {
            return;
        }
        if (mPlayState == null) {
            mPlayState = new ISMSState();
        }
        switch (status) {
            case SUCCESS:
                GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>RealPlay window is playing");
                mPlayerStatus = 3;
                mPlayState.setStatus(ISMSPlayerCallback.Status.SUCCESS);
                // postValue delivers on the main thread; several posts before delivery collapse
                // into the last one, and all of them share mPlayState.
                mPreviewState.postValue(mPlayState);
                captureThumbnail();
                break;
            case FAILED:
                // stopPlay also clears mDisposable, cancelling any other pending request of this
                // window.
                stopPlay();
                mPlayerStatus = 4;
                mPlayState.setStatus(ISMSPlayerCallback.Status.FAILED);
                mPlayState.setErrorCode(errorCode);
                mPlayState.setQuestErrorCode(mQuestErrorCode);
                mPreviewState.postValue(mPlayState);
                break;
            case EXCEPTION:
                GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>an exception occurs from RealPlay playing ");
                stopPlay();
                mPlayerStatus = 4;
                mPlayState.setStatus(ISMSPlayerCallback.Status.EXCEPTION);
                mPlayState.setErrorCode(errorCode);
                mPreviewState.postValue(mPlayState);
                break;
            default:
                break;
        }
    }

    /**
     * The play status of voice talk
     *
     * @param status    the play status of status
     * @param errorCode the error code if the state is abnormal
     */
    @Override
    public void onTalkStatus(@NonNull ISMSPlayerCallback.Status status, int errorCode) {
        // Mirrors onPlayerStatus for voice talk: FAILED and EXCEPTION close the talk first, then
        // post the reused mVoiceState; only FAILED attaches the request error code.
        if (!mView.isActive()) {
            return;
        }
        if (mVoiceState == null) {
            mVoiceState = new ISMSState();
        }
        switch (status) {
            case SUCCESS:
                mVoiceState.setStatus(ISMSPlayerCallback.Status.SUCCESS);
                mVoiceTalkState.postValue(mVoiceState);
                break;
            case FAILED:
                closeVoiceTalk();
                mVoiceState.setStatus(ISMSPlayerCallback.Status.FAILED);
                mVoiceState.setErrorCode(errorCode);
                mVoiceState.setQuestErrorCode(mQuestErrorCode);
                mVoiceTalkState.postValue(mVoiceState);
                break;
            case EXCEPTION:
                closeVoiceTalk();
                mVoiceState.setStatus(ISMSPlayerCallback.Status.EXCEPTION);
                mVoiceState.setErrorCode(errorCode);
                mVoiceTalkState.postValue(mVoiceState);
                break;
            default:
                break;
        }
    }

    /**
     * On an io thread, writes the current frame to a per-camera JPEG under the module's private
     * thumbnail directory, then hands a one-entry map from index code to file path to the listener
     * on the main thread. If the directory cannot be made or the capture fails, nothing is
     * delivered.
     */
    private void captureThumbnail() {
        if (mPlaySuccessCaptureListener == null) {
            return;
        }
        Single.create(new SingleOnSubscribe<HashMap<String, String>>() {
            @Override
            public void subscribe(SingleEmitter<HashMap<String, String>> emitter) throws Exception {
                HashMap<String, String> thumbnailMap = new HashMap<>();
                String thumbnailRootDir = HiModuleManager.getInstance().getCurrentModuleExternalPrivateDirectory(
                        HiFrameworkApplication.getInstance().getApplicationContext()) + "recent.thumbnail"
                        + File.separator + "preview";
                // The name derives from the index code, so each camera keeps one file name across
                // starts.
                String fileName = ISMSFileUtils.getFileName(mCameraIndexCode) + ".jpg";
                if (FileUtils.createOrExistsDir(thumbnailRootDir)) {
                    String filePath = thumbnailRootDir + File.separator + fileName;
                    if (mPlayer.captureThumb(filePath)) {
                        GLog.i(TAG, "captureThumb recent thumbnail success ," + filePath);
                        thumbnailMap.put(mCameraIndexCode, filePath);
                        emitter.onSuccess(thumbnailMap);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> thumbnailMap) throws Exception {
                        if (mPlaySuccessCaptureListener != null) {
                            mPlaySuccessCaptureListener.showPlaySuccessCaptureThumbnail(thumbnailMap);
                        }
                    }
                });
    }

    /**
     * Extra URL parameters for the preview request: one fixed string for each of two decode tags,
     * null for any other tag, including the default tag and null.
     */
    private String getUrlExpand() {
        String expand = null;
        if (TextUtils.equals(mDecodeTag, "dahua")) {
            expand = "transcode=1&videotype=h264";
        } else if (TextUtils.equals(mDecodeTag, "ga_h264")) {
            expand = "streamform=ps";
        }
        return expand;
    }

    /**
     * Logs only the eight direction commands, once when the move starts, with the speed as given
     * to ptzControl; other commands and other actions are not logged.
     */
    private void writePtzDEBLog(@PTZCmd.Action int action,
                                @PTZCmd.Control int command, int speed) {
        String ptzActionDetail = getActionDetailByPTZCMD(command);
        if (TextUtils.isEmpty(ptzActionDetail)) {
            return;
        }
        // 只在动作开始时记录
        if (action == PTZCmd.ACTION_START) {
            HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName",
                    "log.objectType.camera.displayName", mCameraName, mCameraIndexCode,
                    "log.action.controlPtz.displayName", ptzActionDetail + "," + speed,
                    "log.actionMessageId.vms_preview_control_ptz_detail.message", true);
        }
    }

    /**
     * Maps the eight direction commands to English labels; any other command yields an empty
     * string, which writePtzDEBLog treats as "do not log".
     */
    private String getActionDetailByPTZCMD(int command) {
        String action = "";
        switch (command) {
            case PTZCmd.CUSTOM_CMD_UP:
                action = "Up";
                break;
            case PTZCmd.CUSTOM_CMD_DOWN:
                action = "Down";
                break;
            case PTZCmd.CUSTOM_CMD_LEFT:
                action = "Left";
                break;
            case PTZCmd.CUSTOM_CMD_RIGHT:
                action = "Right";
                break;
            case PTZCmd.CUSTOM_CMD_UP_LEFT:
                action = "Up Left";
                break;
            case PTZCmd.CUSTOM_CMD_UP_RIGHT:
                action = "Up Right";
                break;
            case PTZCmd.CUSTOM_CMD_DOWN_LEFT:
                action = "Down Left";
                break;
            case PTZCmd.CUSTOM_CMD_DOWN_RIGHT:
                action = "Down Right";
                break;
            default:
                break;
        }
        return action;
    }
}
