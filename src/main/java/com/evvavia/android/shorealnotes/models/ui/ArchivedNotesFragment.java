/*
 * Shows one note's title, body and attachments, and runs the actions around them: pattern-lock
 * checks, TXT, screenshot, PDF and QR-code export, audio playback with a waveform, text
 * recognition and colour picking on images, and an edge swipe that opens a blank instance.
 * onActivityCreated calls loadNote, which applies the launching intent, builds three Note copies,
 * then either asks for the pattern or calls refreshUi to fill the views and attachment list.
 * Exports and media actions go through requestPermission, whose grant callback dispatches on a
 * type number to the real work. releasePlayer tears down the shared playback state as one unit.
 */
package com.evvavia.android.shorealnotes.models.ui;

import ak.sh.ay.musicwave.MusicWave;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.king.zxing.util.CodeUtils;

import app.backup.ScreenshotTask;

import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;

import app.random.RandomUtil;
import androidx.core.content.ContextCompat;
import de.greenrobot.event.EventBus;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.snackbar.Snackbar;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.flag.BubbleFlag;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.flag.FlagView;
import com.evvavia.android.shorealnotes.async.bus.SwitchFragmentEvent;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.BaseAttachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.Note;

import app.data.NoteRepository;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import app.backup2.AttachmentUtils;
import app.backup2.BitmapMirror;
import app.backup2.FileUriUtils;
import app.backup2.MediaUtils;
import app.backup2.NoteTextUtils;

import hh.DateFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.dalnovio.adapters.AttachmentAdapter;

import app.ui.dialog.MessageFragment;

import pl.droidsonroids.gif.GifImageView;

import com.google.mlkit.vision.common.InputImage;

import app.notes.core.common.ui.listener.RecyclerItemClickListener;

import razerdp.basepopup.QuickPopupConfig;

import app.theme.ThemeStore;

import com.google.mlkit.vision.text.TextRecognizer;

import app.ui.SpacingItemDecoration;

import app.toast.MessageToast;

import app.util.DisplayUtil;
import app.util.FileUtils2;
import app.util.ImageEngineFactory;
import app.util.IntentUtils;
import app.util.PatternLockHelper;
import app.util.PictureHelper;
import com.yalantis.ucrop.UCrop;
import app.util.SnackbarHelper;
import app.util.StopwatchHandler;
import app.util.TimeUtils;

import androidx.core.content.res.ResourcesCompat;

import dates.DateUtils2;

public class ArchivedNotesFragment extends BaseFragment implements View.OnTouchListener {

  /**
   * Edge-swipe state for onTouch: dragging turns on only when a touch starts within 30 px of
   * either screen edge, and touchStartX keeps that x so ACTION_MOVE can measure the horizontal
   * distance.
   */
  public boolean dragging;
  public int touchStartX;
  public SharedPreferences prefs;
  /**
   * Set by onConfigurationChanged when the orientation differs, and carried across recreation
   * through onSaveInstanceState and onActivityCreated.
   */
  public boolean orientationChanged;
  /**
   * Points back to this fragment; assigned in onCreate.
   */
  public ArchivedNotesFragment instance;
  public MainActivity hostActivity;
  /**
   * Kept so the positive button's listener in showRecognizedText can dismiss the dialog it belongs
   * to.
   */
  public com.mylhyl.circledialog.BaseCircleDialog textDialog;
  public String fileName;
  /**
   * Popup layout and width chosen per attachment type in onItemLongClick, kept here so the
   * permission grant for type 6 can reopen the same popup through showPopupMenuFor.
   */
  public int popupLayoutRes;
  /**
   * Source Uri and list index of the image being cropped, both set by cropAttachment before UCrop
   * starts.
   */
  public Uri cropSourceUri;
  public int cropRequestIndex;
  public Visualizer visualizer;
  public SharedPreferences.Editor editor;
  public RecyclerView recyclerView;
  public MusicWave musicWave;
  public ImageButton loopButton;
  /**
   * True between onPause and onResume.
   */
  public boolean paused;
  public boolean ionTintEnabled;
  public FastScrollLayoutBinding binding;
  /**
   * Label of the chosen export format; persisted under "generate_document_type", used as the title
   * of one menu item and matched in showFormatDialog to preselect a choice.
   */
  public String generateDocumentType;
  public MaterialEditBinding contentBinding;
  /**
   * Loading dialog shown when a PDF attachment is opened; dismissed in onActivityResult for
   * request code 12.
   */
  public MessageFragment progressDialog;
  /**
   * 2 for an "en_US" language setting, 1 for "ft_CN" or "zh_HK", 0 otherwise; computed in
   * onActivityCreated.
   */
  public int languageIndex;
  public StopwatchHandler playbackTimer;
  public String languageTag;
  public TextView timeView;
  /**
   * Per-request permission state: permissionKey names the preference flag that is set true after a
   * grant, so showPermissionRationale skips the snackbar on later requests of the same kind.
   */
  public String permissionKey;
  public String permissionMessage;
  public Menu optionsMenu;
  public Snackbar permissionSnackbar;
  public PictureSelectorStyle pictureStyle;
  public ImageEngine imageEngine;
  public TextRecognizer textRecognizer;
  public InputImage recognitionTask;
  /**
   * Audio Uri stored by the preview listener so the RECORD_AUDIO grant (type 5) can pass it to
   * playAudio.
   */
  public Uri playbackUri;
  /**
   * Finished QR-code bitmap; null while the background thread in showImageDialog is still
   * encoding, and the save button ignores taps until it is set.
   */
  public Bitmap previewBitmap;
  /**
   * Long-pressed attachment and its adapter position, set in onItemLongClick; requestPermission
   * reads the MIME type of selectedAttachment for type 6.
   */
  public Attachment selectedAttachment;
  public Uri attachmentUri;
  public int attachmentIndex;
  public AttachmentAdapter attachmentAdapter;
  /**
   * Three Note objects: originalNote comes from the arguments or the intent, note and editingNote
   * are copies of it, and editingNote is the working copy that the menu, lock, export and
   * attachment code read and change.
   */
  public Note note;
  public Note editingNote;
  public Note originalNote;
  /**
   * Bitmap of the play button's icon before it was swapped for the pause icon; releasePlayer puts
   * it back and clears it.
   */
  public Bitmap savedIconBitmap;
  public int highlightColor = Color.RED;
  public int tintColor = Color.BLACK;
  public int lastPosition = 0;
  public int defaultLimit = 6;
  /**
   * Current player and the play button of the item being played; null when nothing plays.
   */
  public MediaPlayer mediaPlayer = null;
  public View playingView = null;
  public int selectedPosition = -1;
  /**
   * handleIncomingIntent sets intentHandled false when the intent carried one of its handled
   * actions, and sets fromWidget for widget, shortcut-widget, list-widget and launcher starts.
   */
  public boolean intentHandled = true;
  public boolean fromWidget = false;
  public int permissionType = 1;
  /**
   * Mirrors the "title_visibility" preference read in setupTitle.
   */
  public boolean titleVisible = true;
  /**
   * Read from "display_generate_ciphertext" in onPrepareOptionsMenu to show or hide one menu item.
   */
  public boolean showCiphertext = true;
  /**
   * Popup width in pixels, computed in onItemLongClick from the screen width.
   */
  public int dialogWidth = 0;
  /**
   * When true, onResume redraws the attachment list once and resets the flag.
   */
  public boolean needsRefresh = false;
  /**
   * Index of the format chosen in showFormatDialog; the single-choice listener updates it and
   * confirmDocType reads it.
   */
  public int selectedDocTypeIndex = 0;
  public int typewriterTimer = 0;

