package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.dalnovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import app.backup2.BitmapMirror;
import app.ui.TextAvatarDrawable;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    private static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};

    /** Saves a PNG whose rows are painted, top to bottom, in the given colours (equal bands). */
    private static File png(String name, int width, int height, int... bands) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, bands[y * bands.length / height]);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static ArrayList<Attachment> images(int count) throws IOException {
        ArrayList<Attachment> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Attachment(Uri.fromFile(png("img" + i + ".png", 16, 16, COLOURS[i % 4])), "image/png"));
        }
        return list;
    }

    private static Intent gallery(ArrayList<Attachment> attachments, int clicked) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putExtra("gallery_title", "Trip")
                .putExtra("attachment_name", "img0.png")
                .putParcelableArrayListExtra("gallery_images", attachments)
                .putExtra("gallery_clicked_image", clicked);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void near(int expected, int actual) {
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
        assertEquals("Trip(2/4)", activity.binding.titleText.getText().toString());
        assertEquals(4, activity.binding.viewPager.getAdapter().getCount());
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
    }

    @Test
    public void galleryRefusesAGifOfFewerThanFourImages() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(3), 0)).setup().get();
        activity.openImageToGif();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void threeDimenTextureRefusesSamplesAndAFourthUseADay() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent sample = gallery(images(1), 0).putExtra("attachment_name", "cloud_cover");
        Robolectric.buildActivity(ViewPagerActivity.class, sample).setup().get().openThreeDimenTexture();
        assertNull(shadowOf(app).getNextStartedActivity());

        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(1), 0)).setup().get();
        for (int use = 1; use <= 3; use++) {
            activity.openThreeDimenTexture();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(ThreeDimenTextureActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("three_dimen_gallery").endsWith("img0.png"));
        }
        activity.openThreeDimenTexture();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imageToGifWritesOneFramePerImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ViewPagerActivity gallery = Robolectric.buildActivity(ViewPagerActivity.class, gallery(images(4), 0)).setup().get();
        gallery.openImageToGif();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageToGifActivity.class.getName(), intent.getComponent().getClassName());

        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        ImageToGifActivity activity = Robolectric.buildActivity(ImageToGifActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_generate).performClick();
        for (int i = 0; i < 200 && activity.gifImagePath == null; i++) {
            Thread.sleep(20);
        }
        AppStart.settle();
        File gif = new File(activity.gifImagePath);
        assertTrue(gif.getPath(), gif.length() > 0);

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            assertEquals(4, reader.getNumImages(true));
            for (int i = 0; i < 4; i++) {
                near(COLOURS[i], reader.read(i).getRGB(8, 8) & 0xFFFFFF);
            }
            // The seek bar starts at 50, i.e. 500 ms a frame, stored in hundredths of a second.
            IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0)
                    .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
            assertEquals("50", control.getAttribute("delayTime"));
        }
    }

    @Test
    public void sampleSizeHalvesUntilTheNextStepWouldBeTooSmall() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(4, BitmapMirror.calculateInSampleSize(options, 500, 500));
        assertEquals(1, BitmapMirror.calculateInSampleSize(options, 4000, 3000));
    }

    @Test
    public void thumbnailCropsTheMiddleOfTheImage() throws IOException {
        File file = png("bands.png", 40, 40, 0xFF0000, 0x00FF00, 0x00FF00, 0x0000FF);
        Bitmap thumb = BitmapMirror.getAttachmentThumbnail(RuntimeEnvironment.getApplication(),
                new Attachment(Uri.fromFile(file), "image/png"), 20, 10);
        assertEquals(40, thumb.getWidth());
        assertEquals(20, thumb.getHeight());
        near(0x00FF00, thumb.getPixel(0, 0) & 0xFFFFFF);
        near(0x00FF00, thumb.getPixel(39, 19) & 0xFFFFFF);
    }

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void flipCardsDrawsTheChosenStyleAndKeepsTheChoices() {
        FlipCardsActivity activity = Robolectric.buildActivity(FlipCardsActivity.class).setup().get();
        activity.findViewById(R.id.titleText).performClick();
        idle();
        choose(2);
        activity.findViewById(R.id.captionText).performClick();
        idle();
        choose(1);
        activity.findViewById(R.id.detailText).performClick();
        idle();
        choose(1);
        assertEquals("数字I", activity.binding.textView5.getText().toString());

        activity.findViewById(R.id.roundImage).performClick();
        idle();
        assertTrue(activity.displayText, activity.displayText.matches("[0-9]{6}"));
        assertEquals(Color.TRANSPARENT, activity.fillColor);
        assertEquals(Color.WHITE, activity.textColor);
        assertEquals(1, activity.repeatTime);
        assertTrue(activity.cardState.isFlipped());
        assertEquals("透明", activity.sharedPrefs.getString("card_background_pattern", null));
        assertEquals(1, activity.sharedPrefs.getInt("animation_repeat_time", 5));
        assertNotNull(activity.cardBitmap);

        // The first spin ends on the cover; the second ends on the generated face.
        activity.findViewById(R.id.roundImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.binding.roundImage.getDrawable() instanceof TextAvatarDrawable);
    }
}
