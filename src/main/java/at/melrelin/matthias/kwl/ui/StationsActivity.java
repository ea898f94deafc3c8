/*
 * Shows the stations stored under the database's "stations" node in a list sorted by name, and
 * lets the user record a warning on a station by tapping its row. A tap first checks the app-wide
 * warning limit. It then runs a database transaction that adds the current user's id and timestamp
 * to the station's stars map, updates the count and last time, and stores that time in the app.
 * After that the activity closes. The adapter receives updates between onStart and onStop. An
 * options item builds stations from three bundled CSV files and pushes each one as a new database
 * child.
 */
package at.melrelin.matthias.kwl.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import at.melrelin.matthias.kwl.App;
import at.melrelin.matthias.kwl.R;
import at.melrelin.matthias.kwl.model.Station;
import at.melrelin.matthias.kwl.ui.vh.StationViewHolder;
import at.melrelin.matthias.kwl.ui.vh.StationsActivityViewHolder;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TreeMap;

import timber.log.Timber;

public class StationsActivity extends AppCompatActivity {

    /**
     * Name of the database child under which every station lives; the list query, the click
     * handler and the import all use it.
     */
    public static final String STATIONS = "stations";
    private DatabaseReference mDatabase;
    private FirebaseRecyclerAdapter<Station, StationViewHolder> mAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayoutManager mManager;

