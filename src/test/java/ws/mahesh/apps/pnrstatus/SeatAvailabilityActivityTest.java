package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ws.mahesh.apps.pnrstatus.MainActivityTest.text;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ws.mahesh.apps.pnrstatus.availability.AvailabilityMessages;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityActivityTest {
    SeatAvailabilityActivity activity;
    Spinner from, to;

    /** Types a train number and finds the train: its stops fill the station spinners. */
    @Before
    public void findTrain() throws Exception {
        RailApi.start();
        activity = Robolectric.buildActivity(SeatAvailabilityActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextTrainId)).setText("12951");
        activity.findViewById(R.id.imageButtonSearchTrain).performClick();
        from = activity.findViewById(R.id.spinnerFrom);
        to = activity.findViewById(R.id.spinnerTo);
        RailApi.idleUntil(() -> from.getAdapter().getCount() == 7);
    }

    @Test
    public void showsAvailabilityPerDate() throws Exception {
        assertEquals("12951 - MUMBAI RAJDHANI", text(activity, R.id.editTextTrainId));
        assertEquals("MMCT - MUMBAI CENTRAL", from.getSelectedItem());
        assertEquals("NDLS - NEW DELHI", to.getSelectedItem());

        Calendar journey = Calendar.getInstance();
        journey.add(Calendar.DATE, 5);
        activity.onDateSet(null, journey.get(Calendar.YEAR), journey.get(Calendar.MONTH), journey.get(Calendar.DAY_OF_MONTH));
        ((Spinner) activity.findViewById(R.id.spinnerClass)).setSelection(1);
        activity.findViewById(R.id.buttonSearch).performClick();
        RailApi.idleUntil(() -> !text(activity, R.id.textViewRes).isEmpty());

        String result = text(activity, R.id.textViewRes);
        assertTrue(result, result.startsWith("12951-MUMBAI RAJDHANI\nFrom : MUMBAI CENTRAL\nTo : NEW DELHI\nQuota : General Quota\nClass : AC 3 Tier\n"));
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(journey.getTime());
        assertTrue(result, result.contains(date + "\t\t\tAVAILABLE 61\n"));
    }

    @Test
    public void serverErrorCodeShowsItsMessage() throws Exception {
        ((Spinner) activity.findViewById(R.id.spinnerClass)).setSelection(0);
        activity.findViewById(R.id.buttonSearch).performClick();
        RailApi.idleUntil(() -> RailApi.snackbar(activity) != null);
        assertEquals(AvailabilityMessages.INVALID_CLASS, RailApi.snackbar(activity));
    }

    @Test
    public void scheduleButtonOpensTheTrainsSchedule() {
        activity.findViewById(R.id.buttonSchedule).performClick();
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("12951", schedule.getStringExtra("train"));
    }
}
