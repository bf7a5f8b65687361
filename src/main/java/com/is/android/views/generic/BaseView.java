/*
 * Empty marker type that bounds the view parameter of BasePresenter.
 */
package com.is.android.views.generic;

public interface BaseView {
}
