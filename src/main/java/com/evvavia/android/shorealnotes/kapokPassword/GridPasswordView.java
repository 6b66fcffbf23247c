/*
 * The view is built entirely in code as a horizontal LinearLayout. It holds a hidden EditText that
 * takes the typing and six equal-width bordered boxes that only display. The field accepts digits
 * and at most six characters. After every edit a TextWatcher redraws the boxes from the field's
 * text and passes that text on to the listener. A click on the view or on any box focuses the
 * hidden field and asks for the soft keyboard.
 */
package com.evvavia.android.shorealnotes.kapokPassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six boxes taking a numeric password. Typed digits go to a hidden field and each box
 * shows a dot for its digit. The listener hears the password on every change and once more when
 * all six digits are in.
 */
public class GridPasswordView extends LinearLayout {

    /**
     * This constant sizes both the box array and the length filter on the field, so the text can
     * never be longer than the number of boxes.
     */
    public static final int PASSWORD_LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String password);

        void onInputFinish(String password);
    }

    public final EditText inputView;
    public final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    public OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // These lines convert 1 dp and 44 dp to pixels for the current density; at density 2.0 the
        // box height becomes 88 px.
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

        inputView = new EditText(context);
        // With the number class and the password variation, the soft keyboard offers digits and
        // the field masks its text.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter drops any character past the sixth, so the redraw loop never sees more
        // characters than there are boxes.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setCursorVisible(false);
        // Alpha 0 hides the field, but the field stays in the layout and can still take focus and
        // keyboard input.
        inputView.setAlpha(0f);
        // The field is 1 px wide, so it takes almost no room from the boxes.
        addView(inputView, new LayoutParams(1, size));

        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setStroke(stroke, Color.GRAY);
            box.setBackground(background);
            // A width of 0 with weight 1 shares the row's width equally among the six boxes.
            LayoutParams params = new LayoutParams(0, size, 1f);
            addView(box, params);
            boxes[i] = box;
        }

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box i shows a dot only while i is less than the text length. For "123", boxes 0
                // to 2 show dots and boxes 3 to 5 are blank, so a deletion also clears the
                // trailing boxes.
                String password = s.toString();
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    boxes[i].setText(i < password.length() ? "●" : "");
                }
                // With no listener set, the boxes still update but nothing is reported.
                if (listener != null) {
                    listener.onTextChanged(password);
                    // onInputFinish fires every time the text reaches six digits, so deleting a
                    // digit and typing it again fires it a second time.
                    if (password.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(password);
                    }
                }
            }
        });

        setOnClickListener(this::showKeyboard);
        for (TextView box : boxes) {
            box.setOnClickListener(this::showKeyboard);
        }
    }

    public void showKeyboard(View view) {
        // The field is focused before showSoftInput, so the keyboard opens for the hidden field.
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the field; the listener hears the empty password.
     */
    public void clearPassword() {
        // setText triggers afterTextChanged, which blanks every box and passes "" to the
        // listener's onTextChanged.
        inputView.setText("");
    }
}
