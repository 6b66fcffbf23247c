/*
 * Hosts the settings screens. If the launching intent's certain_fragment extra contains
 * fragment_edit, it opens an EditSettingFragment directly with slide animations; otherwise it
 * opens the main SettingsFragment. Nested preference screens are swapped into the same container
 * by onPreferenceStartFragment. Color picker results are routed by dialog id, either to
 * preferences or to the settings fragment's arguments. After each resume, a one-shot layout
 * listener paints the system status bar background, and leaving the edit screen sends a
 * refreshEditPage broadcast and finishes.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.binding.ToolbarContainerBinding;
import app.compat.ContextResources;

import com.evvavia.android.shorealnotes.models.fragment.EditSettingFragment;
import com.evvavia.dalnovio.R;

import java.util.ArrayList;
import java.util.List;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import qh.ColorPickerHost;

public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, ColorPickerHost, ColorPickerDialogListener {

    public ToolbarContainerBinding binding;
    public Toolbar toolbar;
    //添加Fragment,以返回栈的后进先出处理嵌套问题
    public final List<Fragment> fragments = new ArrayList<>();

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public FragmentManager fragmentManager;
    /**
     * Stays -1 until the color picker with dialog id 45 reports a color.
     */
    public int selectedColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ToolbarContainerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        toolbar = binding.toolbar.toolbar;

        // Same file that DalnovioNotes and SplashActivity read, so the fab tint stored in c() is
        // visible to the rest of the app.
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextResources.getColor(this, R.color.white_fefefe));
        toolbar.setBackgroundColor(ContextResources.getColor( this, R.color.black_212121));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //判断进行哪一个Fragment界面
        if (!TextUtils.isEmpty(getIntent().getStringExtra("certain_fragment")) &&
                getIntent().getStringExtra("certain_fragment").contains("fragment_edit")) {
            toolbar.setNavigationOnClickListener(view -> onEditBackClick(view));
            getSupportActionBar().setTitle(getString(R.string.settings_screen_edit));
            FragmentTransaction fragmentTransaction = getCachedFragmentManager().beginTransaction();
            //使用自定义动画
            fragmentTransaction.setCustomAnimations(R.anim.frag_slide_in_left, R.anim.frag_slide_out_right, R.anim.frag_slide_in_right,
                    R.anim.frag_slide_out_left);

            // The transaction goes on the back stack under the name settings;
            // commitAllowingStateLoss lets it commit even after state has been saved.
            fragmentTransaction.replace(R.id.frame_container, new EditSettingFragment(), "settings_edit")
                    .addToBackStack("settings").commitAllowingStateLoss();
        }
        else {
            toolbar.setNavigationOnClickListener(view -> onBackClick(view));
            toolbar.setTitle(getString(R.string.action_settings));
            // The main settings screen is not added to the back stack, so a plain back press from
            // it leaves the activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new SettingsFragment(), "fragment_settings")
                    .commit();
        }
    }

    /**
     * 一些系统布局操作，无法作用到xml布局上，需要手动设置
     */
    public static void onStatusBarLayout(SettingsActivity activity) {
        // Static entry used by the layout listener; it only forwards to applyStatusBarBackground.
        activity.applyStatusBarBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume adds a fresh listener, and each listener removes itself after its first
        // layout pass, so the background is repainted once per resume.
        installStatusBarListener();
    }

    /**
     * 在布局完成后设置状态栏背景
     */
    public void installStatusBarListener(){
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onStatusBarLayout(SettingsActivity.this);
                // 只需执行一次，随即移除监听
                getWindow().getDecorView().removeOnLayoutChangeListener(this);
            }
        });
    }

    //处理设置页点击
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, final Preference pref) {
        //创建 Fragment 并传递参数
        Bundle args = new Bundle();
        // The preference key reaches the new fragment as xmlName. The fragment class comes from
        // the preference's fragment attribute, so that attribute must be set on any preference
        // that leads here.
        args.putString("xmlName", pref.getKey());
        //替换Fragment
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        // Links the new screen back to the calling preference fragment, with request code 0.
        fragment.setTargetFragment(caller, 0);
        // Reuses the root screen's tag, fragment_settings; onColorSelected looks fragments up by
        // that tag and casts the result to SettingsFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, "fragment_settings")
                .addToBackStack(null)
                .commit();

        // Returning true tells the preference library that the navigation was handled here.
        return true;
    }

    /**
     * 对颜色和对话框选择做出回应
     */
    @Override
    public void onRequestResult(int dialogId) {
        new StringBuilder().append("onDialogDismissed() called with: dialogId = [").append(dialogId).append("]");
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        new StringBuilder().append("onDialogDismissed() called with: dialogId = [").append(dialogId).append("]");
    }

    @Override
    public void onColorSelected(int dialogId, final int color) {
        new StringBuilder().append("onColorSelected() called with: dialogId = [").append(dialogId).append("], color = [").append(color).append("]");
        // Dialog id 36 persists the picked color as fab_button_tint. Id 45 keeps it in
        // selectedColor and passes it to the settings fragment as prettyColor. Any other id is
        // ignored.
        switch (dialogId) {
            case 36:{
                editor = preferences.edit();
                editor.putInt("fab_button_tint", color);
                editor.apply();
            }
            break;
            case 45: {
                selectedColor = color;
                SettingsFragment settingsFragment
                        = (SettingsFragment) getCachedFragmentManager().findFragmentByTag("fragment_settings");
                //设置参数
                Bundle args = new Bundle();
                args.putInt("prettyColor", selectedColor);
                // setArguments replaces the fragment's whole argument bundle with one that holds
                // only prettyColor.
                settingsFragment.setArguments(args);
            }
            break;
        }
    }

    /**
     * Fetches the support fragment manager on first use and caches it; later calls return that
     * same instance.
     */
    public final FragmentManager getCachedFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager;
    }

    public final void applyStatusBarBackground() {

        // Looks up the framework's status bar background view by resource name. If the name is not
        // found, getIdentifier gives 0, no view matches, and nothing is painted.
        int sbId = getResources().getIdentifier("statusBarBackground", "id", "android");
        View sb = getWindow().findViewById(sbId);

        if (sb != null) {
            sb.setBackgroundResource(R.drawable.bg_gradient_dark);
        }
    }

    @Override
    public void onBackPressed() {
        //处理Fragment回退
        if (!fragments.isEmpty()) {
            replaceFragment(fragments.remove(fragments.size() - 1));
        }
        //筛去编辑界面
        else {
            // When the screen was opened for editing, back sends the refreshEditPage broadcast and
            // finishes, and super.onBackPressed still runs afterwards.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("certain_fragment")) &&
                    getIntent().getStringExtra("certain_fragment").contains("fragment_edit")) {
                Intent intent = new Intent();
                intent.setAction("refreshEditPage");
                sendBroadcast(intent);
                finish();
            }
            super.onBackPressed();
        }
    }

    /**
     * Shows the given fragment with slide animations under the tag fragment_settings, without
     * adding a back stack entry.
     */
    public final void replaceFragment(Fragment fragment) {
        //将返回的Fragment转换为回退样式
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
                        R.animator.slide_in_left, R.animator.slide_out_right)
                .replace(R.id.frame_container, fragment, "fragment_settings")
                .commit();
    }

    /**
     * 处理标题栏回退
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 处理编辑回退
     */
    private void onEditBackClick(View view) {
        // Toolbar back on the edit screen bypasses the back stack: it sends refreshEditPage
        // through the global sendBroadcast and finishes.
        Intent intent = new Intent();
        intent.setAction("refreshEditPage");
        sendBroadcast(intent);
        finish();
    }

    public void showEditSettings() {
        //跳转至编辑模块
        FragmentTransaction fragmentTransaction = getCachedFragmentManager().beginTransaction();
        //使用自定义动画
        fragmentTransaction.setCustomAnimations(R.anim.frag_slide_in_left, R.anim.frag_slide_out_right, R.anim.frag_slide_in_right,
                R.anim.frag_slide_out_left);

        EditSettingFragment settingFragment = new EditSettingFragment();
        // With no edit screen present, one is added over the current screen. Otherwise the top
        // back stack entry is popped synchronously first, and a fresh edit screen then replaces
        // it.
        if (getCachedFragmentManager().findFragmentByTag("settings_edit") == null) {
            fragmentTransaction.replace(R.id.frame_container, settingFragment, "settings_edit")
                    .addToBackStack("fragment_settings").commitAllowingStateLoss();
        } else {
            getCachedFragmentManager().popBackStackImmediate();
            fragmentTransaction.replace(R.id.frame_container, settingFragment, "settings_edit")
                    .addToBackStack("settings_edit").commitAllowingStateLoss();
        }
    }


}
