/*
 * Shows the coming control days from the local database as one card per day and refreshes that
 * data from the network. onStart and the menu's update item both go through updateMainViewData,
 * which either redraws from the database or starts a background update. A Wiener Linien update
 * ends by calling updateMainViewData(false, true), which starts a Schwarzkappler update. That one
 * ends with updateMainViewData(false, false), which redraws. Both updates share the fragment's
 * single bot and report back through a main-thread Handler that closes the progress dialog and
 * shows a toast. Each redraw also pushes the first day to the home-screen widget.
 */
package at.melrelin.matthias.kwl.ui;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import at.melrelin.matthias.basic.common.BasicTools;
import at.melrelin.matthias.kwl.KwlWidgetProvider;
import at.melrelin.matthias.kwl.R;
import at.melrelin.matthias.kwl.common.TcTools;
import at.melrelin.matthias.kwl.db.TcDbHandler;
import at.melrelin.matthias.kwl.db.ds.ControlSkDataset;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;
import at.melrelin.matthias.kwl.parser.TicketControlBot;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.nio.charset.IllegalCharsetNameException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

/**
 * Tab 1 des Fragments: aktuelle Ansagen von der Schwarzkappler und die Kontrollen von
 * den Web-Abfragen der Wiener Linien.
 */
public class AnouncementsFragment extends Fragment {
    //Konstanten
    private final static String TAG = "AnouncementsFragment";

    //UI
    private LinearLayout llData;
    /**
     * Made visible only when the database returns no coming days; hidden as soon as at least one
     * day exists.
     */
    private CardView cvNoItems;

    //Widget
    private static final String ANALYTICS_EVENT_WIDGET_UPDATE_CALLED = "widget_update_called";
    /**
     * Logged only if at least one widget instance is placed, not merely when an update is
     * attempted.
     */
    private static final String ANALYTICS_EVENT_WIDGET_UPDATE_SUCCESS = "widget_update_success";

    //Logging
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String ANALYTICS_EVENT_BTN_UPDATE_DATA = "btn_update_data";

    //Sonstige
    private TicketControlBot bot = null;



    //*****************************
    //Activity Lifecycle
    //*****************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the update item never appears.
        this.setHasOptionsMenu(true);

        // Used by the menu handler and by updateWidgetText, both of which run after onCreate.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Timber.i("onCreateView! - " + this.getTag());

        View rootView = inflater.inflate(R.layout.fragment_tab_anouncements, container, false);

        //UI-Elemente
        this.llData = rootView.findViewById(R.id.dataLayout);
        this.cvNoItems = rootView.findViewById(R.id.cvNoItems);

        this.setOnClickListeners();

        //Variablen

