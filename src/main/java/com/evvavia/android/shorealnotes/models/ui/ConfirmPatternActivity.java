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
import com.blankj.utilcode.util.j_2;
import com.blankj.utilcode.util.k_2;
import com.blankj.utilcode.util.z_2;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.evvavia.android.shorealnotes.R;

import fd.b_2;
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
	public int frequency;

	public x1.a_2 localBroadcastManager;
	public b_2 dialog;
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stringExtra = intent.getStringExtra("refreshErrorTime");
			if ("confirm".equals(stringExtra)) {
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
		localBroadcastManager = x1.a_2.b(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("passwordRefresh");
		localBroadcastManager.c(refreshReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerRefreshReceiver();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			localBroadcastManager.e(refreshReceiver);
		}
	}

	public final void init() {
		frequency = PrefsUtils.getIntPref(ConfirmPatternActivity.this, "time_and_frequency", "frequency");
		h5.c_2.a(this, getResources().getColor(R.color.yellow_md_700, null), true);
	}

	@Override
	public boolean m0(List<PatternView.Cell> pattern) {
		return PatternLockHelper.matchesPattern(pattern, this);
	}

	@Override
	public boolean n0() {
		return !PrefsHelper.getBoolean("pref_key_pattern_visible",
				Defaults.DEFAULT_TRUE, this);
	}

	@Override
	public void o0() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void p0() {
		if (frequency < 15) {
			setResult(RESULT_OK);
			finish();
		} else {
			showRetryDialog();
		}
	}

	@Override
	public void q0() {
		setResult(RESULT_FIRST_USER);
		showSecurityQuestionDialog();
	}

	public final void showSecurityQuestionDialog() {
		SharedPreferences preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
		String question = preferences.getString("password_verification_question", null);
		if (TextUtils.isEmpty(question)) {
			ToastUtils.s(R.string.no_password_verification_question);
		} else {
			final String answer = preferences.getString("password_verification_answer", null);
			int width = z_2.d() <= 1400 && !j_2.a() ?
					z_2.d() / 50 : z_2.d() / 10;
			final String[] textInput = {""};

			InputFilter filter = (source, start, end, dest, dstart, dend) -> filterAnswer(answer, source, start, end, dest, dstart, dend);

			NiceDialog.T()
					.V(R.layout.question_dialog)
					.W(R.style.Theme_AppCompat_Light_Dialog_Alert)
					.U(new ViewConvertListener() {
						@Override
						public void a(final ViewHolder holder, final BaseNiceDialog dialog) {
							final EditText editText = holder.b(R.id.input_layout);
							final TextView tv = holder.b(R.id.question);
							final TextView confirmButton = holder.b(R.id.positive_button);
							TextView cancelButton = holder.b(R.id.negative_button);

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
							dialog.dismiss();
							String input = k_2.e(textInput[0]);
							if (answer.equals(input)) {
								openSetPattern();
							} else {
								ToastUtils.s(R.string.wrong_input);
							}
						}

						private void dismissDialog(BaseNiceDialog dialog, View v) {
							dialog.dismiss();
						}
					})
					.M(0.3f)
					.O(Gravity.CENTER)
					.P(width)
					.Q(true)
					.S(getSupportFragmentManager());
		}
	}

	public static CharSequence filterAnswer(String answer, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence sequence = k_2.e(source.toString());
		boolean unchanged = sequence.length() == source.toString().length();
		if (unchanged) {
			if (!k_2.e(source.toString()).matches(answer)) {
				ToastUtils.s(R.string.wrong_input);
				return "";
			}
		}
		return null;
	}

	public final void showRetryDialog() {
		dialog = new fd.c_2.b_2()
				.v(true)
				.u(false)
				.a(ConfirmPatternActivity::styleDialogSize)
				.M(getString(R.string.wrong_pattern_text))
				.N(Color.BLACK)
				.g(ConfirmPatternActivity::styleTextParams)
				.F(getString(R.string.ag_retreat), this::onExitClick)
				.D(getString(R.string.cancel_text), this::onConfirmExit)
				.Q(getSupportFragmentManager());
	}

	public static void styleDialogSize(DialogParams params) {
		if (z_2.d() < 1300) {
			params.e = 0.7f;
		} else {
			params.e = 0.6f;
		}
	}

	public static void styleTextParams(TextParams params) {
		params.g = Gravity.START;
		params.a = new int[]{20, 10, 20, 10};
	}

	private boolean onExitClick(View view) {
		finishAndRemoveTask();
		dialog.dismiss();
		return false;
	}

	private boolean onConfirmExit(View view) {
		finishAndRemoveTask();
		dialog.d();
		return false;
	}

	@Override
	public void r0() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int lastDay = PrefsUtils.getIntPref(this, "time_and_frequency", "lastDay");

		new StringBuilder().append("onClick-----: today:").append(day);
		new StringBuilder().append("onClick-----: lastDay:").append(lastDay);
		new StringBuilder().append("onClick-----: frequency:").append(frequency);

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
		PatternLockHelper.clearPattern(this);
		PrefsUtils.putIntPref(this, "time_and_frequency", "frequency", 1);
		startActivity(new Intent(this, SetPatternActivity.class));
		finish();
	}
}
