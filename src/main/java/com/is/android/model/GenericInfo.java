/*
 * Holds a park's information as an ordered list of paragraphs and passes it through a Parcel,
 * where each paragraph is written and rebuilt by GenericParagraph's own parcel code.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Free information attached to a park, made of titled paragraphs.
 */
public class GenericInfo implements Parcelable {

    public static final Parcelable.Creator<GenericInfo> CREATOR = new Parcelable.Creator<GenericInfo>() {
        @Override
        public GenericInfo createFromParcel(Parcel source) {
            return new GenericInfo(source);
        }

        @Override
        public GenericInfo[] newArray(int size) {
            return new GenericInfo[size];
        }
    };

    @Expose
    private List<GenericParagraph> sections = new ArrayList<>();

    public GenericInfo() {
    }

    protected GenericInfo(Parcel in) {
        // Rebuilds the list written by writeTypedList in writeToParcel; a null list written there
        // reads back as null.
        this.sections = in.createTypedArrayList(GenericParagraph.CREATOR);
    }

    public List<GenericParagraph> getSections() {
        return sections;
    }

    /**
     * Keeps the given reference as it is, so a null argument leaves getSections returning null.
     */
    public void setSections(List<GenericParagraph> sections) {
        this.sections = sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.sections);
    }
}
