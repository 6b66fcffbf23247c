package filter;

import android.content.Context;
import android.content.res.Resources;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.evvavia.android.shorealnotes.enums.CameraFilterCollection;

import app.util.FilterUtils;

/**
 * Builds the camera's GlFilter for a CameraFilterCollection entry through FilterUtils. The
 * strength from setProgress (0 to 100) is used by every filter built after it.
 */
public class FilterFactory {

    public static void setResources(Resources resources) {
        FilterUtils.setResources(resources);
    }

    public static void setContext(Context context) {
        FilterUtils.setAppContext(context);
    }

    /**
     * The strength drives both the intensity and the strength a filter reads.
     */
    public static void setProgress(int progress) {
        FilterUtils.setIntensity(progress);
        FilterUtils.setStrength(progress);
    }

    public static GlFilter createFilter(CameraFilterCollection collection) {
        if (collection.filterType != null) {
            return FilterUtils.createFilter(collection.filterType);
        }
        return FilterUtils.createSpecialEffectFilter(collection.effectType);
    }
}
