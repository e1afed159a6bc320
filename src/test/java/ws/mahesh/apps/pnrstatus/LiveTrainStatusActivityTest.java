/*
 * Searches live status by train number. It checks the position text, its colour and the stop table
 * that the reply fills, plus the error for a date on which the train does not run.
 */
package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ws.mahesh.apps.pnrstatus.MainActivityTest.text;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTrainStatusActivityTest {
    LiveTrainStatusActivity activity;

    @Before
    public void start() throws Exception {
        RailApi.start();
        activity = Robolectric.buildActivity(LiveTrainStatusActivity.class).setup().get();
    }

    @Test
    public void showsPositionAndStopsForToday() throws Exception {
        search("12951");
        // The schedule layout becoming visible marks that the reply has been applied.
        RailApi.idleUntil(() -> activity.findViewById(R.id.scheduleLayout).getVisibility() == View.VISIBLE);

        TextView position = activity.findViewById(R.id.textViewCurrentPosition);
        assertTrue(position.getText().toString(), position.getText().toString().endsWith(", Late (12 mins)"));
        // A late train is coloured like a waiting ticket, and an early one, in the next test, like
        // a confirmed ticket.
        assertEquals(activity.getResources().getColor(R.color.pnr_waiting), position.getCurrentTextColor());
        TableLayout table = activity.findViewById(R.id.mainTable);
        // There are eight children, with the first stop at index 1. The first and last stops show
        // one time each, and middle stops show arrival / departure.
        assertEquals(8, table.getChildCount());
        assertEquals("MUMBAI CENTRAL (MMCT)", text(table.getChildAt(1), R.id.textViewStation));
        assertEquals("17:00", text(table.getChildAt(1), R.id.textViewArrDept));
        assertEquals("17:33 / 17:35", text(table.getChildAt(2), R.id.textViewArrDept));
        assertEquals("08:32", text(table.getChildAt(7), R.id.textViewArrDept));
    }

    @Test
    public void earlyTrainIsShownBefore() throws Exception {
        search("12952");
        RailApi.idleUntil(() -> activity.findViewById(R.id.scheduleLayout).getVisibility() == View.VISIBLE);

        TextView position = activity.findViewById(R.id.textViewCurrentPosition);
        assertTrue(position.getText().toString(), position.getText().toString().endsWith(", Before (5 mins)"));
        assertEquals(activity.getResources().getColor(R.color.pnr_confirmed), position.getCurrentTextColor());
    }

    @Test
    public void dayTheTrainDoesNotRunIsReported() throws Exception {
        Calendar friday = Calendar.getInstance();
        // Moves forward to the next Friday, or keeps today if it is a Friday.
        while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            friday.add(Calendar.DATE, 1);
        }
        // Passes the date as a date picker would, with Calendar's zero-based month and no picker
        // view.
        activity.onDateSet(null, friday.get(Calendar.YEAR), friday.get(Calendar.MONTH), friday.get(Calendar.DAY_OF_MONTH));
        EditText field = search("12002");
        // The refusal appears as the search field's error rather than as a table.
        RailApi.idleUntil(() -> field.getError() != null);
        assertTrue(field.getError().toString(), field.getError().toString().startsWith("Train 12002 does not run on"));
    }

    /**
     * Types the number and presses search, returning the field so that tests can read its error.
     */
    private EditText search(String train) {
        EditText field = activity.findViewById(R.id.editTextSchSearch);
        field.setText(train);
        activity.findViewById(R.id.buttonSchSearch).performClick();
        return field;
    }
}
