/*
 * Support screen that shows one of two QR codes. The toggle button switches between a green donate
 * mode and a blue mode, changing the background color, title, description and image together.
 * Tapping the QR image opens a CircleDialog. Its save button requests storage or media permission
 * and, once granted, writes the current image to the gallery and shows the folder in a toast.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.evvavia.dalnovio.R;

import app.backup2.MediaUtils;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import app.compat.ContextResources;

import app.toast.MessageToast;

import java.util.List;

public class SupportDevelopActivity extends BaseActivity {
    public ImageButton backButton;
    public ImageButton toggleButton;
    public ImageView qrImageView;
    public View backgroundView;
    public TextView descriptionView;
    public TextView titleView;
    /**
     * True while the green set is shown; the toggle flips this flag and all four views in one
     * step, so they stay in line with each other.
     */
    public boolean donateMode = true;
    /**
     * Kept so the dialog's button handlers can dismiss it; it is replaced each time
     * showDonateDialog runs.
     */
    public BaseCircleDialog donateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_activity);
        backgroundView = findViewById(R.id.support_background);
        descriptionView = (TextView) findViewById(R.id.qr_description);
        titleView = (TextView) findViewById(R.id.qr_title);
        backButton = (ImageButton) findViewById(R.id.back_button);
        toggleButton = (ImageButton) findViewById(R.id.toggle_button);
        qrImageView = (ImageView) findViewById(R.id.qr_image);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (donateMode) {
                    donateMode = false;
                    backgroundView
                            .setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.blue_2774f0, null));
                    titleView.setText(getString(R.string.support_develop_special));
                    descriptionView.setText(getString(R.string.support_develop2_description));
                    qrImageView.setImageDrawable(ContextResources.getDrawable(SupportDevelopActivity.this, R.drawable.blueqr));
                } else {
                    donateMode = true;
                    backgroundView
                            .setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.green_2ed781, null));
                    titleView.setText(R.string.support_develop_title);
                    descriptionView.setText(getString(R.string.support_develop_description));
                    qrImageView.setImageDrawable(ContextResources.getDrawable(SupportDevelopActivity.this, R.drawable.greenqr));
                }
            }
        });


        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDonateDialog();
            }
        });

    }

    /**
     * Dialog width comes from setDialogSize and text styling from styleTextParams. Save stores the
     * image and then dismisses; cancel only dismisses.
     */
    public final void showDonateDialog() {
        donateDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(params -> setDialogSize(params))
                .setText(getString(R.string.qr_dialog_title))
                .setTextColor(Color.BLACK)
                .configText(params -> styleTextParams(params))
                .setPositive(getString(R.string.action_save), view -> onSaveClick(view))
                .setNegative(getString(R.string.action_cancel), view -> onCancelClick(view))
                .show(getSupportFragmentManager());
    }

    private boolean onCancelClick(View view) {
        donateDialog.dialogDismiss();
        return false;
    }

    private boolean onSaveClick(View view) {
        saveQrToGallery();
        donateDialog.dismiss();
        return false;
    }


    /**
     * 保存二维码至本地图库
     */
    public final void saveQrToGallery() {
        //检查并请求保存权限（动态权限适配）
        String[] permissions = null;
        // S_V2 is API level 32, so Android 13 and later ask for READ_MEDIA_IMAGES, while older
        // releases ask for the external storage write and read pair.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            permissions = new String[]{
                    "android.permission.READ_MEDIA_IMAGES"
            };
        } else {
            permissions = new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };
        }
        PermissionRequester.with(this).request(new PermissionRequest.PermissionRequestBuilder()
                        .permissions(permissions)
                        .build(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The cast needs the image view's current drawable to be a BitmapDrawable.
                        // The bitmap saved is whichever QR code the toggle last set.
                        Bitmap bitmap = ((BitmapDrawable)qrImageView.getDrawable()).getBitmap();
                        MediaUtils.saveBitmap(SupportDevelopActivity.this, bitmap, ".jpeg", Bitmap.CompressFormat.JPEG.name());

                        // The path in this message is put together here from external storage and
                        // "/Pictures/dalnovio".
                        Toast.makeText(SupportDevelopActivity.this, getString(R.string.success_saved)
                                + Environment.getExternalStorageDirectory() +
                                "/Pictures/dalnovio", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        // On denial a short message is shown and nothing is saved.
                        MessageToast.show(SupportDevelopActivity.this, getString(R.string.save_permission_denied), Toast.LENGTH_SHORT, 3);
                    }
                });
    }


    /**
     * Sets the dialog width as a fraction of the screen, with the cut at 1300 px. For example, a
     * 1080 px screen gives 0.7 and a 1440 px screen gives 0.6.
     */
    public static void setDialogSize(DialogParams params) {
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.6f;
        }
    }

    /**
     * Start-aligns the dialog text and pads it by 20 on all four sides.
     */
    public static void styleTextParams(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 20, 20, 20};
    }
}
