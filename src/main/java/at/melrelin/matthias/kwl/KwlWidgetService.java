/*
 * Refreshes home-screen widgets. onStart takes the widget ids from the intent and runs
 * GetTicketControlAsyncTask. That task reads today's dataset from TcDbHandler, updates it over the
 * network when a connection exists, and in onPostExecute writes the result into every widget
 * before stopping the service. On Android O and later, onCreate first registers a notification
 * channel and puts the service in the foreground with a progress notification. onStart sets ctx,
 * appWidgetMgr and appWidgetIds and the task reads them, so they hold the values from the most
 * recent start.
 */
package at.melrelin.matthias.kwl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import at.melrelin.matthias.basic.common.BasicTools;
import at.melrelin.matthias.kwl.common.TcTools;
import at.melrelin.matthias.kwl.db.TcDbHandler;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;
import at.melrelin.matthias.kwl.parser.TicketControlBot;

import java.io.IOException;
import java.text.ParseException;

import timber.log.Timber;

public class KwlWidgetService extends Service {

	AppWidgetManager appWidgetMgr;
	int[] appWidgetIds;
	Context ctx = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// The channel is created before the notification that uses it is built. startForeground
		// then shows that notification under id 1 while the service runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "kwl_channel";
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getText(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) notificationManager.createNotificationChannel(channel);

			Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setContentTitle(getText(R.string.app_name))
					.setContentText(getText(R.string.progressUpdateWl))
					.build();

			startForeground(1, notification);
		}
	}

	@Override
	// FIXME: "onStart(Intent, int)" "onStart" is deprecated - startId Need to use alternative approach.
	public void onStart(Intent intent, int startId) {

		// Without the widget ids, no update runs and the service stops at once.
		if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {

			ctx = getApplicationContext();
			appWidgetMgr = AppWidgetManager.getInstance(getApplicationContext());
			appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			new GetTicketControlAsyncTask().execute("");
		} else {
			stopSelf();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class GetTicketControlAsyncTask extends AsyncTask<Object, Void, TicketControlDataset> {
		@Override
		protected TicketControlDataset doInBackground(Object... params) {

			TicketControlDataset ticketControlDataset = null;

			try {
				TcDbHandler db = TcDbHandler.getInstance(ctx);
				ticketControlDataset = db.getDataToday();

				// Network steps run only when a connection is available. updateWienerLinienData
				// runs only when today's dataset has no lines, updateSchwarzkapplerData runs every
				// time, and the dataset is read again so the widgets show the new values. Offline,
				// the stored dataset is returned unchanged.
				if (BasicTools.getIsInternetConnectionAvailable(ctx)) {
					TicketControlBot ticketControlBot = new TicketControlBot();
					if (ticketControlDataset == null || ticketControlDataset.getWlLines() == null || ticketControlDataset.getWlLines().isEmpty()) {
						TcDbHandler.getInstance(ctx).updateWienerLinienData(ticketControlBot);
					}

					TcDbHandler.getInstance(ctx).updateSchwarzkapplerData(ticketControlBot);

					ticketControlDataset = TcDbHandler.getInstance(ctx).getDataToday();
				}
			} catch (IOException ex) {
				Timber.e(ex);
			} catch (ParseException e) {
				Timber.e(e);
			}

			return ticketControlDataset;
		}

		@Override
		protected void onPostExecute(TicketControlDataset ticketControlDataset) {
			// A null result becomes a placeholder dataset with id -1 and a fixed past date string,
			// so updateWidgetText receives a dataset unless that parse throws.
			if (ticketControlDataset == null) {
				try {
					ticketControlDataset = new TicketControlDataset(-1L, "2010-01-01", "yyyy-MM-dd");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			for (int curAppWidgetId : appWidgetIds) {

				RemoteViews remoteView = new RemoteViews(ctx.getPackageName(), R.layout.widget);
				TcTools.updateWidgetText(ctx, remoteView, ticketControlDataset);

				// Add pending intent to open our app
				Intent intentMain = new Intent(ctx, KwlTabsActivity.class);
				// Tapping any widget opens KwlTabsActivity. Request code 0 with
				// FLAG_UPDATE_CURRENT makes every widget share one PendingIntent.
				remoteView.setOnClickPendingIntent(R.id.widgetLayout, PendingIntent.getActivity(ctx, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT));

				appWidgetMgr.updateAppWidget(curAppWidgetId, remoteView);
			}

			// The service stops once all widgets are drawn, so each start that carries ids runs
			// one fetch and then ends.
			KwlWidgetService.this.stopSelf();
		}
	}
}
