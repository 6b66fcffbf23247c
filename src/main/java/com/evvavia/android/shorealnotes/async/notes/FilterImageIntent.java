/*
 * Builds an attachment from an image URI sent in an intent, on an IntentService worker thread.
 * onHandleIntent loads preferences and, for the action "filter_image_create", calls filterImage.
 * filterImage parses the "filter_image_name" extra as a URI, asks AttachmentUtils for an
 * Attachment and reports the outcome to the callback methods, both empty here. It then shows the
 * URI string as a short toast.
 */
package com.evvavia.android.shorealnotes.async.notes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import app.backup2.AttachmentUtils;

import app.callbacks.AttachmentCallback;

public class FilterImageIntent extends IntentService implements AttachmentCallback{

    public SharedPreferences preferences;

    public FilterImageIntent() {
        super("FilterImageService");
    }

    @Override
    public void onAttachmentAdded(Attachment attachment) {
    }

    @Override
    public void onAttachmentError(Attachment attachment) {
    }

    public final synchronized void filterImage(Intent intent) {

        String uriName = intent.getStringExtra("filter_image_name");
        Attachment attachment = AttachmentUtils.createAttachmentFromUri(DalnovioNotes.getAppContext(),Uri.parse(uriName));
        if ( attachment != null) {
            onAttachmentAdded(attachment);
        } else {
            // null is passed because no attachment could be created.
            onAttachmentError(null);
        }
        // The toast shows the raw URI string whether or not the attachment was created.
        ToastUtils.showShort(uriName);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        if ("filter_image_create".equals(intent.getAction())) {
            filterImage(intent);
        }
    }
}
