/*
 * Application subclass that sets up process-wide state once at startup. onCreate stores the
 * application context and the private preferences file in static fields, and writes a default
 * theme palette when ThemeStore asks for one. It then installs the crash screen configuration,
 * initialises the remote service, records the screen size in pixels and schedules notifications.
 * The static getters hand the context and preferences to other classes, and both are null until
 * onCreate has run.
 */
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

import cat.ereza.customactivityoncrash.config.CaocConfig;

import app.theme.ThemeStore;

public class DalnovioNotes extends Application{

    public static Context appContext;
    public static SharedPreferences preferences;
    public DalnovioNotes instance;
    public boolean initDone = false;

    public int startupMode = 1;

    /**
     * Pixel size of the display, captured once in onCreate; onConfigurationChanged does not
     * refresh it, so a rotation leaves the old values.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Opens the same preferences file that onCreate keeps in preferences, so it works only after
     * onCreate has set appContext.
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
        // Reapplies the saved language on every configuration change. It reads the static
        // preferences field, so it depends on onCreate having run first; a missing key passes the
        // empty default along.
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

        // The palette below is written only when updateConfiguredVersion(this, 1) returns false,
        // so a configuration already in place is left alone.
        if (!ThemeStore.updateConfiguredVersion(this, 1)) {
            ThemeStore.edit2(this)
                    .setPrimaryColorRes(R.color.black_212121)
                    .setTextColorPrimary(getResources().getColor(R.color.white_fafafa, null))
                    .setTextColorSecondary(getResources().getColor(R.color.white_fafafa, null))
                    .setAccentColorRes(R.color.yellow_ffcc99)
                    .apply();
        }

        // 初始化崩溃异常应用处理
        initDone = false;
        configureCrashHandler();
        RemoteService.init(this);
        RemoteService.setBaseUrl("http://notes.example");

        // Read from the application context's resources, so the sizes are in raw pixels for the
        // orientation at startup.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Notification scheduler
        NotificationScheduler notificationScheduler = new NotificationScheduler(this);
        notificationScheduler.schedule();
    }

    /**
     * Routes uncaught crashes to ErrorOccurActivity, which shows error details and a restart
     * button that returns to MainActivity. Two crashes less than 3000 ms apart fall under the
     * library's crash-loop guard and do not open the screen again.
     */
    public final void configureCrashHandler() {
            // 崩溃处理配置：错误界面图标、重启界面与错误界面
            CaocConfig.Builder.create()
            .backgroundMode(0)
            .enabled(true)
            .showErrorDetails(true)
            .showRestartButton(true)
            .logErrorOnRestart(true)
            .trackActivities(true)
            .minTimeBetweenCrashesMs(3000)
            .errorDrawable(R.drawable.error_icon)
            .restartActivity(MainActivity.class)
            .errorActivity(ErrorOccurActivity.class)
            .apply();
    }

}
