package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ws.mahesh.apps.pnrstatus.MainActivityTest.text;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainsBetweenStationsActivityTest {
    TrainsBetweenStationsActivity activity;

    /** Opens the screen from the main screen's drawer, which loads the station list. */
    @Before
    public void open() throws Exception {
        RailApi.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.navigation)).getMenu()
                .performIdentifierAction(R.id.navItemTrainsBetween, 0);
        activity = Robolectric.buildActivity(TrainsBetweenStationsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void cardsOfTrainsOpenSeatAvailabilityPreselected() throws Exception {
        Calendar monday = Calendar.getInstance();
        do {
            monday.add(Calendar.DATE, 1);
        } while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        activity.onDateSet(null, monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        ((TextView) activity.findViewById(R.id.editTextFromStation)).setText("AGC - Agra Cantt");
        ((TextView) activity.findViewById(R.id.editTextToStation)).setText("BPL - Bhopal Jn");
        activity.findViewById(R.id.buttonSearch).performClick();
        RecyclerView list = activity.findViewById(R.id.trains_recycler_view);
        RailApi.idleUntil(() -> list.getChildCount() == 2);

        View shatabdi = list.getChildAt(0);
        assertEquals("12002 - BHOPAL SHATABDI", text(shatabdi, R.id.textViewTrainDetails));
        assertEquals("AGC - AGRA CANTT Departs at : 07:55", text(shatabdi, R.id.textViewStationFrom));
        assertEquals(0, ((TextView) shatabdi.findViewById(R.id.textViewDayFri)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.accent), ((TextView) shatabdi.findViewById(R.id.textViewDayMon)).getCurrentTextColor());

        MainActivityTest.tap(list, 1);
        Intent seats = shadowOf(activity).getNextStartedActivity();
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(monday.getTime());
        assertEquals("12138", seats.getStringExtra("train"));
        assertEquals(date, seats.getStringExtra("date"));

        SeatAvailabilityActivity availability = Robolectric.buildActivity(SeatAvailabilityActivity.class, seats).setup().get();
        Spinner from = availability.findViewById(R.id.spinnerFrom);
        RailApi.idleUntil(() -> from.getAdapter().getCount() == 5);
        assertEquals("AGC - AGRA CANTT", from.getSelectedItem());
        assertEquals("BPL - BHOPAL JN", ((Spinner) availability.findViewById(R.id.spinnerTo)).getSelectedItem());
        assertEquals(new SimpleDateFormat("dd-MMM-yy", Locale.US).format(monday.getTime()), text(availability, R.id.buttonDateOfJourney));
    }
}
