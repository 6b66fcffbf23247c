/*
 * Runs a screen-recording screen in which the record button or a tap on the floating window moves
 * through a start chain: permissions, binding ScreenRecordingService, screen-capture consent, then
 * a countdown before the service is asked to record. Recording settings live in fields, are
 * reloaded from SharedPreferences in onResume, and are edited in a bottom dialog that saves each
 * choice. After most edits a "record_time" broadcast reaches this activity's own receiver, which
 * passes the current fields to the service through configure. A Chronometer tick compares elapsed
 * time with the time limits and stops recording once a limit is passed.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import app.binding.PlayerControlsBinding2;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.snackbar.Snackbar;
import com.hjq.window.EasyWindow;
import com.hjq.window.draggable.BaseDraggable;
import com.hjq.window.draggable.SpringBackDraggable;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.shehuan.nicedialog.ViewConvertListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.services.ScreenRecordingService;

import app.toast.MessageToast;

import app.util.AppInfoHelper;
import app.util.MembershipHelper;
import app.util.SnackbarHelper;

import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Implements the purchase callback so that a verified membership check can continue straight into
 * toggleRecording.
 */
public class ScreenRecordingActivity extends AppCompatActivity implements MembershipHelper.PurchaseCallback {
    public static final String TAG = "ScreenRecordingActivity";
    public PlayerControlsBinding2 binding;
    public ScreenRecordingActivity hostActivity;
    public Intent recordTimeIntent;
    public SharedPreferences prefs;
    public Snackbar snackbar;
    public EasyWindow floatWindow;
    public ScreenRecordingService service;
    public androidx.activity.result.ActivityResultLauncher<Intent> projectionLauncher;
    public Chronometer floatChronometer;

    /**
     * Step of the start chain that startCountDown reads: 0 asks for permissions, 1 binds the
     * service, 2 asks for screen capture, and any higher value runs the countdown.
     * onServiceConnected sets 2 or 3 and onProjectionResult sets 3; a new instance starts at 0.
     */
    public int state = 0;
    /**
     * True while the user wants a recording to begin; read when the service connects and when the
     * service-driven countdown ends, and cleared by a stop or a refused capture.
     */
    public boolean startRequested = false;
    /**
     * Capture size in pixels given to configure; onResume replaces both defaults with saved values
     * or the screen size.
     */
    public int recordWidth = 1080;
    public int recordHeight = 1920;
    /**
     * Frame rate and bit rate come from the settings seek bars' tick text; the dialog maps frame
     * rates 25, 30, 50 and 60 and bit rates 2, 4, 6, 8 and 12.
     */
    public int videoFps = 30;
    public int videoBitRate = 8;
    public int rotateDegree = 0;
    /**
     * A value of 0 builds a zero-length timer, so recording starts with no countdown.
     */
    public int countdownSeconds = 5;
    /**
     * Hard limit in milliseconds; 30*60*1000 is 1,800,000, which is 30 minutes.
     */
    public int maxDuration = 30*60*1000;
    /**
     * Shorter optional limit in milliseconds, applied only while autoStopEnabled is true; the
     * default is one minute.
     */
    public int autoStopDuration = 60*1000;
    /**
     * Milliseconds since the on-screen chronometer's base, refreshed on every chronometer tick.
     */
    public long elapsedTime = 0;
    public boolean hoverEnabled = false;
    public boolean autoStopEnabled = false;
    /**
     * Holds at most one countdown: both countdown builders skip their work while this is non-null,
     * and cancelCountDownTimer clears it so that the next start can build a new one.
     */
    public CountDownTimer countDownTimer;

