/*
 * Lets the user pick an administrative region level by level (province, city, district, street)
 * with AMap district search, and returns the chosen names to the calling activity. A country
 * search started on create fills the first list. Picking an item advances tabIndex and then shows
 * its children, either from subDistrictMap or from an adcode search whose answer reaches
 * onDistrictSearched, which caches children and calls setListView. The bottom tab labels act as
 * breadcrumbs: clicking an earlier tab resets the deeper ones and reloads that level. nameRegion
 * is rebuilt from those labels after each change, and returnRegion sends it back.
 */
package hik.business.ga.message.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.main.photoselect.utils.OtherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域选择界面
 */

public class RegionSelectActivity extends BaseBarActivity implements View.OnClickListener,
        DistrictSearch.OnDistrictSearchListener, AdapterView.OnItemClickListener
{
    /** tab下标 */
    private static final int INDEX_TAB_PROVINCE = 0;

    /** tab下标 */
    private static final int INDEX_TAB_CITY = 1;

    /** tab下标 */
    private static final int INDEX_TAB_DISTRICT = 2;

    /** tab下标 */
    private static final int INDEX_TAB_STREET = 3;

    /** intent传递区域选择 */
    public static final String REGION_SELECT_RESULT = "region_select";

    /** intent传递城市选择 */
    public static final String REGION_SELECT_CITY = "city_select";

    /** 当前选中tab下标 */
    private int tabIndex = 0;

    /** 选择显示的字体颜色 */
    private int selectedColor;

    /** 未选择时显示的字体颜色 */
    private int unSelectedColor;

    /** 进度条 */
    private ProgressBar progressBar;

    /**
     * Bar under the tabs that updateIndicator slides to, and resizes to fit, the current tab.
     */
    private View indicator;

    /**
     * Title bar view, used to post the indicator animation so it runs after layout.
     */
    private View view;

    /** 自定义listView */
    private CustomListView listView;

    /**
     * Maximum width of each of the four tabs: screen width less 4dp, split four ways. E.g. a 1080
     * px screen where 4dp is 12 px gives (1080 - 12) / 4 = 267 px.
     */
    private int columnAverage;

    private TextView tvRegionSelect; // 选择的地址字符串
    private TextView tvProvince; // 省
    private TextView tvCity; // 市
    private TextView tvDistrict; // 区
    private TextView tvStreet; // 街道
    private MyAdapter adapter; // listView的适配器

    /**
     * Space-separated path of chosen names, such as "A B C" for province, city and district. It
     * starts as the cannot-locate text or the caller's value, and it is what returnRegion sends
     * back.
     */
    private String nameRegion; // 选择的地址字符串
    private DistrictItem currentDistrictItem = null; // 当前区域选择
    /**
     * Children of every district seen in a search, keyed by adcode, so revisiting a level can skip
     * a search; filled only by onDistrictSearched and never cleared.
     */
    private Map<String, List<DistrictItem>> subDistrictMap = new HashMap<String, List<DistrictItem>>(); // 搜索到的区域

    private DistrictItem selectedProvince; // 选择的省
    private DistrictItem selectedCity; // 选择的市
    private DistrictItem selectedDistrict; // 选择的区

    /**
     * Items behind each level's list, set by setListView for the current tab. A pick reads its
     * level's list by position, and storing a level sets the deeper ones to null.
     */
    private List<DistrictItem> provinceList = new ArrayList<DistrictItem>();
    private List<DistrictItem> cityList = new ArrayList<DistrictItem>();
    private List<DistrictItem> districtList = new ArrayList<DistrictItem>();
    private List<DistrictItem> streetList = new ArrayList<DistrictItem>();

    /**
     * Names shown by MyAdapter, rebuilt by every setListView call in the order of its source list,
     * so one clicked position indexes both.
     */
    private List<String> nameList;

    /**
     * Set by onDistrictSearched from the last search; while true, a pick does not advance to the
     * next tab.
     */
    private boolean isEnd = false; // 是否没有下级区域

    /**
     * Name of the last picked item; MyAdapter marks rows with this name as chosen.
     */
    private String curTvTxt = "";// 当前选中的文字

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_region_select;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState)
    {

        // initData must run first, since initView shows nameRegion in the header.
        initData();
        initView();
    }

    private void initData()
    {
        nameRegion = getResources().getString(R.string.pbg_message_cannot_location);
        // A non-empty "nameRegion" extra from the caller replaces the default text.
        String regionSelect = getIntent().getStringExtra("nameRegion");
        if (!TextUtils.isEmpty(regionSelect))
        {
            nameRegion = regionSelect;
        }
    }

    private void initView()
    {
        // 标题栏：
        setTitleText(getApplicationContext().getResources().
                getString(R.string.pbg_message_region_select));
        view = getTitleBarView();

        indicator = findViewById(R.id.indicator);

        // These hold color resource IDs, not colors; updateTabTextColor resolves them through
        // getResources().
        selectedColor = android.R.color.holo_orange_light;
        unSelectedColor = android.R.color.holo_blue_light;

        tvRegionSelect = (TextView) findViewById(R.id.tv_region_select);
        tvRegionSelect.setText(nameRegion);

        // 中间列表栏：
        columnAverage = (OtherUtils.getWidthInPx(getApplicationContext()) -
                OtherUtils.dip2px(getApplicationContext(), 4.0F)) / 4;
        listView = (CustomListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // 底部多层级浏览：设置每个tab标签的初始值
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvProvince.setVisibility(View.VISIBLE);
        tvProvince.setMaxWidth(columnAverage);
        tvProvince.setOnClickListener(this);

        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setOnClickListener(this);
        tvCity.setMaxWidth(columnAverage);

        tvDistrict = (TextView) findViewById(R.id.tv_district);
        tvDistrict.setOnClickListener(this);
        tvDistrict.setMaxWidth(columnAverage);

        tvStreet = (TextView) findViewById(R.id.tv_street);
        // The street tab gets no click listener, so it cannot be used to go back to a level.
        tvStreet.setMaxWidth(columnAverage);

        // Starts the asynchronous country search; the first list appears when onDistrictSearched
        // runs.
        init();

        updateTabTextColor();
        updateIndicator();
    }

    @Override
    protected void onTitleBackClick()
    {
        // The title back button goes through the same checks as the back key.
        returnRegion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key hands off to returnRegion, which decides whether the activity finishes.
            returnRegion();
        }
        return false;
    }

    /**
     * 返回区域值并activity销毁
     */
    private void returnRegion()
    {
        // The region string is always attached; the city extra is added only on the last branch.
        Intent intent = new Intent();
        intent.putExtra(REGION_SELECT_RESULT, nameRegion);
        // The default cannot-locate text means nothing was chosen, so it is returned as is.
        if (nameRegion.equals(getResources().getString(R.string.pbg_message_cannot_location)))
        {
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            // 直辖市及港澳不需要进行市级选择
            if (nameRegion.equals(getResources()
                    .getString(R.string.pbg_message_beijing)) || nameRegion
                    .equals(getResources().getString(R.string.pbg_message_shanghai)) || nameRegion
                    .equals(getResources().getString(R.string.pbg_message_tianjin)) || nameRegion
                    .equals(getResources()
                            .getString(R.string.pbg_message_chongqing)) || nameRegion
                    .equals(getResources().getString(R.string.pbg_message_hongkong)) || nameRegion
                    .equals(getResources().getString(R.string.pbg_message_macao)))
            {
                // These names are matched against the whole path, so this branch applies only when
                // the path is that single name; "A B" would not match.
                setResult(RESULT_OK, intent);
                finish();
            }
            else
            {
                // The city tab label holds the placeholder text while no city is chosen.
                String city = tvCity.getText().toString();
                if ((tvCity.getVisibility() != View.VISIBLE || city.equals
                        (getApplicationContext().getResources().
                                getString(R.string.pbg_message_please_select))) && !TextUtils
                        .isEmpty(nameRegion) && !nameRegion.contains(" "))
                {
                    // Reached when only a province is chosen: no city picked, and nameRegion is
                    // non-empty with no space. E.g. "A" shows this toast and the activity stays
                    // open, while "A B" or an empty string goes on to return.
                    ToastUtil.showToast(this, getApplicationContext().getResources().
                            getString(R.string.pbg_message_please_select_city));
                }
                else
                {
                    // The city extra is the city tab label as it stands at this moment.
                    intent.putExtra(REGION_SELECT_CITY, city);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    private void init()
    {
        // Each search gets a new DistrictSearch with this activity as listener, so country and
        // adcode answers alike arrive in onDistrictSearched.
        DistrictSearch search = new DistrictSearch(this);
        search.setOnDistrictSearchListener(this);

        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(getApplicationContext().getResources().
                getString(R.string.pbg_message_china)); // 传入关键字
        search.setQuery(query);
        search.searchDistrictAsyn();
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult)
    {
        // A null result is ignored, so the progress bar keeps its current state.
        if (districtResult != null)
        {
            // Only error code 1000 is handled as a result; any other code shows a load-failure
            // toast and hides the progress bar.
            if (districtResult.getAMapException().getErrorCode() == 1000)
            {
                List<DistrictItem> list = districtResult.getDistrict();
                // The first returned district becomes the current one. For the country query and
                // for adcode searches alike, its children form the next list.
                currentDistrictItem = list.get(0);
                // The children of every returned district are cached, not only those of the first.
                for (int i = 0; i < list.size(); i++)
                {
                    DistrictItem districtItem = list.get(i);
                    subDistrictMap.put(districtItem.getAdcode(), districtItem.getSubDistrict());
                }
                List<DistrictItem> subDistrict = subDistrictMap
                        .get(currentDistrictItem.getAdcode());
                // A missing or empty child list marks the end of the hierarchy for the next pick.
                if (subDistrict != null && subDistrict.size() != 0)
                {
                    isEnd = false;
                }
                else
                {
                    isEnd = true;
                }
                // setListView files the children under the current tabIndex, so onItemClick
                // advances tabIndex before starting a search.
                setListView(subDistrict);
            }
            else
            {
                ToastUtil.showToast(this, getApplicationContext().getResources()
                        .getString(R.string.notify_load_fail));
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据数据设置listview的适配器
     */
    private void setListView(List<DistrictItem> dataList)
    {
        // A new name list is made on each call, and MyAdapter reads nameList from the activity, so
        // the new adapter shows it.
        nameList = new ArrayList<String>();

        // With null or empty data the list is emptied and the progress bar is closed.
        if (dataList != null && dataList.size() > 0)
        {
            for (int i = 0; i < dataList.size(); i++)
            {
                nameList.add(dataList.get(i).getName());
            }

            adapter = new MyAdapter();

            // tabIndex decides which level the data belongs to. Storing one level drops every
            // deeper level, e.g. new city data sets districtList and streetList to null.
            switch (tabIndex)
            {
                case INDEX_TAB_PROVINCE:
                    provinceList = dataList;
                    cityList = null;
                    districtList = null;
                    streetList = null;
                    break;

                case INDEX_TAB_CITY:
                    cityList = dataList;
                    districtList = null;
                    streetList = null;
                    break;

                case INDEX_TAB_DISTRICT:
                    districtList = dataList;
                    streetList = null;
                    break;

                case INDEX_TAB_STREET:
                    streetList = dataList;
                    break;
            }
            // The new adapter is set, and hiding the progress bar also re-enables the list.
            listView.setAdapter(adapter);
            dismissProgressBar();
        }
        else
        {
            // With no data the level lists keep their values and only the shown names are cleared.
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
            dismissProgressBar();
        }
    }

    /**
     * 获取底部进行选择时的ListView条目信息进行操作 tag下标
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Stored first so the redraws below mark the picked row.
        curTvTxt = nameList.get(position);
        DistrictItem itemSelected = null; // 选中的区域
        List<DistrictItem> listSeleceted = null; // 搜索出来的区域

        switch (tabIndex)
        {
            case INDEX_TAB_PROVINCE:
                // 设置第一级tab标签内容
                tvProvince.setText(nameList.get(position));
                // Redraws so the check mark moves to the new curTvTxt.
                adapter.notifyDataSetChanged();
                // The list stays disabled until setListView runs again.
                showProgressBar();
                // Called after the tab label is set, so the new name becomes part of nameRegion.
                nameRegionRefresh();

                // isEnd comes from the last search; when true the tab does not advance and
                // itemSelected stays null, so no child list is loaded.
                if (!isEnd)
                {
                    tvCity.setVisibility(View.VISIBLE);
                    // Kept so the city tab can later reload this province's children.
                    itemSelected = selectedProvince = provinceList.get(position);
                    // Advanced before the children load, so setListView stores them as the city
                    // level.
                    tabIndex = INDEX_TAB_CITY;
                }
                updateTabTextColor();
                updateIndicator();
                break;

            case INDEX_TAB_CITY:
                // 设置第二级tab标签内容
                showProgressBar();
                tvCity.setText(nameList.get(position));
                adapter.notifyDataSetChanged();
                nameRegionRefresh();

                if (!isEnd)
                {
                    tvDistrict.setVisibility(View.VISIBLE);
                    // Kept so the district tab can later reload this city's children.
                    itemSelected = selectedCity = cityList.get(position);
                    tabIndex = INDEX_TAB_DISTRICT;
                }
                updateTabTextColor();
                updateIndicator();

                break;

            case INDEX_TAB_DISTRICT:
                // 设置第三级tab标签内容
                showProgressBar();
                tvDistrict.setText(nameList.get(position));
                adapter.notifyDataSetChanged();
                nameRegionRefresh();

                if (!isEnd)
                {
                    tvStreet.setVisibility(View.VISIBLE);
                    // This district's children will be stored as streetList.
                    itemSelected = selectedDistrict = districtList.get(position);
                    tabIndex = INDEX_TAB_STREET;
                }
                updateTabTextColor();
                updateIndicator();

                break;

            case INDEX_TAB_STREET:
                // The street level never advances: a pick relabels the street tab and then returns
                // at once.
                if (!isEnd)
                {
                    // 设置第四级tab标签内容
                    tvStreet.setText(nameList.get(position));
                    adapter.notifyDataSetChanged();
                    nameRegionRefresh();
                    tvStreet.setVisibility(View.VISIBLE);
                }
                updateTabTextColor();
                updateIndicator();
                // Ends the screen with the full path, through the same checks as the back key.
                returnRegion();
                break;
        }

        // 设置上一级区域信息和下一级搜索出来的区域列表
        if (itemSelected != null)
        {
            // Cached children are shown at once. Otherwise a search by adcode runs and its answer
            // comes back through onDistrictSearched.
            currentDistrictItem = itemSelected;
            // Children cached by an earlier search are looked up by adcode first.
            listSeleceted = subDistrictMap.get(itemSelected.getAdcode());
            if (listSeleceted != null)
            {
                setListView(listSeleceted);
            }
            else
            {
                // The answer arrives later, and the list stays disabled until then.
                querySubDistrict(itemSelected);
            }
        }
    }

    /**
     * 根据区域编码，搜索下级区域
     */
    private void querySubDistrict(DistrictItem item)
    {
        DistrictSearch search = new DistrictSearch(this);
        search.setOnDistrictSearchListener(this);

        DistrictSearchQuery searchquery = new DistrictSearchQuery();
        // Searches by adcode, so the first item of the result is the chosen district.
        searchquery.setKeywords(item.getAdcode());
        search.setQuery(searchquery);
        search.searchDistrictAsyn();
    }

    /**
     * tab标签点击事件执行操作
     */
    @Override
    public void onClick(View view)
    {
        int i = view.getId();
        if (i == R.id.tv_province)
        {
            // Going back to the province level reloads the country list and resets every label.
            tabIndex = INDEX_TAB_PROVINCE;
            updateTabTextColor();
            updateIndicator();

            // 重置为初始状态
            showProgressBar();
            // A new country search, not the stored provinceList, refills the list.
            init();
            tvProvince.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            tvCity.setVisibility(View.GONE);
            tvCity.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            tvDistrict.setVisibility(View.GONE);
            tvDistrict.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            tvStreet.setVisibility(View.GONE);
            tvStreet.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            // With every label at the placeholder, this sets nameRegion to an empty string.
            nameRegionRefresh();
        }
        else if (i == R.id.tv_city)
        {
            // The city level reloads from the chosen province; the city label resets and the
            // district and street tabs are hidden.
            tabIndex = INDEX_TAB_CITY;
            updateTabTextColor();
            updateIndicator();

            tvCity.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            tvDistrict.setVisibility(View.GONE);
            tvDistrict.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            tvStreet.setVisibility(View.GONE);
            tvStreet.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            nameRegionRefresh();
            showProgressBar();
            // Searches again by adcode even when the children are cached; the result lands on the
            // city level because tabIndex was set first.
            querySubDistrict(selectedProvince);

        }
        else if (i == R.id.tv_district)
        {
            tabIndex = INDEX_TAB_DISTRICT;
            updateTabTextColor();
            updateIndicator();

            tvDistrict.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            tvStreet.setVisibility(View.GONE);
            tvStreet.setText(getApplicationContext().getResources().
                    getString(R.string.pbg_message_please_select));
            nameRegionRefresh();
            showProgressBar();
            // Uses the city picked when the district tab was first made visible.
            querySubDistrict(selectedCity);

        }
    }

    /**
     * 把选择的tab字体颜色改变显示
     */
    private void updateTabTextColor()
    {
        // The current tab gets unSelectedColor and each other tab gets selectedColor.
        if (tabIndex != INDEX_TAB_PROVINCE)
        {
            tvProvince.setTextColor(getResources().getColor(selectedColor));
        }
        else
        {
            tvProvince.setTextColor(getResources().getColor(unSelectedColor));

        }

        if (tabIndex != INDEX_TAB_CITY)
        {
            tvCity.setTextColor(getResources().getColor(selectedColor));
        }
        else
        {
            tvCity.setTextColor(getResources().getColor(unSelectedColor));

        }

        if (tabIndex != INDEX_TAB_DISTRICT)
        {
            tvDistrict.setTextColor(getResources().getColor(selectedColor));
        }
        else
        {
            tvDistrict.setTextColor(getResources().getColor(unSelectedColor));

        }

        if (tabIndex != INDEX_TAB_STREET)
        {
            tvStreet.setTextColor(getResources().getColor(selectedColor));
        }
        else
        {
            tvStreet.setTextColor(getResources().getColor(unSelectedColor));

        }
    }

    /**
     * 移动指示条，提供直观效果
     */
    private void updateIndicator()
    {
        // Posted to the title bar so tab positions and widths are read after pending layout, e.g.
        // after a tab has just been made visible.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                // tabIndex is read when the runnable runs, not when it was posted.
                switch (tabIndex)
                {
                    case INDEX_TAB_PROVINCE:
                        buildIndicatorAnimatorTowards(tvProvince).start();
                        break;
                    case INDEX_TAB_CITY:
                        buildIndicatorAnimatorTowards(tvCity).start();
                        break;
                    case INDEX_TAB_DISTRICT:
                        buildIndicatorAnimatorTowards(tvDistrict).start();
                        break;
                    case INDEX_TAB_STREET:
                        buildIndicatorAnimatorTowards(tvStreet).start();
                        break;
                }
            }
        });
    }

    /**
     * 构造动画
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView tabView)
    {
        // Slides from the indicator's current X to the tab's X while the width animates to the
        // tab's measured width, both under one interpolator.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(
                indicator, "X", indicator.getX(), tabView.getX());
        final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        ValueAnimator sizeX = ValueAnimator.ofInt(params.width, tabView.getMeasuredWidth());
        sizeX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Width changes go through layout params, so each frame lays out the indicator
                // again.
                params.width = (Integer) animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.playTogether(moveX, sizeX);

        return set;
    }

    /**
     * 省市区街道选择改变时的回显
     */
    private void nameRegionRefresh()
    {
        // 更新选择地址字符串
        StringBuffer sb = new StringBuffer();

        String province = tvProvince.getText().toString();
        String city = tvCity.getText().toString();
        String district = tvDistrict.getText().toString();
        String street = tvStreet.getText().toString();

        // A level is added only when every level above it was added, and only while it is visible
        // and not the placeholder. Names are joined by single spaces, e.g. province A, city B and
        // a placeholder district give "A B".
        if (tvProvince.getVisibility() == View.VISIBLE && !province
                .equals(getApplicationContext().getResources().
                        getString(R.string.pbg_message_please_select)))
        {
            sb.append(province);

            if (tvCity.getVisibility() == View.VISIBLE && !city.equals(
                    getApplicationContext().getResources().
                            getString(R.string.pbg_message_please_select)))
            {
                sb.append(" ").append(city);

                if (tvDistrict.getVisibility() == View.VISIBLE && !district
                        .equals(getApplicationContext().getResources().
                                getString(R.string.pbg_message_please_select)))
                {
                    sb.append(" ").append(district);

                    if (tvStreet.getVisibility() == View.VISIBLE && !street.
                            equals(getApplicationContext().getResources()
                                    .getString(R.string.pbg_message_please_select)))
                    {
                        sb.append(" ").append(street);
                    }
                }
            }
        }

        // Also shown in the header, so the user sees the path that will be returned.
        nameRegion = sb.toString();
        tvRegionSelect.setText(nameRegion);
    }

    /**
     * 显示进度条
     */
    private void showProgressBar()
    {
        // Disabling the list blocks further picks while a search runs.
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
    }

    /**
     * 关闭进度条
     */
    private void dismissProgressBar()
    {
        progressBar.setVisibility(View.GONE);
        // Re-enables picks once a list has been set.
        listView.setEnabled(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Shows the activity's nameList; rows whose text equals curTvTxt get a check mark and disabled
     * text.
     */
    class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // A null nameList counts as zero rows.
            return nameList == null ? 0 : nameList.size();
        }

        @Override
        public String getItem(int position)
        {
            return nameList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            // Rows are recycled: a new view is inflated and its Holder tagged only when none is
            // passed in.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_string, parent, false);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.imageViewCheckMark = (ImageView) convertView.findViewById(
                        R.id.imageViewCheckMark);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }

            String string = getItem(position);
            holder.textView.setText(string);
            // Matching is by name, so two items with the same name would both be marked.
            boolean isSelected = string.equals(curTvTxt);
            holder.textView.setEnabled(!isSelected);
            holder.imageViewCheckMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class Holder
        {
            TextView textView;

            ImageView imageViewCheckMark;
        }
    }
}
