/*
 * Tests the fire report's location pickers: the place search opened from the fix's address, the
 * city picker inside it, and the region picker used when there is no fix. Each test opens the
 * report through ReportScreens.openReport, and the search tests open the search only after the
 * fix's address is shown. Picking a place or a region returns to the report, where the tests check
 * its address fields and map centre. Two tests then submit the report and read its coordinates
 * back from the alarm at the head of the list.
 */
package hik.business.ga.message.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.main.alarm_upload.FireSubmitActivity;

@RunWith(RobolectricTestRunner.class)
public class PickersTest extends ReportScreens {

    /** Taps the row of the list that shows the text, once the list has it. */
    private void tapRow(ListView list, String text) {
        // Polls for up to five seconds of wall time, because the list may have no adapter or no
        // rows yet. Rows are matched through String.valueOf, so only an item whose toString equals
        // the text is found.
        long end = System.currentTimeMillis() + 5000;
        do {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, i);
                    host.run(200);
                    return;
                }
            }
            host.run(50);
        } while (System.currentTimeMillis() < end);
        // The screen dump in the message shows what the list held instead.
        throw new AssertionError("no row " + text + "\n" + host.screen());
    }

    /** The report's place search, opened from the address of the device's fix. */
    private GpsPoiSearchActivity openPlaceSearch() {
        openReport();
        // The search is opened only once the fix's address is shown, and the next test expects it
        // to start in the fix's city.
        waitForText(R.id.tv_location_gps_address, "浙江省杭州市西湖区灵隐街道灵隐寺");
        click(R.id.tv_location_gps_address);
        return waitFor(GpsPoiSearchActivity.class);
    }

    @Test
    public void aPlaceSearchedInAnotherCityFillsTheReportAndMovesThePin() {
        GpsPoiSearchActivity search = openPlaceSearch();
        FireSubmitActivity report = host.activity(FireSubmitActivity.class);
        assertEquals("杭州市", textOf(R.id.tv_city_select));
        // The mountain is not in the fix's city.
        type(R.id.et_search, "凤阳山");
        // Searching in the fix's city finds nothing, so the search shows a toast and the
        // empty-data layout.
        waitForToast(search.getString(R.string.pbg_message_poi_search_fail));
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_data_null).getVisibility());
        click(R.id.layout_city_select);
        waitFor(CitySearchActivity.class);
        type(R.id.et_city_keyword, "丽水");
        ListView cities = host.current().findViewById(R.id.lv_city_match);
        // The keyword matches exactly one city.
        assertEquals(1, cities.getAdapter().getCount());
        tapRow(cities, "丽水市");
        waitFor(GpsPoiSearchActivity.class);
        assertEquals("丽水市", textOf(R.id.tv_city_select));
        type(R.id.et_search, "凤阳山");
        host.run(200);
        // The same keyword now finds a place in the chosen city, so the empty-data layout is
        // hidden.
        assertEquals(View.GONE, search.findViewById(R.id.layout_data_null).getVisibility());
        ListView places = ((PullToRefreshListView) search.findViewById(R.id.list_view_poi_pt)).getRefreshableView();
        // The list is wrapped with a header, so the place adapter is reached through
        // HeaderViewListAdapter. Position 1 in performItemClick is the adapter's first item.
        PoiItemAdapter adapter = (PoiItemAdapter) ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("凤阳山", adapter.getItem(0).getTitle());
        places.performItemClick(null, 1, 1);
        host.run(200);

        waitFor(FireSubmitActivity.class);
        // The picked place is split into a region and a street detail, and the full address joins
        // the two with one space.
        assertEquals("浙江省丽水市龙泉市 凤阳山路1号", textOf(R.id.tv_location_gps_address));
        assertEquals("浙江省丽水市龙泉市", textOf(R.id.tv_location_name_region));
        assertEquals("凤阳山路1号", textOf(R.id.cet_location_name_detail));
        // The report's map is moved to the picked place's coordinates.
        LatLng centre = ((MapView) report.findViewById(R.id.submit_map)).getMap().getCameraPosition().target;
        assertEquals(27.8960, centre.latitude, 1e-6);
        assertEquals(119.1870, centre.longitude, 1e-6);
        type(R.id.et_fire_content, "山顶冒烟");
        click(R.id.pbg_portal_title_upload);
        AlarmItemBean alarm = waitForHead("山顶冒烟");
        // The alarm keeps its coordinates as strings without trailing zeros, so 27.8960 is sent as
        // 27.896.
        assertEquals("27.896", alarm.getLatitude());
        assertEquals("119.187", alarm.getLongitude());
    }

    @Test
    public void aKeywordWithNoPlacesEmptiesTheList() {
        GpsPoiSearchActivity search = openPlaceSearch();
        ListView places = ((PullToRefreshListView) search.findViewById(R.id.list_view_poi_pt)).getRefreshableView();
        PoiItemAdapter adapter = (PoiItemAdapter) ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter();
        type(R.id.et_search, "灵隐寺");
        host.run(200);
        // The first keyword finds one place. The second finds none and empties this same adapter
        // rather than leaving the old result in it.
        assertEquals(1, adapter.getCount());
        type(R.id.et_search, "凤阳山");
        waitForToast(search.getString(R.string.pbg_message_poi_search_fail));
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void aPlaceWithoutAStreetAddressFillsTheRegionAndLeavesTheDetailEmpty() {
        GpsPoiSearchActivity search = openPlaceSearch();
        type(R.id.et_search, "仙人顶");
        host.run(200);
        ((PullToRefreshListView) search.findViewById(R.id.list_view_poi_pt)).getRefreshableView().performItemClick(null, 1, 1);
        host.run(200);

        waitFor(FireSubmitActivity.class);
        // With no street, the full address is the region followed by a single space, and the
        // detail field stays empty.
        assertEquals("浙江省杭州市临安区 ", textOf(R.id.tv_location_gps_address));
        assertEquals("浙江省杭州市临安区", textOf(R.id.tv_location_name_region));
        assertEquals("", textOf(R.id.cet_location_name_detail));
    }

    @Test
    public void withoutAFixTheReportNeedsAnAddressAndAPickedRegionIsGeocodedOnSubmit() {
        // Turns the device's fix off for this test; ReportScreens clears the property again after
        // each test.
        System.setProperty("amap.location", "off");
        FireSubmitActivity report = openReport();
        host.run(300);
        // On the first tab, submitting without a fix's address is refused with a toast.
        click(R.id.pbg_portal_title_upload);
        waitForToast(report.getString(R.string.pbg_message_gps_address_null));
        ((TabLayout) report.findViewById(R.id.tab_title_fire)).getTabAt(1).select();
        host.run(100);
        // On the second tab, the submit is refused while the named address is missing.
        click(R.id.pbg_portal_title_upload);
        waitForToast(report.getString(R.string.pbg_message_name_address_null));
        // Leaving asks first; the user stays.
        click(R.id.pbg_portal_title_left_image);
        assertTrue(host.screen(), host.screen().contains(report.getString(R.string.confirm_give_up_submitting_fire)));
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        host.run(100);
        assertTrue(host.current() instanceof FireSubmitActivity);

        click(R.id.layout_location_name_region);
        RegionSelectActivity regions = waitFor(RegionSelectActivity.class);
        // Without a fix, the region picker has no current region to show.
        assertEquals("无法定位", textOf(R.id.tv_region_select));
        ListView list = regions.findViewById(R.id.list_view);
        tapRow(list, "浙江省");
        // A province alone is not enough to leave with.
        click(hik.business.ga.common.R.id.common_base_title_back);
        waitForToast(regions.getString(R.string.pbg_message_please_select_city));
        assertTrue(host.current() instanceof RegionSelectActivity);
        // Each tap goes one level deeper, from province to street, and picking the last level
        // returns to the report.
        tapRow(list, "杭州市");
        tapRow(list, "西湖区");
        tapRow(list, "灵隐街道");

        waitFor(FireSubmitActivity.class);
        // The chosen levels are joined with spaces.
        assertEquals("浙江省 杭州市 西湖区 灵隐街道", textOf(R.id.tv_location_name_region));
        type(R.id.cet_location_name_detail, "法云弄1号");
        type(R.id.et_fire_content, "寺后起火");
        click(R.id.pbg_portal_title_upload);
        AlarmItemBean alarm = waitForHead("寺后起火");
        // There is no fix, so these coordinates come from geocoding the picked region and detail
        // when the report is submitted.
        assertEquals("30.241", alarm.getLatitude());
        assertEquals("120.1016", alarm.getLongitude());
    }
}
