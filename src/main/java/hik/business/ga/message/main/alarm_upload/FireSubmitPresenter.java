/*
 * Drives a fire report from a list of picked files to one submit request. It makes sure the
 * signing keys in HmacUtil are set, picks a picture pool and a video pool from the storage pool
 * list, uploads the pictures through one best node fetched once, and then uploads each video
 * through its own best node. Last, it posts the form fields with the joined server paths. Each
 * step starts the next from its success callback, so the chain runs strictly in that order. The
 * presenter keeps the file lists, the chosen pools, the cached picture node and the collected path
 * strings between steps and across retries.
 */
package hik.business.ga.message.main.alarm_upload;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AkSkBean;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.bean.BestNodeBean;
import hik.business.ga.message.bean.BestNodeXml;
import hik.business.ga.message.bean.CreateAlarmDto;
import hik.business.ga.message.bean.ErrorBean;
import hik.business.ga.message.bean.PoolInfoList;
import hik.business.ga.message.bean.ReqHeader;
import hik.business.ga.common.widgets.dialog.CustomAlertDialog;
import hik.business.ga.message.main.photoselect.bean.Photo;
import hik.business.ga.message.network.Apiservice;
import hik.business.ga.message.network.BaseCommonObserver;
import hik.business.ga.message.network.BaseHttpCallback;
import hik.business.ga.message.network.BaseObserver;
import hik.business.ga.message.network.FileUploadUtil;
import hik.business.ga.message.network.RetrofitHelper;
import hik.business.ga.message.utils.DateUtils;
import hik.business.ga.message.utils.DeviceUtil;
import hik.business.ga.message.utils.HmacUtil;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.corewrapper.core.HikBusinessLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class FireSubmitPresenter implements FireSubmitContract.Presenter {
    private FireSubmitContract.View mView;
    /**
     * Holds a copy of the caller's items, but the Photo objects themselves are shared with the
     * caller. The submit flags set during upload therefore stay on those objects and carry into a
     * retry.
     */
    private List<Photo> list = new ArrayList<>();
    /**
     * Holds the pictures still to send in this attempt. upload() appends to it, and
     * uploadFireAlarm replaces it with an empty list first, so a retry does not queue earlier
     * entries twice.
     */
    private List<Photo> picList = new ArrayList<>();
    /**
     * Holds the videos still to send in this attempt. It is filled and reset the same way as
     * picList.
     */
    private List<Photo> videoList = new ArrayList<>();
    /**
     * Holds the first pool of type "0" whose free size is above 10. Pictures are written into it,
     * and getPoolList clears it at the start of every lookup.
     */
    private PoolInfoList.PoolInfoBean.ListBean picPooBean;
    /**
     * Holds the best node for pictures once it has been fetched. getPoolList does not clear it, so
     * later attempts reuse it and skip getBestPicNode.
     */
    private BestNodeBean bestPicNodeBean;
    /**
     * Holds the first pool of type "4" whose free size is above 10. Its name becomes the first
     * segment of every video's server path.
     */
    private PoolInfoList.PoolInfoBean.ListBean videoPooBean;
    private Activity activity;
    /**
     * Collects the running picture and video upload streams so cancelSubmit can stop them.
     */
    private CompositeDisposable mUploadDisposable = new CompositeDisposable();
    /**
     * Collects the server path of each stored picture, each followed by ';'. Paths are appended
     * across attempts and never cleared in this class.
     */
    String picUrl = "";
    /**
     * Collects the server path of each stored video, built the same way as picUrl.
     */
    String videoUrl = "";
    String msgInfo = "";

    /**
     * The activity supplies the context for the device id, preferences, strings and dialogs. It is
     * finished when the user confirms a cancel.
     */
    public FireSubmitPresenter(Activity activity, FireSubmitContract.View mView) {
        this.mView = mView;
        this.activity = activity;
    }


    /**
     * With a null or empty list, the report is submitted at once with whatever paths are already
     * collected. Otherwise the keys are fetched first when either one is empty, and both routes
     * then reach getPoolList.
     */
    @Override
    public void uploadFireAlarm(List<Photo> list) {
        if (list == null || list.size() == 0) {
            this.sendSubmitReq();
        } else {
            this.list.clear();
            this.list.addAll(list);
            picList = new ArrayList<>();
            videoList = new ArrayList<>();
            // The keys live in static fields, so once they are set, a later attempt goes straight
            // to the pool lookup.
            if (TextUtils.isEmpty(HmacUtil.AccessKey) || TextUtils.isEmpty(HmacUtil.SecretKey)) {
                this.sendGetAkSkReq();
            } else {
                this.getPoolList();
            }
        }
    }

    /**
     * Queues only the files whose isSubmitSucceed is false, so after a partial failure a retry
     * sends just the rest. Example: with one stored picture and one failed video, picList stays
     * empty and videoList holds one item, so the chain goes straight to uploadObject.
     */
    private void upload() {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSubmitSucceed()) {
                if (list.get(i).isVideo()) {
                    videoList.add(list.get(i));
                } else {
                    picList.add(list.get(i));
                }
            }
        }
        // Pictures go first. Their completion handler starts the videos, so the order is always
        // pictures, then videos, then the submit.
        if (picList.size() > 0) {
            startUploadPics();
        } else if (videoList.size() > 0) {
            uploadObject(videoList);
        } else {
            this.sendSubmitReq();
        }
    }

    /**
     * getBestPicNode calls uploadPic itself after caching the node, so either branch ends in the
     * same picture upload.
     */
    private void startUploadPics() {
        if (bestPicNodeBean != null) {
            uploadPic(picList);
        } else {
            getBestPicNode();
        }
    }

    /**
     * 获取client token后请求ak sk
     */
    private void sendGetAkSkReq() {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                // requestClientToken runs on a new thread. Its result is handed to getAkSk on that
                // same thread, and getAkSk's own request switches to the main thread for its
                // callbacks.
                String clientToken = HiCoreServerClient.getInstance()
                        .requestClientToken(false, true);
                emitter.onSuccess(clientToken);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) throws Exception {
                        getAkSk(token);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    // This error can arrive off the main thread, so the view is updated through
                    // runOnUiThread.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.dismissLoading();
                                ToastUtil.showToast(activity, activity.getString(
                                        R.string.pbg_message_net_or_server_error));

                            }
                        });

                    }
                }));
    }

    /**
     * 获取ak sk
     */
    private void getAkSk(String token) {
        // Exchanges the client token for the Ak and Sk values, decodes both from Base64 into
        // HmacUtil's static fields, and then continues with the pool lookup.
        RetrofitHelper.createJsonApi(Apiservice.class)
                .getAkSk(token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AkSkBean>(new BaseHttpCallback<AkSkBean>() {
                    @Override
                    public void onSuccess(AkSkBean bean) {
                        try {
                            // Both values must decode before getPoolList runs. Any exception, such
                            // as a null field, ends the report with the signing error toast, and
                            // the pool lookup never starts.
                            HmacUtil.AccessKey = new String(Base64.decode(bean.getAk().getBytes("UTF-8"), Base64.NO_WRAP));
                            HmacUtil.SecretKey = new String(Base64.decode(bean.getSk().getBytes("UTF-8"), Base64.NO_WRAP));
                            getPoolList();
                        } catch (Exception e) {
                            mView.dismissLoading();
                            mView.showToast("获取签名失败");
                        }

                    }
                    @Override
                    public void onFail(String code, String msg) {
                        // A failed key request ends the chain; nothing is retried automatically.
                        mView.dismissLoading();
                        mView.showToast(msg);
                    }

                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onFinish() {

                    }

                }));
    }


    /**
     * 获取存储池列表
     */
    private void getPoolList() {
        // Both pools are cleared so that dealPool picks them fresh from this response. The cached
        // picture node is kept.
        picPooBean = null;
        videoPooBean = null;
        ReqHeader headers = new ReqHeader();
        headers.setHost(BaseServer.SERVER_IP + ":6011");
        headers.setConnection("close");
        headers.setContent_type("text/json");
        headers.setDate(DateUtils.getGmtTime());
        String path = "/HikCStor/PoolInfoList";
        // The date passed to the signer is the same value stored in the Date header, so the signed
        // value and the sent header match.
        String authorization = HmacUtil.getAuthorization("GET", "", "text/json", headers.getDate(), path);
        headers.setAuthorization(authorization);
        RetrofitHelper.createAswJsonApi(Apiservice.class)
                .getPoolList(headers.toMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseCommonObserver<PoolInfoList>(new BaseHttpCallback<PoolInfoList>() {
                    @Override
                    public void onSuccess(PoolInfoList t) {
                        dealPool(t);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        mView.dismissLoading();
                        mView.showToast(msg);
                    }

                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onFinish() {

                    }

                }));
    }

    /**
     * Picks the first type "0" pool and the first type "4" pool whose free size parses above 10,
     * in list order; the null checks make later matches ignored. Both pools are required even when
     * the report holds only pictures or only videos. Example: pools ("0", free "5"), ("0", "20"),
     * ("4", "11") select the second and the third.
     */
    private void dealPool(PoolInfoList poolInfoList) {
        // A pool count of zero stops the report before the list is read. Integer.parseInt throws
        // NumberFormatException on a non-numeric count.
        if (Integer.parseInt(poolInfoList.getPoolInfo().getPoolCount()) == 0) {
            mView.dismissLoading();
            mView.showToast("无可用的存储资源池,请联系管理员");
            return;
        }
        for (int i = 0; i < poolInfoList.getPoolInfo().getList().size(); i++) {
            PoolInfoList.PoolInfoBean.ListBean poolInfo = poolInfoList.getPoolInfo().getList().get(i);
            if ("0".equals(poolInfo.getPoolType()) && Double.parseDouble(poolInfo.getFreeSize()) > 10 && picPooBean == null) {
                picPooBean = poolInfo;
            } else if ("4".equals(poolInfo.getPoolType()) && Double.parseDouble(poolInfo.getFreeSize()) > 10 && videoPooBean == null) {
                videoPooBean = poolInfo;
            }
        }
        if (picPooBean == null) {
            mView.dismissLoading();
            mView.showToast("没有可用的图片资源池,请联系管理员");
            return;
        }
        if (videoPooBean == null) {
            mView.dismissLoading();
            mView.showToast("没有可用的视频资源池,请联系管理员");
            return;
        }
        upload();
    }

    /**
     * 存储图片
     */
    private void uploadPic(List<Photo> pics) {
        Observable.just(pics)
                .flatMap(new Function<List<Photo>, ObservableSource<Photo>>() {
                    @Override
                    public ObservableSource<Photo> apply(List<Photo> photos) throws Exception {
                        return Observable.fromIterable(photos);
                    }
                })
                .flatMap(new Function<Photo, ObservableSource<Photo>>() {
                    @Override
                    public ObservableSource<Photo> apply(Photo photo) throws Exception {
                        String serverPath = new FileUploadUtil().writePic(photo.getPath(), "image/jpeg", DeviceUtil.getIMEI(activity)
                                , picPooBean.getPoolId(), bestPicNodeBean);
                        // An empty or null path from writePic counts as a failed picture.
                        if (!TextUtils.isEmpty(serverPath)) {
                            photo.setServerPath(serverPath);
                            photo.setSubmitSucceed(true);
                        } else {
                            photo.setServerPath(null);
                            photo.setSubmitSucceed(false);
                        }
                        return Observable.just(photo);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Photo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mUploadDisposable.add(d);
                    }

                    @Override
                    public void onNext(Photo photo) {
                        // Runs on the main thread, once per picture, in list order. Only a stored
                        // picture adds its path.
                        if (photo.isSubmitSucceed()) {
                            picUrl += photo.getServerPath() + ";";
                        }
                        // The view is told about every picture, stored or not, and the Photo
                        // carries the matching flag.
                        mView.uploadSuccess(photo);
                    }

                    // Reached when writePic or the pipeline throws. The remaining pictures are not
                    // written, and onComplete does not run.
                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoading();
                        mView.uploadFailed(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // A picture that failed stops the report here; submitting again resends
                        // only the files not stored yet.
                        for (Photo photo : picList) {
                            if (!photo.isSubmitSucceed()) {
                                mView.uploadFailed(photo.getPath());
                                return;
                            }
                        }
                        if (videoList.size() > 0) {
                            uploadObject(videoList);
                        } else {
                            sendSubmitReq();
                        }
                    }
                });
    }

    /**
     * 获取图片最优节点
     */
    private void getBestPicNode() {
        // The signed path spells out the same SerialID, PoolID and Replication values that are
        // passed as query parameters to getBestNode, so both must change together.
        String path = "/HikCStor/BestNode?SerialID=" + DeviceUtil.getIMEI(activity) + "&PoolID=" + picPooBean.getPoolId() + "&Replication=0";
        ReqHeader headers = new ReqHeader();
        headers.setHost(BaseServer.SERVER_IP + ":6011");
        headers.setConnection("close");
        headers.setContent_type("text/json");
        headers.setDate(DateUtils.getGmtTime());
        String authorization = HmacUtil.getAuthorization("GET", "", "text/json", headers.getDate(), path);
        headers.setAuthorization(authorization);
        RetrofitHelper.createAswJsonApi(Apiservice.class)
                .getBestNode(headers.toMap(), DeviceUtil.getIMEI(activity), picPooBean.getPoolId(), "0")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BestNodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BestNodeBean bestNode) {
                        try {
                            // The node is cached before the upload starts, so a later retry skips
                            // this request.
                            bestPicNodeBean = bestNode;
                            uploadPic(picList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            mView.dismissLoading();
                            // The error body is parsed only for HTTP errors. Any other error fails
                            // the cast and a generic network error message is shown.
                            ResponseBody errBody = ((HttpException) e).response().errorBody();
                            errBody.toString();
                            ErrorBean errorBean = new Gson().fromJson(errBody.string(), ErrorBean.class);
                            ToastUtil.showToast(activity, errorBean.getMessage());
                        } catch (Exception e1) {
                            ToastUtil.showToast(activity, activity.getString(
                                    R.string.pbg_message_net_or_server_error));
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 上传视频
     */
    private void uploadObject(List<Photo> files) {
        Observable.just(files)
                .flatMap(new Function<List<Photo>, ObservableSource<Photo>>() {
                    @Override
                    public ObservableSource<Photo> apply(List<Photo> photos) throws Exception {
                        return Observable.fromIterable(photos);
                    }
                })
                .flatMap(new Function<Photo, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(Photo photo) throws Exception {
                        return getBestObjectNode(photo)
                                .map(new Function<BestNodeXml, Map<String, Object>>() {
                                    @Override
                                    public Map<String, Object> apply(BestNodeXml bestNodeXml) {
                                        // The map carries both values into the next step, so the
                                        // keys "photo" and "bestNodeXml" must match the reads
                                        // below.
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("photo", photo);
                                        params.put("bestNodeXml", bestNodeXml);
                                        return params;
                                    }
                                });
                    }
                })
                .flatMap(new Function<Map<String, Object>, ObservableSource<Photo>>() {
                    @Override
                    public ObservableSource<Photo> apply(Map<String, Object> params) throws Exception {
                        Photo photo = (Photo) params.get("photo");
                        BestNodeXml bestNodeXml = (BestNodeXml) params.get("bestNodeXml");
                        String location = bestNodeXml.Location;
                        if (new FileUploadUtil().uploadObject(videoPooBean.getPoolName(), location, photo.getPath())) {
                            photo.setSubmitSucceed(true);
                            // The stored path is "/" + pool name + "/" + file name. For pool "v1"
                            // and "/sdcard/a/clip.mp4" this gives "/v1/clip.mp4".
                            photo.setServerPath("/" + videoPooBean.getPoolName() + "/" + photo.getPath().substring(photo.getPath().lastIndexOf("/") + 1, photo.getPath().length()));
                        } else {
                            // On failure, the server path is left as it was. onNext adds a path
                            // only for a stored video, so that path is not used.
                            photo.setSubmitSucceed(false);
                        }
                        return Observable.just(photo);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Photo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mUploadDisposable.add(d);
                    }

                    @Override
                    public void onNext(Photo photo) {
                        if (photo.isSubmitSucceed()) {
                            videoUrl += photo.getServerPath() + ";";
                        }
                        mView.uploadSuccess(photo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, such as a failed best-node lookup, ends all remaining video
                        // uploads. Only a toast is shown; uploadFailed is not called.
                        mView.dismissLoading();
                        ToastUtil.showToast(activity, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Follows the same rule as for pictures: the first unsent video is
                        // reported, and the submit is skipped.
                        for (Photo photo : videoList) {
                            if (!photo.isSubmitSucceed()) {
                                mView.uploadFailed(photo.getPath());
                                return;
                            }
                        }
                        sendSubmitReq();
                    }
                });
    }

    /**
     * 获取视频最优节点
     */
    private Observable<BestNodeXml> getBestObjectNode(Photo photo) {
        try {
            // Takes the name after the last '/'. When there is no '/', lastIndexOf gives -1 and
            // the whole path is used.
            String videoName = photo.getPath().substring(photo.getPath().lastIndexOf("/") + 1, photo.getPath().length());
            String objectPath = "?bestnode";
            // The pool and file names are URL-decoded before signing. For pool "v1" and file
            // "clip%201.mp4" the signed resource is "/v1/clip 1.mp4?bestnode".
            String fileName = "/" + URLDecoder.decode(videoPooBean.getPoolName(), "UTF-8") + "/" + URLDecoder.decode(videoName, "UTF-8") + objectPath;
            ReqHeader headers = new ReqHeader();
            headers.setHost(BaseServer.SERVER_IP + ":6201");
            headers.setConnection("close");
            headers.setContent_type("text/json");
            headers.setDate(DateUtils.getGmtTime());
            String authorization = HmacUtil.getObjectAuthorization("GET", "", "text/json", headers.getDate(), "", fileName);
            headers.setAuthorization(authorization);
            // The decoded names are also passed to getBestNode, so the request matches the signed
            // resource.
            return RetrofitHelper.createXmlApi(BaseServer.SERVER_IP + ":6201", Apiservice.class)
                    .getBestNode(headers.toMap(), URLDecoder.decode(videoPooBean.getPoolName(), "UTF-8"), URLDecoder.decode(videoName, "UTF-8"));
        } catch (Exception e) {
            return Observable.error(e);
        }


    }


    /**
     * Gets a fresh client token off the main thread and passes it to submitFireAlarm. Every
     * successful route through the upload chain, including an empty file list, ends here.
     */
    private void sendSubmitReq() {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(
                Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) {
                        String clientToken = HiCoreServerClient.getInstance()
                                .requestClientToken(false, true);
                        emitter.onSuccess(clientToken);
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String token) throws Exception {
                                submitFireAlarm(token);
                            }
                        }, new HikErrorConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.dismissLoading();
                                        ToastUtil.showToast(activity, activity.getString(
                                                R.string.pbg_message_net_or_server_error));

                                    }
                                });

                            }
                        })
        );
    }


    /**
     * 提交警情
     */
    private void submitFireAlarm(String token) {
        // Trims only when something was uploaded; an empty string is sent as is. The fields keep
        // their separator, so a submit retried after a failure sends the same paths.
        String pics = picUrl.length() > 0 ? picUrl.substring(0, picUrl.length() - 1) : "";
        // Trims the last separator from the video paths. Example: videoUrl "/v1/a.mp4;/v1/b.mp4;"
        // is sent as "/v1/a.mp4;/v1/b.mp4".
        String videos = videoUrl.length() > 0 ? videoUrl.substring(0, videoUrl.length() - 1) : "";
        // The message is read at submit time, so edits made while files were uploading are
        // included.
        msgInfo = mView.getMsgInfo();
        String userId = SharePrefenceUtil.getValue(activity, "SP_USER_ID", "");
        // Latitude is passed before longitude. The "" + prefix turns a null value into the text
        // "null".
        CreateAlarmDto options = new CreateAlarmDto(mView.getAddressValue(), "" + mView.getLatitudeValue(),
                "" + mView.getLongitudeValue(), pics, userId, videos, msgInfo);
        String json = JsonUtil.serialize(options);
        // The JSON body goes out with the client token obtained in sendSubmitReq.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        RetrofitHelper.createJsonApi(Apiservice.class)
                .submitFireAlarm(token, body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AlarmItemBean>(new BaseHttpCallback<AlarmItemBean>() {
                    @Override
                    public void onSuccess(AlarmItemBean item) {
                        Log.e("success", "ok");
                        mView.showToast(activity.getResources().getString(R.string.pbg_message_fire_submit_success));
                        // uploadComplete is called only here, after the server has accepted the
                        // report.
                        mView.uploadComplete();
                        // A log entry is written on both success and failure. The last argument
                        // records the result.
                        HikBusinessLog.getIns().writePortalLog("消息", "火情上报", "用户",
                                SharePrefenceUtil.getValue(activity, "SP_USER_ID", ""), "火情上报", true);

                    }

                    @Override
                    public void onFail(String code, String msg) {
                        Log.e("msg", msg);
                        mView.dismissLoading();
                        mView.showToast(msg);
                        HikBusinessLog.getIns().writePortalLog("消息", "火情上报", "用户",
                                SharePrefenceUtil.getValue(activity, "SP_USER_ID", ""), "火情上报", false);
                    }

                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onFinish() {

                    }
                }));

    }

    /**
     * Yes stops the upload streams and finishes the activity. No only closes the dialog, and any
     * uploads keep running.
     */
    @Override
    public void cancelSubmit() {
        final CustomAlertDialog logoutDialog = new CustomAlertDialog(activity);
        logoutDialog.setMessage(activity.getResources().getString(R.string.confirm_give_up_submitting_fire));
        logoutDialog.setYesOnclickListener(activity.getResources().getString(R.string.pbg_message_confirm), new CustomAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                logoutDialog.dismiss();
                // clear disposes the picture and video streams while keeping the set usable. The
                // token, key, pool, node and submit requests are not held in this set, so they can
                // still call back.
                mUploadDisposable.clear();
                activity.finish();
            }
        });
        logoutDialog.setNoOnclickListener(activity.getResources().getString(R.string.pbg_message_cancel), new CustomAlertDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }
}
