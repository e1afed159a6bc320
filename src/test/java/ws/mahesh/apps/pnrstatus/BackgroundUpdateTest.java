/*
 * Drives background updates under Robolectric. Each test starts from one stored ticket whose
 * server reply is then edited. It then sends connectivity broadcasts or runs the update service at
 * a chosen local hour, and checks the database and notifications. runServiceAtHour picks the hour
 * by moving the default time zone, which zone and restoreZone put back after each test. The static
 * helpers are also used by MainActivityTest.
 */
package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;
import ws.mahesh.apps.pnrstatus.pnr.service.PNRUpdateBackgroundService;
import ws.mahesh.apps.pnrstatus.preferences.AppPrefs;

/**
 * Background updates: a connectivity change reaches the manifest's receiver, which starts the
 * service that updates the stored tickets, as the settings allow.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateTest {
    /**
     * Captured before any test changes the default zone, so that restoreZone can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();
    Application application = RuntimeEnvironment.getApplication();

    @Before
    public void storeTicket() throws Exception {
        RailApi.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checks the ticket through the main screen; waiting for the single card ensures the reply
        // has arrived.
        RecyclerView list = MainActivityTest.checkPnr(main, "4512345678");
        RailApi.idleUntil(() -> list.getChildCount() == 1);
        // After this edit, passenger 2's status moves from W/L 4 to RAC 1, which is the change the
        // later assertions look for.
        RailApi.edit("W/L 12,GNWL:W/L 4", "W/L 12,GNWL:RAC 1");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void receiverStartsServiceOncePerHour() {
        Intent service = connectivityChanged();
        assertEquals(PNRUpdateBackgroundService.class.getName(), service.getComponent().getClassName());
        // A second change in the same hour starts no service.
        assertNull(connectivityChanged());
    }

    /** The service that a connectivity change started, if any. */
    static Intent connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast, so the receiver acts before the started service is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedService also consumes the intent, so a later call sees only newer starts;
        // null means none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void serviceStoresChangedTicketAndNotifiesByDayOnly() throws Exception {
        // Hour 2 falls in PNRUpdateScheduler's night window, so the ticket stays unchanged and
        // nothing is notified; hour 12 then stores the change and notifies.
        runServiceAtHour(2);
        assertFalse(new DatabaseHelper(application).getPNRData("4512345678").contains("RAC 1"));
        assertEquals(0, shadowOf(notifications()).size());

        runServiceAtHour(12);
        assertTrue(new DatabaseHelper(application).getPNRData("4512345678").contains("RAC 1"));
        assertNotifiesChange(application);
    }

    @Test
    public void serviceEndsWhenAStoredTicketCannotBeRead() throws Exception {
        // Stores a ticket whose data is an empty JSON object. The run still returns because the
        // service stops itself, and no notification appears, not even for the changed ticket.
        new DatabaseHelper(application).insertPNR("4598765432", "{}", "");
        runServiceAtHour(12);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void settingsSwitchesAreHonoured() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.navItemSettings, 0);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView switches = settings.getListView();

        // Row 1 is the background-update switch, as the next assertion shows; performItemClick
        // toggles it off.
        switches.performItemClick(switches.getAdapter().getView(1, null, switches), 1, 1);
        assertFalse(application.getSharedPreferences(AppPrefs.PREFERENCE_KEY, 0).getBoolean(AppPrefs.PREFERENCE_KEY_BACKGROUND_PNR, true));
        assertNull(connectivityChanged());

        // Row 0 then turns notifications off, so the noon run stores the change but posts nothing.
        switches.performItemClick(switches.getAdapter().getView(0, null, switches), 0, 0);
        runServiceAtHour(12);
        assertTrue(new DatabaseHelper(application).getPNRData("4512345678").contains("RAC 1"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** Runs the service as the receiver starts it, with the clock at that local hour. */
    static void runServiceAtHour(int hour) throws Exception {
        // Takes the current UTC hour from epoch milliseconds, which carry no zone.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // Keeps the offset in -12..11. For hour 2 at UTC 20, floorMod(-6, 24) is 18, and 18 minus
        // 12 gives +6, so 20 plus 6 wraps round to 2.
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // %+d always writes a sign, giving ids such as GMT+6 or GMT-3.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        ServiceController<PNRUpdateBackgroundService> service = Robolectric.buildService(PNRUpdateBackgroundService.class,
                new Intent(RuntimeEnvironment.getApplication(), PNRUpdateBackgroundService.class)).create().startCommand(0, 1);
        // Waits until the service stops itself, so callers see its finished work.
        RailApi.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** One notification for the changed ticket, whose tap opens its details. */
    static void assertNotifiesChange(Context context) {
        assertEquals(1, shadowOf(notifications()).size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("PNR 4512345678 UPDATED", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("PASSENGER 2 - RAC 1"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PNRDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("4512345678", tap.getStringExtra("pnr"));
    }
}
