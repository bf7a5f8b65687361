package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.aroundmev3.list.model.AroundMeV3SectionItem;

import java.util.List;

/**
 * Delegate for the section header rows, showing the name of the proximity type that follows.
 */
public class AroundMeV3SectionAdapterDelegate extends AbsListItemAdapterDelegate<AroundMeV3SectionItem, AroundMeV3AdapterItem, AroundMeV3SectionAdapterDelegate.AroundMeV3SectionHolder> {

	private LayoutInflater inflater;

	public AroundMeV3SectionAdapterDelegate(Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	@Override
	public boolean isForViewType(AroundMeV3AdapterItem item, List<AroundMeV3AdapterItem> items, int position) {
		return item instanceof AroundMeV3SectionItem;
	}

	@NonNull
	@Override
	public AroundMeV3SectionHolder onCreateViewHolder(ViewGroup parent) {
		return new AroundMeV3SectionHolder(inflater.inflate(R.layout.aroundme_v3_item_section, parent, false));
	}

	@Override
	public void onBindViewHolder(AroundMeV3SectionItem item, AroundMeV3SectionHolder holder) {
		holder.textSectionName.setText(item.getTitle());
	}

	static class AroundMeV3SectionHolder extends RecyclerView.ViewHolder {
		public TextView textSectionName;

		public AroundMeV3SectionHolder(View itemView) {
			super(itemView);
			textSectionName = (TextView) itemView.findViewById(R.id.text_section_name);
		}
	}
}
