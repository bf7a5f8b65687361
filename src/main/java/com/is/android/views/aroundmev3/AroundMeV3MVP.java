/*
 * Declares the callbacks a presenter uses to drive the around-me screen: loading, error,
 * proximities and out of bounds.
 */
package com.is.android.views.aroundmev3;

import com.is.android.model.Proximities;
import com.is.android.views.generic.BaseView;

public interface AroundMeV3MVP {
    interface View extends BaseView {
        void showError();

        void showLoading();

        void showProximities(Proximities proximities);

        void userNotInBounds();
    }
}
