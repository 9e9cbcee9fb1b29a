/*
 * Holds one result entry with a name, description and topic. Gson fills it through the
 * SerializedName keys, and it is rebuilt from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor must handle the three strings in the same order.
 */
package com.ralsalia.campus.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of GetResults.php. Parcelable and Serializable so lists of it travel as Intent extras.
 */
public class ItemResult implements Parcelable, Serializable {

    @SerializedName("name")
    protected String name;
    @SerializedName("description")
    protected String description;
    /**
     * The value "HEADER" marks a section header row in ItemResultAdapter.
     */
    @SerializedName("topic")
    protected String topic;

    // Parcel
    protected ItemResult(Parcel in) {
        // Read in the same order writeToParcel writes: name, description, topic. Any mismatch
        // would swap fields on the receiving side.
        name = in.readString();
        description = in.readString();
        topic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(topic);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<ItemResult> CREATOR = new Creator<ItemResult>() {
        @Override
        public ItemResult createFromParcel(Parcel in) {
            return new ItemResult(in);
        }

        @Override
        public ItemResult[] newArray(int size) {
            return new ItemResult[size];
        }
    };

    // Getters
    public String getName() { return name; }

    public String getDescription() { return description; }

    public String getTopic() { return topic; }
}
