/*
 * Lets the user type a keyword, runs an asynchronous AMap POI search in a chosen city and shows
 * the results in a paged pull-to-refresh list. Tapping a result returns its address, coordinates
 * and city to the caller. Each text change starts a fresh page-one search, pull-down repeats page
 * one, and pull-up asks for the next page using the stored query and the page count of the last
 * accepted result. onPoiSearched merges pages into poiItemsList and drops callbacks whose query is
 * not the current one. The city can be changed through CitySearchActivity, and the new city
 * applies to the next search.
 */
package hik.business.ga.message.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshBase;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.R;

import java.util.ArrayList;
import java.util.List;

public class GpsPoiSearchActivity extends BaseBarActivity implements
        TextWatcher, View.OnClickListener, PoiSearch.OnPoiSearchListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private EditText etSearch;
    private Context mContext;

    private ListView poiListView;
    private PoiItemAdapter adapter;
    private PoiSearch poiSearch;
    /**
     * The query of the latest search. onPoiSearched compares against it to drop stale callbacks,
     * and pull-up paging reuses it.
     */
    private PoiSearch.Query query;
    /**
     * The last accepted result, null until the first match arrives. Its page count limits how far
     * pull-up paging can go.
     */
    private PoiResult poiResult;
    private RelativeLayout layoutNoData;
    private TextView tvCancel;
    //city弹窗布局
    private LinearLayout layoutCitySelect;
    private TextView tvCitySelect;

    //搜索 返回信息
    public static final String POI_SELECT_ADDRESS = "poiSelectAddress";
    public static final String POI_SELECT_LATLONPOINT = "poiSelectLatLonPoint";
    public static final String POI_SELECT_CITY = "poiSelectCity";

    private String keyWord = "";
    private String poiAddress = "";
    /**
     * The search city. It defaults to a string resource and is replaced by a non-empty "nameCity"
     * extra or by the city picker result.
     */
    private String city;
    private String poiCity = "";//传回
    private static final int FOR_CITY_SEARCH = 1;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Items gathered across pages. Later pages are appended, and a non-empty page one replaces the
     * contents.
     */
    private List<PoiItem> poiItemsList = new ArrayList<>();
    /**
     * The page number, starting at 1, that is sent with the query.
     */
    private int currentPage = 1;
    private LatLonPoint poiLaLonPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gps_poi_search;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        mContext = this;

        //弹出时软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it is shown when the screen opens.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Runs before initView because initView shows the city chosen here.
        initData();

        initView();
    }

    private void initData() {
        city = getResources().getString(R.string.pbg_message_beijing);

        String nameCity = getIntent().getStringExtra("nameCity");
        if (!TextUtils.isEmpty(nameCity)) city = nameCity;

        poiAddress = getIntent().getStringExtra("gpsAddress");

    }

    private void initView() {
        setShowTitleText(false);
        tvCitySelect = (TextView) findViewById(R.id.tv_city_select);
        tvCitySelect.setText(city);
        layoutCitySelect = (LinearLayout) findViewById(R.id.layout_city_select);
        layoutCitySelect.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_view_poi_pt);
        // BOTH turns on pull-down, which restarts at page one, and pull-up, which loads the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        poiListView = pullToRefreshListView.getRefreshableView();

        poiListView.setOnItemClickListener(this);
        adapter = new PoiItemAdapter(mContext);
        poiListView.setAdapter(adapter);

        layoutNoData = (RelativeLayout) findViewById(R.id.layout_data_null);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.layout_city_select) {
            doCitySearch();

        } else if (i == R.id.tv_cancel) {
            finish();

        }
    }

    private void doCitySearch() {
        Intent intent = new Intent(this, CitySearchActivity.class);
        intent.putExtra("gpsPoiSearchCity", city);
        // The chosen city comes back in onActivityResult under FOR_CITY_SEARCH.
        startActivityForResult(intent, FOR_CITY_SEARCH);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Typing starts a new search, so any refresh that is still running is ended first.
        if (pullToRefreshListView != null)
            pullToRefreshListView.onRefreshComplete();

        keyWord = charSequence.toString();
        Log.e("keyword", keyWord);
        // An empty keyword clears the adapter and shows the no-data view instead of searching.
        if (!TextUtils.isEmpty(keyWord)) {
            layoutNoData.setVisibility(View.GONE);
            doPoiSearchQuery();
        } else {
            adapter.setmPoiItems(null);
            adapter.notifyDataSetChanged();
            layoutNoData.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    //搜索
    protected void doPoiSearchQuery() {
        // Resets to page one and replaces both query and poiSearch, so callbacks for earlier
        // keywords fail the equals check in onPoiSearched.
        currentPage = 1;
        query = new PoiSearch.Query(keyWord, "", city);
        // With 30 per page, page n holds results 30(n-1)+1 to 30n. For example, page 2 covers 31
        // to 60.
        query.setPageSize(30);

        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        poiSearch.searchPOIAsyn();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Ends the refresh before the early returns so the indicator never stays open.
        if (pullToRefreshListView != null) pullToRefreshListView.onRefreshComplete();

        if (isFinishing()) {
            return;
        }

        // The keyword was cleared while the search was running, so the result is thrown away.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results for an older query, such as a keyword typed before the last change, are
                // ignored.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();

                    Log.e("curPage", currentPage + "");

                    if (poiItems != null && poiItems.size() > 0) {

                        // Page one replaces the list and later pages append. For example, 30 items
                        // on page 1 plus 30 on page 2 gives 60 rows.
                        if (currentPage == 1 && poiItemsList != null && poiItemsList.size() > 0) {
                            layoutNoData.setVisibility(View.GONE);
                            poiItemsList.clear();
                        }

                        poiItemsList.addAll(poiItems);
                        adapter.refreshMsgListSuccess(poiItemsList);
                    } else {
                        // An empty page one empties the list. An empty later page keeps what is
                        // loaded but still shows the toast and the no-data view.
                        if (currentPage == 1) {
                            poiItemsList.clear();
                            adapter.clearList();
                        }
                        Toast.makeText(GpsPoiSearchActivity.this, getApplicationContext().getResources().getString(R.string.pbg_message_poi_search_fail), Toast.LENGTH_SHORT).show();
                        layoutNoData.setVisibility(View.VISIBLE);
                    }

                }

            } else {
                Toast.makeText(GpsPoiSearchActivity.this, getApplicationContext().getResources().getString(R.string.pbg_message_poi_search_fail), Toast.LENGTH_SHORT).show();
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // A failure code from the search service is shown as a raw number.
            Toast.makeText(GpsPoiSearchActivity.this, String.valueOf(rCode), Toast.LENGTH_SHORT).show();
            layoutNoData.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapter != null) {
            // Click positions are one ahead of adapter indices, so position 1 maps to the first
            // item.
            PoiItem item = adapter.getItem(position - 1);
            if (item != null) {
                // Joins the province, city and district names with no separator, then adds a space
                // and the snippet.
                poiAddress = new StringBuffer().append(item.getProvinceName()).append(item.getCityName()).append(item.getAdName()).append(" ").append(item.getSnippet()).toString();
                poiCity = item.getCityName();
                poiLaLonPoint = item.getLatLonPoint();
                returnGpsPoiAddress();
            }
        }
    }

    private void returnGpsPoiAddress() {
        Intent intent = new Intent();
        intent.putExtra(POI_SELECT_ADDRESS, poiAddress);
        intent.putExtra(POI_SELECT_LATLONPOINT, poiLaLonPoint);
        intent.putExtra(POI_SELECT_CITY, poiCity);
        // The caller reads the three POI_SELECT_* extras under RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps the current city. A new city does not rerun the search and only
        // takes effect on the next query.
        if (resultCode == RESULT_OK) {
            if (requestCode == FOR_CITY_SEARCH) {
                city = data.getStringExtra("gpsCitySelect");
                tvCitySelect.setText(city);

            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page one with the current keyword. If the keyword is empty, the
        // callback discards the result.
        doPoiSearchQuery();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getNextPagePoiResult();
    }

    /**
     * 上拉事件--获取下页数据
     */
    public void getNextPagePoiResult() {
        // Only ends the refresh until at least one search has returned a result.
        if (query != null && poiSearch != null && poiResult != null) {
            // Total pages for the last result. For example, with a count of 3 and currentPage 2,
            // page 3 is fetched; once at 3, the "all loaded" toast is shown instead.
            int fullpage = poiResult.getPageCount();
            Log.e("pageCount", fullpage + "");
            if (fullpage > currentPage) {
                currentPage++;
                // Reuses the same query object, so the equals check in onPoiSearched still accepts
                // the next page.
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                // Ends the refresh 500 ms later and reports that all pages have been loaded.
                pullToRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                        ToastUtil.showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.pbg_message_load_message_all));
                    }
                }, 500);
            }
        } else {
            // No search has produced an accepted result yet, so there is nothing to page. The
            // refresh is simply closed on a later pass of the view's message queue.
            pullToRefreshListView.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            });
        }
    }


}
