/*
 * Robolectric tests that open the app's video, camera, image-to-video, sound-key, screen-recording
 * and montage screens through their real intents. They drive tabs, buttons and callbacks, then
 * check what the screens leave behind: fields, started intents, media-store inserts, repository
 * notes, toasts and files. Each test builds its activity and runs the main looper with idle or
 * idleFor, so posted work and timed delays happen at a chosen virtual time. Helpers make sample
 * PNGs, audio picks and montage sources with registered durations, and they lay out lists at a
 * fixed size so the items at given positions exist to click or touch. Two nested shadows replace a
 * GIF decoder and a native-library loader, and only the GIF test's configuration uses them.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.evvavia.android.shorealnotes.enums.CameraFilterCollection;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.SwanNote;
import com.evvavia.android.shorealnotes.models.fragment.CameraRecordFragment;
import com.evvavia.android.shorealnotes.models.fragment.VideoPlayFragment;
import com.evvavia.android.shorealnotes.models.fragment.VideoPreviewFragment;
import com.evvavia.dalnovio.R;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.data.NoteRepository;
import com.evvavia.android.shorealnotes.AppStart;

import com.evvavia.android.shorealnotes.services.ScreenRecordingService;

/** The video, audio and screen tools: what the project's own code decides around the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    /**
     * Robolectric's application, fetched again before each test; the helpers write into its
     * external files and cache directories.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.beforeTools();
    }

    /**
     * Selects the tab at index, then drains the main looper so the selection listener and anything
     * it posts run before the caller reads the tab. It returns that same tab, whose text the tests
     * read as the label the tab offers next. An index past the last tab gives null from getTabAt,
     * and select then throws.
     */
    private static TabLayout.Tab tapTab(TabLayout tabs, int index) {
        TabLayout.Tab tab = tabs.getTabAt(index);
        tab.select();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void videoAttachmentPlaysWithTheTabActions() throws Exception {
        // A 4000 ms clip made by MediaScreensTest.video; its path goes to the player both as the
        // path extra and, as a file Uri, inside the attachment list.
        File video = MediaScreensTest.video("clip.mp4", 4000);
        ArrayList<Attachment> videos = new ArrayList<>();
        videos.add(new Attachment(Uri.fromFile(video), "video/mp4"));
        // As the editor opens a video attachment.
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("video_path", video.getPath())
                .putParcelableArrayListExtra("grape_videos", videos);
        // setup carries the activity through create, start and resume; the idle that follows lets
        // the fragment commit so the "normal_mode" tag can be found.
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayFragment fragment = (VideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("normal_mode");
        TabLayout tabs = fragment.binding.tabs;
        // The indices used below are 0 for mirror, 2 for loop, 4 for mute and 7 for montage.
        assertEquals(8, tabs.getTabCount());

        // Loop, then mirror: mirroring takes over the shared mode, so the next loop tap ends looping.
        assertEquals(activity.getString(R.string.repeat), tapTab(tabs, 2).getText().toString());
        // Worked sequence of playMode: the loop tap gives 1, the mirror tap gives 3, the next loop
        // tap gives 0, and after mirror is switched off a loop tap gives 1 again.
        assertEquals(1, fragment.playMode);
        assertEquals(activity.getString(R.string.unmirror), tapTab(tabs, 0).getText().toString());
        assertEquals(3, fragment.playMode);
        assertEquals(activity.getString(R.string.loop), tapTab(tabs, 2).getText().toString());
        assertEquals(0, fragment.playMode);
        // Mirror off, then loop: looping, which was off, turns on.
        assertEquals(activity.getString(R.string.mirror), tapTab(tabs, 0).getText().toString());
        assertEquals(activity.getString(R.string.repeat), tapTab(tabs, 2).getText().toString());
        assertEquals(1, fragment.playMode);
        // The mute tab's label turns to unmute, and the player reports itself muted.
        assertEquals(activity.getString(R.string.unmute), tapTab(tabs, 4).getText().toString());
        assertTrue(fragment.binding.videoPlayer.isMute());

        tapTab(tabs, 7);
        // getNextStartedActivity takes and removes the newest started intent, so each check reads
        // a fresh one.
        Intent montage = shadowOf(activity).getNextStartedActivity();
        assertEquals(MontageVideoActivity.class.getName(), montage.getComponent().getClassName());
        // The montage gets a Uri.parse of the plain path, not a file Uri, so the assertion
        // compares against the same parse.
        assertEquals(Uri.parse(video.getPath()), montage.getParcelableExtra("videoUri"));

        // The gallery and the screen recorder open the player with the path alone.
        VideoPlayActivity plain = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra("video_path", video.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the attachment list, the normal mode still builds all eight tabs.
        assertEquals(8, ((VideoPlayFragment) plain.getSupportFragmentManager().findFragmentByTag("normal_mode"))
                .binding.tabs.getTabCount());
    }

    @Test
    public void exportedVideoIsSavedAndSharedFromItsTabs() throws Exception {
        // Passing the path as "ginger_path", the extra the montage export also uses, turns tab 1
        // into save and tab 0 into share.
        File video = MediaScreensTest.video("hourglass.mp4", 4000);
        // As the montage hands its export on.
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("ginger_path", video.getPath());
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayFragment fragment = (VideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("normal_mode");
        assertEquals(activity.getString(R.string.savevideo), fragment.binding.tabs.getTabAt(1).getText().toString());
        tapTab(fragment.binding.tabs, 1);
        // Saving shows up as a media-store insert; the newest insert statement is read, so earlier
        // inserts made during setup do not matter.
        java.util.List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(app.getContentResolver()).getInsertStatements();
        ContentValues saved = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals("hourglass.mp4", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("video/mp4", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The relative path is checked only by its prefix, so any subfolder under Movies passes.
        assertTrue(saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Movies/"));

        // Sharing offers the file through the app's provider to an app that takes videos.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        android.content.IntentFilter takesVideos = new android.content.IntentFilter(Intent.ACTION_SEND, "video/*");
        takesVideos.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, takesVideos);
        tapTab(fragment.binding.tabs, 0);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser intent does,
        // so the share is read from there.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a Uri under the app's authority, and its path keeps the original file name
        // at the end.
        assertEquals("com.evvavia.dalnovio.authority", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/hourglass.mp4"));
    }

    @Test
    public void cameraRecordsWithAFilterAndHandsBackTheClipAfterItsPreview() throws Exception {
        // As the editor's "take video" opens it, for request code 2.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup().get();
        // The idle lets the camera fragment commit under the "fragment_camera" tag.
        shadowOf(Looper.getMainLooper()).idle();
        CameraRecordFragment camera = (CameraRecordFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_camera");
        View root = camera.getView();
        // The window is on screen, so its recording clock ticks.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);

        // The filter list: a strength filter (Contrast) shows the strength bar, a plain one hides it.
        root.findViewById(R.id.btn_filters).performClick();
        // Filters are chosen by name together with the enum ordinal.
        camera.onFilterSelected("Contrast", CameraFilterCollection.CONTRAST.ordinal());
        assertEquals(View.VISIBLE, camera.filterPanel.getVisibility());
        // After the strength bar moves to 60, a current filter is set.
        camera.filterSeekBar.setProgress(60);
        assertNotNull(camera.currentFilter);
        camera.onFilterSelected("Gray", CameraFilterCollection.GRAY_SCALE.ordinal());
        assertEquals(View.GONE, camera.filterPanel.getVisibility());

        // The record click names the clip mulberries.mp4 under temp_video in the external files
        // dir, creates that folder, shows the timer and hides the filter list.
        root.findViewById(R.id.btn_record).performClick();
        String clip = app.getExternalFilesDir(null) + "/temp_video/mulberries.mp4";
        assertEquals(clip, camera.videoPath);
        assertTrue(new File(clip).getParentFile().isDirectory());
        assertEquals(View.VISIBLE, camera.timer.getVisibility());
        assertEquals(View.GONE, camera.filterView.getVisibility());

        // The camera (a stand-in here) writes the clip and reports it complete; under 5 s it is refused.
        Files.write(new File(clip).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The clip file is written at its path, and the media player shadow is told that it lasts
        // 6000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // The recorder keeps its listener in a private field named listener; reflection reads it
        // so the test can fire onRecordComplete itself.
        java.lang.reflect.Field field = camera.recorder.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        com.daasuu.gpuv.camerarecorder.CameraRecordListener listener =
                (com.daasuu.gpuv.camerarecorder.CameraRecordListener) field.get(camera.recorder);
        // Worked timing: after 2 s of recording clock the complete call opens no preview. Another
        // 4 s makes 6 s in all, and the second complete opens the preview with the clip path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        listener.onRecordComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_video_preview"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        listener.onRecordComplete();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPreviewFragment preview = (VideoPreviewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_video_preview");
        assertEquals(clip, preview.recordedPath);
        // 400 ms takes the clock past the preview's wait, after which its player is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(preview.player.isPlaying());
        // Confirm finishes the camera with RESULT_OK and the clip path under the extra key
        // "recoded_path", spelled as the screen spells it.
        preview.getView().findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(clip, shadowOf(activity).getResultIntent().getStringExtra("recoded_path"));
    }

    @Test
    public void backRightAfterARecordingLeavesItsPreviewBeforeItPlays() throws Exception {
        // There is no idle after setup and no recording; showVideoPreview is called directly on a
        // clip written under temp_video.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup().get();
        File clip = new File(app.getExternalFilesDir(null), "temp_video/quince.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // As a finished recording opens its preview; back comes within the preview's 300 ms wait.
        activity.showVideoPreview(clip.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        VideoPreviewFragment preview = (VideoPreviewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_video_preview");
        // Back is pressed before any looper time passes. The 400 ms idle then runs past the
        // preview's delayed start, and the preview is gone with its player not playing.
        preview.getView().findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_video_preview"));
        assertTrue(!preview.player.isPlaying());
    }

    /**
     * Writes a 32 by 32 single-colour PNG into the external files dir and returns it; the quality
     * value of 100 has no effect for PNG, and a repeated name overwrites the earlier file.
     */
    private File png(String name, int colour) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void imagesBecomeAMovieWithTheChosenTransitionAndItsSaveIsReported() throws Exception {
        // Two images, red then blue, are passed as file Uris; the activity keeps them as plain
        // paths in pick order.
        File first = png("first.png", android.graphics.Color.RED);
        File second = png("second.png", android.graphics.Color.BLUE);
        ArrayList<Attachment> images = new ArrayList<>();
        images.add(new Attachment(Uri.fromFile(first), "image/png"));
        images.add(new Attachment(Uri.fromFile(second), "image/png"));
        // As the image gallery's "to video" opens it.
        Intent intent = new Intent(app, ImagesToVideoActivity.class).putParcelableArrayListExtra("picture_to_video", images);
        ImagesToVideoActivity activity = Robolectric.buildActivity(ImagesToVideoActivity.class, intent).setup().get();
        assertEquals(java.util.Arrays.asList(first.getPath(), second.getPath()), activity.videoComposer.images);
        assertTrue(activity.videoComposer.isPlaying());
        // Two images give a composer duration of 5000 ms, and playback starts when the screen
        // opens.
        assertEquals(5000, activity.videoComposer.getDuration());

        // The transition button opens the list, and the idle lets it appear.
        activity.transferButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.transferView.recyclerView;
        // The list gets a fixed 2000 by 300 size and a layout pass, because findViewByPosition
        // returns only laid-out views; without this, position 2 would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        list.getLayoutManager().findViewByPosition(2).performClick();
        // Item 2 is the "Window" transition and becomes the selected index.
        assertEquals("Window", activity.videoComposer.transfer.text);
        assertEquals(2, activity.transferView.selectedIndex);

        // Saving (with storage granted) records to photo_movie/; the stand-in encoder fails, so
        // the user is told and no broken file stays.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both storage permissions are granted first. In this test pickAudioButton is what starts
        // the save, as the recorder then being present shows.
        activity.pickAudioButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.videoComposer.recorder);
        // The failure text is read through latestToast, since it sits inside a custom toast view.
        assertEquals("Saving the video failed", latestToast());
        File dir = new File(app.getExternalFilesDir(null), "photo_movie");
        assertTrue(dir.isDirectory());
        // The photo_movie folder exists but holds no file after the failure.
        assertEquals(0, dir.list().length);
    }

    private LocalMedia audioFile(String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".mp3");
        Files.write(file.toPath(), "ID3 test sound".getBytes(StandardCharsets.US_ASCII));
        LocalMedia media = new LocalMedia();
        media.setPath("file://" + file.getAbsolutePath());
        media.setFileName(name);
        media.setDuration(2500);
        media.setMimeType("audio/mpeg");
        media.setPosition(1);
        return media;
    }

    /**
     * Taps the centre of the laid-out item at position: a down event, then an up event 50 ms later
     * at the same point, both sent to the list, then a looper drain so the click handler runs. An
     * item that is not laid out gives null and the coordinate reads throw.
     */
    private static void tap(RecyclerView grid, int position) {
        View key = grid.getLayoutManager().findViewByPosition(position);
        float x = key.getLeft() + key.getWidth() / 2f;
        float y = key.getTop() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** utilcode shows its toasts as a system toast with a view of its own. */
    private static String latestToast() {
        // Returns null when no toast was shown; otherwise it returns the first non-empty text
        // found in the toast's view.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : textIn(toast.getView());
    }

    /**
     * Depth-first search: a TextView with text is returned at once, and a view group is searched
     * child by child in order, with the first hit winning. Empty text views and other views give
     * null.
     */
    private static String textIn(View view) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            return ((android.widget.TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = textIn(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void importedSoundIsKeptForItsKeyAndPlayedByATap() throws Exception {
        // A 1400 by 900 layout puts key 4 on screen for tap; the grid holds 21 keys.
        PlayMusicActivity activity = Robolectric.buildActivity(PlayMusicActivity.class).setup().get();
        RecyclerView grid = activity.binding.itemList;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1400, 900);
        assertEquals(21, grid.getAdapter().getItemCount());

        // A key without a sound offers the import dialog instead of playing.
        tap(grid, 4);
        // Tapping key 4 while it has no sound shows a dialog and creates no player.
        assertNotNull(activity.dialog);
        assertNull(activity.mediaPlayer);

        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(audioFile("bell"));
        // With key 4 given, the file is copied under the name bell.mp3 into swan_audio in the
        // external files dir, and note 4 gets that path and the name bell. Worked duration: the
        // 2500 ms pick is stored as 3.
        activity.saveAudioFiles(picked, 4);
        SwanNote note = NoteRepository.getInstance().getSwanNote(4);
        String kept = app.getExternalFilesDir(null) + "/swan_audio/bell.mp3";
        assertEquals(kept, note.getUri());
        assertEquals("bell", note.getName());
        assertEquals(3, note.getDuration());
        assertTrue(new File(kept).exists());

        // 3000 ms is registered for the kept path so the media player shadow can prepare it; audio
        // recording is granted and the screen's allow_record_permission preference is set before
        // the second tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept), new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.preferences.edit().putBoolean("allow_record_permission", true).apply();
        tap(grid, 4);
        assertNotNull(activity.mediaPlayer);
        // The player's data source is the kept copy, not the original in the cache dir.
        assertEquals(DataSource.toDataSource(kept), shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void soundsNamedAfterAKeyGoToThatKeyOthersToTheirPickPosition() throws Exception {
        PlayMusicActivity activity = Robolectric.buildActivity(PlayMusicActivity.class).setup().get();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(audioFile("FNN07"));
        picked.add(audioFile("drum"));
        picked.get(1).setPosition(3);
        // The key argument is -1. FNN07 is stored at key 7, and drum, whose pick position was
        // changed to 3, is stored at key 2.
        activity.saveAudioFiles(picked, -1);
        assertEquals("FNN07", NoteRepository.getInstance().getSwanNote(7).getName());
        assertEquals("drum", NoteRepository.getInstance().getSwanNote(2).getName());
    }

    @Test
    public void screenRecordingKeepsItsSettingsInTheBoundServiceAndCountsDown() {
        // The default preferences file gets the recorder settings: 24 fps, bit-rate factor 4, 90
        // degrees, 720 by 1280, a 3 s countdown and a 5 minute (300000 ms) auto-stop.
        SharedPreferences prefs = app.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        prefs.edit().putInt("video_fps", 24).putInt("video_bitRate", 4).putInt("rotate_degree", 90)
                .putInt("record_width", 720).putInt("record_height", 1280).putInt("countdown_seconds", 3)
                .putBoolean("allow_auto_stop", true).putInt("auto_stop_record_duration", 5 * 60 * 1000).apply();
        // Setting the install time to now puts the app inside its first year.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        // The service is created directly and its binder is registered for its component, so the
        // activity's bindService receives this instance.
        ScreenRecordingService service = Robolectric.buildService(ScreenRecordingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScreenRecordingService.class), service.onBind(null));
        // Video, audio and notification permissions are granted so the permission step of the
        // chain goes through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        ScreenRecordingActivity activity = Robolectric.buildActivity(ScreenRecordingActivity.class).setup().get();

        // In the first year, without membership, the record button does not start the chain.
        activity.binding.stopIcon.performClick();
        // After the stopIcon click, state stays 0 and no service is bound.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.state);
        assertNull(activity.service);

        // After a verified purchase: permissions, then the bound service, then the capture request.
        activity.toggleRecording();
        // Calling toggleRecording directly binds the given service, moves state to 2 and starts a
        // capture request for a result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service, activity.service);
        assertEquals(2, activity.state);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);

        // Settings go to the service; the shorter auto-stop replaces the 30 min limit.
        // (Robolectric's sendBroadcast needs guava's failureaccess, absent here: deliver it directly.)
        activity.timeReceiver.onReceive(activity, new Intent("record_time"));
        // Delivering "record_time" to timeReceiver copies the settings into the service;
        // maxDuration takes the 300000 ms auto-stop value.
        assertEquals(720, service.videoWidth);
        assertEquals(1280, service.videoHeight);
        assertEquals(24, service.frameRate);
        assertEquals(4, service.bitRateFactor);
        assertEquals(90, service.orientation);
        assertEquals(5 * 60 * 1000, service.maxDuration);

        // Capture granted: the service is started with the grant, and its start runs the countdown.
        Intent grant = new Intent("grant");
        // The capture result comes back with RESULT_OK and a grant intent. State becomes 3, and
        // the newest started service intent names the recording service and carries the code.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, grant);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.state);
        java.util.List<Intent> services = shadowOf(app).getAllStartedServices();
        Intent started = services.get(services.size() - 1);
        assertEquals(ScreenRecordingService.class.getName(), started.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, started.getIntExtra("code", 0));
        // onStartCommand is called by hand on the bound instance; the countdown then shows 3, and
        // 2 one second later.
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", activity.binding.infoText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", activity.binding.infoText.getText().toString());
        // Without a real screen projection the stand-in cannot record: the screen does not claim it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 more seconds the info layout is hidden, the service is not recording and the
        // time text is not the recording tip.
        assertEquals(View.GONE, activity.binding.infoLayout.getVisibility());
        assertTrue(!service.isRecording());
        assertTrue(!activity.getString(com.evvavia.dalnovio.R.string.recording_info_tip)
                .equals(activity.binding.timeText.getText().toString()));
    }

    /**
     * Opens the montage on a small file in the cache dir whose duration, given in ms as a string,
     * is registered with the metadata retriever shadow; the Uri is parsed from the plain path.
     * AppStart.settle and an idle run before returning.
     */
    private MontageVideoActivity openMontage(String name, String durationMs) throws Exception {
        File video = new File(app.getCacheDir(), name);
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        // As the video player's "montage" tab opens it.
        Intent intent = new Intent(app, MontageVideoActivity.class).putExtra("videoUri", Uri.parse(video.getPath()));
        MontageVideoActivity activity = Robolectric.buildActivity(MontageVideoActivity.class, intent).setup().get();
        AppStart.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void montageSelectsTheWholeShortVideoAndAtMost200SecondsOfALongOne() throws Exception {
        // Worked numbers: 12500 ms selects 0 to 13000 and the label shows 13.0, while 250400 ms is
        // capped at 0 to 200000, which the label shows as 3 and 20.
        MontageVideoActivity shortCut = openMontage("short.mp4", "12500");
        assertEquals(0, shortCut.leftProgress);
        assertEquals(13000, shortCut.rightProgress);
        assertEquals("已截取13.0秒", shortCut.binding.hintLabel.getText().toString());

        MontageVideoActivity longCut = openMontage("long.mp4", "250400");
        assertEquals(0, longCut.leftProgress);
        assertEquals(200000, longCut.rightProgress);
        assertEquals("已截取3分20秒", longCut.binding.hintLabel.getText().toString());

        // Play shows the cursor sweeping the selection.
        shortCut.binding.closeButton.performClick();
        // closeButton starts play here: prevButton shows and the cursor animator runs for 13000
        // ms, the length of the selection.
        assertEquals(View.VISIBLE, shortCut.binding.prevButton.getVisibility());
        assertTrue(shortCut.cursorAnimator.isRunning());
        assertEquals(13000, shortCut.cursorAnimator.getDuration());
    }

    /**
     * What the GIF library's native decoder (a device library, not loadable on the JVM) would do:
     * the JDK's GIF reader opens the file and counts its frames.
     */
    @org.robolectric.annotation.Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class GifDecoderShadow {
        /**
         * Frames from the last openFile, shared by every call. The size getters read frame 0, so
         * they need a successful open with at least one frame first.
         */
        static final java.util.List<java.awt.image.BufferedImage> FRAMES = new java.util.ArrayList<>();

        /**
         * Opens the GIF with the JDK's first GIF reader, clears the frame list and reads every
         * frame into it. It returns 1 as the handle, which the other methods ignore.
         */
        @org.robolectric.annotation.Implementation
        protected static long openFile(String path) throws java.io.IOException {
            javax.imageio.ImageReader reader = javax.imageio.ImageIO.getImageReadersByFormatName("gif").next();
            try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(new File(path))) {
                reader.setInput(in);
                FRAMES.clear();
                for (int i = 0; i < reader.getNumImages(true); i++) {
                    FRAMES.add(reader.read(i));
                }
            }
            return 1;
        }

        @org.robolectric.annotation.Implementation
        protected static int getWidth(long handle) {
            return FRAMES.get(0).getWidth();
        }

        @org.robolectric.annotation.Implementation
        protected static int getHeight(long handle) {
            return FRAMES.get(0).getHeight();
        }

        @org.robolectric.annotation.Implementation
        protected static int getNumberOfFrames(long handle) {
            return FRAMES.size();
        }
    }

    /** The library's loader finding the native library installed, as on a device. */
    @org.robolectric.annotation.Implements(className = "com.getkeepsafe.relinker.ReLinker", isInAndroidSdk = false)
    public static class NativeLibraryShadow {
        /**
         * Does nothing, so no native library is loaded.
         */
        @org.robolectric.annotation.Implementation
        protected static void loadLibrary(Context context, String library) {
        }
    }

    /**
     * instrumentedPackages lets the two shadows apply to these non-SDK classes.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = {GifDecoderShadow.class, NativeLibraryShadow.class},
            instrumentedPackages = {"pl.droidsonroids.gif", "com.getkeepsafe.relinker"})
    public void aMontageCutTurnedIntoAGifIsPreviewedAsAnAnimation() throws Exception {
        MontageVideoActivity activity = openMontage("gif.mp4", "2000");
        String path = new File(app.getCacheDir(), "gif.mp4").getPath();
        // Three 8 by 6 frames at 0, 1 and 2 s, given in microseconds, for the 2000 ms video; the
        // middle frame has a different colour.
        for (int second = 0; second <= 2; second++) {
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888);
            frame.eraseColor(second == 1 ? 0xFF336699 : 0xFFCC6633);
            ShadowMediaMetadataRetriever.addFrame(path, second * 1_000_000L, frame);
        }
        // startConvertTask(1) converts off the main thread, so the loop sleeps 100 ms and drains
        // the looper up to 50 times (about 5 s) until the latest dialog contains gif_preview.
        activity.videoClipFragment.startConvertTask(1);
        android.app.Dialog preview = null;
        for (int i = 0; i < 50 && preview == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            preview = latest != null && latest.findViewById(R.id.gif_preview) != null ? latest : null;
        }
        assertNotNull(preview);
        pl.droidsonroids.gif.GifImageView gif = preview.findViewById(R.id.gif_preview);
        assertTrue(String.valueOf(gif.getDrawable()), gif.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
        // Three frames come out, one for each registered time.
        assertEquals(3, ((pl.droidsonroids.gif.GifDrawable) gif.getDrawable()).getNumberOfFrames());
    }

    @Test
    public void montageExportHandsTheCutToThePlayer() throws Exception {
        File video = new File(app.getCacheDir(), "cut.mp4");
        // One 320 by 240 AVC track with four bytes of sample data is registered with the extractor
        // shadow for the file's data source, so the export has a track to copy.
        android.media.MediaFormat format = android.media.MediaFormat.createVideoFormat("video/avc", 320, 240);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(
                DataSource.toDataSource(app, Uri.parse(video.getPath()), null), format, new byte[]{1, 2, 3, 4});
        MontageVideoActivity activity = openMontage("cut.mp4", "12000");
        // imageLeft starts the export; the loop polls up to 50 times, 100 ms apart, until some
        // activity is started.
        activity.binding.imageLeft.performClick();
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the output under ginger_path, the extra the save test above opens
        // with. The file is hourglass.mp4 in a silk folder, and it exists.
        String out = play.getStringExtra("ginger_path");
        assertTrue(out, out.endsWith("silk/hourglass.mp4"));
        assertTrue(new File(out).exists());
    }
}
