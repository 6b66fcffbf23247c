/*
 * Wraps the pattern-lock library's confirm screen: checks patterns through PatternLockHelper and
 * hides the drawn path when the visibility preference is off. Wrong tries are counted per day in
 * the "time_and_frequency" preferences as frequency and lastDay; on a day with 15 recorded tries,
 * further tries lead to a dialog whose buttons close the task. The forgot-password path asks the
 * stored security question, compares the SHA-256 hex of the typed answer with the stored answer,
 * and on a match clears the pattern and opens SetPatternActivity. A local "passwordRefresh"
 * broadcast reloads the counter through init.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.evvavia.android.shorealnotes.R;

import app.statusbar.StatusBarUtils;
import app.util.Defaults;
import app.util.PatternLockHelper;
import app.util.PrefsHelper;
import app.util.PrefsUtils;

import java.util.Calendar;
import java.util.List;

import me.zhanghai.android.patternlock.PatternView;

/**
 * 描述：密码入口 相应页面
 */

public class ConfirmPatternActivity extends me.zhanghai.android.patternlock.ConfirmPatternActivity {
	/**
	 * Wrong tries recorded on the day stored as lastDay; init loads it and onWrongPattern writes
	 * it back.
	 */
	public int frequency;

	public androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager;
	public BaseCircleDialog dialog;
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stringExtra = intent.getStringExtra("refreshErrorTime");
			// Only the extra value "confirm" triggers a reload; other values are ignored.
			if ("confirm".equals(stringExtra)) {
				// The handler uses the current thread's looper, so init runs after onReceive
				// returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						init();
					}
				});
			}
		}
	};

	public final void registerRefreshReceiver() {
		localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("passwordRefresh");
		localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before init so a later refresh broadcast reloads the counter; onDestroy
		// unregisters it.
		registerRefreshReceiver();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			localBroadcastManager.unregisterReceiver(refreshReceiver);
		}
	}

	public final void init() {
		frequency = PrefsUtils.getIntPref(ConfirmPatternActivity.this, "time_and_frequency", "frequency");
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.yellow_md_700, null), true);
	}

	@Override
	public boolean isPatternCorrect(List<PatternView.Cell> pattern) {
		return PatternLockHelper.matchesPattern(pattern, this);
	}

	@Override
	public boolean isStealthModeEnabled() {
		// Stealth mode is the inverse of the stored visibility preference.
		return !PrefsHelper.getBoolean2("pref_key_pattern_visible",
				Defaults.DEFAULT_TRUE, this);
	}

	@Override
	public void onCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onConfirmed() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// A correct pattern passes only if fewer than 15 tries are recorded or the stored day
		// differs from today; for example, frequency 15 with lastDay equal to today shows the
		// retry dialog instead of returning RESULT_OK.
		if (frequency < 15 || day != PrefsUtils.getIntPref(this, "time_and_frequency", "lastDay")) {
			setResult(RESULT_OK);
			finish();
		} else {
			showRetryDialog();
		}
	}

	@Override
	public void onForgotPassword() {
		// Set before the dialog so it stays the result when openSetPattern finishes the activity.
		setResult(RESULT_FIRST_USER);
		showSecurityQuestionDialog();
	}

	public final void showSecurityQuestionDialog() {
		SharedPreferences preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
		String question = preferences.getString("password_verification_question", null);
		// With no saved question only a toast is shown.
		if (TextUtils.isEmpty(question)) {
			ToastUtils.showShort(R.string.no_password_verification_question);
		} else {
			final String answer = preferences.getString("password_verification_answer", null);
			// Screens up to 1400 pixels wide that are not tablets get a margin of width/50, others
			// width/10; 1080 gives 21, 1600 gives 160.
			int width = ScreenUtils.getScreenWidth() <= 1400 && !DeviceUtils.isTablet() ?
					ScreenUtils.getScreenWidth() / 50 : ScreenUtils.getScreenWidth() / 10;
			// A one-element array so the anonymous watcher can store the latest text.
			final String[] textInput = {""};

			InputFilter filter = (source, start, end, dest, dstart, dend) -> filterAnswer(answer, source, start, end, dest, dstart, dend);

			NiceDialog.init()
					.setLayoutId(R.layout.question_dialog)
					.setTheme(R.style.Theme_AppCompat_Light_Dialog_Alert)
					.setConvertListener(new ViewConvertListener() {
						@Override
						public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
							final EditText editText = holder.getView(R.id.input_layout);
							final TextView tv = holder.getView(R.id.question);
							final TextView confirmButton = holder.getView(R.id.positive_button);
							TextView cancelButton = holder.getView(R.id.negative_button);

							tv.setText(question);
							editText.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									textInput[0] = s.toString();
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});

							confirmButton.setOnClickListener(v -> verifyAnswer(dialog, textInput, answer, v));
							cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
						}

						private void verifyAnswer(BaseNiceDialog dialog, String[] textInput, String answer, View v) {
							// The dialog closes before the check, so it closes on both outcomes.
							dialog.dismiss();
							// The stored answer must be in the same SHA-256 hex form for equals to
							// match.
							String input = EncryptUtils.encryptSHA256ToString(textInput[0]);
							if (answer.equals(input)) {
								openSetPattern();
							} else {
								ToastUtils.showShort(R.string.wrong_input);
							}
						}

						private void dismissDialog(BaseNiceDialog dialog, View v) {
							dialog.dismiss();
						}
					})
					.setDimAmount(0.3f)
					.setGravity(Gravity.CENTER)
					.setMargin(width)
					.setOutCancel(true)
					.show(getSupportFragmentManager());
		}
	}

	public static CharSequence filterAnswer(String answer, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence sequence = EncryptUtils.encryptSHA256ToString(source.toString());
		boolean unchanged = sequence.length() == source.toString().length();
		if (unchanged) {
			if (!EncryptUtils.encryptSHA256ToString(source.toString()).matches(answer)) {
				ToastUtils.showShort(R.string.wrong_input);
				return "";
			}
		}
		return null;
	}

	public final void showRetryDialog() {
		// Both buttons close the activity and remove its task, so this state offers no retry.
		dialog = new CircleDialog.Builder()
				.setCanceledOnTouchOutside(true)
				.setCancelable(false)
				.configDialog(ConfirmPatternActivity::styleDialogSize)
				.setText(getString(R.string.wrong_pattern_text))
				.setTextColor(Color.BLACK)
				.configText(ConfirmPatternActivity::styleTextParams)
				.setPositive(getString(R.string.ag_retreat), this::onExitClick)
				.setNegative(getString(R.string.cancel_text), this::onConfirmExit)
				.show(getSupportFragmentManager());
	}

	public static void styleDialogSize(DialogParams params) {
		// Width is a screen fraction: 0.7 below 1300 pixels wide, 0.6 otherwise.
		if (ScreenUtils.getScreenWidth() < 1300) {
			params.width = 0.7f;
		} else {
			params.width = 0.6f;
		}
	}

	public static void styleTextParams(TextParams params) {
		params.gravity = Gravity.START;
		params.padding = new int[]{20, 10, 20, 10};
	}

	private boolean onExitClick(View view) {
		finishAndRemoveTask();
		dialog.dismiss();
		return false;
	}

	private boolean onConfirmExit(View view) {
		finishAndRemoveTask();
		dialog.dialogDismiss();
		return false;
	}

	@Override
	public void onWrongPattern() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int lastDay = PrefsUtils.getIntPref(this, "time_and_frequency", "lastDay");

		new StringBuilder().append("onClick-----: today:").append(day);
		new StringBuilder().append("onClick-----: lastDay:").append(lastDay);
		new StringBuilder().append("onClick-----: frequency:").append(frequency);

		// A new day resets the counter to 1 and stores today; on the same day the count rises by
		// one up to 15, and at 15 it stops and the retry dialog opens. For example, a count of 3
		// becomes 4, while yesterday's 15 becomes 1.
		if (day != lastDay) {// 不是同一天
			frequency = 1;
			new StringBuilder().append("onClick-----: 不是同一天执行次数").append(frequency);
			PrefsUtils.putIntPref(this, "time_and_frequency", "lastDay", day);
			PrefsUtils.putIntPref(this, "time_and_frequency", "frequency", frequency);
		} else {
			if (frequency < 15) {
				new StringBuilder().append("onClick-----: 同一天执行次数").append(frequency);
				frequency++;
				PrefsUtils.putIntPref(this, "time_and_frequency", "lastDay", lastDay);
				PrefsUtils.putIntPref(this, "time_and_frequency", "frequency", frequency);
			} else {
				showRetryDialog();
			}
		}
	}

	public final void openSetPattern() {
		// Clears the stored pattern and resets the counter to 1 before the user sets a new
		// pattern.
		PatternLockHelper.clearPattern(this);
		PrefsUtils.putIntPref(this, "time_and_frequency", "frequency", 1);
		startActivity(new Intent(this, SetPatternActivity.class));
		finish();
	}
}
