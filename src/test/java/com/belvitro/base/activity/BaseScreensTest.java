/*
 * Robolectric tests that drive the base screens end to end: the map location picker fed with
 * simulated GPS fixes, the web page screen, the single image screen and the multi-picture preview.
 * Each test builds a plain Activity as the caller, takes the Intent it started from its shadow and
 * launches the screen with that Intent, so extras arrive as in a real start. The location test
 * also relies on state left by the splash and main screens, and on main-looper idling to deliver
 * fixes.
 */
package com.belvitro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.citycovenant.SplashActivity;
import com.belvitro.covenant.ShopScreens;
import com.belvitro.covenant.fragment.HomeFragment;
import com.belvitro.covenant.fragment.HomeListFragment;
import com.belvitro.covenant.fragment.HomeTest;
import com.google.android.material.tabs.TabLayout;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class BaseScreensTest extends AppTestCase {

    /**
     * The picker opens for its caller and lists the places near the device's GPS fix; an area
     * is picked from the preloaded areas, and a place found by a typed keyword is handed back to
     * the caller.
     */
    @Test
    public void pickALocationOnTheMap() {
        // The device: location allowed and GPS on; the splash preloads the areas, the main screen
        // starts the app's locating.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow of the system LocationManager lets the test switch providers on and push
        // fixes by hand.
        ShadowLocationManager gps = Shadows.shadowOf(
                (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<Object> picked = new ArrayList<>();
        // The callback stores address, latitude, longitude and area code in that order, which the
        // list comparison at the end depends on.
        AMapLocationManager.getInstance().startSelectLoc(caller, (addr, lat, lng, code) -> picked.addAll(Arrays.asList(addr, lat, lng, code)));
        // startSelectLoc only starts the picker; its Intent is read back from the caller's shadow
        // and used to build the picker below.
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        // A fix is pushed before the picker is built, so a location can already be known when it
        // starts.
        gpsFix(gps);
        LocationActivity loc = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
        RecyclerView nearby = loc.findViewById(R.id.location_listView);
        // Fixes keep coming until the nearby list has rows, up to 50 tries; each try idles the
        // looper 200 ms and sleeps 50 ms of real time, leaving room for answers coming from other
        // threads.
        for (int i = 0; i < 50 && nearby.getAdapter().getItemCount() == 0; i++) {
            gpsFix(gps);
        }
        assertNotNull(ShopScreens.row(nearby, "灵隐寺"));

        TextView area = loc.findViewById(R.id.location_areaTv);
        area.performClick();
        Dialog areas = ShadowDialog.getLatestDialog();
        // The dialog is confirmed without changing its selection, so the check below only asks
        // that the label has left its placeholder text.
        areas.findViewById(R.id.addr_confirmTv).performClick();
        settle();
        assertTrue(area.getText().length() > 0 && !"地区".contentEquals(area.getText()));

        ((EditText) loc.findViewById(R.id.location_et)).setText("灵隐");
        // Typing a keyword swaps the map for the search list at once, before settle lets the
        // search answer arrive.
        assertEquals(View.VISIBLE, loc.findViewById(R.id.location_searchListView).getVisibility());
        assertEquals(View.GONE, loc.findViewById(R.id.location_mapLl).getVisibility());
        settle();

        // Tapping the result hands it to the callback and closes the picker.
        ShopScreens.row(loc.findViewById(R.id.location_searchListView), "灵隐寺").performClick();
        assertTrue(loc.isFinishing());
        // Latitude and longitude come back boxed as Double with the fix's values, so they compare
        // equal to the literals.
        assertEquals(Arrays.asList("法云弄1号", 30.2409, 120.1013, "330106"), picked);

        // The app opened again on this phone: its home tab opens on the saved GPS fix, which has no area code.
        HomeFragment home = HomeTest.shown(HomeTest.startApp().getSupportFragmentManager().getFragments(), HomeFragment.class);
        // Five tabs and five rows are what the home screen shows for a fix without an area code; a
        // different count means the saved fix was read differently.
        assertEquals(5, ((TabLayout) home.getView().findViewById(R.id.home_tabLayout)).getTabCount());
        HomeListFragment all = HomeTest.shown(home.getChildFragmentManager().getFragments(), HomeListFragment.class);
        assertEquals(5, ((RecyclerView) all.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** The GPS receiver reports the device at 灵隐寺, as it does about once a second. */
    private static void gpsFix(ShadowLocationManager gps) {
        // The fix gets the current wall time and elapsed-realtime stamp so it reads as fresh.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2409);
        fix.setLongitude(120.1013);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        // Idling the main looper delivers the fix to listeners; the short real sleep gives work on
        // other threads time to post back.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to the test runner.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void webPageShowsUnderItsTitle() {
        // The web screen reads its address and title from the url and title extras.
        Intent intent = new Intent().putExtra("url", "https://server.example/rules.html").putExtra("title", "平台规则");
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                intent.setClassName("cn.zenriza.cxy", WebActivity.class.getName())).setup().get();
        assertEquals("平台规则", ((TextView) web.findViewById(R.id.titleTv)).getText().toString());
        // The shadow WebView reports the last URL passed to loadUrl, proving the page was loaded
        // and not just titled.
        assertEquals("https://server.example/rules.html",
                Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.web_webView)).getLastLoadedUrl());
    }

    @Test
    public void imageShowsTheSampleWhenNoUrlIsGiven() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty URL makes the screen fall back to the drawable id passed as the third argument.
        ImageActivity.start(caller, "", R.drawable.default_avatar);
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        Drawable shown = ((ImageView) image.findViewById(R.id.image_iv)).getDrawable();
        // getCreatedFromResId tells which resource the shown drawable was built from.
        assertEquals(R.drawable.default_avatar, Shadows.shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void previewDeletesAPictureAndHandsBackTheRest() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                "https://upload.example/files/seed/a.png", "https://upload.example/files/seed/b.png"));
        // Opens at index 1 of two pictures with deletion enabled, so the title reads 2/2: the
        // position is shown 1-based over the list size.
        PreviewImageActivity.startActivityForResult(caller, urls, 1, true, 5);
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.titleTv)).getText().toString());

        preview.findViewById(R.id.delete_tv).performClick();
        // Deletion only happens once the confirm dialog is accepted; then one picture is left and
        // the title becomes 1/1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.titleTv)).getText().toString());

        // Back hands the remaining list to the caller under the data extra with RESULT_OK.
        preview.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList("https://upload.example/files/seed/a.png"),
                Shadows.shadowOf(preview).getResultIntent().getStringArrayListExtra("data"));
    }
}
