/*
 * Finds the toolbar, progress bar, station list, bottom bar and banner ad in an activity's layout
 * once and keeps them in final fields. It must be created after the activity's content view is
 * set, or the lookups will not find the views.
 */
package at.melrelin.matthias.kwl.ui.vh;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import at.melrelin.matthias.kwl.R;

import com.google.android.gms.ads.AdView;

public class StationsActivityViewHolder {

    public final Toolbar toolbar;
    public final ProgressBar progressBar;
    public final RecyclerView lvStations;
    public final LinearLayout vwBottom;
    public final AdView adView;

    public StationsActivityViewHolder(Activity activity) {
        toolbar = activity.findViewById(R.id.toolbar);
        progressBar = activity.findViewById(R.id.progressBar);
        lvStations = activity.findViewById(R.id.lvStations);
        vwBottom = activity.findViewById(R.id.vwBottom);
        adView = activity.findViewById(R.id.adView);
    }
}
