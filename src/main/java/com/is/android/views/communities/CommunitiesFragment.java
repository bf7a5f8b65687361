/*
 * Shows a list of communities in a RecyclerView and offers a link for people who are already
 * members. onCreateView builds the list, its adapter and the link, and onStart asks the user
 * service for the enterprise communities; a non-empty reply is handed to the adapter. The
 * Loginable listener and the menu flag come from newInstance through setters, not through the
 * argument bundle.
 */
package com.is.android.views.communities;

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
import com.is.android.views.user.register.Loginable;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunitiesFragment extends Fragment {

    private CommunitiesAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Told when the already-member link is tapped; the null check lets a fragment made without
     * newInstance ignore the tap.
     */
    private Loginable listener;

    private boolean fromMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.communities_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.communities_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CommunitiesAdapter();
        recyclerView.setAdapter(adapter);

        // The screen is titled with the register string, the same title the validation steps use.
        getActivity().setTitle(getActivity().getString(R.string.register));

        rootView.findViewById(R.id.alreadyMember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onLogin();
                }
            }
        });

        // The link is made visible in code on every view creation, whatever its visibility in the
        // layout.
        rootView.findViewById(R.id.alreadyMember).setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetching in onStart reloads the list each time the fragment becomes visible again, not
        // only on first creation.
        fetchCommunities();
    }

    private void fetchCommunities() {
        Contents.get().getUserService().getCommunitiesEnterprise(new Callback<List<Community>>() {
            @Override
            public void success(List<Community> communities, Response response) {
                // An empty list leaves whatever the adapter already holds, so a reload never
                // blanks a list that was shown before.
                if(!communities.isEmpty()){
                    adapter.setCommunitiesEnterprise(communities);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // getContext and getString need the fragment attached to an activity, so the error
                // toast is skipped once it has left.
                if(isAdded()){
                    Tools.toast(getContext(), getString(R.string.error_retreive_community_list));
                }
            }
        });
    }


    public static CommunitiesFragment newInstance(boolean onMenu, Loginable loginable){
        CommunitiesFragment fragment = new CommunitiesFragment();
        fragment.setListener(loginable);
        fragment.setFromMenu(onMenu);
        return  fragment;
    }

    public void setListener(Loginable listener) {
        this.listener = listener;
    }

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }
}
