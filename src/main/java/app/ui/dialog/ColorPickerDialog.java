/*
 * A dialog fragment that edits a Paint's text size, anti-alias, dither, fill style and stroke cap.
 * The caller passes a Paint through setPaint and a PaintListener through setListener before the
 * dialog is created. onCreateDialog copies the Paint's current values into the bound controls,
 * then wires each control to a handler that writes straight back into that same Paint object.
 * Confirm hands the Paint to the listener and dismisses, while Cancel only dismisses, so edits
 * already made stay on the Paint. onStart then sizes the window and enlarges the button text.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.binding.SettingsOptionsBinding;
import app.compat.ContextResources;

import com.blankj.utilcode.util.ScreenUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

public class ColorPickerDialog extends DialogFragment
{
	/**
	 * Shared Paint that every control handler changes in place; onCreateDialog replaces a missing
	 * one with a default Paint.
	 */
	public Paint paint;
	public PaintListener listener;
	/**
	 * Inflated in onCreateDialog; the seek bar handler reads it again after creation to update the
	 * label.
	 */
	public SettingsOptionsBinding binding;

	public static ColorPickerDialog newInstance()
	{
		return new ColorPickerDialog();
	}

	public void setListener(PaintListener listener)
	{
		this.listener = listener;
	}

	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		binding = SettingsOptionsBinding.inflate(getLayoutInflater());
		if (paint == null)
			paint = new Paint();
		// Initial values are set before any listener is attached below, so these calls do not run
		// the handlers.
		binding.volumeSeekBar.setProgress((int)paint.getTextSize());
		// The label shows half the text size, so a Paint with text size 30 shows 15.
		binding.descriptionText.setText(getContext().getResources().getString(R.string.text_size_format_label, (int)paint.getTextSize() / 2));
		binding.optionCheckBox.setChecked(paint.isAntiAlias());
		binding.optionCheckBox2.setChecked(paint.isDither());
		binding.radioOption2.setChecked(paint.getStyle() == Paint.Style.FILL);
		binding.radioOption3.setChecked(paint.getStyle() == Paint.Style.FILL_AND_STROKE);
		binding.radioOption6.setChecked(paint.getStyle() == Paint.Style.STROKE);
		binding.radioOption1.setChecked(paint.getStrokeCap() == Paint.Cap.BUTT);
		binding.radioOption4.setChecked(paint.getStrokeCap() == Paint.Cap.ROUND);
		binding.radioOption5.setChecked(paint.getStrokeCap() == Paint.Cap.SQUARE);

		binding.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Progress becomes the text size directly, while the label uses progress / 2:
				// progress 40 sets size 40 and shows 20.
				paint.setTextSize(progress);
				binding.descriptionText.setText(ColorPickerDialog.this.getContext().getResources()
					.getString(R.string.text_size_format_label, (int)(progress / 2)));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		binding.optionCheckBox.setOnCheckedChangeListener(this::onAntiAliasChecked);
		binding.optionCheckBox2.setOnCheckedChangeListener(this::onDitherChecked);

		// Each radio handler acts only when isChecked is true, because unchecking the previous
		// choice also calls its handler with false.
		binding.radioOption2.setOnCheckedChangeListener(this::onFillChecked);
		binding.radioOption3.setOnCheckedChangeListener(this::onFillAndStrokeChecked);
		binding.radioOption6.setOnCheckedChangeListener(this::onStrokeChecked);

		binding.radioOption1.setOnCheckedChangeListener(this::onButtCapChecked);
		binding.radioOption4.setOnCheckedChangeListener(this::onRoundCapChecked);
		binding.radioOption5.setOnCheckedChangeListener(this::onSquareCapChecked);
		AlertDialog.Builder builder
			= new AlertDialog.Builder(getContext())
			.setView(binding.getRoot())
			.setPositiveButton(getString(R.string.confirm_label), this::onPositiveClick)
			.setNegativeButton(getString(R.string.cancel_label), this::onNegativeClick);
		return builder.create();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The cast holds because onCreateDialog returns an AlertDialog; the window is styled here,
		// after super.onStart.
		AlertDialog dialog = (AlertDialog)getDialog();
		dialog.getWindow().setBackgroundDrawable(
			ContextResources.getDrawable(DalnovioNotes.getAppContext(), R.drawable.shape_general));
		// 90% of the screen width, fixed width on wide screens
		final int LIMITED_WIDTH = 1200;
		var params = dialog.getWindow().getAttributes();
		// Screen width 1080 gives 972, which is not above 1200, so 972 is used; width 1440 gives
		// 1296, which is above 1200, so the width becomes 1000.
		if ((int)(ScreenUtils.getScreenWidth() * 0.9D) > LIMITED_WIDTH)
			params.width = 1000;
		else
			params.width = (int)(ScreenUtils.getScreenWidth() * 0.9D);

		dialog.getWindow().setAttributes(params);
		// The null checks skip any button the dialog does not have.
		TextView neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (positiveButton != null)
			positiveButton.setTextSize(16.0F);

		if (neutralButton != null)
			neutralButton.setTextSize(16.0F);

	}

	private void onAntiAliasChecked(CompoundButton buttonView, boolean isChecked)
	{
		paint.setAntiAlias(isChecked);
	}

	private void onDitherChecked(CompoundButton buttonView, boolean isChecked)
	{
		paint.setDither(isChecked);
	}

	private void onFillChecked(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
			paint.setStyle(Paint.Style.FILL);

	}

	private void onFillAndStrokeChecked(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

	}

	private void onStrokeChecked(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
			paint.setStyle(Paint.Style.STROKE);

	}

	private void onButtCapChecked(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
			paint.setStrokeCap(Paint.Cap.BUTT);

	}

	private void onRoundCapChecked(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
			paint.setStrokeCap(Paint.Cap.ROUND);

	}

	private void onSquareCapChecked(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
			paint.setStrokeCap(Paint.Cap.SQUARE);

	}

	/**
	 * The listener, when set, receives the same Paint object the controls have been editing.
	 */
	private void onPositiveClick(DialogInterface dialog, int which)
	{
		if (listener != null)
			listener.onPaintChanged(paint);

		dismiss();
	}

	/**
	 * Closes without notifying; changes made while the dialog was open are not undone.
	 */
	private void onNegativeClick(DialogInterface dialog, int which)
	{
		dismiss();
	}

	/**
	 * Callback that receives the edited Paint when the user confirms.
	 */
	public interface PaintListener
	{
		void onPaintChanged(Paint paint);
	}
}
