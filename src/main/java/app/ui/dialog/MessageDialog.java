/*
 * A custom-layout dialog showing a title, a message and two buttons. The constructor stores the
 * texts, and setButtonTexts and setListener store optional button labels and one click listener.
 * onCreate sets the layout and runs setupViews, which reads all of these, so they must be set
 * before the dialog is first shown. The single listener receives the clicked button view, which
 * lets the caller tell the positive button from the negative one.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvavia.android.shorealnotes.R;

public class MessageDialog extends Dialog
{
	public TextView messageView;
	public SpannableString spanMessage;
	public String plainMessage;
	public String titleText;
	public TextView positiveButton;
	public TextView negativeButton;
	public String positiveText;
	public String negativeText;
	public TextView titleView;
	public View.OnClickListener listener;
	public Context context;

	public MessageDialog(Context context, SpannableString spanMessage, String plainMessage, String titleText)
	{
		super(context, R.style.AlertDialog);
		this.context = context;
		this.spanMessage = spanMessage;
		this.plainMessage = plainMessage;
		this.titleText = titleText;
	}

	/**
	 * Needs the content view already set, as onCreate does first, or the lookups find no views.
	 */
	public final void setupViews()
	{
		this.positiveButton = findViewById(R.id.positive_button);
		this.titleView = findViewById(R.id.dialog_title);
		this.messageView = findViewById(R.id.custom_dialog_message);
		this.negativeButton = findViewById(R.id.negative_button);

		// Lets links in the message text respond to taps.
		this.messageView.setMovementMethod(LinkMovementMethod.getInstance());

		// An empty or null label keeps the button text from the layout.
		if (!TextUtils.isEmpty(this.positiveText))
			this.positiveButton.setText(this.positiveText);

		if (!TextUtils.isEmpty(this.negativeText))
			this.negativeButton.setText(this.negativeText);

		// The back key cancels the dialog, but a touch outside it does not.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		this.positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The positive button closes before notifying; the negative button below only
				// notifies and leaves closing to the listener.
				MessageDialog.this.dismiss();
				if (MessageDialog.this.listener != null)
					MessageDialog.this.listener.onClick(MessageDialog.this.positiveButton);

			}
		});

		this.negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (MessageDialog.this.listener != null)
					MessageDialog.this.listener.onClick(MessageDialog.this.negativeButton);

			}
		});

		// plainMessage is shown when it is non-empty; otherwise the spannable message is used.
		if (TextUtils.isEmpty(this.plainMessage))
			this.messageView.setText(this.spanMessage);
		else
			this.messageView.setText(this.plainMessage);

		this.titleView.setText(this.titleText);
	}

	public MessageDialog setButtonTexts(String positiveText, String negativeText)
	{
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		return this;
	}

	public MessageDialog setListener(View.OnClickListener onClickListener)
	{
		this.listener = onClickListener;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_fragment_web_redirect);
		this.setupViews();
	}
}
