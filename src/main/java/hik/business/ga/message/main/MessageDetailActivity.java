/*
 * Shows one alarm message passed in the launching intent under "message": its title, time,
 * address, coordinates, reporter and text, a pager of signed picture URLs plus an optional video,
 * and an AMap view with a marker at the alarm's location. onCreate runs initData, initView and
 * initAMap in that order. It then builds the pager at once if HmacUtil already holds access and
 * secret keys, or fetches a client token and the keys first. An unread message is marked read
 * through a second token-then-request chain, and the updated message goes back as the activity
 * result when the user leaves. A location icon toggles between pictures and map; in map mode a
 * bottom sheet lists installed navigation apps and opens each one with a route URI.
 */
package hik.business.ga.message.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AkSkBean;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.bean.EmptyBean;
import hik.business.ga.message.bean.SetReadDto;
import hik.business.ga.message.main.photoview.PictureSlideFragment;
import hik.business.ga.message.network.Apiservice;
import hik.business.ga.message.network.BaseHttpCallback;
import hik.business.ga.message.network.BaseObserver;
import hik.business.ga.message.network.RetrofitHelper;
import hik.business.ga.message.utils.HmacUtil;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.common.isms.corewrapper.HikErrorConsumer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description: 消息详情界面
 */
public class MessageDetailActivity extends AppCompatActivity  implements AMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Package names matched against installed packages in getMapApps and switched on in the bottom
     * sheet's click handler; only the three added in mapsList can ever be offered.
     */
    private static final String MAP_GAO_DE = "com.autonavi.minimap";
    private static final String MAP_BAI_DU = "com.baidu.BaiduMap";
    private static final String MAP_TENG_XUN = "com.tencent.map";
    private static final String MAP_GU_GE = "com.google.android.apps.maps";
    private WechatShareManager shareManager;
    private Context mContext;
    /**
     * Empty until initData copies the message's strings; both must be non-empty before any
     * navigation URI is built or the share text carries real coordinates.
     */
    private String lat = "";
    private String lon = "";
    private AlarmItemBean message;
    private Long time;
    private String address;
    private String picUrls;
    private String videoUrl;
    private MapView mapView;
    private AMap aMap;
    /**
     * Stays null when either coordinate is empty, and initAMap then leaves the camera and marker
     * untouched.
     */
    private LatLonPoint latLonPoint;
    private RelativeLayout layoutMap;
    private ImageView imgLocationCapture;
    private RelativeLayout layoutPic;
    private RelativeLayout layoutPicNone;
    private ViewPager viewPagerPic;
    private ImageView tvZoomOut,tvZoomIn;
    private ImageView imgBack;
    private ImageView imgShare;
    private ImageView imgGuide;
    /**
     * Shared with PicAdapter by reference, so entries appended in dealPic are the pages the pager
     * shows; each map holds a "url" String and an "isVideo" Boolean.
     */
    private ArrayList<HashMap<String,Object>> picList=new ArrayList<>();
    private PicAdapter adapter;
    private TextView tvMessageTime;
    private TextView tvMessageTitle;
    private TextView tvMessageAddress;
    private TextView tvMessageLatLon;
    private LinearLayout layoutMessageContent;
    private LinearLayout layoutAddress;
    /**
     * True while pictures are showing; onClick flips it on each press of the location icon.
     */
    private Boolean isImgLoc=true;
    private BottomSheetDialog mBottomSheetDialog;
    private RecyclerView mRecyclerView;
    private MapAppInfoAdapter mapAppAdapter;
    private ArrayList<MapAppInfo> listMapAppInfos;
    private TextView tvIndicatorPic;
    private TextView mTvPlayback;
    private TextView mTvPreview;
    private TextView mTvReportName;
    private TextView mTvMsgInfo;
    CameraPosition cameraPosition;
    float mapZoom;
    LatLng mapTarget;
    private Marker regeoMarker;
    /**
     * Holds the token and key-fetch subscriptions so onDestroy can dispose them and stop callbacks
     * touching a destroyed activity.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView reads the fields initData fills, and initAMap needs mapView,
        // which initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        mContext = this;
        shareManager = WechatShareManager.getInstance(mContext);
        initData();
        initView(savedInstanceState);
        initAMap();

        // The keys are static in HmacUtil, so a later instance skips the fetch once any instance
        // has decoded them; dealPic must wait for them because every picture URL is signed with
        // them.
        if (!TextUtils.isEmpty(HmacUtil.AccessKey) && !TextUtils.isEmpty(HmacUtil.SecretKey)) {
            dealPic();
        } else {
            // Cancelled in getAkSk's success or failure callback, or in the token error handler.
            ISMSLoadingUtil.show(this);
            //获取ak\sk
            sendGetAkSkReq();
        }
    }

    /**
     * Gets a client token on a new thread, then passes it to getAkSk. No observeOn is applied, so
     * the callbacks run on the emitting thread; that is why the error path posts its UI work with
     * runOnUiThread.
     */
    private void sendGetAkSkReq() {
        Disposable disposable = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> singleEmitter) {
                String appToken = HiCoreServerClient.getInstance().requestClientToken(false, true);
                singleEmitter.onSuccess(appToken);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // getAkSk sets its own schedulers, so its result is delivered on the main
                        // thread whatever thread this runs on.
                        getAkSk(s);
                    }
                }, new HikErrorConsumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ISMSLoadingUtil.cancel();
                                ToastUtil.showToast(MessageDetailActivity.this, getString(R.string.pbg_message_net_or_server_error));
                            }
                        });
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Asks the server for the access and secret keys with the given token and, on success, decodes
     * them into HmacUtil and builds the picture pager.
     */
    private void getAkSk(String accessToken) {


        RetrofitHelper.createJsonApi(Apiservice.class)
                .getAkSk(accessToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AkSkBean>(new BaseHttpCallback<AkSkBean>() {

                    @Override
                    public void onStart(Disposable d) {
                        // Storing the request's disposable lets onDestroy cancel it mid-flight.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(AkSkBean akSkBean) {
                        ISMSLoadingUtil.cancel();
                        try {
                            // Both keys arrive Base64-encoded; the decoded bytes become Strings in
                            // the platform default charset. Any exception here, for example a null
                            // field or malformed Base64, shows the signature-failure toast and
                            // leaves the pager empty.
                            HmacUtil.AccessKey = new String(Base64.decode(akSkBean.getAk().getBytes("UTF-8"), Base64.NO_WRAP));
                            HmacUtil.SecretKey = new String(Base64.decode(akSkBean.getSk().getBytes("UTF-8"), Base64.NO_WRAP));
                            dealPic();
                        } catch (Exception e) {
                            ToastUtil.showToast(MessageDetailActivity.this,getResources().getString((R.string.pbg_message_get_signature_fail)));

                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ISMSLoadingUtil.cancel();
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {

                    }
                }));

    }

    /**
     * Binds the message fields to views and wires clicks; it relies on message, time, address,
     * lat, lon, picUrls and videoUrl already being set by initData.
     */
    private void initView(Bundle savedInstanceState) {
        tvMessageTitle=(TextView)findViewById(R.id.tv_message_title);
        tvMessageTitle.setText(message.getEvent_name());
        tvMessageTime=(TextView)findViewById(R.id.tv_message_time);

        // A null time fails when unboxed to long; the catch absorbs that or any formatting error,
        // and the time view keeps its layout text.
        try {
            tvMessageTime.setText(getTimeToShow(time));
        } catch (Exception e) {}
        tvMessageAddress=(TextView)findViewById(R.id.tv_message_address);

        layoutAddress=(LinearLayout)findViewById(R.id.layout_message_address);

        if(TextUtils.isEmpty(address)){
            tvMessageAddress.setText(getString(R.string.pbg_message_location_unknown));
        }else{
            tvMessageAddress.setText(address);
        }

        tvMessageLatLon=(TextView)findViewById(R.id.tv_message_longitude_latitude);
        // Shown only when both coordinates exist, longitude first with six decimals, e.g. lon
        // "120.1" and lat "30" become "120.100000, 30.000000".
        if(TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)){
            tvMessageLatLon.setText(getApplicationContext().getResources().getString(R.string.pbg_message_location_unknown));
        }else {
            tvMessageLatLon.setText(String.format("%.6f",  Double.parseDouble(lon))+", "+ String.format("%.6f",Double.parseDouble(lat)));
        }

        layoutMap=(RelativeLayout)findViewById(R.id.layout_map);
        imgLocationCapture=(ImageView)findViewById(R.id.img_location_capture);
        imgLocationCapture.setOnClickListener(this);
        mapView=(MapView)findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before initAMap calls getMap.
        mapView.onCreate(savedInstanceState);

        imgBack=(ImageView)findViewById(R.id.img_message_back);
        imgBack.setOnClickListener(this);
        imgShare=(ImageView)findViewById(R.id.img_message_share);
        imgShare.setOnClickListener(this);
        imgGuide=(ImageView)findViewById(R.id.img_message_guide);
        // The guide icon stays hidden and disabled until onClick switches to map mode.
        imgGuide.setVisibility(View.INVISIBLE);
        imgGuide.setEnabled(false);
        imgGuide.setOnClickListener(this);
        mTvMsgInfo =(TextView) findViewById(R.id.tv_message_info);
        mTvReportName =(TextView) findViewById(R.id.tv_uploader);

        mTvReportName.setText(message.getReport_name());
        mTvMsgInfo.setText(message.getMsg_info());
        layoutMessageContent=(LinearLayout)findViewById(R.id.layout_message_content);
        // Without a camera id the whole preview and playback section is hidden and neither
        // listener is attached; preview passes type 0 and playback type 1 to goToVideoAct.
        if (TextUtils.isEmpty(message.getCamera_id())) {
            layoutMessageContent.setVisibility(View.GONE);
        } else {
        mTvPreview =(TextView) findViewById(R.id.tv_message_preview);
        mTvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToVideoAct(0);
            }
        });
        mTvPlayback =(TextView) findViewById(R.id.tv_message_playback);
        mTvPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToVideoAct(1);
            }
        });}

        layoutPic=(RelativeLayout)findViewById(R.id.layout_alarm_pic);
        layoutPicNone=(RelativeLayout)findViewById(R.id.layout_alarm_pic_none);
        // The pager area shows if either pictures or a video exist; otherwise the placeholder
        // shows. onClick repeats this rule when returning from the map.
        if(TextUtils.isEmpty(picUrls) && TextUtils.isEmpty(videoUrl)){
            layoutPic.setVisibility(View.GONE);
            layoutPicNone.setVisibility(View.VISIBLE);
        }else{
            layoutPic.setVisibility(View.VISIBLE);
            layoutPicNone.setVisibility(View.GONE);
        }
        viewPagerPic=(ViewPager)findViewById(R.id.viewpager_alarm_pic);
        tvIndicatorPic=(TextView)findViewById(R.id.tv_indicator_alarm_pic);
        tvIndicatorPic.setTextColor(getResources().getColor(R.color.black));
        viewPagerPic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Builds the page counter from the scrolled position, e.g. position 1 with three
                // entries shows "2/3".
                tvIndicatorPic.setText(String.valueOf(i%picList.size()+1)+"/"+picList.size());
            }

            @Override
            public void onPageSelected(int page) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tvZoomOut =(ImageView)findViewById(R.id.iv_zoom_out);
        tvZoomIn =(ImageView)findViewById(R.id.iv_zoom_in);
        setMapZoomClick();
    }

    /**
     * Each handler reads the current camera into the shared cameraPosition, mapZoom and mapTarget
     * fields, then animates one zoom level out or in around the same centre, e.g. zoom 15 becomes
     * 14 or 16.
     */
    private void setMapZoomClick() {
        tvZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraPosition = aMap.getCameraPosition();
                mapZoom = cameraPosition.zoom;
                mapTarget = cameraPosition.target;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTarget, --mapZoom));
            }
        });

        tvZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraPosition = aMap.getCameraPosition();
                mapZoom = cameraPosition.zoom;
                mapTarget = cameraPosition.target;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTarget, ++mapZoom));
            }
        });
    }

    /**
     * Starts VideoActivity with the camera id and the given type; it checks the camera id again
     * and shows a toast instead when there is none.
     */
    private void goToVideoAct(int type) {
        if (TextUtils.isEmpty(message.getCamera_id())) {
            ToastUtil.showToast(this,getApplicationContext().getResources().getString(R.string.pbg_message_with_no_correlative_device));
        } else {
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("type",type);
            intent.putExtra("camera_id",message.getCamera_id());
            startActivity(intent);
        }
    }

    /**
     * Only the first call fetches the map and adds the marker, anchored at its centre. Built-in
     * zoom controls are turned off because the tvZoomOut and tvZoomIn icons drive zoom. With a
     * location, the camera moves to zoom 15 and the marker is placed there.
     */
    private void initAMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));
            aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        if (latLonPoint != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(latLonPoint), 15f));
            regeoMarker.setPosition(convertToLatLng(latLonPoint));
        }
    }

    /**
     * The "message" extra must be present; a null cast result would fail on the first getter.
     * Non-empty coordinates must parse as doubles, or parseDouble throws during onCreate.
     */
    private void initData() {
        message = (AlarmItemBean) getIntent().getSerializableExtra("message");
        lat=message.getLatitude();
        lon=message.getLongitude();

        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon));
        }

        address=message.getAddress();
        time=message.getCreate_time();
        picUrls=message.getPic_urls();
        videoUrl=message.getVideo_url();

        // Only unread messages (is_read 0) trigger the mark-read chain; it runs in parallel with
        // the rest of onCreate.
        if(message.getIs_read()==0){
            sendAlarmReadReq(message.getAlarm_id());
        }
    }

    /**
     * Turns picUrls and videoUrl into pager entries, pictures first and the video last. For
     * example, "a;b" yields two signed picture URLs, while a value without ";" yields one. The
     * video path is the server address, a fixed port and videoUrl joined as is, with no signature.
     * It must run after initView, since it sets the adapter on viewPagerPic.
     */
    private void dealPic() {

        if(!TextUtils.isEmpty(picUrls)) {
            if (picUrls.contains(";")) {
                String[] strArray = picUrls.split(";");
                for (String str : strArray) {
                    HashMap<String, Object> picMap = new HashMap<>();
                    String url = generatePersonFaceUrl(str);
                    picMap.put("url", url);
                    picMap.put("isVideo", false);
                    picList.add(picMap);
                }
            } else {
                HashMap<String, Object> picMap = new HashMap<>();
                String url = generatePersonFaceUrl(picUrls);
                picMap.put("url", url);
                picMap.put("isVideo", false);
                picList.add(picMap);
            }
        }

        if(!TextUtils.isEmpty(videoUrl)) {
            HashMap<String, Object> picMap = new HashMap<>();
            String videoPath = BaseServer.SERVER_IP + ":6201" + videoUrl;
            picMap.put("url", videoPath);
            picMap.put("isVideo", true);
            picList.add(picMap);
        }

        adapter = new PicAdapter(getSupportFragmentManager(), picList);
        viewPagerPic.setAdapter(adapter);
        viewPagerPic.setCurrentItem(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Signs "/pic?" plus the given query with HmacUtil and appends the key id, expiry and
     * signature as query parameters. The expiry is the current time in seconds plus 600; e.g.
     * currentTimeMillis 5,000,999 gives "5600". The signature and URL both use the same path, so
     * they must stay in step.
     */
    public String generatePersonFaceUrl(String imageJson) {
        String path = "/pic?" + imageJson;

        String date = String.valueOf(System.currentTimeMillis() / 1000 + 600);
        String signture = HmacUtil.getSignture("GET", "", "", date, path);
        String url = "http://" + BaseServer.SERVER_IP + ":6120" + path;
        StringBuilder builder = new StringBuilder(url);
        builder.append("&AccessKeyId=");
        builder.append(HmacUtil.AccessKey);
        builder.append("&Expires=");
        builder.append(date);
        builder.append("&Signature=");
        builder.append(signture);
        return builder.toString();
    }

    /**
     * 设置消息已读
     */
    private void sendAlarmReadReq(final String alarmId) {
        CompositeDisposable mCompositeDisposable = new CompositeDisposable();
        // Fetches a client token on a new thread and calls setAlarmRead on the main thread, so the
        // error toast can touch the UI directly.
        final Disposable disposable = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> singleEmitter) {
                String appToken = HiCoreServerClient.getInstance().requestClientToken(false, true);
                singleEmitter.onSuccess(appToken);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        setAlarmRead(s, alarmId);
                    }
                }, new HikErrorConsumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ISMSLoadingUtil.cancel();
                        ToastUtil.showToast(MessageDetailActivity.this, getString(R.string.pbg_message_net_or_server_error));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Posts a JSON SetReadDto pairing the stored "SP_USER_ID" value (empty if unset) with the
     * alarm id.
     */
    private void setAlarmRead(String accessToken, String alarmId) {
        String userId = SharePrefenceUtil.getValue(this, "SP_USER_ID", "");
        String param = JsonUtil.serialize(new SetReadDto(userId, alarmId));
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(JSON, param);
        RetrofitHelper.createJsonApi(Apiservice.class)
                .setAlarmRead(accessToken, body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EmptyBean>(new BaseHttpCallback<EmptyBean>() {

                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        Log.e("success", "ok");
                        // Updates the same message object that returnAlarmReadState hands back, so
                        // the caller sees is_read 1 only if this reply arrives before the user
                        // leaves.
                        message.setIs_read(1);

                    }

                    @Override
                    public void onFail(String code, String msg) {
                        Log.e("msg", msg);
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                }));

    }

    /**
     * Builds one PictureSlideFragment per picList entry; the "url" and "isVideo" keys must match
     * those written in dealPic.
     */
    private class PicAdapter extends FragmentStatePagerAdapter {
        private ArrayList<HashMap<String,Object>> mPicList;

        public PicAdapter(FragmentManager fm,ArrayList<HashMap<String,Object>> picList) {
            super(fm);
            mPicList=picList;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount equals the list size, so positions are below it and the modulo leaves them
            // unchanged.
            HashMap<String,Object> hashMap=mPicList.get(position%mPicList.size());
            return PictureSlideFragment.newInstance(
                    (String)hashMap.get("url"), (boolean) hashMap.get("isVideo"),false);
        }

        @Override
        public int getCount() {
            return mPicList.size();
        }
    }

    /**
     * Builds the share text line by line: the event name always, the address line only when an
     * address exists, and the coordinate line always, longitude first, even when empty. For
     * example: "<fire_name>：Smoke\n<fire_lon_lat>：120.1, 30".
     */
    private String getShareTxt() {
        StringBuilder shareTxt = new StringBuilder();
        shareTxt.append(getApplicationContext().getResources().getString(R.string.pbg_message_fire_name));
        shareTxt.append("：");
        shareTxt.append(message.getEvent_name());

        if (!TextUtils.isEmpty(address)) {
            shareTxt.append("\n");
            shareTxt.append(getApplicationContext().getResources().getString(R.string.pbg_message_fire_address));
            shareTxt.append("：");
            shareTxt.append(address);
        }

        shareTxt.append("\n");
        shareTxt.append(getApplicationContext().getResources().getString(R.string.pbg_message_fire_lon_lat));
        shareTxt.append("：");
        shareTxt.append(lon);
        shareTxt.append(", ");
        shareTxt.append(lat);

        return shareTxt.toString();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.img_location_capture) {
                // Switching to the map hides both picture layouts and the pager, swaps the icon
                // and enables the guide. Switching back reverses this and chooses between pager
                // and placeholder by the same rule as initView.
                if(isImgLoc){
                    layoutMap.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);
                    layoutPic.setVisibility(View.INVISIBLE);
                    layoutPicNone.setVisibility(View.INVISIBLE);
                    viewPagerPic.setVisibility(View.GONE );

                    imgLocationCapture.setImageDrawable(getResources().getDrawable(R.drawable.icon_message_capture));
                    imgGuide.setVisibility(View.VISIBLE);
                    imgGuide.setEnabled(true);
                }else{
                    layoutMap.setVisibility(View.INVISIBLE);
                    mapView.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(picUrls) && TextUtils.isEmpty(videoUrl)){
                        layoutPicNone.setVisibility(View.VISIBLE);
                    }else{
                        layoutPic.setVisibility(View.VISIBLE);
                    }

                    viewPagerPic.setVisibility(View.VISIBLE );
                    viewPagerPic.setActivated(true);

                    imgLocationCapture.setImageDrawable(getResources().getDrawable(R.drawable.icon_message_location));
                    imgGuide.setVisibility(View.INVISIBLE);
                    imgGuide.setEnabled(false);
                }

                isImgLoc=!isImgLoc;
        } else if (id == R.id.img_message_back) {
                returnAlarmReadState();
        } else if (id == R.id.img_message_share) {
               shareToWeChat();
        } else if (id == R.id.img_message_guide) {
                initMapGuide();
        }
    }

    /**
     * Returns the message, with any is_read update, as "alarmDetailData" under RESULT_OK, then
     * finishes; both the back icon and the back key end here.
     */
    private void returnAlarmReadState() {
        Intent intent = new Intent();
        intent.putExtra("alarmDetailData",message);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void gotoGuide() {
        // Builds a plain geo URI, latitude first, e.g. "geo:30.5,114.3". If no app can handle it,
        // the exception is caught and a toast shown.
        Uri uri = Uri.parse("geo:" + lat +","+ lon);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try{
            startActivity(i);
        }catch (Exception e){
           e.printStackTrace();
            ToastUtil.showToast(this, getApplicationContext().getResources().getString(R.string.pbg_message_with_no_guide_app));
        }
    }

    /**
     * Re-scans the installed map apps on each press; with none found, it shows a toast and opens
     * no dialog.
     */
    private void initMapGuide() {
        listMapAppInfos = getMapApps(mContext);
        if (listMapAppInfos.size() == 0) {
            ToastUtil.showToast(this, getApplicationContext().getResources().getString(R.string.pbg_message_with_no_guide_app));
            return;
        }

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        initBottomDialog(mBottomSheetDialog);
        mBottomSheetDialog.show();
    }


    private void initBottomDialog(Dialog dialog) {
        // Lays out the found apps four per row. A tap opens the matching navigation URI and closes
        // the sheet; a long press opens the system app-details screen for that package.
        mapAppAdapter = new MapAppInfoAdapter(this, listMapAppInfos);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.list_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(mapAppAdapter);
        mapAppAdapter.setOnItemClickListener(new MapAppInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MapAppInfo mapAppInfo, View view, int i) {
               // Without both coordinates no URI is built and the sheet closes. Otherwise the
               // switch has cases only for the three listed packages.
               if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)){
                    ToastUtil.showToast(MessageDetailActivity.this,getApplicationContext().getResources().getString(R.string.pbg_message_lon_lat_null));
                    mBottomSheetDialog.dismiss();
                } else{
 // 有纬度和经度的情况


                switch (mapAppInfo.getPkgName()) {
                    case MAP_GAO_DE:
                        guideInGaode();
                        break;

                    case MAP_BAI_DU:
                        guideInBaidu();
                        break;

                    case MAP_TENG_XUN:
                        guideInTengxun();
                        break;
                   }
                }
            }

            @Override
            public void onItemLongClick(MapAppInfo mapAppInfo, View view, int i) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + mapAppInfo.getPkgName()));
                startActivity(intent);
            }

            private void guideInGaode() {

                    invokeGaodeNav(mContext, lat, lon,"");
                mBottomSheetDialog.dismiss();
            }

        /**
         * 打开高德地图应用APP
         * @param context
         */
        private void invokeGaodeNav(Context context, String lat, String lon, String sourceApplication){
            StringBuffer stringBuffer  = new StringBuffer("amapuri://");
            //导航路线规划
            stringBuffer.append("route/plan/?");
            //终点经纬度
            stringBuffer.append("dlat=").append(lat);
            stringBuffer.append("&dlon=").append(lon);
            stringBuffer.append("&dev=").append(0);
            stringBuffer.append("&t=0");
            //终点名称
            if(!TextUtils.isEmpty(sourceApplication)) {
                stringBuffer.append("&dname=");
                stringBuffer.append(sourceApplication);
            }else{
                stringBuffer.append("&dname=");
                stringBuffer.append(getResources().getString(R.string.b_ga_message_destination ));
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            context.startActivity(intent);
        }

            private void guideInBaidu() {
                invokeBaiduNav(mContext,lat,lon,"");
                mBottomSheetDialog.dismiss();
            }
        /**
         * 打开百度地图应用APP
         * @param context
         */
        private void invokeBaiduNav(Context context, String lat, String lon, String sourceApplication) {
            // parseDouble here relies on the non-empty check made before the switch.
            double bd_lon;
            double bd_lat;
            double dlon=Double.parseDouble(lon);
            double dlat=Double.parseDouble(lat);
                // 3000 * PI / 180, used by the BD-09 coordinate conversion
                final double bd_encrypt_x_pi = 52.35987755982988;

                // Shifts the point in polar form: the radius gains a small sine term and the angle
                // a small cosine term, then fixed offsets are added after returning to x and y.
                // For example, lon 0 and lat 0 give radius 0 and an angle of 0.000003, so the
                // result is lon 0.0065 and lat 0.006.
                double z = Math.sqrt(dlon * dlon + dlat* dlat) + 0.00002 * Math.sin(dlat * bd_encrypt_x_pi);
                double theta = Math.atan2(dlat, dlon) + 0.000003 * Math.cos(dlon * bd_encrypt_x_pi);
                bd_lon= z * Math.cos(theta) + 0.0065;
                bd_lat = z * Math.sin(theta) + 0.006;


            // Unlike the other two apps, this URI uses the converted values, latitude first, then
            // "|name:" with the destination string, in driving mode.
            StringBuffer stringBuffer  = new StringBuffer("baidumap://map/");
            stringBuffer.append("direction?");
            stringBuffer.append("destination=latlng:");
            stringBuffer.append(bd_lat).append(",");
            stringBuffer.append(bd_lon).append("|");
            stringBuffer.append("name:");
            stringBuffer.append(getResources().getString(R.string.b_ga_message_destination ));
            stringBuffer.append("&mode=driving");

            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            context.startActivity(intent);
        }

            private void guideInTengxun() {
                invokeTengxunNav(mContext,lat,lon,"");
                mBottomSheetDialog.dismiss();
            }

        public void invokeTengxunNav(Context context, String lat, String lon, String sourceApplication) {
        // Passes the raw latitude and longitude with coord_type GPS, a drive route type, the app
        // name as referer, and the destination string when sourceApplication is empty.
        StringBuffer stringBuffer  = new StringBuffer("qqmap://map/");
        //导航路线规划
        stringBuffer.append("routeplan?");
        stringBuffer.append("type=");
        stringBuffer.append("drive");
        stringBuffer.append("&tocoord=");
        stringBuffer.append(lat);
        stringBuffer.append(",");
        stringBuffer.append(lon);
        stringBuffer.append("&referer=");
        stringBuffer.append(getResources().getString(R.string.b_ga_message_app_name));
        stringBuffer.append("&coord_type=");
        stringBuffer.append("GPS");
        //终点名称
        if(!TextUtils.isEmpty(sourceApplication)) {
            stringBuffer.append("&to=");
            stringBuffer.append(sourceApplication);
        }else{
            stringBuffer.append("&to=");
            stringBuffer.append(getResources().getString(R.string.b_ga_message_destination ));
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

        });
    }


    /**
     * Walks every installed package and keeps those whose name matches one in mapsList, loading
     * each app's label and icon. The result follows the package manager's order, not mapsList's.
     * The names differ, so each package matches at most once.
     */
    private ArrayList<MapAppInfo> getMapApps(Context context) {

        ArrayList<MapAppInfo> mapAppInfos = new ArrayList<>();

        List<String> allMapList = mapsList();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infoLists = pm.getInstalledPackages(0);
        for (PackageInfo info : infoLists) {
            for (int i=0;i<allMapList.size();i++) {
                if (info.packageName.equals(allMapList.get(i))) {
                    MapAppInfo mapAppInfo = new MapAppInfo();
                    mapAppInfo.setPkgName(info.applicationInfo.packageName);
                    mapAppInfo.setAppName(info.applicationInfo.loadLabel(pm).toString());
                    mapAppInfo.setAppIcon(info.applicationInfo.loadIcon(pm));
                    mapAppInfos.add(mapAppInfo);
                }
            }
        }
        return mapAppInfos;
    }

    /**
     * 地图APP列表
     * @return
     */
    public List<String> mapsList(){
          List<String> mapList = new ArrayList<String>();
          mapList.add(MAP_GAO_DE);
          mapList.add(MAP_BAI_DU);
          mapList.add(MAP_TENG_XUN);
        return mapList;
    }

    /**
     * 分享消息到微信
     */
    private void shareToWeChat() {

        // Without the chat app installed, only a toast is shown.
        if(!WechatShareManager.isWeChatAppInstalled(this)){
            ToastUtil.showToast(this, getApplicationContext().getResources().getString(R.string.pbg_message_with_no_wechat));
        }else{
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // The check runs on its own thread for up to 3000 ms. The share below is sent
                // without waiting for it; the toast is only a warning.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReachable()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(MessageDetailActivity.this, "无法连接到微信，请检查网络");
                                }
                            });
                        }
                    }
                }).start();
                // The share goes out with the text from getShareTxt at once, without waiting for
                // the reachability thread above.
                WechatShareManager.ShareContentText shareContentText=(WechatShareManager.ShareContentText)shareManager.getShareContentText(getShareTxt());
                shareManager.shareByWebchat(shareContentText,0);
            }

    }

    private LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 检查网络是否正常
     * @return
     */
    private boolean isReachable() {
        // Resolves the host and probes it with a 3000 ms timeout; any exception, including a
        // failed lookup, yields false. It blocks for that long, so it runs on the worker thread in
        // shareToWeChat.
        boolean flag = false;
        try {
            InetAddress inetAddress =InetAddress.getByName("mp.weixin.qq.com");
            flag=inetAddress.isReachable(3000);
        } catch (Exception e) {
            e.printStackTrace();
            flag=false;
        }
        return flag;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed by this listener, so the map's own marker
        // handling still runs.
        marker.showInfoWindow();
        return false;
    }

    /**
     * The MapView must receive each lifecycle call: onResume, onPause, onSaveInstanceState and
     * onDestroy are forwarded here, matching the onCreate forwarded in initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending token and key callbacks from reaching views after
        // destruction.
        mCompositeDisposable.dispose();
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it sends the result through returnAlarmReadState instead of
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnAlarmReadState();
            return true;
        }
            return super.onKeyDown(keyCode, event);

    }

    private String getTimeToShow(long time){
        // Passes the epoch value as its decimal string to DateUtil, which returns the displayed
        // text.
        return DateUtil.myGetSpecialDate(this,time + "");

    }

}
