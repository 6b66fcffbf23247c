// Stand-in for GPUVideo-android's com.daasuu.gpuv.composer.FillMode (not served): how the video is
// fitted into the output size.
package com.daasuu.gpuv.composer;

public enum FillMode {
    PRESERVE_ASPECT_FIT,
    PRESERVE_ASPECT_CROP,
    CUSTOM
}
