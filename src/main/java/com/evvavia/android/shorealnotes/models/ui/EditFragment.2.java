package com.evvavia.android.shorealnotes.models.ui;

import ak.sh.ay.musicwave.MusicWave;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.dalnovio.adapters.AttachmentAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.z_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.HistoricalNote;
import com.evvavia.android.shorealnotes.models.entity.Note;

import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;

import db.NoteRepository;

import event.NotesUpdatedEvent;

import fd.b_2;

import app.backup2.AlarmUtils;
import app.backup2.AttachmentUtils;
import app.backup2.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.AttachmentCallback;
import listener.NoteUpdateListener;

import notes.task.MultiAttachmentLoadTask;

import pl.droidsonroids.gif.GifImageView;

import app.ui.FormatTabPopup;

import app.backup.SaveNoteTask;

import app.util.CryptoUtils;
import app.util.FragmentContextHolder;
import app.util.MembershipHelper;
import app.util.StopwatchHandler;

public class EditFragment extends BaseFragment implements View.OnTouchListener, AttachmentCallback, TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {

    public Note note;
    public Note originalNote;
    public FormatTabPopup attachmentMenu;
    public Bitmap bitmap;
    public StopwatchHandler audioPanel;
    public AppCompatEditText titleEdit;
    public int noteStatus;
    public SharedPreferences preferences;
    public boolean audioLayoutVisible;
    public EditFragment parentFragment;
    public MainActivity activity;
    public b_2 bottomSheet;
    public b_2 optionsDialog;
    public Uri mediaUri;
    public FastScrollLayoutBinding binding2;
    public int pendingCount;
    public MaterialEditBinding contentBinding;
    public ArrayList<Attachment> attachments;
    public int fontSize;
    public Visualizer visualizer;
    public String contentCache;
    public String contentText2;
    public int lastViewedIndex;
    public HistoricalNote historicalNote;
    public int cursorPosition;
    public String linkUrl;
    public int tagCount;
    public MusicWave waveView;
    public Bitmap bitmapCache;
    public boolean isSilent;
    public Uri cameraUri;
    public AttachmentAdapter attachmentAdapter;
    public Note editedNote;
    public int highlightColor = Color.RED;
    public boolean autoSave = true;
    public int maxSelectCount = 6;
    public boolean isEditing = false;
    public MediaPlayer mediaPlayer = null;
    public View playingItemView = null;
    public int layoutMode = 1;
    public boolean notifyEnabled = true;
    public int tagIndex = 0;
    public int dialogIndex = 0;
    public int blockShowCount = 0;
    public List<Uri> selectedUris = new ArrayList<>();
    public ArrayList<Uri> pendingUris = new ArrayList<>();

