/*
 * Contract that a movie screen offers to its helpers. It accepts lists of filter and note items,
 * and exposes its GL texture view and its hosting activity as two different types.
 */
package app.ui;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.hw.photomovie.render.GLTextureView;
import com.evvavia.android.shorealnotes.utils.TransferItem;

import java.util.List;

import app.util.FilterItem;

public interface MovieHost {
    void setMediaList(List<FilterItem> list);

    void setNoteItems(List<TransferItem> list);

    GLTextureView getTextureView();

    Activity getActivity();

    AppCompatActivity getAppCompatActivity();
}
