/*
 * Orders departure groups by the line name of their first departure, ignoring case.
 */
package com.is.android.components.view;

import android.text.TextUtils;

import com.is.android.model.XNextDepartures;

import java.util.Comparator;

public class NextDeparturesComparator implements Comparator<XNextDepartures> {

    @Override
    public int compare(XNextDepartures lhs, XNextDepartures rhs) {

        // Both groups need a non-empty list and a non-empty first line name; otherwise, e.g. when
        // a list is empty, XNextDepartures' own compareTo decides.
        if (lhs.getNextdepartures() != null && lhs.getNextdepartures().size() > 0 &&
                rhs.getNextdepartures() != null && rhs.getNextdepartures().size() > 0) {
            final String l1 = lhs.getNextdepartures().get(0).getLinesname();
            final String l2 = rhs.getNextdepartures().get(0).getLinesname();

            if (!TextUtils.isEmpty(l1) && !TextUtils.isEmpty(l2)) {
                return l1.compareToIgnoreCase(l2);
            }
        }
        return lhs.compareTo(rhs);
    }
}
