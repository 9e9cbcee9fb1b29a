/*
 * Shares a link on Facebook. It builds ShareLinkContent from a title, description, image URL and
 * target link, then shows the SDK share dialog over the given activity.
 */
package com.ralsalia.campus.FbIntegration;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class Sharing {

    /**
     * Shares a link through Facebook's share dialog.
     */
    public static void shareViaDialog(Activity activity, String name, String description, String picture, String link) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(name)
                .setContentDescription(description)
                .setImageUrl(Uri.parse(picture))
                .setContentUrl(Uri.parse(link))
                .build();
        ShareDialog.show(activity, content);
    }
}
