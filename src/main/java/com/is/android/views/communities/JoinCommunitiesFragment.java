/*
 * Lists the enterprise communities in a RecyclerView, fetching them from the user service each
 * time the fragment starts. Results are pushed into a CommunitiesAdapter created in onCreateView.
 * A successful community validation, reported through onActivityResult, redraws the list, and a
 * failed fetch shows a toast.
 */
package com.is.android.views.communities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JoinCommunitiesFragment extends Fragment{


    /**
     * Created in onCreateView; the fetch callback and onActivityResult both write to or refresh
     * it.
     */
    private CommunitiesAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.communities_join_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.communities_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommunitiesAdapter();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchCommunities();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        switch (requestCode) {
            case CommunityValidationActivity.CODE_REQUEST:
                // Only a RESULT_CODE_VALID result from the CODE_REQUEST request redraws the list. The
                // adapter is null until onCreateView has run.
                if (resultCode == CommunityValidationActivity.RESULT_CODE_VALID
                        && adapter!=null)
                    adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Fetch the enterprise communities
     */
    private void fetchCommunities() {
        Contents.get().getUserService().getCommunitiesEnterprise(new Callback<List<Community>>() {
            @Override
            public void success(List<Community> communities, Response response) {
                // An empty response leaves whatever the adapter already shows, rather than
                // clearing it.
                if (!communities.isEmpty()) {
                    adapter.setCommunitiesEnterprise(communities);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure only shows a toast; the list keeps its previous content.
                Tools.toast(JoinCommunitiesFragment.this.getContext(), "Failed to retrieve community list");
            }
        });
    }

}
