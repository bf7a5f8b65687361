/*
 * Callbacks the presenter uses to push results, loading, error and out-of-bounds states to a
 * screen.
 */
package com.is.android.views.aroundme;

import com.is.android.model.AroundPoints;
import com.is.android.views.generic.BaseView;

public interface AroundMeView extends BaseView {

    void showAroundMePoints(AroundPoints aroundPoints);

    void notInBounds();

    void showLoading();

    void showError();

}