        this.bot = new TicketControlBot();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // checkData true and allData false: the network is contacted only when coming or today's
        // Wiener Linien data is missing; otherwise the view is just redrawn.
        this.updateMainViewData(true, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the database on every resume, whether or not onStart launched a background
        // update; that update redraws again when it finishes.
        this.updateMainView();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tab_anouncements, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_update) {
            mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_BTN_UPDATE_DATA, null);
            // A manual update still fetches Wiener Linien data first if it is missing; otherwise
            // allData leads straight to a Schwarzkappler update.
            this.updateMainViewData(true, true);
        }

        return super.onOptionsItemSelected(item);
    }
    // *******************************************


    //*******************************
    //Allgemeine Methoden
    //*******************************
    private void setOnClickListeners() {
    }



    public void updateMainView() {
        try {
            // A ParseException is only printed, so the views from the previous draw stay on
            // screen.
            ArrayList<TicketControlDataset> data = TcDbHandler.getInstance(this.getActivity()).getDataFuture();
            this.showWienerLinienData(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private void updateWidgetText (TicketControlDataset kwlData) {

        //Logging
        this.mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_WIDGET_UPDATE_CALLED, null);


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getActivity());
        // The widget layout is filled by TcTools and then sent to every instance of
        // KwlWidgetProvider through its ComponentName.
        RemoteViews updateViews = new RemoteViews(this.getActivity().getPackageName(), R.layout.widget);
        ComponentName thisWidget = new ComponentName(this.getActivity(), KwlWidgetProvider.class);

        //Update the widget
        if(appWidgetManager != null) {
            TcTools.updateWidgetText(this.getActivity(), updateViews, kwlData);
            appWidgetManager.updateAppWidget(thisWidget, updateViews);

            // The ids are only needed to decide whether to log the success event.
            int [] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if (allWidgetIds != null && allWidgetIds.length>0) {
                //Logging
                this.mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_WIDGET_UPDATE_SUCCESS, null);
            }//if
        }//if
    }


    //*******************************
    //Methoden zum Anzeigen der Daten
    //*******************************
    private void showWienerLinienData (ArrayList<TicketControlDataset> data) throws ParseException {
        // Position in the list alone decides the date label. With three days the cards read
        // "today", "tomorrow", then "<weekday>, <date>".
        int i = 0;
        // Clearing first keeps the repeated calls from onStart, onResume and each finished update
        // from stacking duplicate cards.
        this.llData.removeAllViews();

        if (data != null && !data.isEmpty()) {
            this.cvNoItems.setVisibility(View.GONE);
            // Only the first day goes to the widget; with an empty or null list the widget keeps
            // its previous content.
            this.updateWidgetText(data.get(0));
        }
        else {
            this.cvNoItems.setVisibility(View.VISIBLE);
        }

        // A null list gives no iterator, so the loop is skipped and only the "no items" card
        // shows.
        Iterator<TicketControlDataset> it = (data == null)?null:data.listIterator();
        while (it != null && it.hasNext()) {
            TicketControlDataset item = it.next();
            // Inflated without a parent and then added to llData; each card is a fresh view.
            CardView cvItem = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.item_control_wl_day, null);
            this.llData.addView(cvItem);

            TextView tvDate = cvItem.findViewById(R.id.tvDate);

            if (i == 0) {
                tvDate.setText(R.string.txtToday);
            }

            else if (i == 1) {
                tvDate.setText(R.string.txtTomorrow);
            }

            else {
                tvDate.setText(item.getDayOfWeek() + ", " + BasicTools.getDateStringGUI(item.getControlDate()));
            }


            if (item.getWlLines() != null && item.getWlLines().size()>0) {
                LinearLayout llLinesPerDate = cvItem.findViewById(R.id.llLinesPerDate);
                // The first day's lines are drawn bold to set today apart; all later days use
                // normal weight.
                TcTools.addControlWlLine(this.llData.getContext(), llLinesPerDate, item.getWlLines(), (i==0)?Typeface.BOLD:Typeface.NORMAL);
            }

            // Schwarzkappler announcements are shown only under the first card. They go into their
            // own vertical layout with medium left, right and bottom margins, added to llData
            // directly after that card.
            if (i==0 && item.getSkLines() != null && item.getSkLines().size()>0) {
                LinearLayout llSkNews = new LinearLayout(this.llData.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) this.getResources().getDimension(R.dimen.mainMarginMed), 0, (int) this.getResources().getDimension(R.dimen.mainMarginMed), (int) this.getResources().getDimension(R.dimen.mainMarginMed));
                llSkNews.setLayoutParams(params);
                llSkNews.setOrientation(LinearLayout.VERTICAL);

                llData.addView(llSkNews);

                this.showSchwarzkapplerData(item, llSkNews);
            }

            i++;
        }
    }



    /**
     * Expects data.getSkLines() to be non-null; the only caller checks this and that the list is
     * non-empty.
     */
    private void showSchwarzkapplerData (TicketControlDataset data, LinearLayout llProt) {
        Iterator<ControlSkDataset> it = data.getSkLines().listIterator();
        while (it.hasNext()) {
            ControlSkDataset item = it.next();

            RelativeLayout rlItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_control_sk, null);

            TextView tvLine = rlItem.findViewById(R.id.tvLine);
            tvLine.setText(item.getLine());
            tvLine.setTextColor(TcTools.getTextColor(getResources(), item.getLine()));
            tvLine.setBackgroundResource(TcTools.getBackgroundRessource(item.getLine(), TcTools.LOGO_TYPE_SK));

            TextView tvText = rlItem.findViewById(R.id.tvText);
            // Builds "station, direction", a line break, then "time unit, type" and an optional
            // info line. A null station drops the prefix and a null type leaves an empty end.
            // Example: no station, direction "X", time "10:15", no type, no info gives "X" newline
            // "10:15 <unit>, ".
            tvText.setText(   (item.getStation() == null?"":item.getStation() + ", ") + item.getDirection() + "\n" +
                              item.getControlTimeGUI() + " " + getString(R.string.timeUnit) + ", " +
                             (item.getType() == null?"":item.getType()) +
                             ((item.getInfoText() != null)?"\n"+item.getInfoText():"")
            );

            llProt.addView(rlItem);
        }//while

    }
    // *******************************************


    //*******************************
    //Update-Methoden
    //*******************************
    private void updateMainViewData (boolean checkData, boolean allData) {
        // The branches are tried in order, and only the first match runs. Missing Wiener Linien
        // data (when checked) beats allData, which beats a plain redraw.
        try {
            ArrayList<TicketControlDataset> dataWl = TcDbHandler.getInstance(this.getActivity()).getDataFuture();
            // Only today's entry is read here, and only its Wiener Linien lines are checked,
            // despite the variable name.
            TicketControlDataset dataSk = TcDbHandler.getInstance(this.getActivity()).getDataToday();

            if (checkData && (dataWl == null || dataWl.isEmpty())) {
                this.updateWienerLinienData();
            }

            else if (checkData && (dataSk == null || dataSk.getWlLines() == null || dataSk.getWlLines().isEmpty())) {
                // Coming days exist, but today's entry is missing or has no Wiener Linien lines,
                // so the same fetch is started.
                this.updateWienerLinienData();
            }

            else if (allData) {
                // Reached when checks are off or the data is complete. From the menu, and after
                // every Wiener Linien update, this starts the Schwarzkappler fetch.
                this.updateSchwarzkapplerData();
            }

            else {
                // End of every update chain: redraw from the database without touching the
                // network.
                this.updateMainView();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



    /**
     * Versucht, ein Update der Wiener Linien Kontrollen-Daten durchzuführen
     */
    private void updateWienerLinienData () {

        // Without a connection only a long toast is shown; no dialog, no thread, and no redraw
        // follows.
        if (BasicTools.getIsInternetConnectionAvailable(this.getActivity())) {

            // Progress Dialog Anzeigen
            final ProgressDialog progUpdate = ProgressDialog.show(this.getActivity(), this.getResources().getText(R.string.progressWait),
                    this.getResources().getText(R.string.progressUpdateWl), true, false);

            // Handler
            final Handler threadHandler = new Handler() {
                // The Handler was created on the UI thread, so this runs there. That is why it may
                // dismiss the dialog, show toasts and rebuild views.
                @Override
                public void handleMessage(Message message) {

                    // If the fragment has been detached, everything is skipped, including
                    // dismissing the dialog and chaining the next update.
                    if (getActivity() == null) {
                        return;
                    }

                    progUpdate.dismiss();

                    // 1 means success; 2 comes from charset or I/O errors; 3 from parse or index
                    // errors. 0 (update returned false) shows no toast but still chains on.
                    switch (message.arg1) {
                        case 1:
                            Toast.makeText(AnouncementsFragment.this.getActivity(), R.string.toastUpdateWl, Toast.LENGTH_SHORT).show();
                            break;

                        case 2:
                            Toast.makeText(AnouncementsFragment.this.getActivity(), R.string.toastErrorIO, Toast.LENGTH_SHORT).show();
                            break;

                        case 3:
                            Toast.makeText(AnouncementsFragment.this.getActivity(), R.string.toastErrorParse, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }

                    // Chains into the Schwarzkappler update, because checkData false and allData
                    // true select that branch.
                    updateMainViewData(false, true);
                }//handleMessage-Methode
            };//threadHandler

            // Anfrage im Hintergrund
            Thread thread = new Thread() {
                @Override
                public void run() {

                    // Stays 0 unless the update returns true or one of the listed exceptions sets
                    // it.
                    Message message = new Message();
                    message.arg1 = 0;

                    try {
                        // Runs off the UI thread and uses the same bot instance as the
                        // Schwarzkappler update.
                        boolean success = TcDbHandler.getInstance(getActivity()).updateWienerLinienData(bot);

                        if (success) {
                            message.arg1 = 1;
                        }
                    } catch (IllegalCharsetNameException e) {
                        e.printStackTrace();
                        message.arg1 = 2;
                    } catch (IOException e) {
                        e.printStackTrace();
                        message.arg1 = 2;
                    }  catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        message.arg1 = 3;
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        message.arg1 = 3;
                    }   catch (ParseException e) {
                        e.printStackTrace();
                        message.arg1 = 3;
                    }

                    // Sent whenever the call returns or one of the listed exceptions is caught, so
                    // the dialog is closed on those outcomes.
                    threadHandler.sendMessage(message);
                }
            };
            thread.start();
        }//if

        else {
            Toast.makeText(this.getActivity(), R.string.toastErrorInternetConnection, Toast.LENGTH_LONG).show();
        }//else
    }



    /**
     * Versucht, ein Update der Schwarzkappler-Daten durchzuführen
     */
    private void updateSchwarzkapplerData () {

        // Same connection check and flow as the Wiener Linien update, but with Schwarzkappler
        // texts.
        if (BasicTools.getIsInternetConnectionAvailable(this.getActivity())) {

            // Progress Dialog Anzeigen
            final ProgressDialog progUpdate = ProgressDialog.show(this.getActivity(), this.getResources().getText(R.string.progressWait),
                    this.getResources().getText(R.string.progressUpdateSk), true, false);

            // Handler
            final Handler threadHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {

                    // Detached fragment: stop without dismissing or redrawing.
                    if (getActivity() == null) {
                        return;
                    }

                    progUpdate.dismiss();

                    // Same codes as the Wiener Linien handler: 1 success, 2 I/O or charset, 3
                    // parse or index errors, 0 silent.
                    switch (message.arg1) {
                        case 1:
                            Toast.makeText(AnouncementsFragment.this.getActivity(), R.string.toastUpdateSk, Toast.LENGTH_SHORT).show();
                            break;

                        case 2:
                            Toast.makeText(AnouncementsFragment.this.getActivity(), R.string.toastErrorIO, Toast.LENGTH_SHORT).show();
                            break;

                        case 3:
                            Toast.makeText(AnouncementsFragment.this.getActivity(), R.string.toastErrorParse, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }

                    // Both flags false ends the chain with a plain redraw, so no further network
                    // call is made.
                    updateMainViewData(false, false);
                }//handleMessage-Methode
            };//threadHandler

            // Anfrage im Hintergrund
            Thread thread = new Thread() {
                @Override
                public void run() {

                    Message message = new Message();
                    message.arg1 = 0;

                    try {
                        // Shares the bot with the Wiener Linien update.
                        boolean success = TcDbHandler.getInstance(getActivity()).updateSchwarzkapplerData(bot);

                        if (success) {
                            message.arg1 = 1;
                        }
                    } catch (IllegalCharsetNameException e) {
                        e.printStackTrace();
                        message.arg1 = 2;
                    } catch (IOException e) {
                        e.printStackTrace();
                        message.arg1 = 2;
                    }  catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        message.arg1 = 3;
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        message.arg1 = 3;
                    }   catch (ParseException e) {
                        e.printStackTrace();
                        message.arg1 = 3;
                    }

                    // Hands the result code to the UI-thread handler above.
                    threadHandler.sendMessage(message);
                }
            };
            thread.start();
        }//if

        else {
            Toast.makeText(this.getActivity(), R.string.toastErrorInternetConnection, Toast.LENGTH_LONG).show();
        }//else
    }

}
