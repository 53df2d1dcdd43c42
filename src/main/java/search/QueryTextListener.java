/*
 * Only a submitted query acts; returning false from onQueryTextChange leaves typing to SearchView,
 * which shows its own suggestions.
 */
package search;

import androidx.appcompat.widget.SearchView;

import net.jalrodex.quran.ui.InfoTab;

/**
 * The InfoTab search. A submitted query goes to the selected tab and to MessageService;
 * false lets SearchView go on with its own submit handling.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
  public final InfoTab activity;

  public QueryTextListener(InfoTab activity) {
    this.activity = activity;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    activity.broadcastMessage(query, true);
    return false;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    return false;
  }
}
