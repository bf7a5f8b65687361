/*
 * Lists general network disruptions and opens a detail screen for the tapped one. onCreateView
 * starts a spinner, places a custom empty view in the list parent, attaches an adapter and asks
 * the instant service for general disruptions. The callback stops the spinner and fills the
 * adapter with the result, or with an empty list on failure.
 */
package com.is.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.GeneralDisruptionAdapter;
import com.is.android.model.Disruption;
import com.is.android.model.Disruptions;
import com.is.android.views.generic.GenericListFragment;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GeneralDisruptionsFragment extends GenericListFragment<Disruption> {

	private View empty;

	public GeneralDisruptionsFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		startSpinner();

		overrideEmptyView(rootView);

		final GeneralDisruptionAdapter adapter = new GeneralDisruptionAdapter(getActivity());
		buildAdapter(adapter);

		Contents.get().getInstantService().getGeneralDisruptions(new Callback<Disruptions>(){

			@Override
			public void success(Disruptions disruptions, Response response){
				// The callback can arrive after the fragment has left its activity, so the list is
				// filled only while the fragment is still added.
				if (isAdded()){
					stopSpinner();
					// The service's list is copied into a new ArrayList, the type adapter.update
					// receives.
					ArrayList<Disruption> result = new ArrayList<Disruption>();
					result.addAll(disruptions.getDisruptions());
					adapter.update(result);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError){
				stopSpinner();
				// Failure loads an empty list, which lets the empty view appear; unlike success,
				// this path does not check isAdded.
				adapter.update(new ArrayList<Disruption>());
			}

		});

		return rootView;
	}

	public void overrideEmptyView(View rootView){
		// The empty view is inflated without a parent, then added to list_parent filling it, and
		// registered as the list's empty view.
		empty = View.inflate(getContext(), R.layout.general_disruptions_no_general_traffic_layout, null);
		((ViewGroup) rootView.findViewById(R.id.list_parent)).addView(empty, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setEmptyView(empty);
	}

	@Override
	public void onListItemClicked(View view, int position){
		Disruption disruption = (Disruption) getListView().getAdapter().getItem(position);
		Intent msg = new Intent(getActivity(), GeneralDisruptionDetailWebViewActivity.class);
		// Only the title and HTML message are passed, with no id, so the detail activity displays
		// them without fetching anything.
		msg.putExtra(GeneralDisruptionDetailWebViewActivity.INTENT_TITLE_DISRUPTION, disruption.getTitle());
		msg.putExtra(GeneralDisruptionDetailWebViewActivity.INTENT_MESSAGE_DISRUPTION, disruption.getMessage());
		startActivity(msg);
	}

}
