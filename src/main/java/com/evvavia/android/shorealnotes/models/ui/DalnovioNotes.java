package com.evvavia.android.shorealnotes.models.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import app.backup2.LocaleUtils;
import app.remote.RemoteService;

import com.evvavia.android.shorealnotes.utils.notifications.NotificationScheduler;
import com.evvavia.dalnovio.R;

import k2.a_2;

import app.theme.b_2;

/**
 * Application class. It keeps the app context and preferences in statics for code without a
 * Context, records the screen size, configures crash handling and the remote service, and
 * schedules notifications.
 */
public class DalnovioNotes extends Application{

    /**
     * Null until onCreate has run.
     */
    public static Context appContext;
    public static SharedPreferences preferences;
    public DalnovioNotes instance;
    public boolean initDone = false;

    public int startupMode = 1;

    public static int screenWidth;
    public static int screenHeight;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads the same file as the preferences field; it needs appContext, so it only works after
     * onCreate.
     */
    public static SharedPreferences getAppPreferences(){
        return getAppContext().getSharedPreferences("com.evvavia.dalnovio_preferences",
                Context.MODE_PRIVATE);
    }

    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the language saved under "settings_language" after every configuration change;
        // an empty string is passed when none is saved.
        LocaleUtils.setAppLanguage(this, preferences.getString("settings_language", ""));
    }


    @Override
    public void onCreate() {

        super.onCreate();

        //获取appContext
        appContext = getApplicationContext();
        //获取应用实例
        instance = this;
        //获取应用偏好设置
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);

        if (!b_2.h(this, 1)) {
            b_2.f(this)
                    .m(R.color.black_212121)
                    .o(getResources().getColor(R.color.white_fafafa, null))
                    .q(getResources().getColor(R.color.white_fafafa, null))
                    .c(R.color.yellow_ffcc99)
                    .e();
        }

        // 初始化崩溃异常应用处理
        initDone = false;
        configureCrashHandler();
        RemoteService.init(this);
        RemoteService.setBaseUrl("http://notes.example");

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Measured once at startup in the orientation of that moment; configuration changes do not
        // update these values.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Notification scheduler
        NotificationScheduler notificationScheduler = new NotificationScheduler(this);
        notificationScheduler.schedule();
    }

    public final void configureCrashHandler() {
            // 崩溃处理配置：错误界面图标、重启界面与错误界面
            a_2.a_3.c()
            .b(0)
            .d(true)
            .j(true)
            .k(true)
            .g(true)
            .l(true)
            .h(3000)
            .f(R.drawable.error_icon)
            .i(MainActivity.class)
            .e(ErrorOccurActivity.class)
            .a();
    }

}
