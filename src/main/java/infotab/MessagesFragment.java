/*
 * Builds a plain ListView whose ArrayAdapter show fills from MessageService.messagesOf, and
 * listens on the local broadcast manager for the language's action to filter it again. The
 * receiver is registered in onCreateView and removed in onDestroyView, so a recreated view never
 * leaves two receivers.
 */
package infotab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garvalix.labs.androidquran.ui.MessageService;

/**
 * One tab's page: the messages of its language, narrowed to the "query" of the local broadcast
 * that the screen's search sends for that language.
 */
public class MessagesFragment extends Fragment {
  public String lang;
  public ArrayAdapter<String> adapter;

  /**
   * Local broadcasts stay in this process and arrive on the main thread, so show can touch the
   * adapter directly.
   */
  private final BroadcastReceiver queryReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      show(intent.getStringExtra("query"));
    }
  };

  public static MessagesFragment of(String lang) {
    MessagesFragment page = new MessagesFragment();
    Bundle arguments = new Bundle();
    arguments.putString("lang", lang);
    // The language travels in the arguments Bundle so that it survives the system recreating the
    // fragment.
    page.setArguments(arguments);
    return page;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    lang = requireArguments().getString("lang");
    ListView list = new ListView(inflater.getContext());
    adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
    list.setAdapter(adapter);
    // The list starts unfiltered.
    show(null);
    LocalBroadcastManager.getInstance(requireContext())
        .registerReceiver(queryReceiver, new IntentFilter(MessageService.actionOf(lang)));
    return list;
  }

  @Override
  public void onDestroyView() {
    LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(queryReceiver);
    super.onDestroyView();
  }

  /** Lists the messages that contain the query, or all of them for a null query. */
  public final void show(String query) {
    // Needs onCreateView to have run, since lang and adapter are set there; an empty query matches
    // every message, and matching is case-sensitive.
    adapter.clear();
    for (String message : MessageService.messagesOf(requireContext(), lang)) {
      if (query == null || message.contains(query)) {
        adapter.add(message);
      }
    }
  }
}
