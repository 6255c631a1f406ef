package com.fensaria.fensaria.ui.main.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.main.home.city.CityActivity;
import com.fensaria.fensaria.ui.main.home.keysearch.KeySearchActivity;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.map.MapActivity;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.fensaria.fensaria.ui.main.home.orderplace.OrderPlaceActivity;
import com.fensaria.fensaria.ui.main.home.select.CarSelectActivity;
import com.fensaria.fensaria.ui.web.WebActivity;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StubServer server;
    private ActivityController<AppCompatActivity> controller;
    private HomeFragment home;

    @Before
    public void setUp() {
        server = TestSupport.reset();
        // Stops location and forgets any city chosen in earlier tests.
        LocationManager.getInstance().stop();
        // Forgets shown links so the banner's first show reaches the server again.
        EventManager.getInstance().clear();
        // A plain host. commitNow attaches the fragment synchronously, so its view exists when
        // setUp returns.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        home = new HomeFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    /** Unregisters the page from EventBus and forgets the city, both of which outlive a test. */
    @After
    public void tearDown() {
        controller.destroy();
        LocationManager.getInstance().stop();
    }

    /**
     * Searches only within the fragment's view.
     */
    private <V extends View> V view(int id) {
        return home.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int hotCars() {
        return ((RecyclerView) view(R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    /**
     * Returns null when the click starts no activity.
     */
    private Intent started(View clicked) {
        clicked.performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void showsServerBannerAndHotCarsOfChosenCity() {
        // Counts are read first because the shared server keeps hits from earlier tests.
        int shown = server.hits("/stat?type=show&kind=ad&id=13");
        int clicked = server.hits("/stat?type=click&kind=ad&id=13");
        TestSupport.waitUntil(() -> hotCars() == 4);
        ViewGroup banner = view(R.id.banner);
        // The banner keeps its item list in its tag.
        List<HotCar> ads = (List<HotCar>) banner.getTag();
        assertEquals(2, ads.size());
        TestSupport.waitUntil(() -> server.hits(ads.get(0).pm) == shown + 1);

        // The first child of the banner's first page is the view that takes the tap.
        Intent web = started(((ViewGroup) banner.getChildAt(0)).getChildAt(0));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/page/13", web.getStringExtra("url"));
        TestSupport.waitUntil(() -> server.hits(ads.get(0).cm) == clicked + 1);

        RecyclerView grid = view(R.id.mRecyclerView);
        int hotClicked = server.hits("/stat?type=click&kind=ad&id=21");
        Intent order = started(grid.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(OrderPlaceActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1012, ((SearchBean) order.getSerializableExtra("SearchBean")).productId);
        TestSupport.waitUntil(() -> server.hits("/stat?type=click&kind=ad&id=21") == hotClicked + 1);
    }

    @Test
    public void pickedCityComesBackAndSetsPickupFromReverseGeocode() {
        TestSupport.waitUntil(() -> hotCars() == 4);
        Intent pick = started(view(R.id.tv_location));
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        RecyclerView list = cities.findViewById(R.id.mRecyclerView);
        // One header row holding the hot cities, followed by 14 city rows.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 14);
        RecyclerView hot = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mRecyclerView);
        hot.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_city).performClick();
        assertTrue(cities.isFinishing());

        // Robolectric delivers no activity results; the picker's code and intent are handed back
        // to the host by hand.
        shadowOf(controller.get()).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("深圳", text(R.id.tv_location));
        TestSupport.waitUntil(() -> text(R.id.tv_get_location).equals("广东省深圳市福田区福中三路"));
        assertEquals("广东省深圳市福田区福中三路", text(R.id.tv_return_location));
        // The server has no hot cars for this city: the section goes.
        TestSupport.waitUntil(() -> view(R.id.rl_hotcar).getVisibility() == View.GONE);
        // The chosen city's number travels to car selection in the SearchBean.
        assertEquals("0755", ((SearchBean) started(view(R.id.tv_car_select)).getSerializableExtra("SearchBean")).cityNo);
    }

    @Test
    public void locatedCityDifferentFromChosenAsksToSwitch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix inside the chosen city fills the pickup without asking.
        locateAt(39.8935, 116.4770);
        TestSupport.waitUntil(() -> text(R.id.tv_get_location).equals("北京市朝阳区广渠路与西大望路交叉口"));
        assertNull(ShadowDialog.getLatestDialog());

        locateAt(31.2317, 121.4726);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The pickup stays unchanged until the switch is accepted.
        assertEquals("北京市朝阳区广渠路与西大望路交叉口", text(R.id.tv_get_location));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市", text(R.id.tv_location));
        assertEquals("上海市黄浦区人民大道", text(R.id.tv_get_location));
        TestSupport.waitUntil(() -> hotCars() == 2);
    }

    private void locateAt(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Set before start so start finds this fix.
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", location);
        LocationManager.getInstance().start();
    }

    @Test
    public void timesComeFromThePickerAndShowTheDays() {
        view(R.id.rl_get_time).performClick();
        // -1 leaves the wheel untouched. A picker is still showing afterwards, and the next submit
        // works on it.
        submit(-1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1天", text(R.id.tv_duration_day));

        submit(23);
        assertTrue(text(R.id.tv_return_time_hour).endsWith("23:00"));
        assertEquals("2天", text(R.id.tv_duration_day));
    }

    /** Sets the hour wheel of the open picker (when hour >= 0) and presses its submit text. */
    private static void submit(int hour) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // Walks fixed child indices of the picker's layout: panel child 0 holds the buttons (index
        // 2 submits) and child 1 holds the wheels (index 3 is the hour). A layout change breaks
        // these indices.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        if (hour >= 0) {
            ((WheelView) ((ViewGroup) panel.getChildAt(1)).getChildAt(3)).setCurrentItem(hour);
        }
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placesSearchAndKeywordOpenTheirScreens() {
        Intent map = started(view(R.id.tv_get_location));
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        Point point = new Point();
        point.title = "国贸";
        point.snippet = "北京市朝阳区建国门外大街1号";
        // Result code 1000 with the chosen point. The pickup text is the snippet followed by the
        // title.
        shadowOf(controller.get()).receiveResult(map, 1000, new Intent().putExtra("point", point));
        assertEquals("北京市朝阳区建国门外大街1号国贸", text(R.id.tv_get_location));

        Intent search = started(view(R.id.tv_car_select));
        assertEquals(CarSelectActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("国贸", ((SearchBean) search.getSerializableExtra("SearchBean")).mGetPoint.title);
        assertEquals(KeySearchActivity.class.getName(), started(view(R.id.tv_keyword)).getComponent().getClassName());
    }

    @Test
    public void testLocationScreenKeepsWhatIsTyped() {
        // The screen stores what is typed in static fields, which are read after it finishes.
        TestLocationActivity screen = Robolectric.buildActivity(TestLocationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.tv_citycode)).setText("021");
        ((EditText) screen.findViewById(R.id.tv_city)).setText("上海市");
        ((EditText) screen.findViewById(R.id.tv_lat)).setText("31.23");
        ((EditText) screen.findViewById(R.id.tv_lng)).setText("121.47");
        screen.findViewById(R.id.btn_sure).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("021 上海市 31.23 121.47", TestLocationActivity.citycode + " " + TestLocationActivity.city
                + " " + TestLocationActivity.lat + " " + TestLocationActivity.lng);
    }
}
