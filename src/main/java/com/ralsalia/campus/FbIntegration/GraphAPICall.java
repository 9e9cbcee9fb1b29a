/*
 * Builds Facebook Graph API requests for the current user, their friends and their scores. The
 * private constructor wraps a GraphAPICallback so that a response with an error goes to
 * handleError and any other response to handleResponse. Nothing here sends a request;
 * createRequestBatch gathers the wrapped requests into a GraphRequestBatch for the caller to run,
 * and getDataFromResponse pulls out the list payload.
 */
package com.ralsalia.campus.FbIntegration;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Graph API request with the current access token. Its outcome goes to exactly one of the
 * callback's methods.
 */
public class GraphAPICall {

    private GraphRequest graphRequest;

    private GraphAPICall(String graphPath, String fields, final GraphAPICallback callback) {
        // The token is read once here, so a login or logout after construction does not change
        // this request.
        graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), graphPath,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            callback.handleError(response.getError());
                        } else {
                            callback.handleResponse(response);
                        }
                    }
                });
        // When given, fields is sent as the "fields" parameter, such as "id,name". A null value,
        // as callMeScores passes, leaves the Graph default fields.
        if (fields != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", fields);
            graphRequest.setParameters(parameters);
        }
    }

    public static GraphAPICall callMe(String fields, GraphAPICallback callback) {
        return new GraphAPICall("me", fields, callback);
    }

    public static GraphAPICall callMeFriends(String fields, GraphAPICallback callback) {
        return new GraphAPICall("me/friends", fields, callback);
    }

    public static GraphAPICall callMeScores(GraphAPICallback callback) {
        return new GraphAPICall("me/scores", null, callback);
    }

    /**
     * The response's "data" array, or an empty array when the response has none.
     */
    public static JSONArray getDataFromResponse(GraphResponse response) {
        JSONObject json = response.getJSONObject();
        // optJSONArray gives null when "data" is absent or not an array. Both that case and a body
        // that is not a JSON object end as an empty array, so callers can iterate without null
        // checks.
        JSONArray data = json != null ? json.optJSONArray("data") : null;
        return data != null ? data : new JSONArray();
    }

    public static GraphRequestBatch createRequestBatch(GraphAPICall... calls) {
        GraphRequestBatch batch = new GraphRequestBatch();
        // Requests join the batch in argument order; with no arguments the batch is empty.
        for (GraphAPICall call : calls) {
            batch.add(call.graphRequest);
        }
        return batch;
    }
}
