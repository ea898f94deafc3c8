/*
 * A broadcast receiver whose onReceive ignores the context and intent it is given.
 */
package at.melrelin.matthias.kwl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KwlBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
