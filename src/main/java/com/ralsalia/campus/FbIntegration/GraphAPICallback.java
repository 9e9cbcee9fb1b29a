package com.ralsalia.campus.FbIntegration;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

/**
 * Interface used as callback for Fb Graph API
 */
public interface GraphAPICallback {
    /**
     * Exactly one of these receives the outcome of a Graph API request.
     */
    void handleResponse(GraphResponse response);
    void handleError(FacebookRequestError error);
}
