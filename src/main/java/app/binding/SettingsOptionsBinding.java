/*
 * Collects the controls of a NestedScrollView-rooted settings layout: a seek bar, two check boxes,
 * six radio buttons and a description text. inflate creates the tree detached, optionally adds it
 * to a parent, and passes the root to bind. bind looks up the ten children by ID in a fixed
 * sequence. It builds the holder only if every one is present; otherwise it throws a
 * NullPointerException naming the first ID that came back null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsOptionsBinding implements ViewBinding {
    /**
     * Set from the filterCheckbox constructor argument, the first check box bind finds.
     */
    public final AppCompatCheckBox optionCheckBox;
    /**
     * Set from the optionCheckbox argument, the second check box bind finds.
     */
    public final AppCompatCheckBox optionCheckBox2;
    public final NestedScrollView rootView;
    /**
     * radioOption1 to radioOption6 take the six radio buttons in the order bind looks them up,
     * from the settingsGreenBlue argument through settingsOwnImage.
     */
    public final AppCompatRadioButton radioOption1;
    public final AppCompatRadioButton radioOption2;
    public final AppCompatRadioButton radioOption3;
    public final AppCompatRadioButton radioOption4;
    public final AppCompatRadioButton radioOption5;
    public final AppCompatRadioButton radioOption6;
    /**
     * Set from the settingsRecordAudio constructor argument, the last view bind looks up.
     */
    public final TextView descriptionText;
    public final AppCompatSeekBar volumeSeekBar;

    public SettingsOptionsBinding(NestedScrollView rootView, AppCompatSeekBar volumeSeekBar, AppCompatCheckBox filterCheckbox, AppCompatCheckBox optionCheckbox, AppCompatRadioButton settingsGreenBlue, AppCompatRadioButton settingsGreenPurple, AppCompatRadioButton settingsGreenRed, AppCompatRadioButton settingsOrangeBlue, AppCompatRadioButton settingsOrangePurple, AppCompatRadioButton settingsOwnImage, TextView settingsRecordAudio) {
        this.rootView = rootView;
        this.volumeSeekBar = volumeSeekBar;
        this.optionCheckBox = filterCheckbox;
        this.optionCheckBox2 = optionCheckbox;
        this.radioOption1 = settingsGreenBlue;
        this.radioOption2 = settingsGreenPurple;
        this.radioOption3 = settingsGreenRed;
        this.radioOption4 = settingsOrangeBlue;
        this.radioOption5 = settingsOrangePurple;
        this.radioOption6 = settingsOwnImage;
        this.descriptionText = settingsRecordAudio;
    }

    @Override
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    /**
     * The lookups form one chain of nested null checks, each preceded by setting missingId, so
     * exactly one ID is reported: the first that is absent. For example, with the seek bar and
     * both check boxes found but the first radio button missing, the message names 2131297577.
     * rootView must be a NestedScrollView, since the return casts it once all ten lookups succeed.
     */
    public static SettingsOptionsBinding bind(View rootView) {
        int missingId = 2131296348;
        AppCompatSeekBar volumeSeekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, 2131296348);
        if (volumeSeekBar != null) {
            missingId = 2131296609;
            AppCompatCheckBox filterCheckbox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, 2131296609);
            if (filterCheckbox != null) {
                missingId = 2131296610;
                AppCompatCheckBox optionCheckbox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, 2131296610);
                if (optionCheckbox != null) {
                    missingId = 2131297577;
                    AppCompatRadioButton settingsGreenBlue = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, 2131297577);
                    if (settingsGreenBlue != null) {
                        missingId = 2131297578;
                        AppCompatRadioButton settingsGreenPurple = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, 2131297578);
                        if (settingsGreenPurple != null) {
                            missingId = 2131297579;
                            AppCompatRadioButton settingsGreenRed = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, 2131297579);
                            if (settingsGreenRed != null) {
                                missingId = 2131297581;
                                AppCompatRadioButton settingsOrangeBlue = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, 2131297581);
                                if (settingsOrangeBlue != null) {
                                    missingId = 2131297582;
                                    AppCompatRadioButton settingsOrangePurple = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, 2131297582);
                                    if (settingsOrangePurple != null) {
                                        missingId = 2131297583;
                                        AppCompatRadioButton settingsOwnImage = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, 2131297583);
                                        if (settingsOwnImage != null) {
                                            missingId = 2131297993;
                                            TextView settingsRecordAudio = (TextView) ViewBindings.findChildViewById(rootView, 2131297993);
                                            if (settingsRecordAudio != null) {
                                                // Arguments must follow the constructor's order: the
                                                // radio buttons are passed in lookup order, and that
                                                // order alone decides which of radioOption1 to
                                                // radioOption6 each one becomes.
                                                return new SettingsOptionsBinding((NestedScrollView) rootView, volumeSeekBar, filterCheckbox, optionCheckbox, settingsGreenBlue, settingsGreenPurple, settingsGreenRed, settingsOrangeBlue, settingsOrangePurple, settingsOwnImage, settingsRecordAudio);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Equivalent to inflate(inflater, null, false): the root is returned unattached and is built
     * without parent layout params.
     */
    public static SettingsOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so any parent only supplies layout params. The addView
        // below does the attaching, so attachToParent true with a null parent fails there.
        View root = inflater.inflate(2131493157, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
