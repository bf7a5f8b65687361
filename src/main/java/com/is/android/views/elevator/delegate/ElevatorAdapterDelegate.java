/*
 * Renders elevator rows in a RecyclerView built from mixed ElevatorAdapterItemInterface items, as
 * one delegate of the adapterdelegates library. The delegates manager asks isForViewType which
 * delegate owns an item, then calls onCreateViewHolder once per new row and onBindViewHolder each
 * time a row is shown or recycled. The view holder caches the four child views, so binding needs
 * no view lookups.
 */
package com.is.android.views.elevator.delegate;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.elevator.model.ElevatorAdapterItem;
import com.is.android.views.elevator.model.ElevatorAdapterItemInterface;

import java.util.List;

/**
 * Delegate to handle how display each elevator.
 */
public class ElevatorAdapterDelegate extends AbsListItemAdapterDelegate<ElevatorAdapterItem, ElevatorAdapterItemInterface, ElevatorAdapterDelegate.ElevatorViewHolder> {

	/**
	 * Taken from the activity at construction and reused for every row inflation.
	 */
	private LayoutInflater inflater;

	public ElevatorAdapterDelegate(Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	/**
	 * our adapter delegate is for elevator items only
	 */
	@Override
	public boolean isForViewType(ElevatorAdapterItemInterface item, List<ElevatorAdapterItemInterface> items, int position) {
		return item instanceof ElevatorAdapterItem;
	}

	@Override
	public ElevatorViewHolder onCreateViewHolder(ViewGroup parent) {
		// Passing parent with attachToRoot false lets the layout params of elevator_item apply,
		// while the RecyclerView itself attaches the row.
		return new ElevatorViewHolder(inflater.inflate(R.layout.elevator_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ElevatorAdapterItem item, @NonNull ElevatorViewHolder holder) {

		// All four views are rewritten on each bind, so a recycled holder keeps nothing from the
		// elevator it showed before.
		holder.imageElevatorState.setImageResource(item.getElevator().getStateImageToDisplay());
		holder.textElevatorState.setText(item.getElevator().getStateStringToDisplay());
		holder.textElevatorSituation.setText(item.getElevator().getSituation());
		holder.textElevatorDirection.setText(item.getElevator().getDirection());
	}

	static class ElevatorViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageElevatorState;
		public TextView textElevatorState;
		public TextView textElevatorSituation;
		public TextView textElevatorDirection;

		public ElevatorViewHolder(View itemView) {
			super(itemView);

			imageElevatorState = (ImageView) itemView.findViewById(R.id.image_elevator_state);
			textElevatorState = (TextView) itemView.findViewById(R.id.text_elevator_state);
			textElevatorSituation = (TextView) itemView.findViewById(R.id.text_elevator_situation);
			textElevatorDirection = (TextView) itemView.findViewById(R.id.text_elevator_direction);
		}
	}

}
