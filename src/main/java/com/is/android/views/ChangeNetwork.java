/*
 * Lets the user pick a transport network from a list loaded from the instant service and switches
 * the app to it. Choosing a different network stores its id, then starts FetchNetworkService and
 * waits for its local broadcast. On a successful fetch the cached trip searches, favourites and
 * recent queries are refreshed, the main menu is told to redraw and the activity closes.
 */
package com.is.android.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.adapter.ChangeNetworkAdapter;
import com.is.android.components.events.main.RedrawMainMenuEvent;
import com.is.android.model.Network;
import com.is.android.model.Networks;
import com.is.android.services.FetchNetworkService;
import com.is.android.tools.Tools;
import com.is.android.views.generic.GenericListActivity;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeNetwork extends GenericListActivity<Network> {

  private ChangeNetworkAdapter adapter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    adapter = new ChangeNetworkAdapter(this);

    // Set up before the request so the asynchronous callback only has to fill it.
    buildAdapter(adapter);

    Contents.get().getInstantService().getNetworks(new Callback<Networks>() {
      @Override public void success(Networks networks, Response response) {
        adapter.update(networks.getNetworks());
      }

      // On failure a message is shown and the list stays empty.
      @Override public void failure(RetrofitError error) {
        Tools.toast(getApplicationContext(), "Unable to load the network list.");
      }
    });

    setTitle(getResources().getString(R.string.choose_network));
  }

  @Override public void onListItemClicked(View view, int position) {
    Network network = (Network) getListView().getAdapter().getItem(position);

    changeNetwork(network);
  }

  private void changeNetwork(Network network) {
    // Picking the network already stored only shows a toast; no fetch runs.
    if (network.getId() == Parameters.getNetwork(this)) {
      Tools.toast(this, getResources().getString(R.string.same_network));
    } else {
      startSpinner();
      Parameters.setNetwork(getApplicationContext(), network.getId());

      // Registered before the service starts so the completion broadcast cannot arrive unheard.
      LocalBroadcastManager.getInstance(this)
          .registerReceiver(onNetworkReloaded(), new IntentFilter("INTENT_DONE_FETCHING_NETWORK"));

      startService(new Intent(this, FetchNetworkService.class));
    }
  }

  private BroadcastReceiver onNetworkReloaded() {
    return new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // The receiver removes itself on the first broadcast, so each network change is answered
        // once.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        stopSpinner();

        // A missing or false success flag only stops the spinner; the activity stays open with the
        // new id already saved.
        if (intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false)) {
          Contents.get().getLastTripSearchManager().fetchTripSearches(getApplicationContext());
          Contents.get().getFavoriteManager().update();
          Contents.get().getRecentQueriesManager().majRecentQueries(getApplicationContext());
          EventBus.getDefault().post(new RedrawMainMenuEvent());
          // Trip parameters from the previous network are cleared before closing.
          Contents.get().clearTripParameters();
          Tools.toast(getApplicationContext(), getResources().getString(R.string.success_change_network));
          finish();
        }
      }
    };
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  }
}
