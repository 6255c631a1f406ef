package com.fensaria.fensaria.ui.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.main.home.city.City;
import com.fensaria.fensaria.ui.main.home.keysearch.KeySearchActivity;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.map.MapActivity;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.fensaria.fensaria.ui.main.home.orderplace.OrderPlaceActivity;
import com.fensaria.fensaria.ui.main.home.recommend.CarRecommendActivity;
import com.fensaria.fensaria.ui.main.home.search.SearchActivity;
import com.fensaria.fensaria.ui.main.home.select.Car;
import com.fensaria.fensaria.ui.main.home.select.CarSelectActivity;
import com.fensaria.fensaria.util.HistoryKeywordManager;
import com.fensaria.fensaria.util.LocationManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens behind the home page: map place pick, place search, keyword search, car list, recommendations. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * Each test starts from an empty keyword history and a stopped location manager. The history
     * test asserts a hidden history row and an exact two-entry list.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        // The location manager is a shared instance, so it is stopped both before and after every
        // test.
        LocationManager.getInstance().stop();
        HistoryKeywordManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        LocationManager.getInstance().stop();
    }

    /**
     * setup() takes the screen through its whole start-up before the tests touch its views.
     */
    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Searches city "010". Pickup is one day from now (86,400,000 ms) and return one day after
     * that. The L keeps the sum with currentTimeMillis in long arithmetic.
     */
    private static Intent bean(String keyword) {
        SearchBean bean = new SearchBean();
        bean.cityNo = "010";
        bean.keyword = keyword;
        bean.getTime = System.currentTimeMillis() + 24 * 3600 * 1000L;
        bean.returnTime = bean.getTime + 24 * 3600 * 1000L;
        return new Intent().putExtra("SearchBean", bean);
    }

    /**
     * Counts adapter items, not drawn rows. On the car list this includes one leading row, which
     * is why the counts below are written 1 + n.
     */
    private static int count(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    /**
     * Only for screens whose adapter holds Point items, namely the map and the place search. Other
     * lists fail the cast when .title is read.
     */
    private static String title(Activity screen, int position) {
        return ((BaseAdapter<Point, ?>) ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter()).getData(position).title;
    }

    /** Scrolls the screen's list to the row and gives its view. */
    private static View row(Activity screen, int position) {
        RecyclerView rows = screen.findViewById(R.id.mRecyclerView);
        // The row must be laid out first, or findViewHolderForAdapterPosition gives null. Idling
        // the main looper runs that layout.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An id of 0 taps the whole row; any other id taps that view inside the row. Gives the screen
     * started by the tap, or null if none was started.
     */
    private static Intent tap(Activity screen, int position, int id) {
        View row = row(screen, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void mapListsNearbyPlacesAndRefusesOneInAnotherCity() {
        Intent at = new Intent().putExtra("lat", 39.894036).putExtra("lng", 116.475638);
        MapActivity map = open(MapActivity.class, at);
        TestSupport.waitUntil(() -> count(map) == 6);
        assertEquals("九龙山公交站", title(map, 0));
        assertEquals("大郊亭桥", title(map, 5));
        tap(map, 0, 0);
        map.findViewById(R.id.tv_right).performClick();
        assertEquals(1000, shadowOf(map).getResultCode());
        assertEquals("北京市朝阳区广渠路", ((Point) shadowOf(map).getResultIntent().getSerializableExtra("point")).snippet);

        // The same place is now outside the selected city "021". Confirming must keep the screen
        // open and show the range toast instead of a result.
        City shanghai = new City();
        shanghai.cityNo = "021";
        LocationManager.getInstance().setSelectCity(shanghai);
        MapActivity other = open(MapActivity.class, at);
        TestSupport.waitUntil(() -> count(other) == 6);
        tap(other, 0, 0);
        other.findViewById(R.id.tv_right).performClick();
        assertFalse(other.isFinishing());
        assertEquals("该地区超出送车范围，请尝试其他地址", ShadowToast.getTextOfLatestToast());
    }

    /** Moves the map's camera to the point, as a place picked in the place search does. */
    private static void moveTo(MapActivity map, double lat, double lng) {
        map.findViewById(R.id.rl_search).performClick();
        Point point = new Point();
        point.lat = lat;
        point.lng = lng;
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivity(), 1000, new Intent().putExtra("point", point));
    }

    /** Two areas of 25 places each: each area gives a full page and then a last page of 5. */
    @Test
    public void mapPagesBelongToTheAreaShownLast() {
        // Places 1–25 are 甲n near lat 30, and 26–50 are 乙n near lat 30.1. The offset (i % 25 + 1)
        // × 0.0001 keeps each area's points distinct: i = 1 gives 30.0002, i = 25 gives 30.0001, i
        // = 26 gives 30.1002.
        List<PoiItem> added = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            added.add(new Gson().fromJson("{name:'" + (i <= 25 ? "甲" : "乙") + i + "',province:'测试省',city:'测试市',"
                    + "cityCode:'999',district:'',address:'',lat:" + ((i <= 25 ? 30 : 30.1) + (i % 25 + 1) * 0.0001) + ",lng:100}", PoiItem.class));
        }
        // The place table is shared, so these rows are removed in the finally block whatever the
        // outcome.
        PlaceTable.all().addAll(added);
        try {
            MapActivity map = open(MapActivity.class, new Intent().putExtra("lat", 30.0).putExtra("lng", 100.0));
            RecyclerView rows = map.findViewById(R.id.mRecyclerView);
            TestSupport.waitUntil(() -> count(map) == 20);
            // the camera moves, then a load-more starts before the new area's first page answers
            moveTo(map, 30.1, 100.0);
            rows.scrollBy(0, 10000);
            TestSupport.waitUntil(() -> count(map) == 25);
            // Runs 300 ms more so any late page of the old area would have arrived. The list must
            // still hold only the new area's 25 places.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(25, count(map));
            assertTrue(title(map, 0).startsWith("乙") && title(map, 24).startsWith("乙"));
            // that area ran out of pages; the next one still loads its second page
            moveTo(map, 30.0, 100.0);
            TestSupport.waitUntil(() -> count(map) == 20 && title(map, 0).startsWith("甲"));
            // Scrolls away and back on every poll so the list end is reached again after the first
            // page lands. The second page must load even though the previous area had run out.
            TestSupport.waitUntil(() -> {
                rows.scrollBy(0, -500);
                rows.scrollBy(0, 10000);
                return count(map) == 25;
            });
        } finally {
            PlaceTable.all().removeAll(added);
        }
    }

    @Test
    public void searchListsTipsOfTheCityAndMovesTheMapToThePickedOne() {
        MapActivity map = open(MapActivity.class, new Intent());
        map.findViewById(R.id.rl_search).performClick();
        Intent search = shadowOf(map).getNextStartedActivity();
        SearchActivity tips = open(SearchActivity.class, search);
        ((EditText) tips.findViewById(R.id.et_keyword)).setText("广场");
        // Advances the main looper 700 ms so work delayed after typing gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestSupport.waitUntil(() -> count(tips) == 1);
        assertEquals("天安门广场", title(tips, 0));
        tap(tips, 0, 0);
        assertTrue(tips.isFinishing());

        // Returns the search screen's result to the map under the original request, as happens
        // when that screen closes.
        shadowOf(map).receiveResult(search, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        TestSupport.waitUntil(() -> count(map) > 0 && title(map, 0).equals("天安门广场"));
    }

    /**
     * The TextView of the tag at that index in the given flow layout.
     */
    private static TextView tag(Activity screen, int flow, int index) {
        return ((ViewGroup) screen.findViewById(flow)).getChildAt(index).findViewById(R.id.tv_content);
    }

    @Test
    public void keywordIsKeptInHistoryAndOpensTheListFilteredByIt() {
        KeySearchActivity screen = open(KeySearchActivity.class, bean(null));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_history_search).getVisibility());
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("SUV");
        // With a keyword typed, this button finishes the screen and opens the car list filtered by
        // that keyword.
        screen.findViewById(R.id.tv_cancle).performClick();
        assertTrue(screen.isFinishing());
        CarSelectActivity cars = open(CarSelectActivity.class, shadowOf(screen).getNextStartedActivity());
        TestSupport.waitUntil(() -> count(cars) == 1 + 7);

        KeySearchActivity again = open(KeySearchActivity.class, bean(null));
        assertEquals("SUV", tag(again, R.id.ftv_history_search, 0).getText().toString());
        TestSupport.waitUntil(() -> again.findViewById(R.id.ll_hot_search).getVisibility() == View.VISIBLE);
        tag(again, R.id.ftv_hot_search, 1).performClick();
        assertEquals("特斯拉", ((SearchBean) shadowOf(again).getNextStartedActivity().getSerializableExtra("SearchBean")).keyword);
        // Newest first: the tapped hot tag comes before the keyword typed earlier.
        assertEquals(Arrays.asList("特斯拉", "SUV"), HistoryKeywordManager.getInstance().getHistory());

        // Signing out clears the history, which must not come back from the preferences.
        HistoryKeywordManager.getInstance().clear();
        assertEquals(View.GONE, open(KeySearchActivity.class, bean(null)).findViewById(R.id.ll_history_search).getVisibility());
    }

    /**
     * Reads the private field mSearchBean by reflection; a rename of that field breaks this.
     */
    private static int pageNo(CarSelectActivity screen) throws Exception {
        Field bean = CarSelectActivity.class.getDeclaredField("mSearchBean");
        bean.setAccessible(true);
        return ((SearchBean) bean.get(screen)).pageNo;
    }

    /** Gives requests that were started time to reach the server and answer. */
    private static void settle() throws InterruptedException {
        // Wall-clock sleep, which idling the looper does not advance. The idle then runs whatever
        // the answers posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carListLoadsPageTwoStopsAtTheLastPageAndReloadsForANewPlace() throws Exception {
        // The server's hit count is shared, so only the increase counted from here is checked.
        int asked = TestSupport.server().hits("/index/search");
        CarSelectActivity screen = open(CarSelectActivity.class, bean(null));
        TestSupport.waitUntil(() -> count(screen) > 1);
        settle();
        // One leading row plus a first page of 20, from exactly one request.
        assertEquals(1 + 20, count(screen));
        assertEquals(asked + 1, TestSupport.server().hits("/index/search"));
        RecyclerView rows = screen.findViewById(R.id.mRecyclerView);
        TestSupport.failLoadMore(rows);
        // 26 cars means a second page of 6. A further scroll at the last page must send no
        // request, so the hits stay at asked + 2.
        TestSupport.waitUntil(() -> {
            rows.scrollBy(0, 10000);
            return count(screen) == 1 + 26;
        });
        rows.scrollBy(0, 10000);
        settle();
        assertEquals(asked + 2, TestSupport.server().hits("/index/search"));
        assertEquals(2, pageNo(screen));

        Intent map = tap(screen, 0, R.id.tv_get_location);
        Point point = new Point();
        point.title = "国贸";
        point.snippet = "北京市朝阳区建国门外大街1号";
        shadowOf(screen).receiveResult(map, 1000, new Intent().putExtra("point", point));
        // A newly picked pickup place sets the search back to page 1.
        assertEquals(1, pageNo(screen));
        SearchBean order = (SearchBean) tap(screen, 1, 0).getSerializableExtra("SearchBean");
        // The order's pickup location is the point's snippet followed by its title.
        assertEquals("北京市朝阳区建国门外大街1号国贸", order.getLocation);
        assertEquals("国贸", order.mGetPoint.title);
    }

    @Test
    public void soldOutCarOpensRecommendationsWhoseSaleableCarIsBooked() {
        CarSelectActivity none = open(CarSelectActivity.class, bean("没有这种车"));
        TestSupport.waitUntil(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        CarSelectActivity screen = open(CarSelectActivity.class, bean("蔚来"));
        TestSupport.waitUntil(() -> count(screen) == 2);
        // Row 1 is the sold-out car. Tapping it opens recommendations that carry its product 1026.
        Intent recommend = tap(screen, 1, 0);
        assertEquals(1026, ((Car) recommend.getSerializableExtra("Car")).productId);

        CarRecommendActivity others = open(CarRecommendActivity.class, recommend);
        TestSupport.waitUntil(() -> count(others) == 1 + 10);
        assertEquals("蔚来ES6", ((TextView) others.findViewById(R.id.tv_product)).getText().toString());
        // The first recommended car is booked directly and must be a different product from 1026.
        Intent order = tap(others, 1, 0);
        assertEquals(OrderPlaceActivity.class.getName(), order.getComponent().getClassName());
        assertFalse(1026 == ((SearchBean) order.getSerializableExtra("SearchBean")).productId);
    }
}
