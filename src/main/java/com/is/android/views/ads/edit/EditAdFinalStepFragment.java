package com.is.android.views.ads.edit;

import com.is.android.R;
import com.is.android.views.ads.create.CreateAdFinalStepFragment;

/**
 * Edit ad last step, with its own next button text
 */
public class EditAdFinalStepFragment extends CreateAdFinalStepFragment {

	/**
	 * Same final step as creation, with a different button label.
	 */
	@Override
	public int getNextButtonText() {
		return R.string.edit;
	}
}
