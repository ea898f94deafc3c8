/*
 * Shows a live list of stations from the realtime database, read through a query on the starMillis
 * child, in a RecyclerView. onCreateView builds the views, the reversed layout manager and a
 * FirebaseRecyclerAdapter over that query. onStart and onStop then start and stop the adapter's
 * listening, so rows and the progress bar change only while the fragment is started. The adapter's
 * callbacks hide the progress bar once data or an error arrives.
 */
package at.melrelin.matthias.kwl.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import at.melrelin.matthias.kwl.R;
import at.melrelin.matthias.kwl.model.Station;
import at.melrelin.matthias.kwl.ui.vh.HotspotsFragmentViewHolder;
import at.melrelin.matthias.kwl.ui.vh.StationViewHolder;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import timber.log.Timber;

/**
 * Tab 0 des Fragments: die Stationen mit den gemeldeten Kontrollen, die letzte Meldung zuerst.
 */
public class HotspotsFragment extends Fragment {

    //UI-Elemente
    private HotspotsFragmentViewHolder mViews;
    /**
     * Created in onCreateView, which the fragment lifecycle runs before onStart, so onStart and
     * onStop can use it without a null check.
     */
    private FirebaseRecyclerAdapter<Station, StationViewHolder> mAdapter;



    //*****************************
    //Activity Lifecycle
    //*****************************
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Timber.i("onCreateView! - " + this.getTag());

        View rootView = inflater.inflate(R.layout.fragment_tab_hotspots, container, false);
        mViews = new HotspotsFragmentViewHolder(rootView);

        // The query sorts by the time of the last warning ascending, so the list is laid out
        // reversed: the most recent warning stands at the top.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // With reverse layout alone the rows would fill from the bottom; stackFromEnd as well
        // anchors a short list at the top, where the query's last item stands.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        mViews.lvStations.setLayoutManager(manager);

        // Children under StationsActivity.STATIONS come back ascending by starMillis, and the
        // adapter keeps that order for its positions.
        Query query = FirebaseDatabase.getInstance().getReference()
                .child(StationsActivity.STATIONS)
                .orderByChild("starMillis");
        FirebaseRecyclerOptions<Station> options =
                new FirebaseRecyclerOptions.Builder<Station>()
                        .setQuery(query, Station.class)
                        .build();

        // Each row is bound from the Station that the adapter builds from its snapshot, using the
        // class given in the options.
        mAdapter = new FirebaseRecyclerAdapter<Station, StationViewHolder>(options) {
            @Override
            public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_station, parent, false));
            }

            @Override
            protected void onBindViewHolder(StationViewHolder viewHolder, int position, Station station) {
                // Warnings are added through the add button, as in StationsActivity.
                viewHolder.btnStar.setVisibility(View.GONE);
                viewHolder.bindToStation(station, null);
            }

            @Override
            public void onError(DatabaseError databaseError) {
                // No data will come, so the spinner goes.
                mViews.progressBar.setVisibility(View.GONE);
            }

            // Called after each batch of changes, also when the query has no children, so an empty
            // list still loses its spinner.
            @Override
            public void onDataChanged() {
                mViews.progressBar.setVisibility(View.GONE);
            }
        };
        mViews.lvStations.setAdapter(mAdapter);

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Without this call the adapter attaches no listener, so no rows and no onDataChanged
        // calls would come.
        mAdapter.startListening();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener so no callbacks touch the views while the fragment is stopped;
        // onStart attaches it again.
        mAdapter.stopListening();
    }
}
