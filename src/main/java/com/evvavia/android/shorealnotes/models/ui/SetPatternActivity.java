/*
 * Pattern-lock setup screen built on the pattern lock library's base activity. It tints the status
 * bar and saves a newly drawn pattern through PatternLockHelper. On confirmation it reports
 * RESULT_OK, shows a success toast and sends a local passwordRefresh broadcast before closing.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.blankj.utilcode.util.ToastUtils;
import com.evvavia.dalnovio.R;

import java.util.List;

import app.statusbar.StatusBarUtils;
import app.util.AppInfoHelper;
import app.util.PatternLockHelper;
import me.zhanghai.android.patternlock.PatternView;

public class SetPatternActivity extends me.zhanghai.android.patternlock.SetPatternActivity  {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.black_101010, null), true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Toolbar up restarts the whole app through AppInfoHelper instead of only closing
                // this screen.
                AppInfoHelper.restart(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSetPattern(List<PatternView.Cell> pattern) {
        PatternLockHelper.savePattern(pattern, this);
        // Once the pattern is stored, the screen leaves through the normal back path.
        onBackPressed();
    }

    @Override
    public void onConfirmed() {
        boolean locked_fish = getIntent().getBooleanExtra("note_locked_fish", true);
        setResult(RESULT_OK);
        ToastUtils.showShort( R.string.create_pwdsuccessfully);

        // Only receivers registered with LocalBroadcastManager in this process see this broadcast;
        // refreshErrorTime carries the value confirm.
        Intent intent = new Intent("passwordRefresh");
        intent.putExtra("refreshErrorTime","confirm");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }
}
