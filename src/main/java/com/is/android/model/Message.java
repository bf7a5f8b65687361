/*
 * Wraps the text of a single disruption message and carries it through a Parcel as one string, so
 * any markup passes through unchanged and is left to the caller to render.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One message of a disruption. The text may hold HTML markup.
 */
public class Message implements Parcelable {

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Expose
    private String text;

    public Message() {
    }

    protected Message(Parcel in) {
        this.text = in.readString();
    }

    public String getText() {
        return text;
    }

    /**
     * Stores the text as given, markup included; nothing is stripped or converted here.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }

    /**
     * Shows the raw text, markup included, inside the class name.
     */
    @Override
    public String toString() {
        return "Message{" +
                "text='" + text + '\'' +
                '}';
    }
}
