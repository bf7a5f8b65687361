/*
 * Thin ListDelegationAdapter for the around-me list. The delegates manager passed to the
 * constructor picks and binds each row's view. The constructor installs the starting item list,
 * and callers replace it later with setItems.
 */
package com.is.android.views.aroundmev3.list;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.List;

public class AroundMeV3ListAdapter  extends ListDelegationAdapter<List<AroundMeV3AdapterItem>> {

    public AroundMeV3ListAdapter(Activity activity, AdapterDelegatesManager<List<AroundMeV3AdapterItem>> delegatesManager, List<AroundMeV3AdapterItem> items) {
        super(delegatesManager);

        AsyncTask.init();

        setItems(items);
    }

}
