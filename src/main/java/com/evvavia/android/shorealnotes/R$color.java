/*
 * Holds one public int constant for each color resource name. Each value is a resource ID that a
 * color lookup such as ContextCompat.getColor(context, id) resolves at run time; the class itself
 * stores no color values. The 1708 IDs run consecutively from 0x7f060000 to 0x7f0606ab, and the
 * low 16 bits count up in ASCII order of the names. There are no methods, no mutable state and no
 * required call order: a caller reads a field and passes it to a lookup. Every field is a
 * compile-time constant, so javac copies its value into each class that reads it.
 */
package com.evvavia.android.shorealnotes;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; it serves only as a namespace, read as R$color.NAME. Because each field is a
 * constant variable, it is also legal as a case label in a switch. Edit a value here without
 * recompiling the classes that read it and they keep the old number. Each value must match the ID
 * the resource table assigns to that name; otherwise a lookup returns a different color or throws
 * Resources.NotFoundException.
 */
public final class R$color {
    /**
     * The first ID, 0x7f060000 (decimal 2131099648), has entry index 0 in its low 16 bits.
     * Uppercase ASCII letters (0x41 to 0x5A) sort before lowercase ones (0x61 to 0x7A), so this
     * capitalised Grey group takes indices 0 through 9. The lowercase grey_ group lands far later,
     * at 0x7f06016d through 0x7f060176. The two groups share no IDs, so Grey100 == grey_100 is
     * false.
     */
    public static final int Grey100 = 0x7f060000;
    public static final int Grey200 = 0x7f060001;
    public static final int Grey300 = 0x7f060002;
    public static final int Grey400 = 0x7f060003;
    /**
     * Grey50 gets 0x7f060004, after Grey400 and before Grey500, because names are compared one
     * character at a time. After "Grey", '5' beats '4', and "50" is shorter than "500". Numeric
     * shade order therefore differs from ID order, and adding 1 to an ID to reach the next shade
     * lands on the wrong entry: Grey400 + 1 is Grey50, not Grey500.
     */
    public static final int Grey50 = 0x7f060004;
    public static final int Grey500 = 0x7f060005;
    public static final int Grey600 = 0x7f060006;
    public static final int Grey700 = 0x7f060007;
    public static final int Grey800 = 0x7f060008;
    public static final int Grey900 = 0x7f060009;
    /**
     * The abc_ prefixed names fill 25 consecutive IDs, 0x7f06000a to 0x7f060022. Several come in
     * pairs that differ only in a final _dark or _light. Within each such pair, "dark" sorts
     * before "light", so the dark member holds the lower ID, as with 0x7f06000a here and
     * 0x7f06000b on the next line. The two members are distinct ints, so code that chooses between
     * them must pick the field by name rather than by adding an offset.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f06000a;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f06000b;
    public static final int abc_btn_colored_borderless_text_material = 0x7f06000c;
    public static final int abc_btn_colored_text_material = 0x7f06000d;
    public static final int abc_color_highlight_material = 0x7f06000e;
    public static final int abc_decor_view_status_guard = 0x7f06000f;
    public static final int abc_decor_view_status_guard_light = 0x7f060010;
    public static final int abc_hint_foreground_material_dark = 0x7f060011;
    public static final int abc_hint_foreground_material_light = 0x7f060012;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060013;
    public static final int abc_primary_text_disable_only_material_light = 0x7f060014;
    public static final int abc_primary_text_material_dark = 0x7f060015;
    public static final int abc_primary_text_material_light = 0x7f060016;
    /**
     * abc_search_url_text takes 0x7f060017, ahead of its three longer variants. A name that is a
     * prefix of another always sorts first, so the bare name comes before _normal, _pressed and
     * _selected. The same rule later places light_green before light_green_100 and orange before
     * orange_100.
     */
    public static final int abc_search_url_text = 0x7f060017;
    public static final int abc_search_url_text_normal = 0x7f060018;
    public static final int abc_search_url_text_pressed = 0x7f060019;
    public static final int abc_search_url_text_selected = 0x7f06001a;
    public static final int abc_secondary_text_material_dark = 0x7f06001b;
    public static final int abc_secondary_text_material_light = 0x7f06001c;
    public static final int abc_tint_btn_checkable = 0x7f06001d;
    public static final int abc_tint_default = 0x7f06001e;
    public static final int abc_tint_edittext = 0x7f06001f;
    public static final int abc_tint_seek_thumb = 0x7f060020;
    public static final int abc_tint_spinner = 0x7f060021;
    public static final int abc_tint_switch_track = 0x7f060022;
    /**
     * The about_ group spans 18 IDs, 0x7f060023 to 0x7f060034. Its dark variants put "dark" in the
     * middle of the name, as in about_background_dark_color, rather than at the end. A search for
     * names ending in _dark therefore misses every one of them, while a search for _dark_ finds
     * all five.
     */
    public static final int about_background_color = 0x7f060023;
    public static final int about_background_dark_color = 0x7f060024;
    public static final int about_bg = 0x7f060025;
    public static final int about_description_dark_text_color = 0x7f060026;
    public static final int about_description_text_color = 0x7f060027;
    public static final int about_facebook_color = 0x7f060028;
    public static final int about_github_color = 0x7f060029;
    public static final int about_instagram_color = 0x7f06002a;
    public static final int about_item_dark_text_color = 0x7f06002b;
    public static final int about_item_icon_color = 0x7f06002c;
    public static final int about_item_text_color = 0x7f06002d;
    public static final int about_play_store_color = 0x7f06002e;
    public static final int about_separator_color = 0x7f06002f;
    public static final int about_separator_dark_color = 0x7f060030;
    public static final int about_text_color = 0x7f060031;
    public static final int about_text_dark_color = 0x7f060032;
    public static final int about_twitter_color = 0x7f060033;
    public static final int about_youtube_color = 0x7f060034;
    /**
     * These two accent names differ only in their last word, so the _dark member holds 0x7f060035
     * and the _light member 0x7f060036.
     */
    public static final int accent_material_dark = 0x7f060035;
    public static final int accent_material_light = 0x7f060036;
    public static final int action_color = 0x7f060037;
    public static final int action_mode_bg = 0x7f060038;
    public static final int action_mode_text_color = 0x7f060039;
    /**
     * The actionbarex_ group holds five IDs, 0x7f06003a to 0x7f06003e, and every name ends in
     * _def. title_text_color_def comes before title_text_hint_color_def because, after
     * "title_text_", 'c' sorts before 'h'.
     */
    public static final int actionbarex_common_title_bar_icon_color_def = 0x7f06003a;
    public static final int actionbarex_common_title_bar_subtitle_text_color_def = 0x7f06003b;
    public static final int actionbarex_common_title_bar_text_color_def = 0x7f06003c;
    public static final int actionbarex_common_title_bar_title_text_color_def = 0x7f06003d;
    public static final int actionbarex_common_title_bar_title_text_hint_color_def = 0x7f06003e;
    /**
     * The album group spans 13 camelCase IDs, 0x7f06003f to 0x7f06004b. albumColorPrimary comes
     * first, ahead of albumColorPrimaryBlack and albumColorPrimaryDark, because a prefix sorts
     * before its extensions; after that, 'B' sorts before 'D'.
     */
    public static final int albumColorPrimary = 0x7f06003f;
    public static final int albumColorPrimaryBlack = 0x7f060040;
    public static final int albumColorPrimaryDark = 0x7f060041;
    public static final int albumFontDark = 0x7f060042;
    public static final int albumFontHint = 0x7f060043;
    public static final int albumFontLight = 0x7f060044;
    public static final int albumIconDark = 0x7f060045;
    public static final int albumLoadingDark = 0x7f060046;
    public static final int albumPageLight = 0x7f060047;
    public static final int albumSelectorNormal = 0x7f060048;
    public static final int albumSheetBottom = 0x7f060049;
    public static final int albumSheetLayer = 0x7f06004a;
    public static final int albumTransparent = 0x7f06004b;
    /**
     * alert holds 0x7f06004c. The next two names compare at the character after "alpha_": '2' in
     * alpha_25_black (0x7f06004d) sorts before 'w' in alpha_white_70 (0x7f06004e), since every
     * digit sorts below every letter.
     */
    public static final int alert = 0x7f06004c;
    public static final int alpha_25_black = 0x7f06004d;
    public static final int alpha_white_70 = 0x7f06004e;
    /**
     * The amber_ palette spans 14 IDs, 0x7f06004f to 0x7f06005c: ten numbered shades followed by
     * four A-shades. The A-shades come last because 'A' (0x41) sorts after every digit. amber_50
     * falls at 0x7f060053, between amber_400 and amber_500. The same fourteen-entry layout, and
     * the same out-of-numeric-order position for _50, repeats in the other unprefixed hue groups
     * below and in the md_ hue groups.
     */
    public static final int amber_100 = 0x7f06004f;
    public static final int amber_200 = 0x7f060050;
    public static final int amber_300 = 0x7f060051;
    public static final int amber_400 = 0x7f060052;
    public static final int amber_50 = 0x7f060053;
    public static final int amber_500 = 0x7f060054;
    public static final int amber_600 = 0x7f060055;
    public static final int amber_700 = 0x7f060056;
    public static final int amber_800 = 0x7f060057;
    public static final int amber_900 = 0x7f060058;
    public static final int amber_A100 = 0x7f060059;
    public static final int amber_A200 = 0x7f06005a;
    public static final int amber_A400 = 0x7f06005b;
    public static final int amber_A700 = 0x7f06005c;
    /**
     * These two androidx_core_ names take 0x7f06005d and 0x7f06005e. Their order follows the name
     * text ("ripple" before "secondary"), not any grouping by meaning.
     */
    public static final int androidx_core_ripple_material_light = 0x7f06005d;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f06005e;
    /**
     * The ate_ group spans 26 IDs, 0x7f06005f to 0x7f060078, made of thirteen _dark/_light pairs.
     * The dark member of each pair sits exactly one below its light partner, e.g. 0x7f06005f and
     * 0x7f060060. That offset holds only inside this group and gives no rule for other prefixes.
     */
    public static final int ate_button_disabled_dark = 0x7f06005f;
    public static final int ate_button_disabled_light = 0x7f060060;
    public static final int ate_button_text_disabled_dark = 0x7f060061;
    public static final int ate_button_text_disabled_light = 0x7f060062;
    public static final int ate_control_disabled_dark = 0x7f060063;
    public static final int ate_control_disabled_light = 0x7f060064;
    public static final int ate_control_normal_dark = 0x7f060065;
    public static final int ate_control_normal_light = 0x7f060066;
    public static final int ate_icon_dark = 0x7f060067;
    public static final int ate_icon_light = 0x7f060068;
    public static final int ate_navigation_drawer_selected_dark = 0x7f060069;
    public static final int ate_navigation_drawer_selected_light = 0x7f06006a;
    public static final int ate_primary_text_dark = 0x7f06006b;
    public static final int ate_primary_text_light = 0x7f06006c;
    public static final int ate_secondary_text_dark = 0x7f06006d;
    public static final int ate_secondary_text_light = 0x7f06006e;
    public static final int ate_switch_thumb_disabled_dark = 0x7f06006f;
    public static final int ate_switch_thumb_disabled_light = 0x7f060070;
    public static final int ate_switch_thumb_normal_dark = 0x7f060071;
    public static final int ate_switch_thumb_normal_light = 0x7f060072;
    public static final int ate_switch_track_disabled_dark = 0x7f060073;
    public static final int ate_switch_track_disabled_light = 0x7f060074;
    public static final int ate_switch_track_normal_dark = 0x7f060075;
    public static final int ate_switch_track_normal_light = 0x7f060076;
    public static final int ate_text_disabled_dark = 0x7f060077;
    public static final int ate_text_disabled_light = 0x7f060078;
    /**
     * The av_ group holds five IDs, 0x7f060079 to 0x7f06007d. av_color_bg comes after av_color4
     * because '_' (0x5F) sorts above every digit, including '4' (0x34).
     */
    public static final int av_color1 = 0x7f060079;
    public static final int av_color2 = 0x7f06007a;
    public static final int av_color3 = 0x7f06007b;
    public static final int av_color4 = 0x7f06007c;
    public static final int av_color_bg = 0x7f06007d;
    /**
     * These four background_ names take 0x7f06007e to 0x7f060081. The floating pair sorts ahead of
     * the plain material pair because 'f' sorts before 'm'.
     */
    public static final int background_floating_material_dark = 0x7f06007e;
    public static final int background_floating_material_light = 0x7f06007f;
    public static final int background_material_dark = 0x7f060080;
    public static final int background_material_light = 0x7f060081;
    /**
     * black holds 0x7f060082, blackText 0x7f060083 and black_overlay 0x7f060084. The bare name
     * sorts first as a prefix; then 'T' (0x54) sorts before '_' (0x5F). For the same reason
     * camelCase extensions always precede underscore extensions of the same stem.
     */
    public static final int black = 0x7f060082;
    public static final int blackText = 0x7f060083;
    public static final int black_overlay = 0x7f060084;
    /**
     * The blue_ palette spans 14 IDs, 0x7f060085 to 0x7f060092. blue_grey_ follows at 0x7f060093,
     * after blue_A700, because 'g' (0x67) sorts above 'A' (0x41). A range test such as id >=
     * blue_100 && id <= blue_A700 therefore includes no blue_grey_ entry.
     */
    public static final int blue_100 = 0x7f060085;
    public static final int blue_200 = 0x7f060086;
    public static final int blue_300 = 0x7f060087;
    public static final int blue_400 = 0x7f060088;
    public static final int blue_50 = 0x7f060089;
    public static final int blue_500 = 0x7f06008a;
    public static final int blue_600 = 0x7f06008b;
    public static final int blue_700 = 0x7f06008c;
    public static final int blue_800 = 0x7f06008d;
    public static final int blue_900 = 0x7f06008e;
    public static final int blue_A100 = 0x7f06008f;
    public static final int blue_A200 = 0x7f060090;
    public static final int blue_A400 = 0x7f060091;
    public static final int blue_A700 = 0x7f060092;
    /**
     * The blue_grey_ group has ten numbered shades, 0x7f060093 to 0x7f06009c, and no A-shades.
     * Code that expects fourteen entries per hue does not fit this group, nor grey_, Grey or
     * brown_.
     */
    public static final int blue_grey_100 = 0x7f060093;
    public static final int blue_grey_200 = 0x7f060094;
    public static final int blue_grey_300 = 0x7f060095;
    public static final int blue_grey_400 = 0x7f060096;
    public static final int blue_grey_50 = 0x7f060097;
    public static final int blue_grey_500 = 0x7f060098;
    public static final int blue_grey_600 = 0x7f060099;
    public static final int blue_grey_700 = 0x7f06009a;
    public static final int blue_grey_800 = 0x7f06009b;
    public static final int blue_grey_900 = 0x7f06009c;
    /**
     * These six bright_foreground_ names take 0x7f06009d to 0x7f0600a2. The _disabled and _inverse
     * variants come before the plain pair because "_d" and "_i" sort before "_m".
     */
    public static final int bright_foreground_disabled_material_dark = 0x7f06009d;
    public static final int bright_foreground_disabled_material_light = 0x7f06009e;
    public static final int bright_foreground_inverse_material_dark = 0x7f06009f;
    public static final int bright_foreground_inverse_material_light = 0x7f0600a0;
    public static final int bright_foreground_material_dark = 0x7f0600a1;
    public static final int bright_foreground_material_light = 0x7f0600a2;
    /**
     * The brown_ group has ten IDs, 0x7f0600a3 to 0x7f0600ac, with brown_50 at 0x7f0600a7 between
     * 400 and 500 and no A-shades.
     */
    public static final int brown_100 = 0x7f0600a3;
    public static final int brown_200 = 0x7f0600a4;
    public static final int brown_300 = 0x7f0600a5;
    public static final int brown_400 = 0x7f0600a6;
    public static final int brown_50 = 0x7f0600a7;
    public static final int brown_500 = 0x7f0600a8;
    public static final int brown_600 = 0x7f0600a9;
    public static final int brown_700 = 0x7f0600aa;
    public static final int brown_800 = 0x7f0600ab;
    public static final int brown_900 = 0x7f0600ac;
    /**
     * bs_dark_divider_color (0x7f0600ad) sorts before bs_divider_color (0x7f0600ae) because, after
     * "bs_d", 'a' sorts before 'i'.
     */
    public static final int bs_dark_divider_color = 0x7f0600ad;
    public static final int bs_divider_color = 0x7f0600ae;
    public static final int btn_press_color = 0x7f0600af;
    public static final int btn_unpress_color = 0x7f0600b0;
    public static final int button_background = 0x7f0600b1;
    public static final int button_board = 0x7f0600b2;
    public static final int button_material_dark = 0x7f0600b3;
    public static final int button_material_light = 0x7f0600b4;
    /**
     * The camera_scan_ pair takes 0x7f0600b5 for navigation_bar and 0x7f0600b6 for status_bar, in
     * plain text order.
     */
    public static final int camera_scan_navigation_bar_color = 0x7f0600b5;
    public static final int camera_scan_status_bar_color = 0x7f0600b6;
    public static final int cancel_color = 0x7f0600b7;
    public static final int card_undobar_material_text_color = 0x7f0600b8;
    /**
     * The four cardview_ names take 0x7f0600b9 to 0x7f0600bc. shadow_end_color sorts before
     * shadow_start_color ('e' before 's'), so the end color holds the lower ID.
     */
    public static final int cardview_dark_background = 0x7f0600b9;
    public static final int cardview_light_background = 0x7f0600ba;
    public static final int cardview_shadow_end_color = 0x7f0600bb;
    public static final int cardview_shadow_start_color = 0x7f0600bc;
    public static final int category_color = 0x7f0600bd;
    public static final int checkbox_color = 0x7f0600be;
    public static final int chevronBgColor = 0x7f0600bf;
    /**
     * Thirteen camelCase names, colorAccent through colorWhite, fill 0x7f0600c0 to 0x7f0600cc.
     * color_button_normal follows at 0x7f0600cd because every uppercase letter sorts before '_'.
     * All color* names with a capital next letter therefore precede all color_ names.
     */
    public static final int colorAccent = 0x7f0600c0;
    public static final int colorAccentPressed = 0x7f0600c1;
    public static final int colorBlack = 0x7f0600c2;
    public static final int colorCyanListClick = 0x7f0600c3;
    public static final int colorDivider = 0x7f0600c4;
    public static final int colorIcons = 0x7f0600c5;
    public static final int colorListDivider = 0x7f0600c6;
    public static final int colorPrimary = 0x7f0600c7;
    public static final int colorPrimaryDark = 0x7f0600c8;
    public static final int colorPrimaryText = 0x7f0600c9;
    public static final int colorSecondaryText = 0x7f0600ca;
    public static final int colorTransparentBlack = 0x7f0600cb;
    public static final int colorWhite = 0x7f0600cc;
    public static final int color_button_normal = 0x7f0600cd;
    public static final int color_control_normal = 0x7f0600ce;
    public static final int commo_line_color = 0x7f0600cf;
    /**
     * The common_ group spans 11 IDs, 0x7f0600d0 to 0x7f0600da: five _dark names, then five _light
     * names, then _tint. The bare ..._text_dark name (0x7f0600d0) precedes its _default,
     * _disabled, _focused and _pressed variants under the prefix rule.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f0600d0;
    public static final int common_google_signin_btn_text_dark_default = 0x7f0600d1;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600d2;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0600d3;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600d4;
    public static final int common_google_signin_btn_text_light = 0x7f0600d5;
    public static final int common_google_signin_btn_text_light_default = 0x7f0600d6;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0600d7;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0600d8;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0600d9;
    public static final int common_google_signin_btn_tint = 0x7f0600da;
    public static final int compatibility_focus_color = 0x7f0600db;
    public static final int compatibility_pressed_color = 0x7f0600dc;
    /**
     * confirm and cream take 0x7f0600dd and 0x7f0600de; the order follows "con" before "cre".
     */
    public static final int confirm = 0x7f0600dd;
    public static final int cream = 0x7f0600de;
    /**
     * The cyan_ palette spans 14 IDs, 0x7f0600df to 0x7f0600ec, with cyan_50 at 0x7f0600e3 and the
     * four A-shades last.
     */
    public static final int cyan_100 = 0x7f0600df;
    public static final int cyan_200 = 0x7f0600e0;
    public static final int cyan_300 = 0x7f0600e1;
    public static final int cyan_400 = 0x7f0600e2;
    public static final int cyan_50 = 0x7f0600e3;
    public static final int cyan_500 = 0x7f0600e4;
    public static final int cyan_600 = 0x7f0600e5;
    public static final int cyan_700 = 0x7f0600e6;
    public static final int cyan_800 = 0x7f0600e7;
    public static final int cyan_900 = 0x7f0600e8;
    public static final int cyan_A100 = 0x7f0600e9;
    public static final int cyan_A200 = 0x7f0600ea;
    public static final int cyan_A400 = 0x7f0600eb;
    public static final int cyan_A700 = 0x7f0600ec;
    /**
     * dark_cyan and dark_green take 0x7f0600ed and 0x7f0600ee. They are separate from the cyan_
     * and green_ palettes, so no offset from those groups leads here.
     */
    public static final int dark_cyan = 0x7f0600ed;
    public static final int dark_green = 0x7f0600ee;
    /**
     * The deep_orange_ palette spans 14 IDs, 0x7f0600ef to 0x7f0600fc, and deep_purple_ continues
     * at 0x7f0600fd. Partway through deep_purple_ the index passes from 0xff to 0x100. That change
     * only moves a hex digit; the IDs stay consecutive, with no gap.
     */
    public static final int deep_orange_100 = 0x7f0600ef;
    public static final int deep_orange_200 = 0x7f0600f0;
    public static final int deep_orange_300 = 0x7f0600f1;
    public static final int deep_orange_400 = 0x7f0600f2;
    public static final int deep_orange_50 = 0x7f0600f3;
    public static final int deep_orange_500 = 0x7f0600f4;
    public static final int deep_orange_600 = 0x7f0600f5;
    public static final int deep_orange_700 = 0x7f0600f6;
    public static final int deep_orange_800 = 0x7f0600f7;
    public static final int deep_orange_900 = 0x7f0600f8;
    public static final int deep_orange_A100 = 0x7f0600f9;
    public static final int deep_orange_A200 = 0x7f0600fa;
    public static final int deep_orange_A400 = 0x7f0600fb;
    public static final int deep_orange_A700 = 0x7f0600fc;
    public static final int deep_purple_100 = 0x7f0600fd;
    public static final int deep_purple_200 = 0x7f0600fe;
    public static final int deep_purple_300 = 0x7f0600ff;
    /**
     * deep_purple_400 is 0x7f060100, one more than deep_purple_300 at 0x7f0600ff. The carry into
     * the third hex digit is ordinary counting, so a range check over this palette still works.
     */
    public static final int deep_purple_400 = 0x7f060100;
    public static final int deep_purple_50 = 0x7f060101;
    public static final int deep_purple_500 = 0x7f060102;
    public static final int deep_purple_600 = 0x7f060103;
    public static final int deep_purple_700 = 0x7f060104;
    public static final int deep_purple_800 = 0x7f060105;
    public static final int deep_purple_900 = 0x7f060106;
    public static final int deep_purple_A100 = 0x7f060107;
    public static final int deep_purple_A200 = 0x7f060108;
    public static final int deep_purple_A400 = 0x7f060109;
    public static final int deep_purple_A700 = 0x7f06010a;
    /**
     * The design_ group spans 38 IDs, 0x7f06010b to 0x7f060130. It contains
     * design_dark_default_color_ (0x7f06010d to 0x7f060119) and design_default_color_ (0x7f06011a
     * to 0x7f060126). Both runs list the same 13 suffixes in the same order, so matching entries
     * sit exactly 13 apart; the two _background entries, for example, are 0x7f06010d and
     * 0x7f06011a.
     */
    public static final int design_bottom_navigation_shadow_color = 0x7f06010b;
    public static final int design_box_stroke_color = 0x7f06010c;
    public static final int design_dark_default_color_background = 0x7f06010d;
    public static final int design_dark_default_color_error = 0x7f06010e;
    public static final int design_dark_default_color_on_background = 0x7f06010f;
    public static final int design_dark_default_color_on_error = 0x7f060110;
    public static final int design_dark_default_color_on_primary = 0x7f060111;
    public static final int design_dark_default_color_on_secondary = 0x7f060112;
    public static final int design_dark_default_color_on_surface = 0x7f060113;
    public static final int design_dark_default_color_primary = 0x7f060114;
    public static final int design_dark_default_color_primary_dark = 0x7f060115;
    public static final int design_dark_default_color_primary_variant = 0x7f060116;
    public static final int design_dark_default_color_secondary = 0x7f060117;
    public static final int design_dark_default_color_secondary_variant = 0x7f060118;
    public static final int design_dark_default_color_surface = 0x7f060119;
    public static final int design_default_color_background = 0x7f06011a;
    public static final int design_default_color_error = 0x7f06011b;
    public static final int design_default_color_on_background = 0x7f06011c;
    public static final int design_default_color_on_error = 0x7f06011d;
    public static final int design_default_color_on_primary = 0x7f06011e;
    public static final int design_default_color_on_secondary = 0x7f06011f;
    public static final int design_default_color_on_surface = 0x7f060120;
    public static final int design_default_color_primary = 0x7f060121;
    public static final int design_default_color_primary_dark = 0x7f060122;
    public static final int design_default_color_primary_variant = 0x7f060123;
    public static final int design_default_color_secondary = 0x7f060124;
    public static final int design_default_color_secondary_variant = 0x7f060125;
    public static final int design_default_color_surface = 0x7f060126;
    public static final int design_error = 0x7f060127;
    /**
     * The seven design_fab_ names take 0x7f060128 to 0x7f06012e. The shadow names sort as end,
     * mid, start, and the stroke names as end_inner, end_outer, top_inner, top_outer, all by text.
     */
    public static final int design_fab_shadow_end_color = 0x7f060128;
    public static final int design_fab_shadow_mid_color = 0x7f060129;
    public static final int design_fab_shadow_start_color = 0x7f06012a;
    public static final int design_fab_stroke_end_inner_color = 0x7f06012b;
    public static final int design_fab_stroke_end_outer_color = 0x7f06012c;
    public static final int design_fab_stroke_top_inner_color = 0x7f06012d;
    public static final int design_fab_stroke_top_outer_color = 0x7f06012e;
    public static final int design_icon_tint = 0x7f06012f;
    public static final int design_snackbar_background_color = 0x7f060130;
    public static final int detail_bg = 0x7f060131;
    public static final int dialog_bg = 0x7f060132;
    /**
     * The four dim_foreground_ names take 0x7f060133 to 0x7f060136, with the _disabled pair first
     * because "_d" sorts before "_m".
     */
    public static final int dim_foreground_disabled_material_dark = 0x7f060133;
    public static final int dim_foreground_disabled_material_light = 0x7f060134;
    public static final int dim_foreground_material_dark = 0x7f060135;
    public static final int dim_foreground_material_light = 0x7f060136;
    public static final int divider_color = 0x7f060137;
    /**
     * The dracula_ group spans 23 IDs, 0x7f060138 to 0x7f06014e. The final group in the class uses
     * the same suffixes plus one extra name. The offset between matching entries of the two groups
     * is therefore 1372 for the first thirteen and 1373 after that.
     */
    public static final int dracula_album_dropdown_count_text = 0x7f060138;
    public static final int dracula_album_dropdown_thumbnail_placeholder = 0x7f060139;
    public static final int dracula_album_dropdown_title_text = 0x7f06013a;
    public static final int dracula_album_empty_view = 0x7f06013b;
    public static final int dracula_album_popup_bg = 0x7f06013c;
    public static final int dracula_bottom_toolbar_apply = 0x7f06013d;
    public static final int dracula_bottom_toolbar_apply_text = 0x7f06013e;
    public static final int dracula_bottom_toolbar_apply_text_disable = 0x7f06013f;
    public static final int dracula_bottom_toolbar_bg = 0x7f060140;
    public static final int dracula_bottom_toolbar_preview = 0x7f060141;
    public static final int dracula_bottom_toolbar_preview_text = 0x7f060142;
    public static final int dracula_bottom_toolbar_preview_text_disable = 0x7f060143;
    public static final int dracula_capture = 0x7f060144;
    public static final int dracula_item_checkCircle_backgroundColor = 0x7f060145;
    public static final int dracula_item_checkCircle_borderColor = 0x7f060146;
    public static final int dracula_item_placeholder = 0x7f060147;
    public static final int dracula_page_bg = 0x7f060148;
    public static final int dracula_preview_bottom_toolbar_apply = 0x7f060149;
    public static final int dracula_preview_bottom_toolbar_apply_text = 0x7f06014a;
    public static final int dracula_preview_bottom_toolbar_apply_text_disable = 0x7f06014b;
    public static final int dracula_preview_bottom_toolbar_back_text = 0x7f06014c;
    public static final int dracula_primary = 0x7f06014d;
    public static final int dracula_primary_dark = 0x7f06014e;
    /**
     * drawer_line and drawer_text take 0x7f06014f and 0x7f060150. editText_color follows at
     * 0x7f060151 because "e" sorts after "d", whatever the capital letter inside the name.
     */
    public static final int drawer_line = 0x7f06014f;
    public static final int drawer_text = 0x7f060150;
    public static final int editText_color = 0x7f060151;
    public static final int empty_directory_hint = 0x7f060152;
    public static final int emui_color_gray_1 = 0x7f060153;
    public static final int emui_color_gray_10 = 0x7f060154;
    public static final int emui_color_gray_7 = 0x7f060155;
    /**
     * The error_color_material_ pair takes 0x7f060156 (dark) and 0x7f060157 (light).
     */
    public static final int error_color_material_dark = 0x7f060156;
    public static final int error_color_material_light = 0x7f060157;
    public static final int fab_button_color = 0x7f060158;
    public static final int filter_background = 0x7f060159;
    public static final int flesh_colored = 0x7f06015a;
    public static final int foreground_material_dark = 0x7f06015b;
    public static final int foreground_material_light = 0x7f06015c;
    /**
     * Both "gold" and "gray" appear as whole words here. Names use both spellings of grey:
     * gray_bg, light_gray, lime_gray and text_gray sit beside grey_, Grey and md_grey_. A search
     * for one spelling misses the other.
     */
    public static final int gold = 0x7f06015d;
    public static final int gray_bg = 0x7f06015e;
    /**
     * The green_ palette spans 14 IDs, 0x7f06015f to 0x7f06016c, with green_50 at 0x7f060163.
     */
    public static final int green_100 = 0x7f06015f;
    public static final int green_200 = 0x7f060160;
    public static final int green_300 = 0x7f060161;
    public static final int green_400 = 0x7f060162;
    public static final int green_50 = 0x7f060163;
    public static final int green_500 = 0x7f060164;
    public static final int green_600 = 0x7f060165;
    public static final int green_700 = 0x7f060166;
    public static final int green_800 = 0x7f060167;
    public static final int green_900 = 0x7f060168;
    public static final int green_A100 = 0x7f060169;
    public static final int green_A200 = 0x7f06016a;
    public static final int green_A400 = 0x7f06016b;
    public static final int green_A700 = 0x7f06016c;
    /**
     * The lowercase grey_ group has ten IDs, 0x7f06016d to 0x7f060176, and no A-shades. It is
     * distinct from the capitalised Grey group at the start, from md_grey_ and from
     * material_grey_. Equal suffixes across these groups never mean equal ints.
     */
    public static final int grey_100 = 0x7f06016d;
    public static final int grey_200 = 0x7f06016e;
    public static final int grey_300 = 0x7f06016f;
    public static final int grey_400 = 0x7f060170;
    public static final int grey_50 = 0x7f060171;
    public static final int grey_500 = 0x7f060172;
    public static final int grey_600 = 0x7f060173;
    public static final int grey_700 = 0x7f060174;
    public static final int grey_800 = 0x7f060175;
    public static final int grey_900 = 0x7f060176;
    /**
     * grid_line (0x7f060177) and half_black (0x7f060178) stand alone; neither belongs to a
     * numbered group.
     */
    public static final int grid_line = 0x7f060177;
    public static final int half_black = 0x7f060178;
    /**
     * The highlighted_text_material_ pair (0x7f060179, 0x7f06017a) is followed by the holo_blue_
     * pair (0x7f06017b, 0x7f06017c). "hi" sorts before "ho".
     */
    public static final int highlighted_text_material_dark = 0x7f060179;
    public static final int highlighted_text_material_light = 0x7f06017a;
    public static final int holo_blue_dark = 0x7f06017b;
    public static final int holo_blue_light = 0x7f06017c;
    /**
     * The hw_cloud_ group spans 14 IDs, 0x7f06017d to 0x7f06018a. The hw_cloud_watch_ names sort
     * last within it because "watch" sorts after "dialog".
     */
    public static final int hw_cloud_dialog_bg = 0x7f06017d;
    public static final int hw_cloud_dialog_button_error = 0x7f06017e;
    public static final int hw_cloud_dialog_button_normal = 0x7f06017f;
    public static final int hw_cloud_dialog_button_pressed = 0x7f060180;
    public static final int hw_cloud_dialog_button_strong = 0x7f060181;
    public static final int hw_cloud_dialog_button_strong_text_color = 0x7f060182;
    public static final int hw_cloud_dialog_button_text_color = 0x7f060183;
    public static final int hw_cloud_dialog_list_divider = 0x7f060184;
    public static final int hw_cloud_dialog_msg = 0x7f060185;
    public static final int hw_cloud_dialog_subtitle_text_color = 0x7f060186;
    public static final int hw_cloud_dialog_title_text_color = 0x7f060187;
    public static final int hw_cloud_watch_dialog_button_normal = 0x7f060188;
    public static final int hw_cloud_watch_dialog_button_pressed = 0x7f060189;
    public static final int hw_cloud_watch_dialog_button_text_color = 0x7f06018a;
    /**
     * ic_launcher_background holds 0x7f06018b. inactiveGradientColor follows at 0x7f06018c
     * because, after the shared 'i', 'c' sorts before 'n'.
     */
    public static final int ic_launcher_background = 0x7f06018b;
    public static final int inactiveGradientColor = 0x7f06018c;
    /**
     * The indigo_ palette spans 14 IDs, 0x7f06018d to 0x7f06019a, with indigo_50 at 0x7f060191.
     */
    public static final int indigo_100 = 0x7f06018d;
    public static final int indigo_200 = 0x7f06018e;
    public static final int indigo_300 = 0x7f06018f;
    public static final int indigo_400 = 0x7f060190;
    public static final int indigo_50 = 0x7f060191;
    public static final int indigo_500 = 0x7f060192;
    public static final int indigo_600 = 0x7f060193;
    public static final int indigo_700 = 0x7f060194;
    public static final int indigo_800 = 0x7f060195;
    public static final int indigo_900 = 0x7f060196;
    public static final int indigo_A100 = 0x7f060197;
    public static final int indigo_A200 = 0x7f060198;
    public static final int indigo_A400 = 0x7f060199;
    public static final int indigo_A700 = 0x7f06019a;
    /**
     * info holds 0x7f06019b. The two isb_ tick colors (0x7f06019c, 0x7f06019d) sort marks before
     * texts, and ivory follows at 0x7f06019e.
     */
    public static final int info = 0x7f06019b;
    public static final int isb_selector_tick_marks_color = 0x7f06019c;
    public static final int isb_selector_tick_texts_color = 0x7f06019d;
    public static final int ivory = 0x7f06019e;
    public static final int kitkat_gray_dark = 0x7f06019f;
    public static final int kitkat_gray_light = 0x7f0601a0;
    /**
     * labels_background (0x7f0601a1) and ld_textInputError (0x7f0601a2) sort by their second
     * letter, 'a' before 'd'.
     */
    public static final int labels_background = 0x7f0601a1;
    public static final int ld_textInputError = 0x7f0601a2;
    /**
     * light_black holds 0x7f0601a3, just before the light_blue_ palette, because after "light_bl"
     * the letter 'a' sorts before 'u'.
     */
    public static final int light_black = 0x7f0601a3;
    /**
     * The light_blue_ palette spans 14 IDs, 0x7f0601a4 to 0x7f0601b1, laid out like the other hue
     * groups.
     */
    public static final int light_blue_100 = 0x7f0601a4;
    public static final int light_blue_200 = 0x7f0601a5;
    public static final int light_blue_300 = 0x7f0601a6;
    public static final int light_blue_400 = 0x7f0601a7;
    public static final int light_blue_50 = 0x7f0601a8;
    public static final int light_blue_500 = 0x7f0601a9;
    public static final int light_blue_600 = 0x7f0601aa;
    public static final int light_blue_700 = 0x7f0601ab;
    public static final int light_blue_800 = 0x7f0601ac;
    public static final int light_blue_900 = 0x7f0601ad;
    public static final int light_blue_A100 = 0x7f0601ae;
    public static final int light_blue_A200 = 0x7f0601af;
    public static final int light_blue_A400 = 0x7f0601b0;
    public static final int light_blue_A700 = 0x7f0601b1;
    /**
     * light_gray holds 0x7f0601b2. The bare light_green (0x7f0601b3) comes next and precedes the
     * fourteen light_green_ shades (0x7f0601b4 to 0x7f0601c1) as their prefix. light_green + 1 is
     * therefore light_green_100, not a related shade.
     */
    public static final int light_gray = 0x7f0601b2;
    public static final int light_green = 0x7f0601b3;
    public static final int light_green_100 = 0x7f0601b4;
    public static final int light_green_200 = 0x7f0601b5;
    public static final int light_green_300 = 0x7f0601b6;
    public static final int light_green_400 = 0x7f0601b7;
    public static final int light_green_50 = 0x7f0601b8;
    public static final int light_green_500 = 0x7f0601b9;
    public static final int light_green_600 = 0x7f0601ba;
    public static final int light_green_700 = 0x7f0601bb;
    public static final int light_green_800 = 0x7f0601bc;
    public static final int light_green_900 = 0x7f0601bd;
    public static final int light_green_A100 = 0x7f0601be;
    public static final int light_green_A200 = 0x7f0601bf;
    public static final int light_green_A400 = 0x7f0601c0;
    public static final int light_green_A700 = 0x7f0601c1;
    /**
     * light_pink, light_red and light_yellow (0x7f0601c2 to 0x7f0601c4) fall after the
     * light_green_ palette purely by text order.
     */
    public static final int light_pink = 0x7f0601c2;
    public static final int light_red = 0x7f0601c3;
    public static final int light_yellow = 0x7f0601c4;
    /**
     * The lime_ palette spans 14 IDs, 0x7f0601c5 to 0x7f0601d2. lime_gray follows at 0x7f0601d3
     * because 'g' sorts above 'A', so it sits just outside the palette's range.
     */
    public static final int lime_100 = 0x7f0601c5;
    public static final int lime_200 = 0x7f0601c6;
    public static final int lime_300 = 0x7f0601c7;
    public static final int lime_400 = 0x7f0601c8;
    public static final int lime_50 = 0x7f0601c9;
    public static final int lime_500 = 0x7f0601ca;
    public static final int lime_600 = 0x7f0601cb;
    public static final int lime_700 = 0x7f0601cc;
    public static final int lime_800 = 0x7f0601cd;
    public static final int lime_900 = 0x7f0601ce;
    public static final int lime_A100 = 0x7f0601cf;
    public static final int lime_A200 = 0x7f0601d0;
    public static final int lime_A400 = 0x7f0601d1;
    public static final int lime_A700 = 0x7f0601d2;
    public static final int lime_gray = 0x7f0601d3;
    /**
     * The nine list_ names take 0x7f0601d4 to 0x7f0601dc. list_back sorts before list_bg_ names
     * because, after "list_b", 'a' sorts before 'g'.
     */
    public static final int list_back = 0x7f0601d4;
    public static final int list_bg_pressed = 0x7f0601d5;
    public static final int list_bg_selected = 0x7f0601d6;
    public static final int list_check_color = 0x7f0601d7;
    public static final int list_last_modification_color = 0x7f0601d8;
    public static final int list_lock_text = 0x7f0601d9;
    public static final int list_note_dates = 0x7f0601da;
    public static final int list_note_title = 0x7f0601db;
    public static final int list_selector_color = 0x7f0601dc;
    /**
     * location_text holds 0x7f0601dd and closes the run of "l" names before the m3_ block.
     */
    public static final int location_text = 0x7f0601dd;
    /**
     * The m3_ prefix is the largest group, 412 IDs from 0x7f0601de to 0x7f060379. It mixes single
     * names with three large sub-blocks: m3_ref_palette_, m3_sys_color_ and m3_timepicker_.
     * Position inside it follows text only.
     */
    public static final int m3_appbar_overlay_color = 0x7f0601de;
    public static final int m3_assist_chip_icon_tint_color = 0x7f0601df;
    public static final int m3_assist_chip_stroke_color = 0x7f0601e0;
    public static final int m3_button_background_color_selector = 0x7f0601e1;
    public static final int m3_button_foreground_color_selector = 0x7f0601e2;
    public static final int m3_button_outline_color_selector = 0x7f0601e3;
    /**
     * m3_button_ripple_color (0x7f0601e4) precedes m3_button_ripple_color_selector (0x7f0601e5) as
     * its prefix. The two are separate IDs, not one entry with a suffix.
     */
    public static final int m3_button_ripple_color = 0x7f0601e4;
    public static final int m3_button_ripple_color_selector = 0x7f0601e5;
    public static final int m3_calendar_item_disabled_text = 0x7f0601e6;
    public static final int m3_calendar_item_stroke_color = 0x7f0601e7;
    public static final int m3_card_foreground_color = 0x7f0601e8;
    public static final int m3_card_ripple_color = 0x7f0601e9;
    public static final int m3_card_stroke_color = 0x7f0601ea;
    public static final int m3_checkbox_button_icon_tint = 0x7f0601eb;
    public static final int m3_checkbox_button_tint = 0x7f0601ec;
    public static final int m3_chip_assist_text_color = 0x7f0601ed;
    public static final int m3_chip_background_color = 0x7f0601ee;
    public static final int m3_chip_ripple_color = 0x7f0601ef;
    public static final int m3_chip_stroke_color = 0x7f0601f0;
    public static final int m3_chip_text_color = 0x7f0601f1;
    /**
     * Each m3_dark_default_color_ name and its m3_dynamic_dark_default_color_ twin sit 7 apart;
     * primary_text, for example, is 0x7f0601f2 and 0x7f0601f9. That offset holds only for these
     * dark names. The plain m3_highlighted_text and m3_hint_foreground are scattered later by text
     * order, so no single offset maps every name to its dynamic twin.
     */
    public static final int m3_dark_default_color_primary_text = 0x7f0601f2;
    public static final int m3_dark_default_color_secondary_text = 0x7f0601f3;
    public static final int m3_dark_highlighted_text = 0x7f0601f4;
    public static final int m3_dark_hint_foreground = 0x7f0601f5;
    public static final int m3_dark_primary_text_disable_only = 0x7f0601f6;
    public static final int m3_default_color_primary_text = 0x7f0601f7;
    public static final int m3_default_color_secondary_text = 0x7f0601f8;
    public static final int m3_dynamic_dark_default_color_primary_text = 0x7f0601f9;
    public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f0601fa;
    public static final int m3_dynamic_dark_highlighted_text = 0x7f0601fb;
    public static final int m3_dynamic_dark_hint_foreground = 0x7f0601fc;
    public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f0601fd;
    public static final int m3_dynamic_default_color_primary_text = 0x7f0601fe;
    public static final int m3_dynamic_default_color_secondary_text = 0x7f0601ff;
    public static final int m3_dynamic_highlighted_text = 0x7f060200;
    public static final int m3_dynamic_hint_foreground = 0x7f060201;
    public static final int m3_dynamic_primary_text_disable_only = 0x7f060202;
    public static final int m3_efab_ripple_color_selector = 0x7f060203;
    public static final int m3_elevated_chip_background_color = 0x7f060204;
    public static final int m3_fab_efab_background_color_selector = 0x7f060205;
    public static final int m3_fab_efab_foreground_color_selector = 0x7f060206;
    public static final int m3_fab_ripple_color_selector = 0x7f060207;
    public static final int m3_filled_icon_button_container_color_selector = 0x7f060208;
    /**
     * m3_highlighted_text (0x7f060209) and m3_hint_foreground (0x7f06020a) are far from
     * m3_dynamic_highlighted_text (0x7f060200) because "h" sorts after "d".
     */
    public static final int m3_highlighted_text = 0x7f060209;
    public static final int m3_hint_foreground = 0x7f06020a;
    public static final int m3_icon_button_icon_color_selector = 0x7f06020b;
    public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f06020c;
    public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f06020d;
    public static final int m3_navigation_bar_ripple_color_selector = 0x7f06020e;
    public static final int m3_navigation_item_background_color = 0x7f06020f;
    public static final int m3_navigation_item_icon_tint = 0x7f060210;
    public static final int m3_navigation_item_ripple_color = 0x7f060211;
    public static final int m3_navigation_item_text_color = 0x7f060212;
    public static final int m3_navigation_rail_item_with_indicator_icon_tint = 0x7f060213;
    public static final int m3_navigation_rail_item_with_indicator_label_tint = 0x7f060214;
    public static final int m3_navigation_rail_ripple_color_selector = 0x7f060215;
    public static final int m3_popupmenu_overlay_color = 0x7f060216;
    public static final int m3_primary_text_disable_only = 0x7f060217;
    public static final int m3_radiobutton_button_tint = 0x7f060218;
    public static final int m3_radiobutton_ripple_tint = 0x7f060219;
    /**
     * The m3_ref_palette_ block spans 167 IDs, 0x7f06021a to 0x7f0602c0. In order: black; a
     * dynamic_ run of 76 (neutral with 24 tones, then neutral_variant, primary, secondary and
     * tertiary with 13 each); error with 13; the non-dynamic palettes in the same shape; and
     * white.
     */
    public static final int m3_ref_palette_black = 0x7f06021a;
    /**
     * Every m3_ref_palette_dynamic_ tone sits exactly 89 (0x59) below its non-dynamic twin.
     * neutral0 is 0x7f06021b here and 0x7f060274 in the plain run; primary0 is 0x7f060240 and
     * 0x7f060299. The plain error palette has no dynamic twin.
     */
    public static final int m3_ref_palette_dynamic_neutral0 = 0x7f06021b;
    public static final int m3_ref_palette_dynamic_neutral10 = 0x7f06021c;
    public static final int m3_ref_palette_dynamic_neutral100 = 0x7f06021d;
    public static final int m3_ref_palette_dynamic_neutral12 = 0x7f06021e;
    public static final int m3_ref_palette_dynamic_neutral17 = 0x7f06021f;
    public static final int m3_ref_palette_dynamic_neutral20 = 0x7f060220;
    public static final int m3_ref_palette_dynamic_neutral22 = 0x7f060221;
    public static final int m3_ref_palette_dynamic_neutral24 = 0x7f060222;
    public static final int m3_ref_palette_dynamic_neutral30 = 0x7f060223;
    /**
     * neutral4 (0x7f060224) sorts after neutral30 and before neutral40 because its second
     * character is compared against '0' in "40". Tone number and ID order disagree in the same way
     * for neutral6. Code that walks tones must look each one up by name instead of stepping
     * through IDs.
     */
    public static final int m3_ref_palette_dynamic_neutral4 = 0x7f060224;
    public static final int m3_ref_palette_dynamic_neutral40 = 0x7f060225;
    public static final int m3_ref_palette_dynamic_neutral50 = 0x7f060226;
    public static final int m3_ref_palette_dynamic_neutral6 = 0x7f060227;
    public static final int m3_ref_palette_dynamic_neutral60 = 0x7f060228;
    public static final int m3_ref_palette_dynamic_neutral70 = 0x7f060229;
    public static final int m3_ref_palette_dynamic_neutral80 = 0x7f06022a;
    public static final int m3_ref_palette_dynamic_neutral87 = 0x7f06022b;
    public static final int m3_ref_palette_dynamic_neutral90 = 0x7f06022c;
    public static final int m3_ref_palette_dynamic_neutral92 = 0x7f06022d;
    public static final int m3_ref_palette_dynamic_neutral94 = 0x7f06022e;
    public static final int m3_ref_palette_dynamic_neutral95 = 0x7f06022f;
    public static final int m3_ref_palette_dynamic_neutral96 = 0x7f060230;
    public static final int m3_ref_palette_dynamic_neutral98 = 0x7f060231;
    public static final int m3_ref_palette_dynamic_neutral99 = 0x7f060232;
    /**
     * The neutral_variant palettes carry 13 tones: 0, 10, 100, then 20 through 90, then 95 and 99.
     * The neutral palettes carry 24, so the two neutral families do not share a per-tone offset.
     */
    public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f060233;
    public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f060234;
    public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f060235;
    public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f060236;
    public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f060237;
    public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f060238;
    public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060239;
    public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f06023a;
    public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f06023b;
    public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f06023c;
    public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f06023d;
    public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f06023e;
    public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f06023f;
    public static final int m3_ref_palette_dynamic_primary0 = 0x7f060240;
    public static final int m3_ref_palette_dynamic_primary10 = 0x7f060241;
    public static final int m3_ref_palette_dynamic_primary100 = 0x7f060242;
    public static final int m3_ref_palette_dynamic_primary20 = 0x7f060243;
    public static final int m3_ref_palette_dynamic_primary30 = 0x7f060244;
    public static final int m3_ref_palette_dynamic_primary40 = 0x7f060245;
    public static final int m3_ref_palette_dynamic_primary50 = 0x7f060246;
    public static final int m3_ref_palette_dynamic_primary60 = 0x7f060247;
    public static final int m3_ref_palette_dynamic_primary70 = 0x7f060248;
    public static final int m3_ref_palette_dynamic_primary80 = 0x7f060249;
    public static final int m3_ref_palette_dynamic_primary90 = 0x7f06024a;
    public static final int m3_ref_palette_dynamic_primary95 = 0x7f06024b;
    public static final int m3_ref_palette_dynamic_primary99 = 0x7f06024c;
    public static final int m3_ref_palette_dynamic_secondary0 = 0x7f06024d;
    public static final int m3_ref_palette_dynamic_secondary10 = 0x7f06024e;
    public static final int m3_ref_palette_dynamic_secondary100 = 0x7f06024f;
    public static final int m3_ref_palette_dynamic_secondary20 = 0x7f060250;
    public static final int m3_ref_palette_dynamic_secondary30 = 0x7f060251;
    public static final int m3_ref_palette_dynamic_secondary40 = 0x7f060252;
    public static final int m3_ref_palette_dynamic_secondary50 = 0x7f060253;
    public static final int m3_ref_palette_dynamic_secondary60 = 0x7f060254;
    public static final int m3_ref_palette_dynamic_secondary70 = 0x7f060255;
    public static final int m3_ref_palette_dynamic_secondary80 = 0x7f060256;
    public static final int m3_ref_palette_dynamic_secondary90 = 0x7f060257;
    public static final int m3_ref_palette_dynamic_secondary95 = 0x7f060258;
    public static final int m3_ref_palette_dynamic_secondary99 = 0x7f060259;
    public static final int m3_ref_palette_dynamic_tertiary0 = 0x7f06025a;
    public static final int m3_ref_palette_dynamic_tertiary10 = 0x7f06025b;
    public static final int m3_ref_palette_dynamic_tertiary100 = 0x7f06025c;
    public static final int m3_ref_palette_dynamic_tertiary20 = 0x7f06025d;
    public static final int m3_ref_palette_dynamic_tertiary30 = 0x7f06025e;
    public static final int m3_ref_palette_dynamic_tertiary40 = 0x7f06025f;
    public static final int m3_ref_palette_dynamic_tertiary50 = 0x7f060260;
    public static final int m3_ref_palette_dynamic_tertiary60 = 0x7f060261;
    public static final int m3_ref_palette_dynamic_tertiary70 = 0x7f060262;
    public static final int m3_ref_palette_dynamic_tertiary80 = 0x7f060263;
    public static final int m3_ref_palette_dynamic_tertiary90 = 0x7f060264;
    public static final int m3_ref_palette_dynamic_tertiary95 = 0x7f060265;
    public static final int m3_ref_palette_dynamic_tertiary99 = 0x7f060266;
    /**
     * The m3_ref_palette_error_ palette (0x7f060267 to 0x7f060273) has 13 tones and no dynamic
     * counterpart, which is why the dynamic run is 13 entries shorter than the plain run.
     */
    public static final int m3_ref_palette_error0 = 0x7f060267;
    public static final int m3_ref_palette_error10 = 0x7f060268;
    public static final int m3_ref_palette_error100 = 0x7f060269;
    public static final int m3_ref_palette_error20 = 0x7f06026a;
    public static final int m3_ref_palette_error30 = 0x7f06026b;
    public static final int m3_ref_palette_error40 = 0x7f06026c;
    public static final int m3_ref_palette_error50 = 0x7f06026d;
    public static final int m3_ref_palette_error60 = 0x7f06026e;
    public static final int m3_ref_palette_error70 = 0x7f06026f;
    public static final int m3_ref_palette_error80 = 0x7f060270;
    public static final int m3_ref_palette_error90 = 0x7f060271;
    public static final int m3_ref_palette_error95 = 0x7f060272;
    public static final int m3_ref_palette_error99 = 0x7f060273;
    /**
     * The plain neutral palette repeats the 24 dynamic tones in the same order: neutral4 at
     * 0x7f06027d between neutral30 and neutral40, and neutral6 at 0x7f060280 between neutral50 and
     * neutral60.
     */
    public static final int m3_ref_palette_neutral0 = 0x7f060274;
    public static final int m3_ref_palette_neutral10 = 0x7f060275;
    public static final int m3_ref_palette_neutral100 = 0x7f060276;
    public static final int m3_ref_palette_neutral12 = 0x7f060277;
    public static final int m3_ref_palette_neutral17 = 0x7f060278;
    public static final int m3_ref_palette_neutral20 = 0x7f060279;
    public static final int m3_ref_palette_neutral22 = 0x7f06027a;
    public static final int m3_ref_palette_neutral24 = 0x7f06027b;
    public static final int m3_ref_palette_neutral30 = 0x7f06027c;
    public static final int m3_ref_palette_neutral4 = 0x7f06027d;
    public static final int m3_ref_palette_neutral40 = 0x7f06027e;
    public static final int m3_ref_palette_neutral50 = 0x7f06027f;
    public static final int m3_ref_palette_neutral6 = 0x7f060280;
    public static final int m3_ref_palette_neutral60 = 0x7f060281;
    public static final int m3_ref_palette_neutral70 = 0x7f060282;
    public static final int m3_ref_palette_neutral80 = 0x7f060283;
    public static final int m3_ref_palette_neutral87 = 0x7f060284;
    public static final int m3_ref_palette_neutral90 = 0x7f060285;
    public static final int m3_ref_palette_neutral92 = 0x7f060286;
    public static final int m3_ref_palette_neutral94 = 0x7f060287;
    public static final int m3_ref_palette_neutral95 = 0x7f060288;
    public static final int m3_ref_palette_neutral96 = 0x7f060289;
    public static final int m3_ref_palette_neutral98 = 0x7f06028a;
    public static final int m3_ref_palette_neutral99 = 0x7f06028b;
    public static final int m3_ref_palette_neutral_variant0 = 0x7f06028c;
    public static final int m3_ref_palette_neutral_variant10 = 0x7f06028d;
    public static final int m3_ref_palette_neutral_variant100 = 0x7f06028e;
    public static final int m3_ref_palette_neutral_variant20 = 0x7f06028f;
    public static final int m3_ref_palette_neutral_variant30 = 0x7f060290;
    public static final int m3_ref_palette_neutral_variant40 = 0x7f060291;
    public static final int m3_ref_palette_neutral_variant50 = 0x7f060292;
    public static final int m3_ref_palette_neutral_variant60 = 0x7f060293;
    public static final int m3_ref_palette_neutral_variant70 = 0x7f060294;
    public static final int m3_ref_palette_neutral_variant80 = 0x7f060295;
    public static final int m3_ref_palette_neutral_variant90 = 0x7f060296;
    public static final int m3_ref_palette_neutral_variant95 = 0x7f060297;
    public static final int m3_ref_palette_neutral_variant99 = 0x7f060298;
    public static final int m3_ref_palette_primary0 = 0x7f060299;
    public static final int m3_ref_palette_primary10 = 0x7f06029a;
    public static final int m3_ref_palette_primary100 = 0x7f06029b;
    public static final int m3_ref_palette_primary20 = 0x7f06029c;
    public static final int m3_ref_palette_primary30 = 0x7f06029d;
    public static final int m3_ref_palette_primary40 = 0x7f06029e;
    public static final int m3_ref_palette_primary50 = 0x7f06029f;
    public static final int m3_ref_palette_primary60 = 0x7f0602a0;
    public static final int m3_ref_palette_primary70 = 0x7f0602a1;
    public static final int m3_ref_palette_primary80 = 0x7f0602a2;
    public static final int m3_ref_palette_primary90 = 0x7f0602a3;
    public static final int m3_ref_palette_primary95 = 0x7f0602a4;
    public static final int m3_ref_palette_primary99 = 0x7f0602a5;
    public static final int m3_ref_palette_secondary0 = 0x7f0602a6;
    public static final int m3_ref_palette_secondary10 = 0x7f0602a7;
    public static final int m3_ref_palette_secondary100 = 0x7f0602a8;
    public static final int m3_ref_palette_secondary20 = 0x7f0602a9;
    public static final int m3_ref_palette_secondary30 = 0x7f0602aa;
    public static final int m3_ref_palette_secondary40 = 0x7f0602ab;
    public static final int m3_ref_palette_secondary50 = 0x7f0602ac;
    public static final int m3_ref_palette_secondary60 = 0x7f0602ad;
    public static final int m3_ref_palette_secondary70 = 0x7f0602ae;
    public static final int m3_ref_palette_secondary80 = 0x7f0602af;
    public static final int m3_ref_palette_secondary90 = 0x7f0602b0;
    public static final int m3_ref_palette_secondary95 = 0x7f0602b1;
    public static final int m3_ref_palette_secondary99 = 0x7f0602b2;
    public static final int m3_ref_palette_tertiary0 = 0x7f0602b3;
    public static final int m3_ref_palette_tertiary10 = 0x7f0602b4;
    public static final int m3_ref_palette_tertiary100 = 0x7f0602b5;
    public static final int m3_ref_palette_tertiary20 = 0x7f0602b6;
    public static final int m3_ref_palette_tertiary30 = 0x7f0602b7;
    public static final int m3_ref_palette_tertiary40 = 0x7f0602b8;
    public static final int m3_ref_palette_tertiary50 = 0x7f0602b9;
    public static final int m3_ref_palette_tertiary60 = 0x7f0602ba;
    public static final int m3_ref_palette_tertiary70 = 0x7f0602bb;
    public static final int m3_ref_palette_tertiary80 = 0x7f0602bc;
    public static final int m3_ref_palette_tertiary90 = 0x7f0602bd;
    public static final int m3_ref_palette_tertiary95 = 0x7f0602be;
    public static final int m3_ref_palette_tertiary99 = 0x7f0602bf;
    /**
     * m3_ref_palette_white (0x7f0602c0) is the last entry of the block because 'w' sorts after
     * every other letter that follows "m3_ref_palette_".
     */
    public static final int m3_ref_palette_white = 0x7f0602c0;
    public static final int m3_selection_control_ripple_color_selector = 0x7f0602c1;
    public static final int m3_simple_item_ripple_color = 0x7f0602c2;
    public static final int m3_slider_active_track_color = 0x7f0602c3;
    public static final int m3_slider_halo_color = 0x7f0602c4;
    public static final int m3_slider_inactive_track_color = 0x7f0602c5;
    public static final int m3_slider_thumb_color = 0x7f0602c6;
    public static final int m3_switch_thumb_tint = 0x7f0602c7;
    public static final int m3_switch_track_tint = 0x7f0602c8;
    /**
     * The m3_sys_color_ block spans 152 IDs, 0x7f0602c9 to 0x7f060360. In order: dark (34),
     * dynamic_dark (30), dynamic_light (30), dynamic fixed (12), light (34), plain fixed (12).
     * Each light name sits exactly 106 above its dark name; background, for example, is 0x7f0602c9
     * and 0x7f060333.
     */
    public static final int m3_sys_color_dark_background = 0x7f0602c9;
    public static final int m3_sys_color_dark_error = 0x7f0602ca;
    public static final int m3_sys_color_dark_error_container = 0x7f0602cb;
    /**
     * The dynamic_dark run lacks the four error names, so its offset from the dark run shrinks as
     * those names pass. background is 34 apart (0x7f0602c9 vs 0x7f0602eb), inverse_on_surface 32
     * apart (0x7f0602cc vs 0x7f0602ec) and on_primary 30 apart (0x7f0602d2 vs 0x7f0602f0).
     */
    public static final int m3_sys_color_dark_inverse_on_surface = 0x7f0602cc;
    public static final int m3_sys_color_dark_inverse_primary = 0x7f0602cd;
    public static final int m3_sys_color_dark_inverse_surface = 0x7f0602ce;
    public static final int m3_sys_color_dark_on_background = 0x7f0602cf;
    public static final int m3_sys_color_dark_on_error = 0x7f0602d0;
    public static final int m3_sys_color_dark_on_error_container = 0x7f0602d1;
    public static final int m3_sys_color_dark_on_primary = 0x7f0602d2;
    public static final int m3_sys_color_dark_on_primary_container = 0x7f0602d3;
    public static final int m3_sys_color_dark_on_secondary = 0x7f0602d4;
    public static final int m3_sys_color_dark_on_secondary_container = 0x7f0602d5;
    public static final int m3_sys_color_dark_on_surface = 0x7f0602d6;
    public static final int m3_sys_color_dark_on_surface_variant = 0x7f0602d7;
    public static final int m3_sys_color_dark_on_tertiary = 0x7f0602d8;
    public static final int m3_sys_color_dark_on_tertiary_container = 0x7f0602d9;
    public static final int m3_sys_color_dark_outline = 0x7f0602da;
    public static final int m3_sys_color_dark_outline_variant = 0x7f0602db;
    public static final int m3_sys_color_dark_primary = 0x7f0602dc;
    public static final int m3_sys_color_dark_primary_container = 0x7f0602dd;
    public static final int m3_sys_color_dark_secondary = 0x7f0602de;
    public static final int m3_sys_color_dark_secondary_container = 0x7f0602df;
    public static final int m3_sys_color_dark_surface = 0x7f0602e0;
    public static final int m3_sys_color_dark_surface_bright = 0x7f0602e1;
    /**
     * The surface_container names sort as container, _high, _highest, _low, _lowest. The bare name
     * comes first as a prefix, "_h" sorts before "_l", and each shorter name precedes its "-est"
     * extension. The same order repeats in every surface_container run.
     */
    public static final int m3_sys_color_dark_surface_container = 0x7f0602e2;
    public static final int m3_sys_color_dark_surface_container_high = 0x7f0602e3;
    public static final int m3_sys_color_dark_surface_container_highest = 0x7f0602e4;
    public static final int m3_sys_color_dark_surface_container_low = 0x7f0602e5;
    public static final int m3_sys_color_dark_surface_container_lowest = 0x7f0602e6;
    public static final int m3_sys_color_dark_surface_dim = 0x7f0602e7;
    public static final int m3_sys_color_dark_surface_variant = 0x7f0602e8;
    public static final int m3_sys_color_dark_tertiary = 0x7f0602e9;
    public static final int m3_sys_color_dark_tertiary_container = 0x7f0602ea;
    /**
     * The dynamic_dark names here, and the dynamic_light run that follows, hold 30 entries each;
     * only 0x7f0602eb to 0x7f060308 belong to this run. Matching dynamic_dark and dynamic_light
     * names sit exactly 30 apart.
     */
    public static final int m3_sys_color_dynamic_dark_background = 0x7f0602eb;
    public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f0602ec;
    public static final int m3_sys_color_dynamic_dark_inverse_primary = 0x7f0602ed;
    public static final int m3_sys_color_dynamic_dark_inverse_surface = 0x7f0602ee;
    public static final int m3_sys_color_dynamic_dark_on_background = 0x7f0602ef;
    public static final int m3_sys_color_dynamic_dark_on_primary = 0x7f0602f0;
    public static final int m3_sys_color_dynamic_dark_on_primary_container = 0x7f0602f1;
    public static final int m3_sys_color_dynamic_dark_on_secondary = 0x7f0602f2;
    public static final int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f0602f3;
    public static final int m3_sys_color_dynamic_dark_on_surface = 0x7f0602f4;
    public static final int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f0602f5;
    public static final int m3_sys_color_dynamic_dark_on_tertiary = 0x7f0602f6;
    public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f0602f7;
    public static final int m3_sys_color_dynamic_dark_outline = 0x7f0602f8;
    public static final int m3_sys_color_dynamic_dark_outline_variant = 0x7f0602f9;
    public static final int m3_sys_color_dynamic_dark_primary = 0x7f0602fa;
    public static final int m3_sys_color_dynamic_dark_primary_container = 0x7f0602fb;
    public static final int m3_sys_color_dynamic_dark_secondary = 0x7f0602fc;
    public static final int m3_sys_color_dynamic_dark_secondary_container = 0x7f0602fd;
    public static final int m3_sys_color_dynamic_dark_surface = 0x7f0602fe;
    public static final int m3_sys_color_dynamic_dark_surface_bright = 0x7f0602ff;
    public static final int m3_sys_color_dynamic_dark_surface_container = 0x7f060300;
    public static final int m3_sys_color_dynamic_dark_surface_container_high = 0x7f060301;
    public static final int m3_sys_color_dynamic_dark_surface_container_highest = 0x7f060302;
    public static final int m3_sys_color_dynamic_dark_surface_container_low = 0x7f060303;
    public static final int m3_sys_color_dynamic_dark_surface_container_lowest = 0x7f060304;
    public static final int m3_sys_color_dynamic_dark_surface_dim = 0x7f060305;
    public static final int m3_sys_color_dynamic_dark_surface_variant = 0x7f060306;
    public static final int m3_sys_color_dynamic_dark_tertiary = 0x7f060307;
    public static final int m3_sys_color_dynamic_dark_tertiary_container = 0x7f060308;
    public static final int m3_sys_color_dynamic_light_background = 0x7f060309;
    public static final int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f06030a;
    public static final int m3_sys_color_dynamic_light_inverse_primary = 0x7f06030b;
    public static final int m3_sys_color_dynamic_light_inverse_surface = 0x7f06030c;
    public static final int m3_sys_color_dynamic_light_on_background = 0x7f06030d;
    public static final int m3_sys_color_dynamic_light_on_primary = 0x7f06030e;
    public static final int m3_sys_color_dynamic_light_on_primary_container = 0x7f06030f;
    public static final int m3_sys_color_dynamic_light_on_secondary = 0x7f060310;
    public static final int m3_sys_color_dynamic_light_on_secondary_container = 0x7f060311;
    public static final int m3_sys_color_dynamic_light_on_surface = 0x7f060312;
    public static final int m3_sys_color_dynamic_light_on_surface_variant = 0x7f060313;
    public static final int m3_sys_color_dynamic_light_on_tertiary = 0x7f060314;
    public static final int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f060315;
    public static final int m3_sys_color_dynamic_light_outline = 0x7f060316;
    public static final int m3_sys_color_dynamic_light_outline_variant = 0x7f060317;
    public static final int m3_sys_color_dynamic_light_primary = 0x7f060318;
    public static final int m3_sys_color_dynamic_light_primary_container = 0x7f060319;
    public static final int m3_sys_color_dynamic_light_secondary = 0x7f06031a;
    public static final int m3_sys_color_dynamic_light_secondary_container = 0x7f06031b;
    public static final int m3_sys_color_dynamic_light_surface = 0x7f06031c;
    public static final int m3_sys_color_dynamic_light_surface_bright = 0x7f06031d;
    public static final int m3_sys_color_dynamic_light_surface_container = 0x7f06031e;
    public static final int m3_sys_color_dynamic_light_surface_container_high = 0x7f06031f;
    public static final int m3_sys_color_dynamic_light_surface_container_highest = 0x7f060320;
    public static final int m3_sys_color_dynamic_light_surface_container_low = 0x7f060321;
    public static final int m3_sys_color_dynamic_light_surface_container_lowest = 0x7f060322;
    public static final int m3_sys_color_dynamic_light_surface_dim = 0x7f060323;
    public static final int m3_sys_color_dynamic_light_surface_variant = 0x7f060324;
    public static final int m3_sys_color_dynamic_light_tertiary = 0x7f060325;
    public static final int m3_sys_color_dynamic_light_tertiary_container = 0x7f060326;
    /**
     * The twelve m3_sys_color_dynamic_ fixed names (0x7f060327 to 0x7f060332) each sit exactly 46
     * below their plain twins in the run after the light block; on_primary_fixed, for example, is
     * 0x7f060327 and 0x7f060355.
     */
    public static final int m3_sys_color_dynamic_on_primary_fixed = 0x7f060327;
    public static final int m3_sys_color_dynamic_on_primary_fixed_variant = 0x7f060328;
    public static final int m3_sys_color_dynamic_on_secondary_fixed = 0x7f060329;
    public static final int m3_sys_color_dynamic_on_secondary_fixed_variant = 0x7f06032a;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed = 0x7f06032b;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed_variant = 0x7f06032c;
    public static final int m3_sys_color_dynamic_primary_fixed = 0x7f06032d;
    public static final int m3_sys_color_dynamic_primary_fixed_dim = 0x7f06032e;
    public static final int m3_sys_color_dynamic_secondary_fixed = 0x7f06032f;
    public static final int m3_sys_color_dynamic_secondary_fixed_dim = 0x7f060330;
    public static final int m3_sys_color_dynamic_tertiary_fixed = 0x7f060331;
    public static final int m3_sys_color_dynamic_tertiary_fixed_dim = 0x7f060332;
    /**
     * The m3_sys_color_light_ run repeats the dark run's 34 suffixes in the same order, which is
     * what keeps the fixed 106 offset from each dark entry.
     */
    public static final int m3_sys_color_light_background = 0x7f060333;
    public static final int m3_sys_color_light_error = 0x7f060334;
    public static final int m3_sys_color_light_error_container = 0x7f060335;
    public static final int m3_sys_color_light_inverse_on_surface = 0x7f060336;
    public static final int m3_sys_color_light_inverse_primary = 0x7f060337;
    public static final int m3_sys_color_light_inverse_surface = 0x7f060338;
    public static final int m3_sys_color_light_on_background = 0x7f060339;
    public static final int m3_sys_color_light_on_error = 0x7f06033a;
    public static final int m3_sys_color_light_on_error_container = 0x7f06033b;
    public static final int m3_sys_color_light_on_primary = 0x7f06033c;
    public static final int m3_sys_color_light_on_primary_container = 0x7f06033d;
    public static final int m3_sys_color_light_on_secondary = 0x7f06033e;
    public static final int m3_sys_color_light_on_secondary_container = 0x7f06033f;
    public static final int m3_sys_color_light_on_surface = 0x7f060340;
    public static final int m3_sys_color_light_on_surface_variant = 0x7f060341;
    public static final int m3_sys_color_light_on_tertiary = 0x7f060342;
    public static final int m3_sys_color_light_on_tertiary_container = 0x7f060343;
    public static final int m3_sys_color_light_outline = 0x7f060344;
    public static final int m3_sys_color_light_outline_variant = 0x7f060345;
    public static final int m3_sys_color_light_primary = 0x7f060346;
    public static final int m3_sys_color_light_primary_container = 0x7f060347;
    public static final int m3_sys_color_light_secondary = 0x7f060348;
    public static final int m3_sys_color_light_secondary_container = 0x7f060349;
    public static final int m3_sys_color_light_surface = 0x7f06034a;
    public static final int m3_sys_color_light_surface_bright = 0x7f06034b;
    public static final int m3_sys_color_light_surface_container = 0x7f06034c;
    public static final int m3_sys_color_light_surface_container_high = 0x7f06034d;
    public static final int m3_sys_color_light_surface_container_highest = 0x7f06034e;
    public static final int m3_sys_color_light_surface_container_low = 0x7f06034f;
    public static final int m3_sys_color_light_surface_container_lowest = 0x7f060350;
    public static final int m3_sys_color_light_surface_dim = 0x7f060351;
    public static final int m3_sys_color_light_surface_variant = 0x7f060352;
    public static final int m3_sys_color_light_tertiary = 0x7f060353;
    public static final int m3_sys_color_light_tertiary_container = 0x7f060354;
    /**
     * The plain fixed run has no light or dark word. It sorts after light_ because "o" in on_
     * sorts after "l", and ends the block at 0x7f060360.
     */
    public static final int m3_sys_color_on_primary_fixed = 0x7f060355;
    public static final int m3_sys_color_on_primary_fixed_variant = 0x7f060356;
    public static final int m3_sys_color_on_secondary_fixed = 0x7f060357;
    public static final int m3_sys_color_on_secondary_fixed_variant = 0x7f060358;
    public static final int m3_sys_color_on_tertiary_fixed = 0x7f060359;
    public static final int m3_sys_color_on_tertiary_fixed_variant = 0x7f06035a;
    public static final int m3_sys_color_primary_fixed = 0x7f06035b;
    public static final int m3_sys_color_primary_fixed_dim = 0x7f06035c;
    public static final int m3_sys_color_secondary_fixed = 0x7f06035d;
    public static final int m3_sys_color_secondary_fixed_dim = 0x7f06035e;
    public static final int m3_sys_color_tertiary_fixed = 0x7f06035f;
    public static final int m3_sys_color_tertiary_fixed_dim = 0x7f060360;
    /**
     * m3_tabs_ (six names) precedes m3_text_button_ and m3_textfield_. m3_text_button_ precedes
     * m3_textfield_ because after "m3_text" the '_' (0x5F) sorts before 'f' (0x66).
     */
    public static final int m3_tabs_icon_color = 0x7f060361;
    public static final int m3_tabs_icon_color_secondary = 0x7f060362;
    public static final int m3_tabs_ripple_color = 0x7f060363;
    public static final int m3_tabs_ripple_color_secondary = 0x7f060364;
    public static final int m3_tabs_text_color = 0x7f060365;
    public static final int m3_tabs_text_color_secondary = 0x7f060366;
    public static final int m3_text_button_background_color_selector = 0x7f060367;
    public static final int m3_text_button_foreground_color_selector = 0x7f060368;
    public static final int m3_text_button_ripple_color_selector = 0x7f060369;
    public static final int m3_textfield_filled_background_color = 0x7f06036a;
    public static final int m3_textfield_indicator_text_color = 0x7f06036b;
    public static final int m3_textfield_input_text_color = 0x7f06036c;
    public static final int m3_textfield_label_color = 0x7f06036d;
    public static final int m3_textfield_stroke_color = 0x7f06036e;
    /**
     * The ten m3_timepicker_ names take 0x7f06036f to 0x7f060378.
     * m3_tonal_button_ripple_color_selector then closes the m3_ block at 0x7f060379.
     */
    public static final int m3_timepicker_button_background_color = 0x7f06036f;
    public static final int m3_timepicker_button_ripple_color = 0x7f060370;
    public static final int m3_timepicker_button_text_color = 0x7f060371;
    public static final int m3_timepicker_clock_text_color = 0x7f060372;
    public static final int m3_timepicker_display_background_color = 0x7f060373;
    public static final int m3_timepicker_display_ripple_color = 0x7f060374;
    public static final int m3_timepicker_display_text_color = 0x7f060375;
    public static final int m3_timepicker_secondary_text_button_ripple_color = 0x7f060376;
    public static final int m3_timepicker_secondary_text_button_text_color = 0x7f060377;
    public static final int m3_timepicker_time_input_stroke_color = 0x7f060378;
    public static final int m3_tonal_button_ripple_color_selector = 0x7f060379;
    /**
     * The material_ group spans 156 IDs, 0x7f06037a to 0x7f060415. It includes a 65-entry
     * material_dynamic_ run and a 52-entry material_personalized_ run. None of its IDs equals any
     * m3_ ID, even where the suffixes match.
     */
    public static final int material_blue_grey_800 = 0x7f06037a;
    public static final int material_blue_grey_900 = 0x7f06037b;
    public static final int material_blue_grey_950 = 0x7f06037c;
    public static final int material_cursor_color = 0x7f06037d;
    public static final int material_deep_teal_200 = 0x7f06037e;
    public static final int material_deep_teal_500 = 0x7f06037f;
    public static final int material_divider_color = 0x7f060380;
    /**
     * material_dynamic_ holds five palettes of 13 tones each (neutral, neutral_variant, primary,
     * secondary, tertiary), 0x7f060381 to 0x7f0603c1. Its neutral palette has 13 tones where
     * m3_ref_palette_dynamic_neutral has 24. As a result, material_dynamic_primary0 lies 347 above
     * m3_ref_palette_dynamic_primary0, but the neutral palettes are 358 apart.
     */
    public static final int material_dynamic_neutral0 = 0x7f060381;
    public static final int material_dynamic_neutral10 = 0x7f060382;
    public static final int material_dynamic_neutral100 = 0x7f060383;
    public static final int material_dynamic_neutral20 = 0x7f060384;
    public static final int material_dynamic_neutral30 = 0x7f060385;
    public static final int material_dynamic_neutral40 = 0x7f060386;
    public static final int material_dynamic_neutral50 = 0x7f060387;
    public static final int material_dynamic_neutral60 = 0x7f060388;
    public static final int material_dynamic_neutral70 = 0x7f060389;
    public static final int material_dynamic_neutral80 = 0x7f06038a;
    public static final int material_dynamic_neutral90 = 0x7f06038b;
    public static final int material_dynamic_neutral95 = 0x7f06038c;
    public static final int material_dynamic_neutral99 = 0x7f06038d;
    public static final int material_dynamic_neutral_variant0 = 0x7f06038e;
    public static final int material_dynamic_neutral_variant10 = 0x7f06038f;
    public static final int material_dynamic_neutral_variant100 = 0x7f060390;
    public static final int material_dynamic_neutral_variant20 = 0x7f060391;
    public static final int material_dynamic_neutral_variant30 = 0x7f060392;
    public static final int material_dynamic_neutral_variant40 = 0x7f060393;
    public static final int material_dynamic_neutral_variant50 = 0x7f060394;
    public static final int material_dynamic_neutral_variant60 = 0x7f060395;
    public static final int material_dynamic_neutral_variant70 = 0x7f060396;
    public static final int material_dynamic_neutral_variant80 = 0x7f060397;
    public static final int material_dynamic_neutral_variant90 = 0x7f060398;
    public static final int material_dynamic_neutral_variant95 = 0x7f060399;
    public static final int material_dynamic_neutral_variant99 = 0x7f06039a;
    public static final int material_dynamic_primary0 = 0x7f06039b;
    public static final int material_dynamic_primary10 = 0x7f06039c;
    public static final int material_dynamic_primary100 = 0x7f06039d;
    public static final int material_dynamic_primary20 = 0x7f06039e;
    public static final int material_dynamic_primary30 = 0x7f06039f;
    public static final int material_dynamic_primary40 = 0x7f0603a0;
    public static final int material_dynamic_primary50 = 0x7f0603a1;
    public static final int material_dynamic_primary60 = 0x7f0603a2;
    public static final int material_dynamic_primary70 = 0x7f0603a3;
    public static final int material_dynamic_primary80 = 0x7f0603a4;
    public static final int material_dynamic_primary90 = 0x7f0603a5;
    public static final int material_dynamic_primary95 = 0x7f0603a6;
    public static final int material_dynamic_primary99 = 0x7f0603a7;
    public static final int material_dynamic_secondary0 = 0x7f0603a8;
    public static final int material_dynamic_secondary10 = 0x7f0603a9;
    public static final int material_dynamic_secondary100 = 0x7f0603aa;
    public static final int material_dynamic_secondary20 = 0x7f0603ab;
    public static final int material_dynamic_secondary30 = 0x7f0603ac;
    public static final int material_dynamic_secondary40 = 0x7f0603ad;
    public static final int material_dynamic_secondary50 = 0x7f0603ae;
    public static final int material_dynamic_secondary60 = 0x7f0603af;
    public static final int material_dynamic_secondary70 = 0x7f0603b0;
    public static final int material_dynamic_secondary80 = 0x7f0603b1;
    public static final int material_dynamic_secondary90 = 0x7f0603b2;
    public static final int material_dynamic_secondary95 = 0x7f0603b3;
    public static final int material_dynamic_secondary99 = 0x7f0603b4;
    public static final int material_dynamic_tertiary0 = 0x7f0603b5;
    public static final int material_dynamic_tertiary10 = 0x7f0603b6;
    public static final int material_dynamic_tertiary100 = 0x7f0603b7;
    public static final int material_dynamic_tertiary20 = 0x7f0603b8;
    public static final int material_dynamic_tertiary30 = 0x7f0603b9;
    public static final int material_dynamic_tertiary40 = 0x7f0603ba;
    public static final int material_dynamic_tertiary50 = 0x7f0603bb;
    public static final int material_dynamic_tertiary60 = 0x7f0603bc;
    public static final int material_dynamic_tertiary70 = 0x7f0603bd;
    public static final int material_dynamic_tertiary80 = 0x7f0603be;
    public static final int material_dynamic_tertiary90 = 0x7f0603bf;
    public static final int material_dynamic_tertiary95 = 0x7f0603c0;
    public static final int material_dynamic_tertiary99 = 0x7f0603c1;
    /**
     * material_grey_ holds only seven shades, 100, 300, 50, 600, 800, 850 and 900, at 0x7f0603c2
     * to 0x7f0603c8. There is no 200, 400, 500 or 700 here, and 50 again falls between 300 and
     * 600.
     */
    public static final int material_grey_100 = 0x7f0603c2;
    public static final int material_grey_300 = 0x7f0603c3;
    public static final int material_grey_50 = 0x7f0603c4;
    public static final int material_grey_600 = 0x7f0603c5;
    public static final int material_grey_800 = 0x7f0603c6;
    public static final int material_grey_850 = 0x7f0603c7;
    public static final int material_grey_900 = 0x7f0603c8;
    /**
     * The four material_harmonized_color_ names (0x7f0603c9 to 0x7f0603cc) sort error,
     * error_container, on_error, on_error_container, following the prefix rule.
     */
    public static final int material_harmonized_color_error = 0x7f0603c9;
    public static final int material_harmonized_color_error_container = 0x7f0603ca;
    public static final int material_harmonized_color_on_error = 0x7f0603cb;
    public static final int material_harmonized_color_on_error_container = 0x7f0603cc;
    /**
     * The ten material_on_ names take 0x7f0603cd to 0x7f0603d6: three each for background, primary
     * and surface, then material_on_surface_stroke. The emphasis names sort disabled,
     * emphasis_high_type, emphasis_medium.
     */
    public static final int material_on_background_disabled = 0x7f0603cd;
    public static final int material_on_background_emphasis_high_type = 0x7f0603ce;
    public static final int material_on_background_emphasis_medium = 0x7f0603cf;
    public static final int material_on_primary_disabled = 0x7f0603d0;
    public static final int material_on_primary_emphasis_high_type = 0x7f0603d1;
    public static final int material_on_primary_emphasis_medium = 0x7f0603d2;
    public static final int material_on_surface_disabled = 0x7f0603d3;
    public static final int material_on_surface_emphasis_high_type = 0x7f0603d4;
    public static final int material_on_surface_emphasis_medium = 0x7f0603d5;
    public static final int material_on_surface_stroke = 0x7f0603d6;
    /**
     * The material_personalized_ run spans 52 IDs, 0x7f0603d7 to 0x7f06040a. The two names with a
     * double underscore come first because '_' (0x5F) sorts before 'c' (0x63), the next letter of
     * every ..._color_ name.
     */
    public static final int material_personalized__highlighted_text = 0x7f0603d7;
    public static final int material_personalized__highlighted_text_inverse = 0x7f0603d8;
    public static final int material_personalized_color_background = 0x7f0603d9;
    public static final int material_personalized_color_control_activated = 0x7f0603da;
    public static final int material_personalized_color_control_highlight = 0x7f0603db;
    public static final int material_personalized_color_control_normal = 0x7f0603dc;
    public static final int material_personalized_color_error = 0x7f0603dd;
    public static final int material_personalized_color_error_container = 0x7f0603de;
    public static final int material_personalized_color_on_background = 0x7f0603df;
    public static final int material_personalized_color_on_error = 0x7f0603e0;
    public static final int material_personalized_color_on_error_container = 0x7f0603e1;
    public static final int material_personalized_color_on_primary = 0x7f0603e2;
    public static final int material_personalized_color_on_primary_container = 0x7f0603e3;
    public static final int material_personalized_color_on_secondary = 0x7f0603e4;
    public static final int material_personalized_color_on_secondary_container = 0x7f0603e5;
    public static final int material_personalized_color_on_surface = 0x7f0603e6;
    public static final int material_personalized_color_on_surface_inverse = 0x7f0603e7;
    public static final int material_personalized_color_on_surface_variant = 0x7f0603e8;
    public static final int material_personalized_color_on_tertiary = 0x7f0603e9;
    public static final int material_personalized_color_on_tertiary_container = 0x7f0603ea;
    public static final int material_personalized_color_outline = 0x7f0603eb;
    public static final int material_personalized_color_outline_variant = 0x7f0603ec;
    public static final int material_personalized_color_primary = 0x7f0603ed;
    public static final int material_personalized_color_primary_container = 0x7f0603ee;
    public static final int material_personalized_color_primary_inverse = 0x7f0603ef;
    public static final int material_personalized_color_primary_text = 0x7f0603f0;
    public static final int material_personalized_color_primary_text_inverse = 0x7f0603f1;
    public static final int material_personalized_color_secondary = 0x7f0603f2;
    public static final int material_personalized_color_secondary_container = 0x7f0603f3;
    public static final int material_personalized_color_secondary_text = 0x7f0603f4;
    public static final int material_personalized_color_secondary_text_inverse = 0x7f0603f5;
    public static final int material_personalized_color_surface = 0x7f0603f6;
    public static final int material_personalized_color_surface_bright = 0x7f0603f7;
    public static final int material_personalized_color_surface_container = 0x7f0603f8;
    public static final int material_personalized_color_surface_container_high = 0x7f0603f9;
    public static final int material_personalized_color_surface_container_highest = 0x7f0603fa;
    public static final int material_personalized_color_surface_container_low = 0x7f0603fb;
    public static final int material_personalized_color_surface_container_lowest = 0x7f0603fc;
    public static final int material_personalized_color_surface_dim = 0x7f0603fd;
    public static final int material_personalized_color_surface_inverse = 0x7f0603fe;
    public static final int material_personalized_color_surface_variant = 0x7f0603ff;
    public static final int material_personalized_color_tertiary = 0x7f060400;
    public static final int material_personalized_color_tertiary_container = 0x7f060401;
    /**
     * The text_ names of the personalized run sort after tertiary_container because "te" then 'x'
     * sorts after "te" then 'r'. They are followed by the hint_foreground and
     * primary_text_disable_only names, which lack the color_ word.
     */
    public static final int material_personalized_color_text_hint_foreground_inverse = 0x7f060402;
    public static final int material_personalized_color_text_primary_inverse = 0x7f060403;
    public static final int material_personalized_color_text_primary_inverse_disable_only = 0x7f060404;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse = 0x7f060405;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse_disabled = 0x7f060406;
    public static final int material_personalized_hint_foreground = 0x7f060407;
    public static final int material_personalized_hint_foreground_inverse = 0x7f060408;
    public static final int material_personalized_primary_inverse_text_disable_only = 0x7f060409;
    public static final int material_personalized_primary_text_disable_only = 0x7f06040a;
    /**
     * The six material_slider_ names (0x7f06040b to 0x7f060410) sort active before halo before
     * inactive before thumb. The five material_timepicker_ names follow and close the material_
     * group at 0x7f060415.
     */
    public static final int material_slider_active_tick_marks_color = 0x7f06040b;
    public static final int material_slider_active_track_color = 0x7f06040c;
    public static final int material_slider_halo_color = 0x7f06040d;
    public static final int material_slider_inactive_tick_marks_color = 0x7f06040e;
    public static final int material_slider_inactive_track_color = 0x7f06040f;
    public static final int material_slider_thumb_color = 0x7f060410;
    public static final int material_timepicker_button_background = 0x7f060411;
    public static final int material_timepicker_button_stroke = 0x7f060412;
    public static final int material_timepicker_clock_text_color = 0x7f060413;
    public static final int material_timepicker_clockface = 0x7f060414;
    public static final int material_timepicker_modebutton_tint = 0x7f060415;
    /**
     * The md_ group spans 284 IDs, 0x7f060416 to 0x7f060531. Its hue palettes repeat the
     * unprefixed ones under different IDs: md_amber_100 is 0x7f060416 while amber_100 is
     * 0x7f06004f, so an == test between same-named shades of the two families is false.
     */
    public static final int md_amber_100 = 0x7f060416;
    public static final int md_amber_200 = 0x7f060417;
    public static final int md_amber_300 = 0x7f060418;
    public static final int md_amber_400 = 0x7f060419;
    public static final int md_amber_50 = 0x7f06041a;
    public static final int md_amber_500 = 0x7f06041b;
    public static final int md_amber_600 = 0x7f06041c;
    public static final int md_amber_700 = 0x7f06041d;
    public static final int md_amber_800 = 0x7f06041e;
    public static final int md_amber_900 = 0x7f06041f;
    public static final int md_amber_A100 = 0x7f060420;
    public static final int md_amber_A200 = 0x7f060421;
    public static final int md_amber_A400 = 0x7f060422;
    public static final int md_amber_A700 = 0x7f060423;
    /**
     * md_black_1000 (0x7f060424) sits between the amber and blue palettes because "bla" sorts
     * before "blu". md_white_1000 lands much later, at 0x7f060523, between teal and yellow.
     */
    public static final int md_black_1000 = 0x7f060424;
    public static final int md_blue_100 = 0x7f060425;
    public static final int md_blue_200 = 0x7f060426;
    public static final int md_blue_300 = 0x7f060427;
    public static final int md_blue_400 = 0x7f060428;
    public static final int md_blue_50 = 0x7f060429;
    public static final int md_blue_500 = 0x7f06042a;
    public static final int md_blue_600 = 0x7f06042b;
    public static final int md_blue_700 = 0x7f06042c;
    public static final int md_blue_800 = 0x7f06042d;
    public static final int md_blue_900 = 0x7f06042e;
    public static final int md_blue_A100 = 0x7f06042f;
    public static final int md_blue_A200 = 0x7f060430;
    public static final int md_blue_A400 = 0x7f060431;
    public static final int md_blue_A700 = 0x7f060432;
    /**
     * md_blue_grey_ has ten numbered shades, 0x7f060433 to 0x7f06043c, and like blue_grey_ no
     * A-shades.
     */
    public static final int md_blue_grey_100 = 0x7f060433;
    public static final int md_blue_grey_200 = 0x7f060434;
    public static final int md_blue_grey_300 = 0x7f060435;
    public static final int md_blue_grey_400 = 0x7f060436;
    public static final int md_blue_grey_50 = 0x7f060437;
    public static final int md_blue_grey_500 = 0x7f060438;
    public static final int md_blue_grey_600 = 0x7f060439;
    public static final int md_blue_grey_700 = 0x7f06043a;
    public static final int md_blue_grey_800 = 0x7f06043b;
    public static final int md_blue_grey_900 = 0x7f06043c;
    public static final int md_brown_100 = 0x7f06043d;
    public static final int md_brown_200 = 0x7f06043e;
    public static final int md_brown_300 = 0x7f06043f;
    public static final int md_brown_400 = 0x7f060440;
    public static final int md_brown_50 = 0x7f060441;
    public static final int md_brown_500 = 0x7f060442;
    public static final int md_brown_600 = 0x7f060443;
    public static final int md_brown_700 = 0x7f060444;
    public static final int md_brown_800 = 0x7f060445;
    public static final int md_brown_900 = 0x7f060446;
    /**
     * md_btn_selected (0x7f060447) and its _dark variant follow md_brown_900 because "bt" sorts
     * after "br".
     */
    public static final int md_btn_selected = 0x7f060447;
    public static final int md_btn_selected_dark = 0x7f060448;
    public static final int md_cyan_100 = 0x7f060449;
    public static final int md_cyan_200 = 0x7f06044a;
    public static final int md_cyan_300 = 0x7f06044b;
    public static final int md_cyan_400 = 0x7f06044c;
    public static final int md_cyan_50 = 0x7f06044d;
    public static final int md_cyan_500 = 0x7f06044e;
    public static final int md_cyan_600 = 0x7f06044f;
    public static final int md_cyan_700 = 0x7f060450;
    public static final int md_cyan_800 = 0x7f060451;
    public static final int md_cyan_900 = 0x7f060452;
    public static final int md_cyan_A100 = 0x7f060453;
    public static final int md_cyan_A200 = 0x7f060454;
    public static final int md_cyan_A400 = 0x7f060455;
    public static final int md_cyan_A700 = 0x7f060456;
    /**
     * The ten md_dark_ names (0x7f060457 to 0x7f060460) form one unbroken run. The matching
     * md_light_ names are split into three runs by the md_light_blue_ and md_light_green_
     * palettes: appbar and background, then cards through dividers, then primary_icon through
     * statusbar.
     */
    public static final int md_dark_appbar = 0x7f060457;
    public static final int md_dark_background = 0x7f060458;
    public static final int md_dark_cards = 0x7f060459;
    public static final int md_dark_dialogs = 0x7f06045a;
    public static final int md_dark_disabled = 0x7f06045b;
    public static final int md_dark_dividers = 0x7f06045c;
    public static final int md_dark_primary_icon = 0x7f06045d;
    public static final int md_dark_primary_text = 0x7f06045e;
    public static final int md_dark_secondary = 0x7f06045f;
    public static final int md_dark_statusbar = 0x7f060460;
    public static final int md_deep_orange_100 = 0x7f060461;
    public static final int md_deep_orange_200 = 0x7f060462;
    public static final int md_deep_orange_300 = 0x7f060463;
    public static final int md_deep_orange_400 = 0x7f060464;
    public static final int md_deep_orange_50 = 0x7f060465;
    public static final int md_deep_orange_500 = 0x7f060466;
    public static final int md_deep_orange_600 = 0x7f060467;
    public static final int md_deep_orange_700 = 0x7f060468;
    public static final int md_deep_orange_800 = 0x7f060469;
    public static final int md_deep_orange_900 = 0x7f06046a;
    public static final int md_deep_orange_A100 = 0x7f06046b;
    public static final int md_deep_orange_A200 = 0x7f06046c;
    public static final int md_deep_orange_A400 = 0x7f06046d;
    public static final int md_deep_orange_A700 = 0x7f06046e;
    public static final int md_deep_purple_100 = 0x7f06046f;
    public static final int md_deep_purple_200 = 0x7f060470;
    public static final int md_deep_purple_300 = 0x7f060471;
    public static final int md_deep_purple_400 = 0x7f060472;
    public static final int md_deep_purple_50 = 0x7f060473;
    public static final int md_deep_purple_500 = 0x7f060474;
    public static final int md_deep_purple_600 = 0x7f060475;
    public static final int md_deep_purple_700 = 0x7f060476;
    public static final int md_deep_purple_800 = 0x7f060477;
    public static final int md_deep_purple_900 = 0x7f060478;
    public static final int md_deep_purple_A100 = 0x7f060479;
    public static final int md_deep_purple_A200 = 0x7f06047a;
    public static final int md_deep_purple_A400 = 0x7f06047b;
    public static final int md_deep_purple_A700 = 0x7f06047c;
    /**
     * md_divider_black, md_divider_white and md_edittext_error (0x7f06047d to 0x7f06047f) sit
     * between deep_purple and green purely by text order.
     */
    public static final int md_divider_black = 0x7f06047d;
    public static final int md_divider_white = 0x7f06047e;
    public static final int md_edittext_error = 0x7f06047f;
    public static final int md_green_100 = 0x7f060480;
    public static final int md_green_200 = 0x7f060481;
    public static final int md_green_300 = 0x7f060482;
    public static final int md_green_400 = 0x7f060483;
    public static final int md_green_50 = 0x7f060484;
    public static final int md_green_500 = 0x7f060485;
    public static final int md_green_600 = 0x7f060486;
    public static final int md_green_700 = 0x7f060487;
    public static final int md_green_800 = 0x7f060488;
    public static final int md_green_900 = 0x7f060489;
    public static final int md_green_A100 = 0x7f06048a;
    public static final int md_green_A200 = 0x7f06048b;
    public static final int md_green_A400 = 0x7f06048c;
    public static final int md_green_A700 = 0x7f06048d;
    /**
     * md_grey_ has eleven shades, 0x7f06048e to 0x7f060498: the ten usual numbered shades plus 850
     * at 0x7f060497. There are no A-shades.
     */
    public static final int md_grey_100 = 0x7f06048e;
    public static final int md_grey_200 = 0x7f06048f;
    public static final int md_grey_300 = 0x7f060490;
    public static final int md_grey_400 = 0x7f060491;
    public static final int md_grey_50 = 0x7f060492;
    public static final int md_grey_500 = 0x7f060493;
    public static final int md_grey_600 = 0x7f060494;
    public static final int md_grey_700 = 0x7f060495;
    public static final int md_grey_800 = 0x7f060496;
    public static final int md_grey_850 = 0x7f060497;
    public static final int md_grey_900 = 0x7f060498;
    public static final int md_indigo_100 = 0x7f060499;
    public static final int md_indigo_200 = 0x7f06049a;
    public static final int md_indigo_300 = 0x7f06049b;
    public static final int md_indigo_400 = 0x7f06049c;
    public static final int md_indigo_50 = 0x7f06049d;
    public static final int md_indigo_500 = 0x7f06049e;
    public static final int md_indigo_600 = 0x7f06049f;
    public static final int md_indigo_700 = 0x7f0604a0;
    public static final int md_indigo_800 = 0x7f0604a1;
    public static final int md_indigo_900 = 0x7f0604a2;
    public static final int md_indigo_A100 = 0x7f0604a3;
    public static final int md_indigo_A200 = 0x7f0604a4;
    public static final int md_indigo_A400 = 0x7f0604a5;
    public static final int md_indigo_A700 = 0x7f0604a6;
    /**
     * md_light_appbar and md_light_background (0x7f0604a7, 0x7f0604a8) are the first part of the
     * light theme set; the rest resumes after the light_blue palette.
     */
    public static final int md_light_appbar = 0x7f0604a7;
    public static final int md_light_background = 0x7f0604a8;
    public static final int md_light_blue_100 = 0x7f0604a9;
    public static final int md_light_blue_200 = 0x7f0604aa;
    public static final int md_light_blue_300 = 0x7f0604ab;
    public static final int md_light_blue_400 = 0x7f0604ac;
    public static final int md_light_blue_50 = 0x7f0604ad;
    public static final int md_light_blue_500 = 0x7f0604ae;
    public static final int md_light_blue_600 = 0x7f0604af;
    public static final int md_light_blue_700 = 0x7f0604b0;
    public static final int md_light_blue_800 = 0x7f0604b1;
    public static final int md_light_blue_900 = 0x7f0604b2;
    public static final int md_light_blue_A100 = 0x7f0604b3;
    public static final int md_light_blue_A200 = 0x7f0604b4;
    public static final int md_light_blue_A400 = 0x7f0604b5;
    public static final int md_light_blue_A700 = 0x7f0604b6;
    /**
     * md_light_cards through md_light_dividers (0x7f0604b7 to 0x7f0604ba) form the second part of
     * the light set. They fall between the light_blue and light_green palettes because "c" and "d"
     * sort between "b" and "g".
     */
    public static final int md_light_cards = 0x7f0604b7;
    public static final int md_light_dialogs = 0x7f0604b8;
    public static final int md_light_disabled = 0x7f0604b9;
    public static final int md_light_dividers = 0x7f0604ba;
    public static final int md_light_green_100 = 0x7f0604bb;
    public static final int md_light_green_200 = 0x7f0604bc;
    public static final int md_light_green_300 = 0x7f0604bd;
    public static final int md_light_green_400 = 0x7f0604be;
    public static final int md_light_green_50 = 0x7f0604bf;
    public static final int md_light_green_500 = 0x7f0604c0;
    public static final int md_light_green_600 = 0x7f0604c1;
    public static final int md_light_green_700 = 0x7f0604c2;
    public static final int md_light_green_800 = 0x7f0604c3;
    public static final int md_light_green_900 = 0x7f0604c4;
    public static final int md_light_green_A100 = 0x7f0604c5;
    public static final int md_light_green_A200 = 0x7f0604c6;
    public static final int md_light_green_A400 = 0x7f0604c7;
    public static final int md_light_green_A700 = 0x7f0604c8;
    /**
     * md_light_primary_icon through md_light_statusbar (0x7f0604c9 to 0x7f0604cc) complete the
     * light set after the light_green palette. Each sits a different distance from its md_dark_
     * counterpart.
     */
    public static final int md_light_primary_icon = 0x7f0604c9;
    public static final int md_light_primary_text = 0x7f0604ca;
    public static final int md_light_secondary = 0x7f0604cb;
    public static final int md_light_statusbar = 0x7f0604cc;
    public static final int md_lime_100 = 0x7f0604cd;
    public static final int md_lime_200 = 0x7f0604ce;
    public static final int md_lime_300 = 0x7f0604cf;
    public static final int md_lime_400 = 0x7f0604d0;
    public static final int md_lime_50 = 0x7f0604d1;
    public static final int md_lime_500 = 0x7f0604d2;
    public static final int md_lime_600 = 0x7f0604d3;
    public static final int md_lime_700 = 0x7f0604d4;
    public static final int md_lime_800 = 0x7f0604d5;
    public static final int md_lime_900 = 0x7f0604d6;
    public static final int md_lime_A100 = 0x7f0604d7;
    public static final int md_lime_A200 = 0x7f0604d8;
    public static final int md_lime_A400 = 0x7f0604d9;
    public static final int md_lime_A700 = 0x7f0604da;
    /**
     * md_material_blue_600 and _800 (0x7f0604db, 0x7f0604dc) are not part of md_blue_, which ended
     * at 0x7f060432.
     */
    public static final int md_material_blue_600 = 0x7f0604db;
    public static final int md_material_blue_800 = 0x7f0604dc;
    public static final int md_orange_100 = 0x7f0604dd;
    public static final int md_orange_200 = 0x7f0604de;
    public static final int md_orange_300 = 0x7f0604df;
    public static final int md_orange_400 = 0x7f0604e0;
    public static final int md_orange_50 = 0x7f0604e1;
    public static final int md_orange_500 = 0x7f0604e2;
    public static final int md_orange_600 = 0x7f0604e3;
    public static final int md_orange_700 = 0x7f0604e4;
    public static final int md_orange_800 = 0x7f0604e5;
    public static final int md_orange_900 = 0x7f0604e6;
    public static final int md_orange_A100 = 0x7f0604e7;
    public static final int md_orange_A200 = 0x7f0604e8;
    public static final int md_orange_A400 = 0x7f0604e9;
    public static final int md_orange_A700 = 0x7f0604ea;
    public static final int md_pink_100 = 0x7f0604eb;
    public static final int md_pink_200 = 0x7f0604ec;
    public static final int md_pink_300 = 0x7f0604ed;
    public static final int md_pink_400 = 0x7f0604ee;
    public static final int md_pink_50 = 0x7f0604ef;
    public static final int md_pink_500 = 0x7f0604f0;
    public static final int md_pink_600 = 0x7f0604f1;
    public static final int md_pink_700 = 0x7f0604f2;
    public static final int md_pink_800 = 0x7f0604f3;
    public static final int md_pink_900 = 0x7f0604f4;
    public static final int md_pink_A100 = 0x7f0604f5;
    public static final int md_pink_A200 = 0x7f0604f6;
    public static final int md_pink_A400 = 0x7f0604f7;
    public static final int md_pink_A700 = 0x7f0604f8;
    public static final int md_purple_100 = 0x7f0604f9;
    public static final int md_purple_200 = 0x7f0604fa;
    public static final int md_purple_300 = 0x7f0604fb;
    public static final int md_purple_400 = 0x7f0604fc;
    public static final int md_purple_50 = 0x7f0604fd;
    public static final int md_purple_500 = 0x7f0604fe;
    public static final int md_purple_600 = 0x7f0604ff;
    public static final int md_purple_700 = 0x7f060500;
    public static final int md_purple_800 = 0x7f060501;
    public static final int md_purple_900 = 0x7f060502;
    public static final int md_purple_A100 = 0x7f060503;
    public static final int md_purple_A200 = 0x7f060504;
    public static final int md_purple_A400 = 0x7f060505;
    public static final int md_purple_A700 = 0x7f060506;
    public static final int md_red_100 = 0x7f060507;
    public static final int md_red_200 = 0x7f060508;
    public static final int md_red_300 = 0x7f060509;
    public static final int md_red_400 = 0x7f06050a;
    public static final int md_red_50 = 0x7f06050b;
    public static final int md_red_500 = 0x7f06050c;
    public static final int md_red_600 = 0x7f06050d;
    public static final int md_red_700 = 0x7f06050e;
    public static final int md_red_800 = 0x7f06050f;
    public static final int md_red_900 = 0x7f060510;
    public static final int md_red_A100 = 0x7f060511;
    public static final int md_red_A200 = 0x7f060512;
    public static final int md_red_A400 = 0x7f060513;
    public static final int md_red_A700 = 0x7f060514;
    public static final int md_teal_100 = 0x7f060515;
    public static final int md_teal_200 = 0x7f060516;
    public static final int md_teal_300 = 0x7f060517;
    public static final int md_teal_400 = 0x7f060518;
    public static final int md_teal_50 = 0x7f060519;
    public static final int md_teal_500 = 0x7f06051a;
    public static final int md_teal_600 = 0x7f06051b;
    public static final int md_teal_700 = 0x7f06051c;
    public static final int md_teal_800 = 0x7f06051d;
    public static final int md_teal_900 = 0x7f06051e;
    public static final int md_teal_A100 = 0x7f06051f;
    public static final int md_teal_A200 = 0x7f060520;
    public static final int md_teal_A400 = 0x7f060521;
    public static final int md_teal_A700 = 0x7f060522;
    public static final int md_white_1000 = 0x7f060523;
    public static final int md_yellow_100 = 0x7f060524;
    public static final int md_yellow_200 = 0x7f060525;
    public static final int md_yellow_300 = 0x7f060526;
    public static final int md_yellow_400 = 0x7f060527;
    public static final int md_yellow_50 = 0x7f060528;
    public static final int md_yellow_500 = 0x7f060529;
    public static final int md_yellow_600 = 0x7f06052a;
    public static final int md_yellow_700 = 0x7f06052b;
    public static final int md_yellow_800 = 0x7f06052c;
    public static final int md_yellow_900 = 0x7f06052d;
    public static final int md_yellow_A100 = 0x7f06052e;
    public static final int md_yellow_A200 = 0x7f06052f;
    public static final int md_yellow_A400 = 0x7f060530;
    public static final int md_yellow_A700 = 0x7f060531;
    /**
     * media_tab_icon_color through msg_color (0x7f060532 to 0x7f060536) are single names between
     * the md_ and mtrl_ groups. msg sorts before mtrl because 's' sorts before 't'.
     */
    public static final int media_tab_icon_color = 0x7f060532;
    public static final int member_type_select_color = 0x7f060533;
    public static final int memory_bar_color = 0x7f060534;
    public static final int memory_status_color = 0x7f060535;
    public static final int msg_color = 0x7f060536;
    /**
     * The mtrl_ group spans 55 IDs, 0x7f060537 to 0x7f06056d. Its names overlap in wording with
     * the m3_ names, but every ID differs.
     */
    public static final int mtrl_btn_bg_color_selector = 0x7f060537;
    public static final int mtrl_btn_ripple_color = 0x7f060538;
    public static final int mtrl_btn_stroke_color_selector = 0x7f060539;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f06053a;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f06053b;
    public static final int mtrl_btn_text_color_disabled = 0x7f06053c;
    public static final int mtrl_btn_text_color_selector = 0x7f06053d;
    public static final int mtrl_btn_transparent_bg_color = 0x7f06053e;
    public static final int mtrl_calendar_item_stroke_color = 0x7f06053f;
    public static final int mtrl_calendar_selected_range = 0x7f060540;
    public static final int mtrl_card_view_foreground = 0x7f060541;
    public static final int mtrl_card_view_ripple = 0x7f060542;
    public static final int mtrl_chip_background_color = 0x7f060543;
    public static final int mtrl_chip_close_icon_tint = 0x7f060544;
    public static final int mtrl_chip_surface_color = 0x7f060545;
    public static final int mtrl_chip_text_color = 0x7f060546;
    public static final int mtrl_choice_chip_background_color = 0x7f060547;
    public static final int mtrl_choice_chip_ripple_color = 0x7f060548;
    public static final int mtrl_choice_chip_text_color = 0x7f060549;
    public static final int mtrl_error = 0x7f06054a;
    public static final int mtrl_fab_bg_color_selector = 0x7f06054b;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f06054c;
    public static final int mtrl_fab_ripple_color = 0x7f06054d;
    public static final int mtrl_filled_background_color = 0x7f06054e;
    public static final int mtrl_filled_icon_tint = 0x7f06054f;
    public static final int mtrl_filled_stroke_color = 0x7f060550;
    public static final int mtrl_indicator_text_color = 0x7f060551;
    public static final int mtrl_navigation_bar_colored_item_tint = 0x7f060552;
    public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f060553;
    public static final int mtrl_navigation_bar_item_tint = 0x7f060554;
    public static final int mtrl_navigation_bar_ripple_color = 0x7f060555;
    public static final int mtrl_navigation_item_background_color = 0x7f060556;
    public static final int mtrl_navigation_item_icon_tint = 0x7f060557;
    public static final int mtrl_navigation_item_text_color = 0x7f060558;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060559;
    public static final int mtrl_on_surface_ripple_color = 0x7f06055a;
    public static final int mtrl_outlined_icon_tint = 0x7f06055b;
    public static final int mtrl_outlined_stroke_color = 0x7f06055c;
    public static final int mtrl_popupmenu_overlay_color = 0x7f06055d;
    public static final int mtrl_scrim_color = 0x7f06055e;
    public static final int mtrl_switch_thumb_icon_tint = 0x7f06055f;
    public static final int mtrl_switch_thumb_tint = 0x7f060560;
    public static final int mtrl_switch_track_decoration_tint = 0x7f060561;
    public static final int mtrl_switch_track_tint = 0x7f060562;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060563;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060564;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060565;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060566;
    public static final int mtrl_tabs_ripple_color = 0x7f060567;
    public static final int mtrl_text_btn_text_color_selector = 0x7f060568;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f060569;
    public static final int mtrl_textinput_disabled_color = 0x7f06056a;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06056b;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f06056c;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06056d;
    /**
     * nav_icon_color (0x7f06056e) and nav_icon_dark_color precede navigation_bg because, after
     * "nav", '_' (0x5F) sorts before 'i' (0x69).
     */
    public static final int nav_icon_color = 0x7f06056e;
    public static final int nav_icon_dark_color = 0x7f06056f;
    public static final int navigation_bg = 0x7f060570;
    public static final int navigation_title = 0x7f060571;
    public static final int new_folder_color = 0x7f060572;
    /**
     * The three notification_ names take 0x7f060573 to 0x7f060575.
     */
    public static final int notification_action_color_filter = 0x7f060573;
    public static final int notification_icon_bg_color = 0x7f060574;
    public static final int notification_material_background_media_default_color = 0x7f060575;
    /**
     * orange holds 0x7f060576 and comes before its fourteen shades (0x7f060577 to 0x7f060584) as
     * their prefix. orange_red, orange_red1 and orange_red2 follow at 0x7f060585 to 0x7f060587
     * because 'r' sorts after 'A'.
     */
    public static final int orange = 0x7f060576;
    public static final int orange_100 = 0x7f060577;
    public static final int orange_200 = 0x7f060578;
    public static final int orange_300 = 0x7f060579;
    public static final int orange_400 = 0x7f06057a;
    public static final int orange_50 = 0x7f06057b;
    public static final int orange_500 = 0x7f06057c;
    public static final int orange_600 = 0x7f06057d;
    public static final int orange_700 = 0x7f06057e;
    public static final int orange_800 = 0x7f06057f;
    public static final int orange_900 = 0x7f060580;
    public static final int orange_A100 = 0x7f060581;
    public static final int orange_A200 = 0x7f060582;
    public static final int orange_A400 = 0x7f060583;
    public static final int orange_A700 = 0x7f060584;
    public static final int orange_red = 0x7f060585;
    public static final int orange_red1 = 0x7f060586;
    public static final int orange_red2 = 0x7f060587;
    /**
     * owl_color (0x7f060588) sorts between orange_red2 and the page_ group by its second letter,
     * 'w'.
     */
    public static final int owl_color = 0x7f060588;
    /**
     * The nine page_ names take 0x7f060589 to 0x7f060591. page_black_cc precedes page_colorAccent
     * because "b" sorts before "c", and the camelCase page_color names sort by their capital
     * letters.
     */
    public static final int page_black_cc = 0x7f060589;
    public static final int page_colorAccent = 0x7f06058a;
    public static final int page_colorPrimary = 0x7f06058b;
    public static final int page_colorPrimaryDark = 0x7f06058c;
    public static final int page_gray_cc = 0x7f06058d;
    public static final int page_gray_cccc = 0x7f06058e;
    public static final int page_gray_ff = 0x7f06058f;
    public static final int page_loop_bottom = 0x7f060590;
    public static final int page_white = 0x7f060591;
    /**
     * pathLayoutBgColor (0x7f060592) precedes pattern_color because, after "pat", 'h' sorts before
     * 't'.
     */
    public static final int pathLayoutBgColor = 0x7f060592;
    public static final int pattern_color = 0x7f060593;
    /**
     * The four permissionx_ names take 0x7f060594 to 0x7f060597.
     */
    public static final int permissionx_default_dialog_bg = 0x7f060594;
    public static final int permissionx_split_line = 0x7f060595;
    public static final int permissionx_text_color = 0x7f060596;
    public static final int permissionx_tint_color = 0x7f060597;
    /**
     * The nine pickerview_ names take 0x7f060598 to 0x7f0605a0. The three wheelview text colors
     * sort center, divider, out.
     */
    public static final int pickerview_bgColor_default = 0x7f060598;
    public static final int pickerview_bgColor_overlay = 0x7f060599;
    public static final int pickerview_bg_topbar = 0x7f06059a;
    public static final int pickerview_timebtn_nor = 0x7f06059b;
    public static final int pickerview_timebtn_pre = 0x7f06059c;
    public static final int pickerview_topbar_title = 0x7f06059d;
    public static final int pickerview_wheelview_textcolor_center = 0x7f06059e;
    public static final int pickerview_wheelview_textcolor_divider = 0x7f06059f;
    public static final int pickerview_wheelview_textcolor_out = 0x7f0605a0;
    /**
     * The pink_ palette spans 14 IDs, 0x7f0605a1 to 0x7f0605ae, with pink_50 at 0x7f0605a5.
     */
    public static final int pink_100 = 0x7f0605a1;
    public static final int pink_200 = 0x7f0605a2;
    public static final int pink_300 = 0x7f0605a3;
    public static final int pink_400 = 0x7f0605a4;
    public static final int pink_50 = 0x7f0605a5;
    public static final int pink_500 = 0x7f0605a6;
    public static final int pink_600 = 0x7f0605a7;
    public static final int pink_700 = 0x7f0605a8;
    public static final int pink_800 = 0x7f0605a9;
    public static final int pink_900 = 0x7f0605aa;
    public static final int pink_A100 = 0x7f0605ab;
    public static final int pink_A200 = 0x7f0605ac;
    public static final int pink_A400 = 0x7f0605ad;
    public static final int pink_A700 = 0x7f0605ae;
    /**
     * From playback_indicator to progress_color, names follow plain text order. preference_ names
     * precede pressed_color because "pref" sorts before "pres".
     */
    public static final int playback_indicator = 0x7f0605af;
    public static final int preference_fallback_accent_color = 0x7f0605b0;
    public static final int preference_statusbar_color = 0x7f0605b1;
    public static final int preference_theme_color = 0x7f0605b2;
    public static final int pressed_color = 0x7f0605b3;
    public static final int preview_bottom_size = 0x7f0605b4;
    public static final int preview_bottom_toolbar_bg = 0x7f0605b5;
    /**
     * The name here is primar_background exactly. A search for "primary_background" does not find
     * it, and it sorts before the primary_ names because "primar_" shares only the first six
     * characters with "primary".
     */
    public static final int primar_background = 0x7f0605b6;
    /**
     * The eight primary_..._material_ names take 0x7f0605b7 to 0x7f0605be. primary_dark_ sorts
     * before primary_material_, and primary_text_default before primary_text_disabled ('e' before
     * 'i').
     */
    public static final int primary_dark_material_dark = 0x7f0605b7;
    public static final int primary_dark_material_light = 0x7f0605b8;
    public static final int primary_material_dark = 0x7f0605b9;
    public static final int primary_material_light = 0x7f0605ba;
    public static final int primary_text_default_material_dark = 0x7f0605bb;
    public static final int primary_text_default_material_light = 0x7f0605bc;
    public static final int primary_text_disabled_material_dark = 0x7f0605bd;
    public static final int primary_text_disabled_material_light = 0x7f0605be;
    public static final int progress_color = 0x7f0605bf;
    /**
     * The ps_color_ group spans 43 IDs, 0x7f0605c0 to 0x7f0605ea. The characters after ps_color_
     * are part of each name only and have no bearing on its int value. Names starting with a digit
     * come first, then uppercase, then lowercase.
     */
    public static final int ps_color_0077F6 = 0x7f0605c0;
    public static final int ps_color_20 = 0x7f0605c1;
    public static final int ps_color_20c064 = 0x7f0605c2;
    public static final int ps_color_33 = 0x7f0605c3;
    public static final int ps_color_394a3e = 0x7f0605c4;
    public static final int ps_color_4d = 0x7f0605c5;
    public static final int ps_color_4e4d4e = 0x7f0605c6;
    public static final int ps_color_529BeA = 0x7f0605c7;
    public static final int ps_color_53575e = 0x7f0605c8;
    public static final int ps_color_66 = 0x7f0605c9;
    public static final int ps_color_70 = 0x7f0605ca;
    public static final int ps_color_80 = 0x7f0605cb;
    public static final int ps_color_8D57FC = 0x7f0605cc;
    /**
     * ps_color_99_black (0x7f0605cd) precedes ps_color_9b (0x7f0605ce). After the shared '9', the
     * '9' (0x39) sorts before 'b' (0x62).
     */
    public static final int ps_color_99_black = 0x7f0605cd;
    public static final int ps_color_9b = 0x7f0605ce;
    /**
     * ps_color_E4E4E4 (0x7f0605cf) precedes ps_color_a83 (0x7f0605d0) because 'E' (0x45) sorts
     * before every lowercase letter. Case affects order here even though the rest of the name is
     * similar.
     */
    public static final int ps_color_E4E4E4 = 0x7f0605cf;
    public static final int ps_color_a83 = 0x7f0605d0;
    public static final int ps_color_aab2bd = 0x7f0605d1;
    public static final int ps_color_ba3 = 0x7f0605d2;
    public static final int ps_color_bd = 0x7f0605d3;
    public static final int ps_color_bfe85d = 0x7f0605d4;
    public static final int ps_color_black = 0x7f0605d5;
    public static final int ps_color_blue = 0x7f0605d6;
    public static final int ps_color_e = 0x7f0605d7;
    public static final int ps_color_e0ff6100 = 0x7f0605d8;
    public static final int ps_color_eb = 0x7f0605d9;
    public static final int ps_color_ec = 0x7f0605da;
    public static final int ps_color_f0 = 0x7f0605db;
    public static final int ps_color_f2 = 0x7f0605dc;
    public static final int ps_color_fa = 0x7f0605dd;
    public static final int ps_color_fa632d = 0x7f0605de;
    public static final int ps_color_ff572e = 0x7f0605df;
    public static final int ps_color_ffd042 = 0x7f0605e0;
    public static final int ps_color_ffe85d = 0x7f0605e1;
    public static final int ps_color_grey = 0x7f0605e2;
    public static final int ps_color_grey_3e = 0x7f0605e3;
    public static final int ps_color_half_grey = 0x7f0605e4;
    public static final int ps_color_half_white = 0x7f0605e5;
    public static final int ps_color_light_grey = 0x7f0605e6;
    public static final int ps_color_transparent = 0x7f0605e7;
    public static final int ps_color_transparent_e0db = 0x7f0605e8;
    public static final int ps_color_transparent_white = 0x7f0605e9;
    public static final int ps_color_white = 0x7f0605ea;
    /**
     * The purple_ palette spans 14 IDs, 0x7f0605eb to 0x7f0605f8.
     */
    public static final int purple_100 = 0x7f0605eb;
    public static final int purple_200 = 0x7f0605ec;
    public static final int purple_300 = 0x7f0605ed;
    public static final int purple_400 = 0x7f0605ee;
    public static final int purple_50 = 0x7f0605ef;
    public static final int purple_500 = 0x7f0605f0;
    public static final int purple_600 = 0x7f0605f1;
    public static final int purple_700 = 0x7f0605f2;
    public static final int purple_800 = 0x7f0605f3;
    public static final int purple_900 = 0x7f0605f4;
    public static final int purple_A100 = 0x7f0605f5;
    public static final int purple_A200 = 0x7f0605f6;
    public static final int purple_A400 = 0x7f0605f7;
    public static final int purple_A700 = 0x7f0605f8;
    /**
     * radio_button_color holds 0x7f0605f9. redTab (0x7f0605fa) precedes red_100 (0x7f0605fb)
     * because 'T' (0x54) sorts before '_' (0x5F).
     */
    public static final int radio_button_color = 0x7f0605f9;
    public static final int redTab = 0x7f0605fa;
    /**
     * The red_ palette spans 14 IDs, 0x7f0605fb to 0x7f060608, with red_50 at 0x7f0605ff.
     */
    public static final int red_100 = 0x7f0605fb;
    public static final int red_200 = 0x7f0605fc;
    public static final int red_300 = 0x7f0605fd;
    public static final int red_400 = 0x7f0605fe;
    public static final int red_50 = 0x7f0605ff;
    public static final int red_500 = 0x7f060600;
    public static final int red_600 = 0x7f060601;
    public static final int red_700 = 0x7f060602;
    public static final int red_800 = 0x7f060603;
    public static final int red_900 = 0x7f060604;
    public static final int red_A100 = 0x7f060605;
    public static final int red_A200 = 0x7f060606;
    public static final int red_A400 = 0x7f060607;
    public static final int red_A700 = 0x7f060608;
    /**
     * The name here is rippelColor exactly, at 0x7f060609. It sorts before ripple_material_dark
     * because "rippe" sorts before "rippl", so a search for "ripple" misses it.
     */
    public static final int rippelColor = 0x7f060609;
    public static final int ripple_material_dark = 0x7f06060a;
    public static final int ripple_material_light = 0x7f06060b;
    /**
     * The four rsb camelCase names take 0x7f06060c to 0x7f06060f. rsbColorSeekBarDefault precedes
     * the thumb names because 'S' sorts before 'T'.
     */
    public static final int rsbColorSeekBarDefault = 0x7f06060c;
    public static final int rsbColorThumbBorder = 0x7f06060d;
    public static final int rsbColorThumbDefault = 0x7f06060e;
    public static final int rsbColorThumbPressed = 0x7f06060f;
    /**
     * The sdl_ group spans ten IDs, 0x7f060610 to 0x7f060619, as five _dark/_light pairs. The dark
     * member holds the lower ID of each pair.
     */
    public static final int sdl_background_dark = 0x7f060610;
    public static final int sdl_background_light = 0x7f060611;
    public static final int sdl_divider_dark = 0x7f060612;
    public static final int sdl_divider_light = 0x7f060613;
    public static final int sdl_pressed_dark = 0x7f060614;
    public static final int sdl_pressed_light = 0x7f060615;
    public static final int sdl_text_primary_dark = 0x7f060616;
    public static final int sdl_text_primary_light = 0x7f060617;
    public static final int sdl_text_secondary_dark = 0x7f060618;
    public static final int sdl_text_secondary_light = 0x7f060619;
    /**
     * The three search_ names take 0x7f06061a to 0x7f06061c. secondar_text_color follows at
     * 0x7f06061d; a search for "secondary" does not find it.
     */
    public static final int search_color = 0x7f06061a;
    public static final int search_hint_color = 0x7f06061b;
    public static final int search_text_color = 0x7f06061c;
    public static final int secondar_text_color = 0x7f06061d;
    /**
     * The four secondary_text_ names take 0x7f06061e to 0x7f060621, with the default pair ahead of
     * the disabled pair.
     */
    public static final int secondary_text_default_material_dark = 0x7f06061e;
    public static final int secondary_text_default_material_light = 0x7f06061f;
    public static final int secondary_text_disabled_material_dark = 0x7f060620;
    public static final int secondary_text_disabled_material_light = 0x7f060621;
    /**
     * select_change_clarity_color (0x7f060622) precedes select_color because 'h' sorts before 'o'.
     * selected (0x7f060624) follows select_color because '_' sorts before 'e', and
     * selection_border comes after selected because 'e' sorts before 'i'.
     */
    public static final int select_change_clarity_color = 0x7f060622;
    public static final int select_color = 0x7f060623;
    public static final int selected = 0x7f060624;
    public static final int selection_border = 0x7f060625;
    /**
     * settings_bg through swipe_button (0x7f060626 to 0x7f06062a) are single names ordered by
     * text.
     */
    public static final int settings_bg = 0x7f060626;
    public static final int settings_toolbar_color = 0x7f060627;
    public static final int statusbar_overlay = 0x7f060628;
    public static final int sublime_color = 0x7f060629;
    public static final int swipe_button = 0x7f06062a;
    /**
     * The six switch_thumb_ names take 0x7f06062b to 0x7f060630. The _disabled pair sorts first
     * and the _normal pair last, each dark before light.
     */
    public static final int switch_thumb_disabled_material_dark = 0x7f06062b;
    public static final int switch_thumb_disabled_material_light = 0x7f06062c;
    public static final int switch_thumb_material_dark = 0x7f06062d;
    public static final int switch_thumb_material_light = 0x7f06062e;
    public static final int switch_thumb_normal_material_dark = 0x7f06062f;
    public static final int switch_thumb_normal_material_light = 0x7f060630;
    /**
     * tab_icon_color holds 0x7f060631, just ahead of the teal_ palette, because "ta" sorts before
     * "te".
     */
    public static final int tab_icon_color = 0x7f060631;
    /**
     * The teal_ palette spans 14 IDs, 0x7f060632 to 0x7f06063f.
     */
    public static final int teal_100 = 0x7f060632;
    public static final int teal_200 = 0x7f060633;
    public static final int teal_300 = 0x7f060634;
    public static final int teal_400 = 0x7f060635;
    public static final int teal_50 = 0x7f060636;
    public static final int teal_500 = 0x7f060637;
    public static final int teal_600 = 0x7f060638;
    public static final int teal_700 = 0x7f060639;
    public static final int teal_800 = 0x7f06063a;
    public static final int teal_900 = 0x7f06063b;
    public static final int teal_A100 = 0x7f06063c;
    public static final int teal_A200 = 0x7f06063d;
    public static final int teal_A400 = 0x7f06063e;
    public static final int teal_A700 = 0x7f06063f;
    /**
     * text_color (0x7f060640) precedes text_color_lighter as its prefix. text_gray and
     * text_select_color follow because "g" and "s" sort after "c".
     */
    public static final int text_color = 0x7f060640;
    public static final int text_color_lighter = 0x7f060641;
    public static final int text_gray = 0x7f060642;
    public static final int text_select_color = 0x7f060643;
    /**
     * The three theme_color_ names take 0x7f060644 to 0x7f060646, with primary first as the prefix
     * of the other two.
     */
    public static final int theme_color_primary = 0x7f060644;
    public static final int theme_color_primary_dark = 0x7f060645;
    public static final int theme_color_primary_trans = 0x7f060646;
    /**
     * timecode and timecode_shadow take 0x7f060647 and 0x7f060648, the bare name first.
     */
    public static final int timecode = 0x7f060647;
    public static final int timecode_shadow = 0x7f060648;
    /**
     * titlebg through transparent (0x7f060649 to 0x7f06064d) follow text order. tram precedes
     * transparent because "tram" sorts before "tran".
     */
    public static final int titlebg = 0x7f060649;
    public static final int tooltip_background_dark = 0x7f06064a;
    public static final int tooltip_background_light = 0x7f06064b;
    public static final int tram = 0x7f06064c;
    public static final int transparent = 0x7f06064d;
    /**
     * The five type_bkgnd_ names take 0x7f06064e to 0x7f060652, sorted alarm, music, notification,
     * ringtone, unsupported.
     */
    public static final int type_bkgnd_alarm = 0x7f06064e;
    public static final int type_bkgnd_music = 0x7f06064f;
    public static final int type_bkgnd_notification = 0x7f060650;
    public static final int type_bkgnd_ringtone = 0x7f060651;
    public static final int type_bkgnd_unsupported = 0x7f060652;
    /**
     * The ucrop_ group spans 28 IDs, 0x7f060653 to 0x7f06066e. Its two digit-suffixed names come
     * first, and ucrop_scale_text_view_selector is last because "s" sorts after "c".
     */
    public static final int ucrop_color_20 = 0x7f060653;
    public static final int ucrop_color_80 = 0x7f060654;
    public static final int ucrop_color_active_aspect_ratio = 0x7f060655;
    public static final int ucrop_color_active_controls_color = 0x7f060656;
    public static final int ucrop_color_black = 0x7f060657;
    public static final int ucrop_color_blaze_orange = 0x7f060658;
    public static final int ucrop_color_crop_background = 0x7f060659;
    public static final int ucrop_color_default_crop_frame = 0x7f06065a;
    public static final int ucrop_color_default_crop_grid = 0x7f06065b;
    public static final int ucrop_color_default_dimmed = 0x7f06065c;
    public static final int ucrop_color_default_logo = 0x7f06065d;
    public static final int ucrop_color_divider_line = 0x7f06065e;
    public static final int ucrop_color_ebony_clay = 0x7f06065f;
    public static final int ucrop_color_heather = 0x7f060660;
    public static final int ucrop_color_inactive_aspect_ratio = 0x7f060661;
    public static final int ucrop_color_inactive_controls_color = 0x7f060662;
    public static final int ucrop_color_progress_wheel_line = 0x7f060663;
    public static final int ucrop_color_statusbar = 0x7f060664;
    public static final int ucrop_color_toolbar = 0x7f060665;
    public static final int ucrop_color_toolbar_widget = 0x7f060666;
    public static final int ucrop_color_white = 0x7f060667;
    public static final int ucrop_color_widget = 0x7f060668;
    public static final int ucrop_color_widget_active = 0x7f060669;
    public static final int ucrop_color_widget_background = 0x7f06066a;
    public static final int ucrop_color_widget_rotate_angle = 0x7f06066b;
    public static final int ucrop_color_widget_rotate_mid_line = 0x7f06066c;
    public static final int ucrop_color_widget_text = 0x7f06066d;
    public static final int ucrop_scale_text_view_selector = 0x7f06066e;
    /**
     * undobar_background_color (0x7f06066f) precedes the four upsdk_ names (0x7f060670 to
     * 0x7f060673) because 'n' sorts before 'p'.
     */
    public static final int undobar_background_color = 0x7f06066f;
    public static final int upsdk_color_gray_1 = 0x7f060670;
    public static final int upsdk_color_gray_10 = 0x7f060671;
    public static final int upsdk_color_gray_7 = 0x7f060672;
    public static final int upsdk_color_text_secondary = 0x7f060673;
    /**
     * The seven viewfinder_ names take 0x7f060674 to 0x7f06067a. viewfinder_point precedes
     * viewfinder_point_stroke as its prefix.
     */
    public static final int viewfinder_corner = 0x7f060674;
    public static final int viewfinder_frame = 0x7f060675;
    public static final int viewfinder_label_text = 0x7f060676;
    public static final int viewfinder_laser = 0x7f060677;
    public static final int viewfinder_mask = 0x7f060678;
    public static final int viewfinder_point = 0x7f060679;
    public static final int viewfinder_point_stroke = 0x7f06067a;
    /**
     * warning holds 0x7f06067b. The three waveform_ names follow, with _unselected before
     * _unselected_bkgnd_overlay as its prefix.
     */
    public static final int warning = 0x7f06067b;
    public static final int waveform_selected = 0x7f06067c;
    public static final int waveform_unselected = 0x7f06067d;
    public static final int waveform_unselected_bkgnd_overlay = 0x7f06067e;
    /**
     * white (0x7f06067f) precedes white_overlay and white_pressed as their prefix.
     */
    public static final int white = 0x7f06067f;
    public static final int white_overlay = 0x7f060680;
    public static final int white_pressed = 0x7f060681;
    /**
     * The four x_recycler_ names take 0x7f060682 to 0x7f060685. The three numbered loading colors
     * sort before text_gray.
     */
    public static final int x_recycler_color_loading_color1 = 0x7f060682;
    public static final int x_recycler_color_loading_color2 = 0x7f060683;
    public static final int x_recycler_color_loading_color3 = 0x7f060684;
    public static final int x_recycler_color_text_gray = 0x7f060685;
    /**
     * The yellow_ palette spans 14 IDs, 0x7f060686 to 0x7f060693, the last of the fourteen-entry
     * hue groups.
     */
    public static final int yellow_100 = 0x7f060686;
    public static final int yellow_200 = 0x7f060687;
    public static final int yellow_300 = 0x7f060688;
    public static final int yellow_400 = 0x7f060689;
    public static final int yellow_50 = 0x7f06068a;
    public static final int yellow_500 = 0x7f06068b;
    public static final int yellow_600 = 0x7f06068c;
    public static final int yellow_700 = 0x7f06068d;
    public static final int yellow_800 = 0x7f06068e;
    public static final int yellow_900 = 0x7f06068f;
    public static final int yellow_A100 = 0x7f060690;
    public static final int yellow_A200 = 0x7f060691;
    public static final int yellow_A400 = 0x7f060692;
    public static final int yellow_A700 = 0x7f060693;
    /**
     * This final group spans 24 IDs, 0x7f060694 to 0x7f0606ab. It carries the dracula_ suffixes
     * plus one more name. Its first thirteen entries sit 1372 above their dracula_ twins; the
     * _capture pair, for example, is 0x7f060144 and 0x7f0606a0.
     */
    public static final int zhihu_album_dropdown_count_text = 0x7f060694;
    public static final int zhihu_album_dropdown_thumbnail_placeholder = 0x7f060695;
    public static final int zhihu_album_dropdown_title_text = 0x7f060696;
    public static final int zhihu_album_empty_view = 0x7f060697;
    public static final int zhihu_album_popup_bg = 0x7f060698;
    public static final int zhihu_bottom_toolbar_apply = 0x7f060699;
    public static final int zhihu_bottom_toolbar_apply_text = 0x7f06069a;
    public static final int zhihu_bottom_toolbar_apply_text_disable = 0x7f06069b;
    public static final int zhihu_bottom_toolbar_bg = 0x7f06069c;
    public static final int zhihu_bottom_toolbar_preview = 0x7f06069d;
    public static final int zhihu_bottom_toolbar_preview_text = 0x7f06069e;
    public static final int zhihu_bottom_toolbar_preview_text_disable = 0x7f06069f;
    public static final int zhihu_capture = 0x7f0606a0;
    /**
     * This name has no dracula_ twin. Every entry after it therefore sits 1373, not 1372, above
     * its dracula_ counterpart; the _primary_dark pair is 0x7f06014e and 0x7f0606ab.
     */
    public static final int zhihu_check_original_radio_disable = 0x7f0606a1;
    public static final int zhihu_item_checkCircle_backgroundColor = 0x7f0606a2;
    public static final int zhihu_item_checkCircle_borderColor = 0x7f0606a3;
    public static final int zhihu_item_placeholder = 0x7f0606a4;
    public static final int zhihu_page_bg = 0x7f0606a5;
    public static final int zhihu_preview_bottom_toolbar_apply = 0x7f0606a6;
    public static final int zhihu_preview_bottom_toolbar_apply_text = 0x7f0606a7;
    public static final int zhihu_preview_bottom_toolbar_apply_text_disable = 0x7f0606a8;
    public static final int zhihu_preview_bottom_toolbar_back_text = 0x7f0606a9;
    public static final int zhihu_primary = 0x7f0606aa;
    /**
     * The last ID, 0x7f0606ab (decimal 2131101355), has entry index 1707. With index 0 at the
     * start, the class holds 1708 constants, and every value lies between 0x7f060000 and
     * 0x7f0606ab with its sign bit clear.
     */
    public static final int zhihu_primary_dark = 0x7f0606ab;

    /**
     * Being the only constructor and private, this stops any other class from creating an
     * instance, and no code in this class creates one.
     */
    private R$color() {
    }
}
