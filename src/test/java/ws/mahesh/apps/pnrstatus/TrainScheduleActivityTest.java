package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ws.mahesh.apps.pnrstatus.MainActivityTest.text;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainScheduleActivityTest {

    @Before
    public void start() throws Exception {
        RailApi.start();
    }

    @Test
    public void showsRunningDaysAndStops() throws Exception {
        TrainScheduleActivity activity = search(Robolectric.buildActivity(TrainScheduleActivity.class).setup().get(), "12002");
        RailApi.idleUntil(() -> activity.findViewById(R.id.scheduleLayout).getVisibility() == View.VISIBLE);
        assertSchedule(activity);
    }

    @Test
    public void offlineShowsStoredCopy() throws Exception {
        TrainScheduleActivity online = search(Robolectric.buildActivity(TrainScheduleActivity.class).setup().get(), "12002");
        RailApi.idleUntil(() -> online.findViewById(R.id.scheduleLayout).getVisibility() == View.VISIBLE);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent fromTicket = new Intent(RuntimeEnvironment.getApplication(), TrainScheduleActivity.class).putExtra("train", "12002");
        assertSchedule(Robolectric.buildActivity(TrainScheduleActivity.class, fromTicket).setup().get());
    }

    @Test
    public void reportsWrongLengthAndServerMessage() throws Exception {
        TrainScheduleActivity activity = search(Robolectric.buildActivity(TrainScheduleActivity.class).setup().get(), "120");
        assertEquals("Train no. should be of 5 digits", ((EditText) activity.findViewById(R.id.editTextSchSearch)).getError().toString());

        TextInputLayout layout = activity.findViewById(R.id.SchSearchLayout);
        search(activity, "99999");
        RailApi.idleUntil(() -> layout.getError() != null);
        assertEquals("Train 99999 not found", layout.getError().toString());
    }

    static TrainScheduleActivity search(TrainScheduleActivity activity, String train) {
        ((EditText) activity.findViewById(R.id.editTextSchSearch)).setText(train);
        activity.findViewById(R.id.buttonSchSearch).performClick();
        return activity;
    }

    private static void assertSchedule(TrainScheduleActivity activity) {
        assertEquals("12002 - BHOPAL SHATABDI", text(activity, R.id.textViewTrainDetails));
        int accent = activity.getResources().getColor(R.color.accent);
        assertEquals(accent, ((TextView) activity.findViewById(R.id.textViewDayMon)).getCurrentTextColor());
        assertEquals(0, ((TextView) activity.findViewById(R.id.textViewDayFri)).getCurrentTextColor());
        TableLayout table = activity.findViewById(R.id.mainTable);
        assertEquals(8, table.getChildCount());
        assertEquals("NEW DELHI", text(table.getChildAt(1), R.id.textViewStation));
        assertEquals("SRC / 06:00 AM", text(table.getChildAt(1), R.id.textViewArrDept));
        assertEquals("07:50 AM / 07:55 AM", text(table.getChildAt(3), R.id.textViewArrDept));
        assertEquals("195/1", text(table.getChildAt(3), R.id.textViewKMDist));
        assertEquals("02:40 PM / DEST", text(table.getChildAt(7), R.id.textViewArrDept));
    }
}
