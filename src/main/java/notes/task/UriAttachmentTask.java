/*
 * Converts one Uri into an Attachment off the UI thread, applies an optional name, and delivers it
 * on the UI thread. The result goes to an AttachmentCallback while the weakly held fragment is
 * still shown. If the fragment is gone, a created attachment is deleted through AttachmentUtils.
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
public class UriAttachmentTask extends AsyncTask<Void, Void, Attachment> {

    public final Uri uri;
    public final String name;

    public final AttachmentCallback callback;
    public final WeakReference<Fragment> fragmentRef;

    public UriAttachmentTask(Fragment fragment, Uri uri, String name, AttachmentCallback callback) {
        super();
        this.fragmentRef = new WeakReference<>(fragment);
        this.uri = uri;
        // Only null is replaced here and an empty name is kept as is; in both cases the isEmpty
        // check in doInBackground leaves the attachment's own name untouched.
        this.name = name == null ? "" : name;
        this.callback = callback;
    }

    @Override
    public Attachment doInBackground(Void... voids) {
        Attachment attachment = AttachmentUtils.createAttachmentFromUri(DalnovioNotes.getAppContext(), this.uri);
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
        // A null attachment, meaning the conversion failed, is reported through onAttachmentError
        // with a null argument.
        if (isFragmentAlive()) {
            if (attachment != null) {
                this.callback.onAttachmentAdded(attachment);
            } else {
                this.callback.onAttachmentError(null);
            }
        } else {
            if(attachment != null){
                AttachmentUtils.delete(DalnovioNotes.getAppContext(), attachment.getUri().getPath());
            }
        }
    }
}
