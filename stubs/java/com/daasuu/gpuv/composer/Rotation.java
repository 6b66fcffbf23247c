// Stand-in for GPUVideo-android's com.daasuu.gpuv.composer.Rotation (not served): a turn of the
// output video in degrees.
package com.daasuu.gpuv.composer;

public enum Rotation {
    NORMAL(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int rotation;

    Rotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
