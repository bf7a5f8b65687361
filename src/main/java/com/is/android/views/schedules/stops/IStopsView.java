/*
 * Contract for a stop-search screen, letting a caller switch it between loading, error,
 * empty-search, no-results and stop-list states.
 */
package com.is.android.views.schedules.stops;

import com.is.android.model.StopArea;
import com.is.android.views.generic.BaseView;

import java.util.List;

public interface IStopsView extends BaseView {

    void showEmptySearchResults();

    void showError(String message);

    void showEmptySearch();

    void showLoading();

    void showStopAreas(List<StopArea> stopAreas);
}
