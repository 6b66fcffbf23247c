package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import app.backup.ScreenshotTask;
import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.snackbar.Snackbar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.enums.EditAction;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.HistoricalNote;

import java.util.ArrayList;
import java.util.List;

import qh.AttachmentCallback;
import qh.NoteUpdateListener;
import app.ui.FormatTabPopup;
import app.util.MembershipHelper;
import app.util.SnackbarHelper;
import ed.PermissionCallback;
import ed.PermissionRequest;
import ed.PermissionRequester;
import we.MessageToast;

public class EditFragment extends BaseFragment implements View.OnTouchListener, AttachmentCallback, TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {
    public int highlightColor = Color.RED;
    public boolean autoSave = true;
    public int sortMode = 1;
    public int language;
    public String contentText2;

    public MainActivity activity;
    public HistoricalNote historicalNote;
    public boolean editable;

    public FastScrollLayoutBinding binding2;
    public MaterialEditBinding contentBinding;

    /**
     * The description and snackbar are overwritten on every request and describe only the most
     * recent one.
     */
    public String permissionDescription;
    public Snackbar permissionSnackbar;

    /**
     * This field outlives a single call and is only reassigned by cases that set it, so a case
     * that leaves it alone keeps the key from the previous request.
     */
    public String permissionPrefKey;
    public Attachment attachment;
    public SharedPreferences preferences;

    public String filePath;
    public List<Uri> selectedUris = new ArrayList<>();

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
                if (preferences.getBoolean("allow_camera_permission", false) && preferences.getBoolean("allow_record_permission", false)) {
                    // This break leaves the switch, not the method, so the permission request
                    // below still runs; it only skips the explanation snackbar once both flags are
                    // stored as true.
                    break;
                }
                // Both explanations are joined with ";" into one snackbar message, since only one
                // snackbar is shown per request.
                permissionDescription = "相机权限说明：用于通过拍视频方式获取视频然后插入记事" + ";" + "录音权限说明：用于拍摄视频时录制声音";
                permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, activity.findViewById(android.R.id.content));
                // A two-permission request cannot go through showSnackbarIfNeeded, which takes a
                // single key, so the snackbar is shown directly whenever either flag is still
                // false.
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
                // Android 13 replaced broad storage access with per-media read permissions, so
                // image work asks for READ_MEDIA_IMAGES there and legacy storage below it.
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
                // This is set before the version branch because both branches build their snackbar
                // from it.
                permissionDescription = "存储权限说明：用于向记事中添加本地图片、视频等";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                    if (preferences.getBoolean("allow_images_permission", false) && preferences.getBoolean("allow_video_permission", false)) {
                        // This break leaves the switch only, so the request below still runs, and
                        // no snackbar is built because both media flags are already set.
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
                // On Android 13 and later, adding audio covers both recording and reading local
                // audio files; older versions ask only for recording here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO};
                    if (preferences.getBoolean("allow_record_permission", false) && preferences.getBoolean("allow_audio_permission", false)) {
                        // This break leaves the switch only; both flags being true skips the
                        // snackbar, but the recording and audio permissions are still requested.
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
                    // This needs a non-null attachment with a non-null mime type. Matching is
                    // exact, so only "video/mp4", "image/jpeg" and "image/png" pick a media
                    // permission.
                    if (attachment.getMime_type().equals("video/mp4")) {
                        permission = new String[]{Manifest.permission.READ_MEDIA_VIDEO};
                        permissionPrefKey = "allow_video_permission";
                    } else if (attachment.getMime_type().equals("image/jpeg") || attachment.getMime_type().equals("image/png")) {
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

        // The request is built from whatever the switch left in permission, and it runs for every
        // action whether or not a snackbar was shown.
        PermissionRequester.with(activity).request(new PermissionRequest.PermissionRequestBuilder().permissions(permission).build(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // The explanation snackbar is dismissed before the action starts so it does not
                // stay over the next screen.
                SnackbarHelper.dismissSnackbar(getSnackbar(EditFragment.this));
                switch (action) {
                    case PICK_PHOTO:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // On Android 13 and later this case asks for images and video
                            // together, so both flags are stored explicitly rather than through a
                            // single key.
                            getPreferences(EditFragment.this).edit().putBoolean("allow_images_permission", true).apply();
                            getPreferences(EditFragment.this).edit().putBoolean("allow_video_permission", true).apply();
                        } else {
                            getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        }
                        handlePhotoAdded(EditFragment.this);
                        break;
                    case TAKE_PHOTO:
                        // Storing the flag lets a later request for the same action skip the
                        // explanation snackbar.
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        takePhoto(EditFragment.this);
                        break;
                    case TAKE_VIDEO:
                        // Video needs both camera and microphone, so both flags are written here;
                        // they are the same two flags checked before the snackbar above.
                        getPreferences(EditFragment.this).edit().putBoolean("allow_camera_permission", true).apply();
                        getPreferences(EditFragment.this).edit().putBoolean("allow_record_permission", true).apply();
                        Intent intent = new Intent(getMainActivity(EditFragment.this), CameraActivity.class);
                        // The recorded clip comes back through onActivityResult with request code
                        // 2, so the two must stay in step.
                        startActivityForResult(intent, 2);
                        break;
                    case ADD_GIF:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        handleGifAdded(EditFragment.this);
                        break;
                    case ADD_AUDIO:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getPreferences(EditFragment.this).edit().putBoolean("allow_record_permission", true).apply();
                            getPreferences(EditFragment.this).edit().putBoolean("allow_audio_permission", true).apply();
                        } else {
                            getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        }
                        handleAudioAdded(EditFragment.this);
                        break;
                    case RECORD_AUDIO:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        startAudioRecording(EditFragment.this);
                        break;
                    case GENERATE_QR_CODE:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        // The QR payload is the title, content and last-modified time joined by
                        // newlines. The time pattern gives an unpadded month and day and a 24-hour
                        // clock.
                        handleQrExport(EditFragment.this, getCurrentNote(EditFragment.this).getTitle() + "\n" + getCurrentNote(EditFragment.this).getContent() + "\n" + TimeUtils.millis2String(getCurrentNote(EditFragment.this).getLastModification(), "yyyy年M月d日 HH:mm"));
                        break;
                    case GENERATE_PDF:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        handlePdfExport(EditFragment.this);
                        break;
                    case GENERATE_TXT:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        saveAsTxt(EditFragment.this);
                        break;
                    case UPDATE_BACKGROUND:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        pickBackgroundImage(EditFragment.this);
                        break;
                    case GENERATE_SCREENSHOTS:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        new ScreenshotTask(getMainActivity(EditFragment.this), getBinding(EditFragment.this).f).execute();
                        break;
                    case PLAY_AUDIO:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        playAudio(EditFragment.this, getSelectedUri(EditFragment.this));
                        break;
                    case POPUP_MENU:
                        getPreferences(EditFragment.this).edit().putBoolean(getPermissionKey(EditFragment.this), true).apply();
                        handlePopupMenuAction(EditFragment.this, getSelectedIndex(EditFragment.this), getSelectedAttachment(EditFragment.this), getAttachmentPosition(EditFragment.this), getNoteStatus(EditFragment.this));
                        break;
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // The snackbar is dismissed on denial as well, so it never outlives the system
                // dialog.
                SnackbarHelper.dismissSnackbar(getSnackbar(EditFragment.this));
                MessageToast.show(getMainActivity(EditFragment.this).getApplicationContext(), getResources().getString(R.string.toast_permission_denied), Toast.LENGTH_SHORT, 3);
            }
        });
    }

}
