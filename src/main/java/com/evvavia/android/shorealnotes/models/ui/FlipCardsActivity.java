/*
 * Runs a card screen where tapping the card rebuilds its face from the chosen style and background
 * pattern and plays a two-stage flip animation. Three list dialogs change the pattern, the style
 * and the animation repeat count. A card tap goes through onClick to applySettings, which picks
 * the text from cardState's style and the colours, size and bitmap from the
 * "card_background_pattern" preference, then hands that bitmap to showCard. The three dialogs
 * share selectedIndex as the working choice between tapping an item and pressing confirm.
 * Background pictures come from a random note attachment, from a download on a worker thread
 * delivered through handler, or from a gallery pick copied into the app's external files folder.
 * The first two sources go through showPreviewDialog, which saves the accepted picture and records
 * its path.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.binding.TableInfoBinding;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.shehuan.nicedialog.NiceDialog;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import app.backup2.BitmapMirror;
import app.backup2.MediaUtils;

import app.data.NoteRepository;

import app.model.CardState;

import app.ui.TextAvatarDrawable;
import app.ui.dialog.MessageFragment;

import app.util.ActivityUtils;
import app.util.CircleDialogHelper;
import app.util.ImageCompressEngine;
import app.util.PictureHelper;
import app.util.FlipAnimation;

import files.FileCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.RandomUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the card and the four text views wired in
 * onCreate, and onClick tells them apart by view id.
 */
