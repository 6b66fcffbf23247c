/*
 * Shows a note's attachments as a swipeable full-screen gallery, with a blurred copy of the
 * current picture behind the pager and a title and progress bar that follow the page. onCreate
 * reads the attachment list from the intent and builds one UserViewInfo per Uri path for
 * GalleryPagerAdapter. It then picks a page transformer from the style stored in
 * SharedPreferences. currentPosition is the shared cursor: onPageSelected moves it, and the blur
 * refresh, preview, video and 3D actions all act on the attachment it points to. Toolbar icons and
 * a PowerMenu lead to external viewers, the video player, image-to-video, image-to-GIF, 3D texture
 * and a style dialog whose saved choice rebuilds the adapter.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.binding.PhotoPagerBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.mylhyl.circledialog.CircleDialog;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.BaseAttachment;
import com.evvavia.android.shorealnotes.models.entity.UserViewInfo;
import com.evvavia.dalnovio.R;

import app.backup2.AttachmentUtils;
import app.backup2.BitmapMirror;
import app.backup2.FileUriUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adapter.GalleryPagerAdapter;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import util.BlurUtils;
import util.CirclePageTransformer;

public class ViewPagerActivity extends AppCompatActivity {
    public ArrayList<UserViewInfo> userViewInfos = new ArrayList<>();//photoview信息
    public GalleryPagerAdapter adapter;//图片浏览器适配器
    public List<Attachment> attachments;//文件实体列表
    public List<String> uriPaths;//文件Uri路径
    public String title;//标题
    /**
     * Comes from the launching intent and defaults to 0; the pager opens on this page.
     */
    public int clickedPosition = -1;//被点击的图片编号
    /**
     * Holds a single entry under "key_pre_draw": the last blurred background, used as the starting
     * layer of the next cross-fade.
     */
    public Map<String, Drawable> blurDrawables = new HashMap<>();//背景模糊图片
    /**
     * Page whose blur is currently shown; it stays -1 until the first blur finishes, so the first
     * refresh always runs.
     */
    public int blurredPosition = -1;//被模糊的图片

    public int currentPosition = -1;//当前图片编号

    /**
     * Stored style name, matched with contains(): "circle" selects the circle transformer and spin
     * animation, and "default" enables the single-image overlay toggle.
     */
    public String displayStyle;
    /**
     * Radio index in the style dialog: 0 is default, 1 is round_corner and 2 is circle. It is
     * saved as "menu_checked_state" only on confirm.
     */
    public int checkedStyle = 0;
    public SharedPreferences preferences;
    /**
     * Per-instance counter for the 3D feature; it starts at 0 with each activity and is written
     * over the stored daily count.
     */
    public int threeDimenCount = 0;
    public PowerMenu powerMenu;

    public PhotoPagerBinding binding;

    @Override
    public void onCreate(Bundle inst) {
        super.onCreate(inst);
        binding = PhotoPagerBinding.inflate(getLayoutInflater());
        View v = binding.getRoot();
        setContentView(v);
        // Order matters here: the binding must exist before initGalleryData writes the title, and
        // initGalleryData must fill userViewInfos and clickedPosition before setupAdapter and
        // setCurrentItem use them.
        initGalleryData();//初始化标题和文件列表数据
        //设置图片浏览器布局
        displayStyle = "default";
        preferences = ViewPagerActivity.this.getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
        // A missing key falls back to "default", which gets the side-rotation transformer below.
        displayStyle = preferences.getString("gallery_display_style", "default");
        setupAdapter(displayStyle);
        //显示选择的图片
        binding.viewPager.setCurrentItem(clickedPosition);
        // Any stored style containing "circle" gets a CirclePageTransformer; every other style,
        // "round_corner" included, uses RotatePageTransformer.
        if (displayStyle.contains("circle")) {
            CirclePageTransformer circleTransformer = new CirclePageTransformer();
            circleTransformer.configure(false, true);
            binding.viewPager.setPageTransformer(true, circleTransformer);
        } else {
            binding.viewPager.setPageTransformer(true, new RotatePageTransformer());
        }
        binding.iconThree.setOnClickListener(this::onPreviewClick);
        binding.iconOne.setOnClickListener(this::onBackClick);
        binding.iconFour.setOnClickListener(this::onMakeVideoClick);
        binding.menuButton.setOnClickListener(this::onMenuClick);
        //设置进度条
        updateProgressBar();
        //绑定滑动事件
        addPageChangeListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    /**
     * Re-blurs the background for currentPosition unless that page is already blurred. Scroll
     * callbacks pass false, so with currentPosition 2 and blurredPosition 2 nothing happens;
     * scroll-state changes pass true and force a redraw even then. The attachment and index are
     * captured before posting, so the delayed work uses this call's values.
     */
    public final void refreshBlurBackground(boolean ignoreScrollComplete) {
        Attachment attachment = attachments.get(currentPosition);
        int position = currentPosition;
        boolean endStatus = position == blurredPosition && !ignoreScrollComplete;

        if (adapter != null && !endStatus) {
            binding.viewPager.post(() -> setBlurBackground(attachment, position));
        }
    }

    private void onMakeVideoClick(View view) {
        openImagesToVideo();
    }

    private void onMenuClick(View view){
        showPowerMenu();
    }


    //单击查看文件内容
    private void onImageClick(String style, View view, int position) {
        // Picks the tap action in this order: if the current page's attachment has no Uri, a toast
        // appears; an mp4 at the tapped position opens the player; the "default" style with fewer
        // than two attachments toggles the overlay; anything else animates the tapped view. For
        // example, a single image in "round_corner" bounces instead of toggling.
        Attachment attach = attachments.get(position);
        if (attachments.get(currentPosition).getUri() == null) {
            ToastUtils.showShort("图片或视频不存在.");
        } else if (attach.getMime_type().equals("video/mp4")) {
            openVideoPlayer(position);
        } else if (style.contains("default") && attachments.size() < 2) {
            binding.overlayView.setVisibility(binding.overlayView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            playPageAnimation(style, view);
        }
    }

    public final void playPageAnimation(String style, View view) {
        // Circle styles spin the view one full turn over 3 seconds at a linear rate and keep the
        // final frame; other styles play a 500 ms BounceIn.
        if (style.contains("circle")) {
            AnimationSet animationSet = new AnimationSet(true);
            rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            rotateAnimation.setDuration(3000L);//设置动画持续时间
            rotateAnimation.setRepeatCount(0);//重复次数
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(0L);
            animationSet.addAnimation(rotateAnimation);
            view.startAnimation(animationSet);
        } else {
            YoYo.with(Techniques.BounceIn).duration(500L).repeat(0).playOn(view);
        }

    }

    /**
     * Holds the last spin started by playPageAnimation and stays null until a circle-style tap,
     * which is why onDestroy and onPageScrolled check it before cancelling.
     */
    public RotateAnimation rotateAnimation;
    private void onPreviewClick(View view) {
        // Acts on the current page rather than a tapped one: a missing Uri shows a toast, mp4
        // opens the built-in player, and any other type goes to an external viewer.
        if (attachments.get(currentPosition).getUri() == null) {
            ToastUtils.showShort("文件已损坏或者已删除");
        } else {
            if (attachments.get(currentPosition).getMime_type().equals("video/mp4")) {
                openVideoPlayer(currentPosition);
            } else {
                openWithExternalApp(currentPosition);
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    //打开视频播放器
    public final void openVideoPlayer(int position) {
        Intent intent = new Intent(ViewPagerActivity.this, VideoPlayActivity.class);
        // Passes the attachment's Uri path to VideoPlayActivity under "video_path".
        intent.putExtra("video_path", attachments.get(position).getUriPath());
        startActivity(intent);
    }

    //调用第三方应用
    public final void openWithExternalApp(int position) {
        // Builds an ACTION_VIEW intent whose data Uri comes from FileUriUtils and whose MIME type
        // is looked up from the attachment's own Uri; the read-grant flag lets the receiving app
        // open that Uri.
        Attachment att = attachments.get(position);
        Uri uri = FileUriUtils.fromAttachment(att);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String targetMime = AttachmentUtils.getMimeType(ViewPagerActivity.this, att.getUri());
        intent.setDataAndType(uri, targetMime);
        startActivity(intent);
    }

    //设置模糊背景
    private void setBlurBackground(Attachment attachment, int position) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Bitmap source = null;
        // Only JPEG and PNG attachments are decoded at screen size as the blur source; every other
        // type, video included, blurs the bundled main_snow drawable instead.
        if (attachment.getMime_type().equals("image/jpeg") || attachment.getMime_type().equals("image/png")) {
            source = BitmapMirror.getAttachmentThumbnail(binding.viewPager.getContext(), attachment, width, height);
        } else {
            source = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_snow);
        }

        // Blurs at radius 15, then cross-fades over 500 ms from the previous blurred drawable to
        // this one. On the very first call both layers are the new drawable, so no visible fade
        // occurs.
        final Bitmap blurred = BlurUtils.blur(ViewPagerActivity.this, source, 15.0F);
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), blurred);
        LinearLayout background = binding.contentLayout;
        Drawable previous = this.blurDrawables.get("key_pre_draw") == null ? drawable : this.blurDrawables.get("key_pre_draw");
        Drawable[] layers = new Drawable[]{previous, drawable};
        TransitionDrawable transition = new TransitionDrawable(layers);
        background.setBackground(transition);
        transition.startTransition(500);
        // Saving the drawable and position afterwards lets the next call fade from this background
        // and lets refreshBlurBackground skip this page.
        this.blurDrawables.put("key_pre_draw", drawable);
        this.blurredPosition = position;
    }

    //显示提示对话框
    public final void showErrorDialog(String textContent) {


        // The message is left-aligned and padded by configureTextParams and the width comes from
        // configureDialogParams; the OK button has no listener and only closes the dialog.
        new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(ViewPagerActivity::configureDialogParams)
                .setText(textContent)
                .setTextColor(Color.BLACK)
                .configText(ViewPagerActivity::configureTextParams)
                .setPositive(this.getString(R.string.ok), null)
                .show(getSupportFragmentManager());

    }

    public static void configureDialogParams(DialogParams params) {
        // Picks 0.7 when ScreenUtils.getScreenWidth() is below 1300, and 0.5 otherwise.
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7F;
        } else {
            params.width = 0.5F;
        }

    }

    public static void configureTextParams(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[] { 20, 10, 20, 10 };
    }

    //打开图片转视频活动
    public final void openImagesToVideo() {

        // Collects JPEG and PNG attachments in list order, keeps the first 15 and ignores all
        // other types. At least two are required: 20 images send 15, while one PNG among three
        // videos shows the error dialog.
        ArrayList<Attachment> images = new ArrayList();

        for (Iterator iterator = this.attachments.iterator(); iterator.hasNext(); ) {
            BaseAttachment attachment = (BaseAttachment) iterator.next();
            if (!"image/jpeg".equals(attachment.getMime_type()) && !"image/png".equals(attachment.getMime_type())) {
                continue;
            }
            if (images.size() >= 15) {
                continue;
            }
            images.add((Attachment) attachment);
        }

        if (images.size() > 1) {
            Intent intent = new Intent(this, ImagesToVideoActivity.class);
            intent.putParcelableArrayListExtra("picture_to_video", images);
            startActivity(intent);
        } else {
            showErrorDialog("图片不能少于2张(避免使用示例记事中的图片).");
        }

    }

    //打开图片转为Gif活动
    public final void openImageToGif() {

        // Uses the same selection as openImagesToVideo (JPEG or PNG, first 15) but requires at
        // least four images; three images, for example, show the error dialog.
        ArrayList<Attachment> images = new ArrayList();

        for (Iterator iterator = this.attachments.iterator(); iterator.hasNext(); ) {
            BaseAttachment attachment = (BaseAttachment) iterator.next();
            if (!"image/jpeg".equals(attachment.getMime_type()) && !"image/png".equals(attachment.getMime_type())) {
                continue;
            }
            if (images.size() >= 15) {
                continue;
            }
            images.add((Attachment) attachment);
        }

        if (images.size() > 3) {
            Intent intent = new Intent(this, ImageToGifActivity.class);
            intent.putParcelableArrayListExtra("image_to_gif", images);
            startActivity(intent);
        } else {
            showErrorDialog("图片不能少于4张(避免使用示例记事中的图片).");
        }
    }

    //适配器设置布局
    public final void setupAdapter(String style) {
        // Creates a fresh adapter on every call and replaces the pager's adapter. The click
        // listener captures this style, so taps keep using it until the next setupAdapter call.
        this.adapter = new GalleryPagerAdapter(ViewPagerActivity.this, userViewInfos, style);
        binding.viewPager.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener((View view, int position) -> onImageClick(style, view, position));
    }

    //初始化标题和文件列表数据
    public final void initGalleryData() {
        // The list extra must be present, because its size is used right away. Clicked index 2
        // with 10 attachments gives the title "Name(3/10)". uriPaths and userViewInfos are filled
        // in the same order as attachments, so an index means the same item in all three lists.
        this.title = getIntent().getStringExtra("gallery_title");
        attachments = getIntent().getParcelableArrayListExtra("gallery_images");
        clickedPosition = this.getIntent().getIntExtra("gallery_clicked_image", 0);
        currentPosition = clickedPosition;
        String headtext = clickedPosition + 1 + "/" + attachments.size();
        String text = title + "(" + headtext +")";
        binding.titleText.setText(text);
        uriPaths = new ArrayList();

        for (Iterator<Attachment> iterator = attachments.iterator(); iterator.hasNext(); ) {
            Attachment attachment = iterator.next();
            uriPaths.add(attachment.getUriPath());
        }

        for (int index = 0; index < attachments.size(); ++index) {
            userViewInfos.add(new UserViewInfo(uriPaths.get(index)));
        }

    }

    //更新进度条
    public final void updateProgressBar() {
        // Sizes the bar by attachment count. Under 3 it is hidden; with 3–4 it shrinks to 60% of
        // screen width with one tick per item; with 5–10 it keeps the layout width with one tick
        // per item; with 11 or more, ticks are capped at 10 while max stays the full count.
        // Progress is 1-based, so 25 items on page 0 show 1 of 25.
        if (attachments.size() < 3) {
            binding.progressBar.setVisibility(View.GONE);
        } else if (attachments.size() < 5) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.progressBar.getLayoutParams();
            layoutParams.width = (int) ((double) ScreenUtils.getScreenWidth() * 0.6D);
            binding.progressBar.setLayoutParams(layoutParams);
            binding.progressBar.setTickCount(attachments.size());
            binding.progressBar.setMax(attachments.size());
        } else if (attachments.size() < 11) {
            binding.progressBar.setTickCount(attachments.size());
            binding.progressBar.setMax(attachments.size());
        } else {
            binding.progressBar.setTickCount(10);
            binding.progressBar.setMax(attachments.size());
        }

        binding.progressBar.setProgress(currentPosition + 1);
    }

    //添加页面切换监听事件
    public final void addPageChangeListener() {

        // Every scroll frame tries a blur refresh and cancels any running spin; every scroll-state
        // change forces a refresh. currentPosition changes only in onPageSelected, so the blur
        // follows the selected page rather than the page being dragged.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                refreshBlurBackground(false);
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                refreshBlurBackground(true);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 4 of 10 gives "title(5/10)" and progress 5; currentPosition is updated
                // last, so later actions use the new page.
                String headtext = position + 1 + "/" + attachments.size();
                String text = title + "(" + headtext +")";
                binding.titleText.setText(text);
                binding.progressBar.setProgress(position + 1);
                currentPosition = position;
            }
        });
    }

    //侧滑翻页效果
    public static class RotatePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Position is the page's offset from the center in page widths; pages more than one
            // width away are left untouched.
            if (position < -1 || position > 1) {//页面完全不可见
                return;
            }

            // A page exactly at ±1 is reset rather than rotated.
            if (position == -1 || position == 1) {//页面完全不可见
                resetPage(page);
                return;
            }

            // The left page (-1..0) pivots on its right edge, so at -0.5 it turns -45° on Y. The
            // right page (0..1) pivots on its left edge, so at 0.5 it turns 45°.
            if (position <= 0) { //[-1,0]
                page.setPivotX(page.getWidth());
                page.setPivotY(page.getHeight() * 0.5F);
                page.setRotationY(90 * position);//旋转属性-90->0
            } else if (position < 1) { //(0,1)
                page.setPivotX(0);
                page.setPivotY(page.getHeight() * 0.5F);
                page.setRotationY(90 * position);//旋转属性0->90
            }

        }

        /**
         * Restores alpha, X translation, pivot and Z rotation to their neutral values.
         */
        public void resetPage(View page) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setPivotX(0f);
            page.setPivotY(0f);
            page.setRotation(0);
        }
    }

    //显示图片浏览器风格对话框
    public final void showStyleDialog() {
        // Offers three styles with the saved "menu_checked_state" preselected; nothing is applied
        // until the confirm button.
        final String[] items = new String[]{getString(R.string.page_anim_default), getString(R.string.round_corner),getString(R.string.page_anim_circle)};
        checkedStyle = preferences.getInt("menu_checked_state", 0);
        androidx.appcompat.app.AlertDialog.Builder builder = (new androidx.appcompat.app.AlertDialog.Builder(this)).setSingleChoiceItems(items, checkedStyle, (dialogInterface, which) -> onItemClick(dialogInterface, which));
        builder.setTitle(getString(R.string.gallery_animation));
        builder.setPositiveButton(R.string.confirm, (dialogInterface, which) -> onStyleConfirmed(dialogInterface, which));
        Dialog dialog = builder.create();
        dialog.show();
        // The width is set after show(): 80% of screen width, capped at 900 px. A 1080 px screen
        // gives 864 and a 1440 px screen gives 900.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        if ((int) ((double) ScreenUtils.getScreenWidth() * 0.8D) > 900) {
            attributes.width = 900;
        } else {
            attributes.width = (int) ((double) ScreenUtils.getScreenWidth() * 0.8D);
        }
        dialog.getWindow().setAttributes(attributes);
    }

    private void onItemClick(DialogInterface dialogInterface, int which) {
        // Only records the choice, so cancelling the dialog leaves the saved style unchanged.
        checkedStyle = which;
    }

    private void onStyleConfirmed(DialogInterface dialogInterface, int which) {
        // Maps index 0, 1 and 2 to "default", "round_corner" and "circle"; any other value also
        // falls through to circle.
        if (checkedStyle == 0) {
            applyStyle(0, "default", new RotatePageTransformer());
        } else if (checkedStyle == 1) {
            applyStyle(1, "round_corner", new RotatePageTransformer());
        } else {
            applyStyle(2, "circle", new CirclePageTransformer());
        }
        adapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }

    public final void applyStyle(int checkedIndex, String style, ViewPager.PageTransformer transformer) {
        // Persists both the index read by the style dialog and the style name read in onCreate.
        preferences.edit().putInt("menu_checked_state", checkedIndex).apply();
        preferences.edit().putString("gallery_display_style", style).apply();
        setupAdapter(style);
        // Jumps back to currentPosition without animation, because a newly attached adapter does
        // not keep the old page.
        binding.viewPager.setCurrentItem(currentPosition, false);
        binding.viewPager.setPageTransformer(true, transformer);
    }

    //显示PowerMenu
    public final void showPowerMenu() {
        // Builds a fresh three-item menu on every call and stores it in powerMenu for the click
        // listener.
        powerMenu = new PowerMenu.Builder(this)
                .addItem(new PowerMenuItem(this.getString(R.string.page_anim_title), false))
                .addItem(new PowerMenuItem(this.getString(R.string.video_to_3d), false))
                .addItem(new PowerMenuItem(this.getString(R.string.gallery_animation), false))
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(12.0F)
                .setMenuShadow((float) 10)
                .setTextSize(18)
                .setTextColor(ContextCompat.getColor(ViewPagerActivity.this, R.color.black))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setSelectedTextColor(-1)
                .setMenuColor(-1)
                .setDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_header, null))
                .setSelectedMenuColor(ContextCompat.getColor(ViewPagerActivity.this, R.color.colorPrimary))
                .setOnMenuItemClickListener(menuItemClickListener)
                .build();
        // Anchors the menu under the menu button, shifted left by 10% of app width and down by 3%
        // of app height; a 1080×2340 window gives -108 and 70 px.
        powerMenu.showAsDropDown(binding.menuButton, -((int) (ScreenUtils.getAppScreenWidth() * 0.1)), (int) (ScreenUtils.getAppScreenHeight() * 0.03));
    }


    /**
     * Dismisses the menu, then routes by item index: 0 to the GIF maker, 1 to the 3D texture, and
     * anything else to the style dialog. It reads powerMenu, which showPowerMenu assigns before
     * any item can be clicked.
     */
    public OnMenuItemClickListener<PowerMenuItem> menuItemClickListener = (index, item) -> {
        powerMenu.setSelectedPosition(index);
        powerMenu.dismiss();
        if (index == 0) {
            openImageToGif();
        }else if (index == 1){
            openThreeDimenTexture();
        }else{
            showStyleDialog();
        }
    };

    public final void openThreeDimenTexture() {

        String attachmentName = this.getIntent().getStringExtra("attachment_name");
        // Today comes from Calendar field 6 and is compared with the stored "comb_yesterday"; that
        // key defaults to today, so the very first use counts as the same day.
        int today = Calendar.getInstance().get(6);
        int lastDay = this.preferences.getInt("comb_yesterday", today);
        //按天统计使用次数，跨天后清零
        if (today != lastDay) {
            this.preferences.edit().putInt("fence_show_time", 0).apply();
            this.preferences.edit().putInt("comb_yesterday", today).apply();
        } else {
            ++this.threeDimenCount;
            this.preferences.edit().putInt("comb_yesterday", lastDay).apply();
            this.preferences.edit().putInt("fence_show_time", this.threeDimenCount).apply();
        }

        // The count is reread before the check and must exceed 3 to block, so within one activity
        // the fourth same-day tap is refused. The names "cloud_cover" and "south_street" are
        // rejected first; a null or empty name goes on to the limit check.
        this.threeDimenCount = this.preferences.getInt("fence_show_time", 0);
        if (TextUtils.isEmpty(attachmentName) || !attachmentName.equals("cloud_cover") && !attachmentName.equals("south_street")) {
            if (this.threeDimenCount > 3) {
                ToastUtils.showLong("您今日使用次数已达上限，请明日再来");
            } else if (attachments.get(currentPosition).getUri() == null) {
                ToastUtils.showShort("文件已损坏或者已删除");
            } else {
                Intent intent = new Intent(ViewPagerActivity.this, ThreeDimenTextureActivity.class);
                // Passes the path part of the current attachment's Uri as "three_dimen_gallery".
                intent.putExtra("three_dimen_gallery", attachments.get(currentPosition).getUri().getPath());
                this.startActivity(intent);
            }
        } else {
            ToastUtils.showShort("暂不支持将示例图片转化为3D贴图，请添加新的图片后再操作.");
        }
    }

}
