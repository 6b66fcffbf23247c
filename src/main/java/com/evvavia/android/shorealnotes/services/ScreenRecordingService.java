/*
 * Records the screen into an MP4 file from a foreground service that clients bind to. A caller
 * starts the service with the projection "code" and "data" extras. onStartCommand posts the
 * notification and obtains a MediaProjection, and the caller binds through LocalBinder to reach
 * the instance. It may call configure, then startRecording, which prepares a MediaRecorder and
 * mirrors the screen onto its surface through a VirtualDisplay. stopRecording tears down the
 * recorder and display, reports the file path to the RecordingCallback and opens VideoPlayActivity
 * with it; onDestroy releases whatever is still held, including the projection.
 */
package com.evvavia.android.shorealnotes.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.ScreenRecordingActivity;
import com.evvavia.android.shorealnotes.models.ui.VideoPlayActivity;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;

import dates.DateUtils2;
import androidx.core.app.NotificationCompat;

/**
 * 使用 MediaProjection 与 MediaRecorder 录制屏幕的前台服务。
 */

public class ScreenRecordingService extends Service {

    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;
    public MediaRecorder mediaRecorder;
    public int videoWidth = 720;
    public int videoHeight = 1280;
    /**
     * Passed as the density argument when the virtual display is created.
     */
    public int densityDpi = 1;
    public int frameRate = 30;
    /**
     * The encoding bit rate is bitRateFactor times width times height, so the defaults give 2 ×
     * 720 × 1280 = 1,843,200 bits per second.
     */
    public int bitRateFactor = 2;
    public int orientation = 0;
    /**
     * In milliseconds: 1000 × 60 × 30 = 1,800,000, which is 30 minutes.
     */
    public int maxDuration = 1000 * 60 * 30;
    public String outputPath = "";
    /**
     * Set true only after mediaRecorder.start succeeds. It blocks a second startRecording and
     * makes stopRecording return false when idle.
     */
    public boolean isRecording = false;
    public VirtualDisplay virtualDisplay;

    /**
     * Optional listener set by a bound client; every use checks it for null.
     */
    public RecordingCallback callback;

    public void setCallback(RecordingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, but every one returns this same service instance.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public ScreenRecordingService getService() {
            //返回该服务自身，这样其它组件拿到服务实例后就可以直接使用服务里的公有方法
            return ScreenRecordingService.this;
        }
    }


    //通知 Builder
    public NotificationCompat.Builder notificationBuilder;
    public PendingIntent pendingIntent;
    public NotificationManager notificationManager;
    /**
     * The same id is used to create the channel and to build the notification, so the two must
     * match.
     */
    public final String channelId = "RecordChannelId";
    public final String channelName = "RecordChannelName";

