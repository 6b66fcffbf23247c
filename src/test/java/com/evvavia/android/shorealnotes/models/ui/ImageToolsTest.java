/*
 * Exercises the app's picture tools in Robolectric's simulated Android: the gallery pager and the
 * GIF and 3D texture screens it starts, the bitmap helpers, the flip cards, the drawer picture
 * picker and the image, picture-filter and GPU image editors. Tests build picture files with
 * ImageIO, start activities with the intents the app would send, and drive them through views,
 * dialogs and listener callbacks, then check results, saved files and preferences. Background work
 * is waited for with await(), which polls a condition while advancing the main looper's clock;
 * idle() only runs what is already due. Three nested shadows replace the media scanner and
 * GPUImage's GL rendering and capture, and RendererShadow.filter carries the last applied filter
 * to the assertions, so device() clears it before each test.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.dalnovio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import app.backup2.BitmapMirror;
import app.ui.TextAvatarDrawable;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    /**
     * Solid RGB colours with no alpha byte: images() paints its i-th picture COLOURS[i % 4], so
     * with four pictures each page or frame can be told apart by one pixel; pixel reads are masked
     * with 0xFFFFFF before near() compares them.
     */
    private static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};

    /** The device's media scanner: reports each file as scanned, from its own thread as Android does. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // A new started thread per call gives the callbacks a looper off the main thread, so
            // they run concurrently with the test; callers wait with await() rather than idling
            // the main looper.
            HandlerThread scanner = new HandlerThread("scanner");
            scanner.start();
            for (String path : paths) {
                // One message per path, each reporting the path back with a file Uri built from
                // it, posted in the array's order.
                new Handler(scanner.getLooper()).post(() -> callback.onScanCompleted(path, Uri.fromFile(new File(path))));
            }
        }
    }

    /** The GL renderer's part: GPUImage draws the picture it is given unchanged; the filter set last is kept. */
    @Implements(value = GPUImage.class, isInAndroidSdk = false)
    public static class RendererShadow {
        /**
         * Static so the test can read what the real GPUImage held; it outlives a test, which is
         * why device() sets it to null first. Null means no filtered bitmap has been requested
         * yet.
         */
        static GPUImageFilter filter;
        @RealObject
        GPUImage gpuImage;

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
            // Reads the real GPUImage's private field at the moment a filtered picture is
            // requested, so the filter captured carries the values the seek bars had just set.
            filter = ReflectionHelpers.getField(gpuImage, "filter");
            // A mutable ARGB_8888 copy of the same size; the recycle flag is ignored, so the
            // caller's bitmap is left as it was.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /** The GL view's capture reads back the picture it shows, at the size asked. */
    @Implements(value = GPUImageView.class, isInAndroidSdk = false)
    public static class CaptureShadow extends ShadowViewGroup {
        @RealObject
        GPUImageView view;

        @Implementation
        protected Bitmap capture(int width, int height) {
            // Two reflective reads: the view's GPUImage, then the bitmap it currently shows, which
            // with RendererShadow in place is the unfiltered picture.
            Bitmap shown = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "gpuImage"), "currentBitmap");
            // Scaled with filtering to the asked size; when the view asks for the picture's own
            // size, such as 40x20, the capture has exactly those dimensions, which the filter
            // tests check after applying.
            return Bitmap.createScaledBitmap(shown, width, height, true);
        }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 120 rounds of 25 ms, about 3 s of real time and 3 s of main-looper time; the
        // loop ends early once done is true but never fails by itself, so each caller asserts the
        // condition again afterwards.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            // The real sleep gives background threads time to run; idling the looper alone would
            // not.
            Thread.sleep(25);
            // Advances the clock too: the background loopers' delayed messages wait for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        AppStart.settle();
    }

    /** Taps the list's item at the adapter position as a finger does. */
    private static void pick(RecyclerView list, int position) {
        // RecyclerView only has holders for bound positions, so the list is scrolled, measured at
        // an exact 1080x200 and laid out; without that pass findViewHolderForAdapterPosition
        // returns null and the click line throws.
        list.scrollToPosition(position);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.settle();
    }

    private static void assertSwirl(float angle, float radius) {
        // The cast fails if the last filter requested was not a swirl; angle and radius are
        // private fields, read reflectively and compared within 0.001.
        GPUImageSwirlFilter swirl = (GPUImageSwirlFilter) RendererShadow.filter;
        assertEquals(angle, (float) ReflectionHelpers.getField(swirl, "angle"), 0.001f);
        assertEquals(radius, (float) ReflectionHelpers.getField(swirl, "radius"), 0.001f);
    }

    @Before
    public void device() throws Exception {
        // The field is static, so a filter recorded by an earlier test would otherwise still be
        // visible here.
        RendererShadow.filter = null;
        AppStart.freshStatics();
        // GPUImage's views refuse devices without OpenGL ES 2.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        // The program stores the language on its first start, before the editor can open the image editor.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE)
                .edit().putString("settings_language", "en_US").commit();
    }

    /** Installed the given number of days ago (the editor gives some tools free to old installs). */
    private static void installedDaysAgo(int days) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's internal package info is the instance later lookups see, so changing it
        // changes the install time the app reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The 24L keeps the product in long arithmetic: 300 days is 300 × 86,400,000 =
        // 25,920,000,000 ms, far past the int range, which would wrap. Tests call this before
        // opening the editor.
        info.firstInstallTime = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }

    /** Opens the image editor on a 40x20 picture (green, red, blue columns 10, 20, 10 wide) as the note editor does. */
    private static ImageEditActivity imageEditor() throws IOException {
        // TYPE_INT_RGB, so the written PNG carries no alpha channel.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                // Columns 0–9 green, 10–29 red, 30–39 blue: a centred 20x20 square spans x 10 to
                // 29 and is all red, which the crop test relies on.
                image.setRGB(x, y, x < 10 ? 0x00FF00 : x < 30 ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        ImageIO.write(image, "png", file);
        Attachment attachment = new Attachment(Uri.fromFile(file), "image/png");
        // The two extras are the attachment's uri string and mime type, the ones the editor reads
        // when a note opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("imageUri", attachment.getUriPath())
                .putExtra("imageType", attachment.getMime_type());
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        AppStart.visibleTexts(activity);
        AppStart.settle();
        return activity;
    }

    private static void tab(ImageEditActivity activity, int position) {
        // Tab positions are not page numbers: tab 2 leads to currentPage 3 in the shape tests.
        activity.tabFragment.binding.tabLayout.getTabAt(position).select();
        AppStart.settle();
        AppStart.visibleTexts(activity);
        AppStart.settle();
    }

    /** Taps save and returns the saved picture's uri handed back to the note editor. */
    private static Uri save(ImageEditActivity activity) throws InterruptedException {
        // modeCrop is the button that saves here; the activity finishes once the write is done off
        // the main thread, hence the wait for isFinishing.
        activity.binding.modeCrop.performClick();
        await(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The saved file's Uri comes back in the filterImagePath extra of the result intent.
        return shadowOf(activity).getResultIntent().getParcelableExtra("filterImagePath");
    }

    /** Saves a PNG whose rows are painted, top to bottom, in the given colours (equal bands). */
    private static File png(String name, int width, int height, int... bands) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The band index is y × bands.length / height in integer division: for height 40
                // and four bands, rows 0–9 take bands[0], 10–19 bands[1], 20–29 bands[2] and 30–39
                // bands[3]. At least one band is needed, and with more bands than rows some never
                // appear.
                image.setRGB(x, y, bands[y * bands.length / height]);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Files land in the app's files directory, and a later call with the same name overwrites
        // the earlier file.
        ImageIO.write(image, "png", file);
        return file;
    }

    private static ArrayList<Attachment> images(int count) throws IOException {
        ArrayList<Attachment> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each picture is 16x16 in one solid colour, named img0.png upward, so the fixed
            // attachment_name in gallery() names the first.
            list.add(new Attachment(Uri.fromFile(png("img" + i + ".png", 16, 16, COLOURS[i % 4])), "image/png"));
        }
        return list;
    }

    /**
     * clicked is the zero-based page the gallery opens on; the title shows it one-based, so 1 of 4
     * reads "Trip(2/4)".
     */
    private static Intent gallery(ArrayList<Attachment> attachments, int clicked) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putExtra("gallery_title", "Trip")
                .putExtra("attachment_name", "img0.png")
                .putParcelableArrayListExtra("gallery_images", attachments)
                .putExtra("gallery_clicked_image", clicked);
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without moving the clock or waiting for
        // other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void near(int expected, int actual) {
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is never compared. Each channel must
        // differ by under 24: expected 0xFF0000 against 0xF01008 passes with differences 15, 16
        // and 8, while 0xE00000 fails on red with 31.
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xFF;
            int a = (actual >> shift) & 0xFF;
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(e - a) < 24);
        }
    }

    @Test
    public void galleryOpensOnTheClickedAttachment() throws IOException {
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(4), 1)).setup().get();
        idle();
        // The title is the gallery_title extra followed by the one-based position and the count in
        // parentheses.
        assertEquals("Trip(2/4)", activity.binding.titleText.getText().toString());
        assertEquals(4, activity.binding.viewPager.getAdapter().getCount());
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
    }

    @Test
    public void galleryRefusesAGifOfFewerThanFourImages() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(3), 0)).setup().get();
        // Only three pictures, one short of the four the GIF maker is given in the passing test.
        activity.openImageToGif();
        idle();
        // getNextStartedActivity returns and removes the next queued start, so null proves no
        // start was queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void threeDimenTextureRefusesSamplesAndAFourthUseADay() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Same picture, but an attachment_name that marks a sample, which the screen refuses.
        Intent sample = gallery(images(1), 0).putExtra("attachment_name", "cloud_cover");
        Robolectric.buildActivity(ViewPagerActivity.class, sample).setup().get().openThreeDimenTexture();
        assertNull(shadowOf(app).getNextStartedActivity());

        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(1), 0)).setup().get();
        // Each call's start is taken off the queue, so each check sees only that call's intent;
        // the picture's path travels in three_dimen_gallery.
        for (int use = 1; use <= 3; use++) {
            activity.openThreeDimenTexture();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(ThreeDimenTextureActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("three_dimen_gallery").endsWith("img0.png"));
        }
        // The fourth use in the same day starts nothing.
        activity.openThreeDimenTexture();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void threeDimenTextureShowsASecondPickedPicture() throws Exception {
        ViewPagerActivity gallery = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(1), 0)).setup().get();
        gallery.openThreeDimenTexture();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ThreeDimenTextureActivity activity = Robolectric.buildActivity(ThreeDimenTextureActivity.class, intent).setup().get();
        // Waits until the GL surface view is attached to a parent before the renderer's bitmap is
        // read.
        await(() -> activity.glSurfaceView.getParent() != null);
        // Pixel (8, 8) sits in the middle of the 16x16 picture painted COLOURS[0].
        near(COLOURS[0], activity.renderer.bitmap.getPixel(8, 8) & 0xFFFFFF);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The picker ignores a tap within 600 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.pickButton.performClick();
        AppStart.settle();
        LocalMedia media = new LocalMedia();
        media.setPath("file://" + png("second.png", 16, 16, COLOURS[2]).getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        // The renderer now holds the second picture, COLOURS[2]; the single child of frameLayout
        // shows the surface was replaced rather than a second one added.
        near(COLOURS[2], activity.renderer.bitmap.getPixel(8, 8) & 0xFFFFFF);
        assertEquals(1, activity.frameLayout.getChildCount());
    }

    @Test
    public void imageToGifWritesOneFramePerImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ViewPagerActivity gallery = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(4), 0)).setup().get();
        gallery.openImageToGif();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageToGifActivity.class.getName(), intent.getComponent().getClassName());

        // The simulated external storage has no Pictures folder until one is made.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        ImageToGifActivity activity = Robolectric.buildActivity(ImageToGifActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_generate).performClick();
        // Polls up to 200 × 20 ms, 4 s of real time, for the background job to set gifImagePath;
        // unlike await it does not advance the main looper's clock.
        for (int i = 0; i < 200 && activity.gifImagePath == null; i++) {
            Thread.sleep(20);
        }
        AppStart.settle();
        File gif = new File(activity.gifImagePath);
        assertTrue(gif.getPath(), gif.length() > 0);

        // The first GIF reader ImageIO offers; getNumImages(true) scans the whole file to count
        // frames.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            assertEquals(4, reader.getNumImages(true));
            for (int i = 0; i < 4; i++) {
                // Frame i holds picture i, so the order is kept: frame 0 is COLOURS[0] through
                // frame 3 COLOURS[3].
                near(COLOURS[i], reader.read(i).getRGB(8, 8) & 0xFFFFFF);
            }
            // The seek bar starts at 50, i.e. 500 ms a frame, stored in hundredths of a second.
            IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0)
                    .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
            assertEquals("50", control.getAttribute("delayTime"));
        }
    }

    @Test
    public void imageToGifTellsAFailedWriteSurvivesBackAndKeepsTheBlackOfAPhotoAfterAPng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Attachment> pictures = images(3);
        File photo = new File(app.getFilesDir(), "night.jpg");
        // A new BufferedImage is all zero, so the JPEG is black throughout; added last, it becomes
        // frame 3.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        pictures.add(new Attachment(Uri.fromFile(photo), "image/jpeg"));
        ViewPagerActivity gallery = Robolectric.buildActivity(ViewPagerActivity.class, gallery(pictures, 0)).setup().get();
        gallery.openImageToGif();
        Intent intent = shadowOf(app).getNextStartedActivity();

        // A file stands where the GIF folder goes: the write fails and says so.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/dalnovio");
        folder.getParentFile().mkdirs();
        // A plain file where the folder belongs, after its parent was made, so creating the folder
        // cannot succeed.
        folder.createNewFile();
        org.robolectric.android.controller.ActivityController<ImageToGifActivity> screen =
                Robolectric.buildActivity(ImageToGifActivity.class, intent).setup();
        screen.get().findViewById(R.id.btn_generate).performClick();
        // The toast text is compared exactly; the generate button shown again lets the user retry.
        await(() -> "GIF保存失败.".equals(SettingsTest.latestToast()));
        assertEquals("GIF保存失败.", SettingsTest.latestToast());
        assertEquals(android.view.View.VISIBLE, screen.get().findViewById(R.id.btn_generate).getVisibility());

        // Back while the GIF is made: it is still written.
        folder.delete();
        screen.get().findViewById(R.id.btn_generate).performClick();
        // Pause, stop and destroy run right after the click while the job is still working; the
        // wait below then proves the GIF is finished anyway.
        screen.pause().stop().destroy();
        // listFiles returns null while the folder does not exist, hence the null check before the
        // count.
        await(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 0);
        // Lets main-thread work the job posted after writing run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Black in the photo after the PNG stays black.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(folder.listFiles()[0])) {
            reader.setInput(in);
            assertEquals(4, reader.getNumImages(true));
            // Metadata of frame 3, the black JPEG; transparentColorFlag FALSE means no colour of
            // that frame is made transparent.
            IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(3)
                    .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
            assertEquals("FALSE", control.getAttribute("transparentColorFlag"));
        }
    }

    @Test
    public void sampleSizeHalvesUntilTheNextStepWouldBeTooSmall() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Halving 4000x3000 toward 500x500: 2 gives 2000x1500 and 4 gives 1000x750, both at least
        // 500 each way; 8 would give 500x375, under 500 high, so the answer stays 4.
        assertEquals(4, BitmapMirror.calculateInSampleSize(options, 500, 500));
        // Asking for the full size leaves no room to halve, since 2 would give 2000x1500, so the
        // answer is 1.
        assertEquals(1, BitmapMirror.calculateInSampleSize(options, 4000, 3000));
    }

    @Test
    public void thumbnailCropsTheMiddleOfTheImage() throws IOException {
        // 40x40 in four 10-row bands: red rows 0–9, green 10–29, blue 30–39.
        File file = png("bands.png", 40, 40, 0xFF0000, 0x00FF00, 0x00FF00, 0x0000FF);
        Bitmap thumb = BitmapMirror.getAttachmentThumbnail(RuntimeEnvironment.getApplication(),
                new Attachment(Uri.fromFile(file), "image/png"), 20, 10);
        // The 20x10 request yields 40x20, the same 2:1 shape at the picture's full width; its rows
        // are rows 10–29 of the picture, all green, so both opposite corners are green and no red
        // or blue band remains.
        assertEquals(40, thumb.getWidth());
        assertEquals(20, thumb.getHeight());
        near(0x00FF00, thumb.getPixel(0, 0) & 0xFFFFFF);
        near(0x00FF00, thumb.getPixel(39, 19) & 0xFFFFFF);
    }

    /** The names the flip cards draw from: the asset file's array under the key. */
    private static List<String> assetNames(String file, String key) throws Exception {
        // Closed by try-with-resources; the whole asset is read as UTF-8 and parsed at once.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(file)) {
            JSONArray array = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray(key);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element must be an object with a string "name", otherwise a JSONException
                // fails the test.
                names.add(array.getJSONObject(i).getString("name"));
            }
            return names;
        }
    }

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // getChildAt counts visible children, so item equals the adapter position only while the
        // list is unscrolled; the click checks the item and the positive button confirms it.
        list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void flipCardsDrawsTheChosenStyleAndKeepsTheChoices() {
        FlipCardsActivity activity = Robolectric.buildActivity(FlipCardsActivity.class).setup().get();
        activity.findViewById(R.id.titleText).performClick();
        idle();
        // Choices made in order: title item 2, caption item 1, detail item 1; the detail choice
        // yields a numeric face, as the six-digit check below shows.
        choose(2);
        activity.findViewById(R.id.captionText).performClick();
        idle();
        choose(1);
        activity.findViewById(R.id.detailText).performClick();
        idle();
        choose(1);
        assertEquals("数字I", activity.binding.textView5.getText().toString());

        // Tapping the card generates its face and flips it, storing the chosen settings.
        activity.findViewById(R.id.roundImage).performClick();
        idle();
        assertTrue(activity.displayText, activity.displayText.matches("[0-9]{6}"));
        assertEquals(Color.TRANSPARENT, activity.fillColor);
        assertEquals(Color.WHITE, activity.textColor);
        assertEquals(1, activity.repeatTime);
        assertTrue(activity.cardState.isFlipped());
        assertEquals("透明", activity.sharedPrefs.getString("card_background_pattern", null));
        // The default 5 passed to getInt means the 1 read back was stored by the screen.
        assertEquals(1, activity.sharedPrefs.getInt("animation_repeat_time", 5));
        assertNotNull(activity.cardBitmap);

        // The first spin ends on the cover; the second ends on the generated face.
        activity.findViewById(R.id.roundImage).performClick();
        // Three seconds of clock let the spin animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.binding.roundImage.getDrawable() instanceof TextAvatarDrawable);
    }

    @Test
    public void flipCardsDrawDishesAndWordsFromTheirDataFiles() throws Exception {
        // Reached as a user does: the drawer footer opens a dialog whose flip_cards entry starts
        // the screen.
        MainActivity main = NotesListTest.startMain();
        NavigationDrawerFragment drawer = NotesListTest.drawer(main);
        drawer.binding.footerLayout.performClick();
        AppStart.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.flip_cards).performClick();
        FlipCardsActivity activity = Robolectric.buildActivity(FlipCardsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        List<String> dishes = assetNames("daily_dishes.json", "daily_food");
        List<String> words = assetNames("daily_vocabulary.json", "daily_english_word");
        assertEquals(64, dishes.size());
        assertEquals(270, words.size());
        // The card starts in the style that draws dish names.
        assertFlipsAmong(activity, dishes);
        activity.findViewById(R.id.detailText).performClick();
        idle();
        // Detail item 5 switches to the word style, whose faces come from the vocabulary asset.
        choose(5);
        assertEquals("英语单词", activity.cardState.getStyle());
        assertFlipsAmong(activity, words);
    }

    /** Ten flips show faces from the names, and not always the same one. */
    private static void assertFlipsAmong(FlipCardsActivity activity, List<String> names) {
        // Distinct faces seen, to show the face varies between flips.
        Set<String> shown = new HashSet<>();
        for (int flip = 0; flip < 10; flip++) {
            activity.findViewById(R.id.roundImage).performClick();
            idle();
            // Each face must be a name from the asset list, or the message shows the face drawn.
            assertTrue(activity.displayText, names.contains(activity.displayText));
            shown.add(activity.displayText);
        }
        assertTrue(shown.toString(), shown.size() > 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ScannerShadow.class)
    public void imageEditorCropsToASquareAndHandsTheSavedImageBack() throws Exception {
        ImageEditActivity activity = imageEditor();
        tab(activity, 1);
        // The crop view gets its picture after the tab switch, not at once.
        await(() -> activity.cropFragment.cropImageView.getDrawable() != null);
        // The first ratio option, which the assertion below shows to be square.
        activity.cropFragment.ratioViews.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // modeShape applies the current tool: editCount counts applied edits and the editor
        // returns to page 0.
        activity.binding.modeShape.performClick();
        await(() -> activity.editCount == 1);
        assertEquals(1, activity.editCount);
        assertEquals(0, activity.currentPage);
        Bitmap cropped = activity.getDisplayBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // One pixel in from opposite corners, clear of edge filtering; both red because a centred
        // square of the 40x20 picture covers only the red columns.
        near(0xFF0000, cropped.getPixel(1, 1) & 0xFFFFFF);
        near(0xFF0000, cropped.getPixel(cropped.getWidth() - 2, cropped.getHeight() - 2) & 0xFFFFFF);

        Uri uri = save(activity);
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        // The saved file has this fixed name in each editor test.
        assertTrue(uri.getPath(), uri.getPath().endsWith("/dalnovio/honeyGlider.png"));
        assertEquals(cropped.getWidth(), saved.getWidth());
        near(0xFF0000, saved.getPixel(1, 1) & 0xFFFFFF);
    }

    @Test
    public void cropPanelsSwitchBetweenRatiosRotationAndScale() throws Exception {
        ImageEditActivity activity = imageEditor();
        tab(activity, 1);
        app.binding.PlayerControlsBinding panels = activity.cropFragment.binding;
        assertEquals(android.view.View.VISIBLE, panels.seekBarLayout.getVisibility());
        // The centre panel hides the ratio bar and shows the rotate and scale controls.
        panels.centerPanel.performClick();
        assertEquals(android.view.View.GONE, panels.seekBarLayout.getVisibility());
        assertEquals(android.view.View.VISIBLE, panels.volumeControls.getRoot().getVisibility());
        assertTrue(activity.cropFragment.cropImageView.isRotateEnabled());
        // Back to the ratios: the ratio panel is the one the fragment's id names.
        panels.leftPanel.performClick();
        // The left panel brings the ratio bar back and hides the other controls.
        assertTrue(panels.leftPanel.isSelected());
        assertEquals(android.view.View.VISIBLE, panels.seekBarLayout.getVisibility());
        assertEquals(android.view.View.GONE, panels.volumeControls.getRoot().getVisibility());
        assertTrue(activity.cropFragment.cropImageView.isScaleEnabled());
    }

    @Test
    @Config(shadows = ScannerShadow.class)
    public void shapeFramesTheImageWithBorderRotationAndScaleAndSavesAPng() throws Exception {
        // Three hundred days makes the shape tool free.
        installedDaysAgo(300);
        ImageEditActivity activity = imageEditor();
        tab(activity, 2);
        // Tab 2 opens page 3.
        assertEquals(3, activity.currentPage);
        com.evvavia.android.shorealnotes.models.fragment.ImageShapeFragment shape = activity.shapeFragment;
        com.evvavia.android.shorealnotes.models.views.EffectiveShapeView view = activity.binding.shapeView;
        // Each first-level tab points the shared seek bar at one property: tab 1 border width, tab
        // 3 rotation, tab 4 scale, where progress 120 becomes a scale of 1.2; colour 0 turns on a
        // gradient.
        shape.binding.firstTabs.getTabAt(1).select();
        shape.binding.seekBar.setProgress(40);
        shape.binding.firstTabs.getTabAt(3).select();
        shape.binding.seekBar.setProgress(90);
        shape.binding.firstTabs.getTabAt(4).select();
        shape.binding.seekBar.setProgress(120);
        shape.onColorSelected(0);
        assertEquals(40, view.borderWidth);
        assertEquals(90, view.rotateAngle);
        // A cleared picture leaves nothing drawn, not the one before.
        android.graphics.drawable.Drawable shown = view.getDrawable();
        // The 80x80 canvas only receives the view's drawing.
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Drawing with a picture sets a shader on the fill paint; drawing with none clears it.
        assertNotNull(view.fillPaint.getShader());
        view.setImageDrawable(null);
        view.draw(canvas);
        assertNull(view.fillPaint.getShader());
        // The picture is put back so the apply below frames it.
        view.setImageDrawable(shown);
        assertEquals(1.2f, view.scale, 0.001f);
        assertTrue(view.gradientEnabled);
        assertEquals(Color.parseColor("#ff9a9e"), view.gradientStartColor);
        assertEquals(Color.parseColor("#fad0c4"), view.gradientEndColor);

        activity.binding.modeShape.performClick();
        await(() -> activity.editCount == 1);
        assertEquals(1, activity.editCount);
        assertEquals(0, activity.currentPage);
        // The framed image is the shape view drawn, saved as PNG to keep its transparent corners.
        Bitmap framed = activity.getDisplayBitmap();
        // Wider than the 40 px source, since border, rotation and scale are drawn around it.
        assertTrue(framed.getWidth() > 40);
        assertEquals(Bitmap.CompressFormat.PNG, activity.compressFormat);

        Uri uri = save(activity);
        assertTrue(uri.getPath(), uri.getPath().endsWith("/dalnovio/honeyGlider.png"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without returning
        // a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), bounds);
        assertEquals(framed.getWidth(), bounds.outWidth);
        assertEquals(framed.getHeight(), bounds.outHeight);
    }

    @Test
    public void shapeOfANewInstallWaitsForMembershipAndAnUneditedImageIsNotSaved() throws Exception {
        // Three days old, so the shape tool is not free.
        installedDaysAgo(3);
        ImageEditActivity activity = imageEditor();
        // Saving an unedited picture neither returns a result nor finishes.
        activity.binding.modeCrop.performClick();
        AppStart.settle();
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.isFinishing());

        tab(activity, 2);
        Bitmap shown = activity.getDisplayBitmap();
        activity.binding.modeShape.performClick();
        AppStart.settle();
        assertEquals(0, activity.editCount);
        assertEquals(3, activity.currentPage);
        // The same bitmap reference: the shape was not applied and the display was left alone.
        assertTrue(shown == activity.getDisplayBitmap());
    }

    @Test
    public void picturePreviewKeepsThePickedPictureForTheDrawerHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = NotesListTest.startMain();
        NavigationDrawerFragment drawer = NotesListTest.drawer(main);
        // The drawer picture opens the preview screen, taken from the main activity's queue.
        drawer.binding.imageView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, opened).setup().get();
        // Done opens the picture selector, answered below through its listener.
        activity.binding.doneTextRoundButton.performClick();
        AppStart.settle();

        File picked = png("beach.png", 16, 16, 0x00FF00);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The picture selector hands the chosen picture to the listener the screen gave it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        // Where the kept copy is stored, under the external files directory.
        String kept = app.getExternalFilesDir(null) + "/primary_bg/drawer_image.png";
        assertEquals(kept, app.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE)
                .getString("modify_drawer_image", null));
        // The kept file has the same byte length as the picked one.
        assertEquals(picked.length(), new File(kept).length());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = {ScannerShadow.class, RendererShadow.class, CaptureShadow.class},
            instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void imageEditorAppliesTheTunedFilterAndHandsTheSavedImageBack() throws Exception {
        ImageEditActivity activity = imageEditor();
        tab(activity, 0);
        RecyclerView filters = activity.filterFragment.getView().findViewById(R.id.recycler_view1);
        pick(filters, 5);
        pick(filters, 6);
        // "Distort", first filter: the swirl, with the first bar as its angle and the second as its radius.
        activity.binding.filterBinding.primarySeekBar.setProgress(80);
        activity.binding.filterBinding.secondarySeekBar.setProgress(50);
        // Progress 80 and 50 give angle 1.6 and radius 0.55; with 20 and 100 giving 0.4 and 1.0 in
        // the picture-filter test, the pairs fit angle = progress × 0.02 and radius = 0.1 +
        // progress × 0.009.
        assertSwirl(1.6f, 0.55f);
        assertEquals(android.view.View.VISIBLE, activity.binding.gpuImageView.getVisibility());

        activity.binding.modeShape.performClick();
        await(() -> activity.editCount == 1);
        assertEquals(1, activity.editCount);
        assertEquals(0, activity.currentPage);
        // Still 40x20, because the shadows return the picture unfiltered at its own size.
        assertEquals(40, activity.getDisplayBitmap().getWidth());
        assertEquals(20, activity.getDisplayBitmap().getHeight());

        Uri uri = save(activity);
        assertTrue(uri.getPath(), uri.getPath().endsWith("/dalnovio/honeyGlider.png"));
        assertEquals(40, BitmapFactory.decodeFile(uri.getPath()).getWidth());
    }

    @Test
    @Config(shadows = {ScannerShadow.class, RendererShadow.class, CaptureShadow.class},
            instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void pictureFilterSavesTheTunedFilterToPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pictures exists on a device.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        // Top ten rows blue, bottom ten white.
        File photo = png("sea.png", 40, 20, 0x0000FF, 0xFFFFFF);
        // As the notes list starts it with the picture its picker returned.
        Intent intent = new Intent(app, PictureFilterActivity.class)
                .putExtra("imageUri", Uri.fromFile(photo).toString())
                .putExtra("isFrontPage", true)
                .putExtra("imageType", "image/png");
        PictureFilterActivity activity = Robolectric.buildActivity(PictureFilterActivity.class, intent).setup().get();
        AppStart.visibleTexts(activity);
        AppStart.settle();

        // Saving the untouched picture is refused.
        shadowOf(activity).clickMenuItem(R.id.photo_frame);
        AppStart.settle();
        // list() gives null for a folder that does not exist, so nothing was saved.
        assertNull(new File(pictures, "dalnovio").list());

        RecyclerView filters = activity.findViewById(R.id.recycler_view1);
        pick(filters, 5);
        pick(filters, 6);
        ((com.warkiz.widget.IndicatorSeekBar) activity.findViewById(R.id.effect_seek_bar1)).setProgress(20);
        ((com.warkiz.widget.IndicatorSeekBar) activity.findViewById(R.id.effect_seek_bar2)).setProgress(100);
        assertSwirl(0.4f, 1.0f);

        // Reading pictures is not allowed yet: the save asks for it and writes nothing.
        shadowOf(activity).clickMenuItem(R.id.photo_frame);
        // The request is recorded on the activity; the save stops there until the permission is
        // granted.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(new File(pictures, "dalnovio").list());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(activity).clickMenuItem(R.id.photo_frame);
        // One-element array so the lambda, which can only capture effectively final locals, can
        // hand the file out.
        File[] saved = new File[1];
        await(() -> {
            File[] files = new File(pictures, "dalnovio").listFiles();
            saved[0] = files == null || files.length == 0 ? null : files[0];
            return saved[0] != null && saved[0].length() > 0;
        });
        assertTrue(saved[0].getName(), saved[0].getName().endsWith(".png"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(40, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }

    @Test
    @Config(shadows = {ScannerShadow.class, RendererShadow.class, CaptureShadow.class},
            instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void gpuImageEditorSavesTheTunedFilterAndHandsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = png("hill.png", 40, 20, 0x00FF00, 0x0000FF);
        // Nothing in the program opens it: started by its declared intent with the extras it reads.
        Intent intent = new Intent(app, GpuImageActivity.class)
                .putExtra("imageUri", Uri.fromFile(photo).toString())
                .putExtra("imageType", "image/jpeg");
        GpuImageActivity activity = Robolectric.buildActivity(GpuImageActivity.class, intent).setup().get();
        AppStart.visibleTexts(activity);
        AppStart.settle();

        RecyclerView filters = activity.mRecyclerView;
        // Scrolling binds position 16's holder so its item view exists.
        filters.scrollToPosition(16);
        AppStart.visibleTexts(activity);
        android.view.View item = filters.findViewHolderForAdapterPosition(16).itemView;
        // The item's centre in the list's coordinates, where the touch is delivered.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down, then up 50 ms later at the same point: a tap sent as touch events through the
        // list.
        filters.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        filters.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
        assertEquals(16, activity.filterIndex);
        activity.mSeekBar.setProgress(80);
        activity.intensitySeekBar.setProgress(50);
        assertSwirl(1.6f, 0.55f);

        shadowOf(activity).clickMenuItem(R.id.action_save);
        AppStart.settle();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<android.view.View> ok = new ArrayList<>();
        // Finds the confirm button by its visible label, the action_ok string.
        confirm.getWindow().getDecorView().findViewsWithText(ok, activity.getString(R.string.action_ok),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        await(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getParcelableExtra("filterImagePath");
        // The .jpg name follows the imageType extra, image/jpeg, though the source file is a PNG.
        assertTrue(uri.getPath(), uri.getPath().endsWith("/dalnovio/honeyGlider.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }

    @Test
    @Config(shadows = RendererShadow.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void aFilterShownWithOneBarTakesItsStrengthFromThatBar() throws Exception {
        ImageEditActivity activity = imageEditor();
        tab(activity, 0);
        RecyclerView filters = activity.filterFragment.getView().findViewById(R.id.recycler_view1);
        pick(filters, 4);
        pick(filters, 7);
        // "Sketch", third filter: emboss, whose only bar is the first one.
        assertEquals(android.view.View.GONE, activity.binding.filterBinding.secondaryRow.getVisibility());
        activity.binding.filterBinding.primarySeekBar.setProgress(50);
        GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) RendererShadow.filter;
        // Progress 50 on the first bar gives an emboss intensity of 2.
        assertEquals(2f, emboss.getIntensity(), 0.001f);
    }
}
