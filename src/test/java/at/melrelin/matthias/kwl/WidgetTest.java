/*
 * Tests the home-screen widget through its provider and service, and that the boot receiver is
 * registered. updateWidgets creates two widgets, which makes the provider start KwlWidgetService
 * with their ids; the test builds that service from the started intent and waits until it stops
 * itself. slots then reads each widget's numbered text and image slots, pairing a slot's text with
 * the drawable resource it was built from. With no active network the service works only from
 * stored data.
 */
package at.melrelin.matthias.kwl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.melrelin.matthias.basic.common.BasicTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The widget and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager mWidgets;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // The shadow of the widget manager creates widgets and hands back the views they show.
        mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));
        // no network: the widget shows what is stored
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The system updates the provider; the service it starts fills the widgets. */
    private int[] updateWidgets() throws Exception {
        // Creating widgets calls the provider's onUpdate, which starts the service; Robolectric
        // records that start instead of running it.
        final int[] ids = mWidgets.createWidgets(KwlWidgetProvider.class, R.layout.widget, 2);
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(KwlWidgetService.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(ids, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        // Builds the service from the recorded intent and runs onCreate, then onStartCommand with
        // flags 0 and start id 1.
        final KwlWidgetService service = Robolectric.buildService(KwlWidgetService.class, started).create().startCommand(0, 1).get();
        // The service stopping itself is the sign that the widget views are filled.
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return ids;
    }

    private String slots(int id, String kind, int count) {
        View widget = mWidgets.getViewFor(id);
        List<String> result = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Slot ids are widget_, the kind and a two-digit index, e.g. widget_line01 with its
            // image widget_line01_img, looked up by name at run time.
            String name = String.format("widget_%s%02d", kind, i);
            TextView text = widget.findViewById(mApp.getResources().getIdentifier(name, "id", mApp.getPackageName()));
            ImageView image = widget.findViewById(mApp.getResources().getIdentifier(name + "_img", "id", mApp.getPackageName()));
            // Resolves the image's drawable to the resource it was created from, so the slot
            // reports that resource's entry name.
            int drawable = shadowOf(image.getDrawable()).getCreatedFromResId();
            result.add(text.getText() + ":" + mApp.getResources().getResourceEntryName(drawable));
        }
        // Slots join with single spaces, so a slot with empty text adds " :" plus its drawable
        // name, as in "49:line_bim :line_refresh".
        return String.join(" ", result);
    }

    @Test
    public void widgetsShowTodaysLinesAndReportsAndOpenTheApp() throws Exception {
        TestSupport.insertControl(TestSupport.database(), BasicTools.getDateStringDB(Calendar.getInstance()),
                new String[]{"U6", "49"}, new Object[][]{{"U6", "Westbahnhof", 7, 30}});

        int[] ids = updateWidgets();
        for (int id : ids) {
            // U6 is in both the lines and the reports of today's control, 49 only in the lines;
            // the three unused slots keep the refresh image.
            assertEquals("U6:line_u6_wlsk 49:line_bim :line_refresh :line_refresh :line_refresh", slots(id, "line", 5));
            // The first of ten report slots holds U6; the other nine are empty with the light
            // refresh image.
            assertEquals("U6:line_u6_sk" + new String(new char[9]).replace("\0", " :line_refresh_light"), slots(id, "sk", 10));
        }

        mWidgets.getViewFor(ids[1]).findViewById(R.id.widgetLayout).performClick();
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(KwlTabsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void withNoControlTodayAllSlotsAreEmpty() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Only yesterday has a control, so the widget finds nothing for today.
        TestSupport.insertControl(TestSupport.database(), BasicTools.getDateStringDB(yesterday), new String[]{"U1"}, new Object[0][]);

        int id = updateWidgets()[0];
        assertEquals(":line_refresh :line_refresh :line_refresh :line_refresh :line_refresh", slots(id, "line", 5));
        // The built string starts with a space, which trim removes to match the way slots joins.
        assertEquals(new String(new char[10]).replace("\0", " :line_refresh_light").trim(), slots(id, "sk", 10));
    }

    @Test
    public void bootReceiverIsRegisteredForBoot() {
        List<ResolveInfo> receivers = mApp.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
        // Takes the first receiver that resolves for boot-completed and expects it to be
        // KwlBootReceiver.
        assertEquals(KwlBootReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