public class FlipCardsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * View binding for the layout; roundImage is the card, and textView5 shows the chosen style
     * name.
     */
    public TableInfoBinding binding;
    /**
     * Holds every persisted setting here: "card_background_pattern", "card_background_item",
     * "card_background_image", "card_random_image" and "animation_repeat_time".
     */
    public SharedPreferences sharedPrefs;

    /**
     * The dialogs share this index. Each item listener writes it and each confirm listener reads
     * it. showBackgroundDialog and showRepeatDialog seed it from preferences, but showStyleDialog
     * opens on whatever index the last dialog left.
     */
    public int selectedIndex = 0;
    /**
     * Overwritten by each pattern branch of applySettings and used by showCard for the card's
     * layout. On a 1080 by 2400 screen the rounded box is 756 by 1440.
     */
    public int cardWidth;
    public int cardHeight;
    /**
     * Re-read on each applySettings; showCard's end listener checks it to choose the circular or
     * the rounded placeholder.
     */
    public String backgroundPattern;
    /**
     * Set by showPreviewDialog just before the preview dialog is built.
     */
    public int dialogMargin;
    /**
     * showCard refreshes it from the stored repeat index on each call. The default 5 matches that
     * preference's default.
     */
    public int repeatTime = 5;
    public final int startIndex = 0;
    public final int endIndex = 1;
    /**
     * Despite its name, showCard passes this as the face's border width rather than a text size: 5
     * for most patterns and 0 for "透明" and "随机图片I".
     */
    public int fontSize = 20;
    /**
     * Passed to the face builder's setFontSize: 60 for "英语单词" and 80 for every other style.
     */
    public int textSize = 80;
    /**
     * Applied to roundImage in showCard; 360 is used for the circular pattern and 20 for the rest.
     */
    public int cornerRadius = 20;
    /**
     * Passed to the face factory as its fill colour; "透明" is the only pattern that sets it to
     * transparent.
     */
    public int fillColor = Color.WHITE;
    public int textColor = Color.BLACK;
    /**
     * 0 draws one character of customText and 1 draws two. The checkbox in the custom text dialog
     * toggles it.
     */
    public int customTextMode = 0;
    public int unusedCount = 0;
    public int language;
    /**
     * The text drawn on the card face, chosen by the style switch in applySettings.
     */
    public String displayText = "";
    /**
     * Used to prefill the custom text editor. It is reset to the fixed pool string each time the
     * dialog opens, not to the current customText.
     */
    public String titleText;
    /**
     * The pool that "自定义文字" draws from. It changes only when the editor is confirmed with
     * non-empty text.
     */
    public String customText = "福乐清吉满荣熙祥康和秒美";
    public String sampleText = "你今天晚上吃什么";
    /**
     * After applySettings at most one of isTextMode and isBallMode is true: "文字" sets the first,
     * "小球" sets the second, and every other style clears both.
     */
    public boolean isTextMode = false;
    public boolean isBallMode = false;

    /**
     * The picture awaiting approval in the preview dialog; it becomes cardBitmap only when confirm
     * is pressed.
     */
    public Bitmap previewBitmap;
    /**
     * Written from several paths: onResume's image load, the pattern switch, the download thread,
     * the attachment fallback and the preview confirm. The default pattern branch draws it as it
     * stands.
     */
    public Bitmap cardBitmap;

    /**
     * Filled by showBackgroundDialog; onBackgroundConfirmed indexes it with selectedIndex.
     */
    public String[] backgroundPatterns;
    /**
     * Rebuilt from scratch on each loadAttachmentImage call, so it holds only the currently
     * qualifying pictures.
     */
    public ArrayList<Attachment> imageAttachments;
    public LinearLayout.LayoutParams cardLayoutParams;
    /**
     * Shared by both image loaders; their completion paths dismiss whichever instance was shown
     * last.
     */
    public MessageFragment progressDialog;
    /**
     * Holds the style name, the repeat count for the next flip and the flipped flag. onClick
     * toggles the flag after applySettings has started the animation.
     */
    public CardState cardState = new CardState();

    public Map<Integer, Boolean> checkedItems = new HashMap<>();

    /**
     * Crop engine for the gallery picker. The crop output is sized 0.7 of ScreenUtils.getScreenWidth() by 0.6 of
     * ScreenUtils.getScreenHeight(), the same box as the card.
     */
    public class CropEngine implements CropFileEngine {
        /**
         * Starts the uCrop screen from the picker's fragment, so the crop result returns to that
         * fragment under requestCode.
         */
        @Override
        public void onStartCrop(Fragment fragment, Uri currentUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = PictureHelper.createCropOptions((int) (ScreenUtils.getScreenWidth() * 0.7), (int) (ScreenUtils.getScreenHeight() * 0.6));
            // uCrop 2.2.0 crops one picture and decodes it itself, so dataSource and this image
            // engine are not handed to it.
            UCrop uCrop = UCrop.of(currentUri, destinationUri);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Returns early when ActivityUtils reports the context gone, so no Glide
                    // request starts for a finished screen.
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    // Thumbnails are loaded at a fixed 180 by 180 pixels.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    // Loads a bitmap bounded by maxWidth and maxHeight. The listener gets the
                    // bitmap on success and null on failure, and both paths check call for null
                    // first.
                    Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            };
            fragment.startActivityForResult(uCrop.getIntent(fragment.getActivity()), requestCode);
        }
    }

    public PictureSelectorStyle selectorStyle;
    public ImageEngine imageEngine;

    /**
     * Serves as an InputFilter: returning "" drops the inserted text and returning null accepts it
     * unchanged. Text with any listed ASCII or full-width punctuation is refused. Any non-empty
     * insertion is also refused once the field already holds more than 100 characters: at 100
     * characters typing "a" is accepted and gives 101, and the next key is refused. A long paste
     * into a short field passes whole.
     */
    public static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(speChat);
        Matcher matcher = pattern.matcher(source.toString());
        // find matches anywhere in the inserted chunk, so one bad character refuses the whole
        // paste.
        if (matcher.find()) {
            ToastUtils.showShort("不支持输入该字符.");
            return "";
        }
        // An empty source means a deletion, so deleting still works past the length limit.
        if (!source.toString().isEmpty() && (dest.toString().length() > 100)) {
            ToastUtils.showShort("仅支持输入长度小于100之间的字符.");
            return "";
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = TableInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.linearLayout.setBackground(ContextCompat.getDrawable(FlipCardsActivity.this, 2131230936));
        sharedPrefs = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);

        // The card box is 0.7 of screen width by 0.6 of screen height, for example 756 by 1404 on
        // a 1080 by 2340 screen.
        cardWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
        cardHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);

        backgroundPattern = sharedPrefs.getString("card_background_pattern", "默认");
        // The placeholder matches the saved pattern: a circle for "随机图片I", a rounded rectangle for
        // the rest.
        if (backgroundPattern.equals("随机图片I")) {
            binding.roundImage.setRadius(360);
            binding.roundImage.setImageDrawable(ContextCompat.getDrawable(FlipCardsActivity.this, 2131231025));
            // Both sides come from screen width, so the box is square, 756 by 756 on a 1080-wide
            // screen.
            cardLayoutParams = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.7), (int) (ScreenUtils.getScreenWidth() * 0.7));
        } else {
            binding.roundImage.setRadius(20);
            binding.roundImage.setImageDrawable(ContextCompat.getDrawable(FlipCardsActivity.this, 2131231428));
            cardLayoutParams = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        }

        cardLayoutParams.gravity = Gravity.CENTER;
        binding.roundImage.setLayoutParams(cardLayoutParams);
        binding.roundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // roundImage is also clicked from code by the custom text dialog, which redraws the card
        // through the same onClick path.
        binding.roundImage.setOnClickListener(this);
        // onClick dispatches on view ids. A view whose id matches no case reaches the default
        // branch and is only logged.
        binding.textView4.setOnClickListener(this);
        binding.textView.setOnClickListener(this);
        binding.textView2.setOnClickListener(this);
        binding.textView3.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        String pattern = sharedPrefs.getString("card_background_pattern", "默认");
        String customImage = sharedPrefs.getString("card_background_image", null);
        if (customImage != null && pattern.equals("自定义")) {
            // A new gallery pick is copied to the same file name, so skipping the memory cache
            // keeps an old bitmap for that path from being served.
            Glide.with(this).asBitmap().load(customImage).centerCrop().override((int) (ScreenUtils.getScreenWidth() * 0.7), (int) (ScreenUtils.getScreenHeight() * 0.6)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    cardBitmap = resource;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Only records the tapped row; nothing is stored until the confirm button.
     */
    private void onBackgroundSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * The which here is the button id, not the row, so the row comes from selectedIndex. The
     * pattern name is stored for applySettings and the index for reopening the list. Index 3 or 4
     * then loads a note picture, 5 downloads one and 6 opens the gallery; other indexes only save.
     */
    private void onBackgroundConfirmed(DialogInterface dialog, int which) {
        sharedPrefs.edit().putString("card_background_pattern", backgroundPatterns[selectedIndex]).apply();
        sharedPrefs.edit().putInt("card_background_item", selectedIndex).apply();
        dialog.dismiss();

        if (selectedIndex == 3 || selectedIndex == 4) {
            loadAttachmentImage();
        } else if (selectedIndex == 5) {
            loadRandomImage();
        } else if (selectedIndex == 6) {
            openGallery5();
        }
    }

    private void onStyleSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * The style lives only in cardState and textView5, not in preferences. Index 7 is "自定义文字", so
     * choosing it opens the text editor at once.
     */
    private void onStyleConfirmed(String[] items, DialogInterface dialog, int which) {
        binding.textView5.setText(items[selectedIndex]);
        cardState.setStyle(items[selectedIndex]);
        dialog.dismiss();
        if (selectedIndex == 7) {
            showCustomTextDialog();
        }
    }

    private void onRepeatSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * Stores the row index, not the label: "3次" is index 2. showCard uses that as the animation
     * repeat count, and an Android Animation with repeat count 2 runs three times. The default 5
     * matches "6次".
     */
    private void onRepeatConfirmed(DialogInterface dialog, int which) {
        sharedPrefs.edit().putInt("animation_repeat_time", selectedIndex).apply();
        dialog.dismiss();
    }

    /**
     * Opens the editor for customText. The checkbox and the confirm button both redraw the card
     * through roundImage.performClick before closing, and cancel only closes.
     */
    public final void showCustomTextDialog() {
        // With ScreenUtils.getScreenWidth() at 1440 the margin is 72; at 1080 it is 21.
        int margin = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        final String items[] = new String[]{"福乐清吉满荣熙祥康和秒美"};
        titleText = "福乐清吉满荣熙祥康和秒美";
        InputFilter filter = FlipCardsActivity::filterInput;

        NiceDialog.init()
                .setLayoutId(2131492988)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView titleTextView = (TextView) holder.getView(R.id.titleTextView);
                        EditText contentEditView = (EditText) holder.getView(R.id.contentEditView);
                        Button okButton = (Button) holder.getView(R.id.okButton);
                        Button cancelButton = (Button) holder.getView(R.id.cancelButton);
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);

                        titleTextView.setText("自定义文字");
                        contentEditView.setText(titleText);
                        // The filter is set after the prefill, so the prefilled text is not run
                        // through it; only later edits are.
                        contentEditView.setFilters(new InputFilter[]{filter});
                        checkBox.setVisibility(View.VISIBLE);

                        // The checkbox starts in the current mode, so reopening shows the last
                        // choice.
                        if (customTextMode == 1) {
                            checkBox.setChecked(true);
                        }

                        // Ticking the box applies at once and closes the dialog, so any text typed
                        // but not confirmed is dropped.
                        checkBox.setOnClickListener(view -> {
                            if (checkBox.isChecked()) {
                                customTextMode = 1;
                            } else {
                                customTextMode = 0;
                            }
                            // performClick runs onClick, which rebuilds the face and also toggles
                            // cardState's flipped flag.
                            binding.roundImage.performClick();
                            dialog.dismiss();
                        });
                        okButton.setText("确定");
                        cancelButton.setText("取消");
                        okButton.setOnClickListener(view -> {
                            String editedText = contentEditView.getText().toString();
                            // Empty input keeps the old pool. An empty customText would make the
                            // substring calls in applySettings fail.
                            if (!editedText.isEmpty()) {
                                customText = editedText;
                            }
                            binding.roundImage.performClick();
                            dialog.dismiss();
                        });
                        cancelButton.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(margin)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Runs two switches in turn. The first sets displayText, textSize and the two mode flags from
     * cardState's style. The second sets the colours, border, radius, size and bitmap from the
     * stored pattern, and each of its branches ends in showCard.
     */
    public final void applySettings() {
        backgroundPattern = sharedPrefs.getString("card_background_pattern", "默认");
        String mode = cardState.getStyle();

        switch (mode) {
            case "数字I":
                // Six random digits, which may start with 0, such as "042917".
                displayText = RandomStringUtils.randomNumeric(6);
                textSize = 80;
                isTextMode = false;
                isBallMode = false;
                break;
            case "数字II":
                // The upper bound is exclusive, so the result runs from 100000 to 999999 and
                // always has six digits with no leading zero.
                displayText = String.valueOf(RandomUtils.nextInt(100000, 1000000));
                textSize = 80;
                isTextMode = false;
                isBallMode = false;
                break;
            case "数字III":
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                // The value falls in [0.01, 200). "#.00" drops a leading zero, so a draw of 0.4824
                // shows as ".48", and values near the top can round up to "200.00".
                displayText = decimalFormat.format(Math.random() * (200 - 0.01) + 0.01);
                textSize = 80;
                isTextMode = false;
                isBallMode = false;
                break;
            case "数字(字母)":
                // Six characters mixing letters and digits.
                displayText = RandomStringUtils.random(6, true, true);
                textSize = 80;
                isTextMode = false;
                isBallMode = false;
                break;
            case "英语单词":
                // Picks from the first 270 entries of the vocabulary list and falls back to
                // "cherry:樱桃". Text size drops to 60 for these longer strings.
                displayText = loadAssetItem("cherry:樱桃", "daily_vocabulary.json", "daily_english_word", 270);
                textSize = 60;
                isTextMode = false;
                isBallMode = false;
                break;
            case "文字":
                displayText = "";
                textSize = 80;
                isTextMode = true;
                isBallMode = false;
                break;
            case "自定义文字": {
                // This index is used only in one-character mode; two-character mode draws its own.
                int index = RandomUtils.nextInt(0, customText.length());
                if (customTextMode == 0) {
                    displayText = customText.substring(index, index + 1);
                } else {
                    // Two-character mode: start on an even position
                    int index2 = RandomUtils.nextInt(0, customText.length() - 1);
                    index2 = (index2 % 2 != 0) ? index2 + 1 : index2;

                    int length = customText.length() % 2;
                    if (length != 0 && index2 == customText.length() - 1) {
                        displayText = customText.substring(index2, index2 + 1);
                    } else {
                        displayText = customText.substring(index2, index2 + 2);
                    }
                }
                isTextMode = false;
                isBallMode = false;
                textSize = 80;
                break;
            }
            case "小球":
                displayText = "";
                textSize = 80;
                isTextMode = false;
                isBallMode = true;
                break;
            default:
                // Reached by "今天晚上吃什么" and any unmatched style; it draws from the first 64 dishes
                // and falls back to "鸭血粉丝汤".
                displayText = loadAssetItem("鸭血粉丝汤", "daily_dishes.json", "daily_food", 64);
                textSize = 80;
                isTextMode = false;
                isBallMode = false;
                break;
        }

        switch (backgroundPattern) {
            case "白色":
                cardBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), 2131230938));
                fillColor = Color.WHITE;
                fontSize = 5;
                cornerRadius = 20;
                cardWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
                cardHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);
                textColor = Color.BLACK;
                showCard(cardBitmap);
                break;
            case "默认":
                cardBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), 2131231622));
                fillColor = Color.WHITE;
                textColor = Color.BLACK;
                fontSize = 5;
                cornerRadius = 20;
                cardWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
                cardHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);
                showCard(cardBitmap);
                break;
            case "随机图片":
                fillColor = Color.WHITE;
                textColor = Color.BLACK;
                fontSize = 5;
                cornerRadius = 20;
                cardWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
                cardHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);

                String param = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "";
                // This path is written by the preview dialog's confirm. If no path is stored, the
                // packaged picture is used instead.
                String customImage = sharedPrefs.getString("card_random_image", null);
                if (customImage == null) {
                    cardBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), 2131231622));
                } else {
                    cardBitmap = ImageUtils.getBitmap(customImage);
                }
                // showCard replaces a null bitmap with the packaged default picture.
                showCard(cardBitmap);
                break;
            case "透明":
                cardBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), 2131230937));
                // The transparent fill takes white text and no border.
                fillColor = Color.TRANSPARENT;
                textColor = Color.WHITE;
                fontSize = 0;
                cornerRadius = 20;
                cardWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
                cardHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);
                showCard(cardBitmap);
                break;
            // Width and height both come from ScreenUtils.getScreenWidth(), giving a square, and radius 360 turns it
            // into a circle. cardBitmap is left as it is and may be null.
            case "随机图片I":
                fillColor = Color.WHITE;
                textColor = Color.BLACK;
                fontSize = 0;
                cornerRadius = 360;
                cardWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
                cardHeight = (int) (ScreenUtils.getScreenWidth() * 0.7);
                showCard(cardBitmap);
                break;
            // Covers "自定义" and any other stored name. cardBitmap is drawn as onResume or an
            // earlier load left it.
            default:
                fillColor = Color.WHITE;
                textColor = Color.BLACK;
                fontSize = 5;
                cornerRadius = 20;
                cardWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
                cardHeight = (int) (ScreenUtils.getScreenHeight() * 0.6);
                showCard(cardBitmap);
                break;
        }
    }

    /**
     * Sets the repeat count, applies the pattern's size and radius, builds the face drawable, and
     * runs a flip from 0 to 270 that repeats. When that ends, a second stage from 270 to 360 runs
     * and the image is swapped.
     */
    public final void showCard(Bitmap bitmap) {
        if (bitmap == null) {
            Bitmap decodeResource = BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), 2131231622);
            bitmap = Bitmap.createBitmap(decodeResource);
        }
        // repeatTime is the stored repeat dialog index, not the label's count.
        repeatTime = sharedPrefs.getInt("animation_repeat_time", 5);

        // A zero count stays zero, so the spin after the face is shown plays once. Any other count
        // is replaced with the current setting, so the spin after the placeholder is shown repeats
        // that many extra times.
        if (cardState.getRepeatCount() == 0) {
            cardState.setRepeatCount(0);
        } else {
            cardState.setRepeatCount(repeatTime - 0);
        }

        binding.roundImage.setRadius(cornerRadius);
        // These params replace the ones set in onCreate, so the card takes the current pattern's
        // shape.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        params.gravity = Gravity.CENTER;
        binding.roundImage.setLayoutParams(params);

        // The face is always built at 0.7 of ScreenUtils.getScreenWidth() by 0.6 of ScreenUtils.getScreenHeight() with radius 20, whatever
        // cardWidth, cardHeight and cornerRadius the background pattern chose.
        TextAvatarDrawable drawable = TextAvatarDrawable.newBuilder().getBuilder().setTextColor(textColor).setTypeface(Typeface.SANS_SERIF)
                .setHeight((int) (ScreenUtils.getScreenHeight() * 0.6)).setWidth((int) (ScreenUtils.getScreenWidth() * 0.7)).setFontSize(textSize).setBitmap(bitmap)
                .setShowText(isTextMode).setShowCircles(isBallMode).setBorderWidth(fontSize).toFactory().create(displayText, fillColor, 20);
        // The face keeps its orientation under right-to-left layouts.
        drawable.setAutoMirrored(false);

        // The pivot uses the view's size from its last layout pass, because the new params take
        // effect only on the next pass.
        final FlipAnimation flipAnimation = new FlipAnimation(FlipCardsActivity.this, 0, 270,
                binding.roundImage.getWidth() / (float) 2,
                binding.roundImage.getHeight() / (float) 2, 0, false);
        // Each run takes 300 ms; with repeat count 5 the first stage plays six times, 1800 ms in
        // all.
        flipAnimation.setDuration(300);
        flipAnimation.setRepeatCount(cardState.getRepeatCount());
        flipAnimation.setFillAfter(false);
        flipAnimation.setInterpolator(new LinearInterpolator());
        // The listener is attached right after the start call on the same thread, so it is in
        // place before the animation's first frame and still gets the end event.
        binding.roundImage.startAnimation(flipAnimation);

        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second stage runs from 270 to 360 over 500 ms and slows down as it ends; it
                // has no listener.
                final Animation mAnimation = new FlipAnimation(FlipCardsActivity.this, 270, 360,
                        binding.roundImage.getWidth() / (float) 2,
                        binding.roundImage.getHeight() / (float) 2, 0, false);
                mAnimation.setDuration(500);
                mAnimation.setFillAfter(false);
                mAnimation.setInterpolator(new DecelerateInterpolator());
                binding.roundImage.startAnimation(mAnimation);

                // This runs after onClick has toggled the flipped flag, so it sees the new value.
                // True shows the placeholder and arms repeats for the next spin. False shows the
                // freshly built face and clears them.
                if (cardState.isFlipped()) {
                    cardState.setRepeatCount(repeatTime);

                    if (backgroundPattern.equals("随机图片I")) {
                        binding.roundImage.setImageDrawable(ContextCompat.getDrawable(FlipCardsActivity.this, 2131231025));
                    } else {
                        binding.roundImage.setImageDrawable(ContextCompat.getDrawable(FlipCardsActivity.this, 2131231428));
                    }
                } else {
                    cardState.setRepeatCount(0);
                    binding.roundImage.setImageDrawable(drawable);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reads a JSON object from an asset and collects the "name" field of every entry in the array
     * under key. It returns the entry at index RandomUtils.nextInt(0, length). Any failure, such as a missing
     * asset, bad JSON or an index past the list, is caught and defaultValue comes back.
     */
    public final String loadAssetItem(String defaultValue, String fileName, String key, int length) {
        ArrayList<String> arrayList = new ArrayList<>();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        String returnStr = defaultValue;
        try {
            // Reads the whole asset as UTF-8. Lines are joined without separators, which JSON
            // parsing tolerates.
            inputReader = new InputStreamReader(getAssets().open(fileName), StandardCharsets.UTF_8);
            bufReader = new BufferedReader(inputReader);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            JSONObject jsonObject = new JSONObject(builder.toString());
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                arrayList.add(item.getString("name"));
            }
            String[] strings = arrayList.toArray(new String[arrayList.size()]);
            // length is an exclusive bound on the random index, not the list size.
            returnStr = strings[RandomUtils.nextInt(0, length)];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the reader it wraps, so the second close does
            // nothing more.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return returnStr;
    }

    /**
     * Shows a progress dialog, then downloads a picture on a new thread. The thread assigns
     * cardBitmap there and posts what 0 with the bitmap or what 1 on null, and handler handles it
     * on the main thread.
     */
    public final void loadRandomImage() {
        progressDialog = MessageFragment.newInstance("图片正在加载中...");
        progressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.likepoems.com/img/aliyun/pe";
                cardBitmap = BitmapMirror.downloadBitmap(url);
                Message message = new Message();
                if (cardBitmap != null) {
                    message.what = 0;
                    message.obj = cardBitmap;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    // Receives the result of the background image download on the main thread.
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delegated so the result handling runs on the main looper, where dialogs and toasts
            // may be shown.
            handleLoadResult(msg);
        }
    };

    /**
     * Dismisses the progress dialog that loadRandomImage showed. On success the downloaded bitmap
     * goes to the preview; on failure only a toast appears.
     */
    public final void handleLoadResult(Message message) {
        progressDialog.dismiss();
        switch (message.what) {
            case 0:
                previewBitmap = (Bitmap) message.obj;
                showPreviewDialog();
                break;
            case 1:
                ToastUtils.showShort("图片加载失败,请稍后再试.");
                break;
            default:
                break;
        }
    }

    /**
     * Collects note attachments whose MIME type is exactly "image/jpeg" or "image/png" and whose
     * file exists. With at least five such pictures, one is picked at random, loaded at card size
     * and previewed.
     */
    public final void loadAttachmentImage() {
        imageAttachments = new ArrayList<>();
        for (Attachment attachment : NoteRepository.getInstance().getAllAttachments()) {
            // Other image types, such as webp or gif, are skipped by this exact match.
            if (!attachment.getMime_type().equals("image/jpeg") && !attachment.getMime_type().equals("image/png")) {
                continue;
            }
            if (FileUtils.isFileExists(attachment.getUriPath())) {
                imageAttachments.add(attachment);
            }
        }

        // More than 4 means at least five qualifying pictures, which the toast below states as the
        // requirement.
        if (imageAttachments.size() > 4) {
            progressDialog = MessageFragment.newInstance("图片正在加载中...");
            progressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
            // The random index has an exclusive upper bound, so with 6 pictures any of 0 to 5 can
            // be picked.
            Glide.with(this).asBitmap().load(imageAttachments.get(RandomUtils.nextInt(0, imageAttachments.size())).getUri()).centerCrop().override((int) (ScreenUtils.getScreenWidth() * 0.7), (int) (ScreenUtils.getScreenHeight() * 0.6)).skipMemoryCache(true).diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    progressDialog.dismiss();
                    previewBitmap = resource;
                    showPreviewDialog();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    progressDialog.dismiss();
                    ToastUtils.showShort("图片加载失败,请稍后再试.");
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } else {
            ToastUtils.showShort("Please make sure you have at least 5 pictures in your notes to perform this operation.");
            Bitmap decodeResource = BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), 2131231622);
            cardBitmap = Bitmap.createBitmap(decodeResource);
        }
    }

    /**
     * Shows previewBitmap with confirm and cancel buttons. Confirm makes it the card bitmap and
     * saves it as the random background file.
     */
    public final void showPreviewDialog() {
        int height = previewBitmap.getHeight();
        int width = previewBitmap.getWidth();
        // With ScreenUtils.getScreenWidth() at 1440 the margin is 72; at 1080 it is 36.
        if (ScreenUtils.getScreenWidth() > 1400) {
            dialogMargin = ScreenUtils.getScreenWidth() / 20;
        } else {
            dialogMargin = ScreenUtils.getScreenWidth() / 30;
        }

        NiceDialog.init().setLayoutId(2131493359).setTheme(2131952052).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                ImageView cardImg = holder.getView(2131297042);
                TextView okButton = holder.getView(R.id.confirm);
                TextView cancelButton = holder.getView(R.id.cancel);

                RoundLinearLayout frontLayout = holder.getView(R.id.front_layout);
                RoundLinearLayout backLayout = holder.getView(R.id.back_layout);

                cardImg.setImageBitmap(previewBitmap);
                // Caps the preview at 0.75 of screen height, 1800 pixels on a 2400-tall screen.
                cardImg.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.75));

                frontLayout.setAlpha(1f);
                backLayout.setAlpha(1f);

                okButton.setText("确定");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fixed file name keeps only the latest accepted picture, and an
                        // existing copy is deleted before the save. The stored path is what the
                        // "随机图片" pattern reads in applySettings.
                        dialog.dismiss();
                        cardBitmap = previewBitmap;
                        String fileName = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/primary_bg";
                        String str = fileName + "/card_random_bg.jpg";
                        File bgfile = new File(str);
                        if (bgfile.exists()) {
                            FileUtils.delete(bgfile);
                        }
                        ImageUtils.save(cardBitmap, str, Bitmap.CompressFormat.JPEG);
                        sharedPrefs.edit().putString("card_random_image", str).apply();
                    }
                });

                cancelButton.setText("取消");
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(dialogMargin).setOutCancel(true).show(getSupportFragmentManager());
    }

    /**
     * Opens a single-image gallery with cropping through CropEngine and compression. The chosen
     * file is copied into primary_bg as card_bg plus its extension, and the path is stored under
     * "card_background_image", which onResume loads when the pattern is "自定义".
     */
    public final void openGallery5() {
        PictureSelector.create(FlipCardsActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(imageEngine)
                .setCropEngine(new CropEngine())
                .setCompressEngine(new ImageCompressEngine())
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setLanguage(language)
                .setQuerySortOrder("date_modified DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(5000)
                .isPreviewFullScreenMode(true)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewAudio(false)
                .setImageSpanCount(4)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setRecyclerAnimationMode(2)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path;
                            // A cropped result takes precedence over the original path.
                            if (media.isCut()) {
                                path = media.getCutPath();
                            } else {
                                path = media.getPath();
                            }
                            File file = new File(path);
                            // A missing file shows its path in a toast and ends the whole
                            // callback, so no path is stored.
                            if (!file.exists()) {
                                Toast.makeText(getApplicationContext(), "position=" + path, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String fileName = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/primary_bg";
                            // Keeping the source extension preserves the file's format in the
                            // copy.
                            String str = fileName + "/card_bg" + MediaUtils.getExtension(path);

                            File bgfile = new File(str);
                            // The path is stored after a successful copy. onResume reads it the
                            // next time this screen resumes.
                            try {
                                FileCollector.copyFile(file, bgfile);
                                sharedPrefs.edit().putString("card_background_image", str).apply();
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtils.showShort("图片保存失败,请稍后再试.");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Offers four patterns and reopens on the last confirmed index stored in
     * "card_background_item".
     */
    public final void showBackgroundDialog() {
        backgroundPatterns = new String[]{"默认", "白色", "透明", "随机图片"};
        selectedIndex = sharedPrefs.getInt("card_background_item", 0);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FlipCardsActivity.this);
        builder.setSingleChoiceItems(backgroundPatterns, selectedIndex, this::onBackgroundSelected);
        builder.setPositiveButton(getString(2131886431), this::onBackgroundConfirmed);
        CircleDialogHelper.showMessageDialog(FlipCardsActivity.this, builder, "卡片背景", false);
    }

    /**
     * Offers nine styles. The first name has no case of its own in applySettings, so it takes the
     * default dish list. The list opens on whatever selectedIndex was left.
     */
    public final void showStyleDialog() {
        final String[] styleList = new String[]{"今天晚上吃什么", "数字I", "数字II", "数字III", "数字(字母)", "英语单词", "文字", "自定义文字", "小球"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FlipCardsActivity.this);
        builder.setSingleChoiceItems(styleList, selectedIndex, this::onStyleSelected);
        builder.setPositiveButton(getString(2131886431), (dialog, which) -> onStyleConfirmed(styleList, dialog, which));
        CircleDialogHelper.showMessageDialog(FlipCardsActivity.this, builder, "样式", false);
    }

    /**
     * Reopens on the stored repeat index, whose default 5 is the "6次" row.
     */
    public final void showRepeatDialog() {
        final String[] timeList = new String[]{"1次", "2次", "3次", "4次", "5次", "6次"};
        selectedIndex = sharedPrefs.getInt("animation_repeat_time", 5);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FlipCardsActivity.this);
        builder.setSingleChoiceItems(timeList, selectedIndex, this::onRepeatSelected);
        builder.setPositiveButton(getString(2131886431), this::onRepeatConfirmed);
        CircleDialogHelper.showMessageDialog(FlipCardsActivity.this, builder, "旋转次数", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.returnImg:
                FlipCardsActivity.this.onBackPressed();
                break;
            // applySettings starts the animation before the flipped flag toggles; the animation's
            // end listener then reads the toggled value.
            case R.id.roundImage:
                applySettings();
                cardState.setFlipped(!cardState.isFlipped());
                break;
            case R.id.titleText:
                showBackgroundDialog();
                break;
            case R.id.detailText:
                showStyleDialog();
                break;
            case R.id.captionText:
                showRepeatDialog();
                break;
            default:
                LogUtils.a("抱歉，系统出现了一点问题");
                break;
        }
    }
}
