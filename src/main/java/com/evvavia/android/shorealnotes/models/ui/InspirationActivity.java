/*
 * Shows short inspiration notes from NoteRepository in a two-column staggered grid, and lets the
 * user add, edit, delete and attach a gallery image to them through dialogs. onCreate hands
 * loadInspirations to a single-thread executor. That task seeds two default items on first run,
 * reads the list, and posts back to the main looper to store inspirations and adapter and set up
 * the RecyclerView. Tapping an item or the add button opens showEditDialog, which sets the shared
 * field current; the text watcher fills currentText and contentChanged, and onDialogConfirm reads
 * both to decide whether to save. Image picking first requests media or storage permission, then
 * opens the selector, which writes the chosen path into current.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.binding.NavigationBinding;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.CreekInspiration;

import app.data.NoteRepository;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;
import app.statusbar.StatusBarUtils;
import app.dalnovio.adapters.InspirationAdapter;
import app.notes.core.common.ui.listener.RecyclerItemClickListener;
import app.ui.GridSpacingDecoration;
import app.ui.SpacingItemDecoration;
import app.toast.MessageToast;
import app.util.AppInfoHelper;
import app.util.CircleDialogHelper;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.SnackbarHelper;
import dates.DateUtils2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 灵感页面
 */
public class InspirationActivity extends AppCompatActivity {

    /**
     * 当前显示的确认对话框
     */
    public BaseCircleDialog dialog;

    /**
     * 它用于存储当前编辑的灵感项（CreekInspiration 对象）。当用户在编辑对话框中进行修改并确认时，就会使用这个变量来更新灵感内容。
     */
    public CreekInspiration current;

    /**
     * 页面布局的 ViewBinding 对象，持有灵感列表 RecyclerView
     */
    public NavigationBinding binding;

    /**
     * 用于存储存放所有CreekInspiration灵感类
     */
    public List<CreekInspiration> inspirations;

    /**
     * 确认对话框中显示的消息。
     */
    public String message;

    /**
     * 代表当前的 Activity。
     */
    public InspirationActivity activity;

    /**
     * 它的作用是为了处理灵感例表InspirationList,用于实现列表项的分割和样式
     */
    public SpacingItemDecoration divider;

    /**
     * Divider drawable loaded in setupRecyclerView and handed to divider.
     */
    public Drawable drawable;

    /**
     * 这个布尔值用于在编辑灵感内容时，检测内容是否发生了变化。会在每次输入框文本改变时调用，以检查内容是否与之前的内容不同。
     */
    public boolean contentChanged;

    /**
     * 这个字符串用于存储输入框中的当前文本。
     */
    public String currentText;

    /**
     * 监听输入框文本内容的变化。
     * 在 afterTextChanged 中，将文本内容保存到 currentText，
     * 并在内容与当前灵感内容不同时将 contentChanged 设置为 true，否则设置为 false。
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable input) {
            // Fires for every edit, including the setText in showEditDialog. After opening an
            // existing item with content X, currentText is X and contentChanged is false until the
            // user types.
            currentText = input.toString();
            // A null content counts as changed only once some text has been typed, so an item that
            // starts with no content is not saved until it has text (or through the isBuild branch).
            contentChanged = current.getContent() != null ? !current.getContent().equals(currentText) : !currentText.isEmpty();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Default selector style created in onCreate and passed to the gallery picker.
     */
    public PictureSelectorStyle selectorStyle;
    /**
     * Opened in onCreate; holds the language setting and the per-permission flags written once a
     * permission is granted.
     */
    public SharedPreferences preferences;
    /**
     * Image engine from ImageEngineFactory, used by the gallery picker to load thumbnails.
     */
    public ImageEngine imageEngine;
    /**
     * Set by requestStoragePermission according to the SDK level, together with permissionKey and
     * permissionTip.
     */
    public String[] permissions;
    public String permissionKey;
    public String permissionTip;
    /**
     * Tip snackbar built for each permission request and dismissed once permission is granted.
     */
    public Snackbar snackbar;
    public String language;
    /**
     * Picker language: 2 for en_US, 1 for ft_CN or zh_HK, 0 otherwise, derived from language in
     * onCreate.
     */
    public int languageCode;
    /**
     * Single-thread executor that runs loadInspirations once and is then shut down, so it takes no
     * further tasks.
     */
    public ExecutorService executor;