    public final void restoreTitleAndContent() {
        String originText = preferences.getString("dice_origin_text", "");
        String obfuscatedText = preferences.getString("dice_obfuscated_text", "");
        if (originText.isEmpty() || obfuscatedText.isEmpty()) {
            originText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@*&%$ΩΣβπ";
            obfuscatedText = "πHniUXrCuL&AS6βWypZΣ3ΩIlQE$gGq5@twNc%4bYRPeJ9*VzkB0xMfd2Fa8K1h7DmjoTsvO";

        }
        if (!getTitleText().isEmpty()) {
            if (getTitleText().contains("ღლʚɞ")) {
                String restoredTitle = cn.e_2.d(
                        CryptoUtils.reverseSubstitute(getTitleText(), originText, obfuscatedText), "ღლʚɞ"
                );
                binding2.editText.setText(restoredTitle);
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
                String restoredContent = cn.e_2.d(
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
            if (pendingUris.size() > maxSelectCount || attachments.size() > maxSelectCount ||
                    pendingCount > maxSelectCount) {
                ToastUtils.t(R.string.acc_upgrade, 1);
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

    public final void addAttachmentToNote(Attachment attachment) {
        // 将 Attachment 添加到 note 的 Attachments 列表中
        note.addAttachment(attachment);
    }

    public final void handleSelectedMedia(ArrayList<LocalMedia> medias) {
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
        contentText2 = MediaUtils.getDisplayName(activity, mediaUri);
        pendingCount = pendingUris.size() + attachments.size();
        if (pendingUris.size() > 0) {
            MembershipHelper.checkHuaweiAccount(activity, this, 0);
        } else {
            new MultiAttachmentLoadTask(this, selectedUris, contentText2, this).execute(new Void[0]);
        }
    }

    private void selectCategory(List list, d4.c_2 adapter, View view, int pos) {
        note.setCategory((Category) list.get(pos));
        bottomSheet.dismissAllowingStateLoss();
    }

    public final void showCategoryDialog() {
        String categoryId = note.getCategory() != null ? String.valueOf(note.getCategory().getId()) : null;
        List categories = (List) yj.e_2.t(NoteRepository.getInstance().getCategories()).w(category -> incrementCategoryCount(categoryId, category)).N().a();
        String clearLabel = getString(editedNote.getCategory() != null ? R.string.category_clear : R.string.close);
        d4.c_2 adapter = new d4.c_2<Category, BaseViewHolder>(R.layout.item_category, categories) {
            @Override
            public void x(BaseViewHolder helper, Category item) {
                helper.setText(R.id.title, item.getName()).setTextColor(R.id.title, Color.BLACK);
                helper.setText(R.id.count, String.valueOf(item.getCount())).setTextColor(R.id.count, Color.WHITE).setVisible(R.id.count, false);
                if (item.getColor() != null && item.getColor().length() > 0) {
                    Drawable myIcon = z0.h_2.f(EditFragment.this.getResources(), R.drawable.ic_category, null);
                    LightingColorFilter filter = new LightingColorFilter(Color.parseColor("#000000"), Integer.parseInt(item.getColor()));
                    myIcon.mutate().setColorFilter(filter);
                    helper.setImageDrawable(R.id.icon, myIcon);
                }
            }
        };
        adapter.g0((baseQuickAdapter, view, position) -> selectCategory(categories, baseQuickAdapter, view, position));

        bottomSheet = new fd.c_2.b_2()
                .a(params -> sizeDialogParams(params))
                .P(0)
                .O(getString(R.string.select_category))
                .h(params -> styleTitleParams(params))
                .c(params -> resetItemsColumns(params))
                .B(adapter, new GridLayoutManager(activity, 2))
                .c(params -> resetItemsOffset(params))
                .F(getString(R.string.add_category), view -> openCategoryActivity(view))
                .e(params -> styleNegativeButton(params))
                .D(clearLabel, view -> clearCategoryIfMatches(clearLabel, view))
                .d(params -> setSecondaryButtonStyle(params))
                .Q(activity.getSupportFragmentManager());
    }

    private void sizeDialogParams(DialogParams params) {
        params.o = getResources().getColor(R.color.dialog_background, null);
        params.a = Gravity.CENTER;
        params.l = 8;
        if (z_2.d() > 1400) {
            params.e = 1000.0F;
        } else if (com.blankj.utilcode.util.j_2.a() && z_2.d() > 1000) {
            params.e = z_2.d() * 0.6F;
        }
    }

    public static void styleTitleParams(TitleParams params) {
        params.g = Gravity.CENTER;
        params.d = 19;
        params.c = 50;
        params.b = new int[]{10, 10, 10, 10};
        params.e = Color.WHITE;
        params.f = Color.parseColor("#1C86EE");
    }

    public static void resetItemsColumns(ItemsParams params) {
        params.c = 0;
    }

    public static void resetItemsOffset(ItemsParams params) {
        params.n = 0;
    }

    private boolean openCategoryActivity(View view) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("noHome", true);
        startActivityForResult(intent, 3);
        return true;
    }

    public static void styleNegativeButton(ButtonParams params) {
        params.j = 1;
    }

    private boolean clearCategoryIfMatches(String text, View view) {
        if (text.equals(getString(R.string.category_clear))) {
            note.setCategory(null);
        }
        return true;
    }

    public static void setSecondaryButtonStyle(ButtonParams params) {
        params.j = 1;
    }

    public final void showHistoryDialog() {
        if (note.get_id() == null) {
            handleBackPressed();
            return;
        }
        List historyList = NoteRepository.getInstance().getHistoricalNote(note);
        if (historyList.size() < 1) {
            ToastUtils.u("暂无历史记录!");
            return;
        }
        d4.c_2<HistoricalNote, BaseViewHolder> adapter = new d4.c_2<HistoricalNote, BaseViewHolder>(R.layout.item_history_category, historyList) {
            @Override
            public void x(BaseViewHolder helper, HistoricalNote item) {
                helper.setText(R.id.title, "• " + com.blankj.utilcode.util.f0_2.j(item.getUpdateTime(), "yyyy-MM-dd HH:mm")).setTextColor(R.id.title, Color.BLACK);
            }
        };
        adapter.g0((baseQuickAdapter, view, position) -> onHistoryItemClick(historyList, baseQuickAdapter, view, position));
        bottomSheet = new fd.c_2.b_2()
                .a(params -> styleDialogWithColor(params))
                .P(0)
                .O(getString(R.string.older_version))
                .h(params -> styleTitle(params))
                .c(params -> resetItemsTop(params))
                .B(adapter, new GridLayoutManager(activity, 1))
                .c(params -> resetItemsBottom(params))
                .F(getString(R.string.download), view -> clearHistory(view))
                .Q(activity.getSupportFragmentManager());
    }

    public static void startRecording(Fragment sourceFragment, int requestCode) {
        Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        if (intent.resolveActivity(sourceFragment.requireActivity().getPackageManager()) != null) {
            sourceFragment.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.u("The system is missing a recording component");
        }
    }

    public static void applyDialogWidthRatio(DialogParams params) {
        if (z_2.d() < 1300) {
            params.e = 0.7F;
        } else {
            params.e = 0.6F;
        }
    }

    public static void styleMessageText(TextParams params) {
        params.g = Gravity.START;
        params.a = new int[]{20, 20, 20, 20};
    }

    /**
     * Handles a choice in the options dialog: 0 discards the changes,
     * 1 removes the reminder, 2 opens the link.
     */
    private boolean onOptionItemClick(int which, View view) {
        if (which == 0) {
            if (!note.getAttachmentsList().equals(editedNote.getAttachmentsList())) {
                for (Attachment attachment : note.getAttachmentsList()) {
                    if (!editedNote.getAttachmentsList().contains(attachment)) {
                        AttachmentUtils.deleteFile(activity, attachment.getUri().getPath());
                    }
                }
            }
            isEditing = true;
            if (note.equals(originalNote)) {
                handleBackPressed();
            }
            if (originalNote.get_id() != null) {
                new SaveNoteTask(parentFragment, false, notifyEnabled).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Note[]{originalNote});
            } else {
                handleBackPressed();
            }
        } else if (which == 1) {
            AlarmUtils.cancelAlarm(DalnovioNotes.getAppContext(), note);
            note.setAlarm(null);
            binding2.reminderIcon.setImageResource(R.drawable.ic_alarm);
            binding2.reminderText.setText("");
        } else if (which == 2) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(linkUrl)));
        }
        optionsDialog.dismiss();
        return false;
    }

