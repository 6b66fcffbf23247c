/*
 * Runs an image editing screen. It loads one image named by the launching intent, shows it in a
 * zoomable view, and hosts four tool pages in a pager that cannot be swiped; the confirm and back
 * buttons act according to currentPage. setDisplayBitmap, when called with recordOperation true,
 * counts edits in editCount, and saving is refused while that count is zero. A save emits
 * displayBitmap on an io thread and writes it on the main thread through saveBitmap. It then asks
 * the media scanner to index the file and finishes with that file's URI as the result. A popup
 * menu offers a color picker over the current bitmap and a quality dialog that recompresses it.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.skydoves.colorpickerview.flag.BubbleFlag;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.flag.FlagView;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.fragment.CropFragment;
import com.evvavia.android.shorealnotes.models.fragment.ImageEditTabFragment;
import com.evvavia.android.shorealnotes.models.fragment.ImageFilterFragment;
import com.evvavia.android.shorealnotes.models.fragment.ImageShapeFragment;
import com.evvavia.android.shorealnotes.models.views.CoralGPUImageView;
import com.evvavia.android.shorealnotes.models.views.ImageViewTouchBase;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import com.skydoves.colorpickerview.ColorEnvelope;

import app.compat.ContextResources;

import databinding.FactoryMarker;
import app.binding.ImageEditorBinding;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import app.ui.dialog.MessageFragment;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import app.compat.ResourceLoader;

import io.reactivex.rxjava3.schedulers.Schedulers;

import dates.DateUtils2;

import app.toast.MessageToast;

import app.util.AppInfoHelper;
import app.util.CircleDialogHelper;
import app.util.ImageEngineFactory;
import app.util.MembershipHelper;

/**
 * Implements the purchase callback so that a verified purchase opens the shape tool through
 * onPurchaseVerified.
 */
public class ImageEditActivity extends AppCompatActivity implements MembershipHelper.PurchaseCallback {
    /**
     * Points back to this activity once onCreate runs; the static helpers and the listeners read
     * and write state through it.
     */
    public ImageEditActivity self;
    public PictureSelectorStyle selectorStyle;
    public ImageEngine imageEngine;
    /**
     * Pages of the pager in a fixed order: tool tabs, filter, crop, shape. getItemCount returns
     * its size.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public PagerAdapter pagerAdapter;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public ImageEditorBinding binding;
    /**
     * Two-thread pool created in onCreate and shut down in onDestroy.
     */
    public ExecutorService executor;
    // 进度对话框
    public MessageFragment progressDialog;
    // 图片保存的文件
    public File outputFile;
    /**
     * Bitmap waiting for storage permission on the front page. A non-null value also tells
     * saveBitmap that the permission round has already started. It is cleared on denial or after
     * the repeated save.
     */
    private Bitmap pendingBitmap;
    /**
     * Dated name built in the permission grant callback and used for the front-page output file.
     */
    public String fileName;
    /**
     * Recreated on every saveBitmap call.
     */
    public Handler saveHandler;

    /**
     * Each of these four is replaced in onCreate by a restored fragment of the same class when the
     * fragment manager already holds one.
     */
    public ImageEditTabFragment tabFragment;
    public ImageFilterFragment filterFragment;
    public CropFragment cropFragment;
    public ImageShapeFragment shapeFragment;

    public CoralGPUImageView gpuImageView;
    public ViewFlipper viewFlipper;
    // 工具按钮弹出的菜单
    public PowerMenu powerMenu;
    /**
     * Result of the last quality recompression, decoded back from the compressed bytes before it
     * is shown.
     */
    public Bitmap compressedBitmap;
    // 确定对话框
    public BaseCircleDialog messageDialog;
    /**
     * Index of the checked quality item, kept so the dialog reopens on the last choice. quality
     * holds the percentage that saveBitmap passes to compress.
     */
    public int qualityIndex = 0;
    public int quality = 90;
    /**
     * Collects the subscriptions of the save and quality streams so that onDestroy can dispose of
     * them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /* 图片保存并扫描完成后的回调
     * */
    public GPUImageView.OnPictureSavedListener savedListener = uri -> finishWithImage(uri);


