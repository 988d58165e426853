/*
 * Lets the user report a fire: they choose a location on an AMap map (GPS fix, dragging the map, a
 * POI search, or a region plus typed detail), attach up to three photos or videos, type a
 * description, and hand the upload to FireSubmitPresenter. The location lives in shared fields
 * (fireGpsAddress, fireCity, latitudeToSubmit, longitudeToSubmit) that the location fix, reverse
 * geocoding after a drag, POI and region results and forward geocoding all overwrite, so the last
 * writer decides what is sent. The upload button runs getAddress, which either calls the presenter
 * at once or geocodes the typed address first and uploads from onGeocodeSearched. The presenter
 * reads the values back through the FireSubmitContract.View getters and reports through
 * uploadSuccess, uploadFailed and uploadComplete.
 */
package hik.business.ga.message.main.alarm_upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.clearedittext.ClearEditText;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.MessageEvent;
import hik.business.ga.common.widgets.dialog.CustomAlertDialog;
import hik.business.ga.message.main.GpsPoiSearchActivity;
import hik.business.ga.message.main.RegionSelectActivity;
import hik.business.ga.message.main.photoselect.PhotoSelectActivity;
import hik.business.ga.message.main.photoselect.bean.Photo;
import hik.business.ga.message.main.photoselect.utils.OtherUtils;
import hik.business.ga.message.main.photoview.PhotoViewActivity;
import hik.common.isms.basic.utils.ISMSLoadingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 火警上报页面
 */