    private StationsActivityViewHolder mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stations);

        // Created after setContentView, because it looks its views up in the layout inflated
        // there.
        mViews = new StationsActivityViewHolder(this);
        setSupportActionBar(mViews.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.stations_title);
            getSupportActionBar().setSubtitle(R.string.stations_subtitle);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Initialize Database
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Tells the RecyclerView that its own size does not depend on its items, so it can skip
        // re-measuring itself when they change.
        mViews.lvStations.setHasFixedSize(true);

        // Set up FirebaseRecyclerAdapter with the Query
        mManager = new LinearLayoutManager(this);
        mViews.lvStations.setLayoutManager(mManager);

        // The options bind this ordered query to the Station class, so each child snapshot is
        // converted into a Station before it is bound to a row.
        Query aQuery = getQuery(mDatabase);
        FirebaseRecyclerOptions<Station> options =
                new FirebaseRecyclerOptions.Builder<Station>()
                        .setQuery(aQuery, Station.class)
                        .build();

        mAdapter = new FirebaseRecyclerAdapter<Station, StationViewHolder>(options) {
            @Override
            public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_station, parent, false));
            }

            @Override
            protected void onBindViewHolder(StationViewHolder viewHolder, int position, Station station) {
                // getRef returns the database reference of the child shown at this position; its
                // key later identifies which station a tap updates.
                DatabaseReference databaseReference = getRef(position);
                onPopulateViewHolder(viewHolder, station, databaseReference);
            }

            @Override
            public void onError (DatabaseError databaseError) {
                // No data will come, so the spinner goes.
                mViews.progressBar.setVisibility(View.GONE);
            }

            /**
             * This method will be triggered when the data has changed in any way,
             * including additions, removals, moves, and new snapshots.
             */
            @Override
            public void onDataChanged() {
                // Hides the spinner once the first data arrives, which also covers an empty
                // station list.
                mViews.progressBar.setVisibility(View.GONE);
            }
        };
        mViews.lvStations.setAdapter(mAdapter);

        // Check if consent of the user for personalized ads is available
        ConsentStatus consentStatus = ConsentInformation.getInstance(this).getConsentStatus();

        // UNKNOWN consent is handled like NON_PERSONALIZED, so personalised ads are requested only
        // after explicit consent.
        switch (consentStatus) {
            case PERSONALIZED:
                showPersonalizedAds();
                break;

            case NON_PERSONALIZED:
                showNonPersonalizedAds();
                break;

            case UNKNOWN:
                showNonPersonalizedAds();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopListening in onStop, so the list gets database updates only while the
        // activity is started.
        mAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAdapter.stopListening();
    }

    private void showPersonalizedAds() {
        boolean showNonPersonalizedAds = false;
        showOrHideAds(showNonPersonalizedAds);
    }

    private void showNonPersonalizedAds() {
        boolean showNonPersonalizedAds = true;
        showOrHideAds(showNonPersonalizedAds);
    }

    /**
     * Builds one ad request and marks it non-personalised when asked. For the ad-free version it
     * hides the banner; otherwise it shows the banner and loads the request into it.
     */
    private void showOrHideAds(boolean showNonPersonalizedAds) {
        Timber.i("showOrHideAds-isNonPersonalized: " + showNonPersonalizedAds + " isAdFree: " + App.get().isAdFreeVersion());

        // Devices registered as test devices receive test ads rather than live ones.
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("7B6FBB34B3566AEF9B22D466BE1E50DB")
                .addTestDevice("A5FBE73A2A27B27BF59B63775D37D27E") // Galaxy S8
                .addTestDevice("9D40AF048FA24DFF7D83B3F8AB509540") // Galaxy A10
                .addTestDevice("E5A2972A0F0FFA01BE1027A36399C865") // Galaxy S7
                .addTestDevice("2B917BA925469FA7930AA42179D6FA53") // Razer Phone and Prize Phone
        ;

        if (showNonPersonalizedAds) {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" and passed to the AdMob adapter asks for non-personalised
            // ads.
            extras.putString("npa", "1");

            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        if (App.get().isAdFreeVersion()) {
            mViews.adView.setVisibility(View.GONE);
        } else {
            mViews.adView.setVisibility(View.VISIBLE);
            mViews.adView.loadAd(builder.build());
        }
    }

    private String getUid() {
        // Reads the id of the currently signed-in user; it is called from inside the star
        // transaction.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the init item starts the import, but every item is still passed on to the
        // superclass.
        if (item.getItemId() == R.id.menu_init) {
            initStations();
        }

        return super.onOptionsItemSelected(item);
    }

    private Query getQuery(DatabaseReference databaseReference) {
        return databaseReference
                .child(STATIONS)
                .orderByChild("name");
    }

    /**
     * The whole row acts as the click target. The star button is hidden and bound with a null
     * listener, so the button itself does nothing.
     */
    private void onPopulateViewHolder(StationViewHolder viewHolder, Station station, DatabaseReference postRef) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the reference from the row's key under the stations node, which points
                // to the same child that postRef does.
                DatabaseReference myPostRef = mDatabase.child(STATIONS).child(postRef.getKey());

                onStarClicked(myPostRef);
            }
        });

        // hide the button
        viewHolder.btnStar.setVisibility(View.GONE);

        viewHolder.bindToStation(station, null);
    }

    private void onStarClicked(DatabaseReference stationRef) {
        Calendar calendar = Calendar.getInstance();
        // The limit is checked against the current time. When it is exceeded, only the dialog
        // appears and nothing is written.
        if (App.get().isTooMuchWarnings(calendar.getTimeInMillis())) {
            showTooMuchWarningsDialog();
            return;
        }

        // The database may run doTransaction several times, first against locally cached data and
        // again whenever the server value differs.
        stationRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Station station = mutableData.getValue(Station.class);
                // On the first run the local value can be null. Returning success with the data
                // unchanged lets the server send the real value and rerun the handler.
                if (station == null) {
                    return Transaction.success(mutableData);
                }

                // Stars are keyed by user id, so each user can warn a station only once; a
                // repeated tap commits the data unchanged.
                if (station.stars.containsKey(getUid())) {
                    // Already warned by this user, leave the data unchanged
                    return Transaction.success(mutableData);
                } else {
                    // Star the post and add self to stars
                    Calendar calendar = Calendar.getInstance();
                    station.stars.put(getUid(), calendar.getTimeInMillis());
                    // The count is taken from the map size instead of being incremented, so it
                    // always matches the entries. For example, two existing users plus this one
                    // gives 3.
                    station.starCount = station.stars.size();
                    station.starMillis = calendar.getTimeInMillis();
                }

                // Set value and report transaction success
                mutableData.setValue(station);

                // Reached only when this user's entry was just added. Because the handler can
                // rerun, this may be set more than once for one tap.
                App.get().setLastWarningDate(station.starMillis);

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
                Timber.d("stationTransaction:onComplete:" + databaseError);

                // The activity closes whether or not the transaction committed; an error is only
                // logged.
                finish();
            }
        });
    }

    /**
     * The OK button only dismisses the dialog.
     */
    private void showTooMuchWarningsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_too_much_warnings)
                .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing to do
                    }
                })
                .show();
    }

    /**
     * push creates a new generated key on every call, so running the import again stores a second
     * copy of each station instead of replacing the first.
     */
    private void initStations() {
        TreeMap<String, Station> stations = readCsvFileFromAssets();

        Timber.i("--");
        Timber.i("initStations:    " + stations.size());
        Timber.i("--");

        for (Station station : stations.values()) {
            Timber.i(station.name + ": " + station.lines);

            mDatabase.child(STATIONS).push().setValue(station);
        }
    }

    /**
     * Combines stops, lines and platforms from three CSV files into the U-Bahn stations,
     * keyed by the lower-case station name.
     */
    public TreeMap<String, Station> readCsvFileFromAssets() {
        // Keyed by the lower-case name, so stops whose names differ only in case merge into one
        // station, and the map iterates in name order.
        TreeMap<String, Station> stations = new TreeMap<>();

        // Haltestellen
        TreeMap<String, String[]> csvHaltestellen = readCsvFileFromAssets("wienerlinien-ogd-haltestellen.csv", ";");

        // Linien
        TreeMap<String, String[]> csvLinien = readCsvFileFromAssets("wienerlinien-ogd-linien.csv", ";");

        // Steige
        TreeMap<String, String[]> csvSteige = readCsvFileFromAssets("wienerlinien-ogd-steige.csv", ";");

        Timber.i("csvHaltestellen: " + csvHaltestellen.size());
        Timber.i("csvLinien:       " + csvLinien.size());
        Timber.i("csvSteige:       " + csvSteige.size());

        // Each row of the third file links a line id in column 1 to a stop id in column 2. Rows
        // whose ids are not found in the other two files are skipped.
        for (String[] csvSteig : csvSteige.values()) {
            String linienId = csvSteig[1];
            String haltestellenId = csvSteig[2];

            String[] csvLinie = csvLinien.get(linienId);
            String[] csvHaltestelle = csvHaltestellen.get(haltestellenId);

            if (csvLinie != null && csvHaltestelle != null) {
                String stationName = csvHaltestelle[3].replace("\"", "");

                String lineName = csvLinie[1].replace("\"", "");

                // Columns 6 and 7 of the stop row hold the coordinates. parseDouble throws on
                // non-numeric text, and this method does not catch it.
                double latitude  = Double.parseDouble(csvHaltestelle[6]);
                double longitude = Double.parseDouble(csvHaltestelle[7]);

                // Keeps only lines whose name starts with "u" or "U".
                if (lineName != null && lineName.toLowerCase().startsWith("u")) {
                    String stationNameLowerCase = stationName.toLowerCase();

                    if (stations.containsKey(stationNameLowerCase)) {
                        // Station already exist, so just add line name, sort and done
                        Station station = stations.get(stationNameLowerCase);
                        station.lines = sortAndAddLine(station.lines, lineName);
                    } else {
                        // Create new station
                        Station station = new Station(haltestellenId, stationName, lineName, latitude, longitude);
                        stations.put(stationNameLowerCase, station);
                    }
                }
            }
        }

        return stations;
    }

    /**
     * Splits the existing ", "-separated list, adds the new line and rejoins the result. The
     * TreeMap removes duplicates and sorts the names as strings. For example, "U4, U1" plus "U2"
     * becomes "U1, U2, U4", and adding "U1" to "U1, U4" leaves it unchanged.
     */
    private String sortAndAddLine(String lines, String lineName) {
        TreeMap<String, String> sortedLines = new TreeMap<>();

        String[] splittedLines = lines.split(", ");
        for (int i=0; i<splittedLines.length; i++) {
            String line = splittedLines[i];
            sortedLines.put(line, line);
        }

        // Add
        sortedLines.put(lineName, lineName);

        // Create line
        String newLines = null;
        // The first name starts the string and each later name is appended after ", ".
        for (String line : sortedLines.values()) {
            if (newLines == null) {
                newLines = line;
            } else {
                newLines += ", " + line;
            }
        }

        return newLines;
    }

    /**
     * Splits every line on the delimiter and keys it by its first field, so a later row with the
     * same first field replaces the earlier one. String.split drops trailing empty fields, so such
     * rows have fewer entries. On an IOException, the trace is printed and the rows read so far
     * are returned, possibly none.
     */
    private TreeMap<String, String[]> readCsvFileFromAssets(String filename, String delimiter) {
        TreeMap<String, String[]> csvFileData = new TreeMap();
        InputStream inputStream = null;
        try {
            inputStream = this.getAssets().open(filename);
            // Decodes the asset as UTF-8 and reads it line by line.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] fields = line.split(delimiter);
                csvFileData.put(fields[0], fields);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is released whether reading succeeds or fails.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return csvFileData;
    }
}
