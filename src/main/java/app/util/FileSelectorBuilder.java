/*
 * Collects file-picker options into a SelectionConfig through chained setters and then starts
 * FileSelectorActivity for a result. Every setter writes into the one config object held by this
 * builder and returns the same builder, so the calls can come in any order before launch. The
 * holder supplies the Context and, when present, a Fragment, which decides where the result is
 * delivered.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvavia.android.shorealnotes.models.ui.FileSelectorActivity;

import app.selector.SelectionConfig;

public final class FileSelectorBuilder {

    public SelectionConfig config = SelectionConfig.create();

    public FragmentContextHolder holder;

    public FileSelectorBuilder(FragmentContextHolder holder) {
        this.holder = holder;
    }

    public FileSelectorBuilder setRequestCode(int requestCode) {
        config.requestCode = requestCode;
        return this;
    }


    public FileSelectorBuilder setExtensions(String... extensions) {
        config.extensions = extensions;
        return this;
    }


    public FileSelectorBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        // Counts of one or less force single-choice mode with a maximum of 1: setMaxCount(0)
        // stores 1 with singleChoice true, while setMaxCount(5) stores 5 with multi-select.
        if (maxCount <= 1) {
            config.maxCount = 1;
            config.singleChoice = true;
        } else {
            config.singleChoice = false;
        }
        return this;
    }

    public FileSelectorBuilder setColumnCount(int columnCount) {
        config.setColumnCount(columnCount);
        return this;
    }

    public FileSelectorBuilder setDefaultName(String defaultName) {
        config.defaultName = defaultName;
        return this;
    }

    public FileSelectorBuilder setPageSize(int pageSize) {
        config.setPageSize(pageSize);
        return this;
    }

    public FileSelectorBuilder setThemeRes(int themeRes){
        config.setThemeRes(themeRes);
        return this;
    }

    public FileSelectorBuilder setStyle(int style) {
        config.setStyle(style);
        return this;
    }

    public FileSelectorBuilder setLimit(int limit) {
        config.setLimit(limit);
        return this;
    }



    public void launch(){
        Context context = holder.getContext();
        // With no context there is nothing to start from, so the call quietly does nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, FileSelectorActivity.class);
        Fragment fragment = holder.getFragment();
        // Starting from the fragment delivers the result to the fragment's onActivityResult.
        // Otherwise the context must be an AppCompatActivity, or the cast throws
        // ClassCastException.
        if (fragment != null) {
            fragment.startActivityForResult(intent, config.requestCode);
        } else {
            ((AppCompatActivity) context).startActivityForResult(intent, config.requestCode);
        }
    }

}
