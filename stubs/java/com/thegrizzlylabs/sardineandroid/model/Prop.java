// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.model.Prop (not served):
// the <D:prop> element of a PROPFIND body, holding one element per requested property.
package com.thegrizzlylabs.sardineandroid.model;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class Prop {
    private final List<Element> any = new ArrayList<>();

    /** The live list of property elements; callers add to it. */
    public List<Element> getAny() {
        return any;
    }
}
