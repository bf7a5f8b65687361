package com.is.android.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.components.adapter.RoadDisruptionAdapter;
import com.is.android.model.RoadDisruption;
import com.is.android.model.RoadDisruptions;
import com.is.android.views.generic.GenericListFragment;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Road traffic tab listing the road disruption messages posted by the operators, fetched each
 * time the view is created.
 */
public class TwitterInfoFragment extends GenericListFragment<RoadDisruption> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		startSpinner();
		final RoadDisruptionAdapter adapter = new RoadDisruptionAdapter(getActivity());
		buildAdapter(adapter);

		Contents.get().getInstantService().getRoadDisruptions(new Callback<RoadDisruptions>() {
			@Override
			public void success(RoadDisruptions roadDisruptions, Response response) {
				if (isAdded()) {
					stopSpinner();
					adapter.update(roadDisruptions != null ? roadDisruptions.getDisruptions() : new ArrayList<RoadDisruption>());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (isAdded()) {
					stopSpinner();
					adapter.update(new ArrayList<RoadDisruption>());
				}
			}
		});

		return rootView;
	}

	@Override
	public void onListItemClicked(View item, int index) {
	}
}
