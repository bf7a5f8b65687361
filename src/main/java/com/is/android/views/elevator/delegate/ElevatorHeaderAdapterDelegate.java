/*
 * Renders the header row of the elevator list: the stop area name inside a title string, and the
 * time of the last data update. The last update arrives as text, is parsed into a Date,
 * reformatted with a pattern from resources and then wrapped in a resource sentence. The wording
 * and the date order therefore both come from resources.
 */
package com.is.android.views.elevator.delegate;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.tools.DateTools;
import com.is.android.views.elevator.model.ElevatorAdapterItemInterface;
import com.is.android.views.elevator.model.ElevatorHeaderAdapterItem;

import java.util.Date;
import java.util.List;

/**
 * Delegate to handle how display the elevator header.
 */
public class ElevatorHeaderAdapterDelegate extends AbsListItemAdapterDelegate<ElevatorHeaderAdapterItem, ElevatorAdapterItemInterface, ElevatorHeaderAdapterDelegate.ElevatorHeaderViewHolder> {

	private LayoutInflater inflater;

	public ElevatorHeaderAdapterDelegate(Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	/**
	 * our adapter delegate is for header items only
	 */
	@Override
	public boolean isForViewType(ElevatorAdapterItemInterface item, List<ElevatorAdapterItemInterface> items, int position) {
		return item instanceof ElevatorHeaderAdapterItem;
	}

	@Override
	public ElevatorHeaderViewHolder onCreateViewHolder(ViewGroup parent) {
		return new ElevatorHeaderViewHolder(inflater.inflate(R.layout.elevator_header_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ElevatorHeaderAdapterItem item, @NonNull ElevatorHeaderViewHolder holder) {
		// Resources come from the row's own view, so the delegate holds no context for them.
		Resources res = holder.itemView.getResources();
		holder.textStopName.setText(res.getString(R.string.elevator_info_section_title, item.getElevatorinfo().getStopAreaName()));
		// The stored last-update text must follow yyyy-MM-dd HH:mm:ss to be parsed.
		Date date = DateTools.getDate(item.getElevatorinfo().getLastupdate(), "yyyy-MM-dd HH:mm:ss");
		CharSequence dateAsString = DateTools.formatDate(date, res.getString(R.string.elevator_info_last_update_date_pattern));
		// The formatted date fills the placeholder of the last-update sentence. The title above is
		// built the same way, with the stop area name as its argument.
		dateAsString = res.getString(R.string.elevator_info_last_update_date, dateAsString);
		holder.textDate.setText(dateAsString);
	}

	static class ElevatorHeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView textStopName;
		public TextView textDate;

		public ElevatorHeaderViewHolder(View itemView) {
			super(itemView);

			textStopName = (TextView) itemView.findViewById(R.id.text_stop_name);
			textDate = (TextView) itemView.findViewById(R.id.text_date);
		}
	}

}
