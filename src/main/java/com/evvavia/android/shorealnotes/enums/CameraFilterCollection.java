package com.evvavia.android.shorealnotes.enums;

import com.evvavia.android.shorealnotes.utils.FilterType;

/**
 * The camera's filters, in the order of the filter_entry names: an entry's index in the filter
 * list is the ordinal of its filter, so the order must not change. Each one is built either as a
 * video filter or as a special effect.
 */
public enum CameraFilterCollection {
    DEFAULT(FilterType.DEFAULT),
    GRAY_SCALE(FilterType.GRAY_SCALE),
    SEPIA(FilterType.SEPIA),
    COOL(FilterType.COOL),
    EMERALD(FilterType.EMERALD),
    FAIRY_TALE(FilterType.FAIRY_TALE),
    INKWELL(FilterType.INKWELL),
    KEVIN(FilterType.KEVIN),
    LATTE(FilterType.LATTE),
    ROMANCE(FilterType.ROMANCE),
    SUNRISE(FilterType.SUNRISE),
    WHITE_CAT(FilterType.WHITE_CAT),
    CALM(FilterType.CALM),
    SWEETS(FilterType.SWEETS),
    EARLY_BIRD(FilterType.EARLY_BIRD),
    BRIGHTNESS(FilterType.BRIGHTNESS),
    EXPOSURE(FilterType.EXPOSURE),
    CONTRAST(FilterType.CONTRAST),
    SATURATION(FilterType.SATURATION),
    HUE(FilterType.HUE),
    VIBRANCE(FilterType.VIBRANCE),
    MONOCHROME(FilterType.MONOCHROME),
    GAUSSIAN_FILTER(FilterType.GAUSSIAN_FILTER),
    PIXELATION(FilterType.PIXELATION),
    BROOKLYN(FilterType.BROOKLYN),
    HUDSON(FilterType.HUDSON),
    BRANNAN(FilterType.BRANNAN),
    STIPPLING(SpecialEffectsType.STIPPLING),
    WAVE(SpecialEffectsType.WAVE),
    SHAKING(SpecialEffectsType.SHAKING),
    BALL_ROTATION(SpecialEffectsType.BALL_ROTATION),
    ASCII_ART(SpecialEffectsType.ASCII_ART),
    HAZE(SpecialEffectsType.HAZE),
    SOLARIZE(SpecialEffectsType.SOLARIZE),
    WHITE_BALANCE(SpecialEffectsType.WHITE_BALANCE),
    CIRCLE_MASK(SpecialEffectsType.CIRCLE_MASK);

    /** The video filter built for this entry, or null when it is a special effect. */
    public final FilterType filterType;
    /** The special effect built for this entry, or null when it is a video filter. */
    public final SpecialEffectsType effectType;

    CameraFilterCollection(FilterType filterType) {
        this.filterType = filterType;
        this.effectType = null;
    }

    CameraFilterCollection(SpecialEffectsType effectType) {
        this.filterType = null;
        this.effectType = effectType;
    }
}
