/*
 * A dialog fragment that cannot be cancelled and shows one message taken from its arguments.
 * newInstance stores the text in the arguments Bundle, and onCreateDialog reads it back, hiding
 * the message view when it is missing or empty.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evvavia.android.shorealnotes.R;

public class MessageFragment extends DialogFragment
{
	public static MessageFragment newInstance(String message)
	{
		var args = new Bundle();
		args.putString("message", message);
		MessageFragment fragment = new MessageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// No parent is passed because the dialog that will hold this view does not exist yet.
		View v = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_message, null);
		TextView messageView = v.findViewById(R.id.message_view);
		if (this.getArguments() != null && !TextUtils.isEmpty(this.getArguments().getString("message")))
		{
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(this.getArguments().getString("message"));
		}
		else
			messageView.setVisibility(View.GONE);

		Dialog messageDialog = new Dialog(getActivity());
		messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background means only the inflated layout's own drawing shows.
		messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		messageDialog.setCancelable(false);
		// Both flags are set: the dialog's own flag, and the fragment's flag, which governs the
		// dialog it shows.
		setCancelable(false);
		messageDialog.setContentView(v);
		return messageDialog;
	}
}
