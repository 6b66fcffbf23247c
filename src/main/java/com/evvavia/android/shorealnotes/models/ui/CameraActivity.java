/*
 * Hosts a full-screen recording flow in one frame container. It starts with the camera fragment,
 * swaps in a video preview fragment for a recorded file, and sends every touch to the camera
 * fragment first. A Back press releases the camera and unwinds the back stack down to its first
 * entry.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.fragment.CameraRecordFragment;
import com.evvavia.android.shorealnotes.models.fragment.VideoPreviewFragment;

public class CameraActivity extends AppCompatActivity {

    public int captureWidth = 720;
    public int captureHeight = 720;
    public int backStackCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // dispatchTouchEvent and onBackPressed find this fragment again by the tag
        // "fragment_camera", so the tag must stay the same in all three places.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, new CameraRecordFragment(),
                        "fragment_camera")
                .commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before normal dispatch, so the camera fragment sees every touch even when a
        // child view consumes it.
        CameraRecordFragment cameraFragment = (CameraRecordFragment) FragmentUtils.findFragment(
                getSupportFragmentManager(), "fragment_camera");
        if (cameraFragment != null) {
            cameraFragment.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouchBelowView(View view, MotionEvent ev) {
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        float y = ev.getRawY();
        // Compares the touch's screen-relative raw Y with the view's window-relative top, and
        // returns true only when the Y is strictly greater.
        return y > viewLocation[1];
    }

    public void showVideoPreview(String silkPath) {
        Bundle bundle = new Bundle();
        bundle.putString("silk_path", silkPath);
        Fragment previewFragment = new VideoPreviewFragment();
        previewFragment.setArguments(bundle);
        // The preview takes the camera's place in the same frame and adds a back stack entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, previewFragment,
                        "fragment_video_preview")
                .addToBackStack("fragment_camera")
                .commit();
    }

    @Override
    public void onBackPressed() {
        CameraRecordFragment camera = (CameraRecordFragment) FragmentUtils.findFragment(
                getSupportFragmentManager(), "fragment_camera");
        if (camera != null) {
            // The camera is released on every Back press, before the code decides whether to
            // finish or pop fragments.
            camera.releaseCamera();
        }

        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount <= 1) {
            super.onBackPressed();
            return;
        }

        // Pop everything above the bottom-most back stack entry
        for (int i = 0; i < backStackCount - 1; i++) {
            // The count is read once because popBackStack is asynchronous. With 3 entries this
            // queues 2 pops and keeps the first entry.
            getSupportFragmentManager().popBackStack();
        }
    }
}
