// Stand-in for the shehuan NiceDialog library (com.shehuan:nicedialog), which no registry serves.
package com.shehuan.nicedialog;

/** The ready-made NiceDialog: a layout id plus a ViewConvertListener that fills it in. */
public class NiceDialog extends BaseNiceDialog {
    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return convertListener == null ? 0 : layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) convertListener.convertView(holder, dialog);
    }
}
