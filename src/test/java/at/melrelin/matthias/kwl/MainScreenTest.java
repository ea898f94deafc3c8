/*
 * Starts the main screen once and checks the toolbar title, the three tab titles, the
 * announcements tab's no-items card and the add button. After the start, the test waits until the
 * card is visible and the IO error toast is the latest one, then expects a signed-in user. The add
 * button opens StationsActivity and shows only while the pager is on tab 0.
 */
package at.melrelin.matthias.kwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import at.melrelin.matthias.kwl.ui.StationsActivity;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen, with the announcements tab's no-items card. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    @Test
    public void startsWithThreeTabsAndTheAddButtonOnTheFirst() throws Exception {
        final KwlTabsActivity activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());

        ViewPager pager = activity.findViewById(R.id.pager);
        // Titles are the tabs' string resources in upper case, in the order hotspots,
        // announcements, info.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tab_hotspots).toUpperCase(), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.tab_anouncements).toUpperCase(), pager.getAdapter().getPageTitle(1));
        assertEquals(activity.getString(R.string.tab_info).toUpperCase(), pager.getAdapter().getPageTitle(2));

        // nothing stored and the pages can't be fetched: the no-items card shows
        TestSupport.waitFor(() -> activity.findViewById(R.id.cvNoItems) != null
                && activity.findViewById(R.id.cvNoItems).getVisibility() == View.VISIBLE
                && activity.getString(R.string.toastErrorIO).equals(ShadowToast.getTextOfLatestToast()));
        // A current user is expected to exist once the start has settled.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        View fab = activity.findViewById(R.id.fab_add);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The shadow only records the started intent, so the test stays on this screen and can
        // keep paging.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationsActivity.class.getName(), started.getComponent().getClassName());

        // The button's visibility changes right after setCurrentItem, with no looper idling
        // between switching and checking.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, fab.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, fab.getVisibility());
        pager.setCurrentItem(0);
        assertTrue(fab.getVisibility() == View.VISIBLE);
    }
}
