/*
 * Builds one MessagesFragment per tab, keyed by the tab's tag, and reads the count and the tab
 * layout through suppliers each time ViewPager asks. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps
 * only the visible page resumed.
 */
package infotab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvalix.labs.androidquran.ui.InfoTab;
import com.google.android.material.tabs.TabLayout;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

/**
 * Page i lists the messages of tab i's language (its tag). The count is read from the activity,
 * which sets it once its tabs are added; the one given here is not used.
 */
public class InfoTabPagerAdapter extends FragmentPagerAdapter {
  private final IntSupplier tabCount;
  private final Supplier<TabLayout> tabLayout;

  public InfoTabPagerAdapter(InfoTab activity, FragmentManager fragmentManager, int tabCount) {
    this(fragmentManager, () -> activity.tabCount, () -> activity.tabLayout);
  }

  protected InfoTabPagerAdapter(FragmentManager fragmentManager, IntSupplier tabCount, Supplier<TabLayout> tabLayout) {
    super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.tabCount = tabCount;
    this.tabLayout = tabLayout;
  }

  @Override
  public int getCount() {
    // ViewPager throws if this count changes without a call to notifyDataSetChanged.
    return tabCount.getAsInt();
  }

  @Override
  public Fragment getItem(int position) {
    // FragmentPagerAdapter calls this only for a position it has no fragment for; a null tag
    // becomes the string "null".
    return MessagesFragment.of(String.valueOf(tabLayout.get().getTabAt(position).getTag()));
  }
}
