/*
 * Passes suppliers rather than values, so each getCount and getItem call reads the activity's
 * current tabCount and tabLayout.
 */
package info;

import androidx.fragment.app.FragmentManager;

import infotab.InfoTabPagerAdapter;

import net.jalrodex.quran.ui.InfoTab;

/** The pages of this InfoTab's tabs, as InfoTabPagerAdapter makes them. */
public final class InfoPagerAdapter extends InfoTabPagerAdapter {
  public InfoPagerAdapter(InfoTab activity, FragmentManager fragmentManager, int tabCount) {
    super(fragmentManager, () -> activity.tabCount, () -> activity.tabLayout);
  }
}
