package base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import dialog.DialogHost;

/**
 * A DialogFragment whose dialog is described by the subclass through buildDialog: title, message,
 * content view and buttons. The buttons run their listeners without closing the dialog, so a
 * subclass dismisses it itself when its input is accepted.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract DialogHost.DialogBuilder buildDialog(DialogHost.DialogBuilder dialogBuilder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogHost.DialogBuilder builder = buildDialog(new DialogHost.DialogBuilder(requireContext(), getTheme()));
        return builder.create();
    }
}
