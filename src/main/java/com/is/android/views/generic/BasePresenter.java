/*
 * Contract for presenters bound to a BaseView and driven by lifecycle callbacks.
 */
package com.is.android.views.generic;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);
    void onStart();
    void onStop();
    void onPause();

}
