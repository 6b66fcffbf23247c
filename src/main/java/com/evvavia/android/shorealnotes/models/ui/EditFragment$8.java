package com.evvavia.android.shorealnotes.models.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.g_2;
import com.blankj.utilcode.util.h_2;
import com.blankj.utilcode.util.z_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.evvavia.android.shorealnotes.R;

import java.util.concurrent.ExecutionException;

/**
 * Fills the palette dialog for imageUrl. Both public fields are read directly here, so they must
 * be set before convertView runs.
 */
class EditFragment$8 extends ViewConvertListener {
    public String imageUrl;
    public EditFragment fragment;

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

        // Caps the preview at half of z_2.c(). For example, 2400 gives 1200, and the int cast
        // drops any fraction.
        int maxHeight = (int)(z_2.c() * 0.5);
        img.setMaxHeight(maxHeight);

        // submit() starts the load without blocking. The bitmap is only awaited inside the worker
        // thread below.
        FutureTarget<Bitmap> futureTarget = Glide.with(fragment.context).asBitmap().load(imageUrl).submit();

        Thread thread;
        // futureTarget.get() blocks until the image is decoded, so it must stay off the main
        // thread. Any failure is only printed, which leaves every swatch and label as it was.
        thread = new Thread(() -> {
            try {
                //以编程方式生成调色板。它需要一个位图以根据所传递的图像提取颜色。
                Palette.from(futureTarget.get()).generate(new Palette.PaletteAsyncListener()
                {
                    @Override
                    public void onGenerated(Palette palette)
                    {
                        // The results are stored on the fragment because the copy button reads
                        // them from there. A tap on copy before this runs copies whatever those
                        // fields held before.
                        fragment.colorVibrant = palette.g(Color.parseColor("#33C710"));
                        fragment.colorLightVibrant = palette.i(Color.parseColor("#33C710"));
                        fragment.colorDarkVibrant = palette.h(Color.parseColor("#33C710"));
                        fragment.colorMuted = palette.j(Color.parseColor("#33C710"));
                        fragment.colorLightMuted = palette.l(Color.parseColor("#33C710"));
                        fragment.colorText = palette.n(Color.parseColor("#33C710"));

                        mColor1.setBackgroundColor(fragment.colorVibrant);
                        mColor1Text.setText(h_2.c(fragment.colorVibrant));

                        mColor2.setBackgroundColor(fragment.colorLightVibrant);
                        mColor2Text.setText(h_2.c(fragment.colorLightVibrant));

                        mColor3.setBackgroundColor(fragment.colorDarkVibrant);
                        mColor3Text.setText(h_2.c(fragment.colorDarkVibrant));

                        mColor4.setBackgroundColor(fragment.colorMuted);
                        mColor4Text.setText(h_2.c(fragment.colorMuted));

                        mColor5.setBackgroundColor(fragment.colorLightMuted);
                        mColor5Text.setText(h_2.c(fragment.colorLightMuted));

                        mColor6.setBackgroundColor(fragment.colorText);
                        mColor6Text.setText(h_2.c(fragment.colorText));

                        try {
                            // The future already completed for the Palette call, so this second
                            // get() returns without waiting.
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

        // The pairs follow the same order as swatches 1 to 6. They are separated by ";" and the
        // text ends with ".".
        copyColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g_2.a(fragment.getString(R.string.colorVibrant_label)+ h_2.c(fragment.colorVibrant) + ";"
                        + fragment.getString(R.string.colorLightVibrant_label) + h_2.c(fragment.colorLightVibrant) + ";"
                        + fragment.getString(R.string.colorDarkVibrant_label) + h_2.c(fragment.colorDarkVibrant) + ";"
                        + fragment.getString(R.string.colorMuted_label) + h_2.c(fragment.colorMuted) + ";"
                        + fragment.getString(R.string.colorLightMuted_label) + h_2.c(fragment.colorLightMuted) + ";"
                        + fragment.getString(R.string.colorText_label) + h_2.c(fragment.colorText)
                        + ".");

                ToastUtils.u(fragment.getString(R.string.copy_to_clipboard_success));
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
}