public class FireSubmitActivity extends BaseActivity implements View.OnClickListener, LocationSource,
        AMapLocationListener, AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener, FireSubmitContract.View {
    /**
     * showPhotoSelected swaps this adapter for a new instance, so later code must read photos
     * through this field rather than keep an older reference.
     */
    private GridContentAdapter mAdapter;
    private GridView gridContent;
    private TabLayout tabLayoutFire;
    private MapView mapView;
    private AMap aMap;
    private ImageView imgMapSatellite;
    private ImageView imgMapLocation;
    private RelativeLayout layoutGpsLocation;
    private LinearLayout layoutNameLocation;
    private TextView tvLocationGpsAddress;
    private TextView tvLocationNameRegion;
    private ClearEditText cetLocationNameDetail;
    private RelativeLayout layoutNameRegion;
    private EditText etFireContent;
    private TextView mTvUpload;

    /**
     * Created in onCreate after initView; the title-bar listeners set up in initView only
     * dereference it when clicked, by which time it is set.
     */
    private FireSubmitPresenter presenter;
    private static final String TAG = "FireSubmitActivity";
    /**
     * Tab indexes; they match the order in which initView adds the tabs, GPS first and name
     * second.
     */
    private static final int TAB_GPS = 0;
    private static final int TAB_NAME = 1;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult together with
     * PHOTO_SELECT below.
     */
    private static final int POI_SEARCH = 1;
    private static final int REGION_SELECT = 2;
    /**
     * Screen width minus 60dp, split into three columns; on a 1080 px screen at density 3 this is
     * (1080 - 180) / 3 = 300 px.
     */
    private int columnWidth;
    private List<String> listTitle;
    /**
     * Last known full address text. It is written by the location fix, the POI result and reverse
     * geocoding.
     */
    private String fireGpsAddress;
    private String fireNameRegion;
    private String fireNameDetail;
    private String fireDistrict;
    /**
     * City used to scope geocoding and POI search. It is taken from the location fix, reverse
     * geocoding, POI or region results, or the geocode hit.
     */
    private String fireCity;
    /**
     * Coordinates sent with the report, returned as strings by the getters. Whichever of the
     * location fix, POI result, map-center read or geocode hit ran last sets them.
     */
    private double latitudeToSubmit;
    private double longitudeToSubmit;
    /**
     * Set only in getAddress, so getAddressValue returns the empty string until upload has been
     * tapped.
     */
    private String addressToSubmit = "";
    private String msgInfo = "";

    /** 是否显示标准地图标志 */
    private boolean isNormalType = true;

    /** 高德地图相关 */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Callback AMap passes to activate; a fix is forwarded to it only while it is non-null, and
     * deactivate clears it.
     */
    private OnLocationChangedListener mListener;
    /**
     * Pinned to screen pixels instead of a coordinate, so it stays centered while the map pans
     * beneath it.
     */
    private Marker screenMarker = null;
    private GeocodeSearch geoCoderSearch;
    /**
     * Point of the last POI result, kept after being copied into the submit coordinates.
     */
    private LatLonPoint poLatLonPoint;

    /**
     * Upper bound on attachments, split by gotoPhotoSelect into two pictures and one video.
     */
    private int maxNum = 3;
    private int canSelectedNum = maxNum;
    private boolean showCamera = true;
    private static final int PHOTO_SELECT = 100;
    /**
     * Accumulates every selection across visits to the picker and backs the adapter that
     * showPhotoSelected builds.
     */
    private ArrayList<Photo> listPhotoSelected = new ArrayList<>();

    private ImageView mTvZoomOut;
    private ImageView mTvZoomIn;
    /**
     * Scratch values filled on each zoom-button tap from the current camera.
     */
    CameraPosition cameraPosition;
    float mapZoom;
    LatLng mapTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initMapLocation because it is what assigns aMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_submit);

        initView(savedInstanceState);
        initMapLocation();

        // The presenter gets this activity both as Context and as the contract view it calls back
        // and reads values from.
        presenter = new FireSubmitPresenter(this, this);
        mTvZoomOut = (ImageView) findViewById(R.id.iv_zoom_out);
        mTvZoomIn = (ImageView) findViewById(R.id.iv_zoom_in);

        setMapZoomClick();
    }

    /**
     * Wires every view: tabs toggle between the GPS and name layouts, grid taps open the picker or
     * viewer, and map touches and geocode results flow back into the activity's callbacks.
     */
    private void initView(Bundle savedInstanceState) {
        initTitle();

        /** tabLayout部分默认显示GPS定位，并监听切换 */
        layoutGpsLocation = (RelativeLayout) findViewById(R.id.layout_location_gps);
        layoutGpsLocation.setOnClickListener(this);
        layoutGpsLocation.setVisibility(View.VISIBLE);
        layoutNameLocation = (LinearLayout) findViewById(R.id.layout_location_name);
        layoutNameLocation.setVisibility(View.INVISIBLE);

        tvLocationGpsAddress = (TextView) findViewById(R.id.tv_location_gps_address);
        tvLocationGpsAddress.setOnClickListener(this);

        etFireContent = (EditText) findViewById(R.id.et_fire_content);
        // Puts the cursor after the trimmed existing text.
        etFireContent.setSelection(etFireContent.getText().toString().trim().length());
        // Filters out special characters as the user types; see ContentWather.
        etFireContent.addTextChangedListener(new ContentWather(etFireContent));

        tvLocationNameRegion = (TextView) findViewById(R.id.tv_location_name_region);
        cetLocationNameDetail = (ClearEditText) findViewById(R.id.cet_location_name_detail);
        layoutNameRegion = (RelativeLayout) findViewById(R.id.layout_location_name_region);
        layoutNameRegion.setOnClickListener(this);

        columnWidth = (OtherUtils.getWidthInPx(getApplicationContext()) - OtherUtils.dip2px(getApplicationContext(),
                60.0F))/3;
        gridContent = (GridView) findViewById(R.id.grid_content);
        // Starts with a null list; showPhotoSelected later replaces this adapter with one backed
        // by listPhotoSelected.
        mAdapter = new GridContentAdapter(this, null, maxNum);
        gridContent.setAdapter(mAdapter);
        gridContent.setOnItemClickListener(this);

        /** 高德地图显示 */
        mapView = (MapView) findViewById(R.id.submit_map);
        // The MapView needs the saved state before getMap and every later lifecycle forward; the
        // matching calls are in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        /** 在地图加载完毕回调中,实现地图中心添加想要的图标 */
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Placing the pin waits for the map to load so that the projection can turn the
                // camera target into valid screen pixels.
                addMarkerInScreenCenter();
            }
        });
        // 隐藏放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 切换地图样式
        imgMapSatellite = (ImageView) findViewById(R.id.img_map_satellite);
        imgMapSatellite.setOnClickListener(this);
        // 将地图移动到定位点
        imgMapLocation = (ImageView) findViewById(R.id.img_map_location);
        imgMapLocation.setOnClickListener(this);
        // Touches drive location handling: a press stops the GPS fix and a release
        // reverse-geocodes the new center.
        aMap.setOnMapTouchListener(this);
        // No click handler, so taps on the map do not move the pin or change the address.
        aMap.setOnMapClickListener(null);
        // 地址逆向编码查询接口
        geoCoderSearch = new GeocodeSearch(this);
        // One search object serves both directions; the results arrive in onGeocodeSearched and
        // onRegeocodeSearched.
        geoCoderSearch.setOnGeocodeSearchListener(this);

        /** tabLayout部分默认显示GPS定位，并监听切换 */
        tabLayoutFire = (TabLayout) findViewById(R.id.tab_title_fire);

        // 设置选项卡的模式
        tabLayoutFire.setTabMode(TabLayout.MODE_FIXED);

        listTitle = new ArrayList<>();
        listTitle.add(getApplicationContext().getResources().getString(R.string.pbg_message_tab_gps_location));
        listTitle.add(getApplicationContext().getResources().getString(R.string.pbg_message_tab_name_location));
        // Passing true selects the GPS tab while the listener is still unattached, so the
        // visibility set above stands without a callback.
        tabLayoutFire.addTab(tabLayoutFire.newTab().setText(listTitle.get(0)),true);
        tabLayoutFire.addTab(tabLayoutFire.newTab().setText(listTitle.get(1)));
        tabLayoutFire.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the visibility of the two layouts changes; the selected tab is read again
                // in getAddress to pick the address source.
                int tabNumber = tab.getPosition();
                if(tabNumber == TAB_GPS) {
                    layoutGpsLocation.setVisibility(View.VISIBLE);
                    layoutNameLocation.setVisibility(View.INVISIBLE);
                } else if (tabNumber == TAB_NAME) {
                    layoutGpsLocation.setVisibility(View.INVISIBLE);
                    layoutNameLocation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 正则去掉键盘特殊字符
     */
    private String stringToFilter(String input) {
        // Character class of punctuation to strip; for example "火@情!" becomes "火情".
        String regex = "[`~!@#$%^&*()+=|{}:;'\"\\[\\]<>/?\\\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        // Trims too, so leading or trailing whitespace disappears as soon as it is typed.
        return matcher.replaceAll("").trim();
    }

    private void initTitle() {
        ImageView mImageBack = (ImageView) findViewById(R.id.pbg_portal_title_left_image);
        mTvUpload = (TextView) findViewById(R.id.pbg_portal_title_upload);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow and the hardware back key both defer to the presenter.
                presenter.cancelSubmit();
            }
        });

        mTvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator shows before getAddress; every early return there and the
                // presenter callbacks dismiss it.
                showLoading(R.string.b_ga_message_uploading);
                getAddress();
            }
        });
    }

    private void setMapZoomClick() {
        /**地图缩小放大按钮点击事件监听*/
        // 缩小
        mTvZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraPosition = aMap.getCameraPosition();
                mapZoom = cameraPosition.zoom;
                mapTarget = cameraPosition.target;
                // The assignment inside the call stores the new zoom in mapZoom; at zoom 15 one
                // tap animates to 14 around the same center.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTarget, mapZoom = mapZoom - 1));
            }
        });

        // 放大
        mTvZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraPosition = aMap.getCameraPosition();
                mapZoom = cameraPosition.zoom;
                mapTarget = cameraPosition.target;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTarget, mapZoom = mapZoom + 1));
            }
        });
    }

    /** 初始化定位点 */
    private void initMapLocation() {
        /** 设置地图定位资源 */
        aMap.setLocationSource(this);
        /** 设置展示地图定位为可见 */
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Dispatches by view id among the satellite toggle, the recenter button, the GPS address area
     * and the region row.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.img_map_satellite) {
            changMapType();
        } else if (i == R.id.img_map_location) {
            // Restarts GPS; onLocationChanged will stop it again after one fix and refill the
            // address fields.
            mLocationClient.startLocation();
        } else if (i == R.id.layout_location_gps || i == R.id.tv_location_gps_address) {
            gotoGpsPoiSearch();
        } else if (i == R.id.layout_location_name_region) {
            gotoRegionSelectActivity();
        }
    }

    /**
     * 标准地图与卫星地图的切换
     */
    private void changMapType() {
        if (isNormalType) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
        // The flag tracks the type just applied, so taps alternate between satellite and normal.
        isNormalType = !isNormalType;
    }

    /**
     * 进入有点标准POI搜索界面
     */
    private void gotoGpsPoiSearch() {
        Intent intent = new Intent(this, GpsPoiSearchActivity.class);
        // Passes the current address and city so the search screen can start from them; a result
        // comes back under POI_SEARCH.
        intent.putExtra("gpsAddress", fireGpsAddress);
        intent.putExtra("nameCity", fireCity);
        startActivityForResult(intent, POI_SEARCH);
    }

    /**
     * 进入行政位置编辑界面
     */
    private void gotoRegionSelectActivity() {
        Intent intent = new Intent(this, RegionSelectActivity.class);
        // The current region is passed along; the chosen one comes back under REGION_SELECT.
        intent.putExtra("nameRegion", fireNameRegion);
        startActivityForResult(intent, REGION_SELECT);
    }

    /** 按当前选项卡取上报地址，地址为空则提示；
     * 名称地址与GPS地址不同时，先地理编码搜经纬度再上报 */
    private void getAddress() {
        // Captured here because the presenter reads it later through getMsgInfo.
        msgInfo = etFireContent.getText().toString().trim();
        if (tabLayoutFire.getSelectedTabPosition() == TAB_GPS) {
            addressToSubmit = tvLocationGpsAddress.getText().toString();
            if(TextUtils.isEmpty(addressToSubmit)) {
                ToastUtil.showToast(this, getApplicationContext().getResources().getString(R.string
                        .pbg_message_gps_address_null));
                dismissLoading();
                return;
            }
            // The coordinates already stored are sent as they are, with no geocoding.
            presenter.uploadFireAlarm(mAdapter.getPhotoList());
        } else if (tabLayoutFire.getSelectedTabPosition() == TAB_NAME) {
            fireNameRegion = tvLocationNameRegion.getText().toString();
            fireNameDetail = cetLocationNameDetail.getText().toString();
            StringBuffer addressNameLocation = new StringBuffer();
            addressNameLocation.append(fireNameRegion).append(fireNameDetail);
            // All spaces are removed; for example, region "广东省 深圳市 南山区" plus detail "科技园路1号" gives
            // "广东省深圳市南山区科技园路1号".
            addressToSubmit = addressNameLocation.toString().replace(" ", "");
            if(TextUtils.isEmpty(addressToSubmit)) {
                ToastUtil.showToast(this, getApplicationContext().getResources().
                        getString(R.string.pbg_message_name_address_null));
                dismissLoading();
                return;
            }
            // Spaces are removed from both sides before comparing, so an address split into region
            // and detail still matches the GPS text it came from and keeps its coordinates.
            if (tvLocationGpsAddress.getText().toString().replace(" ", "")
                    .equals(addressToSubmit)) {
                presenter.uploadFireAlarm(mAdapter.getPhotoList());
            } else {
                // The upload is deferred: onGeocodeSearched calls the presenter whatever the
                // geocode result.
                geoCode(fireCity, addressToSubmit);
            }
        }
    }

    /**
     * 上传失败提醒用户是否重新提交
     */
    private void reminderReSubmit(Context context) {
        // A confirm/cancel dialog telling the user the attachment upload failed.
        final CustomAlertDialog logoutDialog = new CustomAlertDialog(context);
        logoutDialog.setMessage(getApplicationContext().getResources().getString(R.string
                .notify_attachment_upload_failed));
        logoutDialog.setYesOnclickListener(getApplicationContext().getResources().getString(R.string
                .pbg_message_confirm), new CustomAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Both buttons only close the dialog; sending again means tapping upload again.
                logoutDialog.dismiss();
            }
        });
        logoutDialog.setNoOnclickListener(getApplicationContext().getResources().getString(R.string
                .pbg_message_cancel), new CustomAlertDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key to the presenter's cancel path, as the title back arrow does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.cancelSubmit();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell of the grid counts as the add entry, and any other cell opens the viewer
        // at its position.
        if(parent.getCount() == position+1) {
            // With more cells than maxNum, a tap on the last cell does nothing.
            if(parent.getCount() > maxNum) {
                return;
            } else {
                gotoPhotoSelect();
            }
        } else {
            gotoPhotoView(position);
        }
    }

    /**
     * 跳转照片选择界面
     */
    private void gotoPhotoSelect() {
        // Remaining slots; for example, one attachment leaves 3 - 1 = 2.
        canSelectedNum = maxNum - mAdapter.getListSize();
        if(canSelectedNum == 0) {
            // When no slot is free, the viewer opens at the last photo instead of the picker.
            gotoPhotoView(maxNum-1);
        } else if (canSelectedNum < 0) {
            return;
        } else {
            // Per-kind quotas start at two pictures and one video and drop by one per existing
            // attachment, so one picture leaves picSelectNum 1 and videoSelectNum 1.
            int picSelectNum = 2;
            int videoSelectNum = 1;
            // Null items returned by the adapter are skipped and do not reduce either quota.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                Photo photo = mAdapter.getItem(i);
                if(photo != null) {
                    if (photo.isVideo()) {
                        --videoSelectNum;
                    } else {
                        --picSelectNum;
                    }
                }
            }

            Intent intent = new Intent(this, PhotoSelectActivity.class);
            intent.putExtra("is_show_camera", showCamera);
            // The picker is capped at the free slots, while the per-kind quotas are passed
            // separately.
            intent.putExtra("max_num", canSelectedNum);
            intent.putExtra("pic_select_num", picSelectNum);
            intent.putExtra("video_select_num", videoSelectNum);
            startActivityForResult(intent, PHOTO_SELECT);
        }
    }

    /**
     * 进去查看图片界面
     * @param index 所选图片的位置
     */
    private void gotoPhotoView(int index) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        // The viewer gets the whole list plus a start index, wrapped in a Bundle under the key it
        // reads.
        bundle.putParcelableArrayList("photoPathList", mAdapter.getPhotoList());
        intent.putExtra("photoPathListBundle", bundle);
        intent.putExtra("photoPathListPosition", index);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode == RESULT_OK) {
            if (requestCode == PHOTO_SELECT) {
                // The picker returns its Photo list inside a Bundle under "photo_select_bundle".
                Bundle photoBundle = data.getBundleExtra("photo_select_bundle");
                List<Photo> selected = photoBundle.getParcelableArrayList("photo_select");
                showPhotoSelected(selected);
            } else if (requestCode == POI_SEARCH) {
                fireGpsAddress = data.getStringExtra("poiSelectAddress");
                fireCity = data.getStringExtra("poiSelectCity");
                tvLocationGpsAddress.setText(fireGpsAddress);
                // The address is split at spaces with limit -1; "A B C" puts "A" in the region and
                // "B" in the detail, and any later parts are not shown.
                if(fireGpsAddress.contains(" ")) {
                    String[] array = fireGpsAddress.split(" ", -1);
                    tvLocationNameRegion.setText(array[0]);
                    cetLocationNameDetail.setText(array[1]);
                }
                // The POI coordinates replace the submit coordinates and recenter the map at the
                // current zoom.
                poLatLonPoint = data.getParcelableExtra("poiSelectLatLonPoint");
                latitudeToSubmit = poLatLonPoint.getLatitude();
                longitudeToSubmit = poLatLonPoint.getLongitude();
                Log.e("resLon", "" + longitudeToSubmit);
                Log.e("resLat", "" + latitudeToSubmit);
                refreshMapAfterPoiSearch(poLatLonPoint);
            } else if (requestCode == REGION_SELECT) {
                String regionName = data.getStringExtra("region_select");
                // That sentinel region name leaves every field unchanged.
                if(regionName.equals("无法定位")) {
                    return;
                } else {
                    fireNameRegion = regionName;
                    String cityForGeoSearch = data.getStringExtra("city_select");
                    // When no city comes back, the region name scopes the later geocode query in
                    // its place.
                    if (TextUtils.isEmpty(cityForGeoSearch)) {
                        fireCity = fireNameRegion;
                    } else {
                        fireCity = cityForGeoSearch;
                    }
                    Log.e("regionCity", fireCity);
                    tvLocationNameRegion.setText(fireNameRegion);
                    // The detail is cleared because it belonged to the previous region.
                    cetLocationNameDetail.setText("");
                }
            }
        }
    }

    /**
     * 显示选择的图片
     * @param selected 选择的图片列表
     */
    private void showPhotoSelected(List<Photo> selected) {
        // An empty or null pick leaves the grid unchanged.
        if(selected == null || selected.isEmpty()) {
            return;
        }
        // Appending keeps earlier picks; a new adapter is built over the grown list and attached.
        listPhotoSelected.addAll(selected);
        mAdapter = new GridContentAdapter(this, listPhotoSelected, maxNum);
        gridContent.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void refreshMapAfterPoiSearch(LatLonPoint searchLatLonPoint) {
        // The target moves to the point at the current zoom with a 30-degree tilt and a 30-degree
        // bearing, without animation.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(searchLatLonPoint.getLatitude(), searchLatLonPoint.getLongitude()),
                        aMap.getCameraPosition().zoom, 30, 30));
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * 高德地图相关内容在mapView 生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView requires these lifecycle forwards to render and release resources correctly.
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
        mapView.onDestroy();
        // Stops and destroys the location client and clears the listener.
        deactivate();
    }

    /**
     * 定位监听回调
     */
    @Override
    public void onLocationChanged(AMapLocation mAmapLocation) {
        // A fix is forwarded only while activate has supplied a listener.
        if (mListener != null && mAmapLocation != null) {
            if (mAmapLocation != null
                    && mAmapLocation.getErrorCode() == 0) {
                // The AMap blue dot is fed first, then the submit fields are overwritten with this
                // fix.
                mListener.onLocationChanged(mAmapLocation);
                fireGpsAddress = mAmapLocation.getAddress();
                fireCity = mAmapLocation.getCity();
                latitudeToSubmit = mAmapLocation.getLatitude();
                longitudeToSubmit = mAmapLocation.getLongitude();
                Log.e("locLon", "" + longitudeToSubmit);
                Log.e("locLat", "" + latitudeToSubmit);
                // A fix with no address text still updates the coordinates and the city but leaves
                // the text fields untouched.
                if(!TextUtils.isEmpty(fireGpsAddress)) {
                    tvLocationGpsAddress.setText(fireGpsAddress);
                    fireNameRegion = getRegionFromLocation(mAmapLocation);
                    tvLocationNameRegion.setText(fireNameRegion);
                    fireNameDetail = getDetailFromLocation(mAmapLocation);
                    cetLocationNameDetail.setText(fireNameDetail);
                    // The cursor goes to the end of the filled detail.
                    cetLocationNameDetail.setSelection(fireNameDetail.length());
                }
                // Despite the 5 s interval set in activate, the first good fix ends tracking; the
                // recenter button starts it again.
                stopLocation(); // 定位一次后立即停止定位
            }
        }
    }

    /**
     * 分割高德地图返回的地址
     */
    private String getRegionFromLocation(final AMapLocation mAmapLocation) {
        // Joins province, city and district with spaces, the form that the POI result handling
        // later splits at spaces.
        String upToDistrict = mAmapLocation.getProvince() + " " + mAmapLocation.getCity() + " " + mAmapLocation
                .getDistrict();
        return upToDistrict;
    }

    /**
     * Returns the part of the address after the district name; it also stores the district in
     * fireDistrict.
     */
    private String getDetailFromLocation(final AMapLocation mAmapLocation) {
        fireDistrict = mAmapLocation.getDistrict();
        // The district is used as a regex; "某省某市甲区乙路1号" split on "甲区" gives ["某省某市", "乙路1号"], so
        // the detail is "乙路1号".
        String[] detailForSplit = fireGpsAddress.split(fireDistrict);
        // If the district is absent, repeated or at the very end, the split does not give two
        // parts and the whole address is returned.
        if(detailForSplit.length == 2) {
            return detailForSplit[1];
        } else {
            return fireGpsAddress;
        }
    }

    /**
     * 必须重写以下方法
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // AMap calls this after setMyLocationEnabled(true); the client is built only once and
        // keeps running until stopped.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            // 设置定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔，单位毫秒
            mLocationOption.setInterval(5*1000);
            // High accuracy with a 5000 ms interval; onLocationChanged stops it after the first
            // successful fix anyway.
            mLocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix skip the update branch in
        // onLocationChanged.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // 销毁定位客户端
            mLocationClient.onDestroy();
        }
        // Nulled so that a later activate builds a fresh client.
        mLocationClient = null;
    }

    /**
     * Converts the pixel center of the map view to a coordinate and stores it as the submit
     * location as a side effect.
     */
    public LatLng getMapCenterPoint() {
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // 获得中心点的屏幕坐标 (pixels of the map view itself, as the projection takes them)
        int x = (right - left) / 2;
        int y = (bottom - top) / 2;
        // Coordinates are relative to the view; a view spanning 0 to 1080 by 0 to 1200 gives the
        // center (540, 600).
        Point centerPoint = new Point(x, y);
        LatLng centerLatLng = aMap.getProjection().fromScreenLocation(
                centerPoint);// 返回中心点经纬度坐标
        latitudeToSubmit = centerLatLng.latitude;
        longitudeToSubmit = centerLatLng.longitude;
        Log.e("cenLon", "" + longitudeToSubmit);
        Log.e("cenLat", "" + latitudeToSubmit);
        return centerLatLng;
    }

    /**
     * Reads the camera target's pixel position once at load and pins the marker there by pixels
     * rather than by coordinate.
     */
    private void addMarkerInScreenCenter() {
        //屏幕中心的Marker跟随屏幕移动
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // The action mask strips the pointer index, so multi-touch events still match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 按下
                // Stops GPS as soon as the user grabs the map, so a later fix cannot overwrite the
                // location they are choosing.
                stopLocation();
                break;
            case MotionEvent.ACTION_MOVE: // 移动 ， 滑动的意思
                break;
            case MotionEvent.ACTION_UP: // 抬起
                // On release, the new center is reverse-geocoded to refresh the address fields.
                slideEndOnMap();
                break;
        }
    }

    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();// 停止定位
        }
    }

    private void slideEndOnMap() {
        // getMapCenterPoint runs twice here and writes the submit coordinates each time; 200 is
        // the search radius in meters around the center, in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
                getMapCenterPoint().latitude, getMapCenterPoint().longitude), 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(传入地图中心点坐标)
        // 第二个参数表示范围多少米,
        // 第三个参数表示是火系坐标系还是GPS原生坐标系
        geoCoderSearch.getFromLocationAsyn(query);
    }

    /**
     * POI搜索和定位地址不一致时，需要地理编码搜索重新定位小蓝点
     */
    public void geoCode(String city, String address) {
        GeocodeQuery query = new GeocodeQuery(address, city);
        // Asynchronous: the result arrives in onGeocodeSearched, which then starts the upload.
        geoCoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 地理编码搜索监听回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult res, int i) {
        // A callback arriving after finish is dropped, including its upload.
        if(isFinishing()) {
            return;
        }
        // AMap reports success with 1000; any other code is only logged.
        if (i == 1000) {
            if (res != null && res.getGeocodeAddressList() != null && res.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = res.getGeocodeAddressList().get(0);
                // The first hit sets the city and the coordinates and recenters the map.
                if (geocodeAddress != null) {
                    fireCity = geocodeAddress.getCity();
                    latitudeToSubmit = geocodeAddress.getLatLonPoint().getLatitude();
                    longitudeToSubmit = geocodeAddress.getLatLonPoint().getLongitude();
                    Log.e("geoCity", "" + fireCity);
                    Log.e("geoLon", "" + longitudeToSubmit);
                    Log.e("geoLat", "" + latitudeToSubmit);
                    refreshMapAfterPoiSearch(new LatLonPoint(latitudeToSubmit, longitudeToSubmit));
                }
            } else {
                Log.e("geoCodeResult", "无解");
            }

        } else {
            Log.e("rCode", "" + i);
        }
        // Runs on success, on no result and on error codes alike; without a hit the previously
        // stored coordinates are sent.
        presenter.uploadFireAlarm(mAdapter.getPhotoList());
    }

    /**
     * 逆地理编码搜索回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Results that arrive after finish are dropped, so the views are not touched.
        if(isFinishing()) {
            return;
        }
        // Only code 1000 with a formatted address updates the fields; anything else is logged and
        // the old values stay.
        if (rCode == 1000) {
            if (result != null
                    && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress()
                    .getFormatAddress() != null) {
                RegeocodeAddress addr = result.getRegeocodeAddress();
                // The coordinates are not changed here because getMapCenterPoint already set them
                // for the dragged center.
                fireGpsAddress = addr.getFormatAddress();
                fireCity = addr.getCity();
                tvLocationGpsAddress.setText(fireGpsAddress);
                // Built and split the same way as after a location fix, so both tabs show the new
                // center.
                fireNameRegion = getRegionFromAddress(addr);
                tvLocationNameRegion.setText(fireNameRegion);
                fireNameDetail = getDetailFromAddress(addr);
                cetLocationNameDetail.setText(fireNameDetail);
                cetLocationNameDetail.setSelection(fireNameDetail.length());
            } else {
                Log.d("TAG","无结果");
            }
        } else {
            Log.e("rCode", "" + rCode);
            Log.d("TAG","异常，rCode:" + rCode);
        }
    }

    private String getRegionFromAddress(final RegeocodeAddress addr) {
        String upToDistrict = addr.getProvince() + " " + addr.getCity() + " " + addr
                .getDistrict();
        return upToDistrict;
    }

    /**
     * Same district-based split as getDetailFromLocation, applied to the reverse-geocoded
     * formatted address.
     */
    private String getDetailFromAddress(final RegeocodeAddress addr) {
        String formatAddress = addr.getFormatAddress();
        fireDistrict = addr.getDistrict();
        // The district is again treated as a regex; without exactly two parts the full formatted
        // address is used.
        String[] detailForSplit = formatAddress.toString().split(fireDistrict);
        if(detailForSplit.length == 2) {
            return detailForSplit[1];
        } else {
            return formatAddress;
        }
    }

    @Override
    public void showToast(String toastMsg) {
        ToastUtil.showToast(this, toastMsg);
    }

    @Override
    public void dismissLoading() {
        ISMSLoadingUtil.cancel();
    }

    @Override
    public void showLoading(int res) {
        ISMSLoadingUtil.show(this, res);
    }

    @Override
    public void uploadSuccess(Photo photo) {
        Log.d(TAG, "上传成功,服务器地址为==" + photo.getServerPath());
        // Matches by local path and writes the server-side Photo back at the same index, so the
        // adapter and listPhotoSelected must keep the same order.
        for(int i = 0; i < mAdapter.getCount(); i++) {
            if(mAdapter.getItem(i) != null) {
                // 循环找出图片上传成功之后在列表中的位置
                if (mAdapter.getItem(i).getPath().equals(photo.getPath())) {
                    // 将上传成功的图片对象替换进列表中，方便成功后的图片再次点开为photo view做准备。
                    listPhotoSelected.set(i, photo);
                    break;
                }
            }
        }
        // Refreshes the grid so it reflects the updated Photo objects.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uploadFailed(String errorCode) {
        Log.d(TAG, "上传失败，" + errorCode);
        // The loading indicator closes before the failure dialog appears.
        dismissLoading();
        reminderReSubmit(this);
    }

    @Override
    public void uploadComplete() {
        dismissLoading();
        // Posts a MessageEvent with 0 to EventBus before closing, for whichever subscribers are
        // registered.
        EventBus.getDefault().post(new MessageEvent(0));
        finish();
    }

    @Override
    public String getAddressValue() {
        // The presenter reads this after getAddress has set it.
        return addressToSubmit;
    }

    @Override
    public String getMsgInfo() {
        return msgInfo;
    }

    @Override
    public String getLongitudeValue() {
        // The double is concatenated to a string, for example "120.123456".
        return "" + longitudeToSubmit;
    }

    @Override
    public String getLatitudeValue() {
        return "" + latitudeToSubmit;
    }

    /**
     * Rewrites the text whenever stringToFilter would change it, keeping the field free of the
     * listed symbols.
     */
    class ContentWather implements TextWatcher {
        private EditText editText;
        public ContentWather(EditText editText) {
            this.editText = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s, so the text as a whole is filtered, not only the
            // latest change.
            String editable = editText.getText().toString();
            String str =stringToFilter(editable.toString());
            // setText fires this callback again, but the second pass finds the text already
            // filtered and stops, avoiding endless recursion.
            if(!editable.equals(str)){
                editText.setText(str);
                editText.setSelection(str.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
