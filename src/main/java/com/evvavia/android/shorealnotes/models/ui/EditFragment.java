/*
 * Edits one note inside MainActivity. onActivityCreated takes the activity and its preferences,
 * then loadNote reads the launching intent and arguments, and initViews fills the title, content
 * and attachment list. Three Note objects work together: originalNote as loaded, editedNote as
 * last saved, and note as the live copy. saveNote compares note with editedNote before starting a
 * SaveNoteTask, and its onNoteLoaded callback makes the saved copy the new editedNote. Media
 * actions pass through requestPermission or requestPermissionFor, whose grant callbacks open
 * pickers, the camera or exporters; their results return through onActivityResult or picker
 * callbacks and end in addAttachmentToNote plus an adapter refresh.
 */
package com.evvavia.android.shorealnotes.models.ui;

import ak.sh.ay.musicwave.MusicWave;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dalnovio.adapters.AttachmentAdapter;
import app.binding.FastScrollLayoutBinding;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.android.material.snackbar.Snackbar;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.evvavia.android.shorealnotes.enums.EditAction;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.HistoricalNote;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.yalantis.ucrop.UCrop;

import app.ui.dialog.MessageFragment;
import com.mylhyl.circledialog.BaseCircleDialog;
import app.backup2.AttachmentUtils;
import app.backup2.FileUriUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import listeners.NoteUpdateListener;

import com.permissionx.guolindev.request.ForwardScope;

import app.ui.FormatTabPopup;

import com.permissionx.guolindev.request.ExplainScope;

import app.util.AppInfoHelper;
import app.util.IntentUtils;
import app.util.MembershipHelper;
import app.util.SnackbarHelper;
import app.util.StopwatchHandler;
import app.callbacks.AttachmentCallback;
import app.data.NoteRepository;
import app.toast.MessageToast;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import androidx.recyclerview.widget.GridLayoutManager;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.luck.picture.lib.config.PictureMimeType;
import com.mylhyl.circledialog.params.ButtonParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.evvavia.android.shorealnotes.R;
import app.binding.MaterialEditBinding;
import app.event.NotesUpdatedEvent;
import app.backup2.AlarmUtils;
import app.backup2.MediaUtils;
import java.util.Collections;
import notes.task.MultiAttachmentLoadTask;
import pl.droidsonroids.gif.GifImageView;
import app.backup.SaveNoteTask;
import app.util.CryptoUtils;
import app.util.FragmentContextHolder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.CircleViewHolder;
import java.io.IOException;
import java.util.Calendar;
import markers.MarkerStrings;
import app.backup2.NoteTextUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.statusbar.StatusBarUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognizer;
import app.util.PatternLockHelper;
import com.google.mlkit.vision.common.InputImage;
import android.Manifest;
import android.widget.Toast;
import app.backup.ScreenshotTask;
import com.blankj.utilcode.util.TimeUtils;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.InputFilter;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ImageView;
import com.evvavia.android.shorealnotes.models.entity.BaseAttachment;
import app.random.RandomUtil;
import app.util.FileUtils2;
import dates.DateUtils2;
import java.io.File;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Typeface;
import android.widget.ListView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.evvavia.android.shorealnotes.async.bus.SwitchFragmentEvent;
import hh.DateFormatter;
import de.greenrobot.event.EventBus;
import app.notes.core.common.ui.listener.RecyclerItemClickListener;
import app.ui.SpacingItemDecoration;
import notes.task.UriAttachmentLoadTask;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.MediaStore;
import androidx.appcompat.widget.AppCompatCheckBox;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import app.backup2.BitmapMirror;
import com.blankj.utilcode.util.ThreadUtils;
import java.text.ParseException;
import app.util.CropFileEngineImpl;
import com.blankj.utilcode.util.EncryptUtils;
import files.FileCollector;
import colors.HexColor;
import com.flask.colorpicker.OnColorChangedListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.permissionx.guolindev.PermissionX;
import io.reactivex.rxjava3.core.Observable;
import razerdp.basepopup.QuickPopupBuilder;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import helper.ImageSizeConfig;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import razerdp.basepopup.QuickPopupConfig;
import com.google.mlkit.vision.text.TextRecognition;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import androidx.fragment.app.FragmentTransaction;
import attachment.AttachmentLoadTask;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import java.util.Formatter;
import java.util.Locale;
import notes.task.UriAttachmentTask;
import app.theme.ThemeStore;
import app.util.CircleDialogHelper;
import app.util.DisplayUtil;
import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.king.zxing.util.CodeUtils;
import androidx.palette.graphics.Palette;
import com.bumptech.glide.request.FutureTarget;
import com.blankj.utilcode.util.ColorUtils;
import java.util.concurrent.ExecutionException;

/**
 * Fragment to edit the title, content, labels, trash, archive, collect a note etc.
 *
 * This fragment edits one note. It watches the content field to keep the character count current
 * and applies the stored theme, font, background and alarm settings to the editor views.
 * The fragment is also the listener for attachment loading, text changes, note updates, format
 * tabs and purchases.
 */
