/*
 * Renders the tips footer row of the elevator list, as the adapterdelegates delegate that claims
 * ElevatorFooterAdapterItem. The row shows booking instructions when the stop's wheelchair
 * boarding value marks it as accessible, and a fixed tip string otherwise.
 */
package com.is.android.views.elevator.delegate;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.elevator.model.ElevatorAdapterItemInterface;
import com.is.android.views.elevator.model.ElevatorFooterAdapterItem;

import java.util.List;

/**
 * Delegate to handle how display the tips footer.
 */
public class ElevatorFooterAdapterDelegate extends AbsListItemAdapterDelegate<ElevatorFooterAdapterItem, ElevatorAdapterItemInterface, ElevatorFooterAdapterDelegate.ElevatorFooterViewHolder> {

	private LayoutInflater inflater;

	public ElevatorFooterAdapterDelegate(Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	/**
	 * our adapter delegate is for footer items only
	 */
	@Override
	public boolean isForViewType(ElevatorAdapterItemInterface item, List<ElevatorAdapterItemInterface> items, int position) {
		// Only footer items are claimed, so header and elevator rows fall to their own delegates.
		return item instanceof ElevatorFooterAdapterItem;
	}

	@Override
	public ElevatorFooterViewHolder onCreateViewHolder(ViewGroup parent) {
		return new ElevatorFooterViewHolder(inflater.inflate(R.layout.elevator_footer_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ElevatorFooterAdapterItem item, @NonNull ElevatorFooterViewHolder holder) {
		String wheelchairboarding = item.getElevatorinfo().getWheelchairBoarding();
		// Three values count as accessible: YES, WITH_ASSISTANCE and WITH_RESERVATION. A null or
		// any other value takes the else branch, and the comparison is exact, so a lower-case yes
		// is not accepted.
		if (wheelchairboarding != null && (wheelchairboarding.equals("YES") || wheelchairboarding.equals("WITH_ASSISTANCE") || wheelchairboarding.equals("WITH_RESERVATION"))) {
			// Booking info
			if (item.getElevatorinfo().hasBookingInfo()) {
				// Label and description are joined by one newline, so label L and description D
				// show as L on one line and D below it. The text is set only when booking info
				// exists.
				CharSequence tips = TextUtils.concat(item.getElevatorinfo().getBooking().getLabel(), "\n", item.getElevatorinfo().getBooking().getDesc());
				holder.textTips.setText(tips);
			}
		} else {
			// WheelChairBoarding not adapted
			holder.textTips.setText(R.string.elevator_tips_wheelchairboarding);
		}
	}

	static class ElevatorFooterViewHolder extends RecyclerView.ViewHolder {
		public TextView textTips;

		public ElevatorFooterViewHolder(View itemView) {
			super(itemView);

			textTips = (TextView) itemView.findViewById(R.id.text_tips);
		}
	}

}
