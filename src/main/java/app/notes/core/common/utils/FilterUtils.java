package app.notes.core.common.utils;

import android.graphics.Bitmap;

import com.evvavia.android.shorealnotes.utils.PictureFilterType;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import utils.ImageFilterHelper;

/**
 * The picture editor's filters by number: number n is the filter at list position n - 1 of
 * R.array.filter_names_1 (FILTERS below, in the same order). Rendering, the two slider values,
 * the 3D transform's mode and the second picture of the lookup and blend filters are those of
 * ImageFilterHelper.
 */
public class FilterUtils {
    public static final PictureFilterType[] FILTERS = {
            PictureFilterType.ORIGINAL,
            PictureFilterType.SATURATION,
            PictureFilterType.BRIGHTNESS,
            PictureFilterType.EXPOSURE,
            PictureFilterType.CONTRAST,
            PictureFilterType.HUE,
            PictureFilterType.SHARPEN,
            PictureFilterType.GRAYSCALE,
            PictureFilterType.BEAUTY,
            PictureFilterType.CUSTOM_COLOR_I,
            PictureFilterType.LEMON_COLOR,
            PictureFilterType.COLOR_INVERT,
            PictureFilterType.MONOCHROME,
            PictureFilterType.SEPIA_TONE,
            PictureFilterType.NEON_COLOR,
            PictureFilterType.CGA_COLOR_SPACE,
            PictureFilterType.SWIRL,
            PictureFilterType.SPHERE_REFRACTION,
            PictureFilterType.GLASS_SPHERE,
            PictureFilterType.BULGE_DISTORTION,
            PictureFilterType.THREE_D_TRANSFORM,
            PictureFilterType.OUTLINE_IN_GOLD,
            PictureFilterType.SKETCH,
            PictureFilterType.TOON,
            PictureFilterType.EMBOSS,
            PictureFilterType.LUMINANCE_THRESHOLD,
            PictureFilterType.THREE_MULTIPLY_THREE_CONVOLUTION,
            PictureFilterType.RGB_DILATION,
            PictureFilterType.GAUSSIAN_BLUR,
            PictureFilterType.WHITE_BALANCE,
            PictureFilterType.ZOOM_BLUR,
            PictureFilterType.BOX_BLUR,
            PictureFilterType.MOSAIC,
            PictureFilterType.POSTERIZE,
            PictureFilterType.HAZE,
            PictureFilterType.KUWAHARA,
            PictureFilterType.SOLARIZE,
            PictureFilterType.HALFTONE,
            PictureFilterType.VIGNETTE,
            PictureFilterType.SOBEL_EDGE_DETECTION,
            PictureFilterType.GAMMA,
            PictureFilterType.CROSSHATCH,
            PictureFilterType.LAPLACIAN,
            PictureFilterType.FALSE_COLOR,
            PictureFilterType.CUSTOM_COLOR_II,
            PictureFilterType.LOOKUP,
            PictureFilterType.ALPHA_BLEND,
    };

    // The picture chosen for the watermarked filters; kept for the editor, which picks it per click.
    public static int iconRes;

    /** The first slider (0 to 100). */
    public static void setParameter(int parameter) {
        ImageFilterHelper.setAngle(parameter);
    }

    /** The second slider (0 to 100). */
    public static void setIntensity(int intensity) {
        ImageFilterHelper.setIntensity(intensity);
    }

    /** How the second slider shapes the 3D transform (see ImageFilterHelper.ratioMode). */
    public static void setMode(int mode) {
        ImageFilterHelper.setRatioMode(mode);
    }

    /** The picture used as the lookup table and as the second picture of the blend filters. */
    public static void setImagePath(String path) {
        ImageFilterHelper.setSourcePath(path);
    }

    public static void setIconRes(int res) {
        iconRes = res;
    }

    /** bitmap through filter number (1 = the first filter of the list). */
    public static Bitmap applyFilter(GPUImage gpuImage, Bitmap bitmap, int number, int color, float touchX, float touchY) {
        return ImageFilterHelper.applyFilter(gpuImage, bitmap, FILTERS[number - 1], color, touchX, touchY);
    }
}
