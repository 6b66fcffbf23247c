// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.model.Propfind (not served):
// the <D:propfind> request body, asking either for all properties or for a list of them.
package com.thegrizzlylabs.sardineandroid.model;

public class Propfind {
    private Allprop allprop;
    private Prop prop;

    public Allprop getAllprop() {
        return allprop;
    }

    public void setAllprop(Allprop allprop) {
        this.allprop = allprop;
    }

    public Prop getProp() {
        return prop;
    }

    public void setProp(Prop prop) {
        this.prop = prop;
    }
}
