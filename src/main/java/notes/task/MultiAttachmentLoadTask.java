/*
 * Turns a list of Uris into Attachments on a background thread, optionally giving each the same
 * name, and reports the results to an AttachmentCallback on the UI thread. Delivery depends on
 * whether the weakly held fragment is still shown. If it is, each result is reported as added or
 * as an error. If not, each attachment that was created is deleted through AttachmentUtils.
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
import java.util.ArrayList;
import java.util.List;

import app.callbacks.AttachmentCallback;

/**
 * 在子线程中将输入的图片转换为Attachment
 */
public class MultiAttachmentLoadTask extends AsyncTask<Void, Void, List<Attachment>> {
    public final AttachmentCallback callback;
    public final WeakReference<Fragment> fragmentRef;
    public List<Uri> uris;
    public final String name;

    public MultiAttachmentLoadTask(Fragment fragment, List<Uri> uris, String name, AttachmentCallback callback) {
        super();
        this.fragmentRef = new WeakReference<>(fragment);
        this.uris = uris;
        // Null and empty names both become an empty string, which later means keep the name
        // createAttachmentFromUri chose.
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.callback = callback;
    }

    @Override
    public List<Attachment> doInBackground(Void... voids) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Uri uri : uris) {
            Attachment attachment = AttachmentUtils.createAttachmentFromUri(DalnovioNotes.getAppContext(), uri);
            if(attachment != null && !TextUtils.isEmpty(this.name)){
                attachment.setName(this.name);
            }
            // Failed conversions are added as null, so the list keeps one entry per input Uri in
            // order: three Uris with one failure give three entries, one of them null.
            attachments.add(attachment);
        }
        return attachments;
    }

    public final boolean isFragmentAlive() {
        return this.fragmentRef != null
                && this.fragmentRef.get() != null
                && this.fragmentRef.get().isAdded()
                && this.fragmentRef.get().getActivity() != null
                && !this.fragmentRef.get().getActivity().isFinishing();
    }

    @Override
    public void onPostExecute(List<Attachment> attachments) {
        // Each null entry raises its own onAttachmentError(null), so two failures give two error
        // callbacks.
        if (isFragmentAlive()) {
            for(Attachment attachment: attachments){
                if (attachment != null) {
                    this.callback.onAttachmentAdded(attachment);
                } else {
                    this.callback.onAttachmentError(null);
                }
            }
        } else {
            for (Attachment attachment:attachments){
                if(attachment != null){
                    AttachmentUtils.delete(DalnovioNotes.getAppContext(), attachment.getUri().getPath());
                }
            }
        }
    }
}
