/*
 * Drives the stations flow under Robolectric. The main tabs activity opens StationsActivity
 * through its add button, the init menu entry stores the stations in the Firebase realtime
 * database, and a tap on a station records a warning there and finishes the screen. stored() reads
 * the stations back by attaching a value listener and removing it again; its list is filled only
 * if the listener fires during addValueEventListener. The hotspots list of the main activity is
 * then checked for the warned station at the top.
 */
package at.melrelin.matthias.kwl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.melrelin.matthias.kwl.App;
import at.melrelin.matthias.kwl.KwlTabsActivity;
import at.melrelin.matthias.kwl.R;
import at.melrelin.matthias.kwl.TestSupport;
import at.melrelin.matthias.kwl.model.Station;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The hotspots tab, reporting a control and loading the stations. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    private KwlTabsActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // setup() creates, starts and resumes the main activity before each test, after the fresh
        // start.
        mMain = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
    }

    /** The stations of the realtime database, in key order. */
    private static List<Station> stored() {
        final List<Station> stations = new ArrayList<>();
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The list is cleared so that a repeated callback leaves only the latest snapshot.
                stations.clear();
                for (DataSnapshot child : snapshot.getChildren()) stations.add(child.getValue(Station.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference().child(StationsActivity.STATIONS).addValueEventListener(listener);
        FirebaseDatabase.getInstance().getReference().child(StationsActivity.STATIONS).removeEventListener(listener);
        return stations;
    }

    /** Opens the stations screen with the add button, as a user does. */
    private ActivityController<StationsActivity> openStations() {
        // Under Robolectric the click only records the intent. It is taken from the shadow and
        // used to build StationsActivity, so the screen receives whatever the main activity put
        // into it.
        mMain.findViewById(R.id.fab_add).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        return Robolectric.buildActivity(StationsActivity.class, intent).setup();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Measuring and laying out makes the RecyclerView bind its view holders; without this,
        // findViewHolderForAdapterPosition returns null. A height of 5000 leaves room for the rows
        // the tests address.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingStationsStoresTheUBahnStationsFromTheCsvFiles() {
        StationsActivity activity = openStations().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_init));

        List<String> stations = new ArrayList<>();
        // Each entry is rendered as the station name followed by its lines, for example
        // "Karlsplatz: U1, U2, U4".
        for (Station station : stored()) stations.add(station.name + ": " + station.lines);
        // pushed in name order; the tram stop Börse is left out, the tram line at Schwedenplatz too
        assertEquals("[Karlsplatz: U1, U2, U4, Längenfeldgasse: U4, U6, Praterstern: U1, U2, Schottenring: U2, U4, "
                + "Schwedenplatz: U1, U4, Stephansplatz: U1, U3, Westbahnhof: U3, U6]", stations.toString());
        // The first stored station is Karlsplatz, whose latitude must match to within 1e-9.
        assertEquals(48.2009895, stored().get(0).lat, 1e-9);
    }

    @Test
    public void aTapRecordsOneWarningAndTheHotspotsShowItFirst() {
        ActivityController<StationsActivity> controller = openStations();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_init));
        RecyclerView list = controller.get().findViewById(R.id.lvStations);
        // The list on the screen holds the same seven stations in the same order as the store.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Karlsplatz", text(list, 0, R.id.station_name));
        assertEquals("Westbahnhof", text(list, 6, R.id.station_name));

        // Position 5 is Stephansplatz in the name order.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(controller.get().isFinishing());
        Station stephansplatz = stored().get(5);
        assertEquals("Stephansplatz", stephansplatz.name);
        assertEquals(1, stephansplatz.starCount);
        // The warning stores a count of 1 and a time taken within the last minute.
        assertTrue(System.currentTimeMillis() - stephansplatz.starMillis < 60000);
        // The stations screen is torn down before the main activity's list is inspected.
        controller.pause().stop().destroy();

        // the hotspots tab: the latest warning at the top
        RecyclerView hotspots = mMain.findViewById(R.id.lvStations);
        hotspots.measure(0, 0);
        hotspots.layout(0, 0, 1000, 5000);
        TextView top = null;
        // The child order need not match the screen order, so the row nearest the top is found by
        // comparing getTop.
        for (int i = 0; i < hotspots.getChildCount(); i++) {
            TextView name = hotspots.getChildAt(i).findViewById(R.id.station_name);
            if (top == null || hotspots.getChildAt(i).getTop() < ((android.view.View) top.getParent()).getTop()) top = name;
        }
        assertEquals("Stephansplatz", top.getText().toString());
        TextView count = ((android.view.View) top.getParent()).findViewById(R.id.tvStarCount);
        // The count text uses the plural form for one warning.
        assertEquals(mMain.getResources().getQuantityString(R.plurals.warnings, 1, 1), count.getText().toString());
    }

    @Test
    public void aSecondWarningWithinTheHourIsRefusedAndOneUserCountsOnce() {
        ActivityController<StationsActivity> controller = openStations();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_init));
        RecyclerView list = controller.get().findViewById(R.id.lvStations);
        // Called only for its measure and layout side effect, so that the view holder exists
        // before the click.
        text(list, 0, R.id.station_name);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        long first = stored().get(0).starMillis;

        // A new stations screen is opened; the earlier warning is still on record.
        controller = openStations();
        list = controller.get().findViewById(R.id.lvStations);
        text(list, 0, R.id.station_name);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.dialog_too_much_warnings), shadowOf(dialog).getMessage().toString());
        // The refused tap shows the dialog, leaves the screen open and does not touch the stored
        // time.
        assertEquals(false, controller.get().isFinishing());
        assertEquals(first, stored().get(0).starMillis);

        // an hour later the same user taps the same station again: still one warning
        App.get().setLastWarningDate(first - 2 * 60 * 60 * 1000);
        // Once the last warning lies two hours back, the tap is accepted and the screen finishes,
        // yet the count stays at 1 and the time stays the first one: the same user's repeated
        // warning at a station is not counted again.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(1, stored().get(0).starCount);
        assertEquals(first, stored().get(0).starMillis);
        // A nonzero first time proves a warning was really stored, so the equality checks above
        // compare real timestamps.
        assertNotEquals(0, first);
    }
}
