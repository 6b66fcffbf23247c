/*
 * Builds a GPUImage filter for a chosen PictureFilterType from slider values kept in static
 * fields, then renders a bitmap through it. Callers set sliders, ratio mode, colours and source
 * path through the setters; every later createFilter call reads them, so settings carry over to
 * later pictures until changed. applyFilter hands the bitmap and the built filter to a GPUImage
 * and returns its rendered result. Each switch case maps the 0 to 1 slider fractions onto the
 * range its filter takes.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.Matrix;

import java.util.Arrays;
import java.util.List;

import com.evvavia.android.shorealnotes.utils.PictureFilterType;

import app.gpu.filter.TransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

/**
 * Renders a picture through the GPUImage filter of a PictureFilterType. Two slider values, both
 * 0 to 100, tune it: angle (the first bar: angle, line width, refraction, the 3D turn, and the
 * strength of the filters that show that bar alone) and intensity (the second bar: strength,
 * radius, temperature). ratioMode picks what the second bar
 * does in the 3D transform (0, 1, 2: skew along x, y or both; 3: scale). The two colours feed the
 * false-colour filter, and the picture at sourcePath is the lookup table and the second picture of
 * the blend filters (the picture blends with itself while none is chosen).
 */
public class ImageFilterHelper {
    /**
     * Slider positions out of 100, both starting at 30; createFilter divides them by 100.
     */
    public static int angle = 30;
    public static int intensity = 30;
    /**
     * Read only by the 3D transform case; it starts at 0, so that transform skews along x until
     * set.
     */
    public static int ratioMode;
    public static int primaryColor = Color.RED;
    public static int secondaryColor = Color.BLUE;
    /**
     * While null, the blend and lookup filters use the picture itself as their second input.
     */
    public static String sourcePath;

    public static void setAngle(int angle) {
        ImageFilterHelper.angle = angle;
    }

    public static void setIntensity(int intensity) {
        ImageFilterHelper.intensity = intensity;
    }

    public static void setRatioMode(int ratioMode) {
        ImageFilterHelper.ratioMode = ratioMode;
    }

    public static void setColors(int primaryColor, int secondaryColor) {
        ImageFilterHelper.primaryColor = primaryColor;
        ImageFilterHelper.secondaryColor = secondaryColor;
    }

    public static void setSourcePath(String sourcePath) {
        ImageFilterHelper.sourcePath = sourcePath;
    }

    /**
     * The bitmap with the type's filter applied. color tints the colour filters; touchX and touchY
     * (0 to 1) are the centre of the swirl, sphere, bulge and zoom filters.
     */
    public static Bitmap applyFilter(GPUImage gpuImage, Bitmap bitmap, PictureFilterType type, int color, float touchX, float touchY) {
        // The image is set before the filter so that getBitmapWithFilterApplied renders this
        // bitmap through the new filter.
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(createFilter(bitmap, type, color, new PointF(touchX, touchY)));
        return gpuImage.getBitmapWithFilterApplied();
    }

    public static float[] rgb(int color) {
        // Splits a colour int into red, green and blue fractions: 0xFF gives 1.0, 0x80 about 0.5;
        // alpha is dropped.
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }

    public static GPUImageFilter blend(GPUImageTwoInputFilter filter, Bitmap bitmap) {
        // Decodes the file again on each call; a null path, or a file BitmapFactory cannot decode,
        // leaves second null and the picture is blended with itself.
        Bitmap second = sourcePath == null ? null : BitmapFactory.decodeFile(sourcePath);
        filter.setBitmap(second != null ? second : bitmap);
        return filter;
    }

    /** The filters whose screens show both bars; the others show the first bar only, as their strength. */
    public static final List<PictureFilterType> TWO_BARS = Arrays.asList(PictureFilterType.BEAUTY,
            PictureFilterType.OUTLINE_IN_GOLD, PictureFilterType.SWIRL, PictureFilterType.SPHERE_REFRACTION,
            PictureFilterType.GLASS_SPHERE, PictureFilterType.BULGE_DISTORTION,
            PictureFilterType.THREE_D_TRANSFORM, PictureFilterType.WHITE_BALANCE);

