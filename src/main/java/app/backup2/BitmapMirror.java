/*
 * Static bitmap helpers for an Android notes app. They decode images from byte streams, content
 * URIs, raw resources, assets and HTTP with power-of-two subsampling, render views and drawables
 * into bitmaps, and build attachment thumbnails chosen by MIME type. A thumbnail request goes from
 * getAttachmentThumbnail to loadImageThumbnail, which on the main thread decodes through
 * decodeThumbnail, decodeUriSampled and calculateInSampleSize, and on any other thread blocks on a
 * Glide request. Non-media types decode bundled raw icons through decodeRawSampled and
 * decodeSampledStream. The public static field bitmap is shared state written by drawableToBitmap
 * and saveAttachment, and the saving helpers write to external storage and report through toasts.
 */
package app.backup2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.byox.drawview.enums.BackgroundType;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.views.LotusDrawView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.request.RequestOptions;

import drawing.BackgroundUtils;
import files.FileCollector;
import files.FileNameUtils;
import dates.DateUtils2;

public class BitmapMirror {
/**
 * Shared by every caller of the class: drawableToBitmap and saveAttachment assign it, so it holds
 * whatever the most recent of those calls stored.
 */
public static Bitmap bitmap = null;
    /**
     * Gets the encoded background bytes for the given background type and size from
     * BackgroundUtils, decodes them at full resolution, and returns whatever
     * BackgroundUtils.scaleToView makes of that bitmap for the view.
     */
    public static Bitmap loadIntoView(LotusDrawView view, Object object, BackgroundType pageBackground, int imageSize) {
        byte[] resource =  BackgroundUtils.getBackgroundBytes(object, pageBackground, imageSize);
        return BackgroundUtils.scaleToView(view, BitmapFactory.decodeByteArray(resource, 0, resource.length));
    }
    /**
     * Calculates the best inSampleSize to use so that it produces an image
     * which is the smallest possible image with sides larger than the
     * requested width and height.
     *
     * @param options      The decoding options
     * @param reqWidth     The requested width of the resulting bitmap
     * @param reqHeight    The requested height of the resulting bitmap
     * @return The value to be used for inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) throws FileNotFoundException {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Stays 1, meaning no subsampling, when the image already fits within the request on both
        // sides.
        int inSampleSize = 1;
        // Search for the best inSampleSize to use
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            int inSampleMin = 1;
            int inSampleMax = 1;
            // Calculate the largest option amount smaller than the
            // requested size)
            while ((halfHeight / (inSampleMin)) > reqHeight && (halfWidth / (inSampleMin)) > reqWidth) {
                inSampleMin *= 2;
            }
            inSampleMax = inSampleMin;

            // Calculate the smallest option amount larger than the
            // requested size)
            while ((halfHeight / (inSampleMax)) > (reqHeight*2) || (halfWidth / (inSampleMax)) > (reqWidth*2)) {
                inSampleMax *= 2;
            }
            inSampleSize = inSampleMax;
        }
        return inSampleSize;
    }
    /**
     * Mirrors the image left to right with an x scale of -1 and lets createBitmap apply the
     * matrix, returning that transformed copy at the same width and height.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(resizedBitmap, new Rect(0, 0, width, height),
                new Rect(0, 0, width, height), null);
        return resizedBitmap;
    }
    /**
     * Paints the view's current drawing into an ARGB_8888 bitmap of its laid-out size. The view
     * must already have a positive width and height, because createBitmap rejects zero sizes.
     */
    public static Bitmap createBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
    /**
     * Reads the whole stream into memory, decodes it once for bounds only, then decodes again with
     * the sample size for the requested width and height. Any exception, including a failed read,
     * yields null, and the stream is left open for the caller to close.
     */
    public static Bitmap decodeSampledStream(InputStream inputStream, int width, int height) {
        int len = 0;
        byte[] bytes = new byte[0];
        byte[] buffer = new byte[1024];
        int total = 0;
        try {
            // read returns -1 at end of stream; zero-length reads are skipped so they never
            // trigger growth.
            while ((len = inputStream.read(buffer)) > -1) {
                if (len != 0) {
                    if (total + len > bytes.length) {
                        // Growth doubles the needed size: starting empty, a first 1024-byte chunk
                        // makes the array 2048 long. Only the first total bytes are valid, which
                        // is why both decodes pass total as the length.
                        byte[] newbuf = new byte[(total + len)*2];
                        System.arraycopy(bytes, 0, newbuf, 0, total);
                        bytes = newbuf;
                    }
                    System.arraycopy(buffer, 0, bytes, total, len);
                    total += len;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated; calculateInSampleSize reads those two values.
            BitmapFactory.decodeByteArray(bytes, 0, total, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, width, height);
            // Both flags are deprecated and ignored on current Android releases.
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(bytes, 0, total, options);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Opens the URI twice because the bounds-only decode consumes the first stream. On
     * IOException, including FileNotFoundException for an unresolvable URI, the generic attachment
     * icon is decoded instead.
     */
    public static Bitmap decodeUriSampled(
            Context context, Uri uri, int width, int height) {
        InputStream input = null;
        InputStream input0 = null;
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        try {
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, opt);
            opt.inSampleSize = calculateInSampleSize(opt, width, height);
            opt.inJustDecodeBounds = false;
            input0 = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input0, null, opt);
        } catch (IOException e) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.generic_attachment_icon);
        } finally {
            // A stream left null by a failed open raises NullPointerException on close, which is
            // caught here together with IOException.
            try {
                input.close();
                input0.close();
            } catch (IOException | NullPointerException e) {}
        }
        return bitmap;
    }
    public static Bitmap drawableToBitmap(Drawable d) {
        // Drawables without an intrinsic size report -1 here, so each side is kept at least 1
        // because createBitmap rejects non-positive sizes.
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        System.out.println("Drawable转Bitmap");
        // Opaque drawables get RGB_565 (two bytes per pixel, no alpha); anything translucent or
        // transparent keeps ARGB_8888.
        Bitmap.Config config = d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;
        bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap, or the drawable would paint at its own bounds and
        // leave the rest blank or cut off.
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }
    /**
     * Measures and lays out the view at exactly width by height, so it also works for views that
     * were never attached or laid out. Painting white first makes transparent regions come out
     * white rather than transparent.
     */
    public static Bitmap measureAndDrawView(View view, int width, int height) {
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),  Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
    public static Bitmap getAttachmentThumbnail(Context context, Attachment attachment, int width, int height) {
        Bitmap bmp = null;
        String uri = attachment.getUri().getPath();

        if (BitmapMirror.hasMimeType(attachment, "video/mp4", "image/jpeg",
                "image/png")) {
            return loadImageThumbnail(context, attachment, width, height);
        } else if("audio/wav".equals(attachment.getMime_type())) {
            return ThumbnailUtils.extractThumbnail(decodeRawSampled(context, R.raw.mic_thumb, width, height), width, height);
        } else if("application/pdf".equals(attachment.getMime_type())) {
            return ThumbnailUtils.extractThumbnail(decodeRawSampled(context, R.raw.pdf_thumb, width, height), width, height);
        } else if ("file/*".equals(attachment.getMime_type())) {
            String ext = FileNameUtils.getExtension(attachment.getName());
            if (".vcf".equals(ext)) {
                return ThumbnailUtils.extractThumbnail(decodeRawSampled(context, R.raw.vcf_icon, width, height), width, height);
            } else {
                return ThumbnailUtils.extractThumbnail(decodeRawSampled(context, R.raw.file, width, height), width, height);
            }
        }
        return bmp;
    }
    /**
     * Closes the raw resource stream in finally whatever the decode does; a null from
     * decodeSampledStream is passed on unchanged.
     */
    private static Bitmap decodeRawSampled(Context context, int resId, int width, int height) {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return decodeSampledStream(in, width, height);
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {}
        }
    }
