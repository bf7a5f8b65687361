package com.is.android.views.aroundmev3.list.model;

/**
 * Any row of the around me list (a proximity or a section header).
 */
public interface AroundMeV3AdapterItem {
}
