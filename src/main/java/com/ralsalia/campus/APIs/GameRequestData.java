/*
 * Serializable Gson model holding a friend id and two int counters, each bound by its
 * @SerializedName to the snake_case JSON key shown and included in Gson output by @Expose.
 */
package com.ralsalia.campus.APIs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameRequestData implements Serializable{

    @SerializedName("friend_id")
    @Expose
    public String friend_id;

    @SerializedName("correct_counter")
    @Expose
    public int correct_counter;

    @SerializedName("num_preg")
    @Expose
    public int num_preg;

}
