/*
 * Lists past control days from the database. Each day gets a date header, a row of Wiener Linien
 * lines and a row of Schwarzkappler lines. onCreateView shows a progress view and starts
 * HistoryTask, which reads the history off the UI thread. The task's onPostExecute then hides the
 * progress view and rebuilds the list, but only while the fragment is still attached.
 */
package at.melrelin.matthias.kwl.ui;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.melrelin.matthias.basic.common.BasicTools;
import at.melrelin.matthias.kwl.R;
import at.melrelin.matthias.kwl.common.TcTools;
import at.melrelin.matthias.kwl.db.TcDbHandler;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

/**
 * Tab 2 des Fragments: Historie der Kontrollen der Schwarzkappler und der Wiener Linien Kontrollen
 */
public class HistoryFragment extends Fragment {

    //UI-Elemente
    private RelativeLayout mPbListView;
    /**
     * Container that showTicketControlHistory clears and refills with three views per day.
     */
    private LinearLayout llMain;



    //*****************************
    //Activity Lifecycle
    //*****************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Timber.i("onCreateView! - " + this.getTag());

        View rootView = inflater.inflate(R.layout.fragment_tab_history, container, false);

        //Views initialisieren
        this.llMain = rootView.findViewById(R.id.listLayout);
        this.mPbListView = rootView.findViewById(R.id.pbList);
        // Stays visible until HistoryTask delivers its result.
        this.mPbListView.setVisibility(View.VISIBLE);


        //Übersicht der letzten Kontrollen in die List-View schreiben
        new HistoryTask().execute("");


        // Returned before the history is loaded; the list is filled in later by the task.
        return rootView;
    }


    //*******************************
    //Allgemeine Methoden
    //*******************************
    private class HistoryTask extends AsyncTask<String, String, ArrayList<TicketControlDataset>> {
        /**
         * A ParseException is printed and turned into a null result, which later shows as an empty
         * list.
         */
        @Override
        protected ArrayList<TicketControlDataset> doInBackground(String... params) {

            ArrayList<TicketControlDataset> list;

            try {
                list = TcDbHandler.getInstance(getActivity()).getDataHistory();
            } catch (ParseException e) {
                e.printStackTrace();
                list = null;
            }

            return list;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<TicketControlDataset> list) {

            try {
                // The task can finish after the fragment is detached; drawing is then skipped,
                // because the views need the activity.
                if (getActivity() != null) {
                    showTicketControlHistory(list);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    // *******************************************

    //*******************************
    //Methoden zum Anzeigen der Daten
    //*******************************
    private void showTicketControlHistory (ArrayList<TicketControlDataset> list) throws ParseException {
        // Hidden even when the list is null, so a failed read leaves an empty screen rather than a
        // spinner.
        mPbListView.setVisibility(View.GONE);

        this.llMain.removeAllViews();

        Iterator<TicketControlDataset> it = (list == null)?null:list.listIterator();

        while (it != null && it.hasNext()) {
            TicketControlDataset item = it.next();

            TextView tvDate = new TextView(getActivity());
            // Every day is labelled by weekday and date; unlike the announcements tab, there are
            // no "today" or "tomorrow" labels.
            tvDate.setText(item.getDayOfWeek() + ", " + BasicTools.getDateStringGUI(item.getControlDate()));
            tvDate.setTextColor(this.getResources().getColor(R.color.color_black));
            tvDate.setBackgroundResource(R.drawable.background_date);
            tvDate.setPadding((int) this.getResources().getDimension(R.dimen.mainPaddingMed), 0, 0, 0);

            llMain.addView(tvDate);

            LinearLayout llControlLinesWl = new LinearLayout(getActivity());
            llControlLinesWl.setOrientation(LinearLayout.HORIZONTAL);
            llControlLinesWl.setPadding(0, (int) this.getResources().getDimension(R.dimen.mainPaddingMed), 0, (int) this.getResources().getDimension(R.dimen.mainPaddingMed));
            // Every day uses normal weight, since no day is highlighted in the history.
            TcTools.addControlWlLine(getActivity(), llControlLinesWl, item.getWlLines(), Typeface.NORMAL);

            llMain.addView(llControlLinesWl);


            LinearLayout llControlLinesSk = new LinearLayout(getActivity());
            llControlLinesSk.setOrientation(LinearLayout.HORIZONTAL);
            llControlLinesSk.setPadding(0, (int) this.getResources().getDimension(R.dimen.mainPaddingMed), 0, (int) this.getResources().getDimension(R.dimen.mainPaddingMed));

            // Schwarzkappler lines get their own row with the same padding, placed under the
            // Wiener Linien row of the same day.
            TcTools.addControlSkLine(getActivity(), llControlLinesSk, item.getSkLines());

            llMain.addView(llControlLinesSk);
        }//while
    }
}
