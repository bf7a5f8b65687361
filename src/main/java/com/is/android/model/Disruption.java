/*
 * Models one network disruption, filled through Gson @Expose fields and passed around as a
 * Parcelable, and turns its text level into an icon and a numeric priority. The nested LevelType
 * enum is the lookup table: fromLevel maps the raw level string to a constant, getDrawableLevel
 * reads its icon and getPriorityLevel its priority, which Disruptions uses to rank disruptions.
 * getMessage builds the display text either from the single message field or from the messages
 * list.
 */
package com.is.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.is.android.R;
import com.is.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the disruptions of the network
 */
public class Disruption implements Parcelable {

    /**
     * Each constant pairs a priority from 0 to 4, the exact level string matched by fromLevel, and
     * a drawable resource id.
     */
    public enum LevelType {
        NONE(0, "NONE", R.drawable.ic_disruption_level_none),
        INFO(1, "INFO", R.drawable.ic_disruption_level_1),
        WARN(2, "WARN", R.drawable.ic_disruption_level_2),
        CRITICAL(3, "CRITICAL", R.drawable.ic_disruption_level_3),
        UNKNOWN(4, "UNKNOWN", R.drawable.ic_disruption_level_4);

        private final int priority;
        private final String level;
        private final int drawableIcon;

        LevelType(int priority, String level, int drawableIcon) {
            this.priority = priority;
            this.level = level;
            this.drawableIcon = drawableIcon;
        }

        public int getPriority() {
            return priority;
        }

        public String getLevel() {
            return level;
        }

        public int getDrawableIcon() {
            return drawableIcon;
        }

        /**
         * Matches case-sensitively against each constant's level string and returns null for a
         * null or unmatched input; for example "warn" gives null while "WARN" gives WARN.
         */
        public static LevelType fromLevel(String level) {
            LevelType result = null;
            if (level != null) {
                for (LevelType levelType : LevelType.values()) {
                    if (levelType.getLevel().equals(level)) {
                        result = levelType;
                        break;
                    }
                }
            }
            return result;
        }
    }

    @Expose
    private String id;
    @Expose
    private String level;
    @Expose
    private String issued;
    @Expose
    private String operatorid;
    @Expose
    private String title;
    @Expose
    private String url;
    @Expose
    private List<Message> messages = new ArrayList<>();
    @Expose
    String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields are written. The Parcel constructor must read in this exact order.
        dest.writeString(this.id);
        dest.writeString(this.level);
        dest.writeString(this.issued);
        dest.writeString(this.operatorid);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeTypedList(this.messages);
        dest.writeString(this.message);
    }

    public Disruption() {
    }

    protected Disruption(Parcel in) {
        this.id = in.readString();
        this.level = in.readString();
        this.issued = in.readString();
        this.operatorid = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.messages = in.createTypedArrayList(Message.CREATOR);
        this.message = in.readString();
    }

    public static final Creator<Disruption> CREATOR = new Creator<Disruption>() {
        @Override
        public Disruption createFromParcel(Parcel source) {
            return new Disruption(source);
        }

        @Override
        public Disruption[] newArray(int size) {
            return new Disruption[size];
        }
    };

    /**
     * Gets the ID of the disruption
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the level of the disruption
     */
    public String getLevel() {
        return level;
    }

    /**
     * Gets the issued String
     */
    public String getIssued() {
        return issued;
    }

    /**
     * Gets the operator ID of the disruption
     */
    public String getOperatorid() {
        return operatorid;
    }

    /**
     * Gets the title of the disruption
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the URL of the disruption
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the messages linked to the disruption
     */
    public String getMessage() {
        // A non-empty message field wins outright; otherwise the texts of messages are joined with
        // "<br>\n", so texts "A" and "B" give "A<br>\nB". While the result is still empty a later
        // text replaces it instead of being appended, and with nothing to show the result is the
        // empty string.
        String toDisplay = "";
        if (!TextUtils.isEmpty(message)) {
            toDisplay = message;
        } else {
            for (Message message : messages) {
                if (TextUtils.isEmpty(toDisplay)) {
                    toDisplay = message.getText();
                } else {
                    toDisplay = String.format("%s<br>\n%s", toDisplay, message.getText());
                }
            }
        }
        return toDisplay;
    }

    public int getDrawableLevel() {
        // A null or unrecognised level falls back to the UNKNOWN icon, whereas getPriorityLevel
        // gives such a level priority 0, not UNKNOWN's 4.
        LevelType levelType = LevelType.fromLevel(level);
        if (levelType == null) {
            levelType = LevelType.UNKNOWN;
        }
        return levelType.getDrawableIcon();
    }

    public int getPriorityLevel() {
        int result = 0;
        // A null or empty level yields 0, the same as NONE; an unrecognised string also yields 0
        // but logs a warning first.
        if (!TextUtils.isEmpty(level)) {
            LevelType levelType = LevelType.fromLevel(level);
            if (levelType != null) {
                result = levelType.getPriority();
            } else {
                Logger.printWarning("level " + level + " unknown");
            }
        }
        return result;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public List<Message> getMessages() {
        return messages;
    }

}
