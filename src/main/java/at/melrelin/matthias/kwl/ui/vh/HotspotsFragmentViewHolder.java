/*
 * Looks up a progress bar and a station list in a given view once, so a fragment can reach them
 * through final fields.
 */
package at.melrelin.matthias.kwl.ui.vh;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import at.melrelin.matthias.kwl.R;

public class HotspotsFragmentViewHolder {

    public final ProgressBar progressBar;
    public final RecyclerView lvStations;

    public HotspotsFragmentViewHolder(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        lvStations = view.findViewById(R.id.lvStations);
    }
}
