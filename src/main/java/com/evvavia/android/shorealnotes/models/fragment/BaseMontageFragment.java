/*
 * Gives montage fragments cached access to their host activity and copies two of that activity's
 * helpers into fields. getMontageActivity casts and stores the host on first use, and
 * onActivityCreated fills that cache before reading the binding and statusBarHelper, so both
 * fields stay null until this callback has run.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.binding.AudioPlayerBinding;
import app.binding.DualSeekBarBinding;

import com.evvavia.android.shorealnotes.models.ui.MontageVideoActivity;

public abstract class BaseMontageFragment extends Fragment {
    public MontageVideoActivity montageActivity;
    public AudioPlayerBinding timeline;
    public DualSeekBarBinding editorState;

    public MontageVideoActivity getMontageActivity() {
        if (montageActivity == null) {
            montageActivity = ((MontageVideoActivity) getActivity());
        }
        return montageActivity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //必须先调用 getMontageActivity()
        getMontageActivity();
        timeline = montageActivity.binding;
        editorState = montageActivity.statusBarHelper;
    }

}
