// Stand-in for the shehuan NiceDialog library (com.shehuan:nicedialog), which no registry serves.
package com.shehuan.nicedialog;

/** Fills in the views of a NiceDialog once its layout is inflated. */
public abstract class ViewConvertListener {
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
