/*
 * Binds the edit_note layout: bind casts the root to LinearLayout and looks up the
 * AppCompatEditText with id editText beneath it, while inflate creates the tree and optionally
 * attaches it first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavia.android.shorealnotes.R;

/**
 * View binding for the note editor layout.
 */
public final class NoteEditorBinding implements ViewBinding {

    public final LinearLayout rootView;
    /**
     * Holds the same object as rootView, because bind passes the cast root for both.
     */
    public final LinearLayout contentLayout;
    public final AppCompatEditText editText;

    public NoteEditorBinding(LinearLayout rootView, LinearLayout contentLayout, AppCompatEditText editText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.editText = editText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No single-argument inflate exists here, so callers always supply parent and attachToParent;
     * a null parent is valid only when attachToParent is false.
     */
    public static NoteEditorBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.edit_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NoteEditorBinding bind(View view) {
        // The cast comes before the lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even when editText is present.
        LinearLayout contentLayout = (LinearLayout) view;
        int id = R.id.editText;
        AppCompatEditText editText = ViewBindings.findChildViewById(view, id);
        if (editText != null) {
            return new NoteEditorBinding(contentLayout, contentLayout, editText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