  // 接收外部活动发起数据更新的广播
  public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("refreshEditPage")) {
        refreshIconTint();
      } else if (action.equals("updateAttachment")) {
        // 刷新界面中的附件列表
        setupAttachmentList();
      }
    }
  };

  /**
   * Title style for the recognized-text dialog: black, centred (17 is Gravity.CENTER), size 18,
   * with a divider under the title.
   */
  public static void configureTitleParams(TitleParams params) {
    params.textColor = Color.BLACK;
    params.gravity = 17;
    params.textSize = 18;
    params.padding = new int[] { 10, 20, 10, 5 };
    params.isShowBottomDivider = true;
  }

  /**
   * Dialog width is 80 % of the screen below 1300 px and fixed at 1100 above; for a 1080 px screen
   * 1080 × 0.8 gives 864, for 1440 px the width is 1100.
   */
  public static void configureDialogParams(DialogParams params) {
    params.radius = 10;
    if (ScreenUtils.getScreenWidth() < 1300) {
      params.width = (float) (ScreenUtils.getScreenWidth() * 0.8);
    } else {
      params.width = 1100.0F;
    }
  }

  /**
   * Body style for the recognized-text dialog; 51 is Gravity.TOP | Gravity.LEFT, so long text
   * starts at the top-left corner.
   */
  public static void configureTextParams(TextParams params) {
    params.gravity = 51;
    params.textColor = Color.BLACK;
    params.textSize = 16;
    params.padding = new int[] { 20, 15, 20, 15 };
  }

  /**
   * Positive and negative buttons of the recognized-text dialog share one colour resource,
   * resolved against hostActivity.
   */
  private void configurePositiveButton(ButtonParams params) {
    params.textColor = ContextCompat.getColor(hostActivity, 2131101106);
  }

  private void configureNegativeButton(ButtonParams params) {
    params.textColor = ContextCompat.getColor(hostActivity, 2131101106);
  }

  /**
   * Only records the choice; no permission request or preference write happens until the positive
   * button runs confirmDocType.
   */
  private void setSelectedDocType(DialogInterface dialog, int which) {
    selectedDocTypeIndex = which;
  }

  /**
   * Matches the chosen label by substring against three string resources, which select permission
   * types 1, 3 and 4 (TXT export, PDF creation and QR code on grant); any other label falls back
   * to type 2, the screenshot.
   */
  private void confirmDocType(String[] documentType, DialogInterface dialog, int which) {
    if (documentType[selectedDocTypeIndex].contains(getString(2131886600))) {
      requestPermission(1);
    } else if (documentType[selectedDocTypeIndex].contains(getString(2131886650))) {
      requestPermission(3);
    } else if (documentType[selectedDocTypeIndex].contains(getString(2131886651))) {
      requestPermission(4);
    } else {
      requestPermission(2);
    }
    generateDocumentType = documentType[selectedDocTypeIndex];
    // Persisted so showFormatDialog preselects this entry next time and onActivityCreated restores
    // it.
    prefs.edit().putString("generate_document_type", generateDocumentType).apply();
    // Rebuilds the options menu so onCreateOptionsMenu sets the format item's title to the new
    // label.
    hostActivity.invalidateOptionsMenu();
    dialog.dismiss();
  }

  /**
   * The one-element arrays let the listener lambda write values that the dialog's buttons read
   * later; the hex text gets a "#" prefix before display.
   */
  public static void onColorSelected(String[] pickedColorHexCode, TextView hexCodeTextView, AlphaTileView colorView,
      int[] pointColor, com.skydoves.colorpickerview.ColorEnvelope colorEnvelope, boolean fromUser) {
    pickedColorHexCode[0] = "#" + colorEnvelope.getHexCode();
    hexCodeTextView.setText(pickedColorHexCode[0]);
    colorView.setPaintColor(colorEnvelope.getColor());
    pointColor[0] = colorEnvelope.getColor();
  }

  /**
   * Copies whatever the last colour event stored; if the user confirms before any colour event the
   * array still holds the empty start value.
   */
  private void copyColorHex(String[] pickedColorHexCode, AlertDialog dialog, View view) {
    // 将颜色十六进制值复制到剪贴板
    ClipboardUtils.copyText(pickedColorHexCode[0]);
    ToastUtils.showShort(getString(2131886444));
    // 关闭对话框
    dialog.dismiss();
  }

  public static void dismissColorDialog(AlertDialog dialog, View view) {
    dialog.dismiss(); // 关闭对话框
  }

  // 切换音频的循环播放
  private void toggleLoopMode(View view, int position) {
    // The loop button is found in the item view the adapter passes and kept in the field, so
    // onPreviewClick can reset its icon when playback stops; with no player the icon is left
    // unchanged.
    loopButton = (ImageButton) view.findViewById(2131297515);
    if (mediaPlayer != null) {
      if (mediaPlayer.isLooping()) {
        mediaPlayer.setLooping(false);
        loopButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131231203, null));
      } else {
        mediaPlayer.setLooping(true);
        loopButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131231204, null));
      }
    }
  }

  /**
   * Returns true for every drag event, so the title field keeps receiving the rest of each drag.
   */
  public static boolean acceptDrag(View view, DragEvent event) {
    return true;
  }

  /**
   * 标题框的编辑器动作，将焦点切换到内容文本框的末尾
   */
  private boolean focusContentOnEnter(TextView textView, int actionId, KeyEvent event) {
    contentBinding.editText.requestFocus();
    contentBinding.editText.setSelection(contentBinding.editText.getText().length());
    // Returning false leaves the editor action unconsumed, so the default handling still runs
    // after focus has moved to the end of the content.
    return false;
  }

  private void navigateBack(View view) {
    hostActivity.onBackPressed();
  }

  /**
   * Negative-button handler for styleAlertDialog; closes the dialog without acting.
   */
  public static void cancelDialog(DialogInterface dlgInterface, int i) {
    dlgInterface.dismiss();
  }

  /**
   * Title style for the attachment-info dialog, centred by gravity 17.
   */
  public static void configureDetailTitle(TitleParams params) {
    params.gravity = 17;
    params.textSize = 18;
    params.styleText = 1;
  }

  /**
   * Body style for the attachment-info dialog, left-aligned by gravity 3 (Gravity.LEFT).
   */
  public static void configureDetailText(TextParams params) {
    params.gravity = 3;
    params.padding = new int[] { 20, 10, 20, 2 };
  }

  /**
   * Builds an ACTION_SEND with the MIME type of the attachment's Uri and the stream Uri from
   * FileUriUtils; a chooser is shown only when some app can handle it, otherwise a toast appears.
   */
  private void shareAttachment(Attachment attachment, View view) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType(AttachmentUtils.getMimeType(DalnovioNotes.getAppContext(), attachment.getUri()));
    shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getAttachmentUri(attachment));
    if (IntentUtils.canHandleIntent(DalnovioNotes.getAppContext(), shareIntent, null)) {
      // Chooser is mandatory to support different apps choices
      startActivity(Intent.createChooser(shareIntent, "分享至"));
    } else {
      MessageToast.show(hostActivity.getApplicationContext(), getString(2131886613), 1, 2);
    }
  }

  // 清空当前记事本的全部附件
  private void clearAttachments(View view) {
    // Removes through the iterator so the same list object the adapter was built on is emptied in
    // place, then the whole list redraws; the long-pressed attachment is not consulted.
    Iterator<Attachment> iterator = editingNote.getAttachmentsList().iterator();
    while (iterator.hasNext()) {
      iterator.next();
      iterator.remove();
    }
    attachmentAdapter.notifyDataSetChanged();
  }

  /**
   * Sends the image to UCrop, writing the result under the app's external files dir in "crop/";
   * the directory is created on first use.
   */
  private void cropAttachment(Attachment attachment, int index, View view) {
    cropSourceUri = attachment.getUri();
    cropRequestIndex = index;
    String suffix = null;
    // Only image/jpeg keeps a .jpeg suffix; every other type, image/png included, gets .png.
    if (attachment.getMime_type().equals("image/jpeg")) {
      suffix = ".jpeg";
    } else {
      suffix = ".png";
    }
    // 创建输出目录
    String saveDir = hostActivity.getExternalFilesDir(null) + "/crop/";
    File outputDir = new File(saveDir);
    if (!outputDir.exists()) {
      outputDir.mkdirs();
    }
    // 创建输出文件
    String fileName = "budgerigar" + suffix;
    // The output name is fixed, so each crop overwrites the previous crop's file.
    File outputFile = new File(outputDir, fileName);
    UCrop.Options builder = PictureHelper.createSelectorBuilder(hostActivity,
        attachment);
    // 创建 Uri 输出对象
    Uri destinationUri = Uri.fromFile(outputFile);
    UCrop cropConfig = UCrop.of(cropSourceUri, destinationUri);
    cropConfig.withOptions(builder);
    // 69 is UCrop's REQUEST_CROP value; the result is delivered to this fragment's
    // onActivityResult.
    cropConfig.start(hostActivity, this, 69);
  }

  private void openVideoEditor(Attachment attachment, View view) {
    // Passes the attachment's Uri and MIME type to the video editor, with request code 7.
    Intent intent = new Intent(hostActivity,
        MontageVideoActivity.class);
    intent.putExtra("videoUri", attachment.getUri());
    intent.putExtra("videoType", attachment.getMime_type());
    startActivityForResult(intent, 7);
  }

  private void pickColorFromAttachment(Attachment attachment, View view) {
    // Attachments named "cloud_cover" or "south_street" only get a toast; any other image is
    // loaded from its Uri path into the colour picker.
    if (!TextUtils.isEmpty(attachment.getName()) &&
        (attachment.getName().equals("cloud_cover") ||
            attachment.getName().equals("south_street"))) {
      ToastUtils.showShort("暂不支持对示例图片进行颜色识别，请添加新的图片后再操作.");
    } else {
      showColorDialog(attachment.getUri().getPath());
    }
  }

  private void recognizeAttachmentTextAction(Attachment attachment, View view) {
    recognizeAttachmentText(attachment);
  }

  private void showAttachmentInfoAsync(Attachment attachment, View view) {
    // Posts showAttachmentInfo to the UI thread through ThreadUtils instead of calling it directly
    // from the popup click.
    com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showAttachmentInfo(attachment);
      }
    });
  }

  private void openAttachment(Attachment attachment, View view) {
    // Hands the attachment to BitmapMirror.saveAttachment with hostActivity as context.
    BitmapMirror.saveAttachment(hostActivity, attachment);
  }

  // 音频播放完成事件
  private void onPlaybackCompleted(MediaPlayer player) {
    // 音频播放完成时重置状态
    visualizer.setEnabled(false);
    // The visualizer is disabled first, then releasePlayer frees visualizer, player and timer and
    // restores the saved play icon.
    releasePlayer();
    if (playingView != null) {
      // 更新播放按钮图标为原始图标
      ((ImageButton) playingView.findViewById(2131296965)).setImageBitmap(savedIconBitmap);
      savedIconBitmap = null; // 清除保存的位图
      playingView = null; // 清除正在播放的视图引用
    }
  }

  /**
   * Appends the formatted last-modification label to whatever the subtitle already holds, and
   * hides the subtitle only when the combined text is empty.
   */
  public final void updateLastModified() {
    String lastModificationLabel = DateFormatter.formatLastModification(editingNote.getLastModification());
    binding.subtitleText.append(lastModificationLabel.length() <= 0 ? "" : lastModificationLabel);
    if (binding.subtitleText.getText().length() == 0) {
      binding.subtitleText.setVisibility(View.GONE);
    }
  }

  /**
   * Loads the title into its field and shows or hides the title field and its image together
   * according to the "title_visibility" preference, which the menu toggle also writes.
   */
  public final void setupTitle() {
    binding.editText.setText(editingNote.getTitle());
    titleVisible = prefs.getBoolean("title_visibility", true);
    if (titleVisible) {
      binding.editText.setVisibility(View.VISIBLE);
      binding.imageView.setVisibility(View.VISIBLE);
    } else {
      binding.editText.setVisibility(View.GONE);
      binding.imageView.setVisibility(View.GONE);
    }

    contentBinding.editText.getLinksClickable();
    contentBinding.editText.setLinksClickable(true);

    binding.editText.setOnDragListener((view, event) -> acceptDrag(view, event));
    // 标题框回车后切换到内容文本框中
    binding.editText.setOnEditorActionListener((view, actionId, event) -> focusContentOnEnter(view, actionId, event));
    // The title field takes focus last, after its listeners are attached.
    binding.editText.requestFocus();
  }

  @SuppressLint("NewApi")
  public final void refreshUi() {
    // Routes touches on the content layout to this fragment's onTouch, which implements the edge
    // swipe.
    binding.contentLayout.setOnTouchListener(this);
    setupTitle();
    setupContent();
    setupViews();
    // The marker image is visible only for collected notes.
    binding.firstImage.setVisibility(editingNote.isCollected() ? View.VISIBLE : View.GONE);
    updateLastModified();
    updateWordCount();
  }

  /**
   * 检查是否设置了解锁图案。未锁定的记事本先验证图案，已锁定的直接切换锁定状态
   */
  public final void checkLockAndEdit() {
    // 检查是否设置了解锁密钥
    if (!PatternLockHelper.hasPattern(hostActivity)) {
      MessageToast.show(hostActivity.getApplicationContext(), getString(2131886953), 1, 2);
    } else if (!editingNote.isLocked()) {
      // Request code 4: on RESULT_OK onActivityResult calls toggleNoteLock to lock the note.
      startActivityForResult(new Intent(hostActivity, ConfirmPatternActivity.class), 4);
    } else {
      toggleNoteLock();
    }
  }

  /**
   * Checks the pattern again because onActivityResult also calls this method. The toast is chosen
   * from the state before the flip, and the menu invalidation only schedules a rebuild, so
   * onPrepareOptionsMenu sees the flipped lock state. Setting the password-checked flag keeps
   * loadNote from asking for the pattern again for this copy.
   */
  public final void toggleNoteLock() {
    if (!PatternLockHelper.hasPattern(hostActivity)) {
      MessageToast.show(hostActivity.getApplicationContext(), getString(2131886953), 1, 2);
      return;
    }
    if (editingNote.isLocked()) {
      ToastUtils.showShort(2131886922);
    } else {
      ToastUtils.showShort(2131886915);
    }
    hostActivity.supportInvalidateOptionsMenu();
    editingNote.setLocked(!editingNote.isLocked());
    editingNote.setPasswordChecked(true);
  }

  /**
   * Attaches a Visualizer to the current player's audio session, so mediaPlayer must exist first;
   * Visualizer needs RECORD_AUDIO, which is why audio goes through permission type 5. Capture size
   * is the top of getCaptureSizeRange and the rate is half the maximum, with waveform capture on
   * and FFT capture off.
   */
  public final void setupVisualizer() {
    visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
    visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
      @Override
      public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
      }

      @Override
      public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // Each waveform buffer is pushed to the MusicWave view of the item being played.
        musicWave.updateVisualizer(bytes);
      }
    }, Visualizer.getMaxCaptureRate() / 2, true, false);
    visualizer.setEnabled(true);
  }

  // GIF图像预览弹框
  public final void showGifPreview(Uri gifUri) {
    // Dialog margin is 1/20 of the screen width above 1400 px and 1/30 otherwise: 1440 px gives
    // 72, 1080 px gives 36.
    int gifDialogWidth = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20
        : ScreenUtils.getScreenWidth() / 30;
    com.shehuan.nicedialog.NiceDialog.init()
        .setLayoutId(2131493111)
        .setTheme(2131952052)
        .setConvertListener(new ViewConvertListener() {
          @Override
          public void convertView(ViewHolder holder, com.shehuan.nicedialog.BaseNiceDialog dialog) {
            // 在对话框中显示GIF图像
            GifImageView gifImageView = (GifImageView) holder.getView(2131296924);
            TextView confirmTextView = (TextView) holder.getView(2131296676);
            TextView closeTextView = (TextView) holder.getView(2131296571);
            RoundLinearLayout layoutTextView1 = (RoundLinearLayout) holder.getView(2131297672);
            RoundLinearLayout layoutTextView2 = (RoundLinearLayout) holder.getView(2131297460);
            gifImageView.setImageURI(gifUri);
            gifImageView.setFreezesAnimation(true);
            // Caps the GIF's height at 75 % of the screen height.
            gifImageView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.75)); // 设置高度
            layoutTextView1.setAlpha(1f);
            layoutTextView2.setAlpha(1f);
            confirmTextView.setText("确定");
            confirmTextView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // The confirm and close buttons both only dismiss the preview.
                dialog.dismiss();
              }
            });
            closeTextView.setText("关  闭");
            closeTextView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setGravity(17)
        .setMargin(gifDialogWidth)
        .setOutCancel(true)
        .show(hostActivity.getSupportFragmentManager());
  }

  public final void recognizeAttachmentText(Attachment attachment) {
    // Sample attachments named "cloud_cover" or "south_street" are refused with a toast before any
    // recognition starts.
    if (!TextUtils.isEmpty(attachment.getName()) &&
        (attachment.getName().equals("cloud_cover") ||
            attachment.getName().equals("south_street"))) {
      ToastUtils.showShort("暂不支持对示例图片进行文字识别，请添加新的图片后再操作.");
    } else {
      try {
        // fromFilePath can throw IOException, caught below with a stack trace only and no message
        // to the user.
        recognitionTask = InputImage.fromFilePath(hostActivity, attachment.getUri());
        // 开始识别
        textRecognizer.process(recognitionTask)
            .addOnSuccessListener(
                new com.google.android.gms.tasks.OnSuccessListener<com.google.mlkit.vision.text.Text>() {
                  @Override
                  public void onSuccess(com.google.mlkit.vision.text.Text visionText) {
                    // 处理识别结果
                    if (!TextUtils.isEmpty(visionText.getText())) {
                      // 按照换行符拆分出行数，用于决定显示文本框的宽度
                      showRecognizedText(visionText.getText(), visionText.getText().split("\r\n|\r|\n").length);
                    } else {
                      ToastUtils.showShort("暂未识别到可显示的文字");
                    }
                  }
                })
            .addOnFailureListener(
                new com.google.android.gms.tasks.OnFailureListener() {
                  @Override
                  public void onFailure(Exception e) {
                    // A failure shows the same toast as an empty result.
                    ToastUtils.showShort("暂未识别到可显示的文字");
                  }
                });
      } catch (IOException e) {
        // 处理图片打开或读取错误
        e.printStackTrace();
      }
    }
  }

  // 保存播放按钮原图标并显示为暂停图标
  public final void setPlayButtonIcon(View view) {
    // Saves the current icon as a bitmap for releasePlayer to restore, then shows the pause icon;
    // this runs right after requestPermission returns, whether or not playback has started yet.
    savedIconBitmap = ImageUtils.drawable2Bitmap(((ImageButton) view.findViewById(2131296965)).getDrawable());
    ((ImageButton) view.findViewById(2131296965)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131231234, null));
  }

  /**
   * Each case fills the permission array, the preference key and a rationale snackbar; the
   * snackbar is shown only while that key is not yet true. The grant callback hides the snackbar,
   * marks the key true and runs the action for the type: 1 TXT export, 2 screenshot, 3 PDF, 4 QR
   * code, 5 audio playback, 6 attachment popup. A denial hides the snackbar and shows a toast.
   */
  public final void requestPermission(int permissionType) {
    String[] permissions = null;
    switch (permissionType) {
      case 1:
        permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        permissionKey = "allow_storage_permission";
        permissionMessage = "存储权限说明：用于将TXT文件保存至本地文件夹";
        permissionSnackbar = SnackbarHelper.makeSnackbar(permissionMessage,
            hostActivity.findViewById(android.R.id.content));
        showPermissionRationale(permissionKey, permissionSnackbar);
        break;
      case 2:
        // SDK_INT above 32 means API 33 or newer, where the READ_MEDIA_* permissions take the
        // place of storage access for media.
        if (Build.VERSION.SDK_INT > 32) {
          permissions = new String[] { Manifest.permission.READ_MEDIA_IMAGES };
          permissionKey = "allow_images_permission";
        } else {
          permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
          permissionKey = "allow_storage_permission";
        }
        permissionMessage = "存储权限说明：用于将截图保存至本地文件夹";
        permissionSnackbar = SnackbarHelper.makeSnackbar(permissionMessage,
            hostActivity.findViewById(android.R.id.content));
        showPermissionRationale(permissionKey, permissionSnackbar);
        break;
      case 3:
        permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
        permissionKey = "allow_storage_permission";
        permissionMessage = "存储权限说明：用于将PDF保存至本地文件夹";
        permissionSnackbar = SnackbarHelper.makeSnackbar(permissionMessage,
            hostActivity.findViewById(android.R.id.content));
        showPermissionRationale(permissionKey, permissionSnackbar);
        break;
      case 4:
        if (Build.VERSION.SDK_INT > 32) {
          permissions = new String[] { Manifest.permission.READ_MEDIA_IMAGES };
          permissionKey = "allow_images_permission";
        } else {
          permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE };
          permissionKey = "allow_storage_permission";
        }
        permissionMessage = "存储权限说明：用于将生成的二维码保存至本地文件夹";
        permissionSnackbar = SnackbarHelper.makeSnackbar(permissionMessage,
            hostActivity.findViewById(android.R.id.content));
        showPermissionRationale(permissionKey, permissionSnackbar);
        break;
      case 5:
        permissions = new String[] { Manifest.permission.RECORD_AUDIO };
        permissionKey = "allow_record_permission";
        permissionMessage = "录音权限说明：用于音频文件播放";
        permissionSnackbar = SnackbarHelper.makeSnackbar(permissionMessage,
            hostActivity.findViewById(android.R.id.content));
        showPermissionRationale(permissionKey, permissionSnackbar);
        break;
      case 6:
        if (Build.VERSION.SDK_INT > 32) {
          // On API 33 and newer the media permission follows the long-pressed attachment:
          // video/mp4 asks for READ_MEDIA_VIDEO, JPEG or PNG for READ_MEDIA_IMAGES.
          if (selectedAttachment.getMime_type().equals("video/mp4")) {
            permissions = new String[] { Manifest.permission.READ_MEDIA_VIDEO };
            permissionKey = "allow_video_permission";
          } else if (selectedAttachment.getMime_type().equals("image/jpeg") ||
              selectedAttachment.getMime_type().equals("image/png")) {
            permissions = new String[] { Manifest.permission.READ_MEDIA_IMAGES };
            permissionKey = "allow_images_permission";
          }
        } else {
          permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE };
          permissionKey = "allow_storage_permission";
        }
        permissionMessage = "存储权限说明：用于媒体文件编辑及保存等";
        permissionSnackbar = SnackbarHelper.makeSnackbar(permissionMessage,
            hostActivity.findViewById(android.R.id.content));
        showPermissionRationale(permissionKey, permissionSnackbar);
        break;
      default:
        break;
    }
    PermissionRequester.with(hostActivity).request(new PermissionRequest.Builder()
        .setPermissions(permissions)
        .build(), new PermissionCallback() {
          @Override
          public void onDenied(List<String> denied) {
            // 权限获取失败时进行提示
            SnackbarHelper.dismissSnackbar(permissionSnackbar);
            MessageToast.show(hostActivity.getApplicationContext(),
                getResources().getString(2131886609), 0, 3);
          }

          @Override
          public void onGranted() {
            // 权限获取成功后恢复原先操作
            SnackbarHelper.dismissSnackbar(permissionSnackbar);
            // Switches on the method parameter captured by the callback, not on the field of the
            // same name.
            switch (permissionType) {
              case 1:
                prefs.edit().putBoolean(permissionKey, true).apply();
                exportTxt();
                break;
              case 2:
                prefs.edit().putBoolean(permissionKey, true).apply();
                // Screenshot capture
                new ScreenshotTask(hostActivity, binding.contentLayout).execute(new View[0]);
                break;
              case 3:
                prefs.edit().putBoolean(permissionKey, true).apply();
                createPdf();
                break;
              case 4:
                prefs.edit().putBoolean(permissionKey, true).apply();
                // The QR payload is title, content and last-modification time, separated by
                // newlines, with the time formatted as year, month, day, hour and minute.
                showImageDialog(editingNote.getTitle() + "\n" +
                    editingNote.getContent() + "\n" +
                    com.blankj.utilcode.util.TimeUtils.millis2String(editingNote.getLastModification(),
                        "yyyy年M月d日 HH:mm"));
                break;
              case 5:
                prefs.edit().putBoolean(permissionKey, true).apply();
                playAudio(playbackUri);
                break;
              case 6:
                prefs.edit().putBoolean(permissionKey, true).apply();
                // Reopens the long-press popup with the attachment, index, layout and width that
                // onItemLongClick stored.
                showPopupMenuFor(attachmentIndex, selectedAttachment, popupLayoutRes, dialogWidth);
                break;
              default:
                break;
            }
          }
        });
  }

  /**
   * 导出TXT文档到外部文件夹
   */
  public final void exportTxt() {
    // Refuses the export only when both title and content are blank after trimming; a title alone
    // is enough.
    if (TextUtils.isEmpty(binding.editText.getText().toString().trim())
        && TextUtils.isEmpty(contentBinding.editText.getText().toString().trim())) {
      MessageToast.show(hostActivity.getApplicationContext(), getString(2131886362), 0, 2);
    } else {
      // 日期时间戳
      long currentTimestamp = System.currentTimeMillis();
      // 格式化日期字符串
      String formattedDate = DateUtils.formatDateTime(hostActivity, currentTimestamp,
          DateUtils.FORMAT_SHOW_DATE |
              DateUtils.FORMAT_SHOW_YEAR);
      // 默认的TXT文档名称为当前日期_随机三位数
      String defaultFileName = DateUtils2.getCurrentDate().replaceAll("-", "_") + "_" + new Random().nextInt(1000);
      String outputTxtPath;
      String outputTxtContent;
      outputTxtContent = binding.editText.getText().toString() + "\n" +
          contentBinding.editText.getText().toString() + "\n" +
          formattedDate;
      // 标题不为空时以标题作为文件名
      fileName = !TextUtils.isEmpty(binding.editText.getText().toString()) ? binding.editText.getText().toString() : defaultFileName;
      outputTxtPath = Environment.getExternalStorageDirectory().toString() + File.separator + File.separator +
          File.separator + "Documents" + File.separator + "txt";

      // The file goes under Documents/txt below the external storage root, with the title, content
      // and formatted date on separate lines.
      FileUtils2.appendLog(outputTxtContent, new File(outputTxtPath), fileName + ".txt");
      String message = getString(2131886625) + outputTxtPath;
      MessageToast.show(hostActivity.getApplicationContext(), message, 0, 1);
    }
  }

  /**
   * Adds a cancel button, then sizes and styles the dialog; shared by the single-choice format
   * dialog.
   */
  public final void styleAlertDialog(AlertDialog.Builder builder) {
    builder.setNegativeButton(getString(2131886357),
        (dlgInterface, i) -> cancelDialog(dlgInterface, i));

    AlertDialog dialog = builder.create();
    ListView listView = dialog.getListView();
    listView.setDivider(ResourcesCompat.getDrawable(getResources(), 2131231000, null));
    listView.setDividerHeight(2);
    // Window background, width and button text size are applied after show(), when the dialog's
    // window and buttons exist.
    dialog.show();
    dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, 2131230866));
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    // Width is 90 % of the screen capped at 900 px: a 1080 px screen gives 972, so 900; a 720 px
    // screen gives 648.
    int maxWidth = 900;
    int parentSafetyMargin = (int) (ScreenUtils.getScreenWidth() * 0.9);
    if (parentSafetyMargin > maxWidth) {
      lp.width = maxWidth;
    } else {
      lp.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
    }
    dialog.getWindow().setAttributes(lp);
    Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
    // 动态加大文字在对话框中的显示大小
    okButton.setTextSize(16.0F);
    neutralButton.setTextSize(16.0F);
  }

  /**
   * Asks for the pattern with request code 5 only when the note is locked and a pattern exists; a
   * locked note with no pattern set is marked checked and loaded directly.
   */
  public final void handleLockedNote(Note note) {
    if (note.isLocked() && PatternLockHelper.hasPattern(hostActivity)) {
      startActivityForResult(new Intent(getActivity(), ConfirmPatternActivity.class), 5);
    } else {
      editingNote.setPasswordChecked(true);
      loadNote();
    }
  }

  @SuppressLint("SetTextI18n")
  public final void updateWordCount() {
    // Shows a count only when the content is non-empty and not a single space; the count covers
    // content plus title with spaces removed, so content "a b" and title "c d" give 4. With empty
    // content the label is blank even if the title has text.
    if (contentBinding.editText.getText().toString().length() != 0
        && !contentBinding.editText.getText().toString().equals(" ")) {
      // 合并正文和标题的字符串并去除空格
      String concatString = contentBinding.editText.getText().toString().replaceAll(" ", "")
          + binding.editText.getText().toString().replaceAll(" ", "");
      // 设定字数统计栏目的字段数
      binding.labelText.setText(concatString.length() + hostActivity.getResources().getString(2131887495));
    } else {
      binding.labelText.setText("");
    }
  }

  // 显示识别出的文字并支持复制
  public final void showRecognizedText(String data, int recognizedTextLineNumber) {
    com.mylhyl.circledialog.CircleDialog.Builder builder = new com.mylhyl.circledialog.CircleDialog.Builder();
    float percentage;
    // Height ratio from the line count: under 6 lines always 0.4, then 0.5 on tablets, otherwise
    // 0.7 from 16 lines and 0.5 in between; a 20-line result on a phone gets 0.7 and on a tablet
    // 0.5.
    if (recognizedTextLineNumber < 6) { // 弹框宽度比例
      percentage = 0.4f;
    } else if (com.blankj.utilcode.util.DeviceUtils.isTablet()) {
      percentage = 0.5f;
    } else if (recognizedTextLineNumber >= 16) {
      percentage = 0.7f;
    } else {
      percentage = 0.5f;
    }
    // Stored in textDialog because the positive listener below dismisses it through the field.
    textDialog = builder.setMaxHeight(percentage)
        .setCanceledOnTouchOutside(true)
        .setCancelable(false)
        .setTitle(getString(2131887146))
        .configTitle(params -> configureTitleParams(params))
        .configDialog(params -> configureDialogParams(params))
        .setText(data)
        .configText(params -> configureTextParams(params))
        .setPositive(getString(2131886449), new com.mylhyl.circledialog.view.listener.OnButtonClickListener() {
          @Override
          public boolean onClick(View view) {
            // 复制文本到剪切板中
            ClipboardUtils.copyText(data);
            ToastUtils.showShort(getString(2131886444));
            // 关闭弹框
            textDialog.dismiss();
            return false;
          }
        })
        .configPositive(params -> configurePositiveButton(params))
        .setNegative(getString(2131886357), null)
        .configNegative(params -> configureNegativeButton(params))
        .show(hostActivity.getSupportFragmentManager());
  }

  /**
   * 解析并显示附件的媒体信息
   *
   * @param attachment 媒体附件
   */
  public final void showAttachmentInfo(Attachment attachment) {
    // Gathers size, MIME type and creation time for any attachment and adds lines per type before
    // showing them in a dialog.
    final String attachmentSize = BitmapMirror.getFormattedSize(attachment);
    // 获取应用程序信息
    PackageManager packageManager = hostActivity.getPackageManager();
    PackageInfo packageInfo;
    try {
      packageInfo = packageManager.getPackageInfo(hostActivity.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      packageInfo = null;
    }
    String category = attachment.getMime_type();
    // The video duration is read for every type but only used in the video/mp4 case.
    int duration = AttachmentUtils.getVideoDuration(attachment.getUri().getPath());
    String creationTime = "2022-01-01 12:00"; // 默认创建时间
    // Creation time is the file's last-modified time when the file exists, otherwise the app's
    // first-install time, and the literal default only when the package info could not be read.
    if (com.blankj.utilcode.util.FileUtils.isFileExists(attachment.getUri().getPath())) {
      creationTime = com.blankj.utilcode.util.TimeUtils.millis2String(com.blankj.utilcode.util.FileUtils.getFileLastModified(attachment.getUri().getPath()), "yyyy-MM-dd HH:mm");
    } else if (packageInfo != null) {
      creationTime = com.blankj.utilcode.util.TimeUtils.millis2String(packageInfo.firstInstallTime, "yyyy-MM-dd HH:mm");
    }
    String fileSizeText = "";
    String videoDuration = "";
    String videoSize = "";
    String resolution = "";
    String audioDuration = "";
    // 展示不同文件格式的详细信息
    switch (attachment.getMime_type()) {
      case "image/jpeg":
      case "image/png":
        Bitmap bitmap = ImageUtils.getBitmap(new File(attachment.getUri().getPath()));
        if (bitmap != null) {
          int imageWidth = bitmap.getWidth();
          int imageHeight = bitmap.getHeight();
          resolution = "\n• " + getString(2131886330) + "：" + imageWidth + "×" + imageHeight;
        }
        break;
      case "application/pdf":
        fileSizeText = "• " + getString(2131886509) + "：" +
            MediaUtils.getFileSize(hostActivity, attachment.getUri()) + "\n";
        break;
      case "audio/amr":
      case "audio/wav":
        audioDuration = "\n• " + getString(2131887481) + "：" + MediaUtils.getAudioDuration(attachment.getUri().getPath());
        fileSizeText = "• " + getString(2131886509) + "：" +
            MediaUtils.getFileSize(hostActivity, attachment.getUri()) + "\n";
        break;
      case "video/mp4":
        videoDuration = "\n• " + getString(2131887481) + "：" + TimeUtils.formatDuration(duration);
        videoSize = "\n• " + getString(2131886330) + "：" +
            AttachmentUtils.getVideoResolution(attachment.getUri().getPath());
        break;
      default:
        break;
    }
    // The size line, when present, comes first, then type and size, then any duration and
    // resolution lines, then the creation time.
    String infoText = fileSizeText +
        "• " + getString(2131887405) + "：" + category +
        "\n• " + getString(2131887301) + "：" + attachmentSize +
        videoDuration + resolution + videoSize + audioDuration +
        "\n• " + getString(2131886727) + "：" + creationTime;
    // 媒体信息展示对话框
    new com.mylhyl.circledialog.CircleDialog.Builder()
        .setCanceledOnTouchOutside(true)
        .setCancelable(false)
        .setTitle(getString(2131887039))
        .configTitle(params -> configureDetailTitle(params))
        .setText(infoText)
        .setTextColor(Color.BLACK)
        .configText(params -> configureDetailText(params))
        .setPositive(getString(2131886394), null)
        .show(hostActivity.getSupportFragmentManager());
  }

  /**
   * Preselects the entry matching the saved format label; a label matching none of the first three
   * string resources selects index 3.
   */
  public final void showFormatDialog() {
    // 根据已保存的文档类型设置选中项
    if (generateDocumentType.equals(getString(2131886650))) {
      selectedDocTypeIndex = 0;
    } else if (generateDocumentType.equals(getString(2131886600))) {
      selectedDocTypeIndex = 1;
    } else {
      if (generateDocumentType.equals(getString(2131886652))) {
        selectedDocTypeIndex = 2;
      } else {
        selectedDocTypeIndex = 3;
      }
    }
    // The array order must match the indexes chosen above, because selectedDocTypeIndex is used as
    // an index into it.
    String[] documentType = { getString(2131886650), getString(2131886600),
        getString(2131886652), getString(2131886651) };
    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
    builder.setSingleChoiceItems(documentType, selectedDocTypeIndex, (dialog, which) -> {
      setSelectedDocType(dialog, which);
    });

    builder.setPositiveButton(getString(2131886431), (dialog, which) -> {
      confirmDocType(documentType, dialog, which);
    });
    styleAlertDialog(builder);
  }

  /**
   * 长按附件时显示的弹出菜单
   */
  public final void showPopupMenuFor(int index, Attachment attachment, int popupLayoutRes, int dialogWidth) {
    View.OnClickListener shareMenuEvent = view -> shareAttachment(attachment, view);
    View.OnClickListener deleteMenuEvent = view -> clearAttachments(view);
    View.OnClickListener cropMenuEvent = view -> cropAttachment(attachment, index, view);
    View.OnClickListener editorMenuEvent = view -> openVideoEditor(attachment, view);
    View.OnClickListener colorMenuEvent = view -> pickColorFromAttachment(attachment, view);
    View.OnClickListener recognizeMenuEvent = view -> recognizeAttachmentTextAction(attachment, view);
    View.OnClickListener infoMenuEvent = view -> showAttachmentInfoAsync(attachment, view);
    View.OnClickListener viewMenuEvent = view -> openAttachment(attachment, view);
    razerdp.basepopup.QuickPopupBuilder.with(hostActivity)
        .contentView(popupLayoutRes)
        .width(dialogWidth)
        .config(
            new QuickPopupConfig()
                .withShowAnimation(((razerdp.util.animation.AnimationHelper.AnimationBuilder) razerdp.util.animation.AnimationHelper.asAnimation().withScale(razerdp.util.animation.ScaleConfig.CENTER)).toShow())
                .withDismissAnimation(razerdp.util.animation.AnimationHelper.asAnimation().withScale(razerdp.util.animation.ScaleConfig.CENTER).toDismiss())
                .withClick(2131297753, shareMenuEvent, true)
                .withClick(2131296763, infoMenuEvent, true)
                .withClick(2131297274, cropMenuEvent, true)
                .withClick(2131296717, editorMenuEvent, true)
                .withClick(2131297293, viewMenuEvent, true)
                .withClick(2131297305, recognizeMenuEvent, true)
                .withClick(2131297276, deleteMenuEvent, true)
                .blurBackground(true)
                .outSideDismiss(true))
        .show();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // hostActivity and prefs are set first because everything after depends on them.
    super.onActivityCreated(savedInstanceState);
    hostActivity = (MainActivity) getActivity();
    prefs = hostActivity.prefs;
    hostActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
    hostActivity.getSupportActionBar().setTitle(2131886525);
    hostActivity.getToolbar().setNavigationOnClickListener(view -> navigateBack(view));
    Window window = hostActivity.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // Drawer lock mode
    if (NavigationDrawerFragment.isDrawerLockEnabled()) {
      // 2 and 1 are DrawerLayout's LOCK_MODE_LOCKED_OPEN and LOCK_MODE_LOCKED_CLOSED, picked from
      // the drawer fragment's setting.
      hostActivity.getDrawerLayout().setDrawerLockMode(2);
    } else {
      hostActivity.getDrawerLayout().setDrawerLockMode(1);
    }
    // Bundle parameters
    if (savedInstanceState != null) {
      // Restoring saved copies before loadNote makes loadNote keep them instead of rebuilding from
      // the arguments.
      editingNote = savedInstanceState.getParcelable("noteTmp");
      note = savedInstanceState.getParcelable("note");
      originalNote = savedInstanceState.getParcelable("noteOriginal");
      attachmentUri = savedInstanceState.getParcelable("attachmentUri");
      orientationChanged = savedInstanceState.getBoolean("orientationChanged");
    }

    // Uses ML Kit's Chinese text recognizer, created before loadNote so later recognition requests
    // can use it.
    textRecognizer = com.google.mlkit.vision.text.TextRecognition.getClient(
        new com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions.Builder()
            .build());

    loadNote();

    // Add broadcast receiver for updating data
    IntentFilter intentUpdateFilter = new IntentFilter();
    intentUpdateFilter.addAction("refreshEditPage");
    hostActivity.registerReceiver(updateReceiver, intentUpdateFilter);
    IntentFilter intentUpdateFilter2 = new IntentFilter();
    intentUpdateFilter2.addAction("updateAttachment");
    hostActivity.registerReceiver(updateReceiver, intentUpdateFilter2);

    pictureStyle = new PictureSelectorStyle();
    imageEngine = ImageEngineFactory.create();

    // Maps the language preference to languageIndex; "en_US" is tested first.
    languageTag = prefs.getString("settings_language", null);
    if (languageTag.contains("en_US")) {
      languageIndex = 2;
    } else {
      if (languageTag.contains("ft_CN") || languageTag.contains("zh_HK")) {
        languageIndex = 1;
      } else {
        languageIndex = 0;
      }
    }
    // The default format is the string resource that showFormatDialog lists first.
    generateDocumentType = prefs.getString("generate_document_type", getString(2131886650));
    setHasOptionsMenu(true);
  }

  @Override
  @SuppressLint("NewApi")
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 4:
          toggleNoteLock();
          break;
        case 5:
          editingNote.setPasswordChecked(true);
          loadNote();
          break;
        case 12: // 关闭完整预览文档的加载框
          progressDialog.dismiss();
          break;
        default:
          LogUtils.e("Wrong element choosen: " + requestCode);
      }
    }
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    // Posts a SwitchFragmentEvent with direction CHILDREN on the default EventBus as soon as the
    // fragment is attached.
    EventBus.getDefault().post(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.CHILDREN));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Compares the resources' current orientation with the incoming one and sets the flag only
    // when they differ.
    if (getResources().getConfiguration().orientation != newConfig.orientation) {
      orientationChanged = true;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // After inflating, six icons get a SRC_IN colour filter, which repaints each icon in tintColor
    // while keeping its alpha: black when "change_ion_tint" is on, white when off.
    inflater.inflate(2131623945, menu);
    super.onCreateOptionsMenu(menu, inflater);
    this.optionsMenu = menu;

    ionTintEnabled = prefs.getBoolean("change_ion_tint", true);
    if (ionTintEnabled) {
      tintColor = Color.BLACK;
    } else {
      tintColor = Color.WHITE;
    }
    Drawable drawable;
    PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(tintColor,
        PorterDuff.Mode.SRC_IN);
    drawable = menu.findItem(2131297269).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = menu.findItem(2131297270).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = menu.findItem(2131297277).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = menu.findItem(2131297266).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = menu.findItem(2131297271).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = menu.findItem(2131297307).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    // The format menu item's title shows the current export format.
    menu.findItem(2131296919).setTitle(generateDocumentType);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FastScrollLayoutBinding.inflate(inflater, container, false);
    // The content editor lives inside the root layout, so its binding is taken from a view found
    // in the just-inflated root.
    contentBinding = MaterialEditBinding.bind(binding.getRoot().findViewById(2131296821));
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    // On destroy, clears the picture selector's cache directory, unregisters the receiver and
    // releases any playback.
    super.onDestroy();
    // Picture selector destroy
    PictureCacheManager.deleteAllCacheDirFile(hostActivity);
    // Unregister broadcast receiver
    hostActivity.unregisterReceiver(updateReceiver);
    // Release MediaPlayer
    releasePlayer();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // When isFastClick reports a rapid repeat the event is consumed without action.
    if (isFastClick()) {
      return true;
    }
    switch (item.getItemId()) {
      case 2131296919:
        showFormatDialog();
        break;
      // Both title items toggle title field and image together and persist the new state;
      // onPrepareOptionsMenu shows only one of them at a time.
      case 2131297284:
      case 2131297301:
        // 切换标题的显示
        if (binding.editText.getVisibility() == View.GONE) {
          binding.editText.setVisibility(View.VISIBLE);
          binding.imageView.setVisibility(View.VISIBLE);
          editor = prefs.edit();
          editor.putBoolean("title_visibility", true);
        } else {
          binding.editText.setVisibility(View.GONE);
          binding.imageView.setVisibility(View.GONE);
          editor = prefs.edit();
          editor.putBoolean("title_visibility", false);
        }
        editor.apply();
        break;
      case 2131297288:
      case 2131297309:
        // 记事本设置密码
        checkLockAndEdit();
        break;
      case 2131297346:
        // 首选项设置
        Intent intent = new Intent(hostActivity, SettingsActivity.class);
        intent.putExtra("certain_fragment", "fragment_edit");
        startActivity(intent);
        break;
      default:
        LogUtils.w("Invalid menu option selected");
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    // Unregisters from EventBus and stops the playback timer and its queued messages so the time
    // view is not updated while paused.
    super.onPause();
    EventBus.getDefault().unregister(this);
    paused = true;
    if (playbackTimer != null) {
      playbackTimer.stop();
      playbackTimer.removeMessages(0);
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem searchMenuItem = menu.findItem(2131297298);
    showCiphertext = prefs.getBoolean("display_generate_ciphertext", false);
    if (searchMenuItem != null) {
      searchMenuItem.collapseActionView();
    }
    // A note without an id is unsaved, so both collect items are hidden for it.
    boolean navigationReminderNotAllowed = editingNote.get_id() == null;

    // Trashed notes hide two items; untrashed saved notes show one of two items depending on
    // whether the note is collected.
    if (editingNote.isTrashed()) {
      // Preparing menu options for the trashed note
      menu.findItem(2131297310).setVisible(false);
      menu.findItem(2131297275).setVisible(false);
    } else {
      // Preparing menu options for the untrashed note
      menu.findItem(2131297271)
          .setVisible(!navigationReminderNotAllowed && !editingNote.isCollected());
      menu.findItem(2131297307)
          .setVisible(!navigationReminderNotAllowed && editingNote.isCollected());
    }
    // The two lock items are complementary, as are the two title items below.
    menu.findItem(2131297288).setVisible(!editingNote.isLocked());
    menu.findItem(2131297309).setVisible(editingNote.isLocked());
    menu.findItem(2131296917).setVisible(showCiphertext);
    menu.findItem(2131297301).setVisible(binding.editText.getVisibility() == View.GONE);
    menu.findItem(2131297284).setVisible(binding.editText.getVisibility() == View.VISIBLE);
  }

  @Override
  public void onResume() {
    // Reapplies theme text colours and the reminder panel's visibility each time the fragment
    // resumes, so changes made elsewhere take effect on return.
    super.onResume();
    paused = false;
    binding.editText.setTextColor(ThemeStore.getTextColorPrimary(hostActivity));
    contentBinding.editText.setTextColor(ThemeStore.getTextColorSecondary(hostActivity));

    if (!prefs.getBoolean("show_add_reminder", true)) {
      binding.bottomPanel.setVisibility(View.GONE);
    } else {
      binding.bottomPanel.setVisibility(View.VISIBLE);
    }
    if (needsRefresh) {
      attachmentAdapter.notifyDataSetChanged();
      needsRefresh = false;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (editingNote != null) {
      editingNote.setTitle(getTitleText());
      editingNote.setContent(getContentText());
      outState.putParcelable("noteTmp", editingNote);
      outState.putParcelable("note", note);
      outState.putParcelable("noteOriginal", originalNote);
      outState.putParcelable("attachmentUri", attachmentUri);
      outState.putBoolean("orientationChanged", orientationChanged);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    // Playback is released on stop so audio does not keep running while the fragment is hidden.
    super.onStop();
    // Release MediaPlayer
    releasePlayer();
  }

  @Override
  @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
  public boolean onTouch(
      View view,
      MotionEvent event) {
    int currentX = (int) event.getX();
    int currentY = (int) event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        LogUtils.v("MotionEvent.ACTION_DOWN");
        // Swipe starts only near the screen edges
        int screenWidth = DisplayUtil.getScreenSize(hostActivity).x;
        if (currentX < 30 || currentX > screenWidth - 30) {
          dragging = true;
          touchStartX = currentX;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging) {
          return true;
        }
        LogUtils.v("MotionEvent.ACTION_MOVE at position " + currentX + ", " +
            currentY);
        // Check if minimum horizontal distance was covered
        if (Math.abs(currentX - touchStartX) > 100) {
          // Avoid multiple creation if swipe gesture isn't ended
          dragging = false;
          FragmentTransaction transaction = hostActivity.getSupportFragmentManager()
              .beginTransaction();
          hostActivity.animateTransition(transaction, 0);
          // Creation mode bundle passed to fragment
          Fragment fragment = new ArchivedNotesFragment();
          Bundle args = new Bundle();
          // The empty Note is read back by loadNote of the new fragment as originalNote from the
          // "note" argument.
          args.putParcelable("note", new Note());
          fragment.setArguments(args);
          // Replacing new instance to current fragment
          transaction.replace(2131296908, fragment, "fragment_edit")
              .addToBackStack("fragment_edit")
              .commit();
        }
        break;
      case MotionEvent.ACTION_UP:
        LogUtils.v("MotionEvent.ACTION_UP");
        if (dragging) {
          dragging = false;
        }
        break;
      default:
        LogUtils.e("Wrong element choosen: " + event.getAction());
    }
    return true;
  }

  /**
   * 创建PDF文档
   */
  public final void createPdf() {
    // 标题、正文和附件都为空时不导出
    if (TextUtils.isEmpty(binding.editText.getText().toString().trim())
        && TextUtils.isEmpty(contentBinding.editText.getText().toString().trim())
        && editingNote.getAttachmentsList().size() == 0) {
      MessageToast.show(hostActivity.getApplicationContext(), getString(2131886361), 0, 2);
    } else {
      // 筛选出图片和视频附件
      ArrayList<Attachment> attachment = new ArrayList<>();
      Iterator<Attachment> iterator = editingNote.getAttachmentsList().iterator();
      while (iterator.hasNext()) {
        Attachment media = iterator.next();
        if ("image/jpeg".equals(media.getMime_type()) || "image/png".equals(media.getMime_type()) ||
            "video/mp4".equals(media.getMime_type()))
          attachment.add(media);
      }
      // More than 8 media attachments shows a toast and nothing is created; 1 to 8 show a progress
      // dialog and launch the PDF screen 600 ms later; zero launches it at once with an empty
      // list.
      if (attachment.size() > 8) {
        MessageToast.show(hostActivity.getApplicationContext(), getString(2131886977), 1, 2);
      } else if (attachment.size() > 0) {
        // 显示进度条
        MessageFragment progressDialog = MessageFragment.newInstance(getString(2131886971));
        progressDialog.show(hostActivity.getSupportFragmentManager(), "ProgressDialogFragment");
        // 使用一个Handler延迟600毫秒执行跳转操作，以便显示进度条
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            Intent intent = new Intent(hostActivity, PdfCreatorActivity.class);
            // 编辑的标题
            intent.putExtra("edit_title", binding.editText.getText().toString());
            // 编辑的内容
            intent.putExtra("edit_content", contentBinding.editText.getText().toString());
            // 标题样式
            intent.putExtra("edit_title_typeface", binding.editText.getTypeface().getStyle());
            // 正文样式
            intent.putExtra("edit_content_typeface",
                contentBinding.editText.getTypeface().getStyle());
            // 传递的附件列表
            intent.putParcelableArrayListExtra("edit_attachment", attachment);
            startActivity(intent);
            hostActivity.overridePendingTransition(2130771989, 0);
            // 关闭进度条
            progressDialog.dismiss();
          }
        }, 600L);
      } else { // 纯文本转PDF
        Intent intent = new Intent(hostActivity, PdfCreatorActivity.class);
        // 编辑的标题
        intent.putExtra("edit_title", binding.editText.getText().toString());
        // 编辑的内容
        intent.putExtra("edit_content", contentBinding.editText.getText().toString());
        // 标题样式
        intent.putExtra("edit_title_typeface", binding.editText.getTypeface().getStyle());
        // 正文样式
        intent.putExtra("edit_content_typeface", contentBinding.editText.getTypeface().getStyle());
        // 传递的附件列表
        intent.putParcelableArrayListExtra("edit_attachment", attachment);
        startActivity(intent);
        hostActivity.overridePendingTransition(2130771989, 0);
      }
    }
  }

  /**
   * Shows the rationale snackbar only while the preference flag for this permission is still
   * false.
   */
  public final void showPermissionRationale(String permissionKey, Snackbar snackbar) {
    boolean isPermissionGranted = prefs.getBoolean(permissionKey, false);
    if (!isPermissionGranted) {
      SnackbarHelper.showSnackbar(snackbar);
    }
  }

  // 生成带图标的二维码图片并显示
  public final void showImageDialog(String data) {
    // Dialog margin is 1/15 of the screen width above 1400 px, else 1/30: 1600 px gives 106, 1080
    // px gives 36.
    int polymerizeDialogWidth = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 15
        : ScreenUtils.getScreenWidth() / 30;
    com.shehuan.nicedialog.NiceDialog dialog = com.shehuan.nicedialog.NiceDialog.init()
        .setLayoutId(2131493359)
        .setTheme(2131952052);
    // 二维码中心图标数组
    int[] parts = { 2131231626, 2131230942, 2131231624, 2131230905, 2131230930 };
    dialog.setConvertListener(new ViewConvertListener() {
      @Override
      public void convertView(ViewHolder holder, com.shehuan.nicedialog.BaseNiceDialog dialog) {
        ImageView imageView = (ImageView) holder.getView(2131297042);
        TextView confirmTextView = (TextView) holder.getView(2131296676);
        TextView closeTextView = (TextView) holder.getView(2131296571);
        RoundLinearLayout layoutTextView1 = (RoundLinearLayout) holder.getView(2131297672);
        RoundLinearLayout layoutTextView2 = (RoundLinearLayout) holder.getView(2131297460);
        imageView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));
        // Reset on every view conversion so the save button stays inert until this dialog's QR
        // code is ready.
        previewBitmap = null;
        // Decoding the logo and encoding the QR code run on a worker thread; only the bitmap
        // assignment and display go back to the UI thread.
        new Thread(() -> {
          // 随机加载一个中心图标
          Bitmap logo = BitmapFactory.decodeResource(getResources(),
              parts[RandomUtil.nextInt(0, 5)]);
          // 生成二维码图片
          Bitmap qrCode = CodeUtils.createQRCode(data, 600,
              logo);
          hostActivity.runOnUiThread(() -> {
            previewBitmap = qrCode;
            imageView.setImageBitmap(qrCode);
          });
        }).start();

        confirmTextView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (previewBitmap == null) {
              // Tapping save before the QR code exists does nothing; afterwards the dialog closes
              // and the bitmap is saved to the gallery as JPEG.
              return;
            }
            // 关闭弹框
            dialog.dismiss();
            // 插入到图库中
            MediaUtils.saveBitmapToGallery(hostActivity, previewBitmap, ".jpeg",
                "JPEG");
            // 显示保存成功的提示
            ToastUtils.showShort(hostActivity.getResources()
                .getString(2131887009) + Environment.getExternalStorageDirectory() + "/Pictures/dalnovio");
          }
        });
        closeTextView.setText(getString(2131886357));
        closeTextView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
          }
        });
      }
    }).setDimAmount(0.3f)
        .setGravity(17)
        .setMargin(polymerizeDialogWidth)
        .setOutCancel(true)
        .show(hostActivity.getSupportFragmentManager());
  }

  /**
   * Reuses the existing player or creates one, sets the source, attaches the visualizer and
   * prepares asynchronously; playback and the timer start only in onPrepared.
   */
  public final void playAudio(Uri uri) { // 音频播放
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
    }
    try {
      mediaPlayer.setDataSource(hostActivity, uri);
      // The visualizer is attached before preparing because it only needs the player's audio
      // session id.
      setupVisualizer();
      mediaPlayer.prepareAsync();
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
          visualizer.setEnabled(true);
          // The time view shows position and total length, for example "00:12/01:05", and each
          // timer tick refreshes it while a player exists.
          timeView.setText(formatTime(mediaPlayer.getCurrentPosition()) + "/" +
              formatTime(mediaPlayer.getDuration()));
          playbackTimer = new StopwatchHandler();
          playbackTimer.setListener(new StopwatchHandler.TickListener() {
            @Override
            public void onTick(long tick) {
              if (mediaPlayer != null) {
                timeView.setText(formatTime(mediaPlayer.getCurrentPosition()) + "/" +
                    formatTime(mediaPlayer.getDuration()));
              }
            }
          });
          player.start();
          playbackTimer.start();
        }
      });

      mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(player));
      mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
          // Returning true marks the error handled, so MediaPlayer does not also call the
          // completion listener.
          releasePlayer();
          return true;
        }
      });
    } catch (IOException e) {
      e.printStackTrace();
      // A failure to set the data source shows a toast.
      ToastUtils.showShort("音频播放失败！");
    }
  }

  @SuppressLint("ResourceAsColor")
  public final String getContentText() {
    // Looks up the content editor by id inside the content layout and returns its text, or an
    // empty string when that view is neither a MaterialEditText nor an EditText.
    View fragmentView = binding.contentLayout.findViewById(2131296766);
    if (fragmentView instanceof MaterialEditText) {
      return ((MaterialEditText) fragmentView).getText().toString();
    } else if (fragmentView instanceof EditText) {
      return ((EditText) fragmentView).getText().toString();
    } else {
      return "";
    }
  }

  /**
   * Frees the visualizer first, then restores the play icon and releases the player, then stops
   * the timer; each part is skipped when already null, so repeated calls are harmless.
   */
  public final void releasePlayer() {
    if (visualizer != null) {
      visualizer.release();
      visualizer = null;
    }
    if (mediaPlayer != null) {
      if (playingView != null) {
        ImageButton playButton = (ImageButton) playingView.findViewById(2131296965);
        playButton.setImageBitmap(savedIconBitmap);
      }
      playingView = null;
      savedIconBitmap = null;
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if (playbackTimer != null) {
      playbackTimer.stop();
      playbackTimer = null;
    }
  }

  public final String getTitleText() {
    // Returns the title text, or an empty string when the field is missing or empty.
    AppCompatEditText titleEditText = binding.editText;
    if (titleEditText != null && !TextUtils.isEmpty(titleEditText.getText())) {
      return binding.editText.getText().toString();
    }
    return "";
  }

  /**
   * Uses h:mm:ss when there is at least one hour, else mm:ss: 3725000 ms gives 3725 s, 1 h 2 min 5
   * s, so "1:02:05"; 65000 ms gives "01:05".
   */
  public final String formatTime(int millis) {
    StringBuilder builder = new StringBuilder();
    Formatter formatter = new Formatter(builder, Locale.getDefault());

    int totalSeconds = millis / 1000;
    int sec = totalSeconds % 60;
    int min = totalSeconds / 60 % 60;
    int hr = totalSeconds / 3600;

    builder.setLength(0);
    return hr > 0 ? formatter.format("%d:%02d:%02d", hr, min, sec).toString()
        : formatter.format("%02d:%02d", min, sec).toString();
  }

  /**
   * Applies the launching intent to the note fields; each recognised action group is checked on
   * its own, so one intent can trigger several blocks.
   */
  public final void handleIncomingIntent() {
    Intent intent = hostActivity.getIntent();

    if (IntentUtils.hasAnyAction(intent, "action_shortcut", "action_notification_click")) {
      intentHandled = false;
      // Loads the note by its "note_id" extra, defaulting to 0; a missing note makes the Note copy
      // throw, which shows a toast and finishes the activity.
      originalNote = NoteRepository.getInstance()
          .getNote(intent.getLongExtra("note_id", 0L));
      try {
        note = new Note(originalNote);
        editingNote = new Note(originalNote);
      } catch (NullPointerException e) {
        ToastUtils.showShort(getString(2131887292));
        hostActivity.finish();
      }
    }

    // Checking on widgets
    if (IntentUtils.hasAnyAction(intent, "action_widget",
        "action_widget_take_photo")) {
      intentHandled = false;
      fromWidget = true;
      if (intent.hasExtra("widget_id")) {
        // The widget's category is stored in prefs under "widget_" plus the widget id; a valid
        // numeric id gives a new note in that category, a non-numeric one is only logged.
        String widgetId = intent.getExtras()
            .get("widget_id")
            .toString();
        if (widgetId != null) {
          String categoryId = NoteTextUtils.extractCategoryId(prefs.getString("widget_" + widgetId, ""));
          if (categoryId != null) {
            try {
              Category category = NoteRepository.getInstance()
                  .getCategory(Long.parseLong(categoryId));
              editingNote = new Note();
              editingNote.setCategory(category);
            } catch (NumberFormatException e) {
              LogUtils.e("Category with not-numeric value!", e);
            }
          }
        }
      }
    }

    // Check if the application comes from a third party app which sends content
    if (IntentUtils.hasAnyAction(intent, Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE,
        "com.google.android.gm.action.AUTO_SEND") && intent.getType() != null) {
      // Shared content fills subject into the title and text into the content, creating a note
      // when none exists yet.
      intentHandled = false;
      if (editingNote == null) {
        editingNote = new Note();
      }
      String subjectExtra = intent.getStringExtra(Intent.EXTRA_SUBJECT);
      if (subjectExtra != null) {
        editingNote.setTitle(subjectExtra);
      }
      String content = intent.getStringExtra(Intent.EXTRA_TEXT);
      if (content != null) {
        editingNote.setContent(content);
      }
    }

    // Checks if the app is launched from widget or from launcher
    if (IntentUtils.hasAnyAction(intent, Intent.ACTION_MAIN, "action_widget_show_list",
        "action_shortcut_widget", "action_widget")) {
      fromWidget = true;
    }

    // 清空Intent的Action属性
    intent.setAction(null);
  }

  // 从图片中取色的对话框
  @SuppressLint("SetTextI18n")
  public final void showColorDialog(String imagePath) {
    Bitmap bitmap = ImageUtils.getBitmap(imagePath);
    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
    builder.setView(2131492999);
    // 创建对话框并显示
    AlertDialog dialog = builder.create();
    // The dialog is shown before its views are looked up, because the layout is only attached to
    // the window by then.
    dialog.show();
    // 获取颜色选择视图
    ColorPickerView colorPickerView = (ColorPickerView) dialog.getWindow().findViewById(2131297332);
    // 获取颜色十六进制视图
    TextView hexCodeTextView = (TextView) dialog.getWindow().findViewById(2131297799);
    // 获取颜色显示视图
    AlphaTileView colorView = (AlphaTileView) dialog.getWindow().findViewById(2131296437);
    // 获取确定和取消按钮
    TextView confirmButton = (TextView) dialog.getWindow().findViewById(2131296676);
    TextView cancelButton = (TextView) dialog.getWindow().findViewById(2131296571);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) colorPickerView.getLayoutParams();
    int[] pointColor = { Color.WHITE };
    colorPickerView.setPaletteDrawable(new BitmapDrawable(getResources(), bitmap));
    FlagView flagView = new BubbleFlag(hostActivity);
    flagView.setFlagMode(FlagMode.FADE);
    colorPickerView.setFlagView(flagView);
    // Portrait images (taller than wide) get a picker height of half the screen; others keep the
    // layout's height.
    if (bitmap.getHeight() > bitmap.getWidth()) {
      params.height = (int) (ScreenUtils.getScreenHeight() * 0.5);
    }
    colorPickerView.setLayoutParams(params);
    final String[] pickedColorHexCode = { "" };
    // 颜色选择监听器
    colorPickerView.setColorListener((com.skydoves.colorpickerview.listeners.ColorEnvelopeListener) (colorEnvelope, fromUser) -> onColorSelected(pickedColorHexCode,
        hexCodeTextView, colorView, pointColor, colorEnvelope, fromUser));
    confirmButton.setOnClickListener(view -> copyColorHex(pickedColorHexCode, dialog, view));
    cancelButton.setOnClickListener(view -> dismissColorDialog(dialog, view));
  }

  public final void loadNote() {
    // Applies the intent, then fills any missing note copy: originalNote from the "note" argument,
    // note copied from it, editingNote copied from note. Locked notes not yet verified go to
    // handleLockedNote, which may come back here; otherwise refreshUi runs.
    handleIncomingIntent();

    if (originalNote == null) {
      originalNote = getArguments().getParcelable("note");
    }
    if (note == null) {
      note = new Note(originalNote);
    }
    if (editingNote == null) {
      editingNote = new Note(note);
    }

    if (editingNote.isLocked() && !editingNote.isPasswordChecked()) {
      // 有密码且未验证的记事本先进行验证
      handleLockedNote(editingNote);
    } else {
      refreshUi();
    }
  }

  /**
   * Builds a new adapter over editingNote's attachment list each call; the broadcast
   * "updateAttachment" calls it again after the first setup.
   */
  public final void setupAttachmentList() {
    // Attachments list adapter
    attachmentAdapter = new AttachmentAdapter(hostActivity, editingNote.getAttachmentsList(), recyclerView);

    // An adapter-less RecyclerView marks the first call; the item decoration and the touch
    // listener are added only then, so repeat calls do not stack them.
    boolean firstSetup = recyclerView.getAdapter() == null;
    // One span in vertical orientation, so attachments form a single column.
    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(attachmentAdapter);
    // 条目之间的分隔线
    SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(recyclerView.getContext());
    spacingDecoration.setDivider(ResourcesCompat.getDrawable(getResources(), 2131231656, null));
    if (firstSetup) {
      recyclerView.addItemDecoration(spacingDecoration);
    }

    // 录音的播放事件
    attachmentAdapter.setPreviewListener(new AttachmentAdapter.OnPreviewClickListener() {
      @Override
      public void onPreviewClick(View playPauseButton, int position) {
        Attachment attachment = attachmentAdapter.getAttachment(position);
        // The item's waveform, time and hidden views are looked up through the layout manager at
        // this position, so the item must currently be laid out.
        musicWave = (MusicWave) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(2131298094);
        timeView = (TextView) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(2131296940);
        recyclerView.getLayoutManager().findViewByPosition(position).findViewById(2131297315).setVisibility(View.GONE);

        playbackUri = attachment.getUri();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
          if (playingView != playPauseButton) {
            // Reset the previously playing attachment
            releasePlayer();
            // Play the new attachment
            playingView = playPauseButton;
            // Playback itself waits for the RECORD_AUDIO grant of type 5, which calls playAudio
            // with playbackUri.
            requestPermission(5);
            setPlayButtonIcon(playPauseButton);
          } else {
            // Stop the currently playing attachment
            releasePlayer();
            if (loopButton != null) {
              loopButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131231203,
                  null));
            }
          }
        } else {
          // No media is currently playing
          playingView = playPauseButton;
          requestPermission(5);
          setPlayButtonIcon(playPauseButton);
        }
      }
    });
    // The adapter's share listener is used to toggle looping on the tapped item.
    attachmentAdapter.setShareListener((view, position) -> toggleLoopMode(view, position));

    if (!firstSetup) {
      return;
    }
    // Click listener with relative position
    recyclerView.addOnItemTouchListener(
        new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            String galleryTitle;
            Attachment attachment = attachmentAdapter.getAttachment(position);
            Uri uri = FileUriUtils.getAttachmentUri(attachment);
            if ("file/*".equals(attachment.getMime_type())) {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setDataAndType(uri,
                  AttachmentUtils.getMimeType(hostActivity, uri));
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                  Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              if (IntentUtils.canHandleIntent(hostActivity.getApplicationContext(), intent,
                  null)) {
                startActivity(intent);
              } else {
                MessageToast.show(hostActivity.getApplicationContext(),
                    getString(2131886613), 1, 2);
              }
            } else if ("image/jpeg".equals(attachment.getMime_type()) ||
                "image/png".equals(attachment.getMime_type()) ||
                "video/mp4".equals(attachment.getMime_type())) {

              // Title and content are copied from the views first so the preview spans, whose
              // first entry becomes the gallery title, reflect unsaved edits.
              editingNote.setTitle(getTitleText());
              editingNote.setContent(getContentText());
              Spanned[] previews = NoteTextUtils.buildPreviewSpans(hostActivity, editingNote);
              int selectedImagePosition = 0;
              galleryTitle = previews[0].toString();
              ArrayList<Attachment> images = new ArrayList<Attachment>();
              ArrayList<Attachment> videos = new ArrayList<Attachment>();
              for (Iterator<Attachment> iterator = editingNote.getAttachmentsList()
                  .iterator(); iterator.hasNext();) {
                Attachment attach = iterator.next();
                // 图片
                if ("image/jpeg".equals(attach.getMime_type()) || "image/png".equals(attach.getMime_type())) {
                  images.add(attach);
                  // selectedImagePosition counts only images: for [pdf, image A, video, image B],
                  // tapping B gives adapter position 3 but image index 1.
                  if (attach.equals(attachment)) {
                    selectedImagePosition = images.size() - 1;
                  }
                }
              }
              for (Iterator<Attachment> iterator = editingNote.getAttachmentsList()
                  .iterator(); iterator.hasNext();) {
                Attachment attach = iterator.next();
                // 视频
                if ("video/mp4".equals(attach.getMime_type()))
                  videos.add(attach);
              }
              Intent intent;
              if ("video/mp4".equals(attachment.getMime_type())) {
                intent = new Intent(hostActivity,
                    VideoPlayActivity.class);
                intent.putExtra("video_path", attachment.getUri().getPath());
                intent.putParcelableArrayListExtra("grape_videos", videos);
              } else {
                intent = new Intent(hostActivity,
                    ViewPagerActivity.class);
                intent.putExtra("gallery_title", galleryTitle);
                intent.putParcelableArrayListExtra("gallery_images", images);
                intent.putExtra("gallery_clicked_image", selectedImagePosition);
              }
              // 传递点击的位置
              intent.putExtra("clicked_image_positon", position);
              startActivity(intent);
            } else if ("application/pdf".equals(attachment.getMime_type())) {
              // 将附件Uri传递给PdfViewerActivity
              Intent intent = new Intent(hostActivity, PdfViewerActivity.class);
              intent.putExtra("pdfFileUri", attachment.getUri());
              // Request code 12 lets onActivityResult close the loading dialog shown right after
              // the viewer starts.
              startActivityForResult(intent, 12);
              // 显示加载框
              progressDialog = MessageFragment.newInstance(getString(2131886345));
              progressDialog.show(hostActivity.getSupportFragmentManager(), "ProgressDialogFragment");
            } else if ("image/gif".equals(attachment.getMime_type())) {
              showGifPreview(attachment.getUri());
            }
          }

          @Override
          public boolean onItemLongClick(View view, int position) {
            // 音频播放时禁止长按点击事件
            if (mediaPlayer != null) {
              return false;
            }

            selectedAttachment = attachmentAdapter.getAttachment(position);
            attachmentIndex = position;

            // 根据附件类型设置弹框的布局和宽度
            BaseAttachment baseAttachment = attachmentAdapter.getAttachment(position);
            if (baseAttachment.getMime_type().equals("image/jpeg") ||
                baseAttachment.getMime_type().equals("image/png")) { // 图片
              popupLayoutRes = 2131493303;
              // Image popups are 800 px wide above 1200 px screens and 67 % otherwise (1080 px
              // gives 723); video and other types use 600 px or 50 % (1080 px gives 540).
              dialogWidth = (ScreenUtils.getScreenWidth() > 1200) ? 800 : (int) (ScreenUtils.getScreenWidth() * 0.67);
            } else if (baseAttachment.getMime_type().equals("video/mp4")) {
              popupLayoutRes = 2131493304;
              dialogWidth = (ScreenUtils.getScreenWidth() <= 1200) ? (int) (ScreenUtils.getScreenWidth() * 0.5) : 600;
            } else {
              popupLayoutRes = 2131493306;
              dialogWidth = (ScreenUtils.getScreenWidth() <= 1200) ? (int) (ScreenUtils.getScreenWidth() * 0.5) : 600;
            }
            // The popup opens only in the grant callback of type 6, which reads the fields set
            // above.
            requestPermission(6);
            return true;
          }
        }));
  }

  /**
   * Same tint rule as onCreateOptionsMenu, applied to the stored menu, so it needs
   * onCreateOptionsMenu to have run first.
   */
  public final void refreshIconTint() {
    Drawable drawable;
    ionTintEnabled = prefs.getBoolean("change_ion_tint", true);
    if (ionTintEnabled) {
      tintColor = Color.BLACK;
    } else {
      tintColor = Color.WHITE;
    }
    PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(tintColor,
        PorterDuff.Mode.SRC_IN);
    drawable = optionsMenu.findItem(2131297269).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = optionsMenu.findItem(2131297270).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = optionsMenu.findItem(2131297277).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = optionsMenu.findItem(2131297266).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = optionsMenu.findItem(2131297271).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
    drawable = optionsMenu.findItem(2131297307).getIcon();
    drawable.setColorFilter(porterDuffColorFilter);
  }

  public final void setupViews() {
    // The attachments stub is inflated before the RecyclerView lookup because the list lives in
    // the inflated layout; setupAttachmentList then needs recyclerView set.
    binding.attachmentsStub.inflate();
    recyclerView = (RecyclerView) binding.contentLayout.findViewById(2131296937);
    setupAttachmentList();
  }

  @SuppressLint("ResourceAsColor")
  public final void setupContent() {
    Spanned contentContainer;
    // Wrapping in a SpannableString and taking toString gives the editor plain text with no spans.
    contentContainer = new SpannableString(editingNote.getContent());
    contentBinding.editText.setText(contentContainer.toString());
    contentBinding.editText.getLinksClickable();
    contentBinding.editText.setLinksClickable(true);
  }
}