    /**
     * Binding is what gives this activity its service reference; the callback installed here lets
     * the service trigger the countdown and report when a recording ends.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only because the service is bound in the same process and returns its
            // LocalBinder.
            ScreenRecordingService.LocalBinder serviceBinder = (ScreenRecordingService.LocalBinder) binder;
            service = serviceBinder.getService();
            service.setCallback(new ScreenRecordingService.RecordingCallback() {

                @Override
                public void onRecordingStarted() {
                    // Skips the start if a countdown is already pending, so repeated start reports
                    // cannot stack timers.
                    if (countDownTimer == null){
                        // The extra 500 ms lets the first tick land just above a whole second. For
                        // 5 seconds the timer runs 5500 ms, and ticks at about 5500, 4500, … 1500
                        // ms show 5 down to 1.
                        countDownTimer = new CountDownTimer((countdownSeconds == 0 ? 0 : countdownSeconds * 1000 + 500),
                                (countdownSeconds == 0 ? 0 : 1000)) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                showCountdownTick(millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                                // Hides the countdown overlay before recording begins, so it is
                                // not left on screen.
                                binding.infoLayout.setVisibility(View.GONE);
                                binding.infoText.setText("");
                                // Starts only if the user has not cancelled in the meantime. If
                                // startRecording returns false, the button and both timers stay in
                                // their idle look.
                                if (startRequested){
                                    if (service.startRecording()){
                                        binding.stopIcon.setImageDrawable(ContextCompat.getDrawable(ScreenRecordingActivity.this, R.drawable.stop_circle_sharp));
                                        binding.timeText.setText(getString(R.string.recording_info_tip));
                                        // Resets the base to now so that the chronometer counts
                                        // from zero and onChronometerTick measures time from the
                                        // real start.
                                        binding.timer.setBase(SystemClock.elapsedRealtime());
                                        binding.timer.start();
                                        if (floatChronometer != null){
                                            floatChronometer.setBase(SystemClock.elapsedRealtime());
                                            floatChronometer.start();
                                        }

                                    }
                                }
                            }
                        }.start();
                    }
                }

                @Override
                public void onRecordingFinished(String outputPath) {
                    // Restores the idle prompt and drops any pending countdown, so a countdown
                    // cannot start a new recording after the service has finished one.
                    binding.timeText.setText(getString(R.string.start_is_recording_info));
                    cancelCountDownTimer();
                }
            });

            // On reconnecting to a service that is already recording, the chain jumps to state 3,
            // so that the next press stops the recording instead of asking for capture again.
            if (service.isRecording()){
                state = 3;
                binding.timeText.setText("正在录屏");
            }else {
                state = 2;
                // A press made before the connection existed continues here to the capture
                // request.
                if (startRequested){
                    requestScreenCapture();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Toast.makeText(ScreenRecordingActivity.this, "录屏服务未连接成功", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Pushes the current settings into the service each time a "record_time" broadcast arrives;
     * the settings handlers below send one after they save a change.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                if (service != null){
                    // The density is read fresh from the display on each broadcast and passed to
                    // configure with the capture size.
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Passes the shorter of the two limits. With auto-stop on at 5 minutes
                    // (300,000 ms) and a max of 30 minutes (1,800,000 ms), configure gets 300,000.
                    // If auto-stop is 60 minutes against a 30-minute max, it gets the max.
                    if (autoStopEnabled && autoStopDuration < maxDuration){
                        service.configure(recordWidth, recordHeight, metrics.densityDpi, videoFps, videoBitRate, rotateDegree,autoStopDuration);
                    }else {
                        service.configure(recordWidth, recordHeight, metrics.densityDpi, videoFps, videoBitRate, rotateDegree,maxDuration);
                    }
                }else {
                    // A broadcast that arrives before the service is bound only logs; the settings
                    // stay in the fields until the next broadcast after binding.
                    System.out.println(TAG+"_onActivityResult_exception");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PlayerControlsBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        hostActivity = this;
        // The launcher has to be registered here, before the activity is started;
        // onProjectionResult receives the capture consent.
        projectionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onProjectionResult);
        // Every setting and permission flag in this class is read from and written to this one
        // preferences file.
        prefs = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.translucent_black_bg));
        // A single reusable intent; sendBroadcast(recordTimeIntent) is how settings changes reach
        // timeReceiver.
        recordTimeIntent = new Intent();
        recordTimeIntent.setAction("record_time");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("record_time");
        // From API 33 a receiver for app broadcasts must say it is not exported (required from 34).
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(timeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(timeReceiver,intentFilter);

        // The floating window is restored at launch if it was switched on in an earlier session.
        hoverEnabled = prefs.getBoolean("allow_hover",false);
        autoStopEnabled = prefs.getBoolean("allow_auto_stop",false);
        if (hoverEnabled){
            createFloatWindow(getApplication());
        }

        binding.infoIcon.setOnClickListener(this::onSettingsClick);
        binding.iconOne.setOnClickListener(this::onBackClick);
        binding.stopIcon.setOnClickListener(this::onRecordClick);
        binding.timer.setOnChronometerTickListener(this::onChronometerTick);

    }

    private void onSettingsClick(View v) {
        showSettingsDialog();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onRecordClick(View v) {
        // During the first 365 days after install, and until "support_screen_recording" is set, a
        // press goes through the membership check, which calls back into onPurchaseVerified.
        // Otherwise it toggles directly.
        if (AppInfoHelper.getAppInstallDays(this) <= 365 && !prefs.getBoolean("support_screen_recording",false)){
            MembershipHelper.checkHuaweiAccount(this,this,0);
        }else {
            toggleRecording();
        }
    }

    private void onChronometerTick(Chronometer chronometer) {
        // Example: with a base 90,500 ms in the past, elapsedTime is 90,500, which passes a
        // one-minute auto-stop limit of 60,000 when auto-stop is on.
        elapsedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        if (service != null && service.isRecording()){
            // The auto-stop limit counts only when enabled, and the hard maxDuration limit always
            // counts; either one ends the recording through stopRecording.
            if ((autoStopEnabled && elapsedTime > autoStopDuration) || elapsedTime > maxDuration){
                stopRecording();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every setting on each resume, so changes saved elsewhere or in the dialog apply
        // to the next configure. Size defaults to the screen size when nothing has been saved.
        recordWidth = prefs.getInt("record_width",ScreenUtils.getScreenWidth());
        recordHeight = prefs.getInt("record_height",ScreenUtils.getScreenHeight());
        countdownSeconds = prefs.getInt("countdown_seconds",5);
        maxDuration = prefs.getInt("kiwi_max_duration",30*60*1000);
        autoStopDuration = prefs.getInt("auto_stop_record_duration",60*1000);
        rotateDegree = prefs.getInt("rotate_degree",0);
        videoFps = prefs.getInt("video_fps",30);
        videoBitRate = prefs.getInt("video_bitRate",8);
        hoverEnabled = prefs.getBoolean("allow_hover",false);
        autoStopEnabled = prefs.getBoolean("allow_auto_stop",false);

    }

    @Override
    public void onPurchaseVerified(int responseCode,InAppPurchaseData purchaseData) {
        toggleRecording();
    }

    /**
     * Wires one settings seek bar: type 1 is frame rate, 2 is bit rate and 3 is the auto-stop
     * duration. Any other type leaves the bar without effect.
     */
    public final void setupSeekBar(IndicatorSeekBar seekBar, int type) {
        seekBar.setOnSeekChangeListener(new com.warkiz.widget.OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekParams) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The field is already updated by onSeeking; releasing the bar only saves it and
                // then broadcasts, so that the service is reconfigured once per drag.
                if (type == 1){
                    prefs.edit().putInt("video_fps",videoFps).apply();
                }else if (type == 2){
                    prefs.edit().putInt("video_bitRate",videoBitRate).apply();
                }else if (type == 3){
                    prefs.edit().putInt("auto_stop_record_duration",autoStopDuration).apply();
                }
                sendBroadcast(recordTimeIntent);
            }