public class EditFragment extends BaseFragment implements View.OnTouchListener, AttachmentCallback, TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {
    /**
     * Live working copy that the editor shows and changes. saveNote and onSaveInstanceState copy
     * the title and content views into it, and saveNote compares it with editedNote to decide
     * whether a SaveNoteTask is started at all.
     */
    public Note note;
    public String titleText;
    public String attachmentPath;
    public TextRecognizer imageLoader;
    public InputImage recognitionInput;
    public boolean modified;
    public AppCompatEditText popupEditText;
    public int noteColor;
    public boolean saved;
    public View rootView;
    /**
     * Preference key that the next grant is stored under. requestPermission and
     * requestPermissionFor set it before asking, and the grant callbacks read it back, so it holds
     * the key of whichever request set it last.
     */
    public String permissionPrefKey;
    public String shareText;
    public String contentText;
    /**
     * Audio uri chosen by the preview listener in initAttachments; the PLAY_AUDIO grant callback
     * passes it to playAudio.
     */
    public Uri recordUri;
    public TimePickerView datePicker;
    /**
     * Attachment and position of the last long-pressed list item. The long-click handler sets both
     * before asking for POPUP_MENU, and that grant callback reads them back to build the popup for
     * the right item.
     */
    public Attachment selectedAttachment;
    public int selectedAttachmentIndex;
    public String exportFileName;
    public Uri imageUri;
    public int recordDuration;
    public int scrollPosition;
    /**
     * Binding for the content editor. onCreateView binds it to a child of binding2's root, so both
     * bindings point into one view tree.
     */
    public MaterialEditBinding contentBinding;
    /**
     * Holds only the note's video/mp4 attachments and is rebuilt by checkAttachmentLimit each time
     * the attachment tabs open. handleSelectedMedia, onPurchaseVerified and the request code 2
     * result read its size as the number of videos already attached.
     */
    public ArrayList<Attachment> attachments;
    public int editMode;
    /**
     * Audio visualizer bound to mediaPlayer's audio session; it is released and set to null
     * together with the player.
     */
    public Visualizer visualizer;
    public String noteId;
    public String recordPath;
    public String recordName;
    public int startOffset;
    public HistoricalNote historicalNote;
    public int textSize;
    public int endOffset;
    public boolean editable;
    public int cursorOffset;
    public String categoryId;
    public int lineOffset;
    public boolean keyboardVisible;
    public int keyboardHeight;
    public Menu menu;
    public int visibleHeight;
    public ImageEngine imageEngine;
    public MusicWave musicWave;
    public ImageButton loopButton;
    /**
     * Bitmap shown in the QR dialog. The generator thread in showImageShareDialog stores it here,
     * and that dialog's save button writes whatever it currently holds.
     */
    public Bitmap sketchBitmap;
    public boolean recording;
    public boolean paused;
    public boolean stopped;
    public Uri photoUri;
    /**
     * Adapter created by initAttachments from note.getAttachmentsList(). Code that adds or removes
     * attachments calls one of its notify methods afterwards so the list redraws.
     */
    public AttachmentAdapter attachmentAdapter;
    public Note originalNote;
    /**
     * -65536 is 0xFFFF0000, opaque red as an Android ARGB int. The colour wheel in showColorPicker
     * overwrites it on every change, and its confirm button applies it.
     */
    public int highlightColor = -65536;
    public int fontColor = -16777216;
    public boolean firstLoad = true;
    public int selectionStart = 0;
    public int defaultLines = 6;
    public boolean contentChanged = false;
    /**
     * Null whenever nothing plays. releaseMediaPlayer, onPlaybackCompleted and the error listener
     * set it back to null, and the long-click handler refuses to open the attachment popup while
     * it is not null.
     */
    public MediaPlayer mediaPlayer = null;
    public int visibleLines = 6;
    public int selectedIndex = -1;
    public boolean autoSave = true;
    public boolean readOnly = false;
    public int pageNumber = 1;
    public int imageCount = 0;
    public int videoCount = 0;
    /**
     * Upper limit on the total number of items in openGallery4's multi-select gallery; videos are
     * further capped there by maxSelectCount.
     */
    public int maxSelectNum = 9;
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    public boolean showToolbar = true;
    public int editPosition = -1;
    public boolean showTitle = true;
    public boolean fullScreen = false;
    public boolean markdownMode = false;
    public boolean previewMode = false;
    public boolean spellCheck = true;
    public boolean autoLink = true;
    public int wordCount = 0;
    public boolean locked = false;
    /**
     * Index of the checked row in showFontChoiceDialog; 0 to 3 follow the order of the four labels
     * that method builds, and onGenerateDocument reads it on confirm.
     */
    public int documentTypeIndex = 0;
    /**
     * Index of the numbering style in showParagraphNumberDialog. onActivityCreated loads it from
     * "paragraph_number_type", the confirm button writes it back, and applyParagraphNumbers
     * interprets it.
     */
    public int paragraphNumberType = 0;
    public ArrayList<Uri> pickedUris = new ArrayList<>();
    public int attachmentCount = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public int popupX = 0;
    public int popupY = 0;
    public int compressQuality = 90;
    public List<Uri> sharedUris = new ArrayList<>();
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    // Message code that tells the handler to close the progress dialog
    public int dismissDialogWhat = 529;
    /**
     * Handles two broadcast actions: "refreshEditPage" re-tints the menu icons and
     * "updateAttachment" rebuilds the attachment list. onActivityCreated registers it once per
     * action and onDestroy unregisters it.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refreshEditPage")) {
                EditFragment.callUpdateMenuIconTint(EditFragment.this);
            } else if (action.equals("updateAttachment")) {
                EditFragment.callInitAttachments(EditFragment.this);
            }
        }
    };
    /**
     * Bound to the main looper, so dismiss runs on the UI thread even when the message comes from
     * another thread. Only a message whose what equals dismissDialogWhat closes the dialog, and
     * only when dialogHelper is set.
     */
    public Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == EditFragment.getDismissDialogWhat(EditFragment.this) && EditFragment.getMessageDialog(EditFragment.this) != null) {
                EditFragment.getMessageDialog(EditFragment.this).dismiss();
            }
        }
    };
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; a later call throws IllegalStateException.
     */
    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(result));

    public static SharedPreferences getPrefs(EditFragment fragment) {
        return fragment.preferences;
    }

    public static void callStartRecordingFromFragment(Fragment fragment, int requestCode) {
        startRecording(fragment, requestCode);
    }

    /**
     * Builds the body of showEditDialog. lineCount is that dialog's type argument, which the OCR
     * path sets to the number of recognised lines; it chooses the height of the scroll area, and
     * the text goes into popupEditText.
     */
    private void initContentPopup(int lineCount, String text, CircleViewHolder holder) {
        View view = (ScrollView) holder.findViewById(2131297611);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        float screenSize;
        float ratio;
        // The popup grows with the number of lines, relative to the screen height
        if (lineCount < 6) {
            screenSize = ScreenUtils.getScreenHeight();
            ratio = 0.3F;
        } else if (!DeviceUtils.isTablet() && lineCount >= 16) {
            screenSize = ScreenUtils.getScreenHeight();
            ratio = 0.6F;
        } else {
            screenSize = ScreenUtils.getScreenHeight();
            ratio = 0.4F;
        }
        // With a 2400 px tall screen: 3 lines give 720, 20 lines on a phone give 1440, and 10
        // lines anywhere or 20 lines on a tablet give 960.
        layoutParams.height = (int) (screenSize * ratio);
        view.setLayoutParams(layoutParams);
        EditFragment fragment = this;
        (popupEditText = (AppCompatEditText) holder.findViewById(2131297589)).setOnClickListener(clicked -> fragment.focusTitleEdit(clicked));
        popupEditText.setBackground(null);
        popupEditText.setLinksClickable(true);
        // 15 combines Linkify's web, email, phone and map masks (1, 2, 4 and 8), so all four kinds
        // of text turn into links.
        popupEditText.setAutoLinkMask(15);
        popupEditText.setText(text);
    }

    public static int getHighlightColor(EditFragment fragment) {
        return fragment.highlightColor;
    }

    private boolean onCopyPopupContent(CircleDialog.Builder layer, View view) {
        // popupEditText is the body's text field, found by initContentPopup when the body was built.
        ClipboardUtils.copyText(popupEditText.getText());
        ToastUtils.showShort(getString(2131886444));
        layer.dismiss();
        return false;
    }

    public static String getPermissionPrefKey(EditFragment fragment) {
        return fragment.permissionPrefKey;
    }

    /**
     * Only records the checked row; nothing happens until onGenerateDocument runs on confirm.
     */
    private void onDocumentTypeChecked(DialogInterface dialog, int which) {
        documentTypeIndex = which;
    }

    public static TextView getTimerView(EditFragment fragment) {
        return fragment.playbackTimeView;
    }

    /**
     * Chooses the export by whether the checked label contains one of three string resources, with
     * screenshots as the fallback. On API 30 and up TXT and PDF go through requestPermissionFor
     * with codes 5 and 7, which ask for all-files access; the other paths use requestPermission
     * with a matching EditAction.
     */
    private void onGenerateDocument(String[] types, DialogInterface dialog, int which) {
        if (types[documentTypeIndex].contains(getString(2131886600))) {
            if (Build.VERSION.SDK_INT >= 30) {
                requestPermissionFor(5);
            } else {
                requestPermission(EditAction.GENERATE_TXT);
            }
        } else if (types[documentTypeIndex].contains(getString(2131886650))) {
            if (Build.VERSION.SDK_INT >= 30) {
                requestPermissionFor(7);
            } else {
                requestPermission(EditAction.GENERATE_PDF);
            }
        } else if (types[documentTypeIndex].contains(getString(2131886651))) {
            requestPermission(EditAction.GENERATE_QR_CODE);
        } else {
            requestPermission(EditAction.GENERATE_SCREENSHOTS);
        }
        // The label is kept in contentText and saved, so showFontChoiceDialog preselects it next
        // time, and onCreateOptionsMenu, rerun after invalidateOptionsMenu, shows it as the title
        // of the item that opens that dialog.
        contentText = types[documentTypeIndex];
        preferences.edit().putString("generate_document_type", contentText).apply();
        activity.invalidateOptionsMenu();
        dialog.dismiss();
    }

    public static int getVisibleHeight(EditFragment fragment) {
        return fragment.visibleHeight;
    }

    /**
     * Attached as the adapter's share listener and used as a loop toggle. It flips looping on the
     * current player and swaps the button icon; with no player it only remembers loopButton, which
     * the preview listener later resets when playback stops.
     */
    private void onLoopToggle(View view, int position) {
        loopButton = (ImageButton) view.findViewById(2131297515);
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            if (player.isLooping()) {
                mediaPlayer.setLooping(false);
                loopButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131231203, null));
            } else {
                mediaPlayer.setLooping(true);
                loopButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131231204, null));
            }
        }
    }

    public static void setRecordPath(EditFragment fragment, String recordPath) {
        fragment.recordPath = recordPath;
    }

    private void onRecordClick(View view) {
        // On API 31 and up, the reminder picker waits for permission request 8, which opens it
        // once granted.
        if (Build.VERSION.SDK_INT >= 31) {
            requestPermissionFor(8);
        } else {
            showDatePicker();
        }
    }

    public static void setRecordUri(EditFragment fragment, Uri uri) {
        fragment.recordUri = uri;
    }

    /**
     * Index 1 makes onOptionItemClick cancel the reminder. Returning true consumes the long press,
     * so no click follows it.
     */
    private boolean onRecordLongClick(View view) {
        showContentDialog(getString(2131887164), 1);
        return true;
    }

    public static void setRecordDuration(EditFragment fragment, int recordDuration) {
        fragment.recordDuration = recordDuration;
    }

    /**
     * Returning true for every event means the title field's own onDragEvent is not called, so its
     * default drop handling does not run.
     */
    public static boolean onDrag(View view, DragEvent event) {
        return true;
    }

    public static void setStartOffset(EditFragment fragment, int startOffset) {
        fragment.startOffset = startOffset;
    }

    /**
     * The IME action on the title moves focus to the content field and puts the caret after its
     * last character; returning false leaves the event to the default handling as well.
     */
    private boolean onTitleEditorAction(TextView view, int actionId, KeyEvent event) {
        contentBinding.editText.requestFocus();
        MaterialEditText contentEdit = contentBinding.editText;
        contentEdit.setSelection(contentEdit.getText().length());
        return false;
    }

    public static void setCursorOffset(EditFragment fragment, int cursorOffset) {
        fragment.cursorOffset = cursorOffset;
    }

    private void onParagraphTypeChecked(DialogInterface dialog, int which) {
        paragraphNumberType = which;
    }

    public static void setPlayingView(EditFragment fragment, View view) {
        fragment.playingItemView = view;
    }

    /**
     * Numbers every content line with the chosen style, stores the style, and invalidates the menu
     * before closing the dialog.
     */
    private void onParagraphTypeConfirmed(DialogInterface dialog, int which) {
        applyParagraphNumbers(paragraphNumberType);
        preferences.edit().putInt("paragraph_number_type", paragraphNumberType).apply();
        activity.invalidateOptionsMenu();
        dialog.dismiss();
    }

    public static void setSelectedAttachment(EditFragment fragment, Attachment attachment) {
        fragment.selectedAttachment = attachment;
    }

    public static void dismissParagraphDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void setSelectedAttachmentIndex(EditFragment fragment, int index) {
        fragment.selectedAttachmentIndex = index;
    }

    /**
     * -1 is Activity.RESULT_OK and 96 is UCrop's error result code.
     */
    public static void onCropResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            UCrop.getOutput(result.getData());
        } else if (result.getResultCode() == 96) {
            UCrop.getError(result.getData());
        }
    }

    public static void setEndOffset(EditFragment fragment, int endOffset) {
        fragment.endOffset = endOffset;
    }

    private void onAttachClick(View view) {
        checkAttachmentLimit();
    }

    public static void setLineOffset(EditFragment fragment, int lineOffset) {
        fragment.lineOffset = lineOffset;
    }

    /**
     * Runs on the UI thread after the text-shift worker has finished. Sending dismissDialogWhat
     * lets dismissHandler close the progress dialog that onOptionsItemSelected opens for content
     * longer than 500 characters.
     */
    private void finishProcessing() {
        refreshFormattedText();
        dismissHandler.sendEmptyMessage(dismissDialogWhat);
    }

    public static void setMessageDialog(EditFragment fragment, MessageFragment dialog) {
        fragment.dialogHelper = dialog;
    }

    /**
     * Runs on the worker thread started by the text-shift menu item; refreshFormattedText changes
     * views, so the work is moved to the UI thread.
     */
    private void postProcessFinished() {
        EditFragment fragment = this;
        activity.runOnUiThread(() -> fragment.finishProcessing());
    }

    public static void setAttachmentCount(EditFragment fragment, int count) {
        fragment.attachmentCount = count;
    }

    /**
     * Keeps the clicked version so showNoteDialog and the later restore, either direct or through
     * onPurchaseVerified, read the same entry.
     */
    private void onHistoryItemClick(List list, BaseQuickAdapter adapter, View view, int position) {
        historicalNote = (HistoricalNote) list.get(position);
        showNoteDialog();
    }

    public static void setMusicWave(EditFragment fragment, MusicWave musicWave) {
        fragment.musicWave = musicWave;
    }

    private void configureListDialog(DialogParams params) {
        // 17 is Gravity.CENTER, the sum of CENTER_VERTICAL (16) and CENTER_HORIZONTAL (1).
        params.backgroundColorPress = getResources().getColor(2131101107, null);
        params.gravity = 17;
        params.radius = 8;
        // Below 1300, params.width is 70% of ScreenUtils.getScreenWidth(), so 1080 gives 756.0 and 1299 gives 909.3. From
        // 1300 up it is fixed at 800.
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = (float) (ScreenUtils.getScreenWidth() * 0.7);
        } else {
            params.width = 800.0F;
        }
    }

    public static void setKeyboardHeight(EditFragment fragment, int keyboardHeight) {
        fragment.keyboardHeight = keyboardHeight;
    }

    /**
     * Blue title bar with white text; 17 is Gravity.CENTER and -1 is opaque white.
     */
    public static void configureListTitle(TitleParams params) {
        params.gravity = 17;
        params.textSize = 19;
        params.height = 50;
        params.padding = new int[]{10, 10, 10, 10};
        params.textColor = -1;
        params.backgroundColor = Color.parseColor("#1C86EE");
    }

    public static void setImageUri(EditFragment fragment, Uri imageUri) {
        fragment.imageUri = imageUri;
    }

    public static void configureItems(ItemsParams params) {
        params.dividerHeight = 0;
    }

    public static void setSketchBitmap(EditFragment fragment, Bitmap bitmap) {
        fragment.sketchBitmap = bitmap;
    }

    public static void configureItemsDivider(ItemsParams params) {
        params.bottomMargin = 0;
    }

    public static int getDismissDialogWhat(EditFragment fragment) {
        return fragment.dismissDialogWhat;
    }

    public static void setStopwatchHandler(EditFragment fragment, StopwatchHandler handler) {
        fragment.audioPanel = handler;
    }

    private boolean onPopupLongClick(View view) {
        bottomSheet.dialogDismiss();
        return true;
    }

    public static String getRecordPath(EditFragment fragment) {
        return fragment.recordPath;
    }

    public static void setWordCount(EditFragment fragment, int wordCount) {
        fragment.wordCount = wordCount;
    }

    /**
     * PermissionX calls this to show the rationale dialog for the permissions in deniedList;
     * requestPermissionFor turns on explainReasonBeforeRequest, so it can also appear before the
     * first system prompt.
     */
    private void onExplainRequestReason(ExplainScope scope, List deniedList, boolean beforeRequest) {
        scope.showRequestReasonDialog(deniedList, getString(2131887169), getString(2131886287), getString(2131886357));
    }

    public static Uri getRecordUri(EditFragment fragment) {
        return fragment.recordUri;
    }

    public static void setHighlightColor(EditFragment fragment, int color) {
        fragment.highlightColor = color;
    }

    /**
     * Called by PermissionX when a permission can only be granted from the system settings; the
     * dialog offers to open them.
     */
    private void onForwardToSettings(ForwardScope scope, List deniedList) {
        scope.showForwardToSettingsDialog(deniedList, getString(2131886642), getString(2131886287), getString(2131886357));
    }

    public static int getRecordDuration(EditFragment fragment) {
        return fragment.recordDuration;
    }

    public static void setTimerView(EditFragment fragment, TextView view) {
        fragment.playbackTimeView = view;
    }

    /**
     * Request codes map as follows: 1 shows the membership dialog, 5 generates TXT, 7 generates
     * PDF and 8 opens the reminder picker. Any other code only records the grant.
     */
    private void onPermissionResult(int requestCode, boolean allGranted, List grantedList, List deniedList) {
        // The snackbar was shown by requestPermissionFor while the system prompt was open.
        SnackbarHelper.dismissSnackbar(permissionSnackbar);
        if (allGranted) {
            // Request 8 stores its two reminder flags. Any other grant is stored under whatever
            // key permissionPrefKey holds when the result arrives.
            if (requestCode == 8) {
                preferences.edit().putBoolean("allow_post_notifications_permission", true).putBoolean("allow_exact_alarm_permission", true).apply();
            } else {
                preferences.edit().putBoolean(permissionPrefKey, true).apply();
            }
            if (requestCode == 1) {
                // Code 1 comes from the PDF tab on API 30 and up; checkHuaweiAccount with index 2
                // leads to onPurchaseVerified, which opens the PDF picker.
                MembershipHelper.checkHuaweiAccount(activity, this, 2);
            } else if (requestCode == 5) {
                exportToTxt();
            } else if (requestCode == 7) {
                exportToPdf();
            } else if (requestCode == 8) {
                showDatePicker();
            }
        } else {
            SnackbarHelper.dismissSnackbar(permissionSnackbar);
            MessageToast.show(getActivity(), getResources().getString(2131886609), 0, 3);
        }
    }

    public static MaterialEditBinding getContentBinding(EditFragment fragment) {
        return fragment.contentBinding;
    }

    public static void setVisibleHeight(EditFragment fragment, int visibleHeight) {
        fragment.visibleHeight = visibleHeight;
    }

    // Input filter: rejects further input once the text already has 30 characters
    public static CharSequence filterTitleLength(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        if (!source.toString().equals("") && dest.toString().length() >= 30) {
            ToastUtils.showShort(2131886786);
            return "";
        }
        return null;
    }

    public static int getStartOffset(EditFragment fragment) {
        return fragment.startOffset;
    }

    public static void callRefreshNote(EditFragment fragment) {
        fragment.reloadNote();
    }

    public static void dismissTipDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static int getCursorOffset(EditFragment fragment) {
        return fragment.cursorOffset;
    }

    public static void callApplyText(EditFragment fragment, String text, int value) {
        fragment.showEditDialog(text, value);
    }

    public static void configureTipTitle(TitleParams params) {
        params.gravity = 17;
        params.textSize = 18;
        params.styleText = 1;
    }

    public static FastScrollLayoutBinding getBinding2(EditFragment fragment) {
        return fragment.binding2;
    }

    public static void callGeneratePdf(EditFragment fragment) {
        fragment.exportToPdf();
    }

    public static void configureTipText(TextParams params) {
        // 3 is Gravity.LEFT; the padding is given in the order left, top, right, bottom.
        params.gravity = 3;
        params.padding = new int[]{20, 10, 20, 2};
    }

    public static RecyclerView getRecyclerView(EditFragment fragment) {
        return fragment.attachmentList;
    }

    public static void callExportText(EditFragment fragment, String text) {
        fragment.showImageShareDialog(text);
    }

    public static void configureTipDialog(DialogParams params) {
        params.radius = 10;
        // Same sizing rule as configureListDialog: 70% of ScreenUtils.getScreenWidth() below 1300, otherwise 800.
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = (float) (ScreenUtils.getScreenWidth() * 0.7);
        } else {
            params.width = 800.0F;
        }
    }

    public static View getPlayingView(EditFragment fragment) {
        return fragment.playingItemView;
    }

    public static SpannableString callBuildHighlightSpan(EditFragment fragment, String text, String keyword, int color) {
        return fragment.highlightMatches(text, keyword, color);
    }

    public static void configureHistoryTitle(TitleParams params) {
        params.gravity = 17;
        params.textSize = 18;
        params.styleText = 1;
    }

    public static Attachment getSelectedAttachment(EditFragment fragment) {
        return fragment.selectedAttachment;
    }

    public static String callGetTitleText(EditFragment fragment) {
        return fragment.getTitleText();
    }

    public static void configureHistoryText(TextParams params) {
        params.gravity = 3;
        params.padding = new int[]{20, 10, 20, 2};
    }

    public static int getSelectedAttachmentIndex(EditFragment fragment) {
        return fragment.selectedAttachmentIndex;
    }

    public static String callGetContentText(EditFragment fragment) {
        return fragment.getContentText();
    }

    // Restores a historical version; lower member levels get the membership dialog instead
    private boolean onRestoreHistoryClick(View view) {
        // Within the first seven install days, unless Build.MODEL contains the listed model
        // string, the restore is handed to checkHuaweiAccount with index 1 and onPurchaseVerified
        // copies the text later. From the eighth day on the text is copied right here.
        if (AppInfoHelper.getAppInstallDays(activity) <= 7 && !Build.MODEL.contains("JEF-AN00")) {
            MembershipHelper.checkHuaweiAccount(activity, this, 1);
        } else {
            // A null title or content leaves that field as it is, so a version without a title
            // only replaces the content.
            if (historicalNote.getTitle() != null) {
                binding2.editText.setText(historicalNote.getTitle());
            }
            if (historicalNote.getContent() != null) {
                contentBinding.editText.setText(historicalNote.getContent());
            }
        }
        // binding is the detail dialog from showNoteDialog and bottomSheet the history list; both
        // are closed whichever path the restore took.
        binding.dialogDismiss();
        BaseCircleDialog popup = bottomSheet;
        if (popup != null) {
            popup.dialogDismiss();
        }
        return false;
    }

    public static int getEndOffset(EditFragment fragment) {
        return fragment.endOffset;
    }

    public static String callFormatDate(EditFragment fragment, Date date) {
        return fragment.formatDate(date);
    }

    private boolean onCancelHistoryClick(View view) {
        binding.dialogDismiss();
        return false;
    }

    public static boolean isPaused(EditFragment fragment) {
        return fragment.paused;
    }

    public static void callInitAttachments(EditFragment fragment) {
        fragment.initAttachments();
    }

    /**
     * The info dialog is shown through ThreadUtils.runOnUiThread, which runs the task on the main
     * thread.
     */
    private void onAttachmentActionClick(Attachment attachment, View view) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditFragment.this.showAttachmentInfo(attachment);
            }
        });
    }

    public static int getLineOffset(EditFragment fragment) {
        return fragment.lineOffset;
    }

    public static void callUpdateMenuIconTint(EditFragment fragment) {
        fragment.updateMenuIconTint();
    }

    private void onAttachmentOpenClick(Attachment attachment, View view) {
        BitmapMirror.saveAttachment(activity, attachment);
    }

    public static MessageFragment getMessageDialog(EditFragment fragment) {
        return fragment.dialogHelper;
    }

    public static void callRefreshViews(EditFragment fragment) {
        fragment.initViews();
    }

    /**
     * Shares one attachment through ACTION_SEND with its MIME type and a share uri from
     * AttachmentUtils. When no installed app handles the intent, a toast is shown instead of the
     * chooser.
     */
    private void onAttachmentShareClick(Attachment attachment, View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(FileUriUtils.getMimeType(DalnovioNotes.getAppContext(), attachment.getUri()));
        intent.putExtra("android.intent.extra.STREAM", AttachmentUtils.getShareUri(attachment));
        if (IntentUtils.canHandleIntent(DalnovioNotes.getAppContext(), intent, null)) {
            startActivity(Intent.createChooser(intent, "\u5206\u4eab\u81f3"));
        } else {
            MessageToast.show(activity.getApplicationContext(), getString(2131886613), 1, 2);
        }
    }

    public static ImageButton getLoopButton(EditFragment fragment) {
        return fragment.loopButton;
    }

    public static void callUpdateStatus(EditFragment fragment) {
        fragment.updateCharCount();
    }

    /**
     * Archived notes keep their attachments and only get a toast. Otherwise the entry at position
     * is removed from the note and notifyItemRemoved tells the adapter, which initAttachments
     * created from note.getAttachmentsList().
     */
    private void onAttachmentDeleteClick(int position, View view) {
        if (note.isArchived()) {
            ToastUtils.showShort("\u5df2\u5f52\u6863\u8bb0\u4e8b\u4e0d\u652f\u6301\u5220\u9664\u5a92\u4f53\u6587\u4ef6");
        } else {
            deleteAttachmentAt(position);
            attachmentAdapter.notifyItemRemoved(position);
        }
    }

    public static Snackbar getSnackbar(EditFragment fragment) {
        return fragment.permissionSnackbar;
    }

    public static void callProcessAttachments(EditFragment fragment, List list, String type) {
        fragment.processAttachments(list, type);
    }

    /**
     * Removes every entry through the iterator of note.getAttachmentsList(), which avoids a
     * ConcurrentModificationException, then redraws the whole adapter. Archived notes are left
     * alone with a toast.
     */
    private void onClearAttachmentsClick(View view) {
        if (note.isArchived()) {
            ToastUtils.showShort("\u5df2\u5f52\u6863\u8bb0\u4e8b\u4e0d\u652f\u6301\u5220\u9664\u5a92\u4f53\u6587\u4ef6");
        } else {
            Iterator<Attachment> iterator = note.getAttachmentsList().iterator();
            while (iterator.hasNext()) {
                Attachment attachment = iterator.next();
                iterator.remove();
            }
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    public static AttachmentAdapter getAttachmentAdapter(EditFragment fragment) {
        return fragment.attachmentAdapter;
    }

    public static MainActivity getMainActivity(EditFragment fragment) {
        return fragment.activity;
    }

    public static Note getCurrentNote(EditFragment fragment) {
        return fragment.note;
    }

    public static MediaPlayer getMediaPlayer(EditFragment fragment) {
        return fragment.mediaPlayer;
    }

    public static Bitmap getSketchBitmap(EditFragment fragment) {
        return fragment.sketchBitmap;
    }

    public static Uri getImageUri(EditFragment fragment) {
        return fragment.imageUri;
    }

    public static void setMimeType(EditFragment fragment, String mimeType) {
        fragment.mimeType = mimeType;
    }

    public static String getMimeType(EditFragment fragment) {
        return fragment.mimeType;
    }

    // The popup layout and width of the attachment long-press menu, read when POPUP_MENU is granted
    public static void setMenuResource(EditFragment fragment, int layoutId) {
        fragment.popupX = layoutId;
    }

    public static int getMenuResource(EditFragment fragment) {
        return fragment.popupX;
    }

    public static void setPopupHeight(EditFragment fragment, int width) {
        fragment.popupY = width;
    }

    public static int getPopupHeight(EditFragment fragment) {
        return fragment.popupY;
    }

    public static String callFormatDuration(EditFragment fragment, int milliseconds) {
        return fragment.formatDuration(milliseconds);
    }

    private void onNavigationClick(View view) {
        activity.onBackPressed();
    }

    public static void callAddSelectedMedia(EditFragment fragment, ArrayList<LocalMedia> list) {
        fragment.handleSelectedMedia(list);
    }

    /**
     * Mapping step used by showCategoryDialog. It adds one to the count of the category whose id,
     * turned into a string, equals categoryId and returns each category either way. A null
     * categoryId, passed when the note has no category, matches none; id 7 with categoryId "7"
     * goes from count 3 to 4.
     */
    public static Category incrementCategoryCount(String categoryId, Category category) throws Throwable {
        if (String.valueOf(category.getId()).equals(categoryId)) {
            category.setCount(category.getCount() + 1);
        }
        return category;
    }

    /**
     * Archived notes only get a toast. Otherwise the image opens in ImageEditActivity with request
     * code 5, and onActivityResult loads the returned filterImagePath as a new attachment.
     */
    private void onAttachmentEditClick(Attachment attachment, View view) {
        if (note.isArchived()) {
            ToastUtils.showShort("\u5df2\u5f52\u6863\u8bb0\u4e8b\u4e0d\u652f\u6301\u6dfb\u52a0\u56fe\u7247");
        } else {
            Intent intent = new Intent(activity, ImageEditActivity.class);
            intent.putExtra("imageUri", attachment.getUriPath());
            intent.putExtra("imageType", attachment.getMime_type());
            ActivityUtils.startActivityForResult(this, intent, 5, 2130772020, 2130772022);
        }
    }
    /**
     * Popup of attachment tabs, built once by checkAttachmentLimit and then reused; onTabSelected
     * receives its choices.
     */
    public FormatTabPopup attachmentMenu;
    public Bitmap bitmap;
    /**
     * Ticks while audio plays and refreshes playbackTimeView. releaseMediaPlayer stops it and sets
     * it to null, and onPause stops it.
     */
    public StopwatchHandler audioPanel;
    public int noteStatus;
    /**
     * Taken from MainActivity.prefs in onActivityCreated; every method that reads it depends on
     * that having run first.
     */
    public SharedPreferences preferences;
    public boolean audioLayoutVisible;
    /**
     * Set to this in onCreate. showDatePicker checks isAdded on it, and the discard path of
     * onOptionItemClick passes it to SaveNoteTask as the listener.
     */
    public EditFragment parentFragment;
    public MainActivity activity;
    /**
     * The category list or history list dialog, whichever opened last; selectCategory,
     * onPopupLongClick and onRestoreHistoryClick dismiss it.
     */
    public BaseCircleDialog bottomSheet;
    /**
     * The confirm dialog built by showContentDialog; onOptionItemClick and onOptionsCancel close
     * it.
     */
    public BaseCircleDialog optionsDialog;
    public Uri mediaUri;
    public FastScrollLayoutBinding binding2;
    /**
     * Video total for the limit check in onPurchaseVerified: the newly picked videos plus those
     * already attached.
     */
    public int pendingCount;
    public int fontSize;
    public String contentCache;
    /**
     * Display name of the last picked media item, passed on to MultiAttachmentLoadTask.
     */
    public String contentText2;
    public int lastViewedIndex;
    public int cursorPosition;
    public String linkUrl;
    public int tagCount;
    public Bitmap bitmapCache;
    /**
     * True between onPause and onResume. While it is set, onNoteLoaded neither posts
     * NotesUpdatedEvent nor shows the reminder toast, so a save made on pause stays quiet.
     */
    public boolean isSilent;
    public Uri cameraUri;
    /**
     * The note as last saved. onNoteLoaded replaces it after each save, and saveNote,
     * isNoteUnchanged and hasUnsavedChanges compare note against it.
     */
    public Note editedNote;
    /**
     * Largest number of videos allowed, loaded from "max_videos_size" in onResume; openGallery4
     * and onPurchaseVerified use it.
     */
    public int maxSelectCount = 6;
    /**
     * When true, finishing a save leaves the editor: onNoteLoaded and saveNote then call
     * handleBackPressed. onPause skips its own save while it is set.
     */
    public boolean isEditing = false;
    public View playingItemView = null;
    public int layoutMode = 1;
    public boolean notifyEnabled = true;
    public int tagIndex = 0;
    public int dialogIndex = 0;
    /**
     * How many popups were built with true as the second argument; checkAttachmentLimit stores it
     * as "blocks_show_time".
     */
    public int blockShowCount = 0;
    /**
     * Uris of the videos picked in the last gallery selection; their count drives the membership
     * check in handleSelectedMedia.
     */
    public ArrayList<Uri> pendingUris = new ArrayList<>();

    /**
     * Toggles the title and content between plain and substituted text. Text carrying the marker
     * goes through CryptoUtils.reverseSubstitute and loses the marker; text without it goes
     * through CryptoUtils.substituteChars and gets the marker appended. Each field is handled on
     * its own, so one can be marked while the other is not.
     */
    public final void restoreTitleAndContent() {
        String originText = preferences.getString("dice_origin_text", "");
        String obfuscatedText = preferences.getString("dice_obfuscated_text", "");
        // If either stored table is missing or empty, both fall back to the built-in pair, so the
        // two tables always come from one source.
        if (originText.isEmpty() || obfuscatedText.isEmpty()) {
            originText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@*&%$ΩΣβπ";
            obfuscatedText = "πHniUXrCuL&AS6βWypZΣ3ΩIlQE$gGq5@twNc%4bYRPeJ9*VzkB0xMfd2Fa8K1h7DmjoTsvO";

        }
        // An empty title is skipped and keeps its current state.
        if (!getTitleText().isEmpty()) {
            if (getTitleText().contains("ღლʚɞ")) {
                String restoredTitle = MarkerStrings.strip(
                        CryptoUtils.reverseSubstitute(getTitleText(), originText, obfuscatedText), "ღლʚɞ"
                );
                binding2.editText.setText(restoredTitle);
                // getTitleText reads the view again, so the note receives the text that was just
                // set.
                note.setTitle(getTitleText());
            } else {
                String encryptedTitle = CryptoUtils.substituteChars(getTitleText(), originText, obfuscatedText)
                        + "ღლʚɞ";  // 自定义标识符
                binding2.editText.setText(encryptedTitle);
                note.setTitle(getTitleText());
            }
        }

        if (!getContentText().isEmpty()) {
            if (getContentText().contains("ღლʚɞ")) {
                String restoredContent = MarkerStrings.strip(
                        CryptoUtils.reverseSubstitute(getContentText(), originText, obfuscatedText), "ღლʚɞ"
                );
                contentBinding.editText.setText(restoredContent);
                note.setContent(getContentText());
            } else {
                String encryptedContent = CryptoUtils.substituteChars(getContentText(), originText, obfuscatedText)
                        + "ღლʚɞ";
                contentBinding.editText.setText(encryptedContent);
                note.setContent(getContentText());
            }
        }
    }

    @Override
    public void onPurchaseVerified(int dialogIndex, InAppPurchaseData inAppPurchaseData) {
        if (dialogIndex == 0) {
            // pendingCount is the sum of the other two sizes, so it decides the test by itself.
            // With maxSelectCount 6, four attached videos and three new ones give 7 and the toast;
            // two new ones give 6 and the load runs.
            if (pendingUris.size() > maxSelectCount || attachments.size() > maxSelectCount ||
                    pendingCount > maxSelectCount) {
                ToastUtils.showShort(R.string.acc_upgrade, 1);
            } else {
                new MultiAttachmentLoadTask(this, selectedUris, contentText2, this).execute(new Void[0]);
            }
        } else if (dialogIndex == 1) {
            // 检查历史记录中是否有标题
            if (historicalNote.getTitle() != null) {
                binding2.editText.setText(historicalNote.getTitle());
            }

            // 检查历史记录中是否有内容
            if (historicalNote.getContent() != null) {
                contentBinding.editText.setText(historicalNote.getContent());
            }
        } else if (dialogIndex == 2) {
            showPdfPicker();
        } else if (dialogIndex == 3) {
            showCopyDialog();
        }
    }

    /**
     * Callers notify attachmentAdapter themselves afterwards; this only changes the note.
     */
    public final void addAttachmentToNote(Attachment attachment) {
        // 将 Attachment 添加到 note 的 Attachments 列表中
        note.addAttachment(attachment);
    }

    /**
     * Turns picker results into uris for MultiAttachmentLoadTask. Compressed JPEG or PNG items use
     * their compressed path and every other item its original path. Videos are also collected in
     * pendingUris, and any video sends the batch through the membership check with index 0, which
     * onPurchaseVerified resolves.
     */
    public final void handleSelectedMedia(ArrayList<LocalMedia> medias) {
        selectedUris = new ArrayList<>();
        pendingUris = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            LocalMedia media = medias.get(i);
            new StringBuilder().append("压缩::").append(media.getCompressPath());
            new StringBuilder().append("原图::").append(media.getPath());
            new StringBuilder().append("裁剪::").append(media.getCutPath());
            new StringBuilder().append("是否开启原图::").append(media.isOriginal());
            new StringBuilder().append("原图路径::").append(media.getOriginalPath());

            if ((media.getMimeType().equals(PictureMimeType.ofJPEG())
                    || media.getMimeType().equals(PictureMimeType.ofPNG())) && media.isCompressed()
            )
                mediaUri = Uri.parse(media.getCompressPath());
            else
                mediaUri = Uri.parse(media.getPath());

            selectedUris.add(mediaUri);
            if (media.getMimeType().equals(PictureMimeType.ofMP4()))
                pendingUris.add(mediaUri);

        }
        // mediaUri holds the last uri from the loop, so the name belongs to the last picked item.
        contentText2 = MediaUtils.getDisplayName(activity, mediaUri);
        // attachments was filled by checkAttachmentLimit, which runs before the tab popup that
        // leads to this picker is shown.
        pendingCount = pendingUris.size() + attachments.size();
        if (pendingUris.size() > 0) {
            MembershipHelper.checkHuaweiAccount(activity, this, 0);
        } else {
            new MultiAttachmentLoadTask(this, selectedUris, contentText2, this).execute(new Void[0]);
        }
    }

    /**
     * Sets the clicked category on the working note; nothing is written until the next saveNote.
     */
    private void selectCategory(List list, BaseQuickAdapter adapter, View view, int pos) {
        note.setCategory((Category) list.get(pos));
        bottomSheet.dismissAllowingStateLoss();
    }

    /**
     * Category picker shown as a two-column grid. The counts are computed synchronously with
     * blockingGet on the calling thread. The positive button opens CategoryActivity with request
     * code 3, and the negative button's label decides whether it clears the category or only
     * closes.
     */
    public final void showCategoryDialog() {
        String categoryId = note.getCategory() != null ? String.valueOf(note.getCategory().getId()) : null;
        List categories = (List) Observable.fromIterable(NoteRepository.getInstance().getCategories()).map(category -> incrementCategoryCount(categoryId, category)).toList().blockingGet();
        // The label follows the saved copy: the clear label when editedNote has a category, close
        // otherwise. clearCategoryIfMatches compares against this same label.
        String clearLabel = getString(editedNote.getCategory() != null ? R.string.category_clear : R.string.close);
        BaseQuickAdapter adapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_category, categories) {
            @Override
            public void convert(BaseViewHolder helper, Category item) {
                helper.setText(R.id.title, item.getName()).setTextColor(R.id.title, Color.BLACK);
                // The count text is filled in but the view stays hidden.
                helper.setText(R.id.count, String.valueOf(item.getCount())).setTextColor(R.id.count, Color.WHITE).setVisible(R.id.count, false);
                if (item.getColor() != null && item.getColor().length() > 0) {
                    Drawable myIcon = ResourcesCompat.getDrawable(EditFragment.this.getResources(), R.drawable.ic_category, null);
                    // The stored colour is a decimal integer string. A black multiplier zeroes the
                    // icon's own RGB, so every pixel takes the added colour, a flat tint that
                    // keeps the icon's alpha.
                    LightingColorFilter filter = new LightingColorFilter(Color.parseColor("#000000"), Integer.parseInt(item.getColor()));
                    // mutate gives this row its own drawable state, so the tint does not spread to
                    // other uses of the same resource.
                    myIcon.mutate().setColorFilter(filter);
                    helper.setImageDrawable(R.id.icon, myIcon);
                } else {
                    helper.setImageResource(R.id.icon, R.drawable.ic_category);
                }
            }
        };
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> selectCategory(categories, baseQuickAdapter, view, position));

        bottomSheet = new CircleDialog.Builder()
                .configDialog(params -> sizeDialogParams(params))
                .setYOffset(0)
                .setTitle(getString(R.string.select_category))
                .configTitle(params -> styleTitleParams(params))
                .configItems(params -> resetItemsColumns(params))
                .setItems(adapter, new GridLayoutManager(activity, 2))
                .configItems(params -> resetItemsOffset(params))
                .setPositive(getString(R.string.add_category), view -> openCategoryActivity(view))
                .configPositive(params -> styleNegativeButton(params))
                .setNegative(clearLabel, view -> clearCategoryIfMatches(clearLabel, view))
                .configNegative(params -> setSecondaryButtonStyle(params))
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Width is left unchanged unless the screen is wider than 1400, which gives 1000, or it is a
     * tablet wider than 1000, which gives 60%; a 1200 px tablet gets 720.
     */
    private void sizeDialogParams(DialogParams params) {
        params.backgroundColorPress = getResources().getColor(R.color.dialog_background, null);
        params.gravity = Gravity.CENTER;
        params.radius = 8;
        if (ScreenUtils.getScreenWidth() > 1400) {
            params.width = 1000.0F;
        } else if (DeviceUtils.isTablet() && ScreenUtils.getScreenWidth() > 1000) {
            params.width = ScreenUtils.getScreenWidth() * 0.6F;
        }
    }

    public static void styleTitleParams(TitleParams params) {
        params.gravity = Gravity.CENTER;
        params.textSize = 19;
        params.height = 50;
        params.padding = new int[]{10, 10, 10, 10};
        params.textColor = Color.WHITE;
        params.backgroundColor = Color.parseColor("#1C86EE");
    }

    public static void resetItemsColumns(ItemsParams params) {
        params.dividerHeight = 0;
    }

    public static void resetItemsOffset(ItemsParams params) {
        params.bottomMargin = 0;
    }

    /**
     * The noHome extra goes to CategoryActivity; the picked category comes back through
     * onActivityResult with request code 3.
     */
    private boolean openCategoryActivity(View view) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("noHome", true);
        startActivityForResult(intent, 3);
        return true;
    }

    public static void styleNegativeButton(ButtonParams params) {
        params.styleText = 1;
    }

    /**
     * The same button carries either close or the clear label, so only the clear label removes the
     * category from the working note.
     */
    private boolean clearCategoryIfMatches(String text, View view) {
        if (text.equals(getString(R.string.category_clear))) {
            note.setCategory(null);
        }
        return true;
    }

    public static void setSecondaryButtonStyle(ButtonParams params) {
        params.styleText = 1;
    }

    /**
     * History list for a saved note. A note without an id has no history, so the editor is left
     * instead; an empty history only shows a toast. Tapping a row opens showNoteDialog through
     * onHistoryItemClick.
     */
    public final void showHistoryDialog() {
        if (note.get_id() == null) {
            handleBackPressed();
            return;
        }
        List historyList = NoteRepository.getInstance().getHistoricalNote(note);
        if (historyList.size() < 1) {
            ToastUtils.showShort("暂无历史记录!");
            return;
        }
        BaseQuickAdapter<HistoricalNote, BaseViewHolder> adapter = new BaseQuickAdapter<HistoricalNote, BaseViewHolder>(R.layout.item_history_category, historyList) {
            @Override
            public void convert(BaseViewHolder helper, HistoricalNote item) {
                helper.setText(R.id.title, "• " + TimeUtils.millis2String(item.getUpdateTime(), "yyyy-MM-dd HH:mm")).setTextColor(R.id.title, Color.BLACK);
            }
        };
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onHistoryItemClick(historyList, baseQuickAdapter, view, position));
        bottomSheet = new CircleDialog.Builder()
                .configDialog(params -> configureListDialog(params))
                .setYOffset(0)
                .setTitle(getString(R.string.edit_history))
                .configTitle(params -> configureListTitle(params))
                .configItems(params -> configureItems(params))
                .setItems(adapter, new GridLayoutManager(activity, 1))
                .configItems(params -> configureItemsDivider(params))
                .setPositive(getString(R.string.close), view -> onPopupLongClick(view))
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Starts the system sound recorder for the given request code. resolveActivity is checked
     * first because startActivityForResult throws ActivityNotFoundException when nothing handles
     * the action.
     */
    public static void startRecording(Fragment sourceFragment, int requestCode) {
        Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        if (intent.resolveActivity(sourceFragment.requireActivity().getPackageManager()) != null) {
            sourceFragment.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showShort("The system is missing a recording component");
        }
    }

    /**
     * Stores fractions, 0.7 below 1300 and 0.6 from 1300 up, rather than the pixel widths the
     * other width helpers compute.
     */
    public static void applyDialogWidthRatio(DialogParams params) {
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7F;
        } else {
            params.width = 0.6F;
        }
    }

    public static void styleMessageText(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 20, 20, 20};
    }

    /**
     * Handles a choice in the options dialog: 0 discards the changes,
     * 1 removes the reminder, 2 opens the link.
     */
    private boolean onOptionItemClick(int which, View view) {
        if (which == 0) {
            // Discarding deletes the files of attachments that are in note but not in editedNote,
            // which are the ones added since the last save.
            if (!note.getAttachmentsList().equals(editedNote.getAttachmentsList())) {
                for (Attachment attachment : note.getAttachmentsList()) {
                    if (!editedNote.getAttachmentsList().contains(attachment)) {
                        AttachmentUtils.deleteFile(activity, attachment.getUri().getPath());
                    }
                }
            }
            // isEditing makes onNoteLoaded leave the editor once the save of originalNote
            // finishes.
            isEditing = true;
            if (note.equals(originalNote)) {
                handleBackPressed();
            }
            if (originalNote.get_id() != null) {
                // A note with an id is saved again in its original state; THREAD_POOL_EXECUTOR
                // lets the task run beside other AsyncTasks instead of waiting in the serial
                // queue. A new note has nothing stored, so the editor is just left.
                new SaveNoteTask(parentFragment, false, notifyEnabled).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Note[]{originalNote});
            } else {
                handleBackPressed();
            }
        } else if (which == 1) {
            // Cancels the scheduled alarm, clears it on the note, and resets the reminder icon and
            // text.
            AlarmUtils.cancelAlarm(DalnovioNotes.getAppContext(), note);
            note.setAlarm(null);
            binding2.secondImage.setImageResource(R.drawable.ic_alarm);
            binding2.titleText.setText("");
        } else if (which == 2) {
            // Index 2 opens linkUrl in an app that handles ACTION_VIEW.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(linkUrl)));
        }
        optionsDialog.dismiss();
        return false;
    }

    private boolean onOptionsCancel(View view) {
        optionsDialog.dialogDismiss();
        return false;
    }

    /**
     * Completion listener set by playAudio. The visualizer is released before the player because
     * it is attached to the player's audio session. The cover saved by swapCoverImage goes back on
     * the item's button.
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        visualizer.setEnabled(false);
        visualizer.release();
        visualizer = null;
        player.release();
        mediaPlayer = null;
        View view = playingItemView;
        if (view != null) {
            ((ImageButton) view.findViewById(2131296965)).setImageBitmap(bitmap);
            bitmap = null;
            playingItemView = null;
        }
    }

    /**
     * Pixel width: 80% of the screen below 1300, so 1080 gives 864, and a fixed 1100 from 1300 up.
     */
    public static void applyDialogWidth(DialogParams params) {
        params.radius = 10;
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = (float) (ScreenUtils.getScreenWidth() * 0.8);
        } else {
            params.width = 1100.0F;
        }
    }

    public static void styleDialogTitle(TitleParams params) {
        params.backgroundColor = Color.parseColor("#1C86EE");
        params.gravity = Gravity.CENTER;
        params.textSize = 20;
        params.textColor = Color.WHITE;
        params.padding = new int[]{10, 15, 10, 15};
    }

    private void focusTitleEdit(View view) {
        popupEditText.setFocusable(true);
        popupEditText.setFocusableInTouchMode(true);
        popupEditText.requestFocus();
        popupEditText.findFocus();
    }

    @Override
    public void onNoteLoaded(Note note) {
        if (!isSilent) {
            EventBus.getDefault().post(new NotesUpdatedEvent(Collections.singletonList(note)));
            if (this.note.getAlarm() != null && !this.note.getAlarm().equals(editedNote.getAlarm())) {
                AlarmUtils.showDelayedToast(String.valueOf(this.note.getAlarm()), this.getString(R.string.reminder_set));
            }
        }
        editedNote = new Note(note);
        if (isEditing) {
            handleBackPressed();
        }
    }

    /**
     * Rebuilds the list of attached videos and opens the attachment tab popup. A note with 13 or
     * more attachments only gets a toast; 12 still opens it.
     */
    public final void checkAttachmentLimit() {
        attachments = new ArrayList<>();
        for (Attachment attachment : note.getAttachmentsList()) {
            if (!TextUtils.isEmpty(attachment.getMime_type()) && attachment.getMime_type().equals("video/mp4"))
                attachments.add(attachment);
        }
        blockShowCount = preferences.getInt("blocks_show_time", 0);
        if (note.getAttachmentsList().size() < 13) {
            if (attachmentMenu == null) {
                // The first two popups ever built get true and raise the stored counter; from the
                // third on they get false. Because the popup is reused, the counter moves at most
                // once per fragment.
                if (blockShowCount < 2) {
                    blockShowCount++;
                    preferences.edit().putInt("blocks_show_time", blockShowCount).apply();
                    attachmentMenu = new FormatTabPopup(activity, true);
                } else attachmentMenu = new FormatTabPopup(activity, false);
                attachmentMenu.setListener(this);
            }
            attachmentMenu.show();
        } else ToastUtils.showShort(R.string.attachment_max_count, 1);
    }

    /**
     * Needs mediaPlayer to exist, since the visualizer binds to its audio session. It captures
     * waveform data only, at the largest capture size and half the maximum capture rate, and hands
     * each frame to musicWave. FFT capture is off, so onFftDataCapture has nothing to do.
     */
    public final void setupVisualizer() {
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    }

                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        musicWave.updateVisualizer(bytes);
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);

        visualizer.setEnabled(true);
    }

    /**
     * 视频预览
     *
     * @param attachment 单条附件实体对象
     */
    private void openVideo(Attachment attachment, View view) {
        // MontageVideoActivity's result returns with request code 7, where cropVideoPath is loaded
        // as a new attachment unless the note already has more than five.
        Intent intent = new Intent(activity, MontageVideoActivity.class);
        intent.putExtra("videoUri", attachment.getUri());
        intent.putExtra("videoType", attachment.getMime_type());
        startActivityForResult(intent, 7);
    }

    private void onAttachmentViewClick(Attachment attachment, View view) {
        recognizeTextFromAttachment(attachment);
    }

    /**
     * Lets the user pick up to five PDF files with request code 11; onActivityResult adds each
     * returned path as an application/pdf attachment.
     */
    public final void showPdfPicker() {
        FragmentContextHolder.createBuilder(this)
                .setMaxCount(5)
                .setExtensions("pdf")
                .setStyle(2)
                .setRequestCode(11)
                .setDefaultName("/storage/emulated/0/Download")
                .launch();
    }

    /**
     * Shows a GIF in a dialog. The margin is a twentieth of the screen width above 1400 and a
     * thirtieth otherwise, so 1080 gives 36; the image is capped at 75% of the screen height and
     * both buttons only dismiss.
     */
    public final void showImagePreview(Uri imageUri) {
        int radius;
        if (ScreenUtils.getScreenWidth() > 1400) radius = ScreenUtils.getScreenWidth() / 20;
        else radius = ScreenUtils.getScreenWidth() / 30;

        ((NiceDialog) NiceDialog.init().setLayoutId(R.layout.layout_app_updata).setTheme(R.style.BaseDialog).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                final GifImageView thisImage = (GifImageView) holder.getView(R.id.my_gif);
                final TextView thisTitle = (TextView) holder.getView(R.id.btn_download);
                final TextView thisCloseText = (TextView) holder.getView(R.id.btn_ignore);
                final RoundLinearLayout thisCloseLayout = (RoundLinearLayout) holder.getView(R.id.btn_ignore_layout);
                final RoundLinearLayout thisDownloadLayout = (RoundLinearLayout) holder.getView(R.id.btn_download_layout);
                thisImage.setImageURI(imageUri);
                thisImage.setFreezesAnimation(true);
                thisImage.setMaxHeight((int) ((ScreenUtils.getScreenHeight()) * 0.75));
                thisCloseLayout.setAlpha(1f);
                thisDownloadLayout.setAlpha(1f);
                thisTitle.setText("确定");
                thisTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                thisCloseText.setText("关  闭");
                thisCloseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(radius)
                .setOutCancel(true)).show(activity.getSupportFragmentManager());
    }

    // The six colours the palette dialog found; its copy button reads them from here
    public int colorVibrant;
    public int colorLightVibrant;
    public int colorDarkVibrant;
    public int colorMuted;
    public int colorLightMuted;
    public int colorText;

    /**
     * Shows the palette dialog for imageUrl, a path or uri string that Glide can load.
     */
    public final void showPaletteDialog(String imageUrl) {
        final EditFragment fragment = EditFragment.this;
        ((NiceDialog) NiceDialog.init().setLayoutId(R.layout.dialog_image_palette).setTheme(R.style.BaseDialog).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                TextView closeDialog,copyColors,mColor1Text,mColor2Text,mColor3Text,mColor4Text,mColor5Text,mColor6Text;
                ImageView img;
                View mColor1,mColor2,mColor3,mColor4,mColor5,mColor6;

                img = holder.getView(R.id.image_to_palette);

                //RoundLinearLayout色板布局
                RoundLinearLayout colorPalette, colorText;
                colorPalette = holder.getView(R.id.color_palette);
                colorText = holder.getView(R.id.color_text);

                mColor1 = holder.getView(R.id.color1);
                mColor1Text = holder.getView(R.id.color1_text);
                mColor2 = holder.getView(R.id.color2);
                mColor2Text = holder.getView(R.id.color2_text);
                mColor3 = holder.getView(R.id.color3);
                mColor3Text = holder.getView(R.id.color3_text);
                mColor4 = holder.getView(R.id.color4);
                mColor4Text = holder.getView(R.id.color4_text);
                mColor5 = holder.getView(R.id.color5);
                mColor5Text = holder.getView(R.id.color5_text);
                mColor6 = holder.getView(R.id.color6);
                mColor6Text = holder.getView(R.id.color6_text);

                //按钮
                copyColors = holder.getView(R.id.copy_palette);
                closeDialog = holder.getView(R.id.close_dialog);

                // Caps the preview at half of ScreenUtils.getScreenHeight(). For example, 2400 gives 1200, and the int cast
                // drops any fraction.
                int maxHeight = (int)(ScreenUtils.getScreenHeight() * 0.5);
                img.setMaxHeight(maxHeight);

                // submit returns a FutureTarget whose get blocks until the bitmap is ready, so get
                // is called on the new thread below rather than on the UI thread.
                FutureTarget<Bitmap> futureTarget = Glide.with(fragment.getContext()).asBitmap().load(imageUrl).submit();

                Thread thread;
                thread = new Thread(() -> {
                    try {
                        //以编程方式生成调色板。它需要一个位图以根据所传递的图像提取颜色。
                        Palette.from(futureTarget.get()).generate(new Palette.PaletteAsyncListener()
                        {
                            @Override
                            public void onGenerated(Palette palette)
                            {
                                // #33C710 is the fallback returned for any swatch the palette did
                                // not find.
                                fragment.colorVibrant = palette.getVibrantColor(Color.parseColor("#33C710"));
                                fragment.colorLightVibrant = palette.getLightVibrantColor(Color.parseColor("#33C710"));
                                fragment.colorDarkVibrant = palette.getDarkVibrantColor(Color.parseColor("#33C710"));
                                fragment.colorMuted = palette.getMutedColor(Color.parseColor("#33C710"));
                                fragment.colorLightMuted = palette.getLightMutedColor(Color.parseColor("#33C710"));
                                fragment.colorText = palette.getDarkMutedColor(Color.parseColor("#33C710"));

                                mColor1.setBackgroundColor(fragment.colorVibrant);
                                mColor1Text.setText(ColorUtils.int2RgbString(fragment.colorVibrant));

                                mColor2.setBackgroundColor(fragment.colorLightVibrant);
                                mColor2Text.setText(ColorUtils.int2RgbString(fragment.colorLightVibrant));

                                mColor3.setBackgroundColor(fragment.colorDarkVibrant);
                                mColor3Text.setText(ColorUtils.int2RgbString(fragment.colorDarkVibrant));

                                mColor4.setBackgroundColor(fragment.colorMuted);
                                mColor4Text.setText(ColorUtils.int2RgbString(fragment.colorMuted));

                                mColor5.setBackgroundColor(fragment.colorLightMuted);
                                mColor5Text.setText(ColorUtils.int2RgbString(fragment.colorLightMuted));

                                mColor6.setBackgroundColor(fragment.colorText);
                                mColor6Text.setText(ColorUtils.int2RgbString(fragment.colorText));

                                // The future has already completed here, so get returns the same
                                // bitmap without a new load.
                                try {
                                    img.setImageBitmap(futureTarget.get());
                                } catch (ExecutionException | InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                thread.start();

                copyColors.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the six colours as label and RGB text separated by semicolons,
                        // ending with a period. The fields hold the last generated palette, or 0
                        // before any was generated.
                        ClipboardUtils.copyText(fragment.getString(R.string.vibrant_color)+ ColorUtils.int2RgbString(fragment.colorVibrant) + ";"
                                + fragment.getString(R.string.light_vibrant_color) + ColorUtils.int2RgbString(fragment.colorLightVibrant) + ";"
                                + fragment.getString(R.string.dark_vibrant_color) + ColorUtils.int2RgbString(fragment.colorDarkVibrant) + ";"
                                + fragment.getString(R.string.muted_color) + ColorUtils.int2RgbString(fragment.colorMuted) + ";"
                                + fragment.getString(R.string.light_muted_color) + ColorUtils.int2RgbString(fragment.colorLightMuted) + ";"
                                + fragment.getString(R.string.dark_muted_color) + ColorUtils.int2RgbString(fragment.colorText)
                                + ".");

                        ToastUtils.showShort(fragment.getString(R.string.copied_to_clipboard));
                        dialog.dismiss();
                    }
                });

                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(ScreenUtils.getScreenWidth() / 20)
                .setOutCancel(true)).show(activity.getSupportFragmentManager());
    }

    /**
     * Called by the attachment load tasks for each finished attachment; the whole adapter is
     * redrawn.
     */
    @Override
    public void onAttachmentAdded(Attachment attachment) {
        addAttachmentToNote(attachment);
        attachmentAdapter.notifyDataSetChanged();
    }
    public EditFragment editFragment;
    public BaseCircleDialog circleDialog;
    public boolean darkMode;
    public boolean pendingChange;
    public boolean initialState = true;
    public int selectionIndex = 0;
    public int defaultStatusCode = 6;
    public int textColor = Color.BLACK;
    public SharedPreferences.Editor editor;
    public PictureSelectorStyle pictureSelectorStyle;

    /**
     * -1 is Color.WHITE; applyToolbarTheme treats a white background specially.
     */
    public int backgroundColor = -1;

    public String locale;

    /**
     * Style code passed to MessageToast together with toastMessage.
     */
    public int statusCode = 6;
    /**
     * Message that handleBackPressed shows when it is not empty; saveNote clears it when there is
     * nothing to save.
     */
    public String toastMessage;

    // Record the number of update days
    public int updateDays = 0;


    /**
     * Inserts a picked date and time at the caret of the content field. Calendar.set counts months
     * from 0, so 0 is the first month and 11 the last. The type array shows year through minute
     * and hides seconds.
     */
    public final void showTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2022, 0, 1);
        endDate.set(2027, 11, 31);
        datePicker = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 在光标处插入选中的时间
                Editable edit = getContentBinding(EditFragment.this).editText.getText();
                int start = getContentBinding(EditFragment.this).editText.getSelectionStart();
                String str = EditFragment.callFormatDate(EditFragment.this, date) + " ";
                // A space goes before the date unless the caret is at 0, and one always follows;
                // the caret then moves past the insert. With the caret at 5, a space, the date and
                // a space are inserted and the caret ends after them.
                str = (start == 0 ? "" : " ") + str;
                edit.insert(start, str);
                Selection.setSelection(edit, start + str.length());
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.finish))
                .setContentTextSize(20)
                .setTitleText(getResources().getString(R.string.select_date))
                .setOutSideCancelable(true)
                .setTitleColor(Color.BLACK)
                .isCyclic(true)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.parseColor("#1C86EE"))
                .setTitleBgColor(Color.parseColor("#C1FFC1"))
                .setBgColor(Color.parseColor("#f1f8e9"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .build();

        Dialog dialog = datePicker.getDialog();

        if (dialog != null) {
            // The container fills the width and sits at the bottom; the window below is anchored
            // at the bottom with a 0.3 dim.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            datePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    public final void refreshFormattedText() {
        if (textShiftRule) {
            // A marked text is restored, an unmarked one is scrambled and marked
            if (!getTitleText().isEmpty()) {
                if (getTitleText().contains("\u203b\u10e6\u10d3\u203b")) {
                    binding2.editText.setText(NoteTextUtils.scrambleText(MarkerStrings.strip(getTitleText(),
                            "\u203b\u10e6\u10d3\u203b"), true));
                } else {
                    binding2.editText.setText(NoteTextUtils.scrambleText(getTitleText(), false) + "\u203b\u10e6\u10d3\u203b");
                }

                // The note takes the new view text, so the next save stores the changed form.
                note.setTitle(getTitleText());
            }

            if (!getContentText().isEmpty()) {
                if (getContentText().contains("\u203b\u10e6\u10d3\u203b")) {
                    contentBinding.editText.setText(NoteTextUtils.scrambleText(MarkerStrings.strip(getContentText(),
                            "\u203b\u10e6\u10d3\u203b"), true));
                } else {
                    contentBinding.editText.setText(NoteTextUtils.scrambleText(getContentText(), false) + "\u203b\u10e6\u10d3\u203b");
                }

                note.setContent(getContentText());
            }

        } else {
            // The shuffled copy is appended after the marker, replacing an earlier one
            if (!getContentText().isEmpty()) {
                if(getContentText().contains("❆▷◁❆:")){
                    // temp is everything before the marker, so an earlier shuffled copy is
                    // dropped. If temp ends with a newline, that newline stays and the shuffle
                    // covers the text without it; "abc\n" then becomes "abc\n", the marker and a
                    // new shuffle of "abc".
                    String temp = getContentText().substring(0, getContentText().indexOf("❆▷◁❆:"));


                    if(temp.charAt(temp.length()-1) == '\n') {

                        contentBinding.editText.setText(temp + "❆▷◁❆:" + NoteTextUtils.shuffle(temp.substring(0, temp.length() - 1)));
                    }else{
                        contentBinding.editText.setText(temp + "\n❆▷◁❆:" + NoteTextUtils.shuffle(temp));
                    }
                }else{
                    contentBinding.editText.setText(getContentText() + "\n❆▷◁❆:" + NoteTextUtils.shuffle(getContentText()));
                }
                note.setContent(getContentText());
            }
        }
    }

    /**
     * A locked note with a pattern set starts ConfirmPatternActivity and loadNote stays stopped.
     * Otherwise the password is marked as checked and loadNote runs again, which now passes its
     * lock test and reaches initViews.
     */
    public final void verifyPasswordAndOpen(Note note) {
        if (note.isLocked() && PatternLockHelper.hasPattern(activity)) {
            Intent intent = new Intent(getActivity(), ConfirmPatternActivity.class);
            startActivity(intent);
        } else {
            this.note.setPasswordChecked(true);
            loadNote();
        }
    }

    public boolean textShiftRule = true;

    /**
     * Runs ML Kit text recognition on an image attachment. The two named sample images are refused
     * with a toast. Recognition is asynchronous; on success the text goes to showEditDialog with
     * its line count, and an empty result or a failure shows a toast.
     */
    public final void recognizeTextFromAttachment(Attachment attachment) {
        if (!TextUtils.isEmpty(attachment.getName())) {
            if (attachment.getName().equals("cloud_cover") ||
                    attachment.getName().equals("south_street")) {
                ToastUtils.showShort("暂不支持对示例图片进行文字识别，请添加新的图片后再操作.");
                return;
            }
        }

        try {
            recognitionInput = InputImage.fromFilePath(activity, attachment.getUri());
            imageLoader.process(recognitionInput)
                    .addOnSuccessListener(new OnSuccessListener<Text>() {
                        @Override
                        public void onSuccess(Text text) {
                            if (TextUtils.isEmpty(text.getText())) {
                                ToastUtils.showShort("暂未识别到可显示的文字");
                            } else {
                                // \r\n is tried before \r and \n, so a CRLF counts as one break;
                                // "a\r\nb\nc" gives 3, which sizes the popup in initContentPopup.
                                EditFragment.callApplyText(EditFragment.this, text.getText(), text.getText().split("\r\n|\r|\n").length);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ToastUtils.showShort("暂未识别到可显示的文字");
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of the ColorPickerDialog from showColorPicker2, which uses dialog id 10; other ids
     * are ignored. The colour goes to the content layout, status bar and toolbar and is stored as
     * "kitty_background_color", which applyBackgroundColor reads.
     */
    public void onColorSelected(int dialogId, @ColorInt int colorCode) {
        if (dialogId == 10) {
            backgroundCustomized = false;
            this.binding2.contentLayout.setBackgroundColor(colorCode);
            this.backgroundColor = colorCode;
            //让Toolbar也设置成相同的颜色
            StatusBarUtils.setStatusBarColor(activity, colorCode, darkMode);
            this.activity.getToolbar().setBackgroundColor(this.backgroundColor);

            editor = preferences.edit();
            editor.putInt("kitty_background_color", colorCode);
            editor.apply();
        }
    }

    /**
     * Counts days of use by comparing today's day of year with the stored "comb_yesterday", which
     * defaults to today, so the first call counts as the same day. With updateDays 4, stored day
     * 100 and today at day 101, it stores 5 and day 101. On the same day with updateDays 0 the
     * preference gets 1; onResume reloads the field from it.
     */
    public final void updateUsageDays(){
        // 记录使用天数
        // 获取当前日期
        Calendar cal = Calendar.getInstance();
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        // 读取昨天的日期
        int lastDayOfYear = preferences.getInt("comb_yesterday",dayOfYear);
        // 如果昨天和今天不是同一天
        if(dayOfYear != lastDayOfYear){
            // 使用天数增加1
            updateDays += 1;
            preferences.edit().putInt("update_days",updateDays).apply();

            // 更改昨天为今天
            preferences.edit().putInt("comb_yesterday",dayOfYear).apply();
        }else{
            // 和昨天是同一天
            if(updateDays == 0){
                preferences.edit().putInt("update_days", 1).apply();
            }
            preferences.edit().putInt("comb_yesterday",lastDayOfYear).apply();
        }

    }

    /**
     * Request code 10 leads to the UPDATE_BACKGROUND permission, whose grant opens
     * openImagePicker.
     */
    public void onRequestResult(int enterCode) {
        if (enterCode == 10) {
            requestPermission(EditAction.UPDATE_BACKGROUND);
        }
    }

    public boolean hasChanges2;

    public int language;

    public int appVersion;

    public boolean backgroundCustomized;

    // Delete the attachment selected by the user
    public final void deleteAttachmentAt(int position) {
        // Removes by list position; callers update the adapter themselves.
        note.removeAttachment(note.getAttachmentsList().get(position));
    }

    @SuppressLint("NewApi")
    public final void updateCollectedState(boolean value) {
        if (note.get_id() == null) {
            handleBackPressed();
            return;
        }
        note.setCollected(value);
        binding2.firstImage.setVisibility(value ? View.VISIBLE : View.GONE);
        toastMessage = value ? getString(R.string.note_collected) : getString(R.string.note_collection_cancelled);
        statusCode = value ? 5 : 4;
        MessageToast.show(activity.getApplicationContext(), toastMessage, 0, statusCode);
        saveNote(this);
    }

    // Delete attachments in the editor page
    public final void deleteAttachment(Attachment attachment) {
        note.removeAttachment(attachment);
    }

    /**
     * Shows recognised text in an editable popup; type is the line count that initContentPopup
     * uses for the height. The confirm button copies the text and the cancel button has no
     * listener.
     */
    public final void showEditDialog(String value, final int type) {
        final CircleDialog.Builder builder = new CircleDialog.Builder();
        builder
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog((params) -> {
                    EditFragment.configureTipDialog(params);
                })
                .setTitle(getString(R.string.learn_qa_guide))
                .configTitle((params) -> {
                    EditFragment.configureTipTitle(params);
                })
                .setBodyView(R.layout.dialog_popup_et, callback -> initContentPopup(type, value, callback))
                .setPositive(getString(R.string.confirm), callback -> {
                    return onCopyPopupContent(builder, callback);
                })
                .setNegative(getString(R.string.cancel), null)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Keeps the item's current cover as a bitmap so releaseMediaPlayer or onPlaybackCompleted can
     * put it back, then shows a waiting icon. The preview listener calls releaseMediaPlayer first,
     * so the previous item's cover is restored before bitmap is overwritten.
     */
    public final void swapCoverImage(View dialogContent){
        // 保存原来的图标
        bitmap = ImageUtils.drawable2Bitmap(((ImageButton) dialogContent.findViewById(2131296965)).getDrawable());
        // 更换为加载中图标
        ((ImageButton) dialogContent.findViewById(2131296965)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_wait, null));
    }

    public final void showCopyDialog() {
        // The MD5 digest of the content, as a hex string from EncryptUtils, is shown and copied on
        // confirm; the placeholder text replaces it only when the digest string is empty.
        String replacedText = EncryptUtils.encryptMD5ToString(contentBinding.editText.getText().toString());
        final View dialogContent = LayoutInflater.from(activity).inflate(R.layout.copy_note_dlg, null);
        TextView contentTextView = dialogContent.findViewById(R.id.tv_note_content);
        TextView replacedTextView = dialogContent.findViewById(R.id.tv_note_content_replaced);
        contentTextView.setText(replacedText.isEmpty() ? "明文不能为空" : replacedText);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(dialogContent)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardUtils.copyText(replacedText);
                ToastUtils.showShort(getString(R.string.copied_to_clipboard));
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        final View defaultView = LayoutInflater.from(getActivity()).inflate(R.layout.default_view, null);
        alertDialog.setCustomTitle(defaultView);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_outline_progress, null));
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The width is 85 percent of ScreenUtils.getScreenWidth(), capped at 900 px. For example, 1080 gives 918, which
        // becomes 900, and 720 gives 612.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.85);
        if(width > 900){
            params.width = 900;
        }else{
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
        }
        alertDialog.getWindow().setAttributes(params);
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(16f);
        alertDialog.getButton(Dialog.BUTTON_NEUTRAL).setTextSize(16f);

    }
    public int sortMode = 1;

    public String permissionDescription;
    public Snackbar permissionSnackbar;

    public String filePath;

    // Works out which runtime permissions the action needs, shows the matching explanation
    // snackbar, asks the user, and then runs the requested action once they are granted.
    public final void requestPermission(final EditAction action) {
        String[] permission = null;
        switch (action) {
            case TAKE_PHOTO:
                permission = new String[]{Manifest.permission.CAMERA};
                permissionPrefKey = "allow_camera_permission";
                permissionDescription = "相机权限说明：用于通过拍照方式获取图片然后插入记事";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case TAKE_VIDEO:
                permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                // Both stored grants only skip the snackbar; the request below still runs, and the
                // grant callback writes both keys itself instead of using permissionPrefKey.
                if (preferences.getBoolean("allow_camera_permission", false) && preferences.getBoolean("allow_record_permission", false)) {
                    break;
                }
                permissionDescription = "相机权限说明：用于通过拍视频方式获取视频然后插入记事" + ";" + "录音权限说明：用于拍摄视频时录制声音";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                SnackbarHelper.showSnackbar(permissionSnackbar);
                break;
            case RECORD_AUDIO:
                permissionPrefKey = "allow_record_permission";
                permission = new String[]{Manifest.permission.RECORD_AUDIO};
                permissionDescription = "录音权限说明：用于通过录音方式获取音频然后插入记事";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case GENERATE_TXT:
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                permissionPrefKey = "allow_storage_permission";
                permissionDescription = "存储权限说明：用于将TXT文件保存至本地文件夹";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case GENERATE_SCREENSHOTS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                    permissionPrefKey = "allow_images_permission";
                } else {
                    permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    permissionPrefKey = "allow_storage_permission";
                }
                permissionDescription = "存储权限说明：用于将截图保存至本地文件夹";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case GENERATE_PDF:
                permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                permissionPrefKey = "allow_storage_permission";
                permissionDescription = "存储权限说明：用于将PDF保存至本地文件夹";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case GENERATE_QR_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                    permissionPrefKey = "allow_images_permission";
                } else {
                    permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    permissionPrefKey = "allow_storage_permission";
                }
                permissionDescription = "存储权限说明：用于将生成的二维码保存至本地文件夹";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case ADD_GIF:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                    permissionPrefKey = "allow_images_permission";
                } else {
                    permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    permissionPrefKey = "allow_storage_permission";
                }
                permissionDescription = "存储权限说明：用于向记事中添加本地GIF";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case PICK_PHOTO:
                permissionDescription = "存储权限说明：用于向记事中添加本地图片、视频等";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                    // Same rule as for TAKE_VIDEO: stored image and video grants only suppress the
                    // snackbar, and the grant callback writes both keys.
                    if (preferences.getBoolean("allow_images_permission", false) && preferences.getBoolean("allow_video_permission", false)) {
                        break;
                    }
                    permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                    SnackbarHelper.showSnackbar(permissionSnackbar);
                } else {
                    permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    permissionPrefKey = "allow_storage_permission";
                    permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                    showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                }
                break;
            case ADD_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO};
                    if (preferences.getBoolean("allow_record_permission", false) && preferences.getBoolean("allow_audio_permission", false)) {
                        break;
                    }
                    permissionDescription = "存储权限说明：用于向记事中添加本地音频" + ";" + "录音权限说明：用于通过录音方式获取音频然后插入记事";
                    permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                    SnackbarHelper.showSnackbar(permissionSnackbar);
                } else {
                    permission = new String[]{Manifest.permission.RECORD_AUDIO};
                    permissionPrefKey = "allow_record_permission";
                    permissionDescription = "录音权限说明：用于通过录音方式获取音频然后插入记事";
                    permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                    showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                }
                break;
            case PLAY_AUDIO:
                permission = new String[]{Manifest.permission.RECORD_AUDIO};
                permissionPrefKey = "allow_record_permission";
                permissionDescription = "录音权限说明：用于音频文件播放";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case UPDATE_BACKGROUND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                    permissionPrefKey = "allow_images_permission";
                } else {
                    permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    permissionPrefKey = "allow_storage_permission";
                }
                permissionDescription = "存储权限说明：用于选取本地图片以更换页面背景";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
            case POPUP_MENU:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and up the permission follows the attachment's MIME type:
                    // video/mp4 asks for video access, JPEG and PNG for image access.
                    if (selectedAttachment.getMime_type().equals("video/mp4")) {
                        permission = new String[]{Manifest.permission.READ_MEDIA_VIDEO};
                        permissionPrefKey = "allow_video_permission";
                    } else if (selectedAttachment.getMime_type().equals("image/jpeg") || selectedAttachment.getMime_type().equals("image/png")) {
                        permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                        permissionPrefKey = "allow_images_permission";
                    }
                } else {
                    permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    permissionPrefKey = "allow_storage_permission";
                }
                permissionDescription = "存储权限说明：用于媒体文件编辑及保存等";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
                break;
        }

        // Every case, including those whose snackbar was skipped, ends in this request. A grant
        // dismisses the snackbar, records the grant and runs the action; a denial dismisses it and
        // shows a toast.
        PermissionRequester.with(activity).request(new PermissionRequest.PermissionRequestBuilder().permissions(permission).build(), new PermissionCallback() {
            @Override
            public void onGranted() {
                SnackbarHelper.dismissSnackbar(getSnackbar(EditFragment.this));
                switch (action) {
                    case PICK_PHOTO:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getPrefs(EditFragment.this).edit().putBoolean("allow_images_permission", true).apply();
                            getPrefs(EditFragment.this).edit().putBoolean("allow_video_permission", true).apply();
                        } else {
                            getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        }
                        // With the media permissions stored, checkAttachmentLimit opens the
                        // attachment tabs.
                        checkAttachmentLimit();
                        break;
                    case TAKE_PHOTO:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        openCamera();
                        break;
                    case TAKE_VIDEO:
                        getPrefs(EditFragment.this).edit().putBoolean("allow_camera_permission", true).apply();
                        getPrefs(EditFragment.this).edit().putBoolean("allow_record_permission", true).apply();
                        Intent intent = new Intent(getMainActivity(EditFragment.this), CameraActivity.class);
                        // CameraActivity's result arrives with request code 2 in onActivityResult,
                        // which reads its recoded_path extra.
                        startActivityForResult(intent, 2);
                        break;
                    case ADD_GIF:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        openGifPicker();
                        break;
                    case ADD_AUDIO:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getPrefs(EditFragment.this).edit().putBoolean("allow_record_permission", true).apply();
                            getPrefs(EditFragment.this).edit().putBoolean("allow_audio_permission", true).apply();
                        } else {
                            getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        }
                        openAudioPicker();
                        break;
                    case RECORD_AUDIO:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        startAudioRecording();
                        break;
                    case GENERATE_QR_CODE:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        // The QR text is the note's title, content and last modification time on
                        // three lines, read from note rather than from the views.
                        callExportText(EditFragment.this, getCurrentNote(EditFragment.this).getTitle() + "\n" + getCurrentNote(EditFragment.this).getContent() + "\n" + TimeUtils.millis2String(getCurrentNote(EditFragment.this).getLastModification(), "yyyy年M月d日 HH:mm"));
                        break;
                    case GENERATE_PDF:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        callGeneratePdf(EditFragment.this);
                        break;
                    case GENERATE_TXT:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        exportToTxt();
                        break;
                    case UPDATE_BACKGROUND:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        openImagePicker();
                        break;
                    case GENERATE_SCREENSHOTS:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        new ScreenshotTask(getMainActivity(EditFragment.this), getBinding2(EditFragment.this).contentLayout).execute();
                        break;
                    case PLAY_AUDIO:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        // recordUri was set by the preview listener just before this request.
                        playAudio(getRecordUri(EditFragment.this));
                        break;
                    case POPUP_MENU:
                        getPrefs(EditFragment.this).edit().putBoolean(getPermissionPrefKey(EditFragment.this), true).apply();
                        // popupX holds the popup layout and popupY its width; the long-click
                        // handler set both before asking.
                        showAttachmentPopup(getSelectedAttachmentIndex(EditFragment.this), getSelectedAttachment(EditFragment.this), getMenuResource(EditFragment.this), getPopupHeight(EditFragment.this));
                        break;
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                SnackbarHelper.dismissSnackbar(getSnackbar(EditFragment.this));
                MessageToast.show(getMainActivity(EditFragment.this).getApplicationContext(), getResources().getString(R.string.toast_permission_denied), Toast.LENGTH_SHORT, 3);
            }
        });
    }
    /**
     * Content line count after the last change; autoScrollContent compares against it.
     */
    public int lastLineCount = 1;
    public String currentPath;
    /**
     * The history detail dialog opened by showNoteDialog.
     */
    public BaseCircleDialog binding;

    public boolean isFirstEnter;

    /**
     * True while an edge swipe started in onTouch is in progress.
     */
    public boolean hasChanges;


    /**
     * Set when the orientation changes and carried through the saved instance state.
     */
    public boolean orientationChanged;

    /**
     * Preselects the row whose label matches the stored contentText; a label matching none of the
     * first three selects the last row. askNewAttachment then adds the cancel button and shows the
     * dialog.
     */
    public final void showFontChoiceDialog() {
        if (contentText.equals(getString(R.string.generate_pdf))) {
            documentTypeIndex = 0;
        } else if (contentText.equals(getString(R.string.exported_note))) {
            documentTypeIndex = 1;
        } else if (contentText.equals(getString(R.string.generate_screenshot))) {
            documentTypeIndex = 2;
        } else {
            documentTypeIndex = 3;
        }
        final String[] items = {
                getString(R.string.generate_pdf),
                getString(R.string.exported_note),
                getString(R.string.generate_screenshot),
                getString(R.string.generate_qrcode),
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setSingleChoiceItems(items, documentTypeIndex, (dialog, which) -> onDocumentTypeChecked(dialog, which));
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> onGenerateDocument(items, dialog, which));

        askNewAttachment(builder);
    }

    /**
     * Requests special permissions by code: 1, 5 and 7 ask for all-files access under the
     * "allow_manage_permission" key, 8 for notification and exact-alarm access, and any other code
     * passes null to PermissionX. The outcome goes to onPermissionResult with the same code.
     */
    public final void requestPermissionFor(int type) {
        final String[] permissions;

        if (type == 1) {
            permissionDescription = "所有文件访问权限说明：用于向记事中添加本地PDF文件";
            permissionPrefKey = "allow_manage_permission";
            permissions = new String[]{
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
            permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription,
                    activity.findViewById(android.R.id.content));
            showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
        } else if (type == 5) {
            permissionDescription = "存储权限说明：用于将TXT文件保存至本地文件夹";
            permissionPrefKey = "allow_manage_permission";
            permissions = new String[]{
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
            permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription,
                    activity.findViewById(android.R.id.content));
            showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
        } else if (type == 7) {
            permissionDescription = "存储权限说明：用于将PDF文件保存至本地文件夹";
            permissionPrefKey = "allow_manage_permission";
            permissions = new String[]{
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
            permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription,
                    activity.findViewById(android.R.id.content));
            showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
        } else if (type == 8) {
            // On API 33 and up the snackbar shows while either reminder flag is unset; below that
            // it is built but not shown. permissionPrefKey is left alone because
            // onPermissionResult stores both flags for code 8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{
                        Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.SCHEDULE_EXACT_ALARM
                };
                permissionDescription =
                        "精确闹钟权限：用于在用户事先设定的时间来临时向用户发送提醒通知";
                permissionSnackbar = SnackbarHelper.makeSnackbar(
                        permissionDescription,
                        activity.findViewById(android.R.id.content));
                if (!preferences.getBoolean(
                        "allow_post_notifications_permission", false) ||
                        !preferences.getBoolean(
                                "allow_exact_alarm_permission", false)) {
                    SnackbarHelper.showSnackbar(permissionSnackbar);
                }
            } else {
                permissions = new String[]{
                        Manifest.permission.SCHEDULE_EXACT_ALARM
                };
                permissionDescription =
                        "精确闹钟权限：用于在用户事先设定的时间来临时向用户发送提醒通知";
                permissionSnackbar = SnackbarHelper.makeSnackbar(
                        permissionDescription,
                        activity.findViewById(android.R.id.content));
            }
        } else {
            permissions = null;
        }

        PermissionX.init(getActivity())
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason((scope, list, allowed) -> onExplainRequestReason(scope, list, allowed))
                .onForwardToSettings((scope, list) -> onForwardToSettings(scope, list))
                .request((allGranted, granted, denied) -> onPermissionResult(type, allGranted, granted, denied));
    }

    /**
     * Opens PdfCreatorActivity with the title, content, their typeface styles and the JPEG, PNG
     * and MP4 attachments. When title and content are blank and the note has no attachments of any
     * kind, only a toast appears.
     */
    public final void exportToPdf() {
        if (TextUtils.isEmpty(binding2.editText.getText().toString().trim()) &&
                TextUtils.isEmpty(contentBinding.editText.getText().toString().trim()) &&
                note.getAttachmentsList().size() == 0) {
            MessageToast.show(activity.getApplicationContext(),
                    getString(R.string.title_and_content_empty), 0, 2);
        } else {
            ArrayList<Attachment> arrayList = new ArrayList<>();
            final List<Attachment> attachments = note.getAttachmentsList();
            for (BaseAttachment attachment : attachments) {
                // PDF只支持这三类附件导入
                if ("image/jpeg".equals(attachment.getMime_type()) ||
                        "image/png".equals(attachment.getMime_type()) ||
                        "video/mp4".equals(attachment.getMime_type())) {
                    arrayList.add((Attachment) attachment);
                }
            }
            // More than eight media attachments are refused. With one to eight, a progress dialog
            // shows and the activity starts 600 ms later, closing the dialog; with none it starts
            // at once. Three images and one PDF pass three attachments on the delayed path.
            if (arrayList.size() > 8) {
                MessageToast.show(activity.getApplicationContext(),
                        getString(R.string.a_max_of_8_pictures_and_movies), 1, 2);
            } else if (arrayList.size() > 0) {
                final MessageFragment dialogFragment = MessageFragment.newInstance(getString(R.string.generate_pdf_file));
                dialogFragment.show(activity.getSupportFragmentManager(), "ProgressDialogFragment");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getMainActivity(EditFragment.this), PdfCreatorActivity.class);
                        intent.putExtra("edit_title", getBinding2(EditFragment.this).editText.getText().toString());
                        intent.putExtra("edit_content", getContentBinding(EditFragment.this).editText.getText().toString());
                        intent.putExtra("edit_title_typeface", getBinding2(EditFragment.this).editText.getTypeface().getStyle());
                        intent.putExtra("edit_content_typeface", getContentBinding(EditFragment.this).editText.getTypeface().getStyle());
                        intent.putParcelableArrayListExtra("edit_attachment", arrayList);
                        startActivity(intent);
                        getMainActivity(EditFragment.this).overridePendingTransition(R.anim.anime_in_bottom, 0);
                        dialogFragment.dismiss();
                    }
                }, 600);
            } else {
                Intent intent = new Intent(activity, PdfCreatorActivity.class);
                intent.putExtra("edit_title", binding2.editText.getText().toString());
                intent.putExtra("edit_content", contentBinding.editText.getText().toString());
                intent.putExtra("edit_title_typeface", binding2.editText.getTypeface().getStyle());
                intent.putExtra("edit_content_typeface", contentBinding.editText.getTypeface().getStyle());
                intent.putParcelableArrayListExtra("edit_attachment", arrayList);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.anime_in_bottom, 0);
            }
        }
    }

    /**
     * Reached through reloadNote and does nothing while the fragment is not added. With
     * "updateSymbol" off it leaves the editor and shows a notice from the activity 2 seconds
     * later; otherwise it sets the success toast with status 1 and saves, and isEditing makes that
     * save end by leaving.
     */
    public void startAutoSave(NoteUpdateListener listener) {
        if (isAdded()) {
            appVersion = preferences.getInt("currentAppVersion", 1);
            isFirstEnter = activity.getIntent().getBooleanExtra("isFirstEnter", true);

            if (!(autoSave = preferences.getBoolean("updateSymbol", true))) {
                isEditing = true;
                handleBackPressed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity(EditFragment.this).showUpdateDialog2(
                                getMainActivity(EditFragment.this).getResources().getString(R.string.autosaving_not_enabled));
                    }
                }, 2000);
            } else {
                toastMessage = getString(R.string.note_autosave_successful);

                statusCode = 1;

                isEditing = true;

                saveNote(listener);
            }
        }
    }

    /**
     * imagePath holds the text encoded into the QR code; the GENERATE_QR_CODE grant passes the
     * note's text. The code is drawn at 600 px over a background chosen with RandomUtil.nextInt(0,
     * 5) on a worker thread, then shown on the UI thread.
     */
    public final void showImageShareDialog(String imagePath) {
        // The margin is one fifteenth of ScreenUtils.getScreenWidth() above 1400 and one thirtieth otherwise. For
        // example, 1440 gives 96 and 1080 gives 36.
        int DIALOG_FRAGMENT_MARGIN = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 15 : ScreenUtils.getScreenWidth() / 30;
        // Decoration images; one is picked at random for the generated picture
        final int[] backgrounds = {2131231626, 2131230942, 2131231624, 2131230905, 2131230930};
        NiceDialog.init()
                .setLayoutId(R.layout.item_create_image_dialog)
                .setTheme(R.style.Truffle_Dialog_Delete)
                .setConvertListener(new ViewConvertListener() {

                    private void showBitmap(ImageView img) {
                        img.setImageBitmap(getSketchBitmap(EditFragment.this));
                    }

                    @Override
                    public void convertView(final ViewHolder p1, final BaseNiceDialog dialog) {
                        final ImageView img = p1.getView(R.id.btn_toolbar_item_id);
                        final TextView save = p1.getView(R.id.submoduleCancel);
                        final TextView cancel = p1.getView(R.id.submoduleDelete);
                        final RoundLinearLayout rl_save = p1.getView(R.id.submodule_cancel_ll);
                        final RoundLinearLayout rl_cancel = p1.getView(R.id.submodule_delete_ll);

                        img.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));

                        new Thread(() -> {
                            Bitmap bg = BitmapFactory.decodeResource(getResources(), backgrounds[RandomUtil.nextInt(0, 5)]);
                            // Decoding and encoding stay off the UI thread; only setting the image
                            // goes back through runOnUiThread.
                            setSketchBitmap(EditFragment.this, CodeUtils.createQRCode(imagePath, 600, bg));
                            getMainActivity(EditFragment.this).runOnUiThread(() -> showBitmap(img));
                        }).start();

                        save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View p1) {
                                dialog.dismiss();
                                // Saves sketchBitmap as JPEG under a random name; the toast names
                                // the Pictures folder path.
                                MediaUtils.saveBitmapWithRandomName(getMainActivity(EditFragment.this),
                                        getSketchBitmap(EditFragment.this), ".jpeg", "JPEG");
                                ToastUtils.showShort(getMainActivity(EditFragment.this).getResources().getString(R.string.picture_save_success) +
                                        Environment.getExternalStorageDirectory() + "/Pictures/dalnovio");
                            }
                        });
                        cancel.setText(getString(R.string.cancel));
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View p1) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(DIALOG_FRAGMENT_MARGIN)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Writes title, content and today's date, one per line, to a .txt file under Documents/txt on
     * external storage. The file is named after the title, or, when the title is empty, after
     * DateUtils2.today() with hyphens turned into underscores plus a random number below 1000.
     * Blank title and content only get a toast.
     */
    public final void exportToTxt() {
        if (TextUtils.isEmpty(binding2.editText.getText().toString().trim()) &&
                TextUtils.isEmpty(contentBinding.editText.getText().toString().trim())) {
            MessageToast.show(activity.getApplicationContext(),
                    getString(R.string.title_and_content_empty2), 0, 2);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            String nowTime = DateUtils.formatDateTime(activity, currentTimeMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            String date = DateUtils2.today().replaceAll("-", "_") + "_"
                    + new Random().nextInt(1000);
            String content = binding2.editText.getText().toString() + "\n" +
                    contentBinding.editText.getText().toString() + "\n" +
                    nowTime;
            if (!TextUtils.isEmpty(binding2.editText.getText().toString())) {
                currentPath = binding2.editText.getText().toString();
            } else {
                currentPath = date;
            }
            String path = Environment.getExternalStorageDirectory().toString() +
                    File.separator +
                    File.separator +
                    File.separator +
                    "Documents" +
                    File.separator +
                    "txt";
            FileUtils2.appendLog(content, new File(path), currentPath + ".txt");
            String s = getString(R.string.fileTxt_save) + path;
            MessageToast.show(activity.getApplicationContext(), s, 0, 1);
        }
    }


    public Note getNote2() {
        return editedNote;
    }

    /**
     * A locked note whose password was not checked counts as unchanged, so saveNote does not write
     * it.
     */
    public final boolean isNoteUnchanged() {
        return !note.isChanged(editedNote)
                || (note.isLocked()
                && !note.isPasswordChecked());
    }

    /**
     * regex is matched as literal text, so metacharacters in plain search text match
     * themselves. Each non-empty match gets its own span.
     */
    public final SpannableString highlightMatches(String html, String regex, int color) {
        SpannableString spannableString = new SpannableString(html);
        Matcher matcher = Pattern.compile(Pattern.quote(regex)).matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // An empty search string only matches zero-length positions, so it adds no span.
            if (start == end) {
                continue;
            }
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    /**
     * Copies the view text into note, then leaves, skips or saves. With isEditing set, a note with
     * no title, content or attachments leaves with the empty-fields toast instead of saving. An
     * unchanged note clears the toast and leaves only when isEditing. Otherwise SaveNoteTask runs
     * on the thread pool with the given listener.
     */
    public void saveNote(NoteUpdateListener listener) {

        note.setTitle(getTitleText());
        note.setContent(getContentText());

        if (isEditing && TextUtils.isEmpty(note.getTitle().trim()) &&
                TextUtils.isEmpty(note.getContent().trim()) &&
                note.getAttachmentsList().size() == 0) {
            toastMessage = getString(R.string.all_fields_are_empty);
            statusCode = 4;
            handleBackPressed();
            return;
        }

        if (isNoteUnchanged()) {
            toastMessage = "";
            // nothing to save
            if (isEditing) {
                handleBackPressed();
            }
            return;
        }

        updateUsageDays();
        // The note receives editedNote's attachment list, the attachments as last saved, alongside
        // its current ones.
        note.setAttachmentsListOld(editedNote.getAttachmentsList());

        new SaveNoteTask(listener, hasUnsavedChanges(), notifyEnabled)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, note);
    }

    /**
     * Reads the content from the view with that id inside contentLayout rather than from
     * contentBinding. A missing view is null, which fails both instanceof tests, so the method
     * returns an empty string.
     */
    @SuppressLint("ResourceAsColor")
    public final String getContentText() {
        View v = binding2.contentLayout.findViewById(2131296766);
        if (v instanceof MaterialEditText) {
            return ((MaterialEditText) v).getText().toString();
        }
        return v instanceof EditText ? ((EditText) v).getText().toString() : "";
    }

    /**
     * Called on every change to the title or content, since this fragment watches both. When the
     * content gains lines it scrolls 90 px once, however many lines were added; fewer lines only
     * update the count. Going from 5 to 6 lines scrolls, 6 to 4 does not.
     */
    public final void autoScrollContent() {
        if (contentBinding.editText.getLineCount() > lastLineCount) {
            binding2.scrollView.scrollBy(0, 90);
        }
        lastLineCount = contentBinding.editText.getLineCount();
    }

    /**
     * Returns an empty string for a missing or empty title view, never null.
     */
    public final String getTitleText() {
        AppCompatEditText titleText = binding2.editText;
        if (titleText == null || TextUtils.isEmpty(titleText.getText())) {
            return "";
        } else {
            return binding2.editText.getText().toString();
        }
    }

    public final void showFindReplaceDialog() {

        int DIALOG_FRAGMENT_MARGIN;

        // The margin is one fiftieth only when ScreenUtils.getScreenWidth() is at most 1400 and j_2.a() is false, and
        // one tenth otherwise. For example, 1080 gives 21 and 1440 gives 144.
        if (ScreenUtils.getScreenWidth() <= 1400 && !DeviceUtils.isTablet()) {
            DIALOG_FRAGMENT_MARGIN = ScreenUtils.getScreenWidth() / 50;
        } else {
            DIALOG_FRAGMENT_MARGIN = ScreenUtils.getScreenWidth() / 10;
        }

        // One-element arrays let the anonymous watchers store values that the click listener reads
        // later.
        String[] findValue = {""};
        String[] replaceValue = {""};
        InputFilter limitFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                return filterTitleLength(source, start, end, dest, dstart, dend);
            }
        };
        NiceDialog.init()
                .setLayoutId(R.layout.item_find_and_replace_text_layout)
                .setTheme(R.style.Truffle_Dialog_Delete)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder p1, BaseNiceDialog dialog) {
                        final TextView targetText = p1.getView(R.id.btn_toolbar_item_context_id);
                        final EditText findText = p1.getView(R.id.title);
                        final EditText replaceText = p1.getView(2131297606);
                        final View save = p1.getView(R.id.submoduleCancel);
                        final TextView changeCircle = p1.getView(R.id.submoduleDelete);

                        // The find field uses filterTitleLength, so it accepts at most 30
                        // characters.
                        findText.setFilters(new InputFilter[]{limitFilter});
                        findText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                findValue[0] = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        replaceText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                replaceValue[0] = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        save.setOnClickListener((v) -> {

                            dialog.dismiss();

                            // Replace mode works on the title and content held by note, which
                            // saveNote and the other sync points copy from the views, then
                            // highlights the replacement. With an empty find string,
                            // String.replace inserts the replacement before every character and at
                            // the end, so "ab" with "-" becomes "-a-b-".
                            if (replaceText.getVisibility() == View.VISIBLE) {
                                String replaceFullTitle = getCurrentNote(EditFragment.this).
                                        getTitle().replace(findValue[0], replaceValue[0]);
                                String replaceFullContent = getCurrentNote(EditFragment.this).
                                        getContent().replace(findValue[0], replaceValue[0]);

                                getBinding2(EditFragment.this).editText.
                                        setText(callBuildHighlightSpan(EditFragment.this,
                                                replaceFullTitle,
                                                replaceValue[0],
                                                ContextCompat.getColor(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_three)));
                                getContentBinding(EditFragment.this).editText.
                                        setText(callBuildHighlightSpan(EditFragment.this,
                                                replaceFullContent,
                                                replaceValue[0],
                                                ContextCompat.getColor(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_three)));
                            } else {
                                // Find mode only highlights matches of the search text in note's
                                // title and content and puts the result back in the views.
                                getBinding2(EditFragment.this).editText.
                                        setText(callBuildHighlightSpan(EditFragment.this,
                                                getCurrentNote(EditFragment.this).getTitle(),
                                                findValue[0], ContextCompat.getColor(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_four)));

                                getContentBinding(EditFragment.this).editText.
                                        setText(callBuildHighlightSpan(EditFragment.this,
                                                getCurrentNote(EditFragment.this).getContent(),
                                                findValue[0], ContextCompat.getColor(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_four)));
                            }
                        });

                        changeCircle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View p1) {
                                // The first tap switches the dialog to replace mode and relabels
                                // this button as cancel; a tap after that closes the dialog.
                                if (changeCircle.getText().equals(getString(R.string.replace))) {
                                    targetText.setText(getString(R.string.replace));
                                    replaceText.setVisibility(View.VISIBLE);
                                    changeCircle.setText(getString(R.string.cancel));
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(DIALOG_FRAGMENT_MARGIN)
                .setOutCancel(true)
                .show(getActivity().getSupportFragmentManager());
    }
	public RecyclerView attachmentList;
	/**
	 * Kept so initAttachments can remove the previous decoration before adding a new one;
	 * otherwise every rebuild would add one more spacing decoration.
	 */
	private RecyclerView.ItemDecoration attachmentDecoration;
	/**
	 * Kept for the same reason: without removing the old one, each rebuild would add another touch
	 * listener and a tap would fire more than once.
	 */
	private RecyclerItemClickListener attachmentTouchListener;
	/**
	 * True unless handleIntent saw a shortcut, notification, widget or share launch.
	 * handleBackPressed pops the fragment while it is true and finishes the activity while it is
	 * false; reloadNote sets it back to true.
	 */
	public boolean isNewNote = true;
	/**
	 * Set by handleIntent when the launch came from a widget or a main or widget list action.
	 */
	public boolean fromWidget = false;

	public final String formatDate(Date date) {
		// Format date and time
		new StringBuilder().append("choice date millis: ").append(date.getTime());
		return DateFormatter.format(activity, date);
	}

	/**
	 * Multi-select gallery for images and videos: maxSelectNum caps all items, maxSelectCount caps
	 * videos, and the video length filter uses 5 and 1200 seconds. The chosen items go to
	 * handleSelectedMedia.
	 */
	public void openGallery4() {
		PictureSelector.create(this)
				.openGallery(SelectMimeType.ofAll())
				.setSelectorUIStyle(pictureSelectorStyle)
				.setImageEngine(ImageEngineFactory.create())
				.setCompressEngine(new ImageCompressEngine())
				.setSelectionMode(2)
				.setLanguage(language)
				.setQuerySortOrder("date_modified DESC")
				.isDisplayTimeAxis(true)
				.isOnlyObtainSandboxDir(false)
				.isPageStrategy(true)
				.isOriginalControl(true)
				.isDisplayCamera(false)
				.isOpenClickSound(true) //选择音效
				.isFastSlidingSelect(true)
				.isPreviewFullScreenMode(true)
				.isPreviewZoomEffect(true)
				.isPreviewImage(true)
				.isPreviewVideo(true)
				.isPreviewAudio(false)
				.setFilterMaxFileSize(200000L)
				.setFilterVideoMinSecond(5)
				.setFilterVideoMaxSecond(1200)
				.isMaxSelectEnabledMask(true)
				.isDirectReturnSingle(true)
				.setMaxSelectNum(maxSelectNum)
				.setMaxVideoSelectNum(maxSelectCount)  // 视频选择数量
				.setMinSelectNum(1)// 最小选择数量
				.setRecyclerAnimationMode(2)
				.isGif(false)
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(ArrayList<LocalMedia> result) {

						callAddSelectedMedia(EditFragment.this, result);

					}

					@Override
					public void onCancel() {

					}
				});

	}

	@SuppressLint("NewApi")
	public final boolean handleBackPressed() {
		// The audio player is released before either way out.
		releaseMediaPlayer();
		// Launches from outside the list end the whole activity rather than popping a fragment.
		if (!isNewNote) {
			if (!TextUtils.isEmpty(toastMessage)) {
				MessageToast.show(activity.getApplicationContext(), toastMessage, Toast.LENGTH_SHORT, statusCode);
			}
			activity.finish();
		} else {
			if (!TextUtils.isEmpty(toastMessage)) {
				MessageToast.show(activity.getApplicationContext(), toastMessage, Toast.LENGTH_SHORT, statusCode);
			}
			FragmentActivity fragmentActivity = activity;
			if (fragmentActivity != null) {
				fragmentActivity.getSupportFragmentManager();
				// The keyboard is hidden before popping so it does not stay open over the list.
				if (KeyboardUtils.isSoftInputVisible(activity)) {
					KeyboardUtils.hideSoftInput(activity);
				}
				activity.getSupportFragmentManager().popBackStack();
				// Only the list is left on the back stack
				if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
					activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
					if (activity.getDrawerToggle() != null) {
						activity.getDrawerToggle().setDrawerIndicatorEnabled(true);
					}
					EventBus.getDefault().post(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.PARENT));
				}
			}
		}
		return true;
	}

	/**
	 * Checks run in order, so "bold" wins over "italic" when both appear and "bald" selects bold
	 * italic. A value containing ".ttf" is used only when that file exists; anything else falls
	 * back to normal.
	 */
	public final void applyContentFont() {
		String fontStyle = preferences.getString("content_font_style", "normal");
		if (fontStyle.contains("bold")){
			contentBinding.editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else if (fontStyle.contains("italic")){
			contentBinding.editText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		} else if (fontStyle.contains("bald")){
			contentBinding.editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		} else if (fontStyle.contains("harmony_font")){
			// 设置自定义字体
			Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HarmonyOS_Sans_SC_Light.ttf");
			contentBinding.editText.setTypeface(typeface);
		} else if (fontStyle.contains(".ttf") && FileUtils.isFileExists(fontStyle)){
			contentBinding.editText.setTypeface(Typeface.createFromFile(fontStyle));
		} else {
			contentBinding.editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
	}

	/**
	 * Checks the intent passed to the activity for sharing, widgets, shortcuts and notifications
	 */
	public final void handleIntent() {

		Intent intent = activity.getIntent();

		// Checks if activity was opened from a shortcut or a notification
		if (IntentUtils.hasAnyAction(intent, "action_shortcut", "action_notification_click")) {
			isNewNote = false;
			// Falls back to id 0 when the extra is absent.
			long noteIdLong = intent.getLongExtra("note_id", 0);

			originalNote = NoteRepository.getInstance().getNote(noteIdLong);
			// A NullPointerException while copying the loaded note leads to the shortcut error
			// toast and ends the activity.
			try {
				editedNote = new Note(originalNote);
				note = new Note(originalNote);
			} catch (NullPointerException e) {
				ToastUtils.showShort(getString(R.string.error_shortcut));
				activity.finish();
			}
		}

		// Checks if fragment has been called by a widget click
		if (IntentUtils.hasAnyAction(intent, "action_widget", "action_widget_take_photo")) {
			isNewNote = false;
			fromWidget = true;

			if (intent.hasExtra("widget_id")) {
				String widgetId = intent.getExtras().get("widget_id").toString();
				// Gets back widget preference to retrieve the category
				if (widgetId != null) {
					// The widget's preference holds the category text, from which NoteTextUtils
					// extracts an id; a non-numeric id is logged and note keeps whatever an
					// earlier branch made.
					String category = preferences.getString("widget_" + widgetId, "");

					category = NoteTextUtils.extractCategoryId(category);
					if (category != null) {
						try {
							Category mCategory = NoteRepository.getInstance().getCategory(Long.parseLong(category));
							note = new Note();
							note.setCategory(mCategory);
						} catch (NumberFormatException e) {
							LogUtils.e("Category with not-numeric value!", e);
						}
					}
				}
			}
		}

		// Checks if activity was called by another app for sharing
		if (IntentUtils.hasAnyAction(intent, Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE,
				"com.google.android.gm.action.AUTO_SEND")
				&& intent.getType() != null) {
			isNewNote = false;
			// An earlier branch may already have created the note, so the shared text goes into
			// that one.
			if (note == null) {
				note = new Note();
			}
			// Plain text
			String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			if (title != null) {
				note.setTitle(title);
			}
			String content = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (content != null) {
				note.setContent(content);
			}
			handleSharedStreams(intent);
		}

		// Checks if app has been opened by widget to open activity from the list
		if (IntentUtils.hasAnyAction(intent, Intent.ACTION_MAIN, "action_widget_show_list",
				"action_shortcut_widget", "action_widget")) {
			fromWidget = true;
		}

		// Clearing the action means a later loadNote, which calls this method again, sees an
		// intent without an action.
		intent.setAction(null);
	}

	/**
	 * A stored white is replaced by the default colour resource. openImagePicker stores 0, which
	 * is not white, so the content layout becomes fully transparent and the window background
	 * image shows through.
	 */
	public final void applyBackgroundColor() {
		int backgroundColor = preferences.getInt("kitty_background_color", ContextCompat.getColor(activity, R.color.kitty_background_default));
		if (backgroundColor != Color.WHITE) {
			binding2.contentLayout.setBackgroundColor(backgroundColor);
			this.backgroundColor = backgroundColor;
		} else {
			binding2.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.kitty_background_default));
			this.backgroundColor = ContextCompat.getColor(activity, R.color.kitty_background_default);
		}
	}

	/**
	 * Manages intent containing shared streams
	 */
	public final void handleSharedStreams(Intent intent) {
		if (!intent.hasExtra("android.intent.extra.STREAM")) {
			return;
		}
		String[] mimeTypes = {"audio/amr", "image/jpeg", "image/png", "audio/wav", "video/mp4", "application/pdf", "image/gif"};
		if (intent.getExtras().get(Intent.EXTRA_STREAM) instanceof Uri) {
			Uri mUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			boolean supported = false;
			for (String mimeType : mimeTypes) {
				if (AttachmentUtils.getMimeType(activity, mUri).equals(mimeType)) {
					supported = true;
					if (!"com.google.android.gm.action.AUTO_SEND".equals(intent.getAction())) {
						String name = MediaUtils.getNameFromUri(activity, mUri);
						new UriAttachmentLoadTask(this, mUri, name, this).execute();
					}
				}
			}
			if (!supported) {
				ToastUtils.showShort(getString(R.string.error_importing_attachments));
			}
		} else {
			ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			for (Uri uri : uris) {
				boolean supported = false;
				for (String mimeType : mimeTypes) {
					if (AttachmentUtils.getMimeType(activity, uri).equals(mimeType)) {
						supported = true;
						if (!"com.google.android.gm.action.AUTO_SEND".equals(intent.getAction())) {
							String name = MediaUtils.getNameFromUri(activity, uri);
							new UriAttachmentLoadTask(this, uri, name, this).execute();
						}
					}
				}
				if (!supported) {
					ToastUtils.showShort(getString(R.string.error_importing_attachments));
				}
			}
		}
	}


	/**
	 * The stored size is an offset from 11 sp, so the default 9 gives 20 sp. The style goes on
	 * first so setTextSize overrides whatever size it sets.
	 */
	public final void applyContentTextSize() {
		int textSize = preferences.getInt("content_text_size", 9) + 11;
		contentBinding.editText.setTextAppearance(getContext(), R.style.NoteContentStyle);
		contentBinding.editText.setTextSize(textSize);
	}


	/**
	 * Loads the note
	 */
	public final void loadNote() {
		handleIntent();

		// Checks whether is an old note or a new one
		if (originalNote == null) {
			originalNote = getArguments().getParcelable("note");
		}
		if (editedNote == null) {
			editedNote = new Note(originalNote);
		}
		// If it is being shared or opened with the app will be changed now
		if (note == null) {
			note = new Note(editedNote);
		}

		// Requests for note lock password
		if (note.isLocked() && !note.isPasswordChecked()) {
			verifyPasswordAndOpen(note);
			return;
		}
		initViews();
	}

	/**
	 * Same rule as applyContentTextSize, read from the "tiltle_text_size" key: a stored 9 gives 20
	 * sp.
	 */
	public final void applyTitleTextSize() {
		int textSize = preferences.getInt("tiltle_text_size", 9) + 11;
		binding2.editText.setTextAppearance(getContext(), R.style.NoteContentStyle);
		binding2.editText.setTextSize(textSize);
	}

	/**
	 * Builds a fresh adapter over the note's attachments in a single-column staggered grid and
	 * wires the preview, share and item touch listeners. It runs from inflateAttachmentList and
	 * from the "updateAttachment" broadcast.
	 */
	public final void initAttachments() {
		// Sets up the list element
		attachmentAdapter = new AttachmentAdapter(activity, note.getAttachmentsList(), attachmentList);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		attachmentList.setLayoutManager(layoutManager);
		attachmentList.setAdapter(attachmentAdapter);
		RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(attachmentList.getContext());
		((SpacingItemDecoration) itemDecoration).setDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.list_divider_transparent, null));
		if (attachmentDecoration != null) {
			attachmentList.removeItemDecoration(attachmentDecoration);
		}
		attachmentList.addItemDecoration(attachmentDecoration = itemDecoration);
		attachmentAdapter.setPreviewListener(new AttachmentAdapter.OnPreviewClickListener() {
			@Override
			public void onPreviewClick(View view, int position) {
				setRecordUri(EditFragment.this, getAttachmentAdapter(EditFragment.this).getAttachment(position).getUri());
				setMusicWave(EditFragment.this, getRecyclerView(EditFragment.this).getChildAt(position).findViewById(R.id.music_wave));
				setTimerView(EditFragment.this, getRecyclerView(EditFragment.this).getChildAt(position).findViewById(R.id.duration_textview));
				getRecyclerView(EditFragment.this).getChildAt(position).findViewById(R.id.image_button_delete).setVisibility(View.GONE);

				// Tapping another item while audio plays stops the current one and starts the new
				// one; tapping the playing item stops it and resets the loop icon; with nothing
				// playing, playback starts. Playback itself begins in the PLAY_AUDIO grant
				// callback.
				if (getMediaPlayer(EditFragment.this) != null && getMediaPlayer(EditFragment.this).isPlaying()) {
					if (getPlayingView(EditFragment.this) != view) {
						releaseMediaPlayer();
						setPlayingView(EditFragment.this, view);
						requestPermission(EditAction.PLAY_AUDIO);
						swapCoverImage(view);
					} else {
						releaseMediaPlayer();

						if (getLoopButton(EditFragment.this) != null) {
							getLoopButton(EditFragment.this).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.repeat_1, null));
						}
					}
				} else {
					setPlayingView(EditFragment.this, view);
					requestPermission(EditAction.PLAY_AUDIO);
					swapCoverImage(view);
				}
			}
		});

		attachmentAdapter.setShareListener((view, position) -> onLoopToggle(view, position));
		if (attachmentTouchListener != null) {
			attachmentList.removeOnItemTouchListener(attachmentTouchListener);
		}
		attachmentList.addOnItemTouchListener(attachmentTouchListener = new RecyclerItemClickListener(getActivity(), attachmentList, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Attachment attachment = getAttachmentAdapter(EditFragment.this).getAttachment(position);

				Uri attachmentUri = FileUriUtils.getShareableUri(attachment);

				// Generic files open in another app with read and write grants on the uri, or show
				// a toast when nothing can open them.
				if ("file/*".equals(attachment.getMime_type())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(attachmentUri, AttachmentUtils.resolveMimeType(getMainActivity(EditFragment.this), attachmentUri));
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					if (IntentUtils.canHandleIntent(getMainActivity(EditFragment.this).getApplicationContext(), intent, null)) {
						startActivity(intent);
					} else {
						MessageToast.show(getMainActivity(EditFragment.this).getApplicationContext(), getString(R.string.no_application_found_to_open_file), Toast.LENGTH_LONG, 2);
					}
				} else if ("image/jpeg".equals(attachment.getMime_type()) || "image/png".equals(attachment.getMime_type()) || "video/mp4".equals(attachment.getMime_type())) {

					getCurrentNote(EditFragment.this).setTitle(callGetTitleText(EditFragment.this));
					getCurrentNote(EditFragment.this).setContent(callGetContentText(EditFragment.this));

					Spanned[] titleAndContent = NoteTextUtils.buildPreviewSpans(getMainActivity(EditFragment.this), getCurrentNote(EditFragment.this));
					String gallery_title_str = titleAndContent[0].toString();

					ArrayList<BaseAttachment> gallery_images = new ArrayList<>();
					ArrayList<BaseAttachment> gallery_videos = new ArrayList<>();

					// With attachments [PNG A, MP4 V, JPEG B] and B clicked, gallery_images is [A,
					// B], gallery_clicked_image is 1, and clicked_image_positon carries the
					// adapter position 2.
					int gallery_clicked_image = 0;

					for (BaseAttachment item : getCurrentNote(EditFragment.this).getAttachmentsList()) {
						if ("image/jpeg".equals(item.getMime_type()) || "image/png".equals(item.getMime_type())) {
							gallery_images.add(item);

							if (item.equals(attachment)) {
								gallery_clicked_image = gallery_images.size() - 1;
							}
						}
					}

					for (BaseAttachment item : getCurrentNote(EditFragment.this).getAttachmentsList()) {
						if ("video/mp4".equals(item.getMime_type())) {
							gallery_videos.add(item);
						}
					}

					Intent intent;

					if ("video/mp4".equals(attachment.getMime_type())) {
						intent = new Intent(getMainActivity(EditFragment.this), VideoPlayActivity.class);
						intent.putExtra("video_path", attachment.getUri().getPath());
						intent.putParcelableArrayListExtra("grape_videos", gallery_videos);
					} else {
						intent = new Intent(getMainActivity(EditFragment.this), ViewPagerActivity.class);
						intent.putExtra("gallery_title", gallery_title_str);
						intent.putExtra("attachment_name", attachment.getName()); // 添加图片名称
						intent.putParcelableArrayListExtra("gallery_images", gallery_images);
						intent.putExtra("gallery_clicked_image", gallery_clicked_image);
					}

					intent.putExtra("clicked_image_positon", position);

					startActivity(intent);
				} else if ("application/pdf".equals(attachment.getMime_type())) {
					Intent intent2;
					intent2 = new Intent(getMainActivity(EditFragment.this), PdfViewerActivity.class);
					intent2.putExtra("pdfFileUri", attachment.getUri());
					// The loading dialog opened here is closed by dismissHandler when the dismiss
					// message arrives.
					startActivityForResult(intent2, 12);

					// The progress dialog opened here is closed in onActivityResult for request
					// code 12.
					setMessageDialog(EditFragment.this, MessageFragment.newInstance(getString(R.string.migrating_data)));
					getMessageDialog(EditFragment.this).show(getMainActivity(EditFragment.this).getSupportFragmentManager(), "ProgressDialogFragment");

				} else if ("image/gif".equals(attachment.getMime_type())) {
					showImagePreview(attachment.getUri());
				}
			}

			@Override
			public boolean onItemLongClick(View view, int position) {
				// No popup while a player exists; returning false leaves the long press unhandled.
				if (getMediaPlayer(EditFragment.this) != null) {
					return false;
				}

				int width;
				setSelectedAttachment(EditFragment.this, getAttachmentAdapter(EditFragment.this).getAttachment(position));
				setSelectedAttachmentIndex(EditFragment.this, position);

				// 判断附件类型
				if (getSelectedAttachment(EditFragment.this).getMime_type().equals("image/jpeg") || getSelectedAttachment(EditFragment.this).getMime_type().equals("image/png")) {
					// 图片类型
					setMenuResource(EditFragment.this, 2131493303);
					// The width is 0.67 of ScreenUtils.getScreenWidth(), or a fixed 800 above 1200. For example 1080
					// gives 723, 1200 gives 804 and 1201 gives 800.
					width = (int) (ScreenUtils.getScreenWidth() * 0.67);
					if (ScreenUtils.getScreenWidth() > 1200) {
						width = 800;
					}
				} else if (getSelectedAttachment(EditFragment.this).getMime_type().equals("video/mp4")) {
					// 视频类型
					setMenuResource(EditFragment.this, 2131493304);
					// The width is half of ScreenUtils.getScreenWidth(), or a fixed 600 above 1200. For example 1080
					// gives 540.
					width = (int) (ScreenUtils.getScreenWidth() * 0.5);
					if (ScreenUtils.getScreenWidth() > 1200) {
						width = 600;
					}

				} else {
					// 其他类型
					setMenuResource(EditFragment.this, 2131493306);
					// Other types use the same half-width rule as videos, with 600 above 1200.
					width = (int) (ScreenUtils.getScreenWidth() * 0.5);
					if (ScreenUtils.getScreenWidth() > 1200) {
						width = 600;
					}
				}

				// The width goes into popupY, which the POPUP_MENU grant reads back.
				setPopupHeight(EditFragment.this, width);
				requestPermission(EditAction.POPUP_MENU);

				return true;
			}
		}));


	}

	/**
	 * Shows the dialog of the given builder with a divider, a bounded width and larger button text
	 */
	public final void askNewAttachment(AlertDialog.Builder builder) {
		// The negative button uses dismissTipDialog, which only closes the dialog.
		builder.setNegativeButton(getString(2131886357), (dialog, which) -> dismissTipDialog(dialog, which));
		AlertDialog alertDialog = builder.create();
		ListView listView = alertDialog.getListView();
		listView.setDivider(ResourcesCompat.getDrawable(getResources(), 2131231000, null));
		listView.setDividerHeight(2);
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, 2131230866));
		WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
		// At most 90% of the screen width, capped at 900 px
		if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) {
			attributes.width = 900;
		} else {
			attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
		}
		alertDialog.getWindow().setAttributes(attributes);
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16.0F);
		alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(16.0F);
	}

	/**
	 * With no stored image path the window gets the default drawable and a stored white maps to
	 * the default colour; with a path, that image file becomes the window background.
	 */
	public final void applyEditBackground() {
		String backgroundPath = preferences.getString("set_edit_background", null);
		int color = preferences.getInt("kitty_background_color", ContextCompat.getColor(activity, R.color.kitty_background_default));
		if (backgroundPath == null) {
			activity.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, 2131231701));
			if (color == Color.WHITE) {
				binding2.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.kitty_background_default));
				backgroundColor = ContextCompat.getColor(activity, R.color.kitty_background_default);
			}
		} else {
			Drawable drawable = Drawable.createFromPath(backgroundPath);
			activity.getWindow().setBackgroundDrawable(drawable);
		}
	}
    /**
     * Shows position/duration for the playing item; set by the preview listener.
     */
    public TextView playbackTimeView;
    public boolean noteSaved;
    public boolean restored;
    public String extraText;
    public int currentPosition = 0;


    /**
     * Single image pick, with cropping, for the editor background. The picked file or its crop is
     * copied to primary_bg/edit_bg plus its extension in the app's external files folder and
     * stored as "set_edit_background"; the stored colour becomes 0 and the toolbar, status bar and
     * content layout turn transparent. A missing file shows its path in a toast and stops.
     */
    public final void openImagePicker() {
        int screenWidth12_5 = ScreenUtils.getScreenHeight() / 10;
        int screenHeight_Q_7_10 = ScreenUtils.getScreenWidth() / 10;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                // 设置相册主题
                .setSelectorUIStyle(pictureSelectorStyle)
                // 设置图片加载引擎
                .setImageEngine(imageEngine)
                // 设置裁剪缩放engine
                .setCropEngine(new CropFileEngineImpl())
                // 压缩引擎
                .setCompressEngine(new ImageCompressEngine())
                .setSelectionMode(1)//单独单选
                .setLanguage(language)
                .setQuerySortOrder(MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")
                .isDisplayTimeAxis(true)// 是否显示时间轴
                .isOnlyObtainSandboxDir(false)// 是否只查看当前应用私有目录下的资源文件夹
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)// 是否显示拍照按钮
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)// 是否开启滑动选择功能
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(3000)
                .isPreviewFullScreenMode(true)// 预览图片是否全屏显示
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewAudio(false)// 是否可播放音频
                .setImageSpanCount(4)// 每行显示个数
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)//单独单选
                .setRecyclerAnimationMode(2)//设置RecyclerView预览动画效果
                .isGif(false)//显示gif
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                               @Override
                               public void onResult(ArrayList<LocalMedia> result) {
                                    for (LocalMedia media : result) {
                                        String path;
                                        if (media.isCut()) {//裁剪的情况下
                                            path = media.getCutPath();
                                        } else {
                                            path = media.getPath();
                                        }
                                        File file = new File(path);
                                        if (!file.exists()) {
                                            Toast.makeText(getMainActivity(EditFragment.this).getApplicationContext(), "position=" + path, Toast.LENGTH_SHORT).show();
                                            return;
                                        }else {
                                            String newName = DalnovioNotes.getAppContext().getExternalFilesDir(null)+"/primary_bg"+"/edit_bg"+ MediaUtils.getFileExtension(path);
                                            File newfile = new File(newName);
                                            getPrefs(EditFragment.this).edit().putString("set_edit_background", newName).apply();
                                            getPrefs(EditFragment.this).edit().putInt("kitty_background_color", 0).apply();
                                            StatusBarUtils.setStatusBarColor(getMainActivity(EditFragment.this), Color.TRANSPARENT, EditFragment.this.darkMode);
                                            getMainActivity(EditFragment.this).getToolbar().setBackgroundColor(Color.TRANSPARENT);
                                            getBinding2(EditFragment.this).contentLayout.setBackgroundColor(Color.TRANSPARENT);
                                            try {
                                                FileCollector.copyFile(file, newfile);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // Every pick reuses the same file name, so memory and
                                            // disk caching are skipped; otherwise Glide could
                                            // return the earlier image for that path.
                                            Glide.with(getMainActivity(EditFragment.this)).load(newName).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Drawable>() {
                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    super.onLoadStarted(placeholder);
                                                }

                                                @Override
                                                public void onLoadCleared(Drawable placeholder) {
                                                }

                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                    getMainActivity(EditFragment.this).getWindow().setBackgroundDrawable(resource);
                                                }

                                            });
                                        }
                                    }
                               }

                               @Override
                               public void onCancel() {

                               }
                           }
                );

    }

    /**
     * "change_ion_tint" true gives black icons and false white, applied with SRC_IN to six menu
     * items. It needs menu, which onCreateOptionsMenu stores.
     */
    public final void updateMenuIconTint() {
        darkMode = preferences.getBoolean("change_ion_tint", true);
        if (darkMode) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.WHITE;
        }
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        menu.findItem(R.id.menu_attachment).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.menu_category).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.menu_undo_changes).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.menu_insert_time).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.menu_collect).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.menu_uncollect).getIcon().setColorFilter(porterDuffColorFilter);
    }

    /**
     * Values 0 to 4 pick the divider icon; any other value leaves the current icon.
     */
    public final void updateDividerIcon() {
        int selectedItem1 = preferences.getInt("selected_divider_item", 0);
        if (selectedItem1 == 0) {
            binding2.dividerImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.round_grain_24));
        } else if (selectedItem1 == 1) {
            binding2.dividerImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.takeoff_line_24));
        } else if (selectedItem1 == 2) {
            binding2.dividerImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.flight_line_24));
        } else if (selectedItem1 == 3) {
            binding2.dividerImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rocket_line_24));
        } else if (selectedItem1 == 4) {
            binding2.dividerImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.space_ship_line_24));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateCharCount();
    }

    /**
     * The null check reads this.note and the parse reads the parameter; setupClickListeners passes
     * this.note, so both are the same object there. An alarm that DateUtils2.daysBetween puts more
     * than 3 days away gives an empty string, and a ParseException still gives the full message.
     */
    public final String getAlarmDisplayText(Note note) {
        String alarmStr = this.note.getAlarm();
        if (alarmStr == null) {
            return "";
        }
        long alarmMillis = Long.parseLong(note.getAlarm());
        try {
            String timeString = DateUtils2.format(alarmMillis, "yyyy-MM-dd");
            Date currentTime = TimeUtils.getNowDate();
            if (DateUtils2.daysBetween(timeString, currentTime) > 3) {
                return "";
            }
            return AlarmUtils.formatReminderMessage(alarmMillis, getString(R.string.backup_all_notes_to_file_path));
        } catch (ParseException e) {
            return AlarmUtils.formatReminderMessage(alarmMillis, getString(R.string.backup_all_notes_to_file_path));
        }
    }

    /**
     * Reminder picker for the note. The range runs from the start of the current year to the end
     * of the year four years later. A pick stores the alarm on note, and the reminder icon and
     * text only change while the fragment is still added.
     */
    public void showDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(endDate.get(Calendar.YEAR), 0, 1);
        endDate.set(endDate.get(Calendar.YEAR) + 4, 11, 31);
        datePicker = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                getCurrentNote(EditFragment.this).setAlarm(TimeUtils.date2Millis(date));
                if (EditFragment.this.parentFragment.isAdded()) {
                    getBinding2(EditFragment.this).secondImage.setImageResource(2131231228);
                    getBinding2(EditFragment.this).titleText.setText(AlarmUtils.formatReminderMessage(TimeUtils.date2Millis(date), EditFragment.this.getString(R.string.backup_all_notes_to_file_path)));
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleText(getString(R.string.open_alarm_notification))
                .setSubmitText(getString(R.string.choose))
                .setContentTextSize(16)
                .setTitleSize(20)
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDopamine, null))
                .isCyclic(true)
                .isCenterLabel(true)
                .setCancelColor(ResourcesCompat.getColor(getResources(), R.color.timepicker_item_text_color_selected_light, null))
                .setTitleColor(ResourcesCompat.getColor(getResources(), R.color.timepicker_item_text_color_selected_light, null))
                .setTextColorCenter(ResourcesCompat.getColor(getResources(), R.color.timepickerview_wheelview_text_color_center_light, null))
                .setBgColor(ResourcesCompat.getColor(getResources(), R.color.timepickerview_bg_face_layout_light, null))
                .setDividerColor(ResourcesCompat.getColor(getResources(), R.color.timepickerview_dividerColor_light, null))
                .setLineSpacingMultiplier(2.0f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(true)
                .setOutSideCancelable(true)
                .setTextGravity(Gravity.CENTER)
                .build();
        Dialog dialog = datePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            datePicker.getDialogContainerLayout().setLayoutParams(params);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setDimAmount(0.3f);
            }
        }
        datePicker.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads backgroundColor, so onResume calls it after applyBackgroundColor and
     * applyEditBackground have set it. A white background uses the white colour resource for the
     * bars; any other colour is used as it is.
     */
    public final void applyToolbarTheme() {
        boolean darkMode = preferences.getBoolean("change_ion_tint", true);
        this.darkMode = darkMode;
        if (darkMode) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.WHITE;
        }
        if (darkMode) {
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.checklist_black_24);
        } else {
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.checklist_white_24);
        }
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        activity.getToolbar().setOverflowIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_more_vert_24, null));
        activity.getToolbar().getOverflowIcon().setColorFilter(porterDuffColorFilter);
        activity.getToolbar().setTitleTextColor(textColor);
        if (backgroundColor == Color.WHITE) {
            StatusBarUtils.setStatusBarColor(activity, this.getResources().getColor(R.color.white, null), darkMode);
            activity.getToolbar().setBackgroundColor(getResources().getColor(R.color.white, null));
        } else {
            StatusBarUtils.setStatusBarColor(activity, backgroundColor, darkMode);
            activity.getToolbar().setBackgroundColor(backgroundColor);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateCharCount() {
        String noteTitle = contentBinding.editText.getText().toString();
        if (!(noteTitle.length() == 0) && !contentBinding.editText.getText().toString().equals(" ")) {
            noteTitle = contentBinding.editText.getText().toString().replaceAll(" ", "") +
                    binding2.editText.getText().toString().replaceAll(" ", "");
            binding2.labelText.setText((noteTitle.length()) + activity.getResources().getString(R.string.alert));

        } else {
            binding2.labelText.setText("");
        }

    }

    /**
     * ViewStub.inflate replaces the stub in the layout, so the list is then looked up inside
     * contentLayout.
     */
    public final void inflateAttachmentList() {
        binding2.attachmentsStub.inflate();
        attachmentList = binding2.contentLayout.findViewById(R.id.attachments_recyclerview);
        initAttachments();
    }

    /**
     * Same rules as applyContentFont, but the stored default is "bold".
     */
    public final void applyTitleFont() {
        String fontStyle = preferences.getString("title_font_style", "bold");
        if (fontStyle.contains("bold")) {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (fontStyle.contains("italic")) {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        } else if (fontStyle.contains("bald")) {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        } else if (fontStyle.contains("harmony_font")) {
            Typeface typeface =
                    Typeface.createFromAsset(activity.getAssets(), "fonts/HarmonyOS_Sans_SC_Light.ttf");
            binding2.editText.setTypeface(typeface);
        } else if (fontStyle.contains(".ttf") && FileUtils.isFileExists(fontStyle)) {
            binding2.editText.setTypeface(Typeface.createFromFile(fontStyle));
        } else {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @SuppressLint("ResourceAsColor")
    public final void loadContent() {
        contentBinding.editText.setText(note.getContent());
        contentBinding.editText.addTextChangedListener(this);
    }

    /**
     * Centred unless "title_gravity_left" is set.
     */
    public final void applyTitleGravity() {
        if (!preferences.getBoolean("title_gravity_left", false)) {
            binding2.editText.setGravity(Gravity.CENTER);
        } else {
            binding2.editText.setGravity(Gravity.START);
        }
    }

    /**
     * An empty relative time leaves the subtitle as it is, and an empty subtitle is hidden.
     */
    public final void showLastModification() {
        String relativeTime = DateFormatter.formatLastModification(note.getLastModification());
        binding2.subtitleText.append((relativeTime.length() <= 0) ? "" : relativeTime);
        if (binding2.subtitleText.getText().length() == 0) {
            binding2.subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Colour wheel for text colours. The margin is a twentieth of the width on wide screens or
     * tablets and a fiftieth otherwise. The hex text shows on the first 11 openings, counted in
     * "max_show_times", and is hidden from the 12th. Confirm stores the colour in ThemeStore as
     * primary for the title and secondary for the content, which onResume reapplies.
     */
    public final void showColorPicker() {
        int dialogWidth;
        if (ScreenUtils.getScreenWidth() > 1400 || DeviceUtils.isTablet()) {
            dialogWidth = ScreenUtils.getScreenWidth() / 20;
        } else {
            dialogWidth = ScreenUtils.getScreenWidth() / 50;
        }
        dialogIndex = preferences.getInt("max_show_times", 0);
        NiceDialog.init().setLayoutId(R.layout.dialog_color_picker).setTheme(R.style.MyNiceDialogStyle).setConvertListener(new ViewConvertListener() {

            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                ColorPickerView colorPickerView = holder.getView(R.id.colorPickerView);
                LightnessSlider lightnessSlider = holder.getView(R.id.colorSlider);
                AlphaSlider alphaSlider = holder.getView(R.id.alphaSlider);
                AppCompatCheckBox checkBoxText = holder.getView(R.id.change_text);
                AppCompatCheckBox checkBoxIcon = holder.getView(R.id.change_divider);
                TextView hex_text = holder.getView(R.id.hex_text);
                TextView tv_picker_confirm = holder.getView(R.id.positiveBtn);
                TextView tv_picker_cancel = holder.getView(R.id.negativeBtn);
                colorPickerView.setInitialColor(Color.RED, true);
                if (EditFragment.this.dialogIndex < 11) {
                    EditFragment fragment = EditFragment.this;
                    fragment.dialogIndex = fragment.dialogIndex + 1;
                    hex_text.setVisibility(View.VISIBLE);
                    getPrefs(EditFragment.this).edit().putInt("max_show_times", EditFragment.this.dialogIndex).apply();
                } else {
                    hex_text.setVisibility(View.GONE);
                }
                colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        setHighlightColor(EditFragment.this, selectedColor);
                        HexColor hexColor = new HexColor(selectedColor);
                        hex_text.setText("#" + hexColor.toHex());
                    }
                });
                tv_picker_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBoxText.isChecked() && checkBoxIcon.isChecked()) {
                            ThemeStore.edit2(getMainActivity(EditFragment.this)).setTextColorPrimary(getHighlightColor(EditFragment.this)).apply();
                            getBinding2(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                            ThemeStore.edit2(getMainActivity(EditFragment.this)).setTextColorSecondary(getHighlightColor(EditFragment.this)).apply();
                            getContentBinding(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                        } else if (checkBoxText.isChecked()) {
                            ThemeStore.edit2(getMainActivity(EditFragment.this)).setTextColorPrimary(getHighlightColor(EditFragment.this)).apply();
                            getBinding2(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                        } else if (checkBoxIcon.isChecked()) {
                            ThemeStore.edit2(getMainActivity(EditFragment.this)).setTextColorSecondary(getHighlightColor(EditFragment.this)).apply();
                            getContentBinding(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                        } else {
                            LogUtils.d("你未设置任何颜色.");
                        }
                        dialog.dismiss();
                    }
                });
                tv_picker_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(dialogWidth).setOutCancel(true).show(getActivity().getSupportFragmentManager());

    }

    /**
     * The reminder panel opens the picker on click and the remove dialog on long press. A reminder
     * text appears only when getAlarmDisplayText returns one.
     */
    public final void setupClickListeners() {
        binding2.bottomPanel.setOnClickListener(this::onRecordClick);
        binding2.bottomPanel.setOnLongClickListener(this::onRecordLongClick);
        String alarmText = getAlarmDisplayText(note);
        if (!TextUtils.isEmpty(alarmText)) {
            binding2.secondImage.setImageResource(R.drawable.ic_bell_onscreen_24dp);
            binding2.titleText.setText(alarmText);
        }
    }

    /**
     * Builds a detail dialog. The date is the file's last modification, or the app's install time
     * when the file is missing, or the fixed literal when neither is available. Extra lines depend
     * on the MIME type: duration and name for audio, pixel size for images, duration and
     * resolution for video, and name for PDF.
     */
    public final void showAttachmentInfo(Attachment attachment) {
        String formattedSize = BitmapMirror.getFormattedSize(attachment);
        String date = "";
        String getVideoDuration = "";
        String getVideoSize = "";
        String videoDuration = "";
        String fileName = "";
        String imgSize="";
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        String appMimeType = attachment.getMime_type();
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int time = AttachmentUtils.getDuration(attachment.getUri().getPath());
        if (FileUtils.isFileExists(attachment.getUri().getPath())) {
            date = TimeUtils.millis2String(FileUtils.getFileLastModified(attachment.getUri().getPath()), "yyyy-MM-dd HH:mm");
        } else if (packageInfo != null) {
            date = TimeUtils.millis2String(packageInfo.firstInstallTime, "yyyy-MM-dd HH:mm");
        } else {
            date = "2022-01-01 12:00";
        }
        switch (attachment.getMime_type()) {
            case "audio/wav":
            case "audio/amr":
                videoDuration = "\n• " + getString(R.string.duration) + "：" + MediaUtils.getVideoDurationText(attachment.getUri().getPath());
                fileName = "• " + getString(R.string.file_name) + "：" + MediaUtils.getDisplayName(activity, attachment.getUri());
                break;
            case "image/png":
            case "image/jpeg":
               Bitmap  bitmap = ImageUtils.getBitmap(new File(attachment.getUri().getPath()));
                if (bitmap!=null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    imgSize="\n• " + getString(R.string.image_size) + "：" + width + "×" + height;
                }
                break;
            case "video/mp4":
                getVideoDuration = "\n• " + getString(R.string.duration) + "：" + formatDuration(time);
                getVideoSize = "\n• " + getString(R.string.image_size) + "：" + AttachmentUtils.getResolution(attachment.getUri().getPath());
                break;
            case "application/pdf":
                fileName = "• " + getString(R.string.file_name) + "：" + MediaUtils.getDisplayName(activity, attachment.getUri()) + "\n";
                break;
        }
        new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true).setCancelable(false).setTitle(getString(R.string.bottom_sheet_detail))
                .configTitle(params -> configureTipTitle(params))
                .setText(fileName + "• " + getString(R.string.mime_type) + "：" + appMimeType + "\n• " + getString(R.string.file_size) + "：" + formattedSize + getVideoDuration + imgSize + getVideoSize + videoDuration + "\n• " + getString(R.string.bottom_sheet_creation) + "："+ date)
                .setTextColor(Color.BLACK)
                .configText(params -> configureTipText(params))
                .setPositive(getString(R.string.positive_button), null)
                .show(activity.getSupportFragmentManager());

    }
    public boolean titleVisible = true;
    public int gravity;
    public MessageFragment dialogHelper;
    public int numberingType;
    public String audioFilePath;
    public String mimeType;
    public int selectedIndex2;
    public boolean isPlaying = false;

    // Routes the picker's record-audio button to the fragment's own recorder
    public static class AudioRecordInterceptor implements OnRecordAudioInterceptListener {

        public AudioRecordInterceptor() {}

        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            EditFragment.startRecording(fragment, requestCode);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        hasChanges2 = preferences.getBoolean("image_selection_method", true);
        int position = tab.getPosition();
        switch (position) {
            case 0:
                requestPermission(EditAction.TAKE_PHOTO);
                break;
            case 1:
                requestPermission(EditAction.TAKE_VIDEO);
                break;
            case 2:
                openGallery4();
                break;
            case 3:
                Intent intent = new Intent(activity, HandWritingActivity.class);
                intent.putExtra("isNoteArchived", note.isArchived());
                startActivityForResult(intent, 6);
                break;
            case 4: // 语音
                requestPermission(EditAction.ADD_AUDIO);
                break;
            case 5: // 录音
                requestPermission(EditAction.RECORD_AUDIO);
                break;
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestPermissionFor(1);
                } else {
                    MembershipHelper.checkHuaweiAccount(activity, EditFragment.this, 2);
                }
                break;
            case 7:
                requestPermission(EditAction.ADD_GIF);
                break;
        }
    }

    @SuppressLint("NewApi")
    public final void initViews() {
        binding2.contentLayout.setOnTouchListener(this);
        applyTitleGravity();
        setupTitleView();
        loadContent();
        inflateAttachmentList();
        setupClickListeners();
        binding2.firstImage.setVisibility(note.isCollected() ? View.VISIBLE : View.GONE);
        showLastModification();
        updateCharCount();
    }

    /**
     * The title text is set before the watcher is added. The field and its icon are shown or
     * hidden from "title_visibility", the same key the menu toggle writes.
     */
    public final void setupTitleView() {
        // Set title
        binding2.editText.setText(note.getTitle());

        // Set title visibility
        titleVisible = preferences.getBoolean("title_visibility", true);
        if (titleVisible) {
            binding2.editText.setVisibility(View.VISIBLE);
            binding2.imageView.setVisibility(View.VISIBLE);
        } else {
            binding2.editText.setVisibility(View.GONE);
            binding2.imageView.setVisibility(View.GONE);
        }

        binding2.editText.addTextChangedListener(this);
        binding2.editText.setOnDragListener(EditFragment::onDrag);
        binding2.editText.setOnEditorActionListener(this::onTitleEditorAction);
        binding2.editText.requestFocus();
    }

    /**
     * realX is the popup layout id and realY its width. Each menu id gets its own handler, and the
     * attachment and position are captured when the popup is shown.
     */
    public final void showAttachmentPopup(int attachmentPosition, Attachment attachment, int realX, int realY) {
        View.OnClickListener shareListener = v -> onAttachmentShareClick(attachment, v);
        View.OnClickListener removeListener = v -> onAttachmentDeleteClick(attachmentPosition, v);
        View.OnClickListener clearListener = v -> onClearAttachmentsClick(v);
        View.OnClickListener editImageListener = v -> onAttachmentEditClick(attachment, v);
        View.OnClickListener videoListener = v -> openVideo(attachment, v);
        View.OnClickListener clickListener = v -> onAttachmentViewClick(attachment, v);
        View.OnClickListener loadListener = v -> onAttachmentActionClick(attachment, v);
        View.OnClickListener openListener = v -> onAttachmentOpenClick(attachment, v);
        QuickPopupBuilder.with(activity)
                .contentView(realX)
                .width(realY)
                .config(new QuickPopupConfig()
                        .withShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow())
                        .withDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss())
                        .withClick(R.id.menu_remove, removeListener, true)
                        .withClick(R.id.menu_share, shareListener, true)
                        .withClick(R.id.menu_info, loadListener, true)
                        .withClick(R.id.menu_crop, editImageListener, true)
                        .withClick(R.id.menu_edit_video, videoListener, true)
                        .withClick(R.id.menu_view, openListener, true)
                        .withClick(R.id.menu_recognize, clickListener, true)
                        .withClick(R.id.menu_clear, clearListener, true)
                        .blurBackground(true).outSideDismiss(true)).show();
    }

    /**
     * The title falls back to a placeholder when empty, and the subtitle shows the version's
     * update time. Confirm runs onRestoreHistoryClick and cancel runs onCancelHistoryClick.
     */
    public final void showNoteDialog() {
        filePath = TimeUtils.millis2String(historicalNote.getUpdateTime(), "yyyy/MM/dd HH:mm");
        binding = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(EditFragment::applyDialogWidth)
                .setTitle(TextUtils.isEmpty(historicalNote.getTitle()) ? "暂无标题" : historicalNote.getTitle())
                .setSubTitle(filePath)
                .configTitle(EditFragment::styleTitleParams)
                .setText(historicalNote.getContent())
                .setTextColor(Color.BLACK)
                .configText(EditFragment::configureHistoryText)
                .setPositive(getString(R.string.confirm), this::onRestoreHistoryClick)
                .setNegative(getString(R.string.cancel), this::onCancelHistoryClick)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Audio picker of up to six files, with the recorder button routed through
     * AudioRecordInterceptor. The MIME type of the last picked uri is used for the whole batch.
     * With the note holding 5 attachments the batch is processed; with 6 a toast appears instead.
     */
    public final void openAudioPicker() {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofAudio()).setImageEngine(ImageEngineFactory.create())
                .setRecordAudioInterceptListener(new AudioRecordInterceptor()).setLanguage(language)
                .setQuerySortOrder("date_modified DESC")
                .setFilterMaxFileSize(6000L).setMinSelectNum(1).setMaxSelectNum(6)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<Uri> mediaUris = new ArrayList<>();
                        ArrayList<Object> checkedList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = result.get(i);
                            setImageUri(EditFragment.this, Uri.parse(media.getPath()));
                            mediaUris.add(getImageUri(EditFragment.this));
                        }
                        setMimeType(EditFragment.this, AttachmentUtils.getMimeType(
                                getMainActivity(EditFragment.this), getImageUri(EditFragment.this)));
                        if (checkedList.size() <= 5 && getCurrentNote(EditFragment.this).getAttachmentsList().size() <= 5) {
                            callProcessAttachments(EditFragment.this, mediaUris, getMimeType(EditFragment.this));
                        } else {
                            ToastUtils.showShort(2131886785, 1);
                        }
                    }
                });
    }

    /**
     * index goes on to onOptionItemClick: the undo menu item passes 0 and the reminder long press
     * passes 1.
     */
    public final void showContentDialog(String text, int index) {
        optionsDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(EditFragment::applyDialogWidthRatio)
                .setText(text)
                .setTextColor(Color.BLACK)
                .configText(EditFragment::styleMessageText)
                .setPositive(getString(2131886431), view -> onOptionItemClick(index, view))
                .setNegative(getString(2131886357), this::onOptionsCancel)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Picks up to three GIFs through Matisse with request code 13, which onActivityResult loads
     * with AttachmentLoadTask.
     */
    public final void openGifPicker() {
        Matisse.from(this).choose(MimeType.of(MimeType.GIF), false).countable(true).maxSelectable(3).addFilter(new ImageSizeConfig(320, 320, 52428800))
                .gridExpectedSize(getResources().getDimensionPixelSize(2131165519)).restrictOrientation(1).thumbnailScale(0.85F).imageEngine(new GlideEngine()).showSingleMediaType(true).originalEnable(true).maxOriginalSize(50)
                .autoHideToolbarOnSingleTap(true).theme(2131951983).forResult(13);
    }

    /**
     * The explanation shows until a grant has stored true under key.
     */
    public final void showSnackbarIfNeeded(String key, Snackbar snackbar) {
        if (!preferences.getBoolean(key, false)) {
            SnackbarHelper.showSnackbar(snackbar);
        }
    }

    /**
     * Row index maps to applyParagraphNumbers: 0 digits, 1 lowercase letters, 2 uppercase letters,
     * 3 Chinese numerals, 4 Roman numerals, and 5 to 13 the nine symbols in the order of its
     * symbols array.
     */
    public final void showParagraphNumberDialog() {
        String[] numberingStyles = {"1.,2.,3.", "a.,b.,c.", "A.,B.,C.", "一、,二、,三、", "I.,II.,III.,",
                "\u2022,\u2022,\u2022,\u2022", "\u25cf,\u25cf,\u25cf,\u25cf", "\u25cb,\u25cb,\u25cb,\u25cb",
                "\u25c7,\u25c7,\u25c7,\u25c7", "*,*,*,*", "\u2606,\u2606,\u2606,\u2606", "\u2605,\u2605,\u2605,\u2605",
                "\u25bc,\u25bc,\u25bc,\u25bc", "\u203b,\u203b,\u203b,\u203b"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(numberingStyles, paragraphNumberType, this::onParagraphTypeChecked);
        builder.setPositiveButton(getString(2131886431), this::onParagraphTypeConfirmed);
        builder.setNegativeButton(getString(2131886357), EditFragment::dismissParagraphDialog);
        AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(ResourcesCompat.getDrawable(getResources(), 2131231000, null));
        listView.setDividerHeight(2);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, 2131230866));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // At most 90% of the screen width, capped at 900px
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) {
            attributes.width = 900;
        } else {
            attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }
        // Height is 70% of ScreenUtils.getScreenHeight(), with no cap.
        attributes.height = (int) (ScreenUtils.getScreenHeight() * 0.7);
        dialog.getWindow().setAttributes(attributes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16.0F);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(16.0F);
    }

    /**
     * Reuses an existing player or creates one. The visualizer is set up before prepareAsync
     * because it needs the player's session id. When preparation finishes the time text starts at
     * position/duration, a new stopwatch refreshes it on each tick, and playback starts.
     */
    public final void playAudio(Uri uri) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(activity, uri);
            setupVisualizer();
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    EditFragment.this.visualizer.setEnabled(true);
                    TextView timeView = getTimerView(EditFragment.this);
                    String position = callFormatDuration(EditFragment.this, getMediaPlayer(EditFragment.this).getCurrentPosition());
                    timeView.setText(position + "/"
                            + callFormatDuration(EditFragment.this, getMediaPlayer(EditFragment.this).getDuration()));
                    setStopwatchHandler(EditFragment.this, new StopwatchHandler());
                    EditFragment.this.audioPanel.setListener(new StopwatchHandler.TickListener() {
                        @Override
                        public void onTick(long elapsed) {
                            if (getMediaPlayer(EditFragment.this) != null) {
                                TextView timeView = getTimerView(EditFragment.this);
                                String position = callFormatDuration(EditFragment.this,
                                        getMediaPlayer(EditFragment.this).getCurrentPosition());
                                timeView.setText(position + "/"
                                        + callFormatDuration(EditFragment.this, getMediaPlayer(EditFragment.this).getDuration()));
                            }
                        }
                    });
                    player.start();
                    EditFragment.this.audioPanel.start();
                }
            });
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            // Returning true marks the error as handled, so the completion listener is not called
            // afterwards. The fields are only cleared while they still refer to this player.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    player.release();
                    if (mediaPlayer == player) {
                        mediaPlayer = null;
                        if (visualizer != null) {
                            visualizer.release();
                            visualizer = null;
                        }
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("音频播放失败！");
        }
    }

    // Prefixes every line of the content with the chosen paragraph numbering style
    public final void applyParagraphNumbers(int type) {
        String[] symbols = {"\u2022", "\u25cf", "\u25cb", "\u25c7", "*", "\u2606", "\u2605", "\u25bc", "\u203b"};
        // split drops trailing empty strings, so "x\ny\n\n" gives two lines; each output line then
        // ends with a newline.
        String[] lines = getContentText().split("\\n");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String prefix;
            // Symbols get a trailing space, letters and numbers do not. Letters cover the first 26
            // lines and Roman numerals the first 1000; later lines get no prefix. Type 1 on 27
            // lines gives "a." to "z." and a bare 27th line, and running the method twice adds a
            // second prefix.
            if (type >= 5) {
                prefix = symbols[type - 5] + " ";
            } else if (type == 1) {
                if (i < 26) {
                    prefix = String.valueOf("abcdefghijklmnopqrstuvwxyz".charAt(i)) + ".";
                } else {
                    prefix = "";
                }
            } else if (type == 2) {
                if (i < 26) {
                    prefix = String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)) + ".";
                } else {
                    prefix = "";
                }
            } else if (type == 3) {
                prefix = NoteTextUtils.toChineseNumeral(i + 1) + "、";
            } else if (type != 4) {
                prefix = i + 1 + ".";
            } else if (i < 1000) {
                prefix = NoteTextUtils.toRomanNumeral(i + 1) + ".";
            } else {
                prefix = "";
            }
            builder.append(prefix);
            builder.append(lines[i]);
            builder.append("\n");
        }
        contentBinding.editText.setText(builder.toString());
    }

    /**
     * Creates a .wav file and opens AudioRecorderActivity to record into it from the mic, in
     * stereo at 48 kHz, starting at once. The path is kept in audioFilePath because the request
     * code 9 handler builds the attachment from it.
     */
    public final void startAudioRecording() {
        File file = MediaUtils.createMediaFile(activity, ".wav");
        if (file == null) {
            MessageToast.show(activity.getApplicationContext(), getString(2131886559), 1, 3);
            return;
        }
        audioFilePath = file.getAbsolutePath();
        int color = ContextCompat.getColor(activity, com.huawei.hms.pay.R.color.colorPrimaryDark);
        Intent intent = new Intent(activity, AudioRecorderActivity.class);
        intent.putExtra("filePath", audioFilePath);
        intent.putExtra("color", color);
        intent.putExtra("source", AudioSource.MIC);
        intent.putExtra("channel", AudioChannel.STEREO);
        intent.putExtra("sampleRate", AudioSampleRate.HZ_48000);
        intent.putExtra("autoStart", true);
        intent.putExtra("keepDisplayOn", true);
        startActivityForResult(intent, 9);
    }

    /**
     * Each part is checked for null, so calling it with nothing playing changes nothing. The cover
     * saved by swapCoverImage is put back before the player is released.
     */
    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (playingItemView != null) {
                ((ImageButton) playingItemView.findViewById(2131296965)).setImageBitmap(bitmap);
            }
            playingItemView = null;
            bitmap = null;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioPanel != null) {
            audioPanel.stop();
            audioPanel = null;
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity and preferences are set first because the rest reads them. Saved copies are
        // restored before loadNote, whose fallbacks only fill fields that are still null.
        MainActivity mainActivity = (MainActivity) getActivity();
        this.activity = mainActivity;
        preferences = mainActivity.prefs;
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.activity.getToolbar().setNavigationOnClickListener(this::onNavigationClick);
        Window window = this.activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (NavigationDrawerFragment.isDrawerLockEnabled()) {
            this.activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        } else {
            this.activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Restore some state data
        if (savedInstanceState != null) {
            // Current note cache
            this.note = (Note) savedInstanceState.getParcelable("noteTmp");
            // Actual note
            this.editedNote = (Note) savedInstanceState.getParcelable("note");
            // Original note
            this.originalNote = (Note) savedInstanceState.getParcelable("noteOriginal");
            // Temp attachment uri
            cameraUri = (Uri) savedInstanceState.getParcelable("attachmentUri");
            orientationChanged = savedInstanceState.getBoolean("orientationChanged");
        }

        // Recognizer with Chinese options, used by recognizeTextFromAttachment.
        imageLoader = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());

        loadNote();
        if (originalNote != null && originalNote.isArchived()) {
            this.activity.getSupportActionBar().setTitle(getString(R.string.note_archived));
        } else {
            this.activity.getSupportActionBar().setTitle(R.string.label_note);
        }
        IntentFilter editPageFilter = new IntentFilter();
        editPageFilter.addAction("refreshEditPage");
        // The receiver is registered once per action; Context.unregisterReceiver in onDestroy
        // removes it for all its filters.
        activity.registerReceiver(refreshReceiver, editPageFilter);
        IntentFilter attachmentFilter = new IntentFilter();
        attachmentFilter.addAction("updateAttachment");
        activity.registerReceiver(refreshReceiver, attachmentFilter);
        pictureSelectorStyle = new PictureSelectorStyle();
        imageEngine = ImageEngineFactory.create();
        // en_US maps to 2, ft_CN or zh_HK to 1, anything else to 0; the value goes to the pickers'
        // setLanguage.
        locale = preferences.getString("settings_language", null);
        if (locale.contains("en_US")) {
            language = 2;
        } else if (!locale.contains("ft_CN") && !locale.contains("zh_HK")) {
            language = 0;
        } else {
            language = 1;
        }
        contentText = preferences.getString("generate_document_type", getString(R.string.generate_pdf));
        paragraphNumberType = preferences.getInt("paragraph_number_type", 0);
        setHasOptionsMenu(true);
    }
    public View actionView;
    public int savedPosition;
    public boolean initialized;
    public String pendingText;
    public int currentIndex;
    public int counter = 0;
    public int selectedPosition = -1;
    /**
     * Switches for optional menu tools, read from preferences in onPrepareOptionsMenu.
     */
    public boolean generateCiphertext = true;
    public boolean textObfuscation = false;
    public boolean textShift = false;
    public boolean insertNumber = false;
    /**
     * When set, onResume redraws the attachment adapter once and clears it.
     */
    public boolean needsRefresh = false;

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; other results leave the note as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // Capture picture
                    // cameraUri was set by openCamera and survives recreation through the saved
                    // instance state.
                    addAttachmentToNote(new Attachment(cameraUri, "image/jpeg"));
                    attachmentAdapter.notifyDataSetChanged();

                    break;
                case 2: // Audio recorded
                    // attachments counts videos, so more than five already attached refuses the
                    // new one.
                    if (attachments.size() > 5) {
                        ToastUtils.showShort(2131886785, 1);
                        break;
                    }
                    // Gets the returned path from Intent
                    Uri uri = Uri.parse(data.getStringExtra("recoded_path"));
                    String recordName = MediaUtils.getDisplayName(activity, uri);
                    new UriAttachmentTask(EditFragment.this, uri, recordName, this).execute();
                    break;
                case 3:
                    Category category = data.getParcelableExtra("category");
                    note.setCategory(category);
                    break;
                case 4:
                    toggleLock();
                    break;
                case 5: // Filtered image
                    Uri filterUri = data.getParcelableExtra("filterImagePath");
                    // Refused when the note already has more than 15 attachments.
                    if (note.getAttachmentsList().size() > 15) {
                        ToastUtils.showShort(2131886782, 1);
                        break;
                    }

                    new UriAttachmentTask(EditFragment.this, filterUri, MediaUtils.getDisplayName(activity, filterUri), this).execute();

                    break;
                case 6: // Attach sketch
                    // Gets the returned path from Intent
                    Uri uri2 = Uri.parse(data.getStringExtra("sketch_restore_path"));
                    String displayName1 = MediaUtils.getDisplayName(activity, uri2);

                    new UriAttachmentTask(EditFragment.this, uri2, displayName1, this).execute();

                    break;
                case 7:
                    Uri cropVideoPath = data.getParcelableExtra("cropVideoPath");
                    // Refused when the note has more than five attachments of any type.
                    if (note.getAttachmentsList().size() > 5) {
                        ToastUtils.showShort(2131886785, 1);
                        break;
                    }

                    new UriAttachmentTask(EditFragment.this, cropVideoPath, MediaUtils.getDisplayName(activity, cropVideoPath), this).execute();

                    break;
                case 9: // attach audio
                    // Adds the current audio attachment to the current note
                    Attachment att = new Attachment(Uri.parse(audioFilePath), "audio/wav");
                    addAttachmentToNote(att);
                    attachmentAdapter.notifyDataSetChanged();
                    break;
                case 11: // Attach files
                    // If there are multiple files they get added all
                    // in the original order
                    for (String path : data.getStringArrayListExtra("extra_result_selection")) {
                        addAttachmentToNote(new Attachment(Uri.parse(path), "application/pdf"));
                    }
                    attachmentAdapter.notifyDataSetChanged();
                    break;
                case 12:
                    dialogHelper.dismiss();

                    break;
                case 13:
                    List<Uri> uris2 = new ArrayList<>();
                    // All returned uris are loaded together; titleText takes the name of the last
                    // one.
                    for (int i = 0; i < Matisse.obtainResult(data).size(); i++) {
                        uris2.add(mediaUri = (Uri) Matisse.obtainResult(data).get(i));
                    }
                    titleText = MediaUtils.getDisplayName(activity, mediaUri);
                    new AttachmentLoadTask(EditFragment.this, uris2, titleText, this).execute();
                    break;
                // 69 is UCrop's request code for cropping.
                case 69: // Cropped screenshot saved
                    ToastUtils.showShort("截图已保存至：" + UCrop.getOutput(data).getPath());

                    break;
                default:
                    LogUtils.e("Wrong element choosen: " + requestCode);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // handleBackPressed posts the PARENT direction when the editor closes again.
        super.onAttach(context);

        // Notifies that a child fragment is shown
        EventBus.getDefault().post(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.CHILDREN));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks screen orientation
        if (getResources().getConfiguration().orientation != newConfig.orientation) {
            orientationChanged = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as a SaveNoteTask listener and for isAdded checks.
        parentFragment = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Initialize menu
        inflater.inflate(2131623945, menu);
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;

        // Menu icon tint: black or white
        if (darkMode = preferences.getBoolean("change_ion_tint", true)) {
            // 0xFF000000 is opaque black and 0xFFFFFFFF opaque white.
            textColor = 0xFF_00_00_00;
        } else {
            textColor = 0xFF_FF_FF_FF;
        }
        PorterDuffColorFilter filter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        menu.findItem(2131297269).getIcon().setColorFilter(filter);
        menu.findItem(2131297270).getIcon().setColorFilter(filter);
        menu.findItem(2131297277).getIcon().setColorFilter(filter);
        menu.findItem(2131297266).getIcon().setColorFilter(filter);
        menu.findItem(2131297271).getIcon().setColorFilter(filter);
        menu.findItem(2131297307).getIcon().setColorFilter(filter);
        menu.findItem(2131296919).setTitle(contentText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // contentBinding binds an inner view of binding2's root, so this must run before any
        // method that touches either binding.
        binding2 = FastScrollLayoutBinding.inflate(inflater, container, false);
        contentBinding = MaterialEditBinding.bind(binding2.getRoot().findViewById(2131296821));
        return binding2.getRoot();
    }

    @Override
    public void onDestroy() {
        // Clears the picture selector cache, unregisters the receiver and releases any player.
        super.onDestroy();
        PictureCacheManager.deleteAllCacheDirFile(activity);
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
        releaseMediaPlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isFastClick()) return true; // Avoids double clicks

        Intent intent;
        // Menu item selection
        switch (item.getItemId()) {
            case 2131296917:
                MembershipHelper.checkHuaweiAccount(activity, this, 3);
                break;
            case 2131296919:
                showFontChoiceDialog();
                break;
            case 2131297266:
                showTimePicker();
                break;
            case 2131297269:
                // Above API 32 the attachment item opens the tabs directly; on older versions it
                // first asks for storage access through PICK_PHOTO.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    checkAttachmentLimit();
                    break;
                }
                requestPermission(EditAction.PICK_PHOTO);
                break;
            case 2131297270:
                showCategoryDialog();
                break;
            case 2131297271:
                updateCollectedState(true);
                break;
            case 2131297277:
                showContentDialog(getString(2131887434), 0);
                break;
            case 2131297280:
                showHistoryDialog();
                break;
            case 2131297284:
            case 2131297301:
                // Toggles the title visibility and remembers it
                if (binding2.editText.getVisibility() == View.GONE) {
                    binding2.editText.setVisibility(View.VISIBLE);
                    binding2.imageView.setVisibility(View.VISIBLE);
                    (editor = preferences.edit()).putBoolean("title_visibility", true);
                } else {
                    binding2.editText.setVisibility(View.GONE);
                    binding2.imageView.setVisibility(View.GONE);
                    (editor = preferences.edit()).putBoolean("title_visibility", false);
                }
                editor.apply();
                break;
            case 2131297285:
                showParagraphNumberDialog();
                break;
            case 2131297288:
            case 2131297309:
                requestLockToggle();
                break;
            case 2131297290:
                restoreTitleAndContent();
                break;
            case 2131297291:
                // Texts over 200 characters need at least 90 days since install. Over 500
                // characters a progress dialog opens, which finishProcessing closes. 300
                // characters at 30 days is refused, at 100 days it runs without a dialog, and 600
                // characters shows one.
                if (!TextUtils.isEmpty(getContentText()) && getContentText().length() > 200 && AppInfoHelper.getAppInstallDays(activity) < 90) {
                    CircleDialogHelper.showCircleDialog(activity, "您使用本app的时间不足90天，当前仅可对200字以内的文本进行移位操作");
                    break;
                }
                if (!TextUtils.isEmpty(getContentText()) && getContentText().length() > 500) {
                    dialogHelper = MessageFragment.newInstance(getString(2131886345));
                    dialogHelper.show(activity.getSupportFragmentManager(), "ProgressDialogFragment");
                }
                Thread thread = new Thread(() -> postProcessFinished());
                thread.start();
                break;
            case 2131297298:
                showFindReplaceDialog();
                break;
            case 2131297307:
                updateCollectedState(false);
                break;
            case 2131297334:
                showColorPicker();
                break;
            case 2131297346:
                intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("certain_fragment", "fragment_edit");
                startActivity(intent);
                break;
            case 2131298036:
                showColorPicker2();
                break;
            default:
                LogUtils.w("Invalid menu option selected");
        }
        // Returns the result of super after whichever branch ran.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        // isSilent keeps onNoteLoaded from posting events or toasts for this pause save. When
        // isEditing is set, a save that leaves the editor is already under way, so no second one
        // starts.
        isSilent = true;

        // Saves note when pausing app
        if (!isEditing) saveNote(this);

        // Stops audio playback while leaving activity
        if (audioPanel != null) {
            audioPanel.stop();
            // Drops queued messages with what 0 from the stopwatch after stopping it.
            audioPanel.removeMessages(0);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(2131297298);
        generateCiphertext = preferences.getBoolean("display_generate_ciphertext", false);
        textObfuscation = preferences.getBoolean("enable_text_obfuscation", false);
        textShift = preferences.getBoolean("enable_text_shift", false);
        insertNumber = preferences.getBoolean("enable_insert_number", false);
        actionView = menu.findItem(2131297269).getActionView();
        if (searchItem != null) {
            searchItem.collapseActionView();
        }
        // Note is new (empty)
        final boolean newNote = note.get_id() == null;
        if (note.isTrashed()) {
            menu.findItem(2131297310).setVisible(false);
            menu.findItem(2131297275).setVisible(false);
        } else {
            menu.findItem(2131297271).setVisible(!newNote && !note.isCollected());
            menu.findItem(2131297307).setVisible(!newNote && note.isCollected());
        }
        menu.findItem(2131297288).setVisible(!note.isLocked());
        menu.findItem(2131297309).setVisible(note.isLocked());
        // Archived notes can't be edited
        menu.findItem(2131297269).setVisible(!note.isArchived());
        menu.findItem(2131297277).setVisible(!note.isArchived());
        menu.findItem(2131297266).setVisible(!note.isArchived());
        // Optional tools enabled in the settings
        menu.findItem(2131296917).setVisible(generateCiphertext);
        menu.findItem(2131297290).setVisible(textObfuscation);
        menu.findItem(2131297291).setVisible(textShift);
        menu.findItem(2131297285).setVisible(insertNumber);

        menu.findItem(2131297301).setVisible(binding2.editText.getVisibility() == View.GONE);
        menu.findItem(2131297284).setVisible(binding2.editText.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onResume() {
        // Reapplies settings that may have changed elsewhere: fonts, colours, sizes, background
        // and toolbar theme. The background methods run before applyToolbarTheme, which reads
        // backgroundColor. Archived notes lose their key listeners so no text can be typed into
        // them.
        super.onResume();
        isSilent = false;
        updateDividerIcon();

        applyTitleFont();
        binding2.editText.setTextColor(ThemeStore.getTextColorPrimary(activity));
        applyTitleGravity();
        applyContentTextSize();
        contentBinding.editText.setTextColor(ThemeStore.getTextColorSecondary(activity));
        if (note.isArchived()){
            binding2.editText.setKeyListener(null);
            contentBinding.editText.setKeyListener(null);
        }
        applyContentFont();
        notifyEnabled = preferences.getBoolean("allow_restore_edit_history", true);
        textShiftRule = preferences.getBoolean("text_shift_rule", true);
        preferences.getString("content_font_style", "normal");
        // "max_videos_size" is stored as a string and parsed here.
        maxSelectCount = Integer.valueOf(preferences.getString("max_videos_size", "6"));
        updateDays = preferences.getInt("update_days", 0);
        // Reminder panel
        if (preferences.getBoolean("show_add_reminder", true) && !note.isArchived()) {
            binding2.bottomPanel.setVisibility(View.VISIBLE);
        } else {
            binding2.bottomPanel.setVisibility(View.GONE);
        }
        applyBackgroundColor();
        applyEditBackground();
        if (menu != null) updateMenuIconTint();
        applyToolbarTheme();

        if (needsRefresh) {
            attachmentAdapter.notifyDataSetChanged();
            needsRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves note's title, content and attachments
        if (note != null) {
            note.setTitle(getTitleText());
            note.setContent(getContentText());
            outState.putParcelable("noteTmp", note);
            outState.putParcelable("note", editedNote);
            outState.putParcelable("noteOriginal", originalNote);
            outState.putParcelable("attachmentUri", cameraUri);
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
        super.onStop();
        releaseMediaPlayer();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for title and content changes alike.
        autoScrollContent();
    }

    @Override
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    public boolean onTouch(View v, MotionEvent event) {
        // Get the X and Y position of the touch press
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.v("MotionEvent.ACTION_DOWN");
                int width = DisplayUtil.getScreenSize(activity).x;
                // A swipe can only start near the screen edges
                if (x < 30 || x > width - 30) {
                    hasChanges = true;
                    this.fontSize = x;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (hasChanges) {
                    LogUtils.v("MotionEvent.ACTION_MOVE at position " + x + ", " + y);
                    // A swipe longer than 100 pixels opens a new empty note
                    if (Math.abs(x - fontSize) > 100) {
                        hasChanges = false;
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        activity.animateTransition(transaction, 0);
                        Fragment fragment = new EditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("note", new Note());
                        fragment.setArguments(bundle);
                        transaction.replace(2131296908, fragment, "fragment_edit").addToBackStack("fragment_edit").commit();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.v("MotionEvent.ACTION_UP");
                if (hasChanges) {
                    hasChanges = false;
                }
                break;
            default:
                LogUtils.e("Wrong element choosen: " + event.getAction());
        }
        // Returning true consumes every touch on the content layout.
        return true;
    }

    /**
     * 3725000 ms is 3725 s, giving 1:02:05, and 65000 ms gives 01:05; fractions of a second are
     * dropped.
     */
    public final String formatDuration(int milliseconds) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = milliseconds / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Checks for a camera app, creates a temporary .jpeg file and passes its uri as EXTRA_OUTPUT;
     * the result, request code 1, adds that file as an image attachment.
     */
    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (!IntentUtils.canHandleIntent(activity, takePictureIntent, new String[]{PackageManager.FEATURE_CAMERA})) {
            MessageToast.show(activity.getApplicationContext(), getString(2131886613), Toast.LENGTH_LONG, 5);
            return;
        }
        File photoFile = AttachmentUtils.createTempFile(activity, ".jpeg");
        if (photoFile == null) {
            MessageToast.show(activity.getApplicationContext(),
                    getString(2131886559), Toast.LENGTH_LONG, 3);
            return;
        }
        cameraUri = FileUriUtils.getUriForFile(photoFile);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(takePictureIntent, 1);
    }

    /**
     * Preset colour dialog with sixteen colours from resources and dialog id 10, which
     * onColorSelected handles.
     */
    public final void showColorPicker2() {
        backgroundCustomized = false;
        final int[] colors = {
                ContextCompat.getColor(getActivity(), 2131100062),
                ContextCompat.getColor(getActivity(), 2131101311),
                ContextCompat.getColor(getActivity(), 2131101223),
                ContextCompat.getColor(getActivity(), 2131099869),
                ContextCompat.getColor(getActivity(), 2131099998),
                ContextCompat.getColor(getActivity(), 2131100099),
                ContextCompat.getColor(getActivity(), 2131100082),
                ContextCompat.getColor(getActivity(), 2131100083),
                ContextCompat.getColor(getActivity(), 2131100100),
                ContextCompat.getColor(getActivity(), 2131099994),
                ContextCompat.getColor(getActivity(), 2131100098),
                ContextCompat.getColor(getActivity(), 2131101046),
                ContextCompat.getColor(getActivity(), 2131100115),
                ContextCompat.getColor(getActivity(), 2131099885),
                ContextCompat.getColor(getActivity(), 2131099870),
                ContextCompat.getColor(getActivity(), 2131101061)};
        ColorPickerDialog.newBuilder().setPresets(colors).setDialogId(10).setDialogType(1).setColor(Color.parseColor("#BFEFFF"))
                .setSelectedButtonText(2131886431).setCustomButtonText(2131886626)
                .setDialogTitle(2131886314).setShowAlphaSlider(false).show(activity);
    }

    @Override
    public void onAttachmentDelete(Attachment attachment) {
        if (note.getAttachmentsList().contains(attachment)) {
            deleteAttachment(attachment);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passed to SaveNoteTask as its second argument.
     */
    public final boolean hasUnsavedChanges() {
        // Assures updated content in note debug object
        editedNote.setCategory(note.getCategory());
        editedNote.setCollected(note.isCollected());
        editedNote.setLocked(note.isLocked());
        editedNote.setTrashed(note.isTrashed());
        // All other data in note object is already updated in realtime
        return note.isChanged(editedNote);
    }

    /**
     * Loads the uris as attachments of one type; onAttachmentAdded receives each result.
     */
    public final void processAttachments(List<Uri> uris, String type) {
        new MultiAttachmentLoadTask(this, uris, type, this).execute();
    }

    /**
     * Asks for the pattern before locking a note, unlocks it directly
     */
    public final void requestLockToggle() {
        // Locking waits for ConfirmPatternActivity, whose result with request code 4 calls
        // toggleLock; unlocking happens right away.
        if (!PatternLockHelper.hasPattern(activity)) {
            MessageToast.show(activity.getApplicationContext(), getString(2131886953), Toast.LENGTH_LONG, 2);
        } else if (!note.isLocked()) {
            Intent patternActivity = new Intent(activity, ConfirmPatternActivity.class);
            startActivityForResult(patternActivity, 4);
        } else {
            toggleLock();
        }
    }

    /**
     * The toast reflects the state before the flip. The menu is invalidated so lock and unlock
     * swap, and the password is marked as checked so isNoteUnchanged does not block saving the
     * change.
     */
    public final void toggleLock() {
        if (!PatternLockHelper.hasPattern(activity)) {
            MessageToast.show(activity.getApplicationContext(), getString(2131886953), Toast.LENGTH_LONG, 2);
            return;
        }
        if (note.isLocked()) {
            ToastUtils.showShort(2131886922);
        } else {
            ToastUtils.showShort(2131886915);
        }
        activity.supportInvalidateOptionsMenu();
        note.setLocked(!note.isLocked());
        note.setPasswordChecked(true);
    }

    /**
     * isNewNote true makes handleBackPressed pop back to the list instead of finishing the
     * activity.
     */
    public final void reloadNote() {
        isNewNote = true;
        startAutoSave(EditFragment.this);
    }
}
