// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener (not
// served): told the date and time the user confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
