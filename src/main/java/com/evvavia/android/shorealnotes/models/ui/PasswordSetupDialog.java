/*
 * Builds a dialog that saves a password-recovery question and a SHA-256 hash of its answer in a
 * private preferences file, but only while neither value is already stored there. buildDialog
 * reads both stored values once, inflates the two fields, wires the OK and Cancel buttons, and
 * attaches an input filter to each field. The dialog itself is the TextWatcher on the question
 * field. It moves focus to the answer field when a line break is typed, or when the question holds
 * 30 characters as an edit begins. Callers open it through showDialog.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.evvavia.android.shorealnotes.R;

import java.util.regex.Pattern;

import base.BaseDialogFragment;
import dialog.DialogHost;

/**
 * A simple {@link BaseDialogFragment} subclass.
 * Use the {@link PasswordSetupDialog#showDialog(FragmentActivity)} factory method to
 * create and show an instance of this fragment.
 */
public class PasswordSetupDialog extends BaseDialogFragment implements TextWatcher {

    /**
     * Tag passed to the fragment manager on show, shared by every instance.
     */
    public static String dialogTag = "wren";
    /**
     * Both fields are assigned in buildDialog and read by the click listener and the text-watcher
     * callbacks, so those callbacks assume buildDialog has already run.
     */
    public EditText questionField; 
    public EditText answerField; 
    /**
     * Assigned only when an OK press succeeds.
     */
    public SharedPreferences.Editor editor; 

    public static void showDialog(FragmentActivity fa) {
        PasswordSetupDialog dialog = new PasswordSetupDialog();
        dialog.show(fa.getSupportFragmentManager(), dialogTag);
    }

    @Override
    public DialogHost.DialogBuilder buildDialog(DialogHost.DialogBuilder dialogBuilder) {
        SharedPreferences prefs = getContext().getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        String questionText = prefs.getString("password_verification_question", null);
        String answerText = prefs.getString("password_verification_answer", null);
        // Decided once, when the dialog is built: true only when both stored values are null or
        // empty. If either one is present, OK never writes anything and shows a toast instead, so
        // an existing pair cannot be overwritten from this dialog.
        boolean canSetPassword = TextUtils.isEmpty(questionText) && TextUtils.isEmpty(answerText);

        View mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.password_setup_dialog, null);
        questionField = (EditText) mRootView.findViewById(R.id.verification_question_field);
        answerField = (EditText) mRootView.findViewById(R.id.verification_answer_field);
        questionField.requestFocus();

        dialogBuilder.setTitle(getString(R.string.setup_lock_password));
        dialogBuilder.setMessage(getString(R.string.setup_lock_password_msg));
        dialogBuilder.setView(mRootView);
        dialogBuilder.setPositiveButton(getString(R.string.text_ok), new android.view.View.OnClickListener() {
                    
                    public void onClick(View v) {
                        // The text is trimmed only for this check, so input made of spaces alone
                        // counts as empty. The dialog stays open because dismiss is not reached.
                        if (TextUtils.isEmpty(questionField.getText().toString().trim())
                                || TextUtils.isEmpty(answerField.getText().toString().trim())) {
                            ToastUtils.showShort(R.string.exception_empty_input);
                        } else {
                            if (canSetPassword) {
                                String question = questionField.getText().toString();

                                String answer = answerField.getText().toString();
                                // The stored answer is the SHA-256 hash, while the question is
                                // stored exactly as typed.
                                answer = EncryptUtils.encryptSHA256ToString(answerField.getText().toString());
                                editor = prefs.edit();
                                editor.putString("password_verification_question", question);
                                editor.putString("password_verification_answer", answer);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so a later read in the same process
                                // already sees the new pair.
                                editor.apply();
                                ToastUtils.showShort(R.string.set_password_success);
                                // The dialog is dismissed only after a successful save; every
                                // other branch leaves it open.
                                dismiss();
                            } else {
                                ToastUtils.showShort(R.string.exception_password_not_modify);
                            }

                            
                        }
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new android.view.View.OnClickListener() {
                    
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // The question field gets its own filter, whose character class also rejects '@'. The
        // answer filter below allows that character.
        applyInputFilter(questionField);
        // setFilters replaces any filters already set on the answer field with this single one.
        answerField.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // Any inserted chunk that contains at least one character from the class is
                // dropped whole, not just the offending characters, so pasting a string with one
                // such character inserts nothing.
                if (Pattern.compile("[`~!#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]").matcher(source.toString()).find()) {
                    ToastUtils.showShort(R.string.exception_illegal_password_charset);

                    return "";
                }
                // dest is the text before the edit. Once it holds 40 characters, every further
                // non-empty insertion is refused, while deletions arrive with an empty source and
                // still pass. Example: with 39 characters present, one typed character is
                // accepted, giving 40, and the next one is rejected.
                if (!source.toString().equals("") && dest.toString().length() >= 40) {
                    ToastUtils.showShort(R.string.exception_password_length_maximum);

                    return "";
                }
                // Returning null keeps the source text unchanged.
                return null;
            }
        }});
        questionField.addTextChangedListener(this);
        return dialogBuilder;
    }

    /**
     * Installs on the given field a filter with the same two rules as the answer field's: a
     * forbidden-character check and the 40-character cap. Each rule answers a violation with a
     * toast and an empty replacement.
     */
    public final void applyInputFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]").matcher(source.toString()).find()) {
                    ToastUtils.showShort(R.string.exception_illegal_password_charset);

                    return "";
                }
                if (!source.toString().equals("") && dest.toString().length() >= 40) {
                    ToastUtils.showShort(R.string.exception_password_length_maximum);

                    return "";
                }
                return null;
            }
        }});
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString() ;

        // A typed or pasted line break is removed and focus jumps to the answer field, so Enter
        // acts as a move to the next field. setText fires this watcher again, but the new text has
        // no line break, so the second pass does nothing.
        if (str.indexOf("\n") >= 0 || str.indexOf("\r") >= 0) {

            questionField.setText(str.replace("\n", "").replace("\r", ""));

            answerField.requestFocus();
        }

        

    }


    @Override
    public void beforeTextChanged(CharSequence mTextLen, int start, int before, int count) {


        // The length is taken before the edit is applied. Focus moves to the answer field when the
        // question holds exactly 30 characters as an edit starts, for example when typing the 31st
        // character or deleting from 30. Any other length leaves focus where it is.
        int twentyTextLen = 30 - mTextLen.length();
        if (twentyTextLen == 0) {

            answerField.requestFocus();
        }


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        
    }

    @Override
    public int getTheme() {
        // Style resource returned to the framework as this dialog's theme.
        return R.style.Dalnovio_DialogFragmentStyle_PasswordSetup;
    }

}
