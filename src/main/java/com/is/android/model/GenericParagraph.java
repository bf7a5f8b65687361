/*
 * Holds one paragraph's title and text and flattens both into a Parcel, so lists of paragraphs can
 * travel inside other parcelable objects such as GenericInfo.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A titled paragraph of text.
 */
public class GenericParagraph implements Parcelable {

    /**
     * createTypedArrayList in GenericInfo uses this creator to rebuild each paragraph.
     */
    public static final Parcelable.Creator<GenericParagraph> CREATOR = new Parcelable.Creator<GenericParagraph>() {
        @Override
        public GenericParagraph createFromParcel(Parcel source) {
            return new GenericParagraph(source);
        }

        @Override
        public GenericParagraph[] newArray(int size) {
            return new GenericParagraph[size];
        }
    };

    @Expose
    private String title;
    @Expose
    private String text;

    public GenericParagraph() {
    }

    /**
     * title is read before text, in the same order writeToParcel writes them; swapping either side
     * would swap the two values.
     */
    protected GenericParagraph(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
    }
}