    /**
     * Static accessors that read fields of the given activity; listeners call them with self or
     * ImageEditActivity.this.
     */
    public static ImageEditActivity getSelf(ImageEditActivity activity){
        return activity.self;
    }

    public static PowerMenu getPowerMenu(ImageEditActivity activity){
        return activity.powerMenu;
    }

    public static String getFileName(ImageEditActivity activity){
        return activity.fileName;
    }

    /**
     * Read from the intent extra "imageUri" in initViews, and loaded unless imagePath is set.
     */
    public String imageUri;                // 要编辑的文件的uri
    /**
     * From the intent. When true, saves go through a storage permission request and a shared
     * Pictures folder instead of the app-specific directory.
     */
    public boolean isFrontPage;

    /**
     * Name the save flow passes to saveBitmap. initViews and SaveClickListener both set it from
     * the compress format.
     */
    public String tempFileName;

    /**
     * When non-null, initViews loads this in place of imageUri.
     */
    public String imagePath;
    public String imageType;        //图片类型

    public Bitmap displayBitmap;    // 当前显示的图片

    public Bitmap originalBitmap;  // 原图
    /**
     * Raised by markChanged. SaveClickListener refuses to save while it is 0.
     */
    public int editCount = 0;    // 图片被编辑的次数
    /**
     * Cleared each time an edit is recorded.
     */
    public boolean operationPending = false;

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;    //默认为jpg格式
    /**
     * 2 for en_US, 1 for ft_CN or zh_HK, 0 otherwise, taken from the settings_language preference.
     */
    public int languageFlag;   //当前语言
    public SharedPreferences preferences;
    public String language;

    /**
     * Value from 0 to 3 matching the pager positions; ConfirmClickListener and onBackPressed
     * switch on it.
     */
    public int currentPage = 0; //当前页面

    public Bitmap getDisplayBitmap() {
        return displayBitmap;
    }

