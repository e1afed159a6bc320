/*
 * Covers the main screen: the toolbar, the navigation drawer and the screens its items open, the
 * change log, checking a PNR into a stored card, input and network errors, and refreshing all
 * tickets. Each test builds a fresh MainActivity after RailApi.start. checkPnr and text are static
 * so that BackgroundUpdateTest and LiveTrainStatusActivityTest can call them on their own
 * activities.
 */
package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;
import ws.mahesh.apps.pnrstatus.webviews.WebAppWebview;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        RailApi.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithToolbarAndOpenDrawer() {
        assertEquals("Rail App - PNR Status", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        NavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals("Version 0.7.1.4", navigation.getMenu().findItem(R.id.navItemCurrentAppVersion).getTitle());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
        // The first start shows the change log exactly once.
        assertEquals(1, changeLogsShown(activity));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        List<Integer> drawerStates = new ArrayList<>();
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        menu.performIdentifierAction(R.id.navItemCheckPNR, 0);
        menu.performIdentifierAction(R.id.navItemCurrentAppVersion, 0);
        // The two items together cause a single settling state and open no screen.
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);
        assertNull(shadowOf(activity).getNextStartedActivity());

        int[] items = {R.id.navItemSchedule, R.id.navItemLiveStatus, R.id.navItemSeatAvailability,
                R.id.navItemTrainsBetween, R.id.navItemSettings, R.id.navItemWebVersion};
        Class<?>[] screens = {TrainScheduleActivity.class, LiveTrainStatusActivity.class, SeatAvailabilityActivity.class,
                TrainsBetweenStationsActivity.class, PreferencesActivity.class, WebAppWebview.class};
        Intent opened = null;
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            // getNextStartedActivity consumes each intent, so every pass of the loop reads only
            // the screen that its own item opened.
            opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // The last intent opened is the web version; building that activity checks the page it
        // loads.
        WebAppWebview web = Robolectric.buildActivity(WebAppWebview.class, opened).setup().get();
        // WebAppWebview sets the WebView itself as its content, so the view is the first child of
        // the content frame.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(web.getString(R.string.web_app_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void changeLogShowsOncePerVersion() throws Exception {
        RecyclerView list = checkPnr(activity, "4512345678");
        RailApi.idleUntil(() -> list.getChildCount() == 1);
        // A second main screen and a details screen both start after the version is recorded, so
        // the total stays at one.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent details = new Intent(activity, PNRDetailsActivity.class).putExtra("pnr", "4512345678");
        Robolectric.buildActivity(PNRDetailsActivity.class, details).setup();
        assertEquals(1, changeLogsShown(activity));
    }

    static long changeLogsShown(Activity activity) {
        String title = activity.getString(R.string.change_log_title);
        // Shown dialogs are gathered across all activities of the test, so the count covers every
        // screen started; the activity only supplies the title string.
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> title.equals(((MaterialDialog) dialog).getTitleView().getText().toString())).count();
    }

    @Test
    public void checkedPnrIsStoredAndShownAsCard() throws Exception {
        RecyclerView list = checkPnr(activity, "4512345678");
        RailApi.idleUntil(() -> list.getChildCount() == 1);

        View card = list.getChildAt(0);
        assertEquals("4512345678", text(card, R.id.textViewPNRNumber));
        assertEquals("12951 - MUMBAI RAJDHANI", text(card, R.id.textViewTrainDetails));
        assertEquals("MUMBAI CENTRAL (MMCT) to NEW DELHI (NDLS)", text(card, R.id.textViewStationFromTo));
        // Confirmed, waiting and RAC statuses each have their own colour, and an unused fourth
        // slot stays empty.
        assertPassenger(card, R.id.textViewPass1, "B2-34 MB", R.color.pnr_confirmed);
        assertPassenger(card, R.id.textViewPass2, "W/L 4", R.color.pnr_waiting);
        assertPassenger(card, R.id.textViewPass3, "RAC 2", R.color.pnr_rac);
        assertEquals("", text(card, R.id.textViewPass4));
        // The stored JSON must hold the train number, which shows the reply was saved.
        assertTrue(new DatabaseHelper(activity).getPNRData("4512345678").contains("\"trainNumber\":\"12951\""));
    }

    @Test
    public void wrongPnrsAreReported() throws Exception {
        EditText field = activity.findViewById(R.id.editTextPNRSearch);
        checkPnr(activity, "45123");
        // Five digits are refused on the spot, with no reply to wait for.
        assertEquals("PNR should be of 10 digits", field.getError().toString());

        TextInputLayout layout = activity.findViewById(R.id.PNRSearchLayout);
        // The server rejects this well-formed number, and the error lands on the TextInputLayout
        // rather than on the field.
        checkPnr(activity, "1111111111");
        RailApi.idleUntil(() -> layout.getError() != null);
        assertEquals("Invalid PNR Number", layout.getError().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search ends in a snackbar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        checkPnr(activity, "4512345678");
        assertEquals("No Internet Connection!", RailApi.snackbar(activity));
    }

    @Test
    public void refreshAllStoresChangedTicketAndNotifies() throws Exception {
        RecyclerView list = checkPnr(activity, "4512345678");
        RailApi.idleUntil(() -> list.getChildCount() == 1);
        // Edits the reply so that passenger 2 turns from W/L 4 to RAC 1 on the next check.
        RailApi.edit("W/L 12,GNWL:W/L 4", "W/L 12,GNWL:RAC 1");

        shadowOf(activity).clickMenuItem(R.id.refresh_pnr);
        // Waits for the card to show the new status before checking the notification.
        RailApi.idleUntil(() -> text(list.getChildAt(0), R.id.textViewPass2).equals("RAC 1"));
        BackgroundUpdateTest.assertNotifiesChange(activity);
    }

    static RecyclerView checkPnr(MainActivity activity, String pnr) {
        ((EditText) activity.findViewById(R.id.editTextPNRSearch)).setText(pnr);
        activity.findViewById(R.id.buttonPNRSearch).performClick();
        // The list is returned so that callers can wait for cards to appear.
        return activity.findViewById(R.id.pnr_recycler_view);
    }

    /** A finger's tap on the row at that position. */
    static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // getX and getY are relative to the list, which matches the coordinates that
        // dispatchTouchEvent expects.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, far sooner than a long
        // press, so a GestureDetector reads it as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches the whole window from its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    private void assertPassenger(View card, int id, String status, int color) {
        // Trimmed so that whitespace around the shown status does not matter.
        assertEquals(status, text(card, id).trim());
        assertEquals(activity.getResources().getColor(color), ((TextView) card.findViewById(id)).getCurrentTextColor());
    }
}
