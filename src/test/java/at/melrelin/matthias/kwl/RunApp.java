/*
 * Runs the app's main screen under Robolectric and prints the toolbar title, the tab titles, the
 * latest toast and the announcements tab's cards, for looking at rather than asserting. It
 * switches to the announcements tab, then polls the main looper for up to 60 s until one of four
 * toasts is the latest, and reads the views after one more idle. texts flattens a view tree into
 * one line of text.
 */
package at.melrelin.matthias.kwl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows. Not
 * part of the test run: started by its own command (README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        KwlTabsActivity activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(KwlTabsAdapter.TAB_ANOUNCEMENTS);

        // the first show fetches the pages in the background: wait for its last toast
        String[] lastToasts = {activity.getString(R.string.toastUpdateSk), activity.getString(R.string.toastErrorIO),
                activity.getString(R.string.toastErrorParse), activity.getString(R.string.toastErrorInternetConnection)};
        // Polls every 50 ms, idling the main looper each time so results posted from the
        // background appear; after 60 s it goes on and prints whatever is there.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !java.util.Arrays.asList(lastToasts).contains(ShadowToast.getTextOfLatestToast())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle so work posted along with the last toast runs before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        View noItems = activity.findViewById(R.id.cvNoItems);
        // The no-items card is printed only while visible; the data cards below are printed in
        // either case.
        if (noItems.getVisibility() == View.VISIBLE) System.out.println("Card: " + texts(noItems));
        ViewGroup data = activity.findViewById(R.id.dataLayout);
        for (int i = 0; i < data.getChildCount(); i++) {
            System.out.println("Card: " + texts(data.getChildAt(i)));
        }
    }

    /**
     * Walks the tree depth first: a TextView gives its text with line breaks as " / ", a group
     * joins its children's non-empty texts with " | ", and any other view gives "". A group
     * holding a date TextView and an inner group with "U1" and "43" gives "date | U1 | 43".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().replace("\n", " / ");
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(text);
            }
        }
        return sb.toString();
    }
}
