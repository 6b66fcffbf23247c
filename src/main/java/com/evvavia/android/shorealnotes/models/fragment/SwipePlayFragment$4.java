package com.evvavia.android.shorealnotes.models.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import app.backup2.MediaUtils;

import com.blankj.utilcode.util.z_2;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.a_2;
import com.shehuan.nicedialog.d_2;
import com.evvavia.dalnovio.R;

/**
 * Saves the snapshot as soon as the dialog binds, with no confirm step.
 */
class SwipePlayFragment$4 extends ViewConvertListener{
    public SwipePlayFragment fragment;
    @Override
    public void a(d_2 holder, a_2 dialog) {
        ImageView screenshot = holder.b(R.id.img);
        screenshot.setImageBitmap(SwipePlayFragment.getSnapshot(fragment));
        screenshot.setMaxHeight((int) (z_2.c() * 0.8));
        MediaUtils.saveBitmapWithRandomName(SwipePlayFragment.getVideoActivity(fragment).getApplicationContext(), SwipePlayFragment.getSnapshot(fragment), ".jpeg", Bitmap.CompressFormat.JPEG.name());
        // new Handler() uses the calling thread's looper; the dialog closes 500 ms after the save
        // call returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 500);
    }
}
