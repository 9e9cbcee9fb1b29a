/*
 * Serializable Gson model for one notification record with a creation time, an id, a message and a
 * data field that stays a raw String rather than a nested object.
 */
package com.ralsalia.campus.APIs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameRequestNotification implements Serializable{

    @SerializedName("created_time")
    @Expose
    public String created_time;

    @SerializedName("data")
    @Expose
    public String data;

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("message")
    @Expose
    public String message;

}
