/*
 * Supplies the main pager's three tabs. getItem creates a new fragment for each index:
 * HotspotsFragment, AnouncementsFragment or HistoryFragment. getPageTitle upper-cases the
 * localized title that the constructor added in the same order. getCount comes from the title
 * list, so that list and the TAB_ indices must stay in step.
 */
package at.melrelin.matthias.kwl;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import at.melrelin.matthias.kwl.ui.AnouncementsFragment;
import at.melrelin.matthias.kwl.ui.HistoryFragment;
import at.melrelin.matthias.kwl.ui.HotspotsFragment;

import java.util.ArrayList;
import java.util.Locale;

public class KwlTabsAdapter extends FragmentPagerAdapter {

	/**
	 * These indices match the order in which titles are added to mSections, and KwlTabsActivity
	 * compares page positions against them.
	 */
	public static int TAB_HOTSPOTS      = 0;
	public static int TAB_ANOUNCEMENTS	= 1;
	public static int TAB_INFO	 		= 2;

	private Context mContext;
	private ArrayList<String> mSections;

	public KwlTabsAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
		mSections = new ArrayList<String>();
		mSections.add(mContext.getString(R.string.tab_hotspots));
		mSections.add(mContext.getString(R.string.tab_anouncements));
		mSections.add(mContext.getString(R.string.tab_info));
	}

	@Override	
	public Fragment getItem(int position) {
		// Any index outside the three tab constants returns null.
		if (position == TAB_HOTSPOTS) return new HotspotsFragment();
		else if (position == TAB_ANOUNCEMENTS) return new AnouncementsFragment();
		else if (position == TAB_INFO) return new HistoryFragment();
		else return null;
	}

	@Override
	public int getCount() {
		return mSections.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are upper-cased with the device's default locale.
		return mSections.get(position).toUpperCase(Locale.getDefault());
	}

}
