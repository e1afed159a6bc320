/*
 * Main screen for checking a train PNR: the user types a 10-character PNR, the status is fetched
 * over REST, and the JSON reply is stored in the local database. All stored PNRs are then shown in
 * a list. onCreate sets up the views through initToolbar, initInstances and initNavigationDrawer
 * before attaching listeners, because those listeners use the fields those methods assign. The
 * shared list pnrObjects is replaced with a fresh database read after a fetch, on every resume and
 * after a manual refresh, and dataSetChanged then hands it to the adapter. The drawer opens other
 * screens, and the options menu's refresh item updates all stored PNRs in the background.
 */
package ws.mahesh.apps.pnrstatus;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;
import ws.mahesh.apps.pnrstatus.pnr.PNRMainRecyclerViewAdapter;
import ws.mahesh.apps.pnrstatus.pnr.model.TicketObject;
import ws.mahesh.apps.pnrstatus.pnr.rest.PNRRequestRESTClient;
import ws.mahesh.apps.pnrstatus.pnr.service.PNRBackgroundUpdater;
import ws.mahesh.apps.pnrstatus.utils.NetworkUtil;
import ws.mahesh.apps.pnrstatus.utils.ToastMessage;
import ws.mahesh.apps.pnrstatus.utils.holder.StaticHolder;
import ws.mahesh.apps.pnrstatus.utils.ui.DividerItemDecoration;
import ws.mahesh.apps.pnrstatus.utils.ui.RecyclerItemClickListener;
import ws.mahesh.apps.pnrstatus.webviews.WebAppWebview;

public class MainActivity extends BaseActivity {

