/*
 * Reads the default display's size in pixels into a Point. If the window service or display is
 * missing, or an exception is thrown and logged, the returned Point keeps zero width and height.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {



    @SuppressLint("NewApi")
    public static Point getScreenSize(Context con){

        // 获取窗口管理器
        WindowManager wm = null;
        Point point=new Point();
        try {

            wm = (WindowManager) con.getSystemService(con.WINDOW_SERVICE);
            if(wm!=null){
                Display outDm=wm.getDefaultDisplay();
                if(outDm!=null){
                    outDm.getSize(point);
                }

            }

        } catch (Exception e) {
            com.blankj.utilcode.util.LogUtils.e("Error checking display sizes", e);
        }
        return point;
    }


}
