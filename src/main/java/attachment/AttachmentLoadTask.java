/*
 * Background task that turns content URIs into attachments and reports them to a callback on the
 * main thread. doInBackground builds one entry per URI and applies the given name to each, keeping
 * null entries for URIs that failed to convert. onPostExecute checks through a weak reference
 * whether the fragment is still attached and its activity not finishing. If so, each entry becomes
 * an added or error callback; if not, every created attachment is deleted by its URI path.
 */
package attachment;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.BaseAttachment;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import app.backup2.AttachmentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.AttachmentCallback;

public class AttachmentLoadTask extends AsyncTask<Void, Void, List<Attachment>> {

  public final WeakReference<Fragment> fragmentRef;
  public List<Uri> uris;
  public final String name;
  public final AttachmentCallback callback;

  public AttachmentLoadTask(
      Fragment fragment, List<Uri> uris, String name, AttachmentCallback callback) {
    fragmentRef = new WeakReference<>(fragment);
    this.uris = uris;
    // A null or empty name is stored as an empty string, which doInBackground treats as keeping
    // each attachment's own name.
    this.name = TextUtils.isEmpty(name) ? "" : name;
    this.callback = callback;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public List<Attachment> doInBackground(Void... voids) {

    // A raw list lets the BaseAttachment results be returned as List<Attachment>. Null entries are
    // kept so that each failed URI still produces one error callback.
    List attachments = new ArrayList<>();
    for (Uri uri : uris) {
      BaseAttachment baseAttachment =
          AttachmentUtils.createAttachmentFromUri(DalnovioNotes.getAppContext(), uri);
      if (baseAttachment != null && !TextUtils.isEmpty(name))
        baseAttachment.setName(name);
      attachments.add(baseAttachment);
    }
    return attachments;
  }

  public final boolean isFragmentActive() {
    return fragmentRef != null
        && fragmentRef.get() != null
        && fragmentRef.get().isAdded()
        && fragmentRef.get().getActivity() != null
        && !fragmentRef.get().getActivity().isFinishing();
  }

  @Override
  public void onPostExecute(List<Attachment> attachments) {

    // The weak reference keeps the task from holding the fragment alive. For example, if the
    // fragment was removed while the work ran, this is false and the results are deleted.
    if (isFragmentActive()) {
      for (Attachment attachment : attachments) {
        if (attachment != null) {
          callback.onAttachmentAdded(attachment);
        } else {
          callback.onAttachmentError(null);
        }
      }
    } else {
      for (Attachment attachment : attachments) {
        if (attachment != null)
          AttachmentUtils.delete(DalnovioNotes.getAppContext(), attachment.getUri().getPath());
      }
    }
  }
}
