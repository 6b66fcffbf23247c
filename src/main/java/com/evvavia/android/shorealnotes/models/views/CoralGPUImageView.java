package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The GPUImage view that shows the picture being edited with its filter.
 */
public class CoralGPUImageView extends GPUImageView {

    public CoralGPUImageView(Context context) {
        super(context);
    }

    public CoralGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
