/*
 * Creates or edits a Category passed in the "category" extra. It shows the category's name,
 * description and color, and lets the user pick a new color in a dialog. The color is stored as
 * the decimal string of an ARGB int. Saving checks the name, assigns an id if the category has
 * none, and writes the category through NoteRepository. It then returns the result to the caller
 * as RESULT_OK with the category in the intent and finishes.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.EditPairBinding;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.views.PickColorView;

import java.util.Calendar;

import app.ui.dialog.ColorPickerDialogBuilder;
import app.data.NoteRepository;
import app.compat.ContextResources;

public class CategoryActivity extends AppCompatActivity {

    public EditPairBinding binding;
    public Category category;
    /**
     * Holds the ARGB color that will be saved. It starts from the category's stored color and
     * changes only when the picker's positive button is pressed.
     */
    public int selectedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditPairBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        category = getIntent().getParcelableExtra("category");

        if (null == category) {
            category = new Category();
            // "#64dd17" parses to 0xFF64DD17, which is negative as an int, so the stored string is
            // "-10167017". Integer.parseInt on the next lines turns it back into the same int.
            category.setColor(String.valueOf(Color.parseColor("#64dd17")));
        } else LogUtils.d("Editing category " + category.getName());

        // An edited category must carry a numeric color string; a null or non-numeric value makes
        // parseInt throw here.
        selectedColor = Integer.parseInt(category.getColor());

        populateFields();

        binding.editEnter.setOnClickListener(this::onSaveClicked);
        binding.editEdit.setOnClickListener(this::onColorClicked);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    private void onSaveClicked(View view) {
        saveCategory();
    }

    private void onColorClicked(View view) {
        showColorPicker();
    }

    public final void populateFields() {
        binding.editBoxSecond.setText(category.getName());
        binding.editBox.setText(category.getDescription());

        String color_str = category.getColor();
        if (color_str != null && color_str.length() > 0) {
            // mutate() keeps the tint on this drawable instance instead of sharing it with other
            // users of the same drawable.
            binding.editBoxImage.getDrawable().mutate().setColorFilter(
                    Integer.parseInt(color_str),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void saveCategory() {
        // Empty or whitespace-only names are rejected with an error on the field, and nothing is
        // saved. The trim check alone covers all three cases.
        if (binding.editBoxSecond.getText().toString().length() == 0 ||
                binding.editBoxSecond.getText().toString().trim().isEmpty()
                || binding.editBoxSecond.getText().toString().equals(" ")) {
            binding.editBoxSecond.setError(getString(2131886371));
            return;
        }

        // New categories get the current time as their id
        long id;
        if (category.getId() != null) {
            id = category.getId();
        } else {
            // An existing id is kept, so editing updates the same record rather than creating a
            // new one.
            id = Calendar.getInstance().getTimeInMillis();
        }

        category.setId(id);

        category.setName(binding.editBoxSecond.getText().toString());
        category.setDescription(binding.editBox.getText().toString());

        // A selectedColor of 0 (fully transparent black) overwrites the stored color only when the
        // category has no color yet.
        if (selectedColor != 0 || category.getColor() == null) {
            category.setColor(String.valueOf(selectedColor));
        }

        // The repository's returned instance replaces the local one, so the result carries
        // whatever updateCategory produced.
        category = NoteRepository.getInstance().updateCategory(category);

        // The launching intent is reused as result data, so the caller reads the saved category
        // under the same "category" key.
        getIntent().putExtra("category", category);
        setResult(RESULT_OK, getIntent());

        finish();
    }

    public void showColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        // The picker always opens on #33C710 with five preset slots, whatever color the category
        // currently has.
        Dialog dialog = builder.setTitle(R.string.color_picker_default_title)
                .wheelType(PickColorView.WHEEL_TYPE.FLOWER)
                .showColorEdit(true)
                .showColorPreview(true)
                .setColorEditTextColor(getResources().getColor(R.color.white, null))
                .setPickerCount(5)
                .initialColors(new int[]{
                        Color.GREEN, Color.RED,
                        Color.BLUE, Color.YELLOW,
                        Color.BLACK})
                .initialColor(Color.parseColor("#33C710"))
                .wheelType(PickColorView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener(CategoryActivity::onWheelColorChanged)
                .setPositiveButton(getString(R.string.action_submit), this::onColorPicked)
                .setNegativeButton(getString(R.string.action_cancel), CategoryActivity::onColorPickCancelled)
                .build();

        dialog.show();

        // The background and size are set after show(), once the dialog has a window whose
        // attributes can be changed.
        dialog.getWindow().setBackgroundDrawable(
                ContextResources.getDrawable(this, R.drawable.round_corners_dialog));
        // Size the dialog relative to the screen width, capped at 1200px
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // If the screen width is 1400, 0.9 gives 1260 and the width is 1200. If it is 1300, 0.9 gives 1170
        // and the width is 0.85 × 1300 = 1105. If it is 1000, the width is 900.
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 1200) {
            layoutParams.width = 1200;
        } else if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 1100) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }
        // The changed width only takes effect when the attributes are written back to the window.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Cancelling does nothing, so selectedColor and the preview tint keep their earlier values.
     */
    public static void onColorPickCancelled(DialogInterface dialog, int which) {
    }

    public static void onWheelColorChanged(int color) {

    }

    private void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        // Only the preview tint and selectedColor change here. The color is written to the
        // category and saved only when saveCategory runs.
        binding.editBoxImage.getDrawable().mutate().setColorFilter(
                selectedColor, PorterDuff.Mode.SRC_ATOP);
        this.selectedColor = selectedColor;
    }
}