    public static GPUImageFilter createFilter(Bitmap bitmap, PictureFilterType type, int color, PointF center) {
        // a always follows the first bar; i follows the second bar for TWO_BARS types and the
        // first bar again for all others, so for single-bar types a equals i. SATURATION with
        // angle 30 gets i = 0.3.
        float a = angle / 100f;
        float i = (TWO_BARS.contains(type) ? intensity : angle) / 100f;
        switch (type) {
            case SATURATION:
                // Range 0 to 2; slider 30 gives 0.6.
                return new GPUImageSaturationFilter(i * 2f);
            case BRIGHTNESS:
                // Centred on zero: slider 50 gives 0, the ends -0.5 and 0.5.
                return new GPUImageBrightnessFilter(i - 0.5f);
            case EXPOSURE:
                // Range -2 to 2; slider 50 gives 0.
                return new GPUImageExposureFilter(i * 4f - 2f);
            case CONTRAST:
                // Range 0.5 to 2.5; slider 25 gives 1.0.
                return new GPUImageContrastFilter(i * 2f + 0.5f);
            case HUE:
                // Range 0 to 360 degrees.
                return new GPUImageHueFilter(i * 360f);
            case SHARPEN:
                // Range -4 to 4, 0 at slider 50.
                return new GPUImageSharpenFilter(i * 8f - 4f);
            case BEAUTY:
                // Inverted: intensity 0 gives 8, 100 gives 1, and the default 30 gives 1 + 0.7 × 7
                // = 5.9.
                return new GPUImageBilateralBlurFilter(1f + (1f - i) * 7f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case LEMON_COLOR:
                // A fixed tint of strength i; MONOCHROME below is the same filter with another
                // fixed tint.
                return new GPUImageMonochromeFilter(i, new float[]{1f, 0.9f, 0.2f, 1f});
            case COLOR_INVERT:
                return new GPUImageColorInvertFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter(i, new float[]{0.6f, 0.45f, 0.3f, 1f});
            case NEON_COLOR: {
                GPUImageFilterGroup group = new GPUImageFilterGroup();
                // Group filters run in the order added: edges are found first, then scaled by the
                // colour with each component doubled, so 0xFF gives 2.0 and a zero component
                // removes that channel.
                group.addFilter(new GPUImageSobelEdgeDetectionFilter());
                float[] c = rgb(color);
                group.addFilter(new GPUImageRGBFilter(c[0] * 2f, c[1] * 2f, c[2] * 2f));
                return group;
            }
            case SEPIA_TONE:
                return new GPUImageSepiaToneFilter(i * 2f);
            case FALSE_COLOR:
                // Ignores both sliders and the color argument; only the two colours set by
                // setColors apply.
                return new GPUImageFalseColorFilter(rgb(primaryColor), rgb(secondaryColor));
            case CGA_COLOR_SPACE:
                return new GPUImageCGAColorspaceFilter();
            case CUSTOM_COLOR_I: {
                float[] c = rgb(color);
                // The passed colour at full alpha as a monochrome tint of strength i.
                return new GPUImageMonochromeFilter(i, new float[]{c[0], c[1], c[2], 1f});
            }
            case CUSTOM_COLOR_II: {
                float[] c = rgb(color);
                GPUImageColorMatrixFilter filter = new GPUImageColorMatrixFilter();
                // A diagonal matrix scales red, green and blue by the colour's components and
                // keeps alpha; i is passed as the filter's intensity.
                filter.setColorMatrix(new float[]{
                        c[0], 0f, 0f, 0f,
                        0f, c[1], 0f, 0f,
                        0f, 0f, c[2], 0f,
                        0f, 0f, 0f, 1f});
                filter.setIntensity(i);
                return filter;
            }
            case VIGNETTE: {
                float[] c = rgb(color);
                // Centred at the middle in colour c; the start value runs from 0.6 at i = 0 down
                // to 0.1 at i = 1, the end stays 0.75.
                return new jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter(new PointF(0.5f, 0.5f), c, 0.1f + (1f - i) * 0.5f, 0.75f);
            }
            case LOOKUP: {
                // i is the lookup intensity; the table comes from sourcePath as in blend, falling
                // back to the picture itself.
                GPUImageLookupFilter filter = new GPUImageLookupFilter(i);
                Bitmap table = sourcePath == null ? null : BitmapFactory.decodeFile(sourcePath);
                filter.setBitmap(table != null ? table : bitmap);
                return filter;
            }
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                // Threshold fixed at 0.2; quantization levels run from 4 at i = 0 to 20 at i = 1.
                return new GPUImageToonFilter(0.2f, 4f + i * 16f);
            case EMBOSS:
                // Range 0 to 4.
                return new GPUImageEmbossFilter(i * 4f);
            case OUTLINE_IN_GOLD: {
                GPUImageThresholdEdgeDetectionFilter edges = new GPUImageThresholdEdgeDetectionFilter();
                // The first bar sets line size 0.5 to 4.5; the second lowers the threshold from
                // 0.9 to 0.1, so intensity 30 gives 0.66.
                edges.setLineSize(0.5f + a * 4f);
                edges.setThreshold(0.9f - i * 0.8f);
                GPUImageFilterGroup group = new GPUImageFilterGroup();
                group.addFilter(edges);
                // The edge output is then scaled to red 1, green 0.84, blue 0.
                group.addFilter(new GPUImageRGBFilter(1f, 0.84f, 0f));
                return group;
            }
            case LUMINANCE_THRESHOLD:
                return new GPUImageLuminanceThresholdFilter(i);
            case THREE_MULTIPLY_THREE_CONVOLUTION:
                // An edge kernel whose centre weight rises from 1 to 5 with i; slider 30 gives
                // 2.2.
                return new GPUImage3x3ConvolutionFilter(new float[]{
                        -1f, 0f, 1f,
                        -2f, 1f + i * 4f, 2f,
                        -1f, 0f, 1f});
            case SWIRL:
                // Radius 0.1 to 1.0 from the second bar, swirl angle 0 to 2 from the first, around
                // the touch point.
                return new GPUImageSwirlFilter(0.1f + i * 0.9f, a * 2f, center);
            case SPHERE_REFRACTION:
                // Radius 0.05 to 0.5 from the second bar; the first bar's fraction goes in
                // unchanged as the refractive index. GLASS_SPHERE below takes the same values.
                return new GPUImageSphereRefractionFilter(center, 0.05f + i * 0.45f, a);
            case GLASS_SPHERE:
                return new GPUImageGlassSphereFilter(center, 0.05f + i * 0.45f, a);
            case BULGE_DISTORTION:
                // Radius 0.05 to 1.0 from the second bar; the first bar maps to a scale of -1 to
                // 1, 0 at slider 50.
                return new GPUImageBulgeDistortionFilter(0.05f + i * 0.95f, a * 2f - 1f, center);
            case THREE_D_TRANSFORM: {
                TransformFilter filter = new TransformFilter();
                float[] transform = new float[16];
                Matrix.setIdentityM(transform, 0);
                // Rotates about z by the raw first-bar value in degrees, not its fraction: slider
                // 30 turns 30 degrees.
                Matrix.setRotateM(transform, 0, angle, 0f, 0f, 1f);
                float[] shape = new float[16];
                Matrix.setIdentityM(shape, 0);
                // Matrices are column-major: index 4 is row 0, column 1, adding (i - 0.5) × y to
                // x; index 1 is row 1, column 0, adding (i - 0.5) × x to y. Intensity 30 skews by
                // -0.2; mode 2 sets both.
                if (ratioMode == 0 || ratioMode == 2) {
                    shape[4] = i - 0.5f;
                }
                if (ratioMode == 1 || ratioMode == 2) {
                    shape[1] = i - 0.5f;
                }
                float[] result = new float[16];
                // transform × shape, so the skew acts on a point before the rotation.
                Matrix.multiplyMM(result, 0, transform, 0, shape, 0);
                filter.setTransform(result);
                // Only mode 3 scales, from 2 at i = 0 to 0.5 at i = 1, and it skips the skew;
                // every other mode keeps scale 1.
                filter.setScale(ratioMode == 3 ? 0.5f + (1f - i) * 1.5f : 1f);
                return filter;
            }
            case RGB_DILATION:
                // Radius 1 to 4, rounded: i = 0.3 gives 1 + round(0.9) = 2.
                return new GPUImageRGBDilationFilter(1 + Math.round(i * 3f));
            case GAUSSIAN_BLUR:
                // Range 0 to 5; ZOOM_BLUR and BOX_BLUR below use the same range.
                return new GPUImageGaussianBlurFilter(i * 5f);
            case ZOOM_BLUR:
                return new GPUImageZoomBlurFilter(center, i * 5f);
            case BOX_BLUR:
                return new GPUImageBoxBlurFilter(i * 5f);
            case MOSAIC: {
                GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
                // Pixel size 1 to 50.
                filter.setPixel(1f + i * 49f);
                return filter;
            }
            case POSTERIZE:
                // Inverted: 32 colour levels at i = 0, 2 at i = 1; slider 30 gives 2 + round(21) =
                // 23.
                return new GPUImagePosterizeFilter(2 + Math.round((1f - i) * 30f));
            case HAZE:
                // HAZE is single-bar, so distance and slope both follow the first bar, each from
                // -0.3 to 0.3, 0 at slider 50.
                return new GPUImageHazeFilter(i * 0.6f - 0.3f, a * 0.6f - 0.3f);
            case KUWAHARA:
                return new GPUImageKuwaharaFilter(1 + Math.round(i * 9f));
            case SOLARIZE:
                return new GPUImageSolarizeFilter(i);
            case WHITE_BALANCE:
                // Temperature 2000 to 10000 from the second bar, intensity 30 giving 4400; tint
                // -100 to 100 from the first, 0 at slider 50.
                return new GPUImageWhiteBalanceFilter(2000f + i * 8000f, a * 200f - 100f);
            case HALFTONE:
                return new GPUImageHalftoneFilter(0.001f + i * 0.05f);
            case SOBEL_EDGE_DETECTION: {
                GPUImageSobelEdgeDetectionFilter filter = new GPUImageSobelEdgeDetectionFilter();
                filter.setLineSize(0.5f + i * 4f);
                return filter;
            }
            case GAMMA:
                return new GPUImageGammaFilter(i * 3f);
            case CROSSHATCH:
                // Single-bar type: spacing 0.005 to 0.055 and line width 0.001 to 0.006 both
                // follow the first bar.
                return new GPUImageCrosshatchFilter(0.005f + i * 0.05f, 0.001f + a * 0.005f);
            case LAPLACIAN:
                return new GPUImageLaplacianFilter();
            case ALPHA_BLEND:
                // i sets the mix for the alpha and dissolve blends; the other blend modes take no
                // slider value.
                return blend(new GPUImageAlphaBlendFilter(i), bitmap);
            case DISSOLVE_BLEND:
                return blend(new GPUImageDissolveBlendFilter(i), bitmap);
            case COLOR_BLEND:
                return blend(new GPUImageColorBlendFilter(), bitmap);
            case HUE_BLEND:
                return blend(new GPUImageHueBlendFilter(), bitmap);
            case DIVIDE_BLEND:
                return blend(new GPUImageDivideBlendFilter(), bitmap);
            case LINEAR_BURN_BLEND:
                return blend(new GPUImageLinearBurnBlendFilter(), bitmap);
            case DARKEN_BLEND:
                return blend(new GPUImageDarkenBlendFilter(), bitmap);
            case SOFT_LIGHT_BLEND:
                return blend(new GPUImageSoftLightBlendFilter(), bitmap);
            case LIGHTEN_BLEND:
                return blend(new GPUImageLightenBlendFilter(), bitmap);
            case OVERLAY_BLEND:
                return blend(new GPUImageOverlayBlendFilter(), bitmap);
            case ORIGINAL:
            // ORIGINAL and any type without a case get a base GPUImageFilter, which draws the
            // picture unchanged.
            default:
                return new GPUImageFilter();
        }
    }
}