    TextInputLayout PNRSearchLayout;
    EditText editTextPNRSearch;
    Button buttonPNRSearch, buttonClear;
    /**
     * Starts empty so the adapter built in initInstances has a list to hold. Later it is
     * reassigned rather than changed in place, so each new reference must reach the adapter
     * through dataSetChanged. The item click handler indexes this field, so it has to match what
     * the adapter shows.
     */
    List<TicketObject> pnrObjects = new ArrayList<>();
    RecyclerView pnrRecyclerView;
    PNRMainRecyclerViewAdapter pnrAdapter;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a Crashlytics kit with its core explicitly enabled and registers it with Fabric
        // before any layout or view work happens.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false).build())
                .build();
        Fabric.with(this, crashlyticsKit);
        setContentView(R.layout.activity_main);
        // Order matters here. initToolbar must run first because initInstances calls
        // getSupportActionBar(), which only returns the toolbar after setSupportActionBar.
        // initNavigationDrawer needs the drawerLayout and navigationView assigned in
        // initInstances.
        initToolbar();
        initInstances();
        initNavigationDrawer();

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text and both error displays, the one on the TextInputLayout and the
                // one on the EditText, so no stale message remains.
                editTextPNRSearch.setText("");
                PNRSearchLayout.setErrorEnabled(false);
                editTextPNRSearch.setError(null);
            }
        });
        buttonPNRSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextPNRSearch.setError(null);
                // Only the length is checked. Empty input or "123456789" (9 characters) shows the
                // error, while any 10 characters go on to the network check and the request.
                if (editTextPNRSearch.getText().toString().length() != 10)
                    editTextPNRSearch.setError("PNR should be of 10 digits");
                else {
                    PNRSearchLayout.setErrorEnabled(false);
                    if (NetworkUtil.isInternetAvailable(MainActivity.this))
                        getPNRStatus(editTextPNRSearch.getText().toString());
                    else
                        ToastMessage.showFailureToast("No Internet Connection!", MainActivity.this);
                }
            }
        });
        pnrRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(MainActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent detailsActivity = new Intent(MainActivity.this, PNRDetailsActivity.class);
                        // The tapped position indexes pnrObjects, which is the same list last
                        // passed to the adapter, so the row and the PNR match.
                        detailsActivity.putExtra("pnr", pnrObjects.get(position).getPnr());
                        startActivity(detailsActivity);
                    }
                })
        );
        showChangeLog();
    }

    private void initToolbar() {
        //set the toolbar as Action Bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Rail App - PNR Status");

        setSupportActionBar(toolbar);
    }

    private void initInstances() {
        //initialise and set Drawer Layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle is registered as the drawer listener so its toolbar icon follows the drawer
        // opening and closing. Its state is synced later, in onPostCreate.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_open,
                R.string.navigation_close);
        drawerLayout.setDrawerListener(drawerToggle);

        //initialise and set Navigation Drawer
        navigationView = (NavigationView) findViewById(R.id.navigation);

        //set current version of app
        navigationView.getMenu().findItem(R.id.navItemCurrentAppVersion).setTitle("Version 0.7.1.4");

        //setHomeButton
        getSupportActionBar().setHomeButtonEnabled(true);
        //setBackButton
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All views and the adapter are set up here, before onCreate attaches the click and touch
        // listeners that read these fields.
        PNRSearchLayout = (TextInputLayout) findViewById(R.id.PNRSearchLayout);
        editTextPNRSearch = (EditText) findViewById(R.id.editTextPNRSearch);
        buttonPNRSearch = (Button) findViewById(R.id.buttonPNRSearch);
        buttonClear = (Button) findViewById(R.id.buttonClear);
        pnrRecyclerView = (RecyclerView) findViewById(R.id.pnr_recycler_view);
        pnrAdapter = new PNRMainRecyclerViewAdapter(MainActivity.this, pnrObjects);
        pnrRecyclerView.setAdapter(pnrAdapter);
        pnrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pnrRecyclerView.addItemDecoration(new DividerItemDecoration(this, null));

        // Station codes are read once per activity creation into a static field, so they can be
        // reached without a reference to this activity.
        StaticHolder.STATIONS = getStationCodes();
    }

    /**
     * Initiate Navigation drawers' component.
     */
    private void initNavigationDrawer() {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        //Make the PNR item checkable
                        if (menuItem.getItemId() == R.id.navItemCheckPNR)
                            menuItem.setCheckable(true);

                        //Closing drawer on item click
                        drawerLayout.closeDrawers();

                        //Check to see which item was being clicked and perform appropriate action
                        switch (menuItem.getItemId()) {

                            // Both cases only close the drawer: this screen already is the PNR
                            // check, and the version item shows the version string set in
                            // initInstances.
                            case R.id.navItemCheckPNR:
                                break;
                            case R.id.navItemCurrentAppVersion:
                                break;
                            case R.id.navItemSchedule:
                                startActivity(new Intent(getApplicationContext(), TrainScheduleActivity.class));
                                break;
                            case R.id.navItemLiveStatus:
                                startActivity(new Intent(getApplicationContext(), LiveTrainStatusActivity.class));
                                break;
                            case R.id.navItemSeatAvailability:
                                startActivity(new Intent(getApplicationContext(), SeatAvailabilityActivity.class));
                                break;
                            case R.id.navItemTrainsBetween:
                                startActivity(new Intent(getApplicationContext(), TrainsBetweenStationsActivity.class));
                                break;
                            case R.id.navItemSettings:
                                startActivity(new Intent(getApplicationContext(), PreferencesActivity.class));
                                break;
                            case R.id.navItemWebVersion:
                                startActivity(new Intent(getApplicationContext(), WebAppWebview.class));
                                break;
                            default:
                                // Any menu id not listed above shows a short snackbar. Its text
                                // view is looked up by id so the message can be colored white.
                                Snackbar snack = Snackbar.make(
                                        MainActivity.this.findViewById(android.R.id.content),
                                        "Oops! That's not ready yet!",
                                        Snackbar.LENGTH_SHORT
                                );
                                View view = snack.getView();
                                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);
                                snack.show();
                        }
                        // Returning true marks every selection as handled.
                        return true;
                    }
                });
    }

    private void getPNRStatus(String PNR) {

        // The dialog cannot be cancelled, so the callbacks below must dismiss it. The JSON object
        // success path and all three failure overloads each do so.
        final MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                .title("Please wait....")
                .content("Fetching PNR details...")
                .progress(true, 0)
                .cancelable(false)
                .show();

        PNRRequestRESTClient.get(PNR, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The service reports success with the string "false" in "error". A missing
                    // key makes getString throw a JSONException, which the catch below turns into
                    // a toast.
                    if (response.getString("error").equals("false")) {

                        DatabaseHelper databaseHelper =
                                new DatabaseHelper(MainActivity.this);
                        // The row is keyed by the "pnr" value from the reply and stores the whole
                        // raw JSON with a locale-formatted timestamp. The list is then reread from
                        // the database, so it shows every stored PNR, not just this one.
                        databaseHelper.insertPNR(
                                response.getString("pnr"),
                                response.toString(),
                                DateFormat.getDateTimeInstance().format(new Date()));
                        pnrObjects = databaseHelper.getAllPNRDataObjects();
                        dataSetChanged();
                        dialog.dismiss();
                    } else {
                        Log.e("Error", response.getString("error_msg"));
                        dialog.dismiss();

                        // Messages containing "HTTP" are treated as connection problems and shown
                        // as a generic toast. Any other message, for example a rejected PNR, is
                        // shown inline under the input field.
                        if (!response.getString("error_msg").contains("HTTP")) {
                            PNRSearchLayout.setErrorEnabled(true);
                            PNRSearchLayout.setError(response.getString("error_msg"));
                            editTextPNRSearch.setError("Oops.");
                        } else
                            ToastMessage.showFailureToast("Oops!! Something went wrong!", MainActivity.this);
                    }
                } catch (JSONException e) {
                    // Reached when "error", "pnr" or "error_msg" is missing, or when the database
                    // read throws. The dialog is still dismissed, so the screen does not stay
                    // blocked.
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", MainActivity.this);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The three failure overloads cover a JSON object body, a JSON array body and a
                // raw string body. All three log, dismiss the dialog and show the same toast.
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", MainActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", MainActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", MainActivity.this);
            }
        });
    }

    @MainThread
    protected void dataSetChanged() {
        // Passes the current pnrObjects reference to the adapter. The annotation marks this as
        // main-thread-only, which is why the background paths post here through runOnUiThread or
        // onPostExecute.
        pnrAdapter.setData(pnrObjects);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toggle icon match whether the drawer was restored open
        // or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads the list from the database, so rows written
        // elsewhere, such as by the background updater, appear here.
        initPNRData();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, then opens the drawer on each resume.
        notificationManager.cancelAll();
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void initPNRData() {
        // Created on the calling thread and then used only by the worker thread below.
        final DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.this);

        // The database read runs off the main thread, and the list and refresh are posted back
        // with runOnUiThread because the adapter and the click handler use them there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The stored JSON is parsed here. If it throws a JSONException, the stack
                    // trace is printed and pnrObjects keeps its previous contents.
                    final List<TicketObject> objects = databaseHelper.getAllPNRDataObjects();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pnrObjects = objects;
                            dataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home icon tap first, opening or closing the drawer and ending
        // handling there.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.refresh_pnr) {
            // A new task is created on each tap because an AsyncTask instance can run only once.
            // Control then still falls through to the superclass.
            new AllPNRUpdateTask().execute();
        }
        return super.onOptionsItemSelected(item);
    }

    private class AllPNRUpdateTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built, but not shown, when the task object is constructed in onOptionsItemSelected.
         * onPreExecute shows it, and onPostExecute dismisses it.
         */
        final MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                .title("Please wait....")
                .content("Updating PNR details...")
                .progress(true, 0)
                .cancelable(false)
                .build();
        PNRBackgroundUpdater allPNRUpdateMain = new PNRBackgroundUpdater(MainActivity.this);

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the updater on the task's worker thread, so its network and database work stays
            // off the main thread.
            allPNRUpdateMain.updatePNRStatus(true);
            // initPNRData starts yet another thread and posts its result through runOnUiThread.
            // That reread can therefore finish after onPostExecute, and when it does it calls
            // dataSetChanged again with the reread list.
            initPNRData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Pushes whatever pnrObjects holds at this moment to the adapter, then dismisses the
            // dialog.
            dataSetChanged();
            dialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
