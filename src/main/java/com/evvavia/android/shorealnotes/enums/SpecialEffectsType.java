package com.evvavia.android.shorealnotes.enums;

/**
 * The video special effects, in the order of their tabs (the special_effects labels): a tab's
 * index is the ordinal of its effect, so the order must not change.
 */
public enum SpecialEffectsType {
    SIX_SPLIT,
    NINE_POINT_SCREEN,
    WATER_REFLECTION,
    RAIN_DROP,
    ASCII_ART,
    LICHTENSTEIN_ESQUE,
    POLYGONIZATION,
    WAVE,
    SHAKING,
    SNOWFLAKE,
    PARTICLE_DRIFT,
    SNOW_FLYING,
    KALEIDOSCOPE,
    STIPPLING,
    CIRCLE_MASK,
    HAZE,
    SOLARIZE,
    WHITE_BALANCE,
    HALFTONE,
    GAMMA,
    CROSSHATCH,
    BALL_ROTATION
}
