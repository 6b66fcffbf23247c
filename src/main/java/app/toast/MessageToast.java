/*
 * Builds a toast around a custom TextView: make() styles white 15sp centred text on a rounded
 * background whose colour colorOf picks from the type, and show() displays the toast and returns
 * it so the caller can cancel it.
 */
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose colour tells its kind: show(context, message, Toast.LENGTH_SHORT/LONG, type)
 * with type SUCCESS, WARNING, ERROR, INFO, DEFAULT or CONFUSING.
 */
public final class MessageToast {

    /**
     * Type codes 1 to 6 for show(); they only select the background colour in colorOf.
     */
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;
    public static final int CONFUSING = 6;

    private MessageToast() {
    }

    public static Toast show(Context context, CharSequence message, int duration, int type) {
        Toast toast = make(context, message, duration, type);
        toast.show();
        return toast;
    }

    private static Toast make(Context context, CharSequence message, int duration, int type) {
        // The application context, when available, keeps the toast from holding an activity; sizes
        // are converted from dp through the display density.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = appContext.getResources().getDisplayMetrics().density;
        TextView text = new TextView(appContext);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        // E.g. at density 2.0 the padding is 32 px across and 20 px down, and the corner radius is
        // 48 px.
        int padH = Math.round(16 * density);
        int padV = Math.round(10 * density);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * density);
        background.setColor(colorOf(type));
        text.setBackground(background);
        Toast toast = new Toast(appContext);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }

    private static int colorOf(int type) {
        switch (type) {
            case SUCCESS:
                return Color.parseColor("#388E3C");
            case WARNING:
                return Color.parseColor("#F57C00");
            case ERROR:
                return Color.parseColor("#D32F2F");
            case INFO:
                return Color.parseColor("#1976D2");
            case CONFUSING:
                return Color.parseColor("#7B1FA2");
            // Any value outside SUCCESS to CONFUSING shares DEFAULT's dark grey, so an unknown
            // type still shows a toast.
            case DEFAULT:
            default:
                return Color.parseColor("#353A3E");
        }
    }
}
