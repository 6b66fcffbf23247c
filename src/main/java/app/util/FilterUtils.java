/*
 * Builds GPU image filters for a chosen FilterType or SpecialEffectsType by turning shared
 * settings into shader parameters. Callers first store settings through the static setters
 * (intensity, strength, color, frame size, image path, refraction params, app context), then call
 * createFilter or createSpecialEffectFilter, which read those fields when called. All state is
 * static and shared, so the most recent setter call applies to every filter built afterwards. Both
 * factories decode and label a watermark bitmap on each call, and several cases wrap their effect
 * in a GlFilterGroup ending with a bottom-right watermark stage. Types without a case get a plain
 * GlFilter.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.daasuu.gpuv.egl.filter.GlWatermarkFilter;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.enums.SpecialEffectsType;
import com.evvavia.android.shorealnotes.models.filter.BlendWaterMaskFilter;
import com.evvavia.android.shorealnotes.models.filter.CoralWatermarkFilter;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.utils.FilterType;

import app.gpu.filter.AmaroFilter;
import app.gpu.filter.BitmapOverlay;
import app.gpu.filter.BlackCatFilter;
import app.gpu.filter.BrannanFilter;
import app.gpu.filter.BrooklynFilter;
import app.gpu.filter.CalmFilter;
import app.gpu.filter.CartoonFilter;
import app.gpu.filter.ContourFilter;
import app.gpu.filter.CoolFilter;
import app.gpu.filter.EarlyBirdFilter;
import app.gpu.filter.EmeraldFilter;
import app.gpu.filter.FairyTaleFilter;
import app.gpu.filter.HeartFilter;
import app.gpu.filter.HudsonFilter;
import app.gpu.filter.InkwellFilter;
import app.gpu.filter.KevinFilter;
import app.gpu.filter.LatteFilter;
import app.gpu.filter.LookupTableFilter;
import app.gpu.filter.MultiplyBlendFilter;
import app.gpu.filter.NashvilleFilter;
import app.gpu.filter.OldDreamFilter;
import app.gpu.filter.RomanceFilter;
import app.gpu.filter.SesameRgbFilter;
import app.gpu.filter.SphereRefractionFilter;
import app.gpu.filter.StarFilter;
import app.gpu.filter.SunriseFilter;
import app.gpu.filter.SunsetFilter;
import app.gpu.filter.SweetsFilter;
import app.gpu.filter.TenderFilter;
import app.gpu.filter.VignetteFilter;
import app.gpu.filter.WaldenFilter;
import app.gpu.filter.WhiteCatFilter;
import app.gpu.filter.YiqFilter;

import app.shader.AsciiArtFilter;
import app.shader.ColorBlindFilter;
import app.shader.DitherFilter;
import app.shader.FallingSnowFilter;
import app.shader.HalftoneFilter;
import app.shader.HexTileFilter;
import app.shader.KaleidoscopeFilter;
import app.shader.PulseZoomFilter;
import app.shader.RainFilter;
import app.shader.RippleFilter;
import app.shader.SnowFilter;
import app.shader.SnowLayerFilter;
import app.shader.TileShiftFilter;
import app.shader.VoronoiFilter;
import app.shader.WaterFilter;
import app.shader.WaveFilter;

import com.daasuu.gpuv.egl.filter.GlSolarizeFilter;
import com.daasuu.gpuv.egl.filter.GlBilateralFilter;
import com.daasuu.gpuv.egl.filter.GlSwirlFilter;
import com.daasuu.gpuv.egl.filter.GlBoxBlurFilter;
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter;
import com.daasuu.gpuv.egl.filter.GlVibranceFilter;
import com.daasuu.gpuv.egl.filter.GlBulgeDistortionFilter;
import com.daasuu.gpuv.egl.filter.GlCGAColorspaceFilter;
import com.daasuu.gpuv.egl.filter.GlWhiteBalanceFilter;
import com.daasuu.gpuv.egl.filter.GlContrastFilter;
import com.daasuu.gpuv.egl.filter.GlZoomBlurFilter;
import com.daasuu.gpuv.egl.filter.GlCrosshatchFilter;
import com.daasuu.gpuv.egl.filter.GlExposureFilter;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlFilterGroup;
import com.daasuu.gpuv.egl.filter.GlGammaFilter;
import com.daasuu.gpuv.egl.filter.GlGaussianBlurFilter;
import com.daasuu.gpuv.egl.filter.GlGrayScaleFilter;
import com.daasuu.gpuv.egl.filter.GlHalftoneFilter;
import com.daasuu.gpuv.egl.filter.GlHazeFilter;
import com.daasuu.gpuv.egl.filter.GlHueFilter;
import com.daasuu.gpuv.egl.filter.GlInvertFilter;
import com.daasuu.gpuv.egl.filter.GlLuminanceThresholdFilter;
import com.daasuu.gpuv.egl.filter.GlMonochromeFilter;
import com.daasuu.gpuv.egl.filter.GlPixelationFilter;
import com.daasuu.gpuv.egl.filter.GlRGBFilter;
import com.daasuu.gpuv.egl.filter.GlSaturationFilter;
import com.daasuu.gpuv.egl.filter.GlSepiaFilter;
import com.daasuu.gpuv.egl.filter.GlSharpenFilter;

public class FilterUtils {

    /**
     * Frame size in pixels until setFrameSize is called. Both values go to the multiply-blend and
     * overlay filters; only frameWidth goes to the two watermark filters.
     */
    public static int frameHeight = 300;
    public static int frameWidth = 300;
    /**
     * Main adjustment value read by most cases. strength is a second value, read only by bulge,
     * sphere refraction and swirl. The examples below assume intensity 50 unless stated.
     */
    public static int intensity;
    public static int strength;
    public static int textColorId;
    public static int color;
    /**
     * Only createSpecialEffectFilter writes these two fields. createFilter builds local variables
     * of the same names and leaves the fields untouched.
     */
    public static Bitmap watermarkSource;
    public static Bitmap watermarkBitmap;
    public static Resources resources;
    /**
     * Holds the image decoded from imagePath, which createFilter reloads only for the five
     * image-based types.
     */
    public static Bitmap lookupBitmap;
    public static int fallbackValue;
    public static float offsetValue;

    /**
     * Channels of color scaled to 0–1. createFilter recomputes them on every call, and RGB and
     * SESAME_RGB read them.
     */
    public static float colorRed, colorGreen, colorBlue;
    public static float sphereRadius, sphereDepth;



    /**
     * Set to intensity + 10 only by createSpecialEffectFilter; createFilter computes its own local
     * instead.
     */
    public static int baseSize = 0;
    public static Context appContext;
    /**
     * Path decoded into lookupBitmap; null until setImagePath is called.
     */
    public static String imagePath = null;

    public static void setImagePath(String path){
        imagePath = path;
    }

    // Only drops the reference; the bitmap itself is not recycled
    public static void recycleLookupBitmap() {
        // A bitmap that is already recycled keeps its reference, so after this call lookupBitmap
        // may still point to it.
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            lookupBitmap = null;
        }
    }

    /**
     * Reads the static settings, refreshes the shared lookup bitmap and colour channels, and
     * returns a new filter for type. Set intensity and the other fields first, since each case
     * reads them as they are at this moment.
     */
    public static GlFilter createFilter(FilterType type) {

        // Offset of 10 keeps size-like values at 10 or more for non-negative intensity. Intensity
        // 50 gives 60, so the bulge radius is 0.6 and the pixel size 18.
        int baseSize = intensity + 10;

        // Decoded on every call for every type, although only SPHERE_REFRACTION, VIGNETTE, RGB and
        // SESAME_RGB use the labelled watermark built from it.
        Bitmap watermarkSource = BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), R.drawable.coral);

        // The two RGB-based types get cyan watermark text and every other type aqua blue. The
        // choice stays in the static textColorId after the call.
        if(type == FilterType.RGB || type == FilterType.SESAME_RGB ){
            textColorId = R.color.cyan;
        }
        else
        {
            textColorId = R.color.aqua_blue;
        }
        Bitmap watermarkBitmap = WatermarkUtils.addCenteredText(DalnovioNotes.getAppContext(), watermarkSource, "Dalnovio Notes", 10, Typeface.SERIF, ContextCompat.getColor(DalnovioNotes.getAppContext(), textColorId));


        // Runs before the reload below, so afterwards lookupBitmap holds a newly decoded image
        // only for the five image-based types. For other types it is null unless the old bitmap
        // was already recycled.
        recycleLookupBitmap();

        // Example: color 0xFF804000 gives red 128/255 ≈ 0.502, green 64/255 ≈ 0.251 and blue 0.
        colorRed = Color.red(color) / 255.0f;
        colorGreen = Color.green(color) / 255.0f;
        colorBlue = Color.blue(color) / 255.0f;


        if (type == FilterType.LOOK_UP_TABLE_SAMPLE || type == FilterType.WATERMARK || type == FilterType.OVERLAY_SAMPLE || type == FilterType.MULTIPLY_BLEND || type == FilterType.BLEND_WATERMARK) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, and that null
            // reaches the constructors in the switch below.
            lookupBitmap = BitmapFactory.decodeFile(imagePath);
        }

        // Only MULTIPLY_BLEND and OVERLAY_SAMPLE use this paint.
        Paint paint = new Paint();

        switch (type) {

            case DEFAULT:
                return new GlFilter();
            case EXPOSURE:
                GlExposureFilter exposureFilter = new GlExposureFilter();
                // Intensity 50 gives exposure 0.5.
                exposureFilter.setExposure( intensity *0.01f);
                return exposureFilter;
            case BRIGHTNESS:
                GlBrightnessFilter brightnessFilter = new GlBrightnessFilter();
                // Intensity 0 gives -0.04 and intensity 50 gives 0.36.
                brightnessFilter.setBrightness(intensity * 0.008f - 0.04f);
                return brightnessFilter;
            case BULGE_DISTORTION:
                GlBulgeDistortionFilter bulgeDistortionFilter = new GlBulgeDistortionFilter();
                bulgeDistortionFilter.setRadius(baseSize *0.01f);
                // Scale comes from strength, not intensity: strength 0 gives -1, 50 gives 0 and
                // 100 gives 1.
                bulgeDistortionFilter.setScale(strength *0.02f - 1f);
                return bulgeDistortionFilter;
            case CGA_COLORSPACE:
                return new GlCGAColorspaceFilter();
            case CONTRAST:
                GlContrastFilter contrastFilter = new GlContrastFilter();
                // Intensity 0 gives 0.1 and intensity 50 gives 2.1.
                contrastFilter.setContrast( intensity * 0.04f + 0.1f);
                return contrastFilter;
            case BILATERAL_BLUR:
                GlBilateralFilter bilateralBlurFilter = new GlBilateralFilter();
                // Bilateral and box blur scale intensity by 0.1 while Gaussian uses 0.01, so
                // intensity 50 gives 5.0 here against 0.5 there.
                bilateralBlurFilter.setBlurSize( intensity * 0.1f);
                return bilateralBlurFilter;

            case BOX_BLUR:
                GlBoxBlurFilter boxBlurFilter = new GlBoxBlurFilter();
                boxBlurFilter.setBlurSize( intensity * 0.1f);
                return boxBlurFilter;
            case GAUSSIAN_FILTER:
                GlGaussianBlurFilter gaussianFilter = new GlGaussianBlurFilter();
                gaussianFilter.setBlurSize( intensity * 0.01f);
                return gaussianFilter;
            case COOL:
                // Preset filters receive the static appContext set through setAppContext, not the
                // context used for the watermark above.
                return new CoolFilter(appContext);
            case EMERALD:
                return new EmeraldFilter(appContext);
            case FAIRY_TALE:
                return new FairyTaleFilter(appContext);
            case INKWELL:
                return new InkwellFilter(appContext);
            case KEVIN:
                return new KevinFilter(appContext);
            case LATTE:
                return new LatteFilter(appContext);
            case ROMANCE:
                return new RomanceFilter(appContext);
            case SUNRISE:
                return new SunriseFilter(appContext);
            case SUNSET:
                return new SunsetFilter(appContext);
            case WHITE_CAT:
                return new WhiteCatFilter(appContext);
            case BLACK_CAT:
                return new BlackCatFilter(appContext);
            case BROOKLYN:
                BrooklynFilter brook = new BrooklynFilter(appContext);
                // Brooklyn, Hudson and Brannan share this mapping: intensity 0 gives 0.1 and
                // intensity 100 gives 1.0.
                brook.setIntensity( intensity * 0.009f + 0.1f);
                return brook;
            case TENDER:
                return new TenderFilter(appContext);
            case OLD_DREAM:
                return new OldDreamFilter(appContext);
            case AMARO:
                return new AmaroFilter(appContext);
            case CALM:
                return new CalmFilter(appContext);
            case WALDEN:
                return new WaldenFilter(appContext);
            case SWEETS:
                return new SweetsFilter(appContext);
            case NASHVILLE:
                return new NashvilleFilter(appContext);
            case EARLY_BIRD:
                return new EarlyBirdFilter(appContext);
            case HUDSON:
                HudsonFilter hudsonFilter = new HudsonFilter(appContext);
                hudsonFilter.setIntensity( intensity * 0.009f + 0.1f);
                return hudsonFilter;
            case BRANNAN:
                BrannanFilter brannanFilter = new BrannanFilter(appContext);
                brannanFilter.setIntensity( intensity * 0.009f + 0.1f);
                return brannanFilter;
            case GRAY_SCALE:
                return new GlGrayScaleFilter();
            case HUE:
                GlHueFilter hueFilter = new GlHueFilter();
                // Intensity 50 gives a hue of 125.
                hueFilter.setHue( intensity * 2.5f);
                return hueFilter;
            case INVERT:
                return new GlInvertFilter();
            case SEPIA:
                return new GlSepiaFilter();
            case LUMINANCE_THRESHOLD:
                GlLuminanceThresholdFilter luminanceThresholdFilter = new GlLuminanceThresholdFilter();
                // Intensity 50 gives a threshold of 0.55.
                luminanceThresholdFilter.setThreshold( intensity * 0.007f + 0.2f );
                return luminanceThresholdFilter;

            case MONOCHROME:
                GlMonochromeFilter monochromeFilter = new GlMonochromeFilter();
                // Intensity 0 gives 0.5 and intensity 50 gives 0.8.
                monochromeFilter.setIntensity(intensity * 0.006f + 0.5f );
                return monochromeFilter;
            case PIXELATION:
                GlPixelationFilter pixelationFilter = new GlPixelationFilter();
                // baseSize 60 gives a pixel size of 18.0.
                pixelationFilter.setPixel(  (float)(baseSize * 0.3));
                return pixelationFilter;

            case SATURATION:
                GlSaturationFilter saturationFilter = new GlSaturationFilter();
                // Intensity 50 gives saturation 1.0.
                saturationFilter.setSaturation( intensity * 0.02f );
                return saturationFilter;
            case LOOK_UP_TABLE_SAMPLE:
                return new LookupTableFilter(appContext, lookupBitmap);
            case SHARP:
                GlSharpenFilter sharpFilter = new GlSharpenFilter();
                // 8/(float)100 is 0.08, so intensity 0 gives -4, 50 gives 0 and 100 gives 4.
                sharpFilter.setSharpness( intensity * (8/(float)100) - 4 );
                return sharpFilter;
            case HEART:
                HeartFilter heartFilter = new HeartFilter();
                // Intensity 50 gives scale 4.0.
                heartFilter.setScale( intensity * 0.05f + 1.5f );
                return heartFilter;
            case STAR:
                StarFilter starFilter = new StarFilter();
                // The outer radius is always 2.5 times the inner one: intensity 50 gives 0.15 and
                // 0.375.
                starFilter.setRadii( 0.05f + intensity * 0.002f, (0.05f + intensity * 0.002f) * 2.5f );
                return starFilter;
            case SPHERE_REFRACTION:
                float scaleX = 1.0f;
                // Divides only when depth is positive, so a depth of zero or less leaves the
                // aspect ratio at 1. Radius 2 with depth 4 gives 0.5.
                if(sphereDepth > 0)
                {
                    scaleX = sphereRadius / sphereDepth;
                }
                SphereRefractionFilter sphereRefractionFilter = new SphereRefractionFilter();
                // Strength 50 gives refractive index 0.5, and baseSize 60 gives radius 0.3.
                sphereRefractionFilter.setRefractiveIndex( strength * 0.01f );
                sphereRefractionFilter.setRadius(baseSize * 0.005f);
                sphereRefractionFilter.setAspectRatio( scaleX );
                // The group runs the refraction first and then stamps the local watermark in the
                // bottom right corner.
                return new GlFilterGroup(sphereRefractionFilter, new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM));
            case SWIRL:
                GlSwirlFilter swirlFilter = new GlSwirlFilter();
                // Angle comes from strength and radius from intensity: strength 50 gives angle
                // 1.0, and intensity 50 gives radius 0.5.
                swirlFilter.setAngle( strength * 0.02f );
                swirlFilter.setRadius( intensity * 0.01f );
                return swirlFilter;
            case ZOOM_BLUR:
                GlZoomBlurFilter zoomBlurFilter = new GlZoomBlurFilter();
                zoomBlurFilter.setBlurSize(intensity * 0.02f );
                return zoomBlurFilter;
            case CRAYON:
                YiqFilter yiqFilter = new YiqFilter();
                // Width and height are both 100 + 9 × intensity, so intensity 50 gives 550 by 550.
                yiqFilter.setSize( 100 +intensity * 9, 100 +intensity * 9);
                yiqFilter.setStrength( 1.0f );
                return yiqFilter;
            case SKETCH:
                ContourFilter contourFilter = new ContourFilter(appContext);
                contourFilter.setSize( 100 +intensity * 9, 100 +intensity * 9);
                return contourFilter;
            case CARTOON:
                CartoonFilter cartoonFilter = new CartoonFilter();
                cartoonFilter.setThreshold(  0.1f);
                // Threshold is fixed at 0.1; intensity 50 gives 2.0 levels.
                cartoonFilter.setLevels( 1.0f + intensity*0.02f  );
                return cartoonFilter;
            case VIBRANCE:
                GlVibranceFilter vibranceFilter = new GlVibranceFilter();
                // Centred on zero: intensity 0 gives -1.2, 50 gives 0 and 100 gives 1.2.
                vibranceFilter.setVibrance( -1.2f + intensity * 0.024f  );
                return vibranceFilter;
            case VIGNETTE:
                // Same scaling as colorRed, colorGreen and colorBlue above, recomputed into
                // locals.
                float redValue = Color.red(color) / 255.0f;
                float greenValue = Color.green(color) / 255.0f;
                float blueValue = Color.blue(color) / 255.0f;
                VignetteFilter vignetteFilter = new VignetteFilter();
                // Intensity 50 gives a start of 0.3.
                vignetteFilter.setStart(intensity * 0.004f + 0.1f );

                vignetteFilter.setRed( redValue );
                vignetteFilter.setGreen( greenValue );
                vignetteFilter.setBlue( blueValue );
                return new GlFilterGroup(vignetteFilter, new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM));
            case MULTIPLY_BLEND:
                // Alpha is fixed at 255 here, unlike OVERLAY_SAMPLE where it follows intensity.
                return new MultiplyBlendFilter(lookupBitmap, paint, 255, frameWidth, frameHeight);
            case OVERLAY_SAMPLE:
                // The cast truncates: intensity 50 gives 100 + 77.5 = 177, and intensity 100 gives
                // 255.
                return new BitmapOverlay(lookupBitmap, paint, (int) (100 + intensity * 1.55), frameWidth, frameHeight);
            case WATERMARK:
                // The watermark filters receive frameWidth only; frameHeight is not passed.
                return new CoralWatermarkFilter(lookupBitmap, frameWidth, CoralWatermarkFilter.Position.RIGHT_BOTTOM);
            case BLEND_WATERMARK:
                return new BlendWaterMaskFilter(lookupBitmap, frameWidth, BlendWaterMaskFilter.Position.RIGHT_BOTTOM);
            case RGB:
                GlRGBFilter rgbFilter = new GlRGBFilter();
                rgbFilter.setBlue(colorBlue);
                rgbFilter.setGreen(colorGreen);
                rgbFilter.setRed(colorRed);

                 GlBrightnessFilter brightness_filter = new GlBrightnessFilter();
                 // Intensity 50 gives brightness 0.05, and intensity 0 gives -0.1.
                 brightness_filter.setBrightness(intensity * 0.003f - 0.1f);

                // Stages run in the listed order: channel scaling, then brightness, then the
                // watermark.
                return new GlFilterGroup(rgbFilter, brightness_filter, new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM));

            case SESAME_RGB:
                SesameRgbFilter sesameRgbFilter = new SesameRgbFilter();
                sesameRgbFilter.setRed(colorRed);
                sesameRgbFilter.setBlue(colorBlue);
                sesameRgbFilter.setGreen(colorGreen);
                // Intensity 50 gives 0.55.
                sesameRgbFilter.setIntensity(intensity * 0.009f + 0.1f);
                return new GlFilterGroup(sesameRgbFilter, new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM));


        }

        // Returned for any FilterType without a case; no parameters are set on this base filter.
        return new GlFilter();
    }


    /**
     * Unlike createFilter, this writes baseSize, watermarkSource, textColorId and watermarkBitmap
     * into the static fields, always with aqua blue text. Those fields therefore keep the values
     * from the latest call.
     */
    public static GlFilter createSpecialEffectFilter(SpecialEffectsType type) {

        baseSize = intensity + 10;
        watermarkSource = BitmapFactory.decodeResource(DalnovioNotes.getAppContext().getResources(), R.drawable.coral);
        textColorId = R.color.aqua_blue;
        watermarkBitmap = WatermarkUtils.addCenteredText(DalnovioNotes.getAppContext(), watermarkSource, "Dalnovio Notes", 10, Typeface.SERIF, ContextCompat.getColor(DalnovioNotes.getAppContext(), textColorId));

        switch (type) {
            case SIX_SPLIT:
                return new TileShiftFilter();
            case NINE_POINT_SCREEN:
                return new ColorBlindFilter();
            case WATER_REFLECTION:
                return new WaterFilter();
            case RAIN_DROP:
                return new RainFilter();

            case ASCII_ART:
                AsciiArtFilter asciiArtFilter = new AsciiArtFilter();
                GlFilter watermarkFilter = new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM);
                return new GlFilterGroup(asciiArtFilter, watermarkFilter);


            case LICHTENSTEIN_ESQUE:
                HalftoneFilter haf = new HalftoneFilter();
                // baseSize 60 gives a pixel size of 0.03.
                haf.setPixelSize(0.0005f * baseSize);
                return haf;
            case POLYGONIZATION:
                VoronoiFilter voronoiFilter = new VoronoiFilter();
                GlFilter watermarkFilter2 = new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM);
                return new GlFilterGroup(voronoiFilter, watermarkFilter2);
            case WAVE:
                return new WaveFilter();
            case SHAKING:
                return new PulseZoomFilter();
            case SNOWFLAKE:
                return new FallingSnowFilter();
            case PARTICLE_DRIFT:
                return new SnowFilter();
            case SNOW_FLYING:
                return new SnowLayerFilter();
            case KALEIDOSCOPE:
                return new KaleidoscopeFilter();

            case STIPPLING:
                return new DitherFilter();
            case CIRCLE_MASK:
                RippleFilter rippleFilter = new RippleFilter();
                // Intensity 50 gives a radius of 0.25.
                rippleFilter.setRadius(intensity * 0.003f + 0.1f);
                return rippleFilter;
            case HAZE:
                GlHazeFilter hzf = new GlHazeFilter();
                // Distance and slope share one mapping: intensity 0 gives -0.3, 50 gives 0 and 100
                // gives 0.3.
                hzf.setDistance(intensity * 0.006f - 0.3f);
                hzf.setSlope(intensity * 0.006f - 0.3f);
                return hzf;
            case SOLARIZE:
                GlSolarizeFilter solarizeFilter = new GlSolarizeFilter();
                // Intensity 50 gives a threshold of 0.5.
                solarizeFilter.setThreshold(intensity * 0.01f);
                return solarizeFilter;
            case WHITE_BALANCE:
                GlWhiteBalanceFilter whiteBalanceFilter = new GlWhiteBalanceFilter();
                // Intensity 50 gives a temperature of 2500 with the tint held at zero.
                whiteBalanceFilter.setTemperature(intensity * 50f);
                whiteBalanceFilter.setTint(0f);
                return whiteBalanceFilter;
            case HALFTONE:
                GlHalftoneFilter hf = new GlHalftoneFilter();
                // baseSize 60 gives a fractional width of 0.018.
                hf.setFractionalWidthOfAPixel(baseSize * 0.0003f);
                GlFilter wf3 = new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM);
                return new GlFilterGroup(hf, wf3);
            case GAMMA:
                GlGammaFilter gammaFilter = new GlGammaFilter();
                // baseSize 60 gives gamma 1.8; intensity 0 still gives 0.3 because of the offset
                // of 10.
                gammaFilter.setGamma(baseSize * 0.03f);
                return gammaFilter;
            case CROSSHATCH:
                GlCrosshatchFilter chf = new GlCrosshatchFilter();
                // Line width is always a tenth of the spacing: baseSize 60 gives 0.03 and 0.003.
                chf.setCrossHatchSpacing(baseSize * 0.0005f);
                chf.setLineWidth(baseSize * 0.00005f);
                GlFilter wf2 = new GlWatermarkFilter(watermarkBitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM);
                return new GlFilterGroup(chf, wf2);
            case BALL_ROTATION:
                return new HexTileFilter();

        }

        // Returned for any SpecialEffectsType without a case, after the static watermark fields
        // have already been updated.
        return new GlFilter();
    }

    /**
     * Stores its argument in strength, not intensity, whatever the parameter is called.
     */
    public static void setStrength(int intensity) {
        strength = intensity;
    }

    public static void setResources(Resources resources){
        FilterUtils.resources = resources;
    }

    /**
     * Affects only filters built afterwards, because the sizes are passed to the constructors as
     * plain ints.
     */
    public static void setFrameSize(int width, int height){
        frameWidth = width;
        frameHeight = height;
    }

    public static void setIntensity(int intensity) {

        FilterUtils.intensity = intensity;
    }


    public static void setFallbackValue(int scale) {

        fallbackValue = scale;
    }

    /**
     * Every preset and lookup-table filter built by createFilter receives this context.
     */
    public static void setAppContext(Context appContext) {

        FilterUtils.appContext = appContext;
    }

    public static void setOffsetValue(float value) {
        FilterUtils.offsetValue = value;
    }

    /**
     * Read as an ARGB int through Color.red, green and blue; neither use reads the alpha channel.
     */
    public static void setColor(int color) {
        FilterUtils.color = color;
    }

    /**
     * radius goes to sphereRadius and scale to sphereDepth; SPHERE_REFRACTION uses their ratio as
     * its aspect ratio.
     */
    public static void setRefractionParams(float radius, float scale){
        sphereRadius = radius;
        sphereDepth = scale;
    }


}
