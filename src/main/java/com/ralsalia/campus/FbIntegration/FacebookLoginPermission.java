package com.ralsalia.campus.FbIntegration;

/**
 * Facebook permissions the app checks on the access token.
 */
public enum FacebookLoginPermission {
    USER_FRIENDS("user_friends"),
    PUBLISH_ACTIONS("publish_actions");

    private final String permission;

    FacebookLoginPermission(String permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return permission;
    }
}
