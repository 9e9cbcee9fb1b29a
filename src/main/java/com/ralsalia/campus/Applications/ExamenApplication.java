/*
 * Keeps in-memory state for the game screens: the signed-in user's Graph data, their friends, the
 * login flag, the current and best scores, and the id of the last friend smashed. Each accessor
 * only reads or writes its field, apart from getFriendsAsArrayListOfStrings, which converts the
 * friends array to text. Nothing is persisted here, so the values start over with a new instance.
 */
package com.ralsalia.campus.Applications;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * State shared by the screens: the Facebook session, the current user, their friends and the scores.
 */
public class ExamenApplication extends Application {

    /**
     * JSON array of friend objects; stays null until setFriends runs.
     */
    private JSONArray friends;
    private JSONObject currentFBUser;
    private boolean loggedIn = false;
    private int score = 0;
    private int topScore = 0;
    private String lastFriendSmashedID;

    public JSONArray getFriends() {
        return friends;
    }

    public void setFriends(JSONArray friends) {
        this.friends = friends;
    }

    /**
     * One JSON string per friend, as HomeActivity saves them in its Bundle and reads them back on restore.
     */
    public ArrayList<String> getFriendsAsArrayListOfStrings() {
        // Requires setFriends to have run with an array whose entries are all JSON objects. Each
        // entry becomes its JSON text, in array order, so an empty array gives an empty list.
        ArrayList<String> friendsAsStrings = new ArrayList<>();
        for (int i = 0; i < friends.length(); i++) {
            friendsAsStrings.add(friends.optJSONObject(i).toString());
        }
        return friendsAsStrings;
    }

    public JSONObject getCurrentFBUser() {
        return currentFBUser;
    }

    public void setCurrentFBUser(JSONObject currentFBUser) {
        this.currentFBUser = currentFBUser;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTopScore() {
        return topScore;
    }

    public void setTopScore(int topScore) {
        this.topScore = topScore;
    }

    public String getLastFriendSmashedID() {
        return lastFriendSmashedID;
    }

    public void setLastFriendSmashedID(String lastFriendSmashedID) {
        this.lastFriendSmashedID = lastFriendSmashedID;
    }
}