    /**
     * Ignores null and the bitmap already shown. Otherwise it records an edit when asked, then
     * shows the bitmap fitted to the screen. Example: passing the same instance twice with
     * recordOperation true raises editCount once, not twice.
     */
    public void setDisplayBitmap(Bitmap bitmap, boolean recordOperation) {
        if (bitmap == null)
            return;

        if (displayBitmap == null || displayBitmap != bitmap) {
            if (recordOperation) {
                markChanged();
            }
            displayBitmap = bitmap;
            binding.imageView.setImageBitmap(displayBitmap);
            binding.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    public void setCompressFormat(Bitmap.CompressFormat result) {
        compressFormat = result;
    }

    /**
     * Counts one edit and clears operationPending; setDisplayBitmap calls it only when
     * recordOperation is true.
     */
    public void markChanged() {
        editCount++;
        operationPending = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout and exposes imageView, pager, viewFlipper and the
        // buttons used below, so binding must be set before initViews.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_edit);
        self = this;

        //construct Image loader:
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(1200, 2400)
                .threadPoolSize(3)
                .threadPriority(4)
                .memoryCacheSize(1024 * 1024 * 20)
                .diskCacheSize(1024 * 1024 * 80)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // The loader is a shared singleton. This config uses three threads, caps images kept in
        // memory at 1200x2400, and allows a 20 MB memory cache and an 80 MB disk cache.
        imageLoader.init(config);

        //1. The style of Picture Selector
        selectorStyle = new PictureSelectorStyle();
        //2. Engine of showing pictures
        imageEngine = ImageEngineFactory.create();
        //3. language:
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        language = preferences.getString("settings_language", null);
        // Matching uses contains, so any stored value holding en_US maps to 2, one holding ft_CN
        // or zh_HK maps to 1, and anything else maps to 0.
        if (language.contains("en_US")) {
            languageFlag = 2;
        } else if (language.contains("ft_CN") || language.contains("zh_HK")) {
            languageFlag = 1;
        }else{
            languageFlag = 0;
        }

        executor = Executors.newFixedThreadPool(2);

        // 图片保存
        progressDialog = MessageFragment.newInstance("图片正在保存中...");

        //set status bar color:
        setStatusBarColor(ResourceLoader.getColor(getResources(), R.color.sure_primary_color, null));

        // Fresh instances are made first and then kept only if the fragment manager holds no
        // restored page of the same class.
        tabFragment = ImageEditTabFragment.newInstance();
        filterFragment = ImageFilterFragment.newInstance();
        cropFragment = CropFragment.newInstance();
        shapeFragment = ImageShapeFragment.newInstance();
        // After a recreation the pager restores its own pages, so the fields point to those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageEditTabFragment) tabFragment = (ImageEditTabFragment) f;
            else if (f instanceof ImageFilterFragment) filterFragment = (ImageFilterFragment) f;
            else if (f instanceof CropFragment) cropFragment = (CropFragment) f;
            else if (f instanceof ImageShapeFragment) shapeFragment = (ImageShapeFragment) f;
        }

        // This order fixes positions 0 to 3, which createFragment, currentPage and the confirm and
        // back switches all rely on.
        fragments.add(tabFragment);
        fragments.add(filterFragment);
        fragments.add(cropFragment);
        fragments.add(shapeFragment);

        // The adapter hands out these same instances, so calls such as filterFragment.applyFilter
        // reach the pages on screen.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(),getLifecycle(),fragments);
        binding.pager.setAdapter(pagerAdapter);
        // Swiping is turned off, so pages change only when code calls setCurrentItem.
        binding.pager.setUserInputEnabled(false);
        binding.pager.setCurrentItem(0);
        // Every method of this callback only forwards to the base class; none of them updates
        // currentPage.
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Runs last, because it needs binding and reads the intent.
        initViews();
    }

    /**
     * Returns the activity's fragment fields by position instead of building new pages, with
     * position 0 going through getToolFragment. A position above 3 yields a new tab fragment.
     * getItemCount follows the list size, which is four as built in onCreate.
     */
    public class PagerAdapter extends FragmentStateAdapter {
        public List<Fragment> fragments;

        public PagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,List<Fragment>fragments) {
            super(fragmentManager, lifecycle);
            this.fragments = fragments;
        }

        // 创建指定位置fragment
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return getToolFragment(ImageEditActivity.this);
                case 1:
                    return filterFragment;
                case 2:
                    return cropFragment;
                case 3:
                    return shapeFragment;
            }
            return ImageEditTabFragment.newInstance();
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    /**
     * Wires the buttons, reads the intent extras, and chooses the temp name and format. It then
     * loads the image synchronously on the calling thread and shows it without counting an edit.
     */
    public final void initViews() {
        gpuImageView = self.gpuImageView;
        viewFlipper = binding.viewFlipper;
        // Set in/out flipping animations
        viewFlipper.setInAnimation(this, R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_to_left);

        // The modeCrop button starts the save flow, and the modeShape button confirms the tool on
        // the current page.
        binding.modeCrop.setOnClickListener(new SaveClickListener());
        binding.modeShape.setOnClickListener(new ConfirmClickListener());
        binding.cancelButton.setOnClickListener(view1 -> onBackClicked(view1));
        binding.menuButton.setOnClickListener(view1 -> onMenuClicked(view1));
        //get the data from intent
        imageUri = getIntent().getStringExtra("imageUri");
        isFrontPage = getIntent().getBooleanExtra("isFrontPage", false);
        imageType = getIntent().getStringExtra("imageType");

        // Only image/png keeps PNG; every other type, including an unknown one, is written as JPEG
        // as honeyGlider.jpg.
        if (imageType.equals("image/png")) {
            tempFileName = "honeyGlider.png";
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            tempFileName = "honeyGlider.jpg";
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        // Blocks until the image is decoded. A null result leaves originalBitmap null and the view
        // empty, and returns before anything is shown.
        Bitmap bitmap = imageLoader.loadImageSync(imagePath == null ? imageUri : imagePath);
        originalBitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        // false, so the first image does not count as an edit and saving stays refused until a
        // tool changes the picture.
        setDisplayBitmap(bitmap, false);

    }


    /**
     * 返回编辑后的图片并结束当前页面
     *
     * @param uri .
     */
    private void finishWithImage(Uri uri) {
        // setResult keeps the launching intent itself, and filterImagePath is put on that same
        // object before finish returns it to the caller.
        setResult(Activity.RESULT_OK, getIntent());
        getIntent().putExtra("filterImagePath", uri);
        //0.2秒后finish
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ImageEditActivity.this.finish();
            }
        }, 200L);
    }

    /**
     * Save flow: refuses an unchanged image, picks a temp name from the format, shows progress,
     * then emits displayBitmap on an io thread and writes it in onNext on the main thread.
     */
    public final class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //如果没有改变过图片，就取消保存。
            if (editCount == 0) {
                ToastUtils.showShort("您暂未修改图片");
                return;
            }
            Objects.toString(DalnovioNotes.getAppContext().getCacheDir());
            // The JPEG suffix here is .jpeg, while initViews uses .jpg; for PNG both give
            // honeyGlider.png.
            setTempFileName(ImageEditActivity.this, "honeyGlider" + (compressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".jpeg"));

            // Shown before the stream starts and closed later by finishWithImage or by the
            // open-failure path in saveBitmap.
            progressDialog.show(getSelf(self).getSupportFragmentManager(),"ProgressDialogFragment");
            // The emitter sends the bitmap reference as it is; no copy is made before the write.
            Observable.create(this::emitCurrentBitmap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onDestroy disposes of a save still in flight.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Bitmap s) {
                        // Saved under the "dalnovio" subfolder with the temp name chosen above.
                        invokeSaveBitmap(ImageEditActivity.this, "dalnovio", getTempFileName(ImageEditActivity.this), s);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        }

        /**
         * Emits the current reference once and completes, the same as emitBitmap.
         */
        private void emitCurrentBitmap(ObservableEmitter<Bitmap> emitter) throws Throwable {
            emitter.onNext(displayBitmap);
            emitter.onComplete();
        }
    }

    /**
     * 点击对钩，按当前页面提交编辑。
     */
    public final class ConfirmClickListener implements View.OnClickListener {
        /**
         * Page 0 has no confirm action. Page 3 opens the shape tool directly once the app has been
         * installed for more than 240 days. Otherwise it starts the membership check, and a
         * verified purchase from that check leads to the same startPrepare.
         */
        @Override
        public void onClick(View v) {
            switch (currentPage) {
                case 1:
                    filterFragment.applyFilter();
                    break;
                case 2:
                    cropFragment.startCrop();
                    break;

                case 3:
                    if(AppInfoHelper.getAppInstallDays(getSelf(self)) > 240) {
                        shapeFragment.startPrepare();
                    }else{
                        invokeLaunchPicker(ImageEditActivity.this);
                    }
                    break;
            }
        }
    }

    /**
     * 保存图片至指定路径文件
     * @param path .
     * @param filename .
     * @param bitmap .
     */
    public final void saveBitmap(String path, String filename, Bitmap bitmap) {
        saveHandler = new Handler();

        // Outside the front page the file goes under the app's external files dir, as
        // path/filename. On the front page, outputFile is assigned only inside the permission
        // grant callback, which then repeats the save.
        if (!isFrontPage) {
            // getExternalFilesDir(null) is the app's own external folder, which needs no runtime
            // permission. Example: path dalnovio and name honeyGlider.jpg give
            // dir/dalnovio/honeyGlider.jpg.
            File dir = DalnovioNotes.getAppContext().getExternalFilesDir(null);
            //文件夹 + 文件名
            outputFile = new File(dir, path + "/" + filename);
        } else if (pendingBitmap == null) {
            //申请动态权限
            pendingBitmap = bitmap;
            // Returns before writing. onGranted calls this method again with pendingBitmap set, so
            // this branch is skipped on the second pass and the front-page path and filename
            // arguments go unused.
            requestStoragePermission();
            return;
        }

        FileOutputStream fos = null;
        try {
            // Creates missing parent folders, such as dalnovio under the files dir.
            outputFile.getParentFile().mkdirs();
            // Opening the stream overwrites any file of the same name, so repeated saves reuse the
            // same honeyGlider name outside the front page.
            fos = new FileOutputStream(outputFile);
            // 第二个参数是保存的图片的质量
            bitmap.compress(compressFormat, quality, fos);
            // 通知媒体库扫描
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[] {outputFile.toString()},
                    null,
                    (s, uri) -> onMediaScanned(s, uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            ToastUtils.showShort("图片保存失败");
        } finally {
            // The stream is closed after scanFile is requested; scanFile only starts the scan, and
            // its callback arrives later.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onMediaScanned(String s, Uri uri) {
        GPUImageView.OnPictureSavedListener listener = savedListener;
        if (listener != null) {
            listener.onPictureSaved(Uri.parse("file://" + s));
        }
    }

    // 会员校验
    public final void launchPicker() {
        // Passes this activity as the callback with request code 0; a verified purchase arrives in
        // onPurchaseVerified.
        MembershipHelper.checkHuaweiAccount(self, this, 0);
    }

    /**
     * The system back key and the cancel button both land here, and each page decides what back
     * means. super is not called, so closing the screen is left to the pages' own methods.
     */
    @Override
    public void onBackPressed() {
        switch (currentPage) {
            case 0:
                tabFragment.finishEditing();
                break;

            case 1:
                filterFragment.showPreviousPage(self, binding);
                break;

            case 2:
                cropFragment.showResultView(self, binding);
                break;

            case 3:
                shapeFragment.setupEditorViews(self, binding);
                break;
            default:
        }
    }

    /**
     * 图片压缩质量
     * @return .
     */
    public static int getQuality(ImageEditActivity activity) {
        return activity.quality;
    }

    /**
     * 选择图片压缩质量的对话框
     */
    public final void showQualityDialog() {
        //0 - 95, 1 - 90, 2 - 80, 3 - 70, 4 - 60, 5 - 50
        final String[] list = new String[]{"95", "90", "80", "70", "60", "50"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //单选
        builder.setSingleChoiceItems(list, qualityIndex, (dialog, which) -> setQualityFromIndex(dialog, which));
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> onQualityConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which));
        CircleDialogHelper.showTextDialog(this, builder, getString(R.string.hint_quality), false);
    }

    public static void dismissColorDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
    private void onMenuClicked(View v) {
        showPowerMenu();
    }
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Maps the checked index to a percentage. Example: which 3 gives 70; any index other than 0 to
     * 4 falls through to 50.
     */
    private void setQualityFromIndex(DialogInterface dialog, int which) {
        qualityIndex = which;
        if (which == 0) {
            quality = 95;
        } else if (which == 1) {
            quality = 90;
        } else if (which == 2) {
            quality = 80;
        } else if (which == 3) {
            quality = 70;
        } else if (which == 4) {
            quality = 60;
        } else {
            quality = 50;
        }
    }
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Emits the current bitmap reference once, then completes, for the quality stream.
     */
    private void emitBitmap(ObservableEmitter<Bitmap> emitter) throws Throwable {
        emitter.onNext(displayBitmap);
        emitter.onComplete();
    }

    /**
     * 按选定质量压缩当前图片
     * @param dialog .
     * @param which .
     */
    private void onQualityConfirmed(DialogInterface dialog, int which) {
        //check the use day:
        if (AppInfoHelper.getAppInstallDays(self) > 60) {
         // Runs only after more than 60 install days. It emits displayBitmap on io, and on the
         // main thread re-encodes it at the chosen quality, decodes the bytes back, and shows the
         // result as a recorded edit, which makes saving possible.
         Observable.create(this::emitBitmap)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Observer<Bitmap>() {
             @Override
             public void onComplete() {
               dialog.dismiss();
               // Runs after onNext on the main thread, so the choice dialog closes and the hint
               // shows only once the new bitmap is on screen.
               showBottomDialog(getString(R.string.html_message_quality));
             }

             @Override
             public void onSubscribe(Disposable d) {
                 addDisposable(d);
             }

             @Override
             public void onNext(Bitmap s) {
               //compress
               byte[] bitmapArray = ImageUtils.compressByQuality(s, getQuality(ImageEditActivity.this));
               // Decoding makes a new Bitmap, so setDisplayBitmap sees a different instance and
               // counts the edit.
               setCompressedBitmap(ImageEditActivity.this,  BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
               setDisplayBitmap(getCompressedBitmap(ImageEditActivity.this), true);
             }

             @Override
             public void onError(Throwable e) {

             }
           });
      } else {
            // Below the day threshold, a usage-time message shows instead and the dialog stays as
            // it is.
            self.showBottomDialog(getString(R.string.message_usetime));
      }
    }

    /**
     * Every stream subscription passes through here so that onDestroy can dispose of it.
     */
    public void addDisposable(Disposable d) {
        disposables.add(d);
    }
    /**
     * Neither the request code nor the purchase data is inspected; any verified purchase opens the
     * shape tool.
     */
    @Override
    public void onPurchaseVerified(int requestCode, InAppPurchaseData purchaseData) {
        shapeFragment.startPrepare();
    }

    /**
     * Stops the executor if still running, disposes of all streams, and recycles the bitmap
     * currently shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        disposables.dispose();
        Bitmap t = getDisplayBitmap();
        if (t != null) t.recycle();
    }

    public final void requestStoragePermission() {
        // Above SDK 32, media image read access is requested; older versions ask for both write
        // and read external storage.
        final String[] pList = Build.VERSION.SDK_INT > 32 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionRequester.with(this)
                .request(new PermissionRequest.PermissionRequestBuilder()
                                .permissions(pList)
                                .build()
                        , new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> refused) {
                                pendingBitmap = null;
                                MessageToast.show(self, getResources().getString(R.string.write_storage_permission),
                                        Toast.LENGTH_SHORT, 3);
                            }

                            @Override
                            public void onGranted() {
                                // Target folder is Pictures/dalnovio on shared external storage;
                                // mkdir creates only that last level.
                                File dir = new File(Environment.getExternalStorageDirectory(),
                                        "/Pictures/dalnovio");
                                if (!dir.exists())
                                    dir.mkdir();
                                if(ImageEditActivity.this.compressFormat == Bitmap.CompressFormat.PNG) {
                                    // Dashes in the date string become underscores, followed by an
                                    // underscore, a random number from 0 to 999, and an extension
                                    // matching compressFormat.
                                    setFileName(ImageEditActivity.this, DateUtils2.getCurrentDate().replaceAll("-", "_")
                                            + "_" + new Random().nextInt(1000) + ".png");
                                }
                                else {
                                    setFileName(ImageEditActivity.this, DateUtils2.getCurrentDate().replaceAll("-", "_")
                                            + "_" + new Random().nextInt(1000) + ".jpg");
                                }
                                // outputFile is set before the repeated save, so the write goes to
                                // this dated file and not to the temp name passed along.
                                setOutputFile(ImageEditActivity.this, new File(dir, getFileName(ImageEditActivity.this)));
                                // Only a save that was waiting for permission is repeated, and the
                                // bitmap is dropped right after.
                                if (pendingBitmap != null) {
                                    saveBitmap("dalnovio", getTempFileName(ImageEditActivity.this), pendingBitmap);
                                    pendingBitmap = null;
                                }
                            }
                        });
    }

    /**
     * Stores the decoded result of the quality recompression.
     */
    public static void setCompressedBitmap(ImageEditActivity activity, Bitmap bitmap){
        activity.compressedBitmap = bitmap;
    }

    public static Bitmap getCompressedBitmap(ImageEditActivity activity){
        return activity.compressedBitmap;
    }

    /**
     *  set the file name while saving images
     * @param activity .
     * @param fileName .
     */
    public static void setTempFileName(ImageEditActivity activity, String fileName) {
        // Called by the save flow to match the current compress format.
        activity.tempFileName = fileName;
    }

    public static String getTempFileName(ImageEditActivity activity){
        return activity.tempFileName;
    }

    public static void setFileName(ImageEditActivity activity, String fileName) {
        activity.fileName = fileName;
    }


    public static void setOutputFile(ImageEditActivity activity, File file) {
        activity.outputFile = file;
    }

    public static void invokeShowQualityDialog(ImageEditActivity activity) {
        activity.showQualityDialog();
    }

    public static void invokeShowColorPicker(ImageEditActivity activity) {
        activity.showColorPicker();
    }

    /**
     * a is the folder, b the file name and c the bitmap, passed straight to saveBitmap.
     */
    public static void invokeSaveBitmap(ImageEditActivity activity, String a, String b, Bitmap c) {
        activity.saveBitmap(a, b, c);
    }


    /**
     * Gives the pager its page at position 0.
     */
    public static ImageEditTabFragment getToolFragment(ImageEditActivity activity) {
        return activity.tabFragment;
    }

    /**
     * Used by the confirm button on page 3 when the install-day threshold is not met.
     */
    public static void invokeLaunchPicker(ImageEditActivity activity) {
        activity.launchPicker();
    }


    /**
     * Called on each picker move. It stores the hex with a leading #, shows it, tints the
     * brightness slider, and keeps the color int. The one-element arrays let the lambda in
     * showColorPicker share these values with the confirm button.
     */
    public static void onColorChanged(String[] hex, FactoryMarker colorPickerBinding, int[] rgb, ColorEnvelope colorEnvelope, boolean fromUser) {
        hex[0] = "#" + colorEnvelope.getHexCode();
        colorPickerBinding.hexText.setText(hex[0]);
        colorPickerBinding.brightnessSlider.setPaintColor(colorEnvelope.getColor());
        rgb[0] = colorEnvelope.getColor();
    }

    /**
     * 从图片中取色并复制色值
     */
    @SuppressLint("SetTextI18n")
    public final void showColorPicker() {
        // Nothing opens without a shown bitmap, because the picker palette is built from that
        // bitmap so colors are picked from the image itself.
        if (displayBitmap == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FactoryMarker colorPickerBinding = FactoryMarker.inflate(LayoutInflater.from(this));
        builder.setView(colorPickerBinding.getRoot());
        final AlertDialog dialog = builder.create();
        dialog.show();

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) colorPickerBinding.colorPickerView.getLayoutParams();
        // Single-element arrays written by onColorChanged and read by the confirm button.
        final int[] rgb = {Color.WHITE};
        final String[] hex = {""};
        colorPickerBinding.colorPickerView.setPaletteDrawable(new BitmapDrawable(getResources(), displayBitmap));

        FlagView flagView = new BubbleFlag(this);
        flagView.setFlagMode(FlagMode.FADE);
        colorPickerBinding.colorPickerView.setFlagView(flagView);

        // For images taller than wide, the picker height is set to half of ScreenUtils.getScreenHeight(); other
        // images keep the layout height.
        if(getDisplayBitmap().getHeight() > getDisplayBitmap().getWidth()) {
            // Example: for a 1080x1920 bitmap on a screen 2400 pixels high, the picker becomes
            // 1200 pixels high.
            linearParams.height = (int)(ScreenUtils.getScreenHeight() * 0.5);
        }
        colorPickerBinding.colorPickerView.setLayoutParams(linearParams);
        colorPickerBinding.colorPickerView.setColorListener((ColorEnvelopeListener) (colorEnvelope, fromUser) -> onColorChanged(hex, colorPickerBinding, rgb, colorEnvelope, fromUser));
        dialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(this, R.drawable.round_message_background));
        // The attributes are read after show, changed below, and written back to resize the shown
        // dialog.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 90% of ScreenUtils.getScreenWidth(), capped at 900. For example, 1080 gives 972, capped to
        // 900, and 720 gives 648.
        if((int)(ScreenUtils.getScreenWidth() * 0.9) > 900) {
            lp.width = 900;
        }
        else {
            lp.width = (int)(ScreenUtils.getScreenWidth() * 0.9);
        }

        dialog.getWindow().setAttributes(lp);

        //handle the button clicking:
        colorPickerBinding.confirmButton.setOnClickListener(x ->{

            // Copies the last hex shown by onColorChanged, then shows a toast and closes the
            // dialog.
            ClipboardUtils.copyText(hex[0]);
            ToastUtils.showShort(getString(R.string.copy_to_clipboard));
            dialog.dismiss();
        });
        colorPickerBinding.cancelButton.setOnClickListener(x -> dismissColorDialog(dialog, x));
    }

    public final void setStatusBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            // 允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色为指定颜色
            window.setStatusBarColor(color);
        }
    }

    /**
     * Sets width as a fraction of the screen width. Example: 1080 gives 0.7, and 1440 gives 0.6.
     */
    public static void setDialogWidth(DialogParams params) {
        // params.e is set to 0.7 when ScreenUtils.getScreenWidth() is below 1300, and 0.6 otherwise.
        if(ScreenUtils.getScreenWidth() < 1300)
            params.width = 0.7f;
        else
            params.width = 0.6f;
    }
    /**
     * Padding is 30 on the left and right and 10 on the top and bottom.
     */
    public static void styleDialogText(TextParams params) {
        params.gravity = (Gravity.START);
        params.padding = (new int[]{30, 10, 30, 10});
    }

    /**
     * Closes whichever dialog showBottomDialog stored last.
     */
    private boolean onDialogButtonClick(View v) {
        messageDialog.dismiss();
        return false;
    }
    /**
     * Touching outside closes the dialog, but back does not. The dialog is kept in messageDialog
     * so that its positive button can dismiss it.
     */
    public void showBottomDialog(String hint) {
        messageDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(p -> setDialogWidth(p))
                .setText(hint)
                .setTextColor(Color.BLACK)
                .configText(params -> styleDialogText(params))
                .setPositive(getString(2131886655), v -> onDialogButtonClick(v))
                .show(getSupportFragmentManager());
    }

    /**
     * Builds a new menu on each open and stores it in powerMenu, where menuClickListener reads it;
     * item 0 opens the color picker and item 1 the quality dialog. Example: a 1080x2340 app screen
     * gives drop-down offsets of -108 and 70.
     */
    public final void showPowerMenu() {
        powerMenu = new PowerMenu.Builder(this)
                .addItem(new PowerMenuItem(getString(R.string.edit_color_fill), false))
                .addItem(new PowerMenuItem(getString(R.string.html_quality), false))
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(12.0F)
                .setMenuShadow(10.0F)
                .setTextSize(18)
                .setTextColor(ContextResources.getColor(this, R.color.pm_white))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.defaultFromStyle(0))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setDivider(ResourceLoader.getDrawable(getResources(), R.drawable.divider_light, null))
                .setSelectedMenuColor(ContextResources.getColor(this, com.huawei.hms.pay.R.color.colorPrimary))
                .setOnMenuItemClickListener(menuClickListener)
                .build();

        // Offsets are -10% of ScreenUtils.getAppScreenWidth() and 3% of ScreenUtils.getAppScreenHeight().
        powerMenu.showAsDropDown(binding.menuButton, -(int) (ScreenUtils.getAppScreenWidth() * 0.1), (int) (ScreenUtils.getAppScreenHeight() * 0.03));

    }

    /**
     * Marks and closes the menu before acting; positions other than 0 and 1 only close it.
     */
    public final OnMenuItemClickListener<PowerMenuItem> menuClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int position, PowerMenuItem item) {
            getPowerMenu(self).setSelectedPosition(position);
            getPowerMenu(self).dismiss();
            if(position == 0) {
                invokeShowColorPicker(self);
            }
            else if(position == 1) {
                invokeShowQualityDialog(self);
            }
        }
    };
}