    /**
     * 创建限制最大输入长度的输入过滤器
     *
     * @param maxLength 允许输入的最大长度
     * @return InputFilter
     */
    public final InputFilter createLengthFilter(int maxLength) {
        // Binds maxLength into a lambda that forwards the six filter arguments unchanged to
        // limitInputLength.
        return (source, start, end, dest, dstart, dend) -> limitInputLength(maxLength, source, start, end, dest, dstart, dend);
    }

    /**
     * Rebuilt with a limit of 300 each time an edit dialog opens.
     */
    public InputFilter filter;

    /**
     * 初始化 inspirations 列表。若数据库中还没有灵感数据，则创建两条默认灵感并通过 NoteRepository 存入数据库。
     * 随后从数据库中获取所有灵感数据，创建 RecyclerView 适配器 InspirationAdapter，
     * 并使用 Handler 在主线程中设置 RecyclerView 的布局管理器和适配器。
     */
    public final void loadInspirations() {
        // Filled only on first run, when the repository has no inspirations yet.
        List<CreekInspiration> defaults = new ArrayList<>();
        // Today's date is formatted and parsed back to milliseconds, and both default items get
        // that value as their update time.
        String text = DateUtils2.formatDate(DateUtils2.currentDate());
        long start = DateUtils2.toMillis(text);
        if (!NoteRepository.getInstance().isInspirationExist()) {
            CreekInspiration inspiration1 = new CreekInspiration();
            inspiration1.setContent("诶嘿，是什么意思");
            inspiration1.setUpdateTime(start);
            CreekInspiration inspiration2 = new CreekInspiration();
            inspiration2.setContent("冬天来了，春天还会远吗");
            inspiration2.setUpdateTime(start);
            defaults.add(inspiration1);
            defaults.add(inspiration2);
            NoteRepository.getInstance().initInspiration(defaults);
        }
        // Runs on the executor thread, so the repository is read off the main thread.
        List<CreekInspiration> loaded = NoteRepository.getInstance().getInspirationList();
        InspirationAdapter loadedAdapter = new InspirationAdapter(this, loaded);
        // The fields and the RecyclerView setup are handled on the main looper instead of on the
        // loader thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // inspirations and adapter stay null until this posted task runs, which is why
            // onAddClicked checks adapter first.
            inspirations = loaded;
            adapter = loadedAdapter;
            setupRecyclerView();
        });
    }

    /**
     * Null until loadInspirations posts back to the main thread.
     */
    public InspirationAdapter adapter;

    /**
     * Recomputed by each showEditDialog call; it picks the dialog layout and whether an existing
     * image is loaded.
     */
    public boolean hasImage = false;

    /**
     * 它检查已安装的日期天数, 根据条件显示或编辑灵感。
     *
     */
    private void onAddClicked(View view) {
        // Within the first 7 installed days, a mode-1 confirm dialog shows the warning, and its
        // confirm button only dismisses it. For example, 3 days shows the warning, while 8 days
        // opens a new-item editor.
        if (AppInfoHelper.getAppInstallDays(this) <= 7) {
            message = getString(R.string.install_days_warn);
            showConfirmDialog(message, 1, null, -1);
        } else if (adapter != null) {
            // For a new item, position 0 is used both for the hasImage check and as the insertion
            // index after saving.
            showEditDialog(true, 0);
        }
    }

    /**
     * 打开相册选择图片，并将选中的图片设置到当前灵感和图片控件上
     */
    public final void openGallery6(ImageView imageView) {
        // Single-select picker that returns directly after one tap; its result is handled in the
        // callback below.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())// 相册媒体类型
                .setSelectorUIStyle(selectorStyle)//加载自定义或默认样式
                .setImageEngine(imageEngine)
                .setCompressEngine(new ImageCompressEngine())//图片压缩
                .setSelectionMode(1)//选图方式：单选
                .setLanguage(languageCode)
                .setQuerySortOrder("date_modified DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false) //是否只获取应用沙盒目录下的目录
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(3000L)
                .isPreviewFullScreenMode(true)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)//是否可预览图片
                .isPreviewAudio(false) //是否可播放音频
                .setImageSpanCount(4)//限制每行显示的数量
                .isMaxSelectEnabledMask(true) //到达最大选择数阻止input
                .isDirectReturnSingle(true)//单选不出现确认页直接返回
                .setRecyclerAnimationMode(2)// 列表动画效果
                .isGif(false)//不显示 GIF
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The cropped path is used when the item was cut, otherwise the original
                        // path.
                        for (LocalMedia media : result) {
                            String filePath;
                            if (media.isCut()) {//裁剪
                                filePath = media.getCutPath();
                            } else {
                                filePath = media.getPath();
                            }
                            // Only sets the path on current; nothing is stored until
                            // onDialogConfirm saves current. A non-null path alone is enough for a
                            // new item to be saved.
                            current.setImagePath(filePath);
                            // Shows the image view and loads the file with Glide, skipping the
                            // memory cache.
                            imageView.setVisibility(View.VISIBLE);
                            ((RequestBuilder) ((RequestBuilder) Glide.with(activity)
                                    .load(filePath).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    // 显示确认对话框
    @SuppressLint("NotifyDataSetChanged")
    public final void showConfirmDialog(String message, int v, CreekInspiration inspiration, int position) {
        // Mode v is forwarded to onDeleteConfirmed: 0 deletes the given inspiration at position,
        // and any other value just dismisses the dialog.
        dialog = new CircleDialog.Builder().setCanceledOnTouchOutside(true).setCancelable(false).configDialog(InspirationActivity::configureDialogSize).setText(message).setTextColor(Color.BLACK).configText(InspirationActivity::configureTextParams).setPositive(this.getString(R.string.confirm), (view11) -> onDeleteConfirmed(v, inspiration, position, view11)).setNegative(this.getString(R.string.cancel), (view) -> onDeleteCancelled(view)).show(this.getSupportFragmentManager());
    }

    private boolean onDeleteCancelled(View view) {
        // Dismisses through the dialog field that showConfirmDialog assigned.
        dialog.dialogDismiss();
        return false;
    }

    public static void configureTextParams(TextParams textParams) {
        // Message text is aligned to the start edge and given fixed padding.
        textParams.gravity = Gravity.START;
        textParams.padding = new int[]{20, 10, 20, 10};
    }

    public static void configureDialogSize(DialogParams dialogParams) {
        // Dialog width as a fraction of the screen: a 1080 px wide screen gets 0.7, a 1440 px
        // screen gets 0.6.
        if (ScreenUtils.getScreenWidth() < 1300) {
            dialogParams.width = 0.7f;
        } else {
            dialogParams.width = 0.6f;
        }
    }

    private boolean onDeleteConfirmed(int v, CreekInspiration inspiration, int position, View view1) {
        // Only mode 0 deletes. The item is removed from the repository, then from the adapter at
        // the same position, then the whole list is refreshed.
        if (v == 0) {
            NoteRepository.getInstance().deleteInspiration(inspiration);
            adapter.removeItem(position);
            adapter.notifyDataSetChanged();
        }
        dialog.dialogDismiss();
        return false;
    }


    /**
     * 显示编辑对话框，用户可以在对话框中新建或编辑灵感内容。
     * 当前灵感带有图片时加载带图片的布局，并显示该图片。
     *
     * @param isBuild  是否正在创建新灵感的标志。 true 表示正在创建新灵感，false 表示编辑现有灵感。
     * @param position 灵感列表中的位置，用于标识当前要编辑的灵感。
     */
    public final void showEditDialog(boolean isBuild, int position) {
        int resource;
        // For a new item position is 0, so the layout choice follows the first listed item. An
        // empty list always gives the plain layout.
        hasImage = !inspirations.isEmpty() && inspirations.get(position).getImagePath() != null;
        if (hasImage) {
            resource = R.layout.dialog_custom_input_image;
        } else {
            resource = R.layout.dialog_custom_input;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //弹出对话框,加载布局
        builder.setView(resource);
        // The dialog is shown before its views are looked up, so the layout set through setView
        // has been inflated.
        AlertDialog dialog = builder.create();
        dialog.show();
        // 清除窗口的不可获取焦点标志，以便弹出输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 获取输入框和按钮等控件
        EditText input = dialog.getWindow().findViewById(R.id.word_input);
        ImageView view = dialog.getWindow().findViewById(R.id.image_view);
        TextView confirm = dialog.getWindow().findViewById(R.id.process_confirm);
        TextView cancel = dialog.getWindow().findViewById(R.id.process_cancel);

        // 设置输入框内容过滤器（筛选器）
        filter = this.createLengthFilter(300);
        // Replaces any filters the layout declared with the single 300-character limit.
        input.setFilters(new InputFilter[]{filter});
        // An existing image is loaded only when editing an item that has one.
        if (!isBuild && hasImage) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(activity)
                    .load(inspirations.get(position).getImagePath()).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(view);
        }
        // Attached before setText below, so loading the text runs the watcher and initialises
        // currentText and contentChanged.
        input.addTextChangedListener(textWatcher);
        // An existing item is edited in place as the same object held in the list; a new item gets
        // a fresh object.
        if (!isBuild && null != inspirations.get(position)) {
            current = inspirations.get(position);
        } else {
            current = new CreekInspiration();
        }
        input.setText(isBuild ? "" : inspirations.get(position).getContent());
        //获取焦点，设置为尾部
        input.requestFocus();
        input.setSelection(input.getText().length());
        // 根据是否是新灵感，设置按钮文字
        confirm.setText(isBuild ? this.getString(R.string.confirm) : this.getString(R.string.change));
        // For a new item the cancel button starts image picking; for an existing one it deletes.
        cancel.setText(isBuild ? this.getString(R.string.cancel_pick) : this.getString(R.string.delete));
        //点击“保存”
        confirm.setOnClickListener((v) -> onDialogConfirm(isBuild, position, dialog, v));
        //点击“取消”
        cancel.setOnClickListener((v) -> onDialogCancel(isBuild, position, dialog, view, v));
    }

    /**
     * 编辑现有灵感时确认删除，新建灵感时申请存储权限以选择图片
     */
    private void onDialogCancel(boolean isBuild, int position, AlertDialog dialog, ImageView view, View v) {
        // Existing item: opens a mode-0 confirm dialog for the item at position and closes the
        // edit dialog.
        if (!isBuild) {
            message = "确定要删除当前灵感吗？";
            showConfirmDialog("确定要删除当前灵感吗？", 0, this.inspirations.get(position), position);
            dialog.dismiss();
        } else {
            // New item: the edit dialog stays open, so the picked image appears in its image view.
            requestStoragePermission(view);
        }
    }

    private void onDialogConfirm(boolean isBuild, int position, AlertDialog dialog, View v) {
        // Stays 0 for new items and when the stored time is null or fails to parse, which allows
        // saving.
        int days = 0;
        if (!isBuild) {
            try {
                if (null != inspirations.get(position).getUpdateTime()) {
                    // Days from the stored update time, parsed with pattern yyyy-MM-dd, to now.
                    // For example, an item last changed yesterday gives 1 and is locked.
                    days = DateUtils2.daysBetween(DateUtils2.parseDate(inspirations.get(position).getUpdateTime(), "yyyy-MM-dd"), TimeUtils.getNowDate());
                }
            } catch (ParseException ignored) {
            }
        }
        // Only items last updated on the same day (days 0) can be changed.
        if (days >= 1) {
            CircleDialogHelper.showCircleDialog(this, "当前灵感已超过最后修改期限，无法继续进行修改");
            dialog.dismiss();
        } else {
            // 更新当前编辑的灵感内容
            if (!TextUtils.isEmpty(currentText)) {
                current.setContent(currentText);
            }
            // && binds before ||. An existing item saves only when contentChanged is true. A new
            // item also saves when it has content or an image, for example an image with no text.
            if (contentChanged || isBuild && (!TextUtils.isEmpty(current.getContent()) || current.getImagePath() != null)) {
                // The update time becomes now in milliseconds, which later restarts the same-day
                // edit window.
                current.setUpdateTime(Calendar.getInstance().getTimeInMillis());
                NoteRepository.getInstance().updateCreekInspiration(current);
                // New items are inserted at position (0 from the add button); existing ones are
                // refreshed in place.
                if (isBuild) {
                    runOnUiThread(() -> replaceItem(position));
                } else {
                    runOnUiThread(() -> refreshItem(position));
                }
            }
            dialog.dismiss();
        }
    }

    private void refreshItem(int position) {
        // Passes the edited object back to the adapter for the row at position.
        adapter.updateItem(position, current);
    }

    private void replaceItem(int position) {
        // Inserts, then refreshes the whole list.
        adapter.addItem(position, current);
        adapter.notifyDataSetChanged();
    }

    /**
     * 为灵感列表设置布局管理器、适配器和列表项间隔
     */
    private void setupRecyclerView() {
        // 设置 StaggeredGridLayoutManager，两列竖向瀑布流
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Attaches the two-column layout manager and the adapter loaded in loadInspirations.
        binding.menuList.setLayoutManager(gridLayoutManager);
        binding.menuList.setAdapter(adapter);
        divider = new SpacingItemDecoration(binding.menuList.getContext());
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_vertical, null);
        divider.setDrawable(drawable);
        // 检查是否已经添加了 ItemDecoration
        if (binding.menuList.getItemDecorationCount() == 0) {
            // 设置 RecyclerView 项之间的间隔
            int spacingPixels = 10;
            // The count check keeps a repeat setup from stacking a second spacing decoration.
            binding.menuList.addItemDecoration(new GridSpacingDecoration(this, spacingPixels));
        }
    }

    /**
     * 根据输入长度过滤短语的输入
     *
     * @param maxLength 规定的最大限制长度
     * @param source    输入的字符的文本
     * @param start     开始替换的地方索引
     * @param end       结束替换的地方索引
     * @param dest      当前字符文本
     * @param dstart    当前文本中被替换部分的开始位置
     * @param dend      当前文本中被替换部分的结束位置
     * @return 过滤后的字符串 结果
     */
    public static CharSequence limitInputLength(int maxLength, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Deletions (empty source) always pass. Inserts are cut to the room left after the
        // replaced range, so at 300 characters no more text can be typed.
        int keep = maxLength - (dest.length() - (dend - dstart));
        // For example, with 295 characters present, nothing selected and 10 typed, keep is 5: the
        // first 5 are inserted and a toast names the limit. At 300 characters, keep is 0 and
        // nothing is inserted.
        if (!source.toString().equals("") && keep < end - start) {
            ToastUtils.showShort("最大支持输入字数为" + maxLength);
            return keep <= 0 ? "" : source.subSequence(start, start + keep);
        }
        // Null tells the framework to accept the source text unchanged.
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定页面布局
        binding = NavigationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Stored so Glide and the callbacks have a reference to this activity.
        activity = this;
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.ContentViewContent, null), true);
        binding.arrowImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        // shutdown lets the already submitted load finish but rejects any new tasks.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(this::loadInspirations);
        executor.shutdown();
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        // An empty default falls through to languageCode 0.
        language = preferences.getString("settings_language", "");

        if (language.contains("en_US")) {
            languageCode = 2;
        } else if (language.contains("ft_CN") || language.contains("zh_HK")) {
            languageCode = 1;
        } else {
            languageCode = 0;
        }
        // The picker engine and style are ready before any dialog can open the gallery.
        imageEngine = ImageEngineFactory.create();
        selectorStyle = new PictureSelectorStyle();
        // 设置列表项点击监听器
        setupTouchListener();
        binding.arrowImage.setOnClickListener(this::handleBackClick);
        // The avatar image acts as the add button.
        binding.avatarImage.setOnClickListener(this::onAddClicked);
    }

    /**
     * 返回上一页
     */
    private void handleBackClick(View v) {
        // The back arrow behaves like the system back action.
        onBackPressed();
    }

    public final void requestStoragePermission(ImageView view) {
        // SDK above 32 asks only for READ_MEDIA_IMAGES; lower levels ask for both storage
        // permissions. Each case uses its own preference key.
        if (Build.VERSION.SDK_INT > 32) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            permissionKey = "allow_images_permission";
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            permissionKey = "allow_storage_permission";
        }
        permissionTip = "存储权限说明：用于从本地存储中获取图片以添加至灵感中";
        snackbar = SnackbarHelper.makeSnackbar(permissionTip, activity.findViewById(android.R.id.content));
        // The tip is shown only until the matching permission has once been granted.
        showPermissionTipIfNeeded(permissionKey, snackbar);
        PermissionRequester.with(this).request(new PermissionRequest.PermissionRequestBuilder().permissions(permissions).build(),
                new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        MessageToast.show(activity, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT, 3);
                    }

                    @Override
                    public void onGranted() {
                        SnackbarHelper.dismissSnackbar(snackbar);
                        // Records the grant so the tip snackbar is skipped next time.
                        preferences.edit().putBoolean(permissionKey, true).apply();
                        // Opens the gallery for the same image view the edit dialog passed in.
                        openGallery6(view);
                    }
                });
    }

    /**
     * 根据传入的参数决定是否在 SnackBar 中显示权限解释提示。
     * 通过检查 SharedPreferences 中是否已记录了某个权限是否允许的信息，来决定是否展示权限解释。
     */
    public final void showPermissionTipIfNeeded(String permissionKey, Snackbar snackbar) {
        // A missing key reads as false, so the tip shows on first request.
        if (!preferences.getBoolean(permissionKey, false)) {
            SnackbarHelper.showSnackbar(snackbar);
        }
    }

    public final void setupTouchListener() {
        // A tap opens the edit dialog for an existing item; a long press returns false.
        binding.menuList.addOnItemTouchListener(new RecyclerItemClickListener(this, binding.menuList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showEditDialog(false, position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        }));
    }
}
