/*
 * Hosts a video editing flow in the fl_container frame: it starts with a StarFragment and swaps
 * between it and a VideoFilterFragment2 using slide animations and back-stack entries. The video
 * Uri comes from the "videoUri" extra. When "isFrontPage" is true, storage permissions are
 * requested first; once they are granted, the video is copied to a temp file and videoUri is
 * pointed at that copy. Getters and setters expose videoUri and fileName, and shareFile sends any
 * existing file through a share chooser.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvavia.android.shorealnotes.models.fragment.StarFragment;
import com.evvavia.android.shorealnotes.models.fragment.VideoFilterFragment2;
import com.evvavia.dalnovio.R;
import com.yalantis.ucrop.util.FileUtils;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import app.backup2.MediaUtils;
import app.backup2.FileUriUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

import app.toast.MessageToast;

public class WoodActivity extends AppCompatActivity {
    public String fileName;//文件名
    public Uri videoUri;//视频uri
    public boolean isFrontPage;//是否从首页启动

    public FragmentManager fragmentManager;//缓存的FragmentManager
    public String tempVideoPath;//临时视频文件路径

    public FragmentManager obtainFragmentManager() {
        // Lazily caches the support FragmentManager on first use; later calls return the same
        // instance.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager;
    }

    public void switchToMontageFragment() {
        // Always replaces the container with a new StarFragment tagged "fragment_montage_video".
        // The back-stack entry is named "fragment_video_filter" if a fragment with the montage tag
        // already exists, and "fragment_montage_video" otherwise. commitAllowingStateLoss lets the
        // swap run after state is saved, but the change is lost if the activity is restored.
        FragmentTransaction transaction = obtainFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out);
        final StarFragment fragment = new StarFragment();
        Fragment existing = obtainFragmentManager().findFragmentByTag("fragment_montage_video");
        if (existing != null) {
            transaction.replace(R.id.fl_container, fragment, "fragment_montage_video").addToBackStack("fragment_video_filter").commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.fl_container, fragment, "fragment_montage_video").addToBackStack("fragment_montage_video").commitAllowingStateLoss();
        }

    }

    public void switchToFilterFragment() {
        // Releases the StarFragment's player before the swap, but only when the container
        // currently shows exactly that class.
        final Fragment fragmentByClass = this.findFragmentByClass(R.id.fl_container, StarFragment.class);
        if (fragmentByClass != null) {
            ((StarFragment) fragmentByClass).releasePlayer();
        }
        final FragmentTransaction transaction = this.obtainFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        final VideoFilterFragment2 videoFilterFragment2 = new VideoFilterFragment2();
        // The back-stack entry is named "fragment_montage_video" on the first switch, when no
        // filter fragment is tagged yet, and "fragment_video_filter" afterwards.
        if (this.obtainFragmentManager().findFragmentByTag("fragment_video_filter") == null) {
            transaction.replace(R.id.fl_container, videoFilterFragment2, "fragment_video_filter").addToBackStack("fragment_montage_video").commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.fl_container, videoFilterFragment2, "fragment_video_filter").addToBackStack("fragment_video_filter").commitAllowingStateLoss();
        }
    }

    public final Fragment findFragmentByClass(final int id, final Object fragmentClass) {
        // Returns the container's fragment only when its runtime class equals the passed value
        // exactly, so a subclass gives null; an empty container also gives null.
        final Fragment fragment = this.obtainFragmentManager().findFragmentById(id);
        if (fragment != null) {
            if (fragmentClass.equals(fragment.getClass())) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_wood);
        final Window window = this.getWindow();
        // Window flags are changed before the status bar color is set to 0, which is fully
        // transparent.
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        this.videoUri = this.getIntent().getParcelableExtra("videoUri");

        isFrontPage = this.getIntent().getBooleanExtra("isFrontPage", false);
        // Coming from the front page, the temp copy waits on the storage permission callback;
        // otherwise the intent's Uri is used as given.
        if (isFrontPage) {
            requestStoragePermission();
        } else {
            setVideoUri(videoUri);
        }

        // Adds the first StarFragment only on a fresh start, because after recreation the
        // FragmentManager restores it. It is added without a tag, so the tag lookups in the switch
        // methods don't find it.
        if (bundle == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new StarFragment()).commit();
        }
    }

    public Uri getVideoUri() {
        return this.videoUri;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setVideoUri(final Uri videoUri) {
        this.videoUri = videoUri;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void shareFile(final String s) {
        // A missing file shows a toast and stops. Otherwise the FileUriUtils Uri is sent as both
        // data and EXTRA_STREAM, with a MIME type guessed from the file name and a read grant,
        // through a chooser.
        final File file = new File(s);
        if (!file.exists()) {
            Toast.makeText(this, this.getString(R.string.cuts_corrupt), Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        final Uri uri = FileUriUtils.fromFile(file);
        intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uri);
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_to)));
    }

    public final void requestStoragePermission() {
        final PermissionRequester requester = PermissionRequester.with(this);
        final PermissionRequest request = new PermissionRequest.PermissionRequestBuilder().permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").build();

        // Denial shows a toast and leaves videoUri at the intent's value; a grant starts the copy.
        requester.request(request, new PermissionCallback() {
            @Override
            public void onDenied(final List<String> list) {
                MessageToast.show(WoodActivity.this, WoodActivity.this.getResources().getString(R.string.permission_not_grant), 0, 3);
            }

            @Override
            public void onGranted() {
                copyVideoToTempAndPlay();
            }
        });
    }

    /**
     * Copies the video to "temp_video/osmanthus" plus the source extension under the app's
     * external files dir. Every call reuses that one name. A failed copy is logged,
     * videoUri keeps its current value and tempVideoPath is cleared.
     */
    public final void copyVideoToTempAndPlay() {
        // The ucrop FileUtils resolves videoUri to a file path; if no file exists there, a toast
        // appears and no field changes.
        final File sourceFile = new File(FileUtils.getPath(this, videoUri));
        if (!sourceFile.exists()) {
            Toast.makeText(this.getApplicationContext(), "视频路径不存在", Toast.LENGTH_SHORT).show();
            return;
        } else {

            this.tempVideoPath = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/temp_video";
            this.tempVideoPath += "/osmanthus" + MediaUtils.getExtension(videoUri.getPath());
            final File targetFile = new File(this.tempVideoPath);
            try {
                // Commons IO creates the temp_video directory if needed and overwrites any earlier
                // copy with the same name.
                org.apache.commons.io.FileUtils.copyFile(sourceFile, targetFile);
            } catch (IOException exception) {
                exception.printStackTrace();
                this.tempVideoPath = null;
                return;
            }

            // videoUri becomes a Uri parsed from the bare file path, which carries no scheme.
            this.setVideoUri(Uri.parse(this.tempVideoPath));

        }
    }
}
