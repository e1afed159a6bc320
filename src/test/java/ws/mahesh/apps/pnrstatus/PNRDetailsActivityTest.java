package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ws.mahesh.apps.pnrstatus.MainActivityTest.text;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class PNRDetailsActivityTest {
    PNRDetailsActivity activity;

    /** Checks the ticket on the main screen and taps its card, as a user does. */
    @Before
    public void openTicket() throws Exception {
        RailApi.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = MainActivityTest.checkPnr(main, "4512345678");
        RailApi.idleUntil(() -> list.getChildCount() == 1);
        MainActivityTest.tap(list, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(PNRDetailsActivity.class, details).setup().get();
    }

    @Test
    public void showsTicketWithColouredPassengerRows() {
        assertEquals("12951 - MUMBAI RAJDHANI", text(activity, R.id.textViewTrainDetails));
        assertEquals("AC 3 TIER (3A)", text(activity, R.id.textViewCoachType));
        assertEquals("MUMBAI CENTRAL (MMCT)", text(activity, R.id.textViewTicketFrom));
        assertEquals("NEW DELHI (NDLS)", text(activity, R.id.textViewReservedUpto));
        assertRow(1, "B2-34,GN", "B2-34 MB", R.color.pnr_confirmed);
        assertRow(2, "W/L 12,GNWL", "W/L 4", R.color.pnr_waiting);
        assertRow(3, "RAC 9,GN", "RAC 2", R.color.pnr_rac);
        assertEquals(View.GONE, activity.findViewById(R.id.rowPass4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rowPass6).getVisibility());
    }

    @Test
    public void refreshRedrawsFromServer() throws Exception {
        RailApi.edit("W/L 12,GNWL:W/L 4", "W/L 12,GNWL:RAC 1");
        shadowOf(activity).clickMenuItem(R.id.refresh_pnr);
        RailApi.idleUntil(() -> text(activity, R.id.textViewPassCurrent2).equals("RAC 1"));
        assertRow(2, "W/L 12,GNWL", "RAC 1", R.color.pnr_rac);
    }

    @Test
    public void deleteRemovesStoredTicket() {
        shadowOf(activity).clickMenuItem(R.id.delete_pnr);
        assertEquals("", new DatabaseHelper(activity).getPNRData("4512345678"));
        assertEquals("PNR Information Deleted Successfully", RailApi.snackbar(activity));
    }

    @Test
    public void opensScheduleAndLiveStatusOfTheTrain() {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.open_schedule);
        Intent schedule = shadow.getNextStartedActivity();
        assertEquals(TrainScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("12951", schedule.getStringExtra("train"));

        shadow.clickMenuItem(R.id.open_live);
        Intent live = shadow.getNextStartedActivity();
        Calendar boarding = Calendar.getInstance();
        boarding.add(Calendar.DATE, 5);
        assertEquals(LiveTrainStatusActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("12951", live.getStringExtra("train"));
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(boarding.getTime()), live.getStringExtra("dateQ"));
    }

    private void assertRow(int row, String booked, String current, int color) {
        int name = activity.getResources().getIdentifier("textViewPassName" + row, "id", activity.getPackageName());
        int bookedId = activity.getResources().getIdentifier("textViewPassBooked" + row, "id", activity.getPackageName());
        int currentId = activity.getResources().getIdentifier("textViewPassCurrent" + row, "id", activity.getPackageName());
        assertEquals("PASSENGER " + row, text(activity, name));
        assertEquals(booked, text(activity, bookedId));
        assertEquals(current, text(activity, currentId).trim());
        assertEquals(activity.getResources().getColor(color), ((TextView) activity.findViewById(currentId)).getCurrentTextColor());
    }
}
