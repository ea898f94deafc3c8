/*
 * Holds the views of one station row and fills them from a Station: its name and lines, either a
 * warning count or a prompt to add a warning, and the time of the last warning shown relative to
 * now. The optional click listener passed in is attached to the star button.
 */
package at.melrelin.matthias.kwl.ui.vh;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.melrelin.matthias.kwl.R;
import at.melrelin.matthias.kwl.model.Station;

public class StationViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvLines;

    public TextView tvStarDate;
    public TextView tvStarCount;

    public Button btnStar;

    public StationViewHolder(View itemView) {
        super(itemView);

        tvName = itemView.findViewById(R.id.station_name);
        tvLines = itemView.findViewById(R.id.station_lines);

        tvStarCount = itemView.findViewById(R.id.tvStarCount);
        tvStarDate = itemView.findViewById(R.id.tvStarDate);

        btnStar = itemView.findViewById(R.id.btnStar);
    }

    public void bindToStation(Station station, View.OnClickListener starClickListener) {
        // Formats the time to the second for recent warnings; times older than a week are shown as
        // a date. The result is computed before the zero check.
        String relativeDate = DateUtils.getRelativeDateTimeString(tvStarDate.getContext(),station.starMillis,  DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
        // A starMillis of 0 means no warning has been recorded, so the date text is left empty.
        if (station.starMillis == 0) {
            relativeDate = "";
        } else if (relativeDate != null) {
            // Only output containing the exact capitalised word "Vor" is changed; any other
            // wording passes through as it is.
            relativeDate = relativeDate.replace("Vor", "zuletzt vor");
        }
        String addWarning = tvStarCount.getResources().getString(R.string.add_warning);
        // A count of 0 or less shows the prompt to add a warning. Otherwise the plural form is
        // chosen by the count and filled in with it, so 3 yields the form for three warnings.
        String starCount = (station.starCount > 0) ? tvStarCount.getResources().getQuantityString(R.plurals.warnings, station.starCount, station.starCount) : addWarning;

        tvName.setText(station.name);
        tvLines.setText(station.lines);

        tvStarCount.setText(starCount);
        tvStarDate.setText(relativeDate);

        // A null listener leaves the button with no click handler.
        btnStar.setOnClickListener(starClickListener);
    }
}
