package com.evvavia.android.shorealnotes.utils;

/**
 * One entry of the photo movie's transition picker: its preview image and its label.
 */
public class TransferItem {
    public int imageRes;
    public String text;

    public TransferItem(int imageRes, String text) {
        this.imageRes = imageRes;
        this.text = text;
    }
}