            @Override
            public void onSeeking(com.warkiz.widget.SeekParams progressEvent) {
                // Each bar's tick text has to hold a whole number, since it is parsed straight
                // into the matching field.
                if (type == 1){
                    videoFps = Integer.parseInt(progressEvent.tickText);
                }else if (type == 2){
                    videoBitRate = Integer.parseInt(progressEvent.tickText);
                }else if (type == 3){
                    // Tick text is in minutes. A tick "5" becomes 5 * 60 * 1000 = 300,000 ms.
                    autoStopDuration = Integer.parseInt(progressEvent.tickText) * 60 * 1000;
                }
            }
        });
    }

    /**
     * Advances the start chain one step per call according to state. Only state 3 or above
     * actually counts down and starts the service recording; the earlier steps continue through
     * callbacks.
     */
    public final void startCountDown() {
        switch (state) {
            case 0:
                // A granted permission request leads on to bindRecordingService, whose connection
                // then moves the chain on to capture.
                requestRecordPermissions();
                break;
            case 1:
                bindRecordingService();
                break;
            case 2:
                requestScreenCapture();
                break;
            default:
                // This countdown is local, unlike the one in the service callback, and it is
                // skipped while another timer is pending.
                if (countDownTimer == null){
                    countDownTimer = new CountDownTimer((countdownSeconds == 0 ? 0 : countdownSeconds * 1000 + 500),
                            (countdownSeconds == 0 ? 0 : 1000)) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The chronometers are reset on every tick, so they read zero at the
                            // moment recording starts.
                            binding.timer.setBase(SystemClock.elapsedRealtime());
                            if (floatChronometer != null){
                                floatChronometer.setBase(SystemClock.elapsedRealtime());
                            }
                            showCountdownTick(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            binding.infoLayout.setVisibility(View.GONE);
                            binding.infoText.setText("");
                            // Checks for null because the service may have disconnected during the
                            // countdown; on failure nothing changes on screen.
                            if (service != null && service.startRecording()) {
                                binding.timeText.setText(getString(R.string.recording_info_tip));
                                binding.stopIcon.setImageDrawable(ContextCompat.getDrawable(ScreenRecordingActivity.this, R.drawable.stop_circle_sharp));
                                binding.timer.setBase(SystemClock.elapsedRealtime());
                                binding.timer.start();
                                if (floatChronometer != null){
                                    floatChronometer.setBase(SystemClock.elapsedRealtime());
                                    floatChronometer.start();
                                }
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * Cancels and clears together, so the null checks in both countdown builders allow a fresh
     * countdown next time.
     */
    public final void cancelCountDownTimer() {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Asks for the overlay permission when the hover switch changes; isAllowed is the new switch
     * state and decides in onFloatPermissionResult whether the window is shown or removed.
     */
    public final void requestFloatWindowPermission(boolean isAllowed) {
        // The explanation snackbar appears only until the permission has once been recorded as
        // granted.
        if (!prefs.getBoolean("allow_float_window_permission",false)){
            snackbar = SnackbarHelper.makeSnackbar("悬浮窗权限说明：用于录制屏幕时悬浮于其他应用上层",findViewById(android.R.id.content));
            SnackbarHelper.showSnackbar(snackbar);
        }
        com.permissionx.guolindev.PermissionX.init(this)
                .permissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(this::showFloatPermissionRationale)
                .onForwardToSettings(this::onFloatPermissionDenied)
                .request((allGranted, grantedList, deniedList) -> onFloatPermissionResult(isAllowed, allGranted, grantedList, deniedList));

    }

    private void showFloatPermissionRationale(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean never) {
        scope.showRequestReasonDialog(deniedList, getString(R.string.app_permission_hint), getString(R.string.app_agree), getString(R.string.app_cancel));
    }

    private void onFloatPermissionDenied(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList, getString(R.string.app_float_permission_denied), getString(R.string.app_agree), getString(R.string.app_cancel));
    }

    private void onFloatPermissionResult(boolean isAllowed, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        // On grant, the permission flag is stored and the hover preference follows the switch. On
        // refusal, only a toast is shown and the hover preference is left as it was.
        if (allGranted) {
            SnackbarHelper.dismissSnackbar(snackbar);
            prefs.edit().putBoolean("allow_float_window_permission",true).apply();
            if (isAllowed){
                prefs.edit().putBoolean("allow_hover",true).apply();
                // The window is built on the UI thread because it inflates views and shows an
                // overlay.
                runOnUiThread(this::createFloatWindowWithApp);
            }else {
                prefs.edit().putBoolean("allow_hover",false).apply();
                // Turning hover off removes every EasyWindow, not just this activity's one.
                EasyWindow.recycleAll();
            }
        } else {
            SnackbarHelper.dismissSnackbar(snackbar);
            MessageToast.show(this, getResources().getString(R.string.app_need_authorize_to_use), Toast.LENGTH_SHORT, 3);
        }
    }

    private void createFloatWindowWithApp() {
        Application application = this.getApplication();
        createFloatWindow(application);
    }

    /**
     * Builds the draggable floating window that shows a second chronometer and starts or stops
     * recording when tapped; it is attached to the Application so it can stay above other apps.
     */
    public final void createFloatWindow(Application application) {
        // 创建一个正常的拖动规则对象
        BaseDraggable draggable = new SpringBackDraggable(0);
        draggable.setAllowMoveToScreenNotch(false);
        EasyWindow.recycleAll(); // 如果已经存在了该窗口，请回收之前的窗口
        floatWindow = EasyWindow.with(application);
        // The decor view is passed only for layout parameters; attachToRoot is false, and
        // setContentView attaches the view below.
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.float_window_item_view,(ViewGroup)floatWindow.getDecorView(),false);
        // Kept in a field so that the countdown and stop code keep this chronometer in step with
        // the on-screen one.
        floatChronometer = view.findViewById(R.id.float_recording_chronometer);
        // The window was just recycled, so this is normally not showing yet and gets configured
        // and shown at the bottom end, raised 200 px.
        if (!floatWindow.isShowing()){
            floatWindow.setContentView(view)
                    .setGravity(Gravity.END | Gravity.BOTTOM)
                    .setYOffset(200)
                    .setDraggable(draggable)
                    .setOnClickListener(R.id.float_recording_chronometer,this::onFloatWindowClick)
                    .show();
        }
    }

    /**
     * Repeats stopRecording's steps inline and also stops the tapped chronometer. When the service
     * is not recording, it requests a start the same way toggleRecording does.
     */
    private void onFloatWindowClick(EasyWindow window, Chronometer chronometer) {
        floatChronometer = chronometer;
        if (service != null && service.isRecording()){
            service.stopRecording();
            binding.stopIcon.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.settings_voice));
            binding.timeText.setText(getString(R.string.start_is_recording_info));
            startRequested = false;
            binding.timer.stop();
            chronometer.stop();
            cancelCountDownTimer();
        }else {
            startRequested = true;
            startCountDown();
        }
    }

    /**
     * Shows the bottom settings dialog. Every control is first set from the current fields or
     * preferences and then wired to a handler that saves the change.
     */
    public final void showSettingsDialog() {

        int height = 0;
        // Margin example: a 1080 px wide phone gets 1080/50 = 21 px, while a 2000 px wide screen,
        // or any tablet, gets 2000/10 = 200 px.
        if (ScreenUtils.getScreenWidth() <= 1400 && !DeviceUtils.isTablet()){
            height = ScreenUtils.getScreenWidth()/50;
        }else {
            height = ScreenUtils.getScreenWidth()/10;
        }

        com.shehuan.nicedialog.NiceDialog.init()
                .setLayoutId(R.layout.screen_record_setting_item_view)
                .setTheme(R.style.BottomInAndOutDialog)
                .setConvertListener(new ViewConvertListener() {
                    @SuppressLint("SuspiciousIndentation")
                    @Override
                    public void convertView(com.shehuan.nicedialog.ViewHolder holder, com.shehuan.nicedialog.BaseNiceDialog dialog) {
                        TextView confirmTV = holder.getView(R.id.dialog_confirm);
                        IndicatorSeekBar fpsSeekBar = holder.getView(R.id.recording_fps_seekBar);
                        IndicatorSeekBar bitRateSeekBar = holder.getView(R.id.recording_bitRate_seekBar);
                        AppCompatRadioButton loButton = holder.getView(R.id.lo_radio_button);
                        AppCompatRadioButton hdButton = holder.getView(R.id.hd_radio_button);
                        AppCompatRadioButton fhisButton = holder.getView(R.id.fhis_radio_button);
                        AppCompatRadioButton defaultButton = holder.getView(R.id.default_resolution_radio_button);
                        AppCompatRadioButton portraitButton = holder.getView(R.id.portrait_radio_button);
                        AppCompatRadioButton landscapeButton = holder.getView(R.id.landscape_radio_button);
                        AppCompatRadioButton anotheRadioButton = holder.getView(R.id.another_max_duration_radio_button);
                        AppCompatRadioButton autoStopRadioButton = holder.getView(R.id.auto_stop_record_radio_button);
                        AppCompatRadioButton iMoreYearRadioButton = holder.getView(R.id.i_more_than_year_app_radio_button);
                        AppCompatRadioButton myDurationRadioButton = holder.getView(R.id.my_duration_radio_button);

                        AppCompatRadioButton noneRadioButton = holder.getView(R.id.none_countdown_seconds_radio_button);
                        AppCompatRadioButton fiveRadioButton = holder.getView(R.id.five_countdown_seconds_radio_button);
                        AppCompatRadioButton tenRadioButton = holder.getView(R.id.ten_countdown_seconds_radio_button);
                        AppCompatRadioButton threeRadioButton = holder.getView(R.id.three_countdown_seconds_radio_button);

                        SwitchCompat hoverSwitchButton = holder.getView(R.id.hover_window_switch_button);
                        SwitchCompat autoStopSwitchButton = holder.getView(R.id.auto_stop_record_switch_button);
                        IndicatorSeekBar autoStopSeekBar = holder.getView(R.id.auto_stop_record_seekBar);

                        // Maps the current frame rate to a position on the bar; any unlisted value
                        // falls back to position 24.
                        if (videoFps == 25){
                            fpsSeekBar.setProgress(33f);
                        }else if (videoFps == 30){
                            fpsSeekBar.setProgress(42f);
                        }else if (videoFps == 50){
                            fpsSeekBar.setProgress(51f);
                        }else if (videoFps == 60){
                            fpsSeekBar.setProgress(60f);
                        }else {
                            fpsSeekBar.setProgress(24f);
                        }

                        // Maps the bit rate to a bar position; any unlisted value falls back to
                        // 1.0.
                        if (videoBitRate == 2){
                            bitRateSeekBar.setProgress(3.2f);
                        }else if (videoBitRate == 4){
                            bitRateSeekBar.setProgress(5.4f);
                        }else if (videoBitRate == 6){
                            bitRateSeekBar.setProgress(7.6f);
                        }else if (videoBitRate == 8){
                            bitRateSeekBar.setProgress(9.8f);
                        }else if (videoBitRate == 12){
                            bitRateSeekBar.setProgress(12.0f);
                        }else {
                            bitRateSeekBar.setProgress(1.0f);
                        }

                        // Maps the auto-stop duration from 2 up to 60 minutes onto positions 10 to
                        // 60; any other duration shows 0.
                        if (autoStopDuration == 2*60*1000){
                            autoStopSeekBar.setProgress(10.0f);
                        }else if (autoStopDuration == 5*60*1000){
                            autoStopSeekBar.setProgress(20.0f);
                        }else if (autoStopDuration == 10*60*1000){
                            autoStopSeekBar.setProgress(30.0f);
                        }else if (autoStopDuration == 15*60*1000){
                            autoStopSeekBar.setProgress(40.0f);
                        }else if (autoStopDuration == 30*60*1000){
                            autoStopSeekBar.setProgress(50.0f);
                        }else if (autoStopDuration == 2*30*60*1000){
                            autoStopSeekBar.setProgress(60.0f);
                        }else {
                            autoStopSeekBar.setProgress(0f);
                        }

                        // Listeners are attached after the initial progress is set, so these
                        // starting positions are not saved or broadcast.
                        setupSeekBar(fpsSeekBar,1);
                        setupSeekBar(bitRateSeekBar,2);
                        setupSeekBar(autoStopSeekBar,3);

                        // The array index is the stored "resolution_item" value: default 0, then
                        // 480, 720 and 1080 pixels wide.
                        AppCompatRadioButton[] resolutionButtons = new AppCompatRadioButton[]{
                                defaultButton, loButton, hdButton, fhisButton, };
                        for(int i = 0; i <4; i++) setupResolutionButton(resolutionButtons[i], i);

                        // The index is the stored "max_duration_item": 30 minutes, 60 minutes, 120
                        // minutes, then the 160-minute option that requires one year of use.
                        AppCompatRadioButton[] maxDurationButtons = new AppCompatRadioButton[]{
                                autoStopRadioButton, anotheRadioButton, iMoreYearRadioButton, myDurationRadioButton};
                        for(int i = 0; i <4; i++) setupMaxDurationButton(maxDurationButtons[i], i);

                        // The index is the stored "seconds_item", giving 0, 3, 5 and 10 seconds in
                        // order; this is not the on-screen order of the buttons.
                        AppCompatRadioButton[] countdownSecondsButtons = new AppCompatRadioButton[]{
                                noneRadioButton, threeRadioButton, fiveRadioButton, tenRadioButton};
                        for(int i=0;i<4;i++)setupCountdownButton(countdownSecondsButtons[i],i);

                        setupRotateButton(portraitButton,0);
                        setupRotateButton(landscapeButton,90);

                        // Set before the listener is attached, so showing the dialog does not
                        // start a permission request.
                        hoverSwitchButton.setChecked(hoverEnabled);
                        hoverSwitchButton.setOnCheckedChangeListener(this::toggleFloatWindow);

                        autoStopSwitchButton.setChecked(autoStopEnabled);
                        autoStopSwitchButton.setOnCheckedChangeListener(this::toggleAutoStop);

                        // Confirm only closes the dialog, because every control has already saved
                        // its own change.
                        confirmTV.setOnClickListener(v -> dialog.dismiss());

                    }

                    // The switch does not change hoverEnabled itself; the outcome of the
                    // permission request decides what is stored.
                    private void toggleFloatWindow(CompoundButton buttonView, boolean isChecked) {
                        requestFloatWindowPermission(isChecked);
                    }

                    // Saves the flag and broadcasts, so that timeReceiver chooses between the
                    // auto-stop limit and maxDuration again.
                    private void toggleAutoStop(CompoundButton buttonView, boolean isChecked) {
                        autoStopEnabled = isChecked;
                        if (isChecked){
                            prefs.edit().putBoolean("allow_auto_stop",true).apply();
                        }else {
                            prefs.edit().putBoolean("allow_auto_stop",false).apply();
                        }
                        sendBroadcast(recordTimeIntent);
                    }

                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(height)
                .setOutCancel(true)
                .show(hostActivity.getSupportFragmentManager());
    }

    /**
     * Shows one countdown step in the overlay and clears the status text while it counts.
     */
    public final void showCountdownTick(long millisUntilFinished) {
        binding.infoLayout.setVisibility(View.VISIBLE);
        binding.timeText.setText("");
        // Integer division drops the remainder: 4,520 ms left shows 4. When less than a second
        // remains, the result is 0 and the last number shown stays on screen.
        long currentTick = millisUntilFinished / 1000;
        if (currentTick != 0){
            // Even numbers get the first color, odd multiples of 3 the second, and the rest the
            // third. For example, 4 uses the first, 3 and 9 the second, and 5 the third.
            if (currentTick %2 ==0){
                binding.infoText.setTextColor(Color.parseColor("#FFDDFF80")); // 白苹果色
            }else {
                if (currentTick %3 ==0){
                    binding.infoText.setTextColor(Color.parseColor("#8EE5EE")); // 浅海蓝
                }else {
                    binding.infoText.setTextColor(Color.parseColor("#F0F8FF")); // 爱丽丝蓝
                }
            }
            binding.infoText.setText(currentTick+"");
        }
    }

    /**
     * Stops a running recording. Otherwise it marks a start as wanted and advances the chain.
     */
    public final void toggleRecording() {
        if (service != null && service.isRecording()){
            stopRecording();
        }else {
            startRequested = true;
            startCountDown();
        }
    }

    /**
     * Requires a bound service, which holds whenever isRecording() has just returned true for the
     * callers. Cancelling the timer and clearing startRequested keeps a pending countdown from
     * starting again.
     */
    public final void stopRecording() {
        service.stopRecording();
        binding.stopIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_voice));
        binding.timeText.setText(getString(R.string.start_is_recording_info));
        binding.timer.stop();
        cancelCountDownTimer();
        startRequested = false;
        if (floatChronometer != null){
            floatChronometer.stop();
        }
    }

    /**
     * Launches the system consent screen; the answer comes back to onProjectionResult through
     * projectionLauncher.
     */
    public final void requestScreenCapture() {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = manager.createScreenCaptureIntent();
        projectionLauncher.launch(intent);
    }

    /**
     * A granted capture starts the service with the result as "code" and "data"; its
     * onStartCommand then reports onRecordingStarted, which runs the countdown. The projection is
     * kept, so the chain is at state 3 from then on.
     */
    private void onProjectionResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            state = 3;
            Intent intent = new Intent(this, ScreenRecordingService.class);
            intent.putExtra("code", result.getResultCode());
            intent.putExtra("data", result.getData());
            startForegroundService(intent);
        } else {
            // A refused or cancelled capture drops the pending start; state stays where it was, so
            // the next press asks for capture again.
            startRequested = false;
        }
    }

    /**
     * Checks the button whose index matches the saved item, 0 when nothing is saved, and routes
     * changes to onMaxDurationChecked.
     */
    public final void setupMaxDurationButton(AppCompatRadioButton autoStopRadioButton, int itemNumber) {
        autoStopRadioButton.setChecked(prefs.getInt("max_duration_item",0)==itemNumber);
        autoStopRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onMaxDurationChecked(itemNumber, buttonView, isChecked));
    }

    /**
     * Runs on uncheck as well; in that case it re-saves the current maxDuration and broadcasts
     * without changing it.
     */
    private void onMaxDurationChecked(int itemNumber, CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            switch (itemNumber){
                case 0:
                    maxDuration = 30*60*1000;
                    prefs.edit().putInt("max_duration_item",0).apply();
                    break;
                case 1:
                    maxDuration = 60*60*1000;
                    prefs.edit().putInt("max_duration_item",1).apply();
                    break;
                case 2:
                    maxDuration = 2*60*60*1000;
                    prefs.edit().putInt("max_duration_item",2).apply();
                    break;
                case 3:
                    // Under 365 days of use, the 160-minute option only shows a toast; maxDuration
                    // and the saved item keep their earlier values.
                    if (AppInfoHelper.getAppInstallDays(this) < 365){
                        ToastUtils.showLong("您使用本app的时间不足一年，暂时无法设置该选项");
                    }else {
                        maxDuration = 160*60*1000;
                        prefs.edit().putInt("max_duration_item",3).apply();
                    }
                    break;
            }
        }
        // Both the milliseconds, which onResume reads, and the item index, which the dialog reads,
        // are saved; the broadcast then reconfigures the service.
        prefs.edit().putInt("kiwi_max_duration",maxDuration).apply();
        sendBroadcast(recordTimeIntent);
    }

    public final void setupRotateButton(AppCompatRadioButton rotateRadioButton, int degree) {
        rotateRadioButton.setChecked(prefs.getInt("rotate_degree",0)==degree);
        rotateRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onRotateChecked(degree, buttonView, isChecked));
    }

    /**
     * Only 0 and 90 are handled; the value is saved and broadcast whether the button was checked
     * or unchecked.
     */
    private void onRotateChecked(int degree, CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            switch (degree){
                case 0:
                    rotateDegree = 0;
                    break;
                case 90:
                    rotateDegree = 90;
                    break;
            }
        }
        prefs.edit().putInt("rotate_degree",rotateDegree).apply();
        sendBroadcast(recordTimeIntent);
    }

    public final void setupResolutionButton(AppCompatRadioButton resolutionRadioButton, int itemNumber) {
        resolutionRadioButton.setChecked(prefs.getInt("resolution_item",0)==itemNumber);
        resolutionRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onResolutionChecked(itemNumber, buttonView, isChecked));
    }

    /**
     * Sets the capture width for the chosen item and derives the height from the screen's aspect
     * ratio.
     */
    private void onResolutionChecked(int itemNumber, CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            switch (itemNumber){
                case 0:
                    recordWidth = ScreenUtils.getScreenWidth();
                    // The height is multiplied before dividing so integer math keeps precision. On
                    // a 1080×2400 screen at width 720, this gives 2400*720/1080 = 1600; item 0
                    // gives back the full screen height.
                    recordHeight = ScreenUtils.getScreenHeight() * recordWidth / ScreenUtils.getScreenWidth();
                    prefs.edit().putInt("resolution_item",0).apply();
                    break;
                case 1:
                    recordWidth = 480;
                    recordHeight = ScreenUtils.getScreenHeight() * recordWidth / ScreenUtils.getScreenWidth();
                    prefs.edit().putInt("resolution_item",1).apply();
                    break;
                case 2:
                    recordWidth = 720;
                    recordHeight = ScreenUtils.getScreenHeight() * recordWidth / ScreenUtils.getScreenWidth();
                    prefs.edit().putInt("resolution_item",2).apply();
                    break;
                case 3:
                    recordWidth = 1080;
                    recordHeight = ScreenUtils.getScreenHeight() * recordWidth / ScreenUtils.getScreenWidth();
                    prefs.edit().putInt("resolution_item",3).apply();
                    break;
            }
        }
        // Saves the size that onResume reloads, then broadcasts so that the service gets the new
        // size.
        prefs.edit().putInt("record_width",recordWidth).apply();
        prefs.edit().putInt("record_height",recordHeight).apply();
        sendBroadcast(recordTimeIntent);
    }

    public final void setupCountdownButton(AppCompatRadioButton countdownRadioButton, int itemNumber) {
        // Defaults to item 2, which is 5 seconds and matches the countdownSeconds default.
        countdownRadioButton.setChecked(prefs.getInt("seconds_item",2)==itemNumber);
        countdownRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onCountdownChecked(itemNumber, buttonView, isChecked));
    }

    private void onCountdownChecked(int itemNumber, CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            switch (itemNumber){
                case 0:
                    countdownSeconds = 0;
                    prefs.edit().putInt("seconds_item",0).apply();
                    break;
                case 1:
                    countdownSeconds = 3;
                    prefs.edit().putInt("seconds_item",1).apply();
                    break;
                case 2:
                    countdownSeconds = 5;
                    prefs.edit().putInt("seconds_item",2).apply();
                    break;
                case 3:
                    countdownSeconds = 10;
                    prefs.edit().putInt("seconds_item",3).apply();
                    break;
            }
        }
        // No broadcast is needed, because the countdown is run by this activity and is not part of
        // configure.
        prefs.edit().putInt("countdown_seconds",countdownSeconds).apply();
    }

    /**
     * Requests the runtime permissions for the media API level and shows an explanation snackbar
     * until every flag for that level has been recorded as granted.
     */
    public final void requestRecordPermissions() {
        String[] permissions;
        // API 33 and above use the media-video and notification permissions; older levels use the
        // external-storage pair.
        if (Build.VERSION.SDK_INT > 32){
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS
                    };
            if (!prefs.getBoolean("allow_video_permission",false) ||
                    !prefs.getBoolean("allow_record_permission",false) ||
                    !prefs.getBoolean("allow_post_notifications_permission",false)){
                snackbar = SnackbarHelper.makeSnackbar("存储权限说明：用于获取和存储本地视频；录音权限说明：用于录频时录制声音;通知栏权限：用于向用户及时发送录屏状态", findViewById(android.R.id.content));
                SnackbarHelper.showSnackbar(snackbar);
            }
        }else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
            if (!prefs.getBoolean("allow_storage_permission",false) || !prefs.getBoolean("allow_record_permission",false)){
                snackbar = SnackbarHelper.makeSnackbar("存储权限说明：用于获取和存储本地视频；录音权限说明：用于录频时录制声音", findViewById(android.R.id.content));
                SnackbarHelper.showSnackbar(snackbar);
            }
        }
        // The result goes to onStoragePermissionResult, which binds the service once every
        // permission is granted.
        com.permissionx.guolindev.PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(this::showStoragePermissionRationale)
                .onForwardToSettings(this::onStoragePermissionDenied)
                .request(this::onStoragePermissionResult);
    }

    private void showStoragePermissionRationale(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean never) {
        scope.showRequestReasonDialog(deniedList, getString(R.string.app_permission_hint), getString(R.string.app_agree), getString(R.string.app_cancel));

    }

    private void onStoragePermissionDenied(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList, getString(R.string.app_float_permission_denied), getString(R.string.app_agree), getString(R.string.app_cancel));
    }

    private void onStoragePermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            SnackbarHelper.dismissSnackbar(snackbar);
            // Stores the flags for this API level only, so the explanation snackbar is not shown
            // again.
            if (Build.VERSION.SDK_INT > 32){
                prefs.edit().putBoolean("allow_video_permission",true).apply();
                prefs.edit().putBoolean("allow_record_permission",true).apply();
                prefs.edit().putBoolean("allow_post_notifications_permission",true).apply();
            }else {
                prefs.edit().putBoolean("allow_storage_permission",true).apply();
                prefs.edit().putBoolean("allow_record_permission",true).apply();
            }
            // Skips state 1 and binds at once; onServiceConnected then sets the state.
            bindRecordingService();
        } else {
            SnackbarHelper.dismissSnackbar(snackbar);
            MessageToast.show(this, getResources().getString(R.string.app_need_authorize_to_use), Toast.LENGTH_SHORT, 3);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; onServiceConnected continues the chain.
     */
    public void bindRecordingService() {
        bindService(new Intent(this, ScreenRecordingService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The state reaches 2 or more only after a connection, so it only unbinds once a bind has
        // succeeded.
        if (state >= 2) {
            unbindService(serviceConnection);
        }
        if (timeReceiver != null){
            unregisterReceiver(timeReceiver);
        }
        // An idle service leaves the foreground only when no floating window is showing; while one
        // is, the service is kept in the foreground.
        if (service != null && !service.isRecording()){
            if (floatWindow == null || !floatWindow.isShowing()){
                service.stopForeground(true);
            }
        }
        // Cancels any pending countdown so that it cannot call startRecording after the activity
        // is gone.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

}
