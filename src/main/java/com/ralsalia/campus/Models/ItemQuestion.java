/*
 * Questionnaire item. Gson fills id, question and topic, while value and highlighted track the
 * user's answer on the device. getRealValue turns the stored value into a zero-based score.
 */
package com.ralsalia.campus.Models;

import com.google.gson.annotations.SerializedName;

public class ItemQuestion {

    @SerializedName("id")
    protected long id;
    @SerializedName("question")
    protected String question;
    @SerializedName("topic")
    protected String topic;
    /**
     * Has no JSON key; UI state only.
     */
    protected boolean highlighted;

    /**
     * Zero means unanswered when built through the constructor.
     */
    protected int value;

    public ItemQuestion(long id, String question, String topic) {
        this.id = id;
        this.question = question;
        this.topic = topic;
        this.value = 0;
        this.highlighted = false;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getTopic() {
        return topic;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Positive values shift down by one: 3 gives 2 and 1 gives 0. Zero and negative values pass
     * through unchanged.
     */
    public int getRealValue() {
        return getValue() > 0 ? getValue() - 1 : getValue();
    }

    public void setHighlighted(boolean isHigh) {this.highlighted = isHigh;}

    public boolean isHighlighted() {return highlighted;}
}
