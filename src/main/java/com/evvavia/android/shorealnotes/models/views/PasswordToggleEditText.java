/*
 * An AppCompatEditText that places a toggle drawable at its end and masks or shows the password on
 * each tap of that drawable. The masked state is read straight from the transformation method
 * rather than being stored in a field. A lift inside the toggle's zone flips the state, and every
 * other touch goes to the normal text handling.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.evvavia.android.shorealnotes.R;

/**
 * Password field with a toggle at its end: a tap on the toggle shows the password as plain text,
 * another tap hides it again. The cursor stays at the end of the text.
 */
public class PasswordToggleEditText extends AppCompatEditText {

    public Drawable toggleDrawable;

    public PasswordToggleEditText(Context context) {
        this(context, null);
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Relative placement puts the toggle on the right in left-to-right layouts and on the left
        // in right-to-left ones.
        toggleDrawable = ContextCompat.getDrawable(context, R.drawable.password_toggle);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, toggleDrawable, null);
    }

    public boolean isPasswordVisible() {
        // Any transformation other than the password one, including none, counts as visible.
        return !(getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    public void setPasswordVisible(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (getText() != null) {
            // Puts the cursor back at the end of the text after the transformation changes.
            setSelection(getText().length());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && toggleDrawable != null) {
            // The hit zone is measured from the end edge. For example, a 48 px drawable with 8 px
            // drawable padding and 16 px end padding gives 72 px, so in a 400 px left-to-right
            // field a lift at x 328 or more counts.
            int toggleWidth = toggleDrawable.getIntrinsicWidth() + getCompoundDrawablePadding() + getPaddingEnd();
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            boolean onToggle = rtl ? event.getX() <= toggleWidth : event.getX() >= getWidth() - toggleWidth;
            if (onToggle) {
                setPasswordVisible(!isPasswordVisible());
                // The lift on the toggle is consumed and is not passed on to the text field's own
                // handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
