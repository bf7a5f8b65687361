/*
 * Describes one road disruption: identifiers, a title, an issue string and a list of Message
 * items, and it can move between Android components as a Parcel. getMessageText flattens the
 * messages into a single newline-separated text.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RoadDisruption implements Parcelable {

    @Expose
    private String operatorid;
    @Expose
    private String id;
    @Expose
    private String title;
    /**
     * Starts as an empty list, but setMessages and the Parcel constructor can replace it.
     */
    @Expose
    private List<Message> messages = new ArrayList<Message>();
    @Expose
    private String issued;

    public RoadDisruption() {

    }

    /**
     * Reads operatorid, id, title, messages and issued in the order writeToParcel writes them;
     * reordering either side corrupts the other.
     */
    protected RoadDisruption(Parcel in) {
        this.operatorid = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.messages = in.createTypedArrayList(Message.CREATOR);
        this.issued = in.readString();
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    /**
     * Appends each message's text followed by a newline, so the result ends with a newline
     * whenever a message exists and is empty for a null or empty list. For example, texts 'A', ''
     * and 'B' give 'A\n\nB\n'.
     */
    public String getMessageText() {
        String res = "";
        if (messages != null && !messages.isEmpty()) {
            for (Message m : messages) {
                String text = m.getText();
                // Each "&bull;" is replaced by whatever Html.fromHtml produces for "&#8226".
                text = text.replace("&bull;", Html.fromHtml("&#8226"));
                // An empty text still adds a newline, which keeps one line per message.
                if (text.equals("")) {
                    res += "\n";
                } else {
                    res += text + "\n";
                }
            }
        }
        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operatorid);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeTypedList(this.messages);
        dest.writeString(this.issued);
    }

    public static final Creator<RoadDisruption> CREATOR = new Creator<RoadDisruption>() {
        @Override
        public RoadDisruption createFromParcel(Parcel source) {
            return new RoadDisruption(source);
        }

        @Override
        public RoadDisruption[] newArray(int size) {
            return new RoadDisruption[size];
        }
    };
}
