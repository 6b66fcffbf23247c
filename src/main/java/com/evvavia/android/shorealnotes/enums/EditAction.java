package com.evvavia.android.shorealnotes.enums;

/**
 * The editor actions that need runtime permissions first. EditFragment.requestPermission picks the
 * permissions and the explanation for each, and runs the action once they are granted.
 */
public enum EditAction {
    TAKE_PHOTO,
    TAKE_VIDEO,
    PICK_PHOTO,
    ADD_GIF,
    ADD_AUDIO,
    RECORD_AUDIO,
    PLAY_AUDIO,
    GENERATE_TXT,
    GENERATE_PDF,
    GENERATE_QR_CODE,
    GENERATE_SCREENSHOTS,
    UPDATE_BACKGROUND,
    POPUP_MENU
}
