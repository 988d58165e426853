/*
 * Lets the user pick a city by typing. City names from AMap's offline map list are loaded once.
 * Each keystroke filters them by substring into a new list adapter. Tapping a match returns it to
 * the caller under CITY_SELECT with RESULT_OK.
 */
package hik.business.ga.message.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.message.R;

import java.util.ArrayList;

public class CitySearchActivity extends BaseBarActivity implements TextWatcher , AdapterView.OnItemClickListener{
    /**
     * Extra key under which the chosen city name is returned.
     */
    public static final String CITY_SELECT = "gpsCitySelect";
    private OfflineMapManager offlineMapManager;
    private ArrayList<OfflineMapCity> listOffline;
    private ArrayList<String> listCity = new ArrayList<>();
    private ArrayList<String> listMatch = new ArrayList<>();
    private TextView tvCancel;
    private EditText etCityKeyword;

    private String cityKeyword;
    private String citySelected;
    private ListView lvCityMatch;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_search;
    }

    @Override
    protected void onCreated(Bundle mSavedInstanceState) {
        initData();
        initView();
        }

    private void initData() {
        Intent intent = getIntent();
        // Starts as the caller's extra and is replaced when a match is tapped.
        citySelected = intent.getStringExtra(Constant.GPS_POI_SEARCH_CITY);

        offlineMapManager = new OfflineMapManager(this,null);
        listOffline = offlineMapManager.getOfflineMapCityList();
        // A null or empty offline list leaves nothing to search, so every keyword matches nothing.
        if(listOffline != null && listOffline.size() >0){
            for (OfflineMapCity city:listOffline
                 ) {
                listCity.add(city.getCity());
                Log.e("city:",city.getCity());
            }
        }
    }

    private void initView() {
        //不显示标题
        setShowTitleText(false);
        etCityKeyword = (EditText) findViewById(R.id.et_city_keyword);
        etCityKeyword.addTextChangedListener(this);
        lvCityMatch = (ListView) findViewById(R.id.lv_city_match);
        lvCityMatch.setOnItemClickListener(this);
        //返回监听
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        // The trimmed keyword is matched as a case-sensitive substring anywhere in the name. An
        // empty or all-space entry therefore matches every city.
        cityKeyword = s.toString().trim();
        listMatch.clear();
        for (String cityName:listCity) {

            if (cityName.contains(cityKeyword) ){
                listMatch.add(cityName);
                Log.e("cityName",cityName);
            }
        }
        // A new adapter is built on every keystroke over the shared listMatch.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.item_city_match,listMatch);
        lvCityMatch.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(listMatch.size() >0){
            // position indexes listMatch, the list the current adapter shows.
            citySelected = listMatch.get(position);
            // Setting the text fires onTextChanged again, which refilters before the result is
            // returned.
            etCityKeyword.setText(citySelected);
            returnCitySearchResult();
        }
    }

    private void returnCitySearchResult(){
        Intent intent = new Intent();
        intent.putExtra(CITY_SELECT,citySelected);
        setResult(RESULT_OK,intent);
        finish();
    }

}
