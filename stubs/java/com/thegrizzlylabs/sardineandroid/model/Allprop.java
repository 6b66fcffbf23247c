// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.model.Allprop (not served):
// the empty <D:allprop/> element of a PROPFIND body.
package com.thegrizzlylabs.sardineandroid.model;

public class Allprop {
}
