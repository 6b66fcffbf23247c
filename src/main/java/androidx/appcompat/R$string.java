/*
 * Holds int constants naming string resources, to pass wherever Android expects a resource ID,
 * such as getString or setText. Nothing here keeps state; as compile-time constants the values are
 * inlined into the code that reads them.
 */
package androidx.appcompat;

public final class R$string {
    /**
     * Decimal and hex literals mix freely here: 2131886087 is 0x7f120007, so this entry and the
     * next are adjacent values in one ascending run.
     */
    public static final int abc_action_bar_home_description = 2131886087;
    public static final int abc_action_bar_up_description = 0x7f120008;
    public static final int abc_action_menu_overflow_description = 2131886089;
    public static final int abc_action_mode_done = 2131886090;
    public static final int abc_activity_chooser_view_see_all = 0x7f12000b;
    public static final int abc_activitychooserview_choose_application = 2131886092;
    public static final int abc_capital_off = 0x7f12000d;
    public static final int abc_capital_on = 0x7f12000e;
    public static final int abc_menu_alt_shortcut_label = 0x7f12000f;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f120010;
    public static final int abc_menu_delete_shortcut_label = 0x7f120011;
    public static final int abc_menu_enter_shortcut_label = 0x7f120012;
    public static final int abc_menu_function_shortcut_label = 0x7f120013;
    public static final int abc_menu_meta_shortcut_label = 0x7f120014;
    public static final int abc_menu_shift_shortcut_label = 0x7f120015;
    public static final int abc_menu_space_shortcut_label = 0x7f120016;
    public static final int abc_menu_sym_shortcut_label = 0x7f120017;
    public static final int abc_prepend_shortcut_label = 0x7f120018;
    public static final int abc_search_hint = 2131886105;
    public static final int abc_searchview_description_clear = 2131886106;
    public static final int abc_searchview_description_query = 2131886107;
    public static final int abc_searchview_description_search = 0x7f12001c;
    public static final int abc_searchview_description_submit = 2131886109;
    public static final int abc_searchview_description_voice = 2131886110;
    public static final int abc_shareactionprovider_share_with = 2131886111;
    public static final int abc_shareactionprovider_share_with_application = 0x7f120020;
    public static final int abc_toolbar_collapse_description = 2131886113;
    /**
     * Unlike the run above, this value is 0x7f120461, far past the 0x7f120021 of
     * abc_toolbar_collapse_description.
     */
    public static final int search_menu_title = 2131887201;

    /**
     * Private so that no instance is ever made; callers read the fields through the class name.
     */
    private R$string() {
    }
}
