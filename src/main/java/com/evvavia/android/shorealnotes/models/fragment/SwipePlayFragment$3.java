package com.evvavia.android.shorealnotes.models.fragment;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup2.MediaUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.z_2;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.a_2;
import com.shehuan.nicedialog.d_2;
import com.evvavia.dalnovio.R;

/**
 * Filled by the fragment's own dialog; fragment must be set before a() runs, since every snapshot
 * and context lookup goes through it.
 */
class SwipePlayFragment$3 extends ViewConvertListener{
    public SwipePlayFragment fragment;
    @Override
    public void a(d_2 holder, a_2 dialog) {
        ImageView iv_show = holder.b(R.id.img);
        TextView tvSure = holder.b(R.id.tv_confirm);
        TextView tvCancel = holder.b(R.id.tv_cancel);
        RoundLinearLayout topLayout = (RoundLinearLayout) holder.b(R.id.select_top_item);
        RoundLinearLayout bottomLayout = (RoundLinearLayout) holder.b(R.id.select_bottom_item);
        iv_show.setImageBitmap(SwipePlayFragment.getSnapshot(fragment));
        iv_show.setMaxHeight((int) (z_2.c() * 0.8));
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact float comparison: any alpha other than 0.9f, including the layout's
                // starting value, moves both rows to 0.9f, so the two rows always share one alpha.
                if (topLayout.getAlpha()==0.9f){
                    topLayout.setAlpha(0.6f);
                    bottomLayout.setAlpha(0.6f);
                }else {
                    topLayout.setAlpha(0.9f);
                    bottomLayout.setAlpha(0.9f);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before saving. The snapshot is fetched again here rather than
                // reused from the bind step.
                dialog.dismiss();
                MediaUtils.saveBitmapWithRandomName(SwipePlayFragment.getVideoActivity(fragment).getApplicationContext(), SwipePlayFragment.getSnapshot(fragment), ".jpeg", Bitmap.CompressFormat.JPEG.name());
                // The folder in this message is built from the external storage root, not returned
                // by the save call.
                ToastUtils.u(SwipePlayFragment.getVideoActivity(fragment).getApplicationContext().getResources().getString(2131887009)+ Environment.getExternalStorageDirectory()+"/Pictures/dalnovio");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
