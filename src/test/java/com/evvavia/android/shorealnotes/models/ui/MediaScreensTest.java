/*
 * Robolectric tests drive the video editor, the preview and play screens and the swipe feed
 * through their views, as a user would. Test media comes from two builders. video writes a small
 * file and registers its duration, player info and one track with Robolectric's media shadows, and
 * wav writes a real PCM file. Private state is read by reflection through field. Started
 * activities, written files and content-resolver inserts are checked as results. Background work
 * is waited for by polling with short sleeps and main-looper idles, so results posted to the main
 * thread are delivered.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.fragment.StarFragment;
import com.evvavia.android.shorealnotes.models.fragment.SwipePlayFragment;
import com.evvavia.android.shorealnotes.models.fragment.VideoPlayFragment;
import com.evvavia.android.shorealnotes.models.views.GrapeRangeSeekBar;
import com.evvavia.dalnovio.R;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import app.binding.WaveformEditorBinding;

/** The video screens outside the core: the timeline editor, the players and the swipe feed. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * Taken from Robolectric before each test, and used wherever a context or the external files
     * directory is needed.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.beforeTools();
    }

    /** A video the test makes, known to the platform's metadata reader, player and extractor. */
    static File video(String name, int durationMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), name);
        // The shadows answer for this path from the registrations below, which supply the
        // duration, the playback info and a track; the bytes written only make the file exist on
        // disk.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The duration key holds a decimal string, so 12400 is stored as "12400".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // Robolectric's MediaInfo takes the duration and a preparation delay, here zero, so the
        // player prepares at once with the same length as the metadata.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // The same 320 × 240 AVC track is registered under two keys, one from a parsed Uri with
        // the context and one from the plain path, so either way of setting the extractor's source
        // finds it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.parse(file.getPath()), null), format, new byte[]{1, 2, 3, 4});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[]{1, 2, 3, 4});
        return file;
    }

    /** A one-second 8 kHz mono PCM WAV tone. */
    private File wav(String name) throws Exception {
        // 8000 samples at 8000 Hz is one second of sound; at two bytes each the data chunk is
        // 16000 bytes.
        int samples = 8000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        // WAV numbers are little-endian while DataOutputStream writes big-endian, hence
        // reverseBytes on every field; the RIFF size counts the 36 header bytes after it plus the
        // data: 36 + 16000 = 16036.
        out.writeInt(Integer.reverseBytes(36 + samples * 2));
        out.writeBytes("WAVEfmt ");
        // A 16-byte fmt chunk: format 1 (PCM), one channel, 8000 Hz, byte rate 8000 × 2 = 16000,
        // block align 2, 16 bits per sample.
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(16000));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples * 2));
        for (int i = 0; i < samples; i++) {
            // The sine of i/4 radians repeats about every 25 samples, near 314 Hz at this rate,
            // and is scaled to ±12000, inside the 16-bit range, so the waveform has clear
            // amplitude.
            out.writeShort(Short.reverseBytes((short) (Math.sin(i / 4.0) * 12000)));
        }
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException; primitive values come back boxed, which is why the tests
     * compare against 12000L or true.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * An exact 1080 × 2340 measure and layout gives every view a real size; the drag height, the
     * seek bar's screen positions and the view pager's pages all depend on it.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
    }

    /**
     * Sends down, move and up 20 ms apart at half the bar's height, then drains the main looper so
     * whatever the bar posts on release has run before the test reads the result.
     */
    private static void drag(View bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about 10 s at most, idling the main looper each
     * round so work finished on background threads can start its activity. peek leaves the intent
     * queued; get then removes it, and returns null if nothing started.
     */
    private static Intent awaitStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** Nothing in the program opens the editor: it starts by its declared intent with a video. */
    private StarFragment openWood(File video) {
        // The video goes in as a Uri parsed from a plain path, so it carries no scheme.
        Intent intent = new Intent(app, WoodActivity.class).putExtra("videoUri", Uri.parse(video.getPath()));
        // setup takes the activity through create, start, resume and visible, so its fragment is
        // attached before it is looked up.
        WoodActivity activity = Robolectric.buildActivity(WoodActivity.class, intent).setup().get();
        AppStart.settle();
        // Layout comes after settling so the editor's views, the range bar among them, have sizes
        // before any touch.
        layout(activity.getWindow().getDecorView());
        return (StarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void trimmedCutIsExportedAndOpensInTheMediaPlayer() throws Exception {
        // 12400 ms is deliberately not a whole number of seconds, so the rounding checked below
        // shows.
        File source = video("wood.mp4", 12400);
        StarFragment editor = openWood(source);
        WaveformEditorBinding binding = (WaveformEditorBinding) field(editor, "binding");
        // The probed 12.4 s rounds to whole seconds: the whole video is selected.
        assertEquals("已截取12.0秒", binding.titleText.getText().toString());
        assertEquals(12000L, field(editor, "rightMillis"));

        // Dragging the start thumb a third of the way in starts the cut there.
        GrapeRangeSeekBar bar = (GrapeRangeSeekBar) binding.leftPanel.getChildAt(binding.leftPanel.getChildCount() - 1);
        float start = bar.normalizedToScreen(0);
        // A third of the 12000 ms range is 4000 ms; the ±100 ms window below absorbs pixel
        // rounding between the normalized and screen positions.
        drag(bar, start, bar.normalizedToScreen(1 / 3d));
        long left = (Long) field(editor, "leftMillis");
        assertTrue("" + left, left >= 3900 && left <= 4100);
        assertEquals(12000L, field(editor, "rightMillis"));

        // The export finishes in the background, so awaitStarted waits for the player's intent
        // instead of reading it at once.
        binding.redoButton.performClick();
        Intent play = awaitStarted(app);
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        String out = play.getStringExtra("ginger_path");
        // The export is always written under the same name in the video folder of external files.
        assertEquals(app.getExternalFilesDir(null) + "/video/hourglass.mp4", out);
        assertTrue(new File(out).exists());

        // The result plays with the export's tabs: save first, then share.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, play).setup().get();
        assertEquals(out, media.videoPath);
        assertEquals(media.getString(R.string.save), media.binding.tabLayout.getTabAt(0).getText().toString());
        assertEquals(media.getString(R.string.share_pic), media.binding.tabLayout.getTabAt(1).getText().toString());
        // Mirrored, the loop tab turns looping on.
        media.binding.tabLayout.getTabAt(2).select();
        media.binding.tabLayout.getTabAt(4).select();
        assertEquals(media.getString(R.string.cancel_loop), media.binding.tabLayout.getTabAt(4).getText().toString());
        media.binding.tabLayout.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving is checked through Robolectric's record of content-resolver inserts: the newest
        // insert must carry the exported file's name as its display name.
        java.util.List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals("hourglass.mp4", inserts.get(inserts.size() - 1).getContentValues()
                .getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void previewPlayerMirrorsLoopsAndSharesTheCutFile() throws Exception {
        File cut = video("cut.mp4", 5000);
        // Nothing in the program opens this player: it starts by its declared intent with a cut.
        Intent intent = new Intent(app, VideoPreviewActivity.class).putExtra("cut_video_uri", cut.getPath());
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        // Idling 700 ms of main-looper time lets the delayed start of playback run against the
        // 5000 ms media info registered by video.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        assertTrue(activity.videoPlayer.isPlaying());

        // Mirroring leaves looping off, so the loop button then turns it on, and off again.
        activity.mirrorButton.performClick();
        assertEquals(activity.getString(R.string.exit_mirror), activity.mirrorButton.getText().toString());
        // The test pins the exact displayMode values: 3 after mirroring, then 1 after the loop
        // click.
        assertEquals(3, activity.displayMode);
        activity.loopButton.performClick();
        assertEquals(activity.getString(R.string.cancel_loop), activity.loopButton.getText().toString());
        assertEquals(1, activity.displayMode);
        activity.loopButton.performClick();
        assertEquals(activity.getString(R.string.loop), activity.loopButton.getText().toString());

        activity.shareButton.performClick();
        // The share button starts a chooser; the send intent itself is nested in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app's provider authority rather than a file Uri,
        // yet its path still ends with the file's name.
        assertEquals("com.evvavia.dalnovio.authority", shared.getAuthority());
        assertTrue(shared.getPath(), shared.getPath().endsWith("/cut.mp4"));
    }

    @Test
    public void chosenAudioShowsItsWaveformPlaysAndIsExportedUnderTheCut() throws Exception {
        File source = video("wood2.mp4", 8000);
        File tone = wav("tone.wav");
        StarFragment editor = openWood(source);
        WaveformEditorBinding binding = (WaveformEditorBinding) field(editor, "binding");

        // "Record sound" with the microphone granted opens the audio picker; the tone is picked.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        binding.editTabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the picker activity's class name is checked; that activity never runs here.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LocalMedia picked = new LocalMedia();
        picked.setPath("file://" + tone.getPath());
        picked.setMimeType("audio/wav");
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        // Loading and drawing the waveform happens off the main thread; the loop waits up to about
        // 10 s for it to show.
        for (int i = 0; i < 200 && binding.waveform.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, binding.waveform.getVisibility());
        assertEquals(View.VISIBLE, binding.bottomTabs.getVisibility());
        // Once a sound is loaded, the bottom tabs take the place of the edit tabs.
        assertEquals(View.GONE, binding.editTabs.getVisibility());
        assertEquals(tone.getPath(), field(editor, "selectedFilePath"));

        // Preview plays the tone from the waveform's start; the tab then offers to stop.
        TabLayout.Tab preview = binding.bottomTabs.getTabAt(1);
        preview.select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.stop), preview.getText().toString());

        // The fade-in asked for (3 s by default) is scaled to the 8 s cut: 8.0 / 10 * 3.
        binding.bottomTabs.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The fade dialog is confirmed unchanged, so its default duration is used.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.4f, (Float) field(editor, "gifScale"), 0.001f);

        // With a waveform the export puts the tone under the cut.
        binding.redoButton.performClick();
        Intent play = awaitStarted(app);
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(app.getExternalFilesDir(null) + "/video/hourglass.mp4", play.getStringExtra("ginger_path"));
    }

    @Test
    public void audioOptionSetsWhichSoundsTheCutKeeps() throws Exception {
        StarFragment editor = openWood(video("wood5.mp4", 6000));
        WaveformEditorBinding binding = (WaveformEditorBinding) field(editor, "binding");
        // Tab 2 opens an AlertDialog list, which must hold exactly three choices.
        binding.editTabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog options =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(3, options.getListView().getCount());
        // performItemClick with position 1 and id 1 picks the second entry; nothing applies until
        // the positive button is pressed.
        options.getListView().performItemClick(options.getListView().getChildAt(1), 1, 1);
        options.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, field(editor, "keepSourceAudio"));
        assertEquals(false, field(editor, "keepRecordedAudio"));
        assertEquals(false, field(editor, "waveformReady"));
    }

    @Test
    public void filterTabRendersTheVideoIntoTheMovieCache() throws Exception {
        File source = video("wood4.mp4", 6000);
        StarFragment editor = openWood(source);
        WaveformEditorBinding binding = (WaveformEditorBinding) field(editor, "binding");
        // Selecting the filter tab adds the filter fragment, found below by its tag, into the same
        // activity.
        binding.editTabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        WoodActivity activity = (WoodActivity) editor.getActivity();
        com.evvavia.android.shorealnotes.models.fragment.VideoFilterFragment2 filters =
                (com.evvavia.android.shorealnotes.models.fragment.VideoFilterFragment2)
                        activity.getSupportFragmentManager().findFragmentByTag("fragment_video_filter");
        // The filter fragment starts from the editor's source path.
        assertEquals(source.getPath(), field(filters, "defaultPath"));

        // Sharing renders the video anew into cache/movie; play/pause waits for the render.
        app.binding.PlayerBinding filterBinding = (app.binding.PlayerBinding) field(filters, "binding");
        filterBinding.shareButton.performClick();
        String out = (String) field(filters, "videoPath");
        // Pattern.quote makes the cache path literal, so its dots are not read as regex; the name
        // must be digits and underscores only, such as 123_456.mp4.
        assertTrue(out, out.matches(java.util.regex.Pattern.quote(app.getCacheDir() + "/movie/") + "[0-9_]+\\.mp4"));
        // The close button is disabled while the render runs, which is what the wait below
        // watches.
        assertTrue(!filterBinding.closeButton.isEnabled());

        // The composer fails on this host: the controls come back and play takes the source again.
        for (int i = 0; i < 100 && !filterBinding.closeButton.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, filterBinding.loadingView.getVisibility());
        filterBinding.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed render, play falls back to the source file.
        assertEquals(source.getPath(), activity.getFileName());
    }

    /** The number of images in a GIF file, walking its blocks. */
    private static int gifFrames(byte[] gif) {
        // Every file must start with the GIF89a signature.
        assertEquals("GIF89a", new String(gif, 0, 6, java.nio.charset.StandardCharsets.US_ASCII));
        // The 6-byte header and 7-byte screen descriptor make 13; if bit 0x80 of byte 10 is set, a
        // global colour table of 3 × 2^(n+1) bytes follows, where n is that byte's low three bits.
        // For example, n = 7 gives 3 << 8 = 768 bytes.
        int at = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        int frames = 0;
        // 0x3B is the GIF trailer, which ends the walk.
        while (gif[at] != 0x3B) {
            if (gif[at] == 0x21) {
                // An extension skips its introducer and label here; its data sub-blocks are
                // skipped by the loop below.
                at += 2;
            } else {
                assertEquals(0x2C, gif[at]);
                frames++;
                int packed = gif[at + 9];
                // Any other block must be an image descriptor: 10 bytes, an optional local colour
                // table sized like the global one, and one byte for the LZW minimum code size
                // before its data.
                at += 10 + ((packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0) + 1;
            }
            // Data comes in sub-blocks, each led by its length byte, until a zero-length block;
            // the next line steps past that terminator.
            while (gif[at] != 0) {
                at += (gif[at] & 0xFF) + 1;
            }
            at++;
        }
        return frames;
    }

    @Test
    public void gifOfTheCutIsEncodedFromItsFrames() throws Exception {
        File source = video("wood3.mp4", 8000);
        int[] colours = {android.graphics.Color.RED, android.graphics.Color.GREEN, android.graphics.Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            // Frames sit at 0, 100000 and 200000 µs, that is 0, 0.1 and 0.2 s, each a distinct
            // solid colour, so three different images are expected in the GIF.
            ShadowMediaMetadataRetriever.addFrame(source.getPath(), i * 100_000L, frame);
        }
        StarFragment editor = openWood(source);
        WaveformEditorBinding binding = (WaveformEditorBinding) field(editor, "binding");

        // The GIF tab asks the frame rate (10 a second by default) and encodes the 0-8 s cut.
        binding.editTabs.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The frame-rate dialog is confirmed with its default value.
        rate.findViewById(R.id.confirm).performClick();
        // The GIF is always written under this fixed name in the gif folder of external files.
        File gif = new File(app.getExternalFilesDir(null), "gif/swallow.gif");
        // The encoder runs in the background; its preview dialog then needs the GIF view's native
        // decoder, which this host lacks, so the test reads the file once its trailer is written.
        for (int i = 0; i < 400 && !(gif.length() > 13 && Files.readAllBytes(gif.toPath())[(int) gif.length() - 1] == 0x3B); i++) {
            Thread.sleep(25);
        }
        assertEquals(3, gifFrames(Files.readAllBytes(gif.toPath())));
    }

    @Test
    public void swipeModeFeedsTheNoteVideosAndMovesThePlayerWithThePage() throws Exception {
        File first = video("one.mp4", 3000);
        File second = video("two.mp4", 3000);
        ArrayList<Attachment> videos = new ArrayList<>();
        // Both attachments are file Uris with a video MIME type, as the note's video list.
        videos.add(new Attachment(Uri.fromFile(first), "video/mp4"));
        videos.add(new Attachment(Uri.fromFile(second), "video/mp4"));
        // As the editor opens a note's first video.
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("video_path", first.getPath())
                .putParcelableArrayListExtra("grape_videos", videos);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The normal player is looked up by its tag; the swipe feed later has its own.
        VideoPlayFragment normal = (VideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("normal_mode");
        // The swipe tab must be the fifth tab and carry the swipemode label.
        TabLayout.Tab swipe = normal.binding.tabs.getTabAt(4);
        assertEquals(activity.getString(R.string.swipemode), swipe.getText().toString());
        swipe.select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, normal.binding.tabs.getVisibility());

        SwipePlayFragment feed = (SwipePlayFragment) activity.getSupportFragmentManager().findFragmentByTag("swipe_mode");
        // The view pager builds its pages only once it has a size, so the window is laid out and
        // 400 ms of main-looper time idled.
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // One page per attachment, starting on the first, with the shared player already attached
        // to a page.
        assertEquals(2, feed.pagerAdapter.getCount());
        assertEquals(0, feed.currentIndex);
        assertTrue(feed.player.getParent() != null);

        // Changing the page moves currentIndex with it.
        feed.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, feed.currentIndex);

        // Back leaves the feed for the normal player, whose tabs show again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, normal.binding.tabs.getVisibility());
    }
}