    /**
     * 通知前台
     */
    public final void startForegroundNotification() {
        Intent intent = new Intent(this, ScreenRecordingActivity.class);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
        //PendingIntent在点击通知后打开 ScreenRecordingActivity
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.recording_stop_record_title))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_video_library_24dp)
                .setDefaults(1)
                .setPriority(0)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Id 111 is shared with startForeground and with the title updates in startRecording and
        // stopRecording. Those calls replace this single notification instead of adding new ones.
        notificationManager.notify(111, notificationBuilder.build());
        startForeground(111, notificationBuilder.build());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //启动前台通知
        if (intent != null) {
            startForegroundNotification();
            // A missing "code" becomes -1, while a missing "data" makes requireNonNull throw
            // NullPointerException before getMediaProjection runs.
            int resultCode = intent.getIntExtra("code", -1);
            Intent resultData = intent.getParcelableExtra("data");
            new StringBuilder().append("onStartCommand_resultCode=").append(resultCode);
            new StringBuilder().append("onStartCommand_resultData=").append(resultData);
            if (projectionManager == null) {
                projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            mediaProjection = projectionManager.getMediaProjection(resultCode, Objects.requireNonNull(resultData));
        }
        if (callback != null) {
            // Invoked on every start command, before any recorder exists; actual recording begins
            // only in startRecording.
            callback.onRecordingStarted();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /*必须在开始录制之前调用*/
    public void prepareRecorder() {
        mediaRecorder = new MediaRecorder();
        //设置音频录入源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置视频图像的录入源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        //设置录入媒体的输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // Each prepare makes a new file name, so every recording gets its own output path.
        outputPath = createOutputFile().getAbsolutePath();
        //设置视频录制的输出文件
        mediaRecorder.setOutputFile(outputPath);
        //设置视频录制的分辨率
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        //设置最大录像时间 单位：毫秒
        if (maxDuration != 9600) {
            mediaRecorder.setMaxDuration(maxDuration);
        }
        //设置视频编码方式，这里指定的是H264编码
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //设置音频编码方式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //设置视频方向
        mediaRecorder.setOrientationHint(orientation);
        //设置视频编码比特率
        mediaRecorder.setVideoEncodingBitRate(bitRateFactor * videoWidth * videoHeight);
        //设置要捕获的视频帧速率
        mediaRecorder.setVideoFrameRate(frameRate);
        try {
            // Failure is reported only by a toast; the method still returns normally to its
            // caller.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Recorder录像机准备失败", Toast.LENGTH_SHORT).show();
        }
    }

    /*创建一块虚拟区域为 MediaRecorder 提供 surface */
    public void createVirtualDisplay() {
        try {
            // AUTO_MIRROR copies the screen onto the recorder's surface at the configured size.
            // getSurface is usable only after prepare, so prepareRecorder must run first.
            virtualDisplay = mediaProjection.createVirtualDisplay("VirtualScreen",
                    videoWidth, videoHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "virtualDisplay创建异常", Toast.LENGTH_SHORT).show();
        }
    }

    public File getSilkDir() {
        // Cache subdirectory for recordings; returns null when it is missing and cannot be
        // created.
        String recordDir = this.getCacheDir() + "/silk/";
        File rPath = new File(recordDir);
        if (!rPath.exists()) {
            if (!rPath.mkdirs()) {
                return null;
            }
        }
        return rPath;
    }

    /**
     * 创建文件
     */
    public final File createOutputFile() {
        File rFile;
        File destDir = getSilkDir();
        // The name is DateUtils2.d() with dashes turned into underscores, an underscore, a random
        // number from 0 to 999, and ".mp4". If destDir is null, File(File, String) treats the name
        // as a relative path.
        rFile = new File(destDir, DateUtils2.d().replaceAll("-", "_") + '_' + new Random().nextInt(1000) + ".mp4");
        return rFile;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /*必须在开始录制之前传入参数*/
    public void configure(int videoWidth, int videoHeight, int densityDpi, int frameRate, int bitRateFactor, int orientation, int maxDuration) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.densityDpi = densityDpi;
        this.frameRate = frameRate;
        this.bitRateFactor = bitRateFactor;
        this.orientation = orientation;
        this.maxDuration = maxDuration;
    }


    /**
     * 开始录像
     * <p>
     * 该方法必须在Service的onStartCommand进行之后调用。
     */
    public boolean startRecording() {
        // No projection means onStartCommand has not run with a valid intent; an active recording
        // must be stopped first.
        if (mediaProjection == null || isRecording) {
            return false;
        }
        // While recording, the notification title shows the stop-recording text.
        notificationBuilder.setContentTitle(getString(R.string.recording_stop_record_title));
        notificationManager.notify(111,notificationBuilder.build());

        // The display needs the recorder's prepared surface, and start needs both to be ready.
        prepareRecorder();
        createVirtualDisplay();

        try {
            mediaRecorder.start();
            isRecording = true;
            Toast.makeText(this, "录屏已开始", Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "录屏开启失败", Toast.LENGTH_SHORT).show();
            isRecording = false;
        }
        return false;
    }

    public boolean stopRecording() {
        if (!isRecording) {
            return false;
        }
        // After stopping, the title switches back to the start-recording text.
        notificationBuilder.setContentTitle(getString(R.string.recording_start_record_title));
        notificationManager.notify(111,notificationBuilder.build());

        // Cleared before teardown, so even if stop throws, the service is marked idle; the catch
        // branch then stops the service.
        isRecording = false;
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            // Nulling the recorder makes onDestroy skip it. The projection stays held, so a later
            // startRecording can reuse it.
            mediaRecorder = null;
            virtualDisplay.release();

            if (callback != null) {
                callback.onRecordingFinished(outputPath);
            }

            Intent intent = new Intent(ScreenRecordingService.this, VideoPlayActivity.class);
            intent.putExtra("ginger_path", outputPath);
            // A foreground app just adds NEW_TASK. Otherwise the intent also carries the launcher
            // action and category plus REORDER_TO_FRONT, and a toast is shown.
            if (AppUtils.isAppForeground()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ToastUtils.showShort(getString(R.string.recording_start_record_title));
            }

            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("录屏结束异常");
            stopSelf();
            return false;
        }
    }



    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }

    @Override
    public void onDestroy() {
        if (mediaRecorder != null) {
            if (isRecording) {
                isRecording = false;
                try {
                    // stop can throw when nothing valid was recorded; catching it lets release and
                    // the projection cleanup below still run.
                    mediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        super.onDestroy();
    }


    /**
     * Callbacks run on the thread that calls onStartCommand or stopRecording: started on each
     * start command, finished with the absolute output path.
     */
    public interface RecordingCallback {
        void onRecordingFinished(String path);

        void onRecordingStarted();
    }


}
