// Stand-in for GPUVideo-android's com.daasuu.gpuv.camerarecorder.LensFacing (not served): which
// camera records.
package com.daasuu.gpuv.camerarecorder;

public enum LensFacing {
    FRONT,
    BACK
}
