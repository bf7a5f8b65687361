/*
 * Lists line disruptions held by the shared LinesDisruptionManager, with a radio group choosing
 * current or future disruptions and, on the STIF network only, mode checkboxes that filter the
 * list. onCreateView builds its own layout, registers on the default EventBus and asks the manager
 * to fetch; the result later arrives as a data-ready or error event that fills the adapter.
 * Registration is undone in onDestroy, and a tap opens LineDisruptionActivity with the item's id.
 */
package com.is.android.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.LineDisruptionAdapter;
import com.is.android.enumeration.Modes;
import com.is.android.enumeration.NetworkIds;
import com.is.android.managers.LinesDisruptionManager;
import com.is.android.model.Line;
import com.is.android.model.LinesDisruption;
import com.is.android.tools.Tools;
import com.is.android.views.generic.GenericListFragment;
import com.is.android.views.schedules.lines.LineDisruptionActivity;
import com.is.android.views.schedules.lines.LineModeCheckboxes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LinesDisruptionFragment extends GenericListFragment<Line> {

	private EventBus bus = EventBus.getDefault();

	private LineDisruptionAdapter adapter;

	private View empty;
	private LineModeCheckboxes lineModeCheckboxes;
	private RadioGroup timeSortRadioGroup;
	private Modes currentLineMode;

	/**
	 * Shared by every radio button to bold the checked one; the group listener set later handles
	 * reloading.
	 */
	private CompoundButton.OnCheckedChangeListener timeSortRadioButtonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			updateRadioButtonStyle(buttonView, isChecked);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getEmptyView() {
		return empty;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view the base class returns is not used; this fragment inflates its own layout
		// below.
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.lines_disruptions_fragment, container, false);
		init(rootView);

		getListView().setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		getListView().setClipToPadding(false);
		int paddingLV = (int)Tools.convertDpToPixel(16, getActivity());
		// With clipToPadding off, the 16 dp padding stays around the list's edges while items
		// scroll through it.
		getListView().setPadding(paddingLV, paddingLV, paddingLV ,paddingLV);
		getListView().setDivider(getResources().getDrawable(R.drawable.divider_transparent_16dp));
		((ViewGroup) ((ViewGroup) rootView.findViewById(R.id.list_parent)).getParent()).setBackgroundColor(getResources().getColor(R.color.grey_100));

		lineModeCheckboxes = (LineModeCheckboxes) rootView.findViewById(R.id.container_modes);
		timeSortRadioGroup = (RadioGroup) rootView.findViewById(R.id.time_sort_radio_group);
		// Each button's style is set once to match the layout's checked state, since the listener
		// fires only on later changes.
		for (int position = 0; position < timeSortRadioGroup.getChildCount(); position++) {
			RadioButton radioButton = (RadioButton) timeSortRadioGroup.getChildAt(position);
			updateRadioButtonStyle(radioButton, timeSortRadioGroup.getCheckedRadioButtonId() == radioButton.getId());
			radioButton.setOnCheckedChangeListener(timeSortRadioButtonCheckedChangeListener);
		}
		timeSortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The current button loads current disruptions; any other checked id loads future
				// ones.
				loadLines(checkedId == R.id.time_sort_current_radio_button);
			}
		});

		empty = View.inflate(getContext(), R.layout.disruptions_no_disruptions_layout, null);
		((ViewGroup) rootView.findViewById(R.id.list_parent)).addView(empty, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		startSpinner();

		adapter = new LineDisruptionAdapter(getActivity(),isUsingFilterMode());
		getListView().setAdapter(adapter);
		getListView().setEmptyView(empty);
		// The empty view starts hidden so the no-disruptions message does not show while the
		// spinner is loading.
		empty.setVisibility(View.INVISIBLE);

		// Registration comes before the fetch below, so the ready or error event it posts reaches
		// this fragment.
		bus.register(this);

		if (isUsingFilterMode()) {
			initLineMode();
		} else {
			// Without filter mode the checkboxes are hidden and currentLineMode stays null, which
			// is what the adapter then receives.
			lineModeCheckboxes.setVisibility(View.GONE);
		}

		Contents.get().getLinesDisruptionManager().fetchSortedDisruptions();

		return rootView;
	}

	private void updateRadioButtonStyle(CompoundButton radioButton, boolean isChecked) {
		if (isChecked) {
			radioButton.setTypeface(radioButton.getTypeface(), Typeface.BOLD);
		} else {
			radioButton.setTypeface(Typeface.create(radioButton.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
		}
	}

	private boolean isUsingFilterMode() {
		return Contents.get().getNetwork().getId() == NetworkIds.STIF;
	}


	private void initLineMode() {
		lineModeCheckboxes.init(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Modes selectedMode = lineModeCheckboxes.getSelectedMode();
				currentLineMode = selectedMode;

				// Filtering needs the adapter, so clicks before it exists only record the selected
				// mode.
				if(null != adapter){
					filterLinesByMode(selectedMode);
				}
			}
		});
		currentLineMode = lineModeCheckboxes.getSelectedMode();
	}

	private void filterLinesByMode(Modes mode) {
		adapter.filterByMode(mode);
	}

	@Override
	public void onDestroy() {
		bus.unregister(this);
		super.onDestroy();
	}

	public void showTimeSortRadioGroup(boolean showTimeSortRadioGroup) {
		timeSortRadioGroup.setVisibility(showTimeSortRadioGroup ? View.VISIBLE : View.GONE);
		int paddingLV = (int)Tools.convertDpToPixel(16, getActivity());
		// When the radio group is shown, the list's top padding drops to 0 so the list sits right
		// under the group.
		getListView().setPadding(paddingLV, showTimeSortRadioGroup ? 0 : paddingLV, paddingLV ,paddingLV);
	}

	public void onEvent(LinesDisruptionManager.DisruptionsDataReadyEvent event) {
		if (isAdded()) {
			stopSpinner();
			// The sort group appears only if the manager has future disruptions; without it the
			// list always loads current ones, whatever button was last checked.
			boolean showTimeSortRadioGroup = Contents.get().getLinesDisruptionManager().hasFutureDisruptions();
			showTimeSortRadioGroup(showTimeSortRadioGroup);
			// For example, with no future disruptions this is loadLines(true); with some and the
			// future button checked, loadLines(false).
			loadLines(!showTimeSortRadioGroup || timeSortRadioGroup.getCheckedRadioButtonId() == R.id.time_sort_current_radio_button);
		}
	}

	public void onEvent(LinesDisruptionManager.DisruptionsDataErrorEvent event) {
		stopSpinner();
		// On error the list is emptied so the empty view can show; unlike the ready event, this
		// handler does not check isAdded.
		adapter.setLinesDisruptions(new ArrayList<LinesDisruption>(), currentLineMode);
	}

	private void loadLines(boolean fetchCurrentDisruptions) {
		// Passing currentLineMode keeps the chosen mode filter applied each time the list is
		// reloaded.
		adapter.setLinesDisruptions(Contents.get().getLinesDisruptionManager().getDisruptions(fetchCurrentDisruptions), currentLineMode);
	}

	@Override
	public void onListItemClicked(View view, int position) {

		LinesDisruption linesDisruption = (LinesDisruption)getListView().getAdapter().getItem(position);

		Intent msg = new Intent(getActivity(), LineDisruptionActivity.class);
		msg.putExtra("intent_id", linesDisruption.getId());
		startActivity(msg);
	}


}
