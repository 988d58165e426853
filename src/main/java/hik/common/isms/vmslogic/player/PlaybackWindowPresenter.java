/*
 * Drives one playback window. It takes a camera resource or an explicit time range and builds a
 * record query condition. It then fetches record segments either from the platform (VNSC) path or
 * from the EZ path, and starts the player on the matching stream. getRecodeSegments picks the
 * path: the EZ path may first set up the SDK from fetched ezviz config and look up the device, and
 * it drops back to the platform path when either of those yields nothing usable. Player callbacks
 * arrive through onPlayerStatus, which moves mPlayerStatus and publishes an ISMSState via
 * LiveData; most controls act only while the status is 3, which is set on the first SUCCESS.
 * mFetchStreamType selects which player API family the later stop, seek, pause, record and OSD
 * calls use, and release resets the per-camera state to its defaults.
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
import hik.common.isms.hpsclient.AbsTime;
import hik.common.isms.player.ISMSPlayer;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.ISMSPlayerInjection;
import hik.common.isms.player.ISMSPlayerLib;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.player.utils.ISMSFileUtils;
import hik.common.isms.vmslogic.CalendarUtil;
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
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public final class PlaybackWindowPresenter
        implements PlaybackWindowContract.Presenter, ISMSPlayerCallback.PlayStatusCallback {
    /**
     * EZ_RELOCATION replaces the camera's own record-location list in the query condition whenever
     * isDirectEZ holds; TAG prefixes every log line.
     */
    private static final String EZ_RELOCATION[] = {"1", "6"}, TAG = "PlaybackWindowPresenter";
    /**
     * 1 after construction and after release, 2 once a play request starts a query, 3 after the
     * first SUCCESS callback, 4 after FAILED or EXCEPTION, 5 after stopPlay or FINISH. Most
     * controls require 3; againPlay, stopPlay, release and seekPlayback do nothing on 1.
     */
    @PlayerStatus
    private int mPlayerStatus = 1;
    /**
     * 0 when segments were fetched from the platform, 2 when fetched on the EZ path; set before
     * the query starts, so a failure's stopPlay already uses the matching stop call.
     */
    @FetchStreamType
    private int mFetchStreamType = 0;
    /**
     * mDecodeTag starts as "hikvision" and is read by getUrlExpand and isDirectEZ. mPlaybackUrl is
     * set only when platform playback is about to start and is cleared on every platform failure.
     */
    private String mCameraIndexCode, mDecodeTag = "hikvision", mPlaybackUrl, mDeviceIndexCode, mEZVerifyCode,
            mCameraName;
    /**
     * mRecordPos starts at 0 and is replaced by the first record location, by a caller-supplied
     * string, or forced to 1 for direct EZ; capture picks its log message by whether it equals 1.
     */
    private int mTransType = 1, mRecordPos = 0,
            mChannelNo,
            // 查询录像片段失败时的错误码
            mQuestErrorCode;
    /**
     * mRecLocation comes from an "_"-separated string; mResourcePrivilege comes from the privilege
     * list of the last successful RecordParam and is what queryHaveControl searches.
     */
    private String[] mRecLocation, mResourcePrivilege;
    @NonNull
    private final PlaybackWindowContract.View mView;
    @NonNull
    private final RemoteDataSource mDataSource;
    @NonNull
    private final CompositeDisposable mDisposable;
    /**
     * One player instance serves both the platform and the EZ calls; which family is used depends
     * on mFetchStreamType.
     */
    private final ISMSPlayer mPlayer;
    /**
     * Created lazily in setQueryCondition and nulled by release; its fields are updated in place
     * and re-published through mQueryData at the start of every segment fetch.
     */
    private RecordQueryCondition mQueryCondition;
    /**
     * Start and end bound the record query; locate is where playback starts or resumes, and
     * getSystemTime, seekPlayback and stopPlay keep moving it. All three are mutated in place and
     * only replaced by release.
     */
    private Calendar mStartCalendar = Calendar.getInstance(),
            mEndCalendar = Calendar.getInstance(),
            mLocateCalendar = Calendar.getInstance();
    /**
     * Locate time captured when the query condition was last set; a FINISH callback restores
     * mLocateCalendar to it so a replay begins at the requested point again.
     */
    private long mSeekTime;
    /**
     * Holds null while a query is pending or after it fails, and the RecordParam after a
     * successful fetch.
     */
    private MutableLiveData<RecordParam> mRecordData = new MutableLiveData<>();
    private MutableLiveData<RecordQueryCondition> mQueryData = new MutableLiveData<>();
    /**
     * Flags copied from CameraPlayCondition; release turns all four off again.
     */
    private boolean mIsHardDecode = false, mIsSmartDetect = false, mIsEzvizDirectPlayback = false,
            mCheckResourcePrivilege = false;
    /**
     * Built after a successful device lookup. While it is null, the next EZ fetch repeats the
     * device lookup; every failure in that lookup nulls it.
     */
    private EZDeviceInfo mEZDeviceInfo;
    private MutableLiveData<ISMSState> mPlaybackState = new MutableLiveData<>();
    /**
     * A single ISMSState instance is reused, so each post to mPlaybackState sends the same object
     * with its fields overwritten.
     */
    private ISMSState mPlayState;
    private PlaySuccessCaptureListener mPlaySuccessCaptureListener;
    private HiMediaFile mRecordFile;
    /**
     * Wall-clock milliseconds when startEditing began recording; stopEditing subtracts it to log
     * the duration.
     */
    private long mStartRecordTime;

    /**
     * Registers itself with the view first, then creates its own data source, disposable container
     * and player.
     */
    public PlaybackWindowPresenter(@NonNull PlaybackWindowContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mDataSource = new RemoteVideoDataResource();
        mDisposable = new CompositeDisposable();
        mPlayer = ISMSPlayerInjection.provideNetPlayerFactory();
    }

    /**
     * These flags are only read when a query or playback begins, so set them before startPlay for
     * the initial path choice and decode mode to use them.
     */
    @Override
    public void setCameraPlayCondition(@NonNull CameraPlayCondition condition) {
        // Fails fast on a null condition before any field is touched.
        HikUtils.checkNotNull(condition, "CameraPlayCondition is empty!");
        mIsSmartDetect = condition.showSmartDetect;
        mIsHardDecode = condition.openHardDecode;
        mIsEzvizDirectPlayback = condition.ezvizDirectPlayback;
        mCheckResourcePrivilege = condition.checkResourcePrivilege;
    }

    /**
     * Copies the resource's identity and decode settings, splits its record locations on "_" (for
     * example "1_6" becomes ["1","6"], giving record position 1), then queries a default day from
     * its start to that day's end with the locate point at the start.
     */
    @Override
    public void startPlay(@NonNull ResourceBean resourceBean) {
        HikUtils.checkNotNull(resourceBean, "ResourceBean is not empty!");
        mPlayerStatus = 2;
        mCameraName = resourceBean.getName();
        mCameraIndexCode = resourceBean.getIndexCode();
        mDecodeTag = resourceBean.getDecodeTag();
        mTransType = resourceBean.getTransType();
        mChannelNo = resourceBean.getChannelNo();
        mDeviceIndexCode = resourceBean.getParentIndexCode();
        mRecLocation = processArray(resourceBean.getRecLocations());

        // Must run after mDecodeTag and mRecLocation are set, because isDirectEZ and initRecordPos
        // read them.
        initQueryCondition();
        getRecodeSegments();
    }

    /**
     * Uses the caller's time range instead of a default day. mRecLocation and mDeviceIndexCode are
     * left as the last resource set them, so the condition reuses that location list unless direct
     * EZ applies.
     */
    @Override
    public void startPlay(@NonNull String indexCode, @NonNull String tag, int transType, @Nullable String recordPos,
                          @NonNull Long startTime, @NonNull Long endTime, Long locateTime) {
        HikUtils.checkStringNotNull(indexCode, "Resource indexCode is not empty!");
        HikUtils.checkNotNull(startTime, "startPlay startTime is not empty!");
        HikUtils.checkNotNull(endTime, "startPlay endTime is not empty!");
        mPlayerStatus = 2;
        mCameraIndexCode = indexCode;
        mDecodeTag = tag;
        mTransType = transType;
        // An empty recordPos keeps the current position; a non-empty one is parsed with
        // Integer.valueOf, which throws on non-numeric text.
        mRecordPos = TextUtils.isEmpty(recordPos) ? mRecordPos : Integer.valueOf(recordPos);
        setQueryCondition(startTime, endTime, locateTime);
        getRecodeSegments();
    }

    /**
     * Start is CalendarUtil's default start calendar, end is the end of that same day, and the
     * locate time equals the start.
     */
    private void initQueryCondition() {
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback init query condition of record");
        initRecordPos(isDirectEZ());
        Calendar startCal = CalendarUtil.getDefaultStartCalendar();
        long startTime = startCal.getTimeInMillis();
        Calendar endCal = getCurrEndCalendar(startCal);
        setQueryCondition(startTime, endCal.getTimeInMillis(), startTime);
    }

    /**
     * Direct EZ always queries position 1. Otherwise the first listed location wins, e.g.
     * ["6","1"] gives 6, and an empty or null list keeps the previous position.
     */
    private void initRecordPos(boolean directEZ) {
        if (directEZ) {
            // 直接使用萤石,不需要判断是否有录像存储位置，默认查询萤石
            mRecordPos = 1;
        } else {
            mRecordPos = mRecLocation == null || mRecLocation.length == 0
                    ? mRecordPos : Integer.valueOf(mRecLocation[0]);
        }
    }

    /**
     * Switches the condition's position and location list between the EZ defaults and the camera's
     * own list; used when EZ steps fall back to the platform and when againPlay finds the path
     * changed.
     */
    private void resetRecLocation(boolean directEZ) {
        initRecordPos(directEZ);
        // Only an existing condition is patched; before the first query there is nothing to
        // update.
        if (mQueryCondition != null) {
            mQueryCondition.setRecordPos(mRecordPos);
            mQueryCondition.setRecLocation(directEZ ? EZ_RELOCATION : mRecLocation);
        }
    }

    /**
     * A null locateTime means play from startTime; e.g. start 08:00, end 23:59, locate null gives
     * locate and mSeekTime both 08:00.
     */
    private void setQueryCondition(long startTime, long endTime, Long locateTime) {
        mStartCalendar.setTimeInMillis(startTime);
        mEndCalendar.setTimeInMillis(endTime);
        mLocateCalendar.setTimeInMillis(locateTime == null ? startTime : locateTime);
        mSeekTime = mLocateCalendar.getTimeInMillis();
        if (mQueryCondition == null) {
            mQueryCondition = new RecordQueryCondition();
        }
        mQueryCondition.setCurrCalendar(mStartCalendar);
        mQueryCondition.setRecLocation((isDirectEZ() ? EZ_RELOCATION : mRecLocation));
        mQueryCondition.setRecordPos(mRecordPos);
    }

    /**
     * Re-queries with a new range. Record data is cleared first so observers see no segments while
     * the query runs. The record-location list and the chosen path are left unchanged.
     */
    @Override
    public void setQueryConditionAndPlay(String recordPos, @NonNull Long startTime, @NonNull Long endTime,
                                         Long locateTime) {
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback set query condition of record");
        mPlayerStatus = 2;
        mRecordData.setValue(null);

        mStartCalendar.setTimeInMillis(startTime);
        mEndCalendar.setTimeInMillis(endTime);
        mLocateCalendar.setTimeInMillis(locateTime == null ? startTime : locateTime);
        mSeekTime = mLocateCalendar.getTimeInMillis();

        // An empty recordPos keeps the current position; unparseable text falls back to 1 instead
        // of failing.
        if (!TextUtils.isEmpty(recordPos)) {
            try {
                mRecordPos = Integer.parseInt(recordPos);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mRecordPos = 1;
            }
        }

        // Without a prior startPlay there is no condition, and the fetch below publishes null as
        // the query condition.
        if (mQueryCondition != null) {
            mQueryCondition.setCurrCalendar(mStartCalendar);
            mQueryCondition.setRecordPos(mRecordPos);
        }
        // A running EZ stream is stopped here because EZ playback restarts after the new query; a
        // platform stream is not stopped at this point.
        if (mFetchStreamType == 2) {
            mPlayer.stopPlaybackEZ();
        }
        getRecodeSegments();
    }

    /**
     * Chain for direct EZ: set up the SDK if needed, then look up the device if not known, then
     * query EZ segments. Each step calls the next on success, and the SDK and device steps fall
     * back to the platform query when they yield nothing usable.
     */
    private void getRecodeSegments() {
        if (!isDirectEZ()) {
            getRecodeSegmentsFromVnsc();
            return;
        }

        if (shouldInitEZ()) {
            initEZOpenSDK();
        } else if (mEZDeviceInfo == null) {
            getDeviceDetails();
        } else {
            getEZRecodeSegments();
        }
    }

    /**
     * True when the SDK object or its access token is missing.
     */
    private boolean shouldInitEZ() {
        return mPlayer.getEZOpenSDK() == null || mPlayer.getEZOpenSDK().getEZAccessToken() == null;
    }

    /**
     * Fetches ezviz config and decrypts the app key and token. A null or empty config, an empty
     * decrypt result, or a request error each reset the location to the platform defaults and
     * query the platform instead. mIsEzvizDirectPlayback is untouched, so the next againPlay still
     * tries EZ first.
     */
    private void initEZOpenSDK() {
        GLog.i(TAG, "start to get ezvizConfig");
        mDisposable.add(mDataSource.getEzvizConfig().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EzvizConfig>() {
                               @Override
                               public void accept(EzvizConfig config) throws Exception {
                                   // A result arriving after the view went inactive is dropped
                                   // without fallback or status change.
                                   if (!mView.isActive()) {
                                       return;
                                   }
                                   if (config == null || TextUtils.isEmpty(config.getEzvizAppKey()) ||
                                           TextUtils.isEmpty(config.getEzvizToken())) {
                                       GLog.e(TAG, "get ezvizConfig failed! EzvizAppKey or EzvizToken is null ");
                                       resetRecLocation(false);
                                       getRecodeSegmentsFromVnsc();
                                       return;
                                   }
                                   // Both secrets are decrypted with the same DH parameters
                                   // carried in the config.
                                   String ezvizAppKey = ISMSEncryptUtils.dhDecrypt(config.getEzvizAppKey(),
                                           config.getPublicKey(), config.getPrivateKey(), config.getDHP(), config.getDHG());
                                   String ezvizToken = ISMSEncryptUtils.dhDecrypt(config.getEzvizToken(),
                                           config.getPublicKey(), config.getPrivateKey(), config.getDHP(), config.getDHG());
                                   if (TextUtils.isEmpty(ezvizAppKey) || TextUtils.isEmpty(ezvizToken)) {
                                       resetRecLocation(false);
                                       getRecodeSegmentsFromVnsc();
                                       return;
                                   }
                                   // The library is initialised with the app key before the token
                                   // is set on the player, and only then is the device looked up.
                                   ISMSPlayerLib.initEZ(HiFrameworkApplication.getInstance(), ezvizAppKey);
                                   mPlayer.setEZAccessToken(ezvizToken);
                                   ISMSPlayerLib.setPrintEZ(true);
                                   getDeviceDetails();
                               }
                           }, new HikErrorConsumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   super.accept(throwable);
                                   GLog.e(TAG, "get ezvizConfig failed! StreamType change to Platform");
                                   resetRecLocation(false);
                                   getRecodeSegmentsFromVnsc();
                               }
                           }
                ));
    }

    /**
     * Resolves the camera's parent device to a serial number and builds the EZ device info from
     * it; mDeviceIndexCode is only set by the resource form of startPlay.
     */
    private void getDeviceDetails() {
        mDisposable.add(mDataSource.getDeviceDetails(mDeviceIndexCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceInfoList>() {
                    @Override
                    public void accept(DeviceInfoList deviceInfoList) throws Exception {
                        if (!mView.isActive()) {
                            return;
                        }
                        // An empty device list falls back to the platform query and forgets any
                        // earlier device info.
                        if (deviceInfoList.getTotal() == 0 || deviceInfoList.getList().isEmpty()) {
                            GLog.e(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>No query of the device of the camera!");
                            resetRecLocation(false);
                            getRecodeSegmentsFromVnsc();
                            mEZDeviceInfo = null;
                            return;
                        }
                        // Only the first device of the list is used.
                        DeviceInfo deviceInfo = deviceInfoList.getList().get(0);
                        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDevSerialNum())) {
                            GLog.e(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>The device DevSerialNum is empty!");
                            resetRecLocation(false);
                            getRecodeSegmentsFromVnsc();
                            mEZDeviceInfo = null;
                            return;
                        }
                        String serialNum = deviceInfo.getDevSerialNum();
                        EZDeviceInfo info = new EZDeviceInfo();
                        info.deviceSerial = serialNum;
                        // The channel comes from the resource; the verify code is whatever
                        // setEzvizVerifyCode stored earlier, and later calls patch this instance.
                        info.channelNum = mChannelNo;
                        info.verifyCode = mEZVerifyCode;
                        mEZDeviceInfo = info;
                        getEZRecodeSegments();
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        if (!mView.isActive()) {
                            return;
                        }
                        // Unlike the empty-result cases, a request error does not fall back to the
                        // platform; it reports FAILED with the error code taken from the error
                        // consumer.
                        mQuestErrorCode = apiException.getErrorCode();
                        onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963142);
                        mEZDeviceInfo = null;
                    }
                }));

    }

    /**
     * Needs mEZDeviceInfo to be non-null. The privilege-checking variant also passes the camera
     * index code, so the result can carry a privilege list for startPlaybackEZ.
     */
    private void getEZRecodeSegments() {
        mFetchStreamType = 2;
        mQueryData.setValue(mQueryCondition);
        Single<RecordParam> single = mCheckResourcePrivilege ?
                mDataSource.getFullEZRecordParam(mRecordPos, mCameraIndexCode, mEZDeviceInfo.deviceSerial,
                        mEZDeviceInfo.channelNum, mStartCalendar, mEndCalendar) :
                mDataSource.getEZRecordParam(mRecordPos, mEZDeviceInfo.deviceSerial,
                        mEZDeviceInfo.channelNum, mStartCalendar, mEndCalendar);

        mDisposable.add(single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordParam>() {
                    @Override
                    public void accept(RecordParam info) throws Exception {
                        if (!mView.isActive()) {
                            return;
                        }
                        // No segments means nothing to play: report FAILED and clear the record
                        // data.
                        if (info == null || info.getSegmentList() == null || info.getSegmentList().isEmpty()) {
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963153);
                            mRecordData.setValue(null);
                            return;
                        }
                        if (info.getResourcePrivilege() != null) {
                            mResourcePrivilege = info.getResourcePrivilege().getList();
                        }
                        // Unlike the platform path, which uses setValue, the record data is posted
                        // here. Position 1 is passed to the EZ player as the device-storage flag.
                        mRecordData.postValue(info);
                        startPlaybackEZ(mRecordPos == 1);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // EZ SDK errors carry their code in ErrorInfo; any other error goes
                        // through the consumer's own handling, and its code is read from there.
                        if (throwable instanceof BaseException) {
                            throwable.printStackTrace();
                            ErrorInfo error = ((BaseException) throwable).getErrorInfo();
                            mQuestErrorCode = error.errorCode;
                            GLog.e(TAG, "search file list failed. error " + error.toString());
                        } else {
                            super.accept(throwable);
                            mQuestErrorCode = apiException.getErrorCode();
                        }
                        if (mView.isActive()) {
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963144);
                            mRecordData.setValue(null);
                        }
                    }
                }));
    }

    /**
     * Queries the platform with times formatted by CalendarUtil and extra URL parameters chosen by
     * decode tag; the privilege-checking variant is used when mCheckResourcePrivilege is on.
     */
    private void getRecodeSegmentsFromVnsc() {
        mFetchStreamType = 0;
        mQueryData.setValue(mQueryCondition);
        Single<RecordParam> single =
                mCheckResourcePrivilege ? mDataSource.getFullRecordParam(
                        mCameraIndexCode, mRecordPos, mTransType,
                        CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mStartCalendar),
                        CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mEndCalendar),
                        getUrlExpand()) : mDataSource.getRecordParam(
                        mCameraIndexCode, mRecordPos, mTransType,
                        CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mStartCalendar),
                        CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mEndCalendar), getUrlExpand());

        mDisposable.add(single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordParam>() {
                    @Override
                    public void accept(RecordParam info) throws Exception {
                        if (!mView.isActive()) {
                            return;
                        }
                        // The URL is cleared so getStringDataType reports no playback address
                        // after an empty result.
                        if (info == null || info.getSegmentList() == null || info.getSegmentList().isEmpty()) {
                            mPlaybackUrl = null;
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963153);
                            mRecordData.setValue(null);
                            return;
                        }
                        if (info.getResourcePrivilege() != null) {
                            mResourcePrivilege = info.getResourcePrivilege().getList();
                        }
                        mRecordData.setValue(info);
                        String playbackUrl = info.getPrefix();
                        GLog.i(TAG, "PlaybackUrl=" + playbackUrl);
                        // The first segment's begin and the last segment's end bound the whole
                        // playable span handed to the player.
                        String startTime = info.getSegmentList().getFirst().getBeginTime();
                        String endTime = info.getSegmentList().getLast().getEndTime();
                        startPlayback(info.getToken(), playbackUrl, startTime, endTime);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        if (!mView.isActive()) {
                            return;
                        }
                        mQuestErrorCode = apiException.getErrorCode();
                        mPlaybackUrl = null;
                        onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963144);
                        mRecordData.setValue(null);
                    }
                }));
    }

    /**
     * When privilege checking is on, playback needs "playback" in the privilege list. An empty URL
     * fails before the player is touched. The player's start call is chosen by the service version
     * and runs inside the version Single; the real start outcome comes later through the
     * onPlayerStatus callback.
     */
    private void startPlayback(String token, String playbackUrl, String startTime, String endTime) {
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback fetching stream from platform");
        if (mCheckResourcePrivilege) {
            if (mResourcePrivilege == null || !queryHaveControl("playback")) {
                onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963162);
                return;
            }
        }
        if (TextUtils.isEmpty(playbackUrl)) {
            mPlaybackUrl = null;
            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963154);
            mRecordData.setValue(null);
            return;
        }
        mPlaybackUrl = playbackUrl;
        mPlayer.setSmartDetect(mIsSmartDetect);
        mPlayer.setHardDecodePlay(mIsHardDecode);
        mPlayer.setSurfaceTexture(mView.getSurfaceTexture());
        // beginTime is the requested locate point as a string, used by the newer start call.
        String beginTime = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mLocateCalendar);
        GLog.e(TAG, "startPlayback: seek time = " + CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mLocateCalendar));
        mDisposable.add(mDataSource.getMGCServiceVersion()
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String vsm) throws Exception {
                        boolean result = false;
                        // 定位时间超过录像结束时间时，从录像起始时间开始播放
                        Calendar endCalendar = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToCalendar(endTime);
                        // Guards seeks past the recorded span: a locate at 12:30 against a last
                        // segment ending at 12:00 plays from the first segment's begin instead.
                        boolean dragException = mLocateCalendar.getTimeInMillis() > endCalendar.getTimeInMillis();

                        // Service versions at or above 5.6.0 take string times; older ones take
                        // AbsTime values.
                        if (HikUtils.compareVersion(vsm, "5.6.0") >= 0) {
                            String playTime = (TextUtils.isEmpty(beginTime) || dragException) ? startTime : beginTime;
                            result = mPlayer.startPlaybackEx(playbackUrl, token, playTime, endTime, PlaybackWindowPresenter.this);
                        } else {
                            AbsTime startAbsTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToABSTime(startTime);
                            AbsTime endAbsTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToABSTime(endTime);
                            AbsTime seekAbsTime = CalendarUtil.calendarToABS(mLocateCalendar);
                            seekAbsTime = (seekAbsTime == null || dragException) ? startAbsTime : seekAbsTime;
                            result = mPlayer.startPlayback(playbackUrl, token, seekAbsTime, endAbsTime,
                                    PlaybackWindowPresenter.this);
                        }
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // A false return means the player rejected the start immediately, so its
                        // last error is reported as FAILED.
                        if (!success) {
                            onPlayerStatus(ISMSPlayerCallback.Status.FAILED, mPlayer.getLastError());
                        }
                    }
                })
        );

    }

    /**
     * Uses the same privilege rule as the platform path, then starts EZ playback on an io thread.
     * The returned boolean is not examined; success or failure arrives through onPlayerStatus.
     */
    private void startPlaybackEZ(boolean isEZDevice) {
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback fetching stream from ezviz");
        if (mCheckResourcePrivilege) {
            if (mResourcePrivilege == null || !queryHaveControl("playback")) {
                onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 63963162);
                return;
            }
        }
        mPlayer.setSurfaceTexture(mView.getSurfaceTexture());
        mDisposable.add(Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                emitter.onSuccess(mPlayer.startPlaybackEZ(mEZDeviceInfo,
                        mLocateCalendar == null ? mStartCalendar : mLocateCalendar, mEndCalendar, isEZDevice,
                        PlaybackWindowPresenter.this));
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Reruns the query after a stop or failure. When the last fetch path disagrees with what
     * isDirectEZ now says (e.g. a fallback left type 0 while direct EZ still holds), the location
     * list is reset to match before querying.
     */
    @Override
    public void againPlay() {
        if (mPlayerStatus == 1) {
            return;
        }
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback again fetch stream");
        mPlayerStatus = 2;
        boolean fetchStreamIsEZ = mFetchStreamType == 2, directEZ = isDirectEZ();
        if (directEZ ^ fetchStreamIsEZ) {
            resetRecLocation(isDirectEZ());
        }
        getRecodeSegments();
    }

    /**
     * A playing window first stores the current OSD time as the locate point, so a later againPlay
     * resumes there; this must happen before the status changes because getSystemTime needs status
     * 3. Clearing disposables cancels pending queries and start calls, and the stop itself runs on
     * an io thread.
     */
    @Override
    public void stopPlay() {
        if (mPlayerStatus == 1) {
            return;
        }
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback stop fetch stream");
        if (mPlayerStatus == 3) {
            mLocateCalendar.setTimeInMillis(getSystemTime());
        }
        mPlayerStatus = 5;
        mDisposable.clear();
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // A fetch type other than 0 or 2 emits nothing and stops no stream.
                switch (mFetchStreamType) {
                    case 0:
                        emitter.onSuccess(mPlayer.stopPlay());
                        break;
                    case 2:
                        emitter.onSuccess(mPlayer.stopPlaybackEZ());
                        break;
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Returns every per-camera field to its construction value and clears both LiveData holders.
     * The listener, mPlayState and the view binding are kept, so the presenter can be started
     * again.
     */
    @Override
    public void release() {
        if (mPlayerStatus == 1) {
            return;
        }
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback release current window");
        mPlayerStatus = 1;
        mFetchStreamType = 0;
        mRecordPos = 0;
        mDecodeTag = "hikvision";
        mTransType = 1;
        mDeviceIndexCode = null;
        mChannelNo = 0;
        mCameraIndexCode = null;
        mRecordData.setValue(null);
        mRecLocation = null;
        mResourcePrivilege = null;
        mPlaybackUrl = null;
        mQueryCondition = null;
        mQueryData.setValue(null);
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();
        mLocateCalendar = Calendar.getInstance();
        mSeekTime = mLocateCalendar.getTimeInMillis();
        mRecordFile = null;
        mCheckResourcePrivilege = false;
        mIsHardDecode = false;
        mIsSmartDetect = false;
        mIsEzvizDirectPlayback = false;
        mEZDeviceInfo = null;
        mEZVerifyCode = null;
    }

    /**
     * Moves the locate point first so status reads and stops see it. The return value only means a
     * seek was dispatched; the player's own result is not examined.
     */
    @Override
    public boolean seekPlayback(Long time) {
        if (mPlayerStatus == 1) {
            return false;
        }
        mLocateCalendar.setTimeInMillis(time);
        GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback seek to " +
                CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mLocateCalendar));
        final String s_time = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mLocateCalendar);
        switch (mFetchStreamType) {
            case 0:
                // The platform seek picks its call by service version with the same 5.6.0 split as
                // startPlayback and passes the data source's token.
                mDataSource.getMGCServiceVersion().map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String version) throws Exception {
                        boolean seekAbsPlayback = false;
                        if (HikUtils.compareVersion(version, "5.6.0") >= 0) {
                            seekAbsPlayback = mPlayer.seekAbsPlaybackEx(s_time, mDataSource.getToken(), PlaybackWindowPresenter.this);
                        } else {
                            AbsTime seekAbsTime = CalendarUtil.calendarToABS(mLocateCalendar);
                            seekAbsPlayback = mPlayer.seekAbsPlayback(seekAbsTime, mDataSource.getToken(),
                                    PlaybackWindowPresenter.this);
                        }

                        return seekAbsPlayback;
                    }
                }).subscribe();
                break;
            case 2:
                Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        emitter.onSuccess(mPlayer.seekPlaybackEZ(mLocateCalendar));
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
                break;
        }
        return true;
    }

    /**
     * A null surface pauses the stream and a non-null one resumes it before the surface is handed
     * over; both use the platform pause and resume calls whatever the fetch type.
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
     * Returns -1 unless playing; otherwise reads the frame's OSD time from the matching API and
     * also moves the locate point to it.
     */
    @Override
    public long getSystemTime() {
        if (mPlayerStatus != 3) {
            return -1;
        }
        long time = mFetchStreamType == 2 ? mPlayer.getOSDTimeEZ() : mPlayer.getOSDTime();
        mLocateCalendar.setTimeInMillis(time);
        return time;
    }

    /**
     * Pauses the stream with the API matching the fetch type; false when not playing.
     */
    @Override
    public boolean pause() {
        if (mPlayerStatus != 3) {
            return false;
        }
        if (mFetchStreamType == 2) {
            return mPlayer.pauseEZ();
        } else {
            return mPlayer.pause();
        }
    }

    /**
     * Resumes the stream with the API matching the fetch type; false when not playing.
     */
    @Override
    public boolean resume() {
        if (mPlayerStatus != 3) {
            return false;
        }
        if (mFetchStreamType == 2) {
            return mPlayer.resumeEZ();
        } else {
            return mPlayer.resume();
        }
    }

    /**
     * Saves the current frame and its thumbnail to paths from the media manager, then writes a
     * business log entry; null if not playing or either step fails.
     */
    @Override
    public @Nullable
    HiMediaFile capture(Context context) {
        if (mPlayerStatus != 3) {
            return null;
        }
        HiMediaFile photoFile = HiMediaManager.getInstance().generatePictureFile();
        if (photoFile == null) {
            GLog.e(TAG, "HiMediaManager generatePictureFile failed !");
            return null;
        }
        if (!mPlayer.captureBitmap(photoFile.getMediaFilePath(), photoFile.getThumbnailFilePath())) {
            GLog.e(TAG, "captureBitmap failed !");
            return null;
        }
        // 写业务日志
        Calendar calendar = Calendar.getInstance();
        // The logged time is the frame's OSD time, not the wall clock.
        calendar.setTimeInMillis(mFetchStreamType == 2 ? mPlayer.getOSDTimeEZ() : mPlayer.getOSDTime());
        String osdTime = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(calendar);
        String messageId = mRecordPos == 1 ?
                "log.actionMessageId.vms_playback_device_storage_detail_2.message" :
                "log.actionMessageId.vms_playback_central_storage_detail_2.message";
        HikBusinessLog.getIns().writeVMSLog(
                "log.moduleid.playback.displayName",
                "log.objectType.camera.displayName",
                mCameraName,
                mCameraIndexCode,
                "log.action.localCapturePicture.displayName",
                osdTime,
                messageId,
                true
        );
        return photoFile;
    }

    /**
     * Grabs the current frame as JPEG to seed a new video file, then starts recording into that
     * file's path. mRecordFile is cleared first, so a failed attempt leaves stopEditing returning
     * null.
     */
    @Override
    public boolean startEditing(Context context) {
        if (mPlayerStatus != 3) {
            return false;
        }
        mRecordFile = null;
        // 获得当前帧
        JPEGData jpegData = mPlayer.getJPEGData();
        if (jpegData == null) {
            GLog.e(TAG, "Player getJPEGData failed !");
            return false;
        }
        // 生成视频文件
        HiMediaFile videoFile = HiMediaManager.getInstance().generateVideoFile(
                new HiPictureData(
                        jpegData.mJpegBuffer,
                        jpegData.mJpegSize,
                        jpegData.mOriginalWidth,
                        jpegData.mOriginalHeight));
        if (videoFile == null) {
            GLog.e(TAG, "HiMediaManager generate VideoFile failed !");
            return false;
        }
        mRecordFile = videoFile;
        // 启动录像
        mStartRecordTime = System.currentTimeMillis();
        if (mFetchStreamType == 2) {
            return mPlayer.startRecordEZ(videoFile.getMediaFilePath());
        } else {
            return mPlayer.startRecord(videoFile.getMediaFilePath());
        }
    }

    /**
     * Stops recording with the matching API and logs the duration, path and file name when a file
     * exists; returns the file stored by startEditing.
     */
    @Override
    public @Nullable
    HiMediaFile stopEditing() {
        if (mPlayerStatus != 3) {
            return null;
        }
        if (mFetchStreamType == 2) {
            mPlayer.stopRecordEZ();
        } else {
            mPlayer.stopRecord();
        }
        // 写业务日志
        long currentTime = System.currentTimeMillis();
        if (mRecordFile != null) {
            // Whole seconds via integer division; e.g. start 10,000 ms and stop 75,500 ms give 65.
            long duration = (currentTime - mStartRecordTime) / 1000;
            HikBusinessLog.getIns().writeVMSLog(
                    "log.moduleid.preview.displayName",
                    "log.objectType.camera.displayName",
                    mCameraName,
                    mCameraIndexCode,
                    "log.action.stopLocalRecord.displayName",
                    String.valueOf(duration) + "," + mRecordFile.getMediaFilePath() + ","
                            + mRecordFile.getFileName() + ".mp4",
                    "log.actionMessageId.vms_preview_stop_local_record_detail.message",
                    true
            );
        }
        return mRecordFile;
    }

    @Override
    public boolean openAudio(boolean isOpen) {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.enableAudio(isOpen);
    }

    @Override
    public boolean openDigitalZoom(CustomRect frameRect, CustomRect realRect) {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.openDigitalZoom(frameRect, realRect);
    }

    @Override
    public boolean closeDigitalZoom() {
        if (mPlayerStatus != 3) {
            return false;
        }
        return mPlayer.closeDigitalZoom();
    }

    @Override
    public void setPlaybackSpeed(@PlaybackSpeed int playSpeed) {
        if (mPlayerStatus != 3) {
            return;
        }
        mPlayer.setPlaybackSpeed(playSpeed);
    }

    @PlaybackSpeed
    @Override
    public int getPlaybackSpeed() {
        if (mPlayerStatus != 3) {
            return 0;
        }
        return mPlayer.getPlaybackSpeed();
    }

    /**
     * Stored for device info built later and patched into the current one, so a retry uses the new
     * code.
     */
    @Override
    public void setEzvizVerifyCode(String code) {
        mEZVerifyCode = code;
        if (mEZDeviceInfo != null) {
            mEZDeviceInfo.verifyCode = mEZVerifyCode;
        }
    }

    @PlayerStatus
    @Override
    public int getPlayerStatus() {
        return mPlayerStatus;
    }

    @Override
    public LiveData<RecordQueryCondition> getRecordQueryCondition() {
        return mQueryData;
    }

    /**
     * Type 1 is the camera index code, 3 the decode tag and 4 the playback URL; other types return
     * an empty string, and these fields may themselves be null.
     */
    @Override
    public String getStringDataType(@StringDataType int type) {
        String data = "";
        switch (type) {
            case 1:
                data = mCameraIndexCode;
                break;
            case 3:
                data = mDecodeTag;
                break;
            case 4:
                data = mPlaybackUrl;
                break;
        }
        return data;
    }

    @FetchStreamType
    @Override
    public int getFetchStreamType() {
        return mFetchStreamType;
    }

    @Override
    public LiveData<RecordParam> getRecordInfo() {
        return mRecordData;
    }

    /**
     * Returns 0 unless playing.
     */
    @Override
    public long getTotalTraffic() {
        if (mPlayerStatus != 3) {
            return 0L;
        }
        return mPlayer.getTotalTraffic();
    }

    /**
     * Exact, case-sensitive match against the privilege list; e.g. ["view","playback"] with
     * "playback" gives true, and an empty control or missing list gives false.
     */
    @Override
    public boolean queryHaveControl(@ControlType String control) {
        if (TextUtils.isEmpty(control) || mResourcePrivilege == null || mResourcePrivilege.length == 0) {
            return false;
        }
        for (String temp : mResourcePrivilege) {
            if (TextUtils.equals(temp, control)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPlaySuccessCaptureListener(PlaySuccessCaptureListener listener) {
        mPlaySuccessCaptureListener = listener;
    }

    @Override
    public LiveData<ISMSState> getPlaybackState() {
        return mPlaybackState;
    }

    /**
     * Receives player callbacks and is also called directly for query and privilege failures.
     * Nothing happens once the view is inactive. SUCCESS only acts on the first report while not
     * already playing. FAILED and EXCEPTION stop the stream and set 4, FINISH stops it and sets 5.
     */
    @Override
    public void onPlayerStatus(@NonNull ISMSPlayerCallback.Status playStatus, int status) {
        if (!mView.isActive()) {
            return;
        }
        if (mPlayState == null) {
            mPlayState = new ISMSState();
        }
        switch (playStatus) {
            case SUCCESS:
                // 需要判断播放状态
                if (mPlayerStatus != 3) {
                    GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback window is playing");
                    mPlayerStatus = 3;
                    mPlayState.setStatus(ISMSPlayerCallback.Status.SUCCESS);
                    mPlaybackState.postValue(mPlayState);
                    captureThumbnail();
                }
                break;
            case FAILED:
                // stopPlay runs first so that, if the window was playing, it records the OSD time;
                // it sets status 5, which is then overwritten here.
                stopPlay();
                mPlayerStatus = 4;
                mPlayState.setStatus(ISMSPlayerCallback.Status.FAILED);
                mPlayState.setErrorCode(status);
                // Only failures carry the query error code; it keeps whatever the last failed
                // query stored.
                mPlayState.setQuestErrorCode(mQuestErrorCode);
                mPlaybackState.postValue(mPlayState);
                break;
            case EXCEPTION:
                GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>an exception occurs from Playback playing ");
                stopPlay();
                mPlayerStatus = 4;
                mPlayState.setStatus(ISMSPlayerCallback.Status.EXCEPTION);
                mPlayState.setErrorCode(status);
                mPlaybackState.postValue(mPlayState);
                break;
            case FINISH:
                GLog.i(TAG, mCameraName + "[" + mCameraIndexCode + "]-->>Playback playing finish");
                stopPlay();
                mPlayerStatus = 5;
                // Replaces the stop-time snapshot with the original requested point, so replaying
                // a finished recording starts from there.
                mLocateCalendar.setTimeInMillis(mSeekTime);
                mPlayState.setStatus(ISMSPlayerCallback.Status.FINISH);
                mPlaybackState.postValue(mPlayState);
                break;
            default:
                break;
        }
    }

    private void captureThumbnail() {
        if (mPlaySuccessCaptureListener == null) {
            return;
        }
        Single.create(new SingleOnSubscribe<HashMap<String, String>>() {
            @Override
            public void subscribe(SingleEmitter<HashMap<String, String>> emitter) throws Exception {
                HashMap<String, String> recentImageMap = new HashMap<>();
                String thumbnailDir = HiModuleManager.getInstance().
                        getCurrentModuleExternalPrivateDirectory(HiFrameworkApplication.getInstance().getApplicationContext())
                        + "recent.thumbnail" + File.separator + "playback";
                String fileName = ISMSFileUtils.getFileName(mCameraIndexCode) + ".jpg";
                if (FileUtils.createOrExistsDir(thumbnailDir)) {
                    String imagePath = thumbnailDir + File.separator + fileName;
                    if (mPlayer.captureThumb(imagePath)) {
                        GLog.i(TAG, "captureThumb recent thumbnail success ," + imagePath);
                        recentImageMap.put(mCameraIndexCode, imagePath);
                        emitter.onSuccess(recentImageMap);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> stringHashMap) throws Exception {
                        if (mPlaySuccessCaptureListener != null) {
                            mPlaySuccessCaptureListener.showPlaySuccessCaptureThumbnail(stringHashMap);
                        }
                    }
                });
    }

    /**
     * Empty or null input gives an empty array, which initRecordPos treats as "keep the current
     * position".
     */
    private String[] processArray(String content) {
        if (TextUtils.isEmpty(content)) {
            return new String[0];
        }
        return content.split("_");
    }

    /**
     * Returns a new calendar at CalendarUtil's end-of-day time for the given calendar's day.
     */
    private Calendar getCurrEndCalendar(Calendar calendar) {
        if (calendar == null) {
            throw new NullPointerException("start Calendar is null");
        }
        long time = CalendarUtil.getCurDayEndTime(calendar.getTimeInMillis());
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(time);
        return endCalendar;
    }

    /**
     * Extra query parameters for specific decode tags; every other tag gets null.
     */
    private String getUrlExpand() {
        if (TextUtils.equals(mDecodeTag, "dahua")) {
            return "transcode=1&videotype=h264";
        } else if (TextUtils.equals(mDecodeTag, "ga_h264")) {
            return "streamform=ps";
        } else {
            return null;
        }
    }

    /**
     * True only when direct EZ playback is enabled and the decode tag is exactly "ezviz_net".
     */
    private boolean isDirectEZ() {
        return mIsEzvizDirectPlayback && TextUtils.equals(mDecodeTag, "ezviz_net");
    }

}
