/*
 * Stand-in for the Facebook SDK (not served as a jar here). No Facebook app or web dialog: a link
 * share is handed to the system's ACTION_SEND for result, under one request code, and that result
 * reaches the callback registered through registerCallback: RESULT_OK success, RESULT_CANCELED
 * cancel, anything else an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /**
     * Facebook's share uses its own request code, not this one.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * The activity is ignored here; Facebook's dialog keeps it to show itself.
     */
    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("share failed with result " + resultCode));
            }
        });
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        String hashtag = content.getShareHashtag() == null ? null : content.getShareHashtag().getHashtag();
        Log.i("ShareDialog", "share " + content.getContentUrl() + " " + hashtag);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()))
                .putExtra(Intent.EXTRA_SUBJECT, hashtag);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
