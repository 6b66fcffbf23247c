/*
 * Gives image-editing fragments cached access to their host activity and to the editor binding
 * that activity holds. getImageEditActivity casts and stores the host on its first call, and
 * onViewCreated calls it before reading the binding, so subclasses can use editorHelper once
 * super.onViewCreated has returned.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.binding.ImageEditorBinding;

import com.evvavia.android.shorealnotes.models.ui.ImageEditActivity;

public abstract class BaseImageEditFragment extends Fragment {
    public ImageEditActivity imageEditActivity;
    public ImageEditorBinding editorHelper;//图片编辑

    public ImageEditActivity getImageEditActivity() {
        if (imageEditActivity == null) {
            imageEditActivity = ((ImageEditActivity) getActivity());
        }
        return imageEditActivity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //必须先调用 getImageEditActivity()
        getImageEditActivity();
        editorHelper = imageEditActivity.binding;
    }
}
