// Stand-in for Android-PickerView's com.bigkoo.pickerview.configure.PickerOptions (not served):
// what a TimePickerBuilder collected for its TimePickerView.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** Units shown beside or after the year, month, day, hour, minute and second wheels. */
    public String[] labels = {"", "", "", "", "", ""};
    public boolean cyclic;
    /** True: one label beside each wheel; false: every value carries its label. */
    public boolean centerLabel = true;
    public boolean isDialog;
    public boolean cancelable = true;
    public String textContentTitle = "";
    public String textContentConfirm = "OK";
    public String textContentCancel = "Cancel";
    public int textColorTitle = Color.BLACK;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = Color.WHITE;
    /** Sizes in sp. */
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public float lineSpacingMultiplier = 1.6f;
    public int textGravity = Gravity.CENTER;
}