//    getDrawingCache()应用场景：
//    在自定义的View中,重写了onDraw(Canvas canvas)进行特定的绘制，如果要保存绘制的内容，可以通过getDrawingCache()来获取；
//    使用注意事项：
//    调用其他控件的getDrawingCache()方法时，需要在其他控件的 onDraw() 后调用；
//    在代码中new的ImageView是没有使用draw()方法的，所以即使为该ImageView设置了一个图片后，使用getDrawingCache()去获取的bitmap也是为空。
    //    要使得getDrawingCache()为对应的控件创建一个缓存，需要调用 setDrawingCacheEnabled(true)，开启绘图缓存；
//    如果要生成一个View的快照，也就是说要获取一个View的缓存视图，必须首先通过setDrawingCacheEnabled(true) 启用绘图缓存，
    // 系统自动会将view生成一个缓存文件，这个时候，我们通过getDrawingCache()返回一个Bitmap，即可获得快照；
//    生成一个快照，我们可以改善view的滚动或者拖动时的性能，而且我们带跟随动画效果缩放或者移动View时也可以用到；
    public static Bitmap captureDrawingCache(View view) {
        view.setDrawingCacheEnabled(true);//开启绘图缓存
        // 1048576 equals View.DRAWING_CACHE_QUALITY_HIGH (0x00100000).
        view.setDrawingCacheQuality(1048576);
        Bitmap bitmap = view.getDrawingCache();//获取View的缓存视图，创建一个副本
        // A copy is needed because destroyDrawingCache below releases the cached bitmap. A missing
        // or already recycled cache gives null.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(bitmap);
        } else {
            bitmap = null;
        }
        view.destroyDrawingCache();//销毁View的缓存视图
        view.setDrawingCacheEnabled(false);//关闭绘图缓存
        return bitmap;
    }
    /**
     * The branch depends on the calling thread. Glide's submit().get() throws on the main thread,
     * so there videos go through createVideoThumbnail (MINI_KIND) and are cropped, and images go
     * through decodeThumbnail. Elsewhere the call blocks on a center-cropped Glide request with
     * the generic icon as error image. A NullPointerException, an interruption or a failed request
     * yields null.
     */
    public static Bitmap loadImageThumbnail(Context context, Attachment attachment, int width, int height) {
        try {
            boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
            if (mainThread) {
                if (hasMimeType(attachment, "video/mp4")) {
                    return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(attachment.getUri().getPath(), MediaStore.Images.Thumbnails.MINI_KIND), width, height);
                }
                return decodeThumbnail(context, attachment.getUri(), width, height);
            } else {
                return (Bitmap) Glide.with(DalnovioNotes.getAppContext()).asBitmap()
                        .apply(((RequestOptions) new RequestOptions().centerCrop()).error(R.drawable.generic_attachment_icon))
                        .load(attachment.getUri()).submit(width, height).get();
            }
        } catch (NullPointerException |  InterruptedException | ExecutionException ignore) {
            return null;
        }
    }
    /**
     * Decodes the asset at full size with no subsampling; a missing asset or read error is printed
     * and gives null.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    //请求URL，获取其bitmap
    public static Bitmap downloadBitmap(String path) {
        URL url;
        HttpURLConnection httpURLConnection = null;
        Bitmap btp = null;
        try {
            url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            if (null != httpURLConnection) {
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.connect();//请求连接
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) { //请求成功
                    InputStream inputStream = httpURLConnection.getInputStream(); //获取输入流
                    btp = BitmapFactory.decodeStream(inputStream);//bitmap
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != httpURLConnection) {
                httpURLConnection.disconnect(); //关闭连接
            }
        }
        return btp;
    }
    public static String getFormattedSize(Attachment attachment) {
        long sizeBytes = attachment.getSize();
        // A stored size of 0 counts as unknown and is replaced by the length of the file at the
        // URI's path. File.length() is 0 for a missing file, so such an attachment formats as zero
        // bytes.
        if (attachment.getSize() == 0) {
            File file = new File( attachment.getUri().getPath());
            sizeBytes = file.length();
        }
        return FileCollector.formatFileSize(sizeBytes);
    }
    /**
     * Decodes a subsampled bitmap, then takes one of two paths. If both sides are below the
     * request, extractThumbnail scales and crops to exactly width by height. Otherwise it
     * center-crops to the requested aspect ratio without scaling. Either way the result is rotated
     * by the EXIF orientation read from the URI's path.
     */
    public static Bitmap decodeThumbnail(Context context, Uri uri, int width, int height) {
        Bitmap thumbnail = decodeUriSampled(context, uri, width, height);
        Bitmap correctedThumbnail = null; //最终thumbnail
        if (thumbnail.getWidth() < width && thumbnail.getHeight() < height) {
            correctedThumbnail = ThumbnailUtils.extractThumbnail(thumbnail, width, height);
            int rotation = BitmapMirror.getExifRotation(new File(uri.getPath()));
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                correctedThumbnail = Bitmap.createBitmap(correctedThumbnail, 0, 0, correctedThumbnail.getWidth(), correctedThumbnail.getHeight(), matrix, true);
            }
        } else {
            int correctedThumbnailWidth  = thumbnail.getWidth();
            int correctedThumbnailHeight = thumbnail.getHeight();
            int cropX = 0;
            int cropY = 0;
            // correctPercent is the target aspect divided by the bitmap aspect, and below 1 the
            // bitmap is relatively wider. For a 200x200 request and a 1000x500 bitmap it is 1 *
            // 0.5 = 0.5, giving width 500 and cropX 250. For a 500x1000 bitmap it is 2, giving
            // height 500 and cropY 250.
            float inputPercent   = (float)width / (float)height;
            float bitmapPercent  = (float)thumbnail.getHeight() / (float)thumbnail.getWidth();
            float correctPercent = inputPercent * bitmapPercent;
            if (correctPercent < 1) { //crop x
                correctedThumbnailWidth = (int) (thumbnail.getWidth() * correctPercent);
                cropX = (int) (thumbnail.getWidth() - thumbnail.getWidth() * correctPercent) / 2;
            } else { //crop y
                correctedThumbnailHeight = (int) (thumbnail.getHeight() / correctPercent);
                cropY = (int) (thumbnail.getHeight() - thumbnail.getHeight() / correctPercent) / 2;
            }
            // EXIF is read from uri.getPath() as a local file; when that path cannot be read,
            // getExifRotation returns 0 and no rotation is applied.
            int rotation = BitmapMirror.getExifRotation(new File(uri.getPath()));
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Cropping and rotating happen in one createBitmap call, so the rotated result has
                // its width and height swapped for 90 and 270 degrees.
                correctedThumbnail = Bitmap.createBitmap(thumbnail, cropX, cropY, correctedThumbnailWidth, correctedThumbnailHeight, matrix, true);
            } else {
                correctedThumbnail = Bitmap.createBitmap(thumbnail, cropX, cropY, correctedThumbnailWidth, correctedThumbnailHeight);
            }
        }
        return correctedThumbnail;
    }
    public static Uri getResourceUri(Context context, Attachment attachment) {
        Uri uri = attachment.getUri();
        String contentType = AttachmentUtils.getMimeType(uri.toString());
        if (!TextUtils.isEmpty(contentType)) {
            String[] mediaType= contentType.split("/");
            String type = mediaType[0];
            String subtype = contentType.split("/")[1];
            switch (type) {
                case "image":
                case "video":
                    break;
                case "audio":
                    int wavAudio = R.raw.mic_thumb;
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + wavAudio);
                    break;
                case "application": //匹配资源文件中的pdf类型
                    int pdfContent = R.raw.pdf_thumb;
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + pdfContent);
                    break;
                default:
                    int rawText = R.raw.file;
                    if ("x-vcard".equals(subtype))
                        rawText = R.raw.vcf_icon; //匹配资源文件中的vcf类型
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + rawText);
            }
        } else {
            int rawText = R.raw.file;
            uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + rawText);
        }
        return uri;
    }
    /**
     * Only the three pure rotation orientations map to degrees. Normal, missing and flipped or
     * transposed values, and read failures, all give 0.
     */
    public static int getExifRotation(File imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:  return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Writes a quality-100 JPEG named by the current epoch milliseconds into Pictures/Screenshots
     * on external storage. It then broadcasts a media-scanner intent so the gallery indexes the
     * file. mkdir creates only the last directory, so Pictures must already exist.
     */
    public static void saveScreenshot(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(),"/Pictures/Screenshots");
        if (!dir.exists()) {
            dir.mkdir();// 文件夹不存在时创建
        }
        String fileName = System.currentTimeMillis()+".jpg"; //以当前时间命名
        File sdCardDir  = new File(dir, fileName); //文件
        //保存到SD卡
        try {
            FileOutputStream fos = new FileOutputStream(sdCardDir);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sdCardDir.getPath())));
        context.sendBroadcast(intent);
    }
    /**
     * The MIME type must be non-null, because equals is called on it. MP4s are copied by
     * MediaUtils.saveVideo under the current date with dashes turned into underscores, plus "_"
     * and a random number from 0 to 999. JPEG and PNG are decoded at full size into the shared
     * static field and saved by MediaUtils.saveImage. Any other type gets a failure toast.
     */
    public static void saveAttachment(Context context, Attachment attachment) {
        if (attachment.getMime_type().equals("video/mp4")) {
            String date = DateUtils2.currentDate().replaceAll("-", "_");
            int randNum = new Random().nextInt(1000);
            String name = date  + "_" + randNum;
            MediaUtils.saveVideo(context, new File(attachment.getUri().getPath()), name);
        } else if (attachment.getMime_type().equals("image/jpeg")) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), attachment.getUri());
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showShort(context.getResources().getString(R.string.failed_to_save_file));
                return;
            }
            MediaUtils.saveImage(context, bitmap, ".jpeg", "JPEG");
            String text = Environment.getExternalStorageDirectory() + "/Pictures/dalnovio";
            String message = context.getResources().getString(R.string.saved_as) + text;
            ToastUtils.showShort(message);
        } else if (attachment.getMime_type().equals("image/png")) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), attachment.getUri());
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showShort(context.getResources().getString(R.string.failed_to_save_file));
                return;
            }
            MediaUtils.saveImage(context, bitmap, ".png", "PNG");
            String text = Environment.getExternalStorageDirectory() + "/Pictures/dalnovio";
            String message = context.getResources().getString(R.string.saved_as) + text;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.showShort(context.getResources().getString(R.string.failed_to_save_file));
        }
    }
    /**
     * The match is exact and case-sensitive. A null attachment MIME type never matches, because
     * equals is called on each listed type, and an empty list gives false.
     */
    public static boolean hasMimeType(Attachment attachment, String... mediaTypes) {
        for (String type: mediaTypes)
            if (type.equals(attachment.getMime_type()))
                return true;
        return false;
    }
    /**
     * Each axis is scaled on its own, so the aspect ratio can change: 400x200 to 100x100 uses
     * factors 0.25 and 0.5. The float cast stops integer division from turning 100/400 into 0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / oldWidth, (float) newHeight / oldHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return scaledBitmap;
    }
    /**
     * The bitmap scaled to width by height (filtered); the source is left as it is.
     */
    public static Bitmap resize(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
