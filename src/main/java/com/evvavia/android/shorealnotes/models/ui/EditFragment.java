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
import binding.EditTitleBinding;
import app.binding.FastScrollLayoutBinding;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.g_2;
import com.blankj.utilcode.util.z_2;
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
import fd.b_2;
import files.AttachmentOpener;
import app.backup2.AttachmentUtils;
import app.backup2.FileUriUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import listeners.AttachmentCallback;
import listeners.NoteUpdateListener;

import me.e_2;

import app.ui.FormatTabPopup;

import s9.c_2;

import app.util.AppInfoHelper;
import app.util.IntentUtils;
import app.util.MembershipHelper;
import app.util.SnackbarHelper;
import app.util.StopwatchHandler;

public class EditFragment extends BaseFragment implements View.OnTouchListener, AttachmentCallback, TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {
    public Note note;
    public Note noteCopy;
    public String titleText;
    public String documentType;
    public MessageFragment messageDialog;
    public FormatTabPopup formatTabPopup;
    public Bitmap noteBitmap;
    public StopwatchHandler stopwatchHandler;
    public String attachmentPath;
    public TextView timerView;
    public c_2 imageLoader;
    public q9.a_2 recognitionInput;
    public boolean modified;
    public AppCompatEditText popupEditText;
    public int noteColor;
    public SharedPreferences prefs;
    public boolean saved;
    public View rootView;
    public EditFragment instance;
    public MainActivity mainActivity;
    public String permissionPrefKey;
    public b_2 attachmentPopup;
    public String shareText;
    public String contentText;
    public Uri recordUri;
    public b3.b_2 datePicker;
    public Attachment selectedAttachment;
    public int selectedAttachmentIndex;
    public Snackbar snackbar;
    public String exportFileName;
    public b_2 historyPopup;
    public Uri imageUri;
    public EditTitleBinding titleBinding;
    public int recordDuration;
    public int scrollPosition;
    public FastScrollLayoutBinding contentBinding;
    public ArrayList<Attachment> attachments;
    public int editMode;
    public Visualizer visualizer;
    public String noteId;
    public String recordPath;
    public SharedPreferences.Editor prefsEditor;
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
    public PictureSelectorStyle selectorStyle;
    public ImageEngine imageEngine;
    public RecyclerView recyclerView;
    public MusicWave musicWave;
    public ImageButton loopButton;
    public Bitmap sketchBitmap;
    public boolean recording;
    public boolean paused;
    public boolean stopped;
    public Uri photoUri;
    public AttachmentAdapter attachmentAdapter;
    public Note originalNote;
    /**
     * Same value as Color.RED, opaque.
     */
    public int highlightColor = -65536;
    /**
     * Same value as Color.BLACK, opaque.
     */
    public int fontColor = -16777216;
    public boolean firstLoad = true;
    public int selectionStart = 0;
    public int defaultLines = 6;
    public boolean contentChanged = false;
    public MediaPlayer mediaPlayer = null;
    public boolean playing = false;
    public View playingView = null;
    public int visibleLines = 6;
    public int selectedIndex = -1;
    public boolean autoSave = true;
    public boolean readOnly = false;
    public int pageNumber = 1;
    public int imageCount = 0;
    public int videoCount = 0;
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
    public int documentTypeIndex = 0;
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
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions below do anything; any other action is ignored.
            String action = intent.getAction();
            if (action.equals("refreshEditPage")) {
                EditFragment.callUpdateMenuIconTint(EditFragment.this);
            } else if (action.equals("updateAttachment")) {
                EditFragment.callInitAttachments(EditFragment.this);
            }
        }
    };
    /**
     * Bound to the main looper, so the dismiss runs on the UI thread whatever thread sends the
     * message. A message with any other what value, or a missing dialog, is ignored.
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
     * registerForActivityResult must run before the fragment is created, which is why this is a
     * field initializer and not set up later.
     */
    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(result));

    public static SharedPreferences getPrefs(EditFragment fragment) {
        return fragment.prefs;
    }

    public static void callStartRecordingFromFragment(Fragment fragment, int requestCode) {
        startRecordingFromFragment(fragment, requestCode);
    }

    private void initContentPopup(int lineCount, String text, fd.d_2 holder) {
        View view = (ScrollView) holder.a(2131297611);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        float screenSize;
        float ratio;
        // The popup grows with the number of lines, relative to the screen height
        if (lineCount < 6) {
            screenSize = z_2.c();
            ratio = 0.3F;
        } else if (!com.blankj.utilcode.util.j_2.a() && lineCount >= 16) {
            screenSize = z_2.c();
            ratio = 0.6F;
        } else {
            screenSize = z_2.c();
            ratio = 0.4F;
        }
        layoutParams.height = (int) (screenSize * ratio);
        view.setLayoutParams(layoutParams);
        EditFragment fragment = this;
        (popupEditText = (AppCompatEditText) holder.a(2131297589)).setOnClickListener(clicked -> fragment.onPopupTextClick(clicked));
        popupEditText.setBackground(null);
        popupEditText.setLinksClickable(true);
        // 15 is WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS | MAP_ADDRESSES. It is set before
        // setText because links are found when the text is set.
        popupEditText.setAutoLinkMask(15);
        popupEditText.setText(text);
    }

    public static int getHighlightColor(EditFragment fragment) {
        return fragment.highlightColor;
    }

    /**
     * Returning false does not consume the event.
     */
    private boolean onCopyPopupContent(fd.c_2.b_2 layer, fd.d_2 holder) {
        g_2.a((popupEditText = (AppCompatEditText) holder.a(2131297589)).getText());
        ToastUtils.u(getString(2131886444));
        layer.j();
        return false;
    }

    public static String getPermissionPrefKey(EditFragment fragment) {
        return fragment.permissionPrefKey;
    }

    /**
     * Only stores the index. The document is generated when the dialog is confirmed in
     * onGenerateDocument.
     */
    private void onDocumentTypeChecked(DialogInterface dialog, int which) {
        documentTypeIndex = which;
    }

    public static TextView getTimerView(EditFragment fragment) {
        return fragment.timerView;
    }

    /**
     * Reads the choice from documentTypeIndex, which onDocumentTypeChecked sets, rather than from
     * which. The first substring match wins, so the order of the checks matters. Anything that
     * matches none of them produces screenshots.
     */
    private void onGenerateDocument(String[] types, DialogInterface dialog, int which) {
        if (types[documentTypeIndex].contains(getString(2131886600))) {
            // On API 30 and up, TXT and PDF go through a permission request. Codes 5 and 7 come
            // back to onPermissionResult, which then calls generateTxt or generatePdf. Below 30
            // they run straight away.
            if (Build.VERSION.SDK_INT >= 30) {
                requestPermissionFor(5);
            } else {
                performEditAction(EditAction.GENERATE_TXT);
            }
        } else if (types[documentTypeIndex].contains(getString(2131886650))) {
            if (Build.VERSION.SDK_INT >= 30) {
                requestPermissionFor(7);
            } else {
                performEditAction(EditAction.GENERATE_PDF);
            }
        } else if (types[documentTypeIndex].contains(getString(2131886651))) {
            performEditAction(EditAction.GENERATE_QR_CODE);
        } else {
            performEditAction(EditAction.GENERATE_SCREENSHOTS);
        }
        // The chosen type is stored even while a permission request is still pending or later
        // denied.
        documentType = types[documentTypeIndex];
        prefs.edit().putString("generate_document_type", documentType).apply();
        mainActivity.invalidateOptionsMenu();
        dialog.dismiss();
    }

    public static int getVisibleHeight(EditFragment fragment) {
        return fragment.visibleHeight;
    }

    /**
     * Does nothing but look up the button when there is no player. The new icon reflects the
     * looping state just set.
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
        // On API 31 and up, recording waits for permission request 8, which opens the recorder
        // once granted.
        if (Build.VERSION.SDK_INT >= 31) {
            requestPermissionFor(8);
        } else {
            openRecorder();
        }
    }

    public static void setRecordUri(EditFragment fragment, Uri uri) {
        fragment.recordUri = uri;
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private boolean onRecordLongClick(View view) {
        showTip(getString(2131887164), 1);
        return true;
    }

    public static void setRecordDuration(EditFragment fragment, int recordDuration) {
        fragment.recordDuration = recordDuration;
    }

    /**
     * Returning true for every event keeps this view receiving the rest of the drag.
     */
    public static boolean onDrag(View view, DragEvent event) {
        return true;
    }

    public static void setStartOffset(EditFragment fragment, int startOffset) {
        fragment.startOffset = startOffset;
    }

    private boolean onTitleEditorAction(TextView view, int actionId, KeyEvent event) {
        // Moves focus from the title to the content with the cursor at the end. Returning false
        // leaves the editor action to its default handling as well.
        contentBinding.etContent.requestFocus();
        MaterialEditText contentEdit = contentBinding.etContent;
        contentEdit.setSelection(contentEdit.getText().length());
        return false;
    }

    public static void setCursorOffset(EditFragment fragment, int cursorOffset) {
        fragment.cursorOffset = cursorOffset;
    }

    /**
     * Only stores the index. Numbering is applied in onParagraphTypeConfirmed.
     */
    private void onParagraphTypeChecked(DialogInterface dialog, int which) {
        paragraphNumberType = which;
    }

    public static void setPlayingView(EditFragment fragment, View view) {
        fragment.playingView = view;
    }

    /**
     * Applies the numbering type stored by onParagraphTypeChecked, then saves it as the default
     * for next time.
     */
    private void onParagraphTypeConfirmed(DialogInterface dialog, int which) {
        applyParagraphNumbering(paragraphNumberType);
        prefs.edit().putInt("paragraph_number_type", paragraphNumberType).apply();
        mainActivity.invalidateOptionsMenu();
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

    public static void onCropResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK and 96 is UCrop.RESULT_ERROR. Any other result code, such as a
        // cancel, is ignored.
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
        showAttachmentMenu();
    }

    public static void setLineOffset(EditFragment fragment, int lineOffset) {
        fragment.lineOffset = lineOffset;
    }

    /**
     * The dismiss is queued as a message, so it runs only after processContent has returned.
     */
    private void finishProcessing() {
        processContent();
        dismissHandler.sendEmptyMessage(dismissDialogWhat);
    }

    public static void setMessageDialog(EditFragment fragment, MessageFragment dialog) {
        fragment.messageDialog = dialog;
    }

    /**
     * Safe to call from a background thread, because the work is moved to the UI thread first.
     */
    private void postProcessFinished() {
        EditFragment fragment = this;
        mainActivity.runOnUiThread(() -> fragment.finishProcessing());
    }

    public static void setAttachmentCount(EditFragment fragment, int count) {
        fragment.attachmentCount = count;
    }

    private void onHistoryItemClick(List list, d4.c_2 adapter, View view, int position) {
        // position indexes list directly, so list must be the same list that backs the adapter.
        historicalNote = (HistoricalNote) list.get(position);
        showHistoricalNote();
    }

    public static void setMusicWave(EditFragment fragment, MusicWave musicWave) {
        fragment.musicWave = musicWave;
    }

    private void configureListDialog(DialogParams params) {
        params.o = getResources().getColor(2131101107, null);
        params.a = 17;
        params.l = 8;
        // Below 1300, params.e is 70% of z_2.d(), so 1080 gives 756.0 and 1299 gives 909.3. From
        // 1300 up it is fixed at 800.
        if (z_2.d() < 1300) {
            params.e = (float) (z_2.d() * 0.7);
        } else {
            params.e = 800.0F;
        }
    }

    public static void setKeyboardHeight(EditFragment fragment, int keyboardHeight) {
        fragment.keyboardHeight = keyboardHeight;
    }

    public static void configureListTitle(TitleParams params) {
        params.g = 17;
        params.d = 19;
        params.c = 50;
        params.b = new int[]{10, 10, 10, 10};
        params.e = -1;
        params.f = Color.parseColor("#1C86EE");
    }

    public static void setImageUri(EditFragment fragment, Uri imageUri) {
        fragment.imageUri = imageUri;
    }

    public static void configureItems(ItemsParams params) {
        params.c = 0;
    }

    public static void setSketchBitmap(EditFragment fragment, Bitmap bitmap) {
        fragment.sketchBitmap = bitmap;
    }

    public static void configureItemsDivider(ItemsParams params) {
        params.n = 0;
    }

    public static int getDismissDialogWhat(EditFragment fragment) {
        return fragment.dismissDialogWhat;
    }

    public static void setStopwatchHandler(EditFragment fragment, StopwatchHandler handler) {
        fragment.stopwatchHandler = handler;
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private boolean onPopupLongClick(View view) {
        attachmentPopup.d();
        return true;
    }

    public static String getRecordPath(EditFragment fragment) {
        return fragment.recordPath;
    }

    public static void setWordCount(EditFragment fragment, int wordCount) {
        fragment.wordCount = wordCount;
    }

    private void onExplainRequestReason(me.d_2 scope, List deniedList, boolean beforeRequest) {
        scope.a(deniedList, getString(2131887169), getString(2131886287), getString(2131886357));
    }

    public static Uri getRecordUri(EditFragment fragment) {
        return fragment.recordUri;
    }

    public static void setHighlightColor(EditFragment fragment, int color) {
        fragment.highlightColor = color;
    }

    private void onForwardToSettings(e_2 scope, List deniedList) {
        scope.a(deniedList, getString(2131886642), getString(2131886287), getString(2131886357));
    }

    public static int getRecordDuration(EditFragment fragment) {
        return fragment.recordDuration;
    }

    public static void setTimerView(EditFragment fragment, TextView view) {
        fragment.timerView = view;
    }

    /**
     * Request codes map as follows: 1 shows the membership dialog, 5 generates TXT, 7 generates
     * PDF and 8 opens the recorder. Any other code only records the grant.
     */
    private void onPermissionResult(int requestCode, boolean allGranted, List grantedList, List deniedList) {
        SnackbarHelper.dismiss(snackbar);
        if (allGranted) {
            // The grant is stored under whatever key permissionPrefKey holds when the result
            // arrives.
            prefs.edit().putBoolean(permissionPrefKey, true).apply();
            if (requestCode == 1) {
                MembershipHelper.showMembershipDialog(mainActivity, this, 2);
            } else if (requestCode == 5) {
                generateTxt();
            } else if (requestCode == 7) {
                generatePdf();
            } else if (requestCode == 8) {
                openRecorder();
            }
        } else {
            SnackbarHelper.dismiss(snackbar);
            we.a_2.a(getActivity(), getResources().getString(2131886609), 0, 3);
        }
    }

    public static FastScrollLayoutBinding getContentBinding(EditFragment fragment) {
        return fragment.contentBinding;
    }

    public static void setVisibleHeight(EditFragment fragment, int visibleHeight) {
        fragment.visibleHeight = visibleHeight;
    }

    // Input filter: rejects further input once the text already has 30 characters
    public static CharSequence filterTitleLength(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        // An empty source means a deletion, so deletions always pass. Any insertion is rejected
        // once dest already holds 30 characters. Returning "" drops the insertion and returning
        // null keeps the input unchanged.
        if (!source.toString().equals("") && dest.toString().length() >= 30) {
            ToastUtils.s(2131886786);
            return "";
        }
        return null;
    }

    public static int getStartOffset(EditFragment fragment) {
        return fragment.startOffset;
    }

    public static void callRefreshNote(EditFragment fragment) {
        fragment.refreshNote();
    }

    public static void dismissTipDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static int getCursorOffset(EditFragment fragment) {
        return fragment.cursorOffset;
    }

    public static void callApplyText(EditFragment fragment, String text, int value) {
        fragment.applyText(text, value);
    }

    public static void configureTipTitle(TitleParams params) {
        params.g = 17;
        params.d = 18;
        params.h = 1;
    }

    public static EditTitleBinding getTitleBinding(EditFragment fragment) {
        return fragment.titleBinding;
    }

    public static void callGeneratePdf(EditFragment fragment) {
        fragment.generatePdf();
    }

    public static void configureTipText(TextParams params) {
        params.g = 3;
        params.a = new int[]{20, 10, 20, 2};
    }

    public static RecyclerView getRecyclerView(EditFragment fragment) {
        return fragment.recyclerView;
    }

    public static void callExportText(EditFragment fragment, String text) {
        fragment.exportText(text);
    }

    public static void configureTipDialog(DialogParams params) {
        params.l = 10;
        // Same sizing rule as configureListDialog: 70% of z_2.d() below 1300, otherwise 800.
        if (z_2.d() < 1300) {
            params.e = (float) (z_2.d() * 0.7);
        } else {
            params.e = 800.0F;
        }
    }

    public static View getPlayingView(EditFragment fragment) {
        return fragment.playingView;
    }

    public static SpannableString callBuildHighlightSpan(EditFragment fragment, String text, String keyword, int color) {
        return fragment.buildHighlightSpan(text, keyword, color);
    }

    public static void configureHistoryTitle(TitleParams params) {
        params.g = 17;
        params.d = 18;
        params.h = 1;
    }

    public static Attachment getSelectedAttachment(EditFragment fragment) {
        return fragment.selectedAttachment;
    }

    public static String callGetTitleText(EditFragment fragment) {
        return fragment.getTitleText();
    }

    public static void configureHistoryText(TextParams params) {
        params.g = 3;
        params.a = new int[]{20, 10, 20, 2};
    }

    public static int getSelectedAttachmentIndex(EditFragment fragment) {
        return fragment.selectedAttachmentIndex;
    }

    public static String callGetContentText(EditFragment fragment) {
        return fragment.getContentText();
    }

    // Restores a historical version; lower member levels get the membership dialog instead
    private boolean onRestoreHistoryClick(View view) {
        // Both conditions must hold for the dialog to show. Level 8 or higher, or a model string
        // containing "JEF-AN00", goes straight to the restore.
        if (AppInfoHelper.getMemberLevel(mainActivity) <= 7 && !Build.MODEL.contains("JEF-AN00")) {
            MembershipHelper.showMembershipDialog(mainActivity, this, 1);
        } else {
            // A null title or content leaves the current field as it is instead of clearing it.
            if (historicalNote.getTitle() != null) {
                titleBinding.etTitle.setText(historicalNote.getTitle());
            }
            if (historicalNote.getContent() != null) {
                contentBinding.etContent.setText(historicalNote.getContent());
            }
        }
        // Both popups close whichever branch ran. attachmentPopup may not exist yet, hence the
        // null check.
        historyPopup.d();
        b_2 popup = attachmentPopup;
        if (popup != null) {
            popup.d();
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
        historyPopup.d();
        return false;
    }

    public static boolean isPaused(EditFragment fragment) {
        return fragment.paused;
    }

    public static void callInitAttachments(EditFragment fragment) {
        fragment.initAttachments();
    }

    private void onAttachmentActionClick(Attachment attachment, View view) {
        com.blankj.utilcode.util.d0_2.e(new Runnable() {
            @Override
            public void run() {
                EditFragment.processAttachment(EditFragment.this, attachment);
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
        AttachmentOpener.open(mainActivity, attachment);
    }

    public static MessageFragment getMessageDialog(EditFragment fragment) {
        return fragment.messageDialog;
    }

    public static void callRefreshViews(EditFragment fragment) {
        fragment.refreshViews();
    }

    private void onAttachmentShareClick(Attachment attachment, View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(FileUriUtils.getMimeType(DalnovioNotes.getAppContext(), attachment.getUri()));
        intent.putExtra("android.intent.extra.STREAM", AttachmentUtils.getShareUri(attachment));
        // Checks that some activity can handle the bare SEND intent. If none can, a message is
        // shown instead of opening an empty chooser.
        if (IntentUtils.isIntentAvailable(DalnovioNotes.getAppContext(), intent, null)) {
            startActivity(Intent.createChooser(intent, "\u5206\u4eab\u81f3"));
        } else {
            we.a_2.a(mainActivity.getApplicationContext(), getString(2131886613), 1, 2);
        }
    }

    public static ImageButton getLoopButton(EditFragment fragment) {
        return fragment.loopButton;
    }

    public static void callUpdateStatus(EditFragment fragment) {
        fragment.updateStatus();
    }

    private void onAttachmentDeleteClick(int position, View view) {
        // Archived notes keep their attachments: only a toast is shown and nothing is removed.
        if (note.isArchived()) {
            ToastUtils.u("\u5df2\u5f52\u6863\u8bb0\u4e8b\u4e0d\u652f\u6301\u5220\u9664\u5a92\u4f53\u6587\u4ef6");
        } else {
            // The item is removed from the data before the adapter is notified, so the adapter
            // sees the shorter list. position must be the item's current adapter position.
            deleteAttachmentAt(position);
            attachmentAdapter.notifyItemRemoved(position);
        }
    }

    public static Snackbar getSnackbar(EditFragment fragment) {
        return fragment.snackbar;
    }

    public static void callProcessAttachments(EditFragment fragment, List list, String type) {
        fragment.processAttachments(list, type);
    }

    private void onClearAttachmentsClick(View view) {
        // Archived notes keep their attachments: only a toast is shown and nothing is removed.
        if (note.isArchived()) {
            ToastUtils.u("\u5df2\u5f52\u6863\u8bb0\u4e8b\u4e0d\u652f\u6301\u5220\u9664\u5a92\u4f53\u6587\u4ef6");
        } else {
            // Removes through the iterator so the note's own list is emptied without a
            // ConcurrentModificationException. The whole adapter is then refreshed because every
            // item is gone.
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

    public static void callAddSelectedMedia(EditFragment fragment, ArrayList list) {
        fragment.addSelectedMedia(list);
    }

    public static Category incrementCategoryCount(String categoryId, Category category) throws Throwable {
        // Ids are compared as strings. Only the matching category gains one, and the same object
        // is returned either way.
        if (String.valueOf(category.getId()).equals(categoryId)) {
            category.setCount(category.getCount() + 1);
        }
        return category;
    }

    private void onAttachmentEditClick(Attachment attachment, View view) {
        // Archived notes cannot be edited, so only a toast is shown.
        if (note.isArchived()) {
            ToastUtils.u("\u5df2\u5f52\u6863\u8bb0\u4e8b\u4e0d\u652f\u6301\u6dfb\u52a0\u56fe\u7247");
        } else {
            Intent intent = new Intent(mainActivity, ImageEditActivity.class);
            intent.putExtra("imageUri", attachment.getUriPath());
            intent.putExtra("imageType", attachment.getMime_type());
            // The edited image comes back with request code 5.
            com.blankj.utilcode.util.a_2.h(this, intent, 5, 2130772020, 2130772022);
        }
    }
}
