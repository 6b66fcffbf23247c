/*
 * Converts a single Uri into an Attachment on a background thread, renaming it when a non-empty
 * name was given, and hands the result to an AttachmentCallback on the UI thread. If the weakly
 * held fragment is still shown, the callback hears of success or failure. Otherwise a created
 * attachment is deleted through AttachmentUtils.
 */
package notes.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import app.backup2.AttachmentUtils;

import java.lang.ref.WeakReference;

import app.callbacks.AttachmentCallback;

/**
 * 在子线程中将输入的图片转换为Attachment
 */
public class UriAttachmentLoadTask extends AsyncTask<Void, Void, Attachment> {
    public final AttachmentCallback callback;
    public final WeakReference<Fragment> fragmentRef;
    public final Uri uri;
    public final String name;

    public UriAttachmentLoadTask(Fragment fragment, Uri uri, String name, AttachmentCallback callback) {
        super();
        this.fragmentRef = new WeakReference<>(fragment);
        this.uri = uri;
        // Null and empty names both become an empty string, which doInBackground reads as keep the
        // generated name.
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.callback = callback;
    }

    @Override
    public Attachment doInBackground(Void... voids) {
        Attachment attachment = AttachmentUtils.createAttachmentFromUri(DalnovioNotes.getAppContext(), uri);
        if(attachment != null && !TextUtils.isEmpty(this.name)){
            attachment.setName(this.name);
        }
        return attachment;
    }

    public final boolean isFragmentAlive() {
        return this.fragmentRef != null
                && this.fragmentRef.get() != null
                && this.fragmentRef.get().isAdded()
                && this.fragmentRef.get().getActivity() != null
                && !this.fragmentRef.get().getActivity().isFinishing();
    }

    @Override
    public void onPostExecute(Attachment attachment) {
        // A null result, meaning the conversion failed, is reported as an error with a null
        // argument.
        if (isFragmentAlive()) {
            if (attachment != null) {
                this.callback.onAttachmentAdded(attachment);
            } else {
                this.callback.onAttachmentError(null);
            }
        } else {
            // With the fragment gone there is no receiver, so a created attachment's file path is
            // passed to AttachmentUtils.delete.
            if(attachment != null){
                AttachmentUtils.delete(DalnovioNotes.getAppContext(), attachment.getUri().getPath());
            }
        }
    }
}