    private boolean onOptionsCancel(View view) {
        optionsDialog.d();
        return false;
    }

    private void onPlaybackCompleted(MediaPlayer player) {
        visualizer.setEnabled(false);
        mediaPlayer = null;
        View view = playingItemView;
        if (view != null) {
            ((ImageButton) view.findViewById(R.id.play)).setImageBitmap(bitmap);
            bitmap = null;
            playingItemView = null;
        }
    }

    public static void applyDialogWidth(DialogParams params) {
        params.l = 10;
        if (z_2.d() < 1300) {
            params.e = (float) (z_2.d() * 0.8);
        } else {
            params.e = 1100.0F;
        }
    }

    public static void styleDialogTitle(TitleParams params) {
        params.f = Color.parseColor("#1C86EE");
        params.g = Gravity.CENTER;
        params.d = 20;
        params.e = Color.WHITE;
        params.b = new int[]{10, 15, 10, 15};
    }

    private void focusTitleEdit(View view) {
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        titleEdit.findFocus();
    }

    @Override
    public void onNoteLoaded(Note note) {
        if (!isSilent) {
            vj.c_2.b().h(new NotesUpdatedEvent(Collections.singletonList(note)));
            if (this.note.getAlarm() != null && !this.note.getAlarm().equals(editedNote.getAlarm())) {
                AlarmUtils.showDelayedToast(String.valueOf(this.note.getAlarm()), this.getString(R.string.reminder_set));
            }
        }
        editedNote = new Note(note);
        if (isEditing) {
            handleBackPressed();
        }
    }

