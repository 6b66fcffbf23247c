/*
 * Builds and shows styled dialogs. The AlertDialog helpers restyle a caller's builder, show it,
 * then resize its window relative to the screen width. showCircleDialog builds a CircleDialog with
 * one dismissing button. showMessageDialog adds a negative button and passes the builder to
 * showTextDialog, so both share its styling and sizing. The static dialog field holds the most
 * recent CircleDialog so its button callback can reach it.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;

import com.evvavia.android.shorealnotes.R;

public class CircleDialogHelper {

    /**
     * Overwritten by each showCircleDialog call; the positive button dismisses whatever dialog is
     * stored here at click time.
     */
    public static BaseCircleDialog dialog;

    public static void showListDialog(Context context,  AlertDialog.Builder builder, int layoutid) {

        AlertDialog dialog = builder.create();
        ListView lv = dialog.getListView();
        lv.setDivider(ResourcesCompat.getDrawable(context.getResources(), R.drawable.gray_line, null));
        lv.setDividerHeight(2);

        dialog.setCustomTitle(LayoutInflater.from(context).inflate(layoutid, null));


        // The window size is set after show() so the width applies to the displayed window. For
        // example, a 1080 px wide screen gives 918, which is capped to 900, while a 720 px screen
        // gives 612.
        dialog.show();
        dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // width is 85% of the screen, capped at 900px
        int maxW=(int) (ScreenUtils.getScreenWidth() * 0.85);

        if(maxW>900){
            lp.width = 900;
        }else {
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
        }

        dialog.getWindow().setAttributes(lp);

    }
    /**
     * msg becomes a centred, white, 20sp title view on the custom background. With fullheight the
     * height is also fixed at 70% of screen height, e.g. 1638 px on a 2340 px screen.
     */
    public static void showTextDialog(Context context,  AlertDialog.Builder builder, String msg, boolean fullheight) {


        AlertDialog dialog = builder.create();

        ListView lv = dialog.getListView();


        lv.setDivider(ResourcesCompat.getDrawable(context.getResources(), R.drawable.gray_line, null));
        lv.setDividerHeight(2);

        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.dialog_list_mode);
        tv.setText(msg);
        tv.setPadding(10,40,10,40);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20f);

        dialog.setCustomTitle(tv);

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.modecolor));

        WindowManager.LayoutParams lp2 =
                dialog.getWindow().getAttributes();

        // width is 90% of the screen, capped at 900px
        int maxW=(int) (ScreenUtils.getScreenWidth() * 0.9);

        if(maxW>900){
            lp2.width = 900;
        }else {
            lp2.width =  (int)(ScreenUtils.getScreenWidth() * 0.9);
        }
        if(fullheight){
            lp2.height =(int)(ScreenUtils.getScreenHeight() * 0.7) ;
        }

        dialog.getWindow().setAttributes(lp2);

        // -1 and -3 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEUTRAL; AlertDialog only
        // creates its buttons during show(), which is why this runs last.
        dialog.getButton(-1).setTextSize(16);
        dialog.getButton(-3).setTextSize(16);
    }

    public static void showMessageDialog(Context context,  AlertDialog.Builder builder, String msg, boolean fullheight) {



        // Adds a negative button labelled with R.string.shuoguole that only dismisses, before
        // showTextDialog creates the dialog from this builder.
        builder.setNegativeButton(context.getString(R.string.shuoguole), (dialogInterface, i) -> {
            dialogInterface.dismiss();

        });

        CircleDialogHelper.showTextDialog(context, builder,msg,fullheight);

    }

    public static void showCircleDialog(AppCompatActivity c, String msg){

        dialog = new CircleDialog.Builder()

                .setCanceledOnTouchOutside(true)
                .setCancelable(false)

                .configDialog(

                        // narrower width ratio on wide screens
                        params -> {
                            // For example, a 1080 px screen gives 0.7 of the screen width and a
                            // 1440 px screen gives 0.6.
                            if(ScreenUtils.getScreenWidth()<1300){
                                params.width=(0.7f);
                            }else{
                                params.width=(0.6f);
                            }

                        }

                )
                .setText(msg)
                .setTextColor(Color.BLACK)

                .configText(

                        params -> {
                            params.gravity=(Gravity.START);
                            params.padding=(new int[]{20,10,20,10});
                        }
                )
                .setPositive(  c.getString(R.string.cancel_translate),(view)->{



                    // Dismisses through the static field, which points to this dialog unless a
                    // later showCircleDialog call has replaced it.
                    dialog.dialogDismiss();
                    return false;
                })

                .show(c.getSupportFragmentManager());
    }
}
