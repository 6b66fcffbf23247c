package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.m_2;
import com.blankj.utilcode.util.q_2;
import com.blankj.utilcode.util.s_2;
import com.blankj.utilcode.util.z_2;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.async.bus.SwitchFragmentEvent;
import com.evvavia.android.shorealnotes.enums.EditAction;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.BaseAttachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.Note;
import dh.NoteRepository;
import app.backup2.AttachmentUtils;
import app.backup2.FileUriUtils;
import app.backup2.MediaUtils;
import app.backup2.NoteTextUtils;
import hh.DateFormatter;
import java.util.ArrayList;
import java.util.Date;
import app.dalnovio.adapters.AttachmentAdapter;
import app.ui.dialog.MessageFragment;
import org.greenrobot.eventbus.EventBus;
import qh.AttachmentCallback;
import qh.NoteUpdateListener;
import qh.RecyclerItemClickListener;
import app.ui.FormatTabPopup;
import app.ui.SpacingItemDecoration;
import we.MessageToast;
import notes.task.UriAttachmentLoadTask;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.IntentUtils;
import app.util.MembershipHelper;

/**
 * Editor for a single note. The fragment is also the listener for attachment loading, text
 * changes, note updates, format tabs and purchases.
 */
public class EditFragment extends BaseFragment implements View.OnTouchListener, AttachmentCallback,
		TextWatcher, NoteUpdateListener,
		FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {

	public Note note;
	public Note originalNote;
	public Bitmap bitmap;
	public String toastMessage;
	public SharedPreferences preferences;
	public MainActivity activity;
	public FastScrollLayoutBinding binding2;
	public MaterialEditBinding contentBinding;
	public int language;
	public String contentCache;
	public String titleText;
	public int appVersion;
	public boolean editable;
	public String contentText2;
	public PictureSelectorStyle pictureSelectorStyle;
	public RecyclerView attachmentList;
	public AttachmentAdapter attachmentAdapter;
	public Note editedNote;
	public int highlightColor = Color.RED;
	public int attachmentCount = 0;
	public int maxSelectCount = 6;
	public boolean isEditing = false;
	public int statusCode = 6;
	public boolean isNewNote = true;
	public boolean fromWidget = false;
	public int maxSelectNum = 9;
	public int backgroundColor = -1;
	public ArrayList<Uri> pendingUris = new ArrayList<>();
	/**
	 * Bound to the main looper, so a message sent from any thread closes the dialog on the UI
	 * thread.
	 */
	public Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == getDismissMessageId(EditFragment.this)
					&& getLoadingDialog(EditFragment.this) != null) { // 检查弹窗是否存在
				getLoadingDialog(EditFragment.this).dismiss(); // 关闭弹窗
			}
		}
	};
	/**
	 * Registered as a field initializer because result launchers must be registered before the
	 * fragment starts.
	 */
	public ActivityResultLauncher<Intent> attachmentPickerLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> handleActivityResult(result));

	public final String formatDate(Date date) {
		// Format date and time
		new StringBuilder().append("choice date millis: ").append(date.getTime());
		return DateFormatter.format(activity, date);
	}

	public void openGallery4() {
		// Up to maxSelectNum items and maxSelectCount videos, at least one. Cancelling does
		// nothing.
		PictureSelector.create(this)
				.openGallery(SelectMimeType.ofAll())
				.setSelectorUIStyle(pictureSelectorStyle)
				.setImageEngine(ImageEngineFactory.getImageEngine())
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

						handleSelectedMedia(EditFragment.this, result);

					}

					@Override
					public void onCancel() {

					}
				});

	}

	@SuppressLint("NewApi")
	public final boolean handleBackPressed() {
		// The note is saved before either way out.
		saveNoteOnRotation();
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
				if (q_2.g(activity)) {
					q_2.d(activity);
				}
				// For a new note the editor is popped instead of finishing the activity.
				activity.getSupportFragmentManager().popBackStack();
				// Only the list is left on the back stack
				if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
					activity.getSupportActionBar().w(true);
					if (activity.getDrawerToggle() != null) {
						activity.getDrawerToggle().h(true);
					}
					EventBus.getDefault().post(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.PARENT));
				}
			}
		}
		// The back press counts as handled in both branches.
		return true;
	}

	public final void applyContentFont() {
		String fontStyle = preferences.getString("content_font_style", "normal");
		// The first match wins, so a value containing both "bold" and "italic" gets plain bold.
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
		} else if (fontStyle.contains(".ttf") && m_2.y(fontStyle)){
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
			long noteIdLong = intent.getLongExtra("note_id", 0);

			originalNote = NoteRepository.getInstance().getNote(noteIdLong);
			// If copying the looked-up note throws NullPointerException, the user gets an error
			// toast and the activity finishes.
			try {
				editedNote = new Note(originalNote);
				note = new Note(originalNote);
			} catch (NullPointerException e) {
				ToastUtils.u(getString(R.string.error_shortcut));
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
					String category = preferences.getString("widget_" + widgetId, "");

					// When the widget has no stored category, the empty default goes through here.
					// A null result leaves the note as it was.
					category = NoteTextUtils.parseCategoryId(category);
					if (category != null) {
						try {
							Category mCategory = NoteRepository.getInstance().getCategory(Long.parseLong(category));
							note = new Note();
							note.setCategory(mCategory);
						} catch (NumberFormatException e) {
							s_2.l("Category with not-numeric value!", e);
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
			// A note already set by a shortcut or widget branch is reused, so shared text lands in
			// that note.
			if (note == null) {
				note = new Note();
			}
			// Plain text
			String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			// Missing extras leave the title and content untouched.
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

		// Clearing the action keeps a later pass over the same intent from taking the shortcut,
		// widget or share branches again.
		intent.setAction(null);
	}

	public final void applyBackgroundColor() {
		int backgroundColor = preferences.getInt("kitty_background_color", ContextCompat.getColor(activity, R.color.kitty_background_default));
		// White is replaced by the default color. The field keeps the color that was actually
		// applied.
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
		// Without a stream extra, a share only carries text.
		if (!intent.hasExtra("android.intent.extra.STREAM")) {
			return;
		}
		// Matching is exact, so a type outside this list, or one with parameters, is rejected.
		String[] mimeTypes = {"audio/amr", "image/jpeg", "image/png", "audio/wav", "video/mp4", "application/pdf", "image/gif"};
		if (intent.getExtras().get(Intent.EXTRA_STREAM) instanceof Uri) {
			Uri mUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			boolean supported = false;
			for (String mimeType : mimeTypes) {
				if (AttachmentUtils.getMimeType(activity, mUri).equals(mimeType)) {
					supported = true;
					// Under AUTO_SEND a supported stream counts as supported but is not loaded.
					if (!"com.google.android.gm.action.AUTO_SEND".equals(intent.getAction())) {
						String name = MediaUtils.getNameFromUri(activity, mUri);
						new UriAttachmentLoadTask(this, mUri, name, this).execute();
					}
				}
			}
			if (!supported) {
				ToastUtils.u(getString(R.string.error_importing_attachments));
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
				// One toast is shown per unsupported stream, so several bad items give several
				// toasts.
				if (!supported) {
					ToastUtils.u(getString(R.string.error_importing_attachments));
				}
			}
		}
	}


	public final void applyContentTextSize() {
		// The stored value is an offset: the size is the preference plus 11, so the default 9
		// gives 20. The text appearance is applied first because it would otherwise replace the
		// size set below.
		int textSize = preferences.getInt("content_text_size", 9) + 11;
		contentBinding.editText.setTextAppearance(getContext(), R.style.NoteContentStyle);
		contentBinding.editText.setTextSize(textSize);
	}


	/**
	 * Loads the note
	 */
	public final void loadNote() {
		// The intent is read first, so a note from a shortcut, widget or share wins over the one
		// passed in the arguments.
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

	public final void applyTitleTextSize() {
		// The size is the stored offset plus 11, as for the content text. Renaming this key string
		// drops any size already saved under it.
		int textSize = preferences.getInt("tiltle_text_size", 9) + 11;
		binding2.editText.setTextAppearance(getContext(), R.style.NoteContentStyle);
		binding2.editText.setTextSize(textSize);
	}

	public final void initAttachments() {
		// Sets up the list element
		attachmentAdapter = new AttachmentAdapter(activity, note.getAttachmentsList(), attachmentList);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		attachmentList.setLayoutManager(layoutManager);
		attachmentList.setAdapter(attachmentAdapter);
		RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(attachmentList.getContext());
		((SpacingItemDecoration) itemDecoration).setDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.list_divider_transparent, null));
		attachmentList.addItemDecoration(itemDecoration);
		attachmentAdapter.setPreviewListener(new AttachmentAdapter.OnPreviewClickListener() {
			@Override
			public void onPreviewClick(View view, int position) {
				setCropUri(EditFragment.this, getAdapter(EditFragment.this).getAttachment(position).getUri());
				setMusicWave(EditFragment.this, getAttachmentRecycler(EditFragment.this).getChildAt(position).findViewById(R.id.media_music_wave));
				setTitleView(EditFragment.this, getAttachmentRecycler(EditFragment.this).getChildAt(position).findViewById(R.id.media_text));
				getAttachmentRecycler(EditFragment.this).getChildAt(position).findViewById(R.id.selected_checkbox).setVisibility(View.GONE);

				// Tapping another item during playback switches to it. Tapping the playing item
				// stops it and resets the loop icon.
				if (getMediaPlayer(EditFragment.this) != null && getMediaPlayer(EditFragment.this).isPlaying()) {
					if (getFocusedView(EditFragment.this) != view) {
						stopPlaying(EditFragment.this);
						setFocusedView(EditFragment.this, view);
						handleEditAction(EditFragment.this, EditAction.PLAY_AUDIO);
						handleViewClick(EditFragment.this, view);
					} else {
						stopPlaying(EditFragment.this);

						if (getLoopButton(EditFragment.this) != null) {
							getLoopButton(EditFragment.this).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.repeat_1, null));
						}
					}
				} else {
					setFocusedView(EditFragment.this, view);
					handleEditAction(EditFragment.this, EditAction.PLAY_AUDIO);
					handleViewClick(EditFragment.this, view);
				}
			}
		});

		attachmentAdapter.setShareListener((view, position) -> toggleLoop(view, position));
		attachmentList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), attachmentList, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Attachment attachment = getAdapter(EditFragment.this).getAttachment(position);

				Uri attachmentUri = FileUriUtils.getShareableUri(attachment);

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

					// Unsaved title and content are copied into the note first, so the gallery
					// title matches what is on screen.
					getCurrentNote(EditFragment.this).setTitle(getTitleText(EditFragment.this));
					getCurrentNote(EditFragment.this).setContent(getContentText(EditFragment.this));

					Spanned[] titleAndContent = NoteTextUtils.parseTitleAndContent(getMainActivity(EditFragment.this), getCurrentNote(EditFragment.this));
					String gallery_title_str = titleAndContent[0].toString();

					ArrayList<BaseAttachment> gallery_images = new ArrayList<>();
					ArrayList<BaseAttachment> gallery_videos = new ArrayList<>();

					// This indexes only the image list, not the adapter. With attachments video,
					// png, jpeg, a tap on the jpeg has position 2 but gallery_clicked_image 1.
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
					// The loading dialog opened here is closed by progressHandler when the dismiss
					// message arrives.
					startActivityForResult(intent2, 12);

					setLoadingDialog(EditFragment.this, MessageFragment.newInstance(getString(R.string.migrating_data)));
					getLoadingDialog(EditFragment.this).show(getMainActivity(EditFragment.this).getSupportFragmentManager(), "ProgressDialogFragment");

				} else if ("image/gif".equals(attachment.getMime_type())) {
					// GIFs are kept out of the gallery list and shown on their own.
					previewImage(EditFragment.this, attachment.getUri());
				}
			}

			@Override
			public boolean onItemLongClick(View view, int position) {
				// While a media player exists, the long press is not consumed and no popup opens.
				if (getMediaPlayer(EditFragment.this) != null) {
					return false;
				}

				int width;
				setSelectedAttachment(EditFragment.this, getAdapter(EditFragment.this).getAttachment(position));
				setSelectedPosition(EditFragment.this, position);

				// 判断附件类型
				if (getSelectedAttachment(EditFragment.this).getMime_type().equals("image/jpeg") || getSelectedAttachment(EditFragment.this).getMime_type().equals("image/png")) {
					// 图片类型
					setMenuResource(EditFragment.this, 2131493303);
					// The width is 0.67 of z_2.d(), or a fixed 800 above 1200. For example 1080
					// gives 723, 1200 gives 804 and 1201 gives 800.
					width = (int) (z_2.d() * 0.67);
					if (z_2.d() > 1200) {
						width = 800;
					}
				} else if (getSelectedAttachment(EditFragment.this).getMime_type().equals("video/mp4")) {
					// 视频类型
					setMenuResource(EditFragment.this, 2131493304);
					// The width is half of z_2.d(), or a fixed 600 above 1200. For example 1080
					// gives 540.
					width = (int) (z_2.d() * 0.5);
					if (z_2.d() > 1200) {
						width = 600;
					}

				} else {
					// 其他类型
					setMenuResource(EditFragment.this, 2131493306);
					width = (int) (z_2.d() * 0.5);
					if (z_2.d() > 1200) {
						width = 600;
					}
				}

				setPopupHeight(EditFragment.this, width);
				handleEditAction(EditFragment.this, EditAction.POPUP_MENU);

				return true;
			}
		}));


	}

	/**
	 * Shows the dialog of the given builder with a divider, a bounded width and larger button text
	 */
	public final void askNewAttachment(AlertDialog.Builder builder) {
		builder.l(getString(2131886357), (dialog, which) -> onDialogButtonClick(dialog, which));
		AlertDialog alertDialog = builder.create();
		ListView listView = alertDialog.getListView();
		listView.setDivider(ResourcesCompat.getDrawable(getResources(), 2131231000, null));
		listView.setDividerHeight(2);
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, 2131230866));
		WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
		// At most 90% of the screen width, capped at 900 px
		if ((int) (z_2.d() * 0.9) > 900) {
			attributes.width = 900;
		} else {
			attributes.width = (int) (z_2.d() * 0.9);
		}
		alertDialog.getWindow().setAttributes(attributes);
		// The buttons exist only after show(), so this sizing and the window attributes must come
		// after it.
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16.0F);
		alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(16.0F);
	}

	public final void applyEditBackground() {
		String backgroundPath = preferences.getString("set_edit_background", null);
		int color = preferences.getInt("kitty_background_color", ContextCompat.getColor(activity, R.color.kitty_background_default));
		// The content layout is changed only when there is no background image and the stored
		// color is white. Otherwise it keeps its current color.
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

}
