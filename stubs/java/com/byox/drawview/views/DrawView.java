// Stand-in for byox DrawView's com.byox.drawview.views.DrawView (not served). The app draws with
// its own LotusDrawView and uses only this class's listener interface.
package com.byox.drawview.views;

public final class DrawView {
    private DrawView() {
    }

    /** Events of a drawing view. */
    public interface OnDrawViewListener {
        /** A touch began a new stroke or shape. */
        void onStartDrawing();

        /** Everything drawn was removed. */
        void onClearDrawing();

        /** A touch in text mode asks for the text to place there. */
        void onRequestText();

        /** A stroke, shape, erasure or text was finished and added. */
        void onEndDrawing();

        /** All moves have been painted again, after undo, redo or a redraw. */
        void onAllMovesPainted();
    }
}