    public final void checkAttachmentLimit() {
        attachments = new ArrayList<>();
        for (Attachment attachment : note.getAttachmentsList()) {
            if (!TextUtils.isEmpty(attachment.getMime_type()) && attachment.getMime_type().equals("video/mp4"))
                attachments.add(attachment);
        }
        blockShowCount = preferences.getInt("blocks_show_time", 0);
        if (note.getAttachmentsList().size() < 13) {
            if (attachmentMenu == null) {
                if (blockShowCount < 2) {
                    blockShowCount++;
                    preferences.edit().putInt("blocks_show_time", blockShowCount).apply();
                    attachmentMenu = new FormatTabPopup(activity, true);
                } else attachmentMenu = new FormatTabPopup(activity, false);
                attachmentMenu.setListener(this);
            }
            attachmentMenu.show();
        } else ToastUtils.t(R.string.attachment_max_count, 1);
    }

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
                        waveView.b(bytes);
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
        Intent intent = new Intent(activity, MontageVideoActivity.class);
        intent.putExtra("videoUri", attachment.getUri());
        intent.putExtra("videoType", attachment.getMime_type());
        startActivityForResult(intent, 7);
    }

    private void onAttachmentViewClick(Attachment attachment, View view) {
        openAttachment(attachment);
    }

    public final void showPdfPicker() {
        FragmentContextHolder.createBuilder(this)
                .setBackgroundColor(R.color.lib_dialog_bg)
                .setTitleColor(R.color.white)
                .setIconColor(R.color.white)
                .setTextColor(R.color.white)
                .setMaxCount(5)
                .setFileType("pdf")
                .setChooseMode(2)
                .setRequestCode(11)
                .setStartPath("/storage/emulated/0/Download")
                .start();
    }

    public final void showImagePreview(Uri imageUri) {
        int radius;
        if (z_2.d() > 1400) radius = z_2.d() / 20;
        else radius = z_2.d() / 30;

        ((NiceDialog) NiceDialog.init().V(R.layout.layout_app_updata).W(R.style.BaseDialog).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                final GifImageView thisImage = (GifImageView) holder.getView(R.id.my_gif);
                final TextView thisTitle = (TextView) holder.getView(R.id.btn_download);
                final TextView thisCloseText = (TextView) holder.getView(R.id.btn_ignore);
                final RoundLinearLayout thisCloseLayout = (RoundLinearLayout) holder.getView(R.id.btn_ignore_layout);
                final RoundLinearLayout thisDownloadLayout = (RoundLinearLayout) holder.getView(R.id.btn_download_layout);
                thisImage.setImageURI(imageUri);
                thisImage.setFreezesAnimation(true);
                thisImage.setMaxHeight((int) ((z_2.c()) * 0.75));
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
        }).setDimAmount(0.3f).O(Gravity.CENTER).P(radius)
                .Q(true)).show(activity.getSupportFragmentManager());
    }

    @Override
    public void onAttachmentAdded(Attachment attachment) {
        addAttachmentToNote(attachment);
        attachmentAdapter.notifyDataSetChanged();
    }

}
