/*
 * Builds the about screen shown inside AboutActivity and the dialogs its entries open.
 * onCreateView looks up the host activity and its private preferences, creates AboutItem entries
 * with click handlers, and passes them to AboutPageBuilder, whose created view it returns. The
 * handlers show a CircleDialog with version, install date and usage days, a CircleDialog notice,
 * an AlertDialog built from a custom layout, or start UserAgreementActivity with a page address.
 * Each handler reads the activity field that onCreateView sets, and showAppInfo also reads
 * preferences, so none of them works before onCreateView has run.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import aboutpage.AboutItem;
import aboutpage.AboutPageBuilder;

import app.util.AppInfoHelper;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.AboutActivity;
import com.evvavia.android.shorealnotes.models.ui.UserAgreementActivity;

import java.util.Objects;

public class AboutFragment extends Fragment {
    /**
     * Label used as the info entry title once its click limit is reached; stays null if building
     * it throws.
     */
    public String appVersionText;
    public AboutActivity activity;
    public SharedPreferences preferences;
    // 关于列表item
    public AboutItem infoItem,agreementItem,betaItem,dialogItem;

    // 显示APP使用信息
    private void onInfoClicked(View v) {
        showAppInfo();
    }

    // 显示极速版开发说明
    private void onBetaClicked(View v) {
        showBetaNotice();
    }

    // 显示对话框
    private void onDialogClicked(View v) {
        showDialog();
    }

    /**
     * Starts UserAgreementActivity from the host activity with the page address and title as
     * extras, so the receiving activity must read the same two keys.
     */
    private void openWebPage(String url, String title, View v) {
        Intent intent = new Intent(activity, UserAgreementActivity.class);
        intent.putExtra("load_web_url", url);
        intent.putExtra("web_view_title", title);
        startActivity(intent);
    }

    /**
     * 将标题栏设置为居中
     * @param params title
     */
    private static void styleTitle(TitleParams params) {
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        params.styleText = 1;
    }

    // 显示APP使用信息
    public final void showAppInfo() {
        PackageManager manager = activity.getPackageManager();
        // Stays null if the package lookup fails, which selects the fixed fallback date below.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String installDate;
        if (info != null) {
            // firstInstallTime is in epoch milliseconds and is reduced here to year-month-day
            // text.
            installDate = TimeUtils.millis2String(info.firstInstallTime, "yyyy-MM-dd");
        }else
            installDate = "2024-01-01";
        // The back button closes the dialog but a tap outside does not; the usage-day count is
        // only read here and shows 1 if the key was never written.
        new CircleDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(getString(2131886295))
                .configTitle(AboutFragment::styleTitle)
                .setText("• 版本："+ AppInfoHelper.getAppVersionName(activity)+
                           "\n• 安装时间："+installDate+
                           "\n• 使用天数："+preferences.getInt("app_usage_days",1)+"\n"
                )
                .setTextColor(Color.BLACK)
                .configText(params-> styleInfoText(params))
                .setPositive(getString(2131886394),null)
                .show(activity.getSupportFragmentManager());
    }

    // 设置APP使用时间与版本信息文本的格式
    private static void styleInfoText(TextParams params) {
        params.gravity = Gravity.LEFT;
        params.padding = new int[]{20, 10, 20, 2};
    }

    public final void showDialog() {
        // Inflated without a parent because the dialog supplies its own container, which is why
        // the lint warning is suppressed.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(2131493426, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Caps the width on wide screens: a 1440 px screen gives 1296 > 1200, so the width is 900;
        // a 1080 px screen gives 972, so the width is 70% of 1080 = 756.
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 1200) {
            attributes.width = 900;
        } else {
            attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.7);
        }
        dialog .getWindow().setAttributes(attributes);
        // The close button lives in the inflated layout and is found through the dialog window
        // that now holds it.
        TextView positiveButton = dialog .getWindow().findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    // 显示极速版开发说明
    public final void showBetaNotice() {
        new CircleDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .configDialog(AboutFragment::sizeBetaDialog)
                .setText("小软笔记极速版正在开发中，预计下个月将正式上线").setTextColor(Color.BLACK)
                .configText(AboutFragment::styleBetaText)
                .setPositive(getString(2131886655),null)
                .show(activity.getSupportFragmentManager());
    }

    // 按屏幕宽度设置说明对话框的尺寸
    private static void sizeBetaDialog(DialogParams params) {
        // The width is a fraction of the screen: a 1080 px screen takes 0.7, a 1440 px screen 0.5.
        if (ScreenUtils.getScreenWidth()<1300) {
            params.width = 0.7F;
        }else {
            params.width = 0.5F;
        }
    }

    // 设置说明文本的格式
    private static void styleBetaText(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 15, 20, 15};
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException under any other host, and requireNonNull on the next
        // line throws if the fragment is detached.
        activity = (AboutActivity) getActivity();
        preferences = Objects.requireNonNull(activity).getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        try {
            // Any failure leaves appVersionText null, and that null later becomes the info entry
            // title once the counter reaches five.
            appVersionText = getString(2131887477) + " " + AppInfoHelper.getAppVersionName(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AboutPageBuilder aboutPage = new AboutPageBuilder(getActivity());

        infoItem = new AboutItem()
                    .setTitle(getString(2131886295));
        // Counts page builds across launches: stored values 0 to 4 give the clickable info entry
        // and store count + 1, so from the sixth build onward (stored 5) the entry shows the
        // version label with no click action and the counter stops growing.
        int count = preferences.getInt("about_max_frequency",0);
        if (count < 5) {
            infoItem = new AboutItem()
                    .setTitle(getString(2131886295));
            infoItem.setOnClickListener(this::onInfoClicked);
            preferences.edit().putInt("about_max_frequency",++count).apply();
        } else
            infoItem = new AboutItem()
                    .setTitle(appVersionText);
        betaItem = new AboutItem()
                .setTitle(getString(2131887319));
        betaItem.setOnClickListener(this::onBetaClicked);
        dialogItem = new AboutItem()
                .setTitle(getString(2131887490));
        dialogItem.setOnClickListener(this::onDialogClicked);
        String userAgreement = getString(2131886926);
        agreementItem = new AboutItem()
                .setTitle(userAgreement);
        agreementItem.setOnClickListener(v -> openWebPage(
                        "file:///android_asset/web/auto_renewal_agreement.html",
                        userAgreement, v));

        // Entries appear in the order added: the info entry, six website links, the custom dialog
        // entry, then a title-only entry with no click action.
        aboutPage
                .setRightToLeft(false)
                .setDarkMode(false)
                .setImage(2131231302)
                .setDescription("小软笔记是一款界面简洁、操作简单、功能丰富、特色鲜明的笔记，不单是简单的图文记录工具。\n" +
                        "小软笔记的布局及对话框的风格倾向于圆角设计，在视觉和功能方面提供了多样化的选择，在设计细节和用户体验上反复打磨和优化，在设计理念和思路上致力于谋求新突破。")
                .addItem(infoItem)
                .addWebsite("https://docs.example/doc/first", getString(2131886422))
                .addWebsite("https://survey.example/s/form", getString(2131886628))
                .addWebsite("https://docs.example/doc/second", getResources().getString(2131887470))
                .addWebsite("https://docs.example/doc/third", getResources().getString(2131887057))
                .addWebsite("https://code.example/notes-dev", "Github")
                .addWebsite("https://video.example/space/notes-dev", "bilibili")
                .addItem(dialogItem)
                .addItem(new AboutItem().setTitle("QQ交流群 123456789"));
        final View view = aboutPage.create();
        ((TextView)view.findViewById(R.id.description)).setGravity(Gravity.START);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
