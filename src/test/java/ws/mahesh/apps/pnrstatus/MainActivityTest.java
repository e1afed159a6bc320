package ws.mahesh.apps.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarAndOpenDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Rail App - PNR Status", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        NavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals("Version 0.7.1.4", navigation.getMenu().findItem(R.id.navItemCurrentAppVersion).getTitle());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
    }
}
