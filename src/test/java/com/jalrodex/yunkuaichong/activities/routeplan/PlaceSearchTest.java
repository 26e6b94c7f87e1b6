/*
 * Tests SearchPlaceActivity with a shadowed Geocoder that answers keyword searches from three
 * fixed places. Typing into et_place swaps the list's adapter for a PlaceSearchAdapter holding the
 * matches, and picking a row returns it as the location result and stores it in SearchInfoDao's
 * history. setUp clears BaseSqlHelper's singleton so each test gets its own database, and tests
 * seed or read the history through dao. The list shows history newest first, while dao.Query lists
 * oldest first and keeps at most twenty entries.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.JsPage;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.adapters.PlaceSearchAdapter;
import com.jalrodex.yunkuaichong.db.BaseSqlHelper;
import com.jalrodex.yunkuaichong.db.SearchInfo;
import com.jalrodex.yunkuaichong.db.SearchInfoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Job 18: place search (POI keyword search through the Geocoder) and the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceSearchTest.PlacesGeocoder.class)
public class PlaceSearchTest {
    /**
     * The first match for 深圳 and 深圳北; it is compared with equals against what the activity returns
     * and stores.
     */
    private static final SearchInfo NORTH_STATION = new SearchInfo(22.6093, 114.0294, "深圳北站");

    private SearchInfoDao dao;
    private SearchPlaceActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The helper is a process-wide singleton holding the database of an earlier test.
        Field instance = BaseSqlHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next SearchInfoDao build a new helper.
        instance.set(null, null);
        dao = new SearchInfoDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickedPlaceIsReturnedAndStored() throws Exception {
        open();
        search("深圳");
        assertEquals("搜索结果", text(R.id.tv_search_history));
        // Two of the three places contain 深圳, the station and the bay park; the airport's name
        // does not.
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        // A result row joins the feature name and the first address line with " - ".
        assertEquals("深圳北站 - 广东省深圳市龙华区民治街道", first.getText().toString());

        first.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(NORTH_STATION, shadowOf(activity).getResultIntent().getSerializableExtra("location"));
        assertEquals(Arrays.asList(NORTH_STATION), dao.Query());
    }

    @Test
    public void pickedHistoryIsStoredOnceAsNewest() throws Exception {
        SearchInfo bay = new SearchInfo(22.5163, 113.9507, "深圳湾公园");
        dao.add(NORTH_STATION);
        dao.add(bay);
        open();
        assertEquals("搜索历史", text(R.id.tv_search_history));
        // Newest first.
        assertEquals("深圳湾公园", rowText(0));

        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(NORTH_STATION, shadowOf(activity).getResultIntent().getSerializableExtra("location"));
        // Picking NORTH_STATION again removes its older entry and appends it, so it is stored once
        // and now after bay.
        assertEquals(Arrays.asList(bay, NORTH_STATION), dao.Query());
    }

    @Test
    public void historyKeepsTheNewestTwenty() throws Exception {
        // Latitude varies with i so the twenty entries differ; P0 is the oldest.
        for (int i = 0; i < 20; i++) {
            dao.add(new SearchInfo(22.5 + i / 100.0, 114.0, "P" + i));
        }
        open();
        search("深圳北");
        list.getAdapter().getView(0, null, list).performClick();
        List<SearchInfo> stored = dao.Query();
        // A twenty-first entry drops the oldest, P0, so P1 leads and the new pick is last.
        assertEquals(20, stored.size());
        assertEquals("P1", stored.get(0).getName());
        assertEquals(NORTH_STATION, stored.get(19));
    }

    @Test
    public void shortTextCancelAndClearShowHistory() throws Exception {
        dao.add(NORTH_STATION);
        open();
        EditText place = activity.findViewById(R.id.et_place);
        place.setText("深");
        // One character does not search: after 200 ms and a looper run the history heading still
        // shows.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索历史", text(R.id.tv_search_history));

        search("深圳");
        // Cancel empties the field and shows the history again.
        activity.findViewById(R.id.tv_cancel).performClick();
        // ButterKnife takes the next click only after the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", place.getText().toString());
        assertEquals("搜索历史", text(R.id.tv_search_history));
        assertEquals("深圳北站", rowText(0));

        // Clearing removes every stored entry and shows the empty-list text.
        activity.findViewById(R.id.ibtn_clear_history).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("无搜索记录", text(R.id.tv_list_empty));
        assertTrue(dao.Query().isEmpty());
    }

    @Test
    public void failedSearchShowsNoResults() throws Exception {
        open();
        search("深圳");
        // A null result with a non-zero code leaves the result list empty.
        activity.onPoiSearched(null, 1802);
        assertEquals(0, list.getAdapter().getCount());
    }

    private void open() {
        activity = Robolectric.buildActivity(SearchPlaceActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_search_history);
    }

    private void search(String keyword) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_place)).setText(keyword);
        // The adapter becoming a PlaceSearchAdapter marks that the Geocoder's answer reached the
        // list.
        JsPage.waitFor(() -> list.getAdapter() instanceof PlaceSearchAdapter);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String rowText(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** A Geocoder that knows three places and finds those whose name contains the asked name. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        private static final Object[][] PLACES = {
                {"深圳北站", "广东省深圳市龙华区民治街道", 22.6093, 114.0294},
                {"深圳湾公园", "广东省深圳市南山区滨海大道", 22.5163, 113.9507},
                {"宝安国际机场", "广东省深圳市宝安区", 22.6329, 113.8145}};

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Object[] place : PLACES) {
                // Case-sensitive substring match in list order, stopping once maxResults addresses
                // are found.
                if (((String) place[0]).contains(name) && found.size() < maxResults) {
                    Address address = new Address(Locale.CHINA);
                    address.setFeatureName((String) place[0]);
                    address.setAddressLine(0, (String) place[1]);
                    address.setLatitude((Double) place[2]);
                    address.setLongitude((Double) place[3]);
                    found.add(address);
                }
            }
            // Answers at once on the calling thread through the listener form of
            // getFromLocationName.
            listener.onGeocode(found);
        }
    }
}
