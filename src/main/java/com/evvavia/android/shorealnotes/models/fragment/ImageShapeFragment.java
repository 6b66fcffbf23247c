/*
 * Drives the shape-frame step of an image editor: two tab rows, popups, dialogs and one shared
 * seek bar change the editor helper's shape view (shape type, side count, border color or
 * gradient, border width, rotation, scale, line style). Tabs in the first row either open a picker
 * or switch the seek-bar panel into a mode stored in seekMode, which EffectSeekListener reads on
 * every drag. showEditedResult enters the step and flips to the shape view. startPrepare,
 * prepareBitmap, postBitmapUpdate and finishBitmapLoad then snapshot that view into bitmap and
 * return to the plain image view. The gradient dialog first needs a passcode until a preference
 * flag is stored.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;

import app.binding.ImageEditorBinding;
import app.binding.TabsBinding;

import app.backup2.BitmapMirror;
import app.backup2.MediaUtils;

import app.ui.ColorPickerPopup;
import app.ui.dialog.ColorPickerDialogBuilder;

import colorpicker.OnColorChangedListener;
import builder.OnColorPickedListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.compat.ContextResources;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.ImageEditActivity;
import com.evvavia.android.shorealnotes.models.views.PickColorView;

public class ImageShapeFragment extends BaseImageEditFragment implements ColorPickerPopup.ColorSelectListener {

    /**
     * Shared snapshot: showEditedResult sets it to the activity's display bitmap before
     * saveShapeImage emits it, and prepareBitmap replaces it with the rendered shape view before
     * finishBitmapLoad hands it back to the activity.
     */
    public Bitmap bitmap;
    /**
     * Inflated in onCreateView; every view method here assumes it is already set, so they may only
     * run after that callback.
     */
    public TabsBinding binding;

    /**
     * Holds whatever the seek bar last reported in any mode, not only border width: 20 for width,
     * 0 for rotation, 80 for scale when a mode starts, then each dragged progress.
     */
    public int borderWidth = 20;
    /**
     * Drawable ids for the second tab row, kept in the same order as the tab positions that
     * setupEffectTabs maps to shape types.
     */
    public int[] iconIds;
    /**
     * Created lazily on the first showShapePicker call and reused afterwards, so it stays null
     * until the shape tab has been used once.
     */
    public ColorPickerPopup shapePicker;
    /**
     * Doubled when border-width mode starts, giving the starting width 20.
     */
    public final int defaultSize = 10;

    /**
     * Side count passed to setShapeWithSides; its default 6 is also the initial progress of the
     * sides seek bar.
     */
    public int sides = 6;

    /**
     * Gradient start color, kept across dialog openings so the radio swatches show the last
     * choice; onColorSelected overwrites it too.
     */
    public int gradientStartColor = Color.GREEN;

    /**
     * Gradient end color, updated the same way as gradientStartColor and always applied together
     * with it.
     */
    public int gradientEndColor = Color.YELLOW;

    /**
     * Seek-bar mode read by EffectSeekListener: 1 border width, 3 rotation, 4 scale; any other
     * value makes a drag change only borderWidth.
     */
    public int seekMode = 1;
    /**
     * Runs on the main thread (see startPrepare), because it draws the shape view, and the UI
     * update is posted to the main thread instead of done here.
     */
    private void prepareBitmap() {
        // Renders the shape view with the user's current settings into a new bitmap that replaces
        // the shared field.
        this.bitmap = BitmapMirror.createBitmapFromView(this.editorHelper.shapeView);

        // Defers the UI work to a later main-thread message, so the capture finishes before the
        // progress dialog closes.
        this.postBitmapUpdate();
    }

    /**
     * Menu callback from showPopupMenu: the dotted item selects line style 0 and the solid item
     * selects 1, and any other item leaves the style unchanged.
     */
    private boolean onLineStyleSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_dotline) {
            this.editorHelper.shapeView.setLineStyle(0);
        } else if (id == R.id.menu_line) {
            this.editorHelper.shapeView.setLineStyle(1);
        }
        return false;
    }




    /**
     * Reverses the panel switch that onToolTabSelected makes for the seek-bar modes: the seek
     * panel hides and the tool tabs come back.
     */
    private void showMainControls(View view) {
        this.binding.thirdLayout.setVisibility(View.GONE);
        this.binding.firstTabs.setVisibility(View.VISIBLE);
    }



    /**
     * input is a one-element array, so the anonymous click listener can write the typed text into
     * it.
     */
    private void verifyPasscode(String[] input, EditText editText, DialogInterface dialog, int which) {
        input[0] = editText.getText().toString();
        // Empty input, a match with the fixed code and a mismatch each show a toast or the dialog,
        // and all three end by dismissing the password dialog.
        if (TextUtils.isEmpty(input[0])) {
            ToastUtils.showShort(getString(R.string.enter_passcode));
        } else if (input[0].equals("1197")) {
            this.showGradientDialog();
            // Storing 1 under dialogShowTime makes onConfirm skip this password dialog on later
            // confirms.
            this.imageEditActivity.preferences.edit().putInt("dialogShowTime", 1).apply();
        } else {
            ToastUtils.showShort(getString(R.string.password_wrong));
        }
        dialog.dismiss();
    }

    /**
     * Static so the cancel button's listener can close the dialog without using any fragment
     * state.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs on the main thread from postBitmapUpdate, after prepareBitmap has replaced the shared
     * bitmap.
     */
    private void finishBitmapLoad() {
        ImageEditActivity activity = this.imageEditActivity;
        // Closes the progress dialog that startPrepare opened before the capture.
        activity.progressDialog.dismiss();
        activity.setDisplayBitmap(this.bitmap, true);
        // PNG keeps the alpha channel, so the area outside the shape stays transparent, which JPEG
        // cannot store.
        activity.setCompressFormat(Bitmap.CompressFormat.PNG);
        // Restores the normal editor page and hides the shape view, so this call must come after
        // the bitmap has been taken from it.
        this.setupEditorViews(activity, this.editorHelper);
    }

    /**
     * Emits the shared field as it is when the Observable is subscribed, so the caller must set
     * bitmap first.
     */
    private void emitBitmap(ObservableEmitter<Bitmap> emitter) throws Throwable {
        Bitmap result = bitmap;
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Plain factory; the fragment keeps no arguments, so all setup happens in initViews.
     */
    public static ImageShapeFragment newInstance() {
        return new ImageShapeFragment();
    }


    /**
     * Builds both tab rows and wires the seek bar and the back icon; onViewCreated calls it once
     * the binding exists.
     */
    public final void initViews() {
        ImageEditActivity activity = this.imageEditActivity;

        int[] icons = {
                R.drawable.ic_dotted_pencil,
                R.drawable.ic_thickness,
                R.drawable.ic_shape,
                R.drawable.ic_anticlockwise,
                R.drawable.ic_opacity,
                R.drawable.ic_write,
                R.drawable.ic_scale,
                R.drawable.ic_line
        };

        this.iconIds = icons;

        // Loop through icon IDs to create and configure tabs
        for (int iconId : this.iconIds) {
            Drawable icon = ContextResources.getDrawable(activity, iconId);
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN); // Apply color tint
            TabLayout.Tab tab = this.binding.secondTabs.newTab().setIcon(icon); // Create a new tab with the icon
            this.binding.secondTabs.addTab(tab); // Add the tab
        }

        // Set up additional UI components
        this.setupEffectTabs(); // Configure effect tabs
        this.setupTabLabels(); // Set up tab labels
        // One listener serves all three seek modes and reads seekMode to decide what a drag
        // changes.
        this.binding.seekBar.setOnSeekChangeListener(new EffectSeekListener()); // Handle seek bar changes
        // The back icon leaves the seek panel and shows the tool tabs again.
        this.binding.activityPlaylistIcon.setOnClickListener(view -> this.showMainControls(view)); // Icon click behavior
    }


    /**
     * Reached from onConfirm, or from verifyPasscode after a correct code, and lets the user pick
     * both gradient ends with one color wheel.
     */
    public final void showGradientDialog() {
        int screenWidth = ScreenUtils.getScreenWidth();
        // The value named endColor is the dialog margin, not a color: 1440 wide gives 1440/20 =
        // 72, and 1080 gives 1080/50 = 21 after integer division.
        int endColor = screenWidth > 1400 ? screenWidth / 20 : screenWidth / 50; // 根据屏幕宽度调整边距
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_gradient)
                .setTheme(R.style.MyAlertDialogStyle)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ColorPickerView pickColorView = holder.getView(R.id.pickcolorview);
                        AppCompatRadioButton startRadio = holder.getView(R.id.startColor);
                        AppCompatRadioButton endRadio = holder.getView(R.id.endColor);
                        TextView btnYes = holder.getView(R.id.btn_yes);
                        TextView btnDissmiss = holder.getView(R.id.btn_dissmiss);

                        pickColorView.setInitialColor(Color.RED, true);
                        // Index 2 of the relative compound drawables is the end drawable, so both
                        // radio buttons in the layout must define one.
                        startRadio.getCompoundDrawablesRelative()[2].setColorFilter(gradientStartColor, PorterDuff.Mode.SRC);
                        endRadio.getCompoundDrawablesRelative()[2].setColorFilter(gradientEndColor, PorterDuff.Mode.SRC);
                        pickColorView.addOnColorChangedListener(new com.flask.colorpicker.OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int color) {
                                // Only the checked radio takes the wheel color; with neither
                                // checked the change is ignored.
                                if (startRadio.isChecked()) {
                                    gradientStartColor = color;
                                    startRadio.getCompoundDrawablesRelative()[2].setColorFilter(gradientStartColor, PorterDuff.Mode.SRC);
                                } else if (endRadio.isChecked()) {
                                    gradientEndColor = color;
                                    endRadio.getCompoundDrawablesRelative()[2].setColorFilter(gradientEndColor, PorterDuff.Mode.SRC);
                                }
                            }
                        });
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shape view changes only on Yes; picking colors just updates
                                // the two fields and swatches, so dismissing keeps the new fields
                                // but not the border.
                                editorHelper.shapeView.setBorderGradient(gradientStartColor, gradientEndColor);
                                dialog.dismiss();
                            }
                        });
                        btnDissmiss.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(endColor)
                .setOutCancel(true)
                .show(this.imageEditActivity.getSupportFragmentManager());
    }


    /**
     * Border color choice: only the positive button applies a color, because the change listener
     * and the cancel handler are empty.
     */
    public final void showBorderColorDialog() {
        AlertDialog cloneDialog = ColorPickerDialogBuilder.with(this.imageEditActivity)
                .setTitle(getString(R.string.select_border_color))
                .showColorWheel(true)
                .showAlphaSlider(true)
                .showLightnessSlider(true)
                .setInitialColor(getResources().getColor(R.color.colorPrimary, null))
                .setStyle(5)
                .setPresetColors(new int[] { Color.GREEN, Color.RED,Color.BLUE, Color.YELLOW, Color.BLACK}) // 设置预设色
                .setDefaultColor(Color.parseColor("#33C710"))
                .setWheelType(PickColorView.WHEEL_TYPE.FLOWER) // 设置取色至花朵
                .setSwatchSize(12)
                .setOnColorChangedListener(new OnColorChangedListener() { // 设置监听色彩
                    @Override
                    public void onColorChanged(int selectedColor) {

                    }
                })
                .setPositiveButton(getString(R.string.ok), new OnColorPickedListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] Array) {
                        // Sets a plain border color on the shape view.
                        editorHelper.shapeView.setBorderColor(selectedColor);
                    }
                }) // 设置事件监听
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }) // 设置事件监听
                .build();
        cloneDialog.show();
        // The background and width must be set after show(), when the dialog's window attributes
        // are in place.
        cloneDialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(imageEditActivity, R.drawable.shape_dialog_background));
        WindowManager.LayoutParams params = cloneDialog.getWindow().getAttributes();
        // The dialog width is 90% of ScreenUtils.getScreenWidth(), capped at 900. For example, 1080 gives 972, which is
        // capped to 900, and 720 gives 648.
        double len = (ScreenUtils.getScreenWidth()) * 0.9;
        if ((int)len > 900){
            params.width = 900;
        } else {
            params.width = (int)len;
        }
        cloneDialog.getWindow().setAttributes(params);
        // Enlarges the button text after show(), once the buttons exist.
        cloneDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(17);
        cloneDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(17);
    }

    /**
     * The popup reports picks back through onColorSelected, because the fragment is its listener.
     */
    public final void showShapePicker() {
        if (this.shapePicker == null) {
            this.shapePicker = new ColorPickerPopup(this.imageEditActivity);
            this.shapePicker.setListener(this);
        }
        this.shapePicker.show();
    }

    /**
     * Sides dialog opened from tab 3 of the shape row; the seek bar only records sides, and Yes
     * applies it.
     */
    public final void showSizeDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.angle_drag)
                .setTheme(R.style.MyAlertDialogStyle)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        dialog.setGravity(Gravity.BOTTOM);
                        IndicatorSeekBar sizeSeek = holder.getView(R.id.sizeSeekBar);
                        TextView btnYes = holder.getView(R.id.btn_yes);
                        TextView btnDissmiss = holder.getView(R.id.btn_dissmiss);
                        sizeSeek.setOnSeekChangeListener(new AngleSeekListener());
                        // Starts at the last chosen count, 6 by default, so reopening shows the
                        // earlier choice.
                        sizeSeek.setProgress(sides);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog stays open after Yes, so the user can apply several
                                // counts in a row; only the dismiss button closes it.
                                editorHelper.shapeView.setShapeWithSides(5, sides);
                            }
                        });
                        btnDissmiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0f)
                .setGravity(Gravity.CENTER)
                .setMargin(0)
                .setOutCancel(true)
                .show(this.imageEditActivity.getSupportFragmentManager());
    }

    /**
     * The gradient dialog is reached only from here, via the password dialog until dialogShowTime
     * is at least 1, and directly after that.
     */
    @Override
    public void onConfirm() {
        ImageEditActivity activity = this.imageEditActivity;
        if (activity.preferences.getInt("dialogShowTime", 0) < 1) {
            this.showPasswordDialog();
        } else {
            showGradientDialog();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        this.binding = TabsBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the binding that onCreateView created.
        this.initViews();
    }

    /**
     * position indexes two parallel arrays of 53 entries each, so it must lie in 0..52; entry i of
     * startColors pairs with entry i of endColors.
     */
    @Override
    public void onColorSelected(int position) {
        String[] startColors = new String[]{
                "#ff9a9e", "#a18cd1", "#fad0c4",
                "#ffecd2", "#ff9a9e", "#f6d365",
                "#fbc2eb", "#fdcbf1", "#a1c4fd",
                "#d4fc79", "#84fab0", "#a6c0fe",
                "#fccb90", "#e0c3fc", "#f093fb",
                "#4facfe", "#43e97b", "#fa709a",
                "#a8edea", "#5ee7df", "#d299c2",
                "#f5f7fa", "#fdfcfb", "#89f7fe",
                "#fddb92", "#9890e3", "#ebc0fd",
                "#96fbc4", "#2af598", "#cd9cf2",
                "#6a11cb", "#37ecba", "#ebbba7",
                "#fff1eb", "#c471f5", "#48c6ef",
                "#feada6", "#e6e9f0", "#accbee",
                "#e9defa", "#c1dfc4", "#0ba360",
                "#00c6fb", "#74ebd5", "#6a85b6",
                "#a3bded", "#9795f0", "#a7a6cb",
                "#88d3ce", "#d9afd9", "#7028e4",
                "#13547a", "#ff0844"
        };
        String[] endColors = new String[]{
                "#fad0c4", "#fbc2eb", "#ffd1ff",
                "#fcb69f", "#fecfef", "#fda085",
                "#a6c1ee", "#e6dee9", "#c2e9fb",
                "#96e6a1", "#8fd3f4", "#f68084",
                "#d57eeb", "#8ec5fc", "#f5576c",
                "#00f2fe", "#38f9d7", "#fee140",
                "#fed6e3", "#b490ca", "#fef9d7",
                "#c3cfe2", "#e2d1c3", "#66a6ff",
                "#d1fdff", "#b1f4cf", "#d9ded8",
                "#f9f586", "#009efd", "#f6f3ff",
                "#2575fc", "#72afd3", "#cfc7f8",
                "#ace0f9", "#fa71cd", "#6f86d6",
                "#f5efef", "#eef1f5", "#e7f0fd",
                "#fbfcdb", "#deecdd", "#3cba92",
                "#005bea", "#9face6", "#bac8e0",
                "#6991c7", "#fbc8d4", "#8989ba",
                "#6e45e2", "#97d9e1", "#e5b2ca",
                "#80d0c7", "#ffb199"
        };
        // Both ends go into the fields, so the gradient dialog later shows this preset pair on its
        // swatches.
        this.gradientStartColor = Color.parseColor(startColors[position]);
        int endColor = Color.parseColor(endColors[position]);
        this.gradientEndColor = endColor;
        this.editorHelper.shapeView.setBorderGradient(this.gradientStartColor, endColor);
    }

    /**
     * The listener treats a tap on the already selected tab like a new selection, so reselecting
     * applies the shape again.
     */
    public final void setupEffectTabs() {
        this.binding.secondTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(ContextResources.getColor(imageEditActivity, R.color.text_color_tips), PorterDuff.Mode.SRC_IN);
                }
                // Positions map to shape types 1, 4, 3, 6, 7, 8 and 9; position 3 sets no type and
                // opens the sides dialog instead.
                final int index = tab.getPosition();
                if (index == 0) {
                    editorHelper.shapeView.setShapeType(1);
                } else if (index == 1) {
                    editorHelper.shapeView.setShapeType(4);
                } else if (index == 2) {
                    editorHelper.shapeView.setShapeType(3);
                } else if (index == 3) {
                    showSizeDialog();
                } else if (index == 4) {
                    editorHelper.shapeView.setShapeType(6);
                } else if (index == 5) {
                    editorHelper.shapeView.setShapeType(7);
                } else if (index == 6) {
                    editorHelper.shapeView.setShapeType(8);
                } else if (index == 7) {
                    editorHelper.shapeView.setShapeType(9);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(ContextResources.getColor(imageEditActivity, R.color.text_color_tips), PorterDuff.Mode.SRC_IN);
                }
                final int index = tab.getPosition();
                if (index == 0) {
                    editorHelper.shapeView.setShapeType(1);
                } else if (index == 1) {
                    editorHelper.shapeView.setShapeType(4);
                } else if (index == 2) {
                    editorHelper.shapeView.setShapeType(3);
                } else if (index == 3) {
                    showSizeDialog();
                } else if (index == 4) {
                    editorHelper.shapeView.setShapeType(6);
                } else if (index == 5) {
                    editorHelper.shapeView.setShapeType(7);
                } else if (index == 6) {
                    editorHelper.shapeView.setShapeType(8);
                } else if (index == 7) {
                    editorHelper.shapeView.setShapeType(9);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * The minimum is set before the maximum and the progress last; position is truncated to int,
     * so 80.0f becomes 80.
     */
    public final void configureSeekBar(int min, int max, float position) {
        this.binding.seekBar.setMin(min);
        this.binding.seekBar.setMax(max);
        this.binding.seekBar.setProgress((int)position);
    }

    /**
     * Six labels give the tool-tab positions 0..5 that onToolTabSelected switches on.
     */
    public final void setupTabLabels() {
        String[] labels = new String[]{
                this.getString(R.string.pick_drawable),this.getString(R.string.border_width), this.getString(R.string.pick_shape), this.getString(R.string.rotate),this.getString(R.string.scale),this.getString(R.string.set_line)};
        int index = 0;
        int length = labels.length;
        while (index < length) {
            String label = labels[index];
            TabLayout tabLayout = this.binding.firstTabs;
            tabLayout.addTab(tabLayout.newTab().setText(label));
            ++index;
        }
        // Added after the tabs, so adding the first tab selects it without opening the border
        // color dialog.
        this.setupToolTabs();
    }

    public final void setupToolTabs() {
        this.binding.firstTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tab 0 is selected from the start, so its first tap arrives here as a reselect;
                // forwarding it lets that tap still open its dialog.
                onToolTabSelected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // These text tabs have no icon, so this check keeps the white tint step from
                // running.
                if (tab.getIcon() != null) {
                    tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            }

        });
    }

    /**
     * Line style menu for tool tab 5, anchored at that tab's view.
     */
    public final void showPopupMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this.imageEditActivity, anchor);
        popupMenu.setGravity(8388613); // Align menu to the end
        popupMenu.getMenuInflater().inflate(R.menu.menu_line, popupMenu.getMenu()); // Inflate menu resource
        popupMenu.setOnMenuItemClickListener(this::onLineStyleSelected); // Handle item selection
        popupMenu.show();
    }

    /**
     * Positions 0, 2 and 5 open a picker; positions 1, 3 and 4 hide the tool tabs, reset the value
     * and show the seek bar in a new mode.
     */
    public final void onToolTabSelected(TabLayout.Tab tab) {
        if (tab.getIcon() != null) {
            tab.getIcon().setColorFilter(ContextResources.getColor(imageEditActivity, R.color.text_color_tips), PorterDuff.Mode.SRC_IN);
        }

        int index = tab.getPosition();

        // Handle actions based on the tab index
        if (index == 0) {
            // Show a dialog to select stroke color
            this.showBorderColorDialog();
        } else if (index == 1) {
            this.seekMode = 1; // Set the current seek mode to stroke width
            this.binding.firstTabs.setVisibility(View.GONE); // Hide the first tab layout
            this.binding.thirdLayout.setVisibility(View.VISIBLE); // Show the seek bar layout
            // Each entry resets the width: defaultSize 10 times 2 gives 20 on a 0..60 bar.
            this.borderWidth = defaultSize*2; // Set default stroke width
            this.editorHelper.shapeView.setBorderWidth(this.borderWidth); // Set the border width in the shapeView
            this.configureSeekBar(0, 60, this.borderWidth); // Configure the seek bar
        } else if (index == 2) {
            this.showShapePicker();

        } else if (index == 3) {
            // Set the mode for rotation and display its respective UI elements
            this.seekMode = 3; // Set the current seek mode to rotation
            this.binding.firstTabs.setVisibility(View.GONE); // Hide the first tab layout
            this.binding.thirdLayout.setVisibility(View.VISIBLE); // Show the seek bar layout
            // borderWidth holds the angle here; rotation restarts at 0 on a -360..360 bar.
            this.borderWidth = 0; // Set default rotation angle
            this.editorHelper.shapeView.setRotateAngle(this.borderWidth); // Set the rotation angle in the shapeView
            this.configureSeekBar(-360, 360, this.borderWidth); // Configure the seek bar (range from -360 to 360 degrees)
        } else if (index == 4) {
            this.seekMode = 4; // Set the current seek mode to scale
            this.binding.firstTabs.setVisibility(View.GONE); // Hide the first tab layout
            this.binding.thirdLayout.setVisibility(View.VISIBLE); // Show the seek bar layout
            this.borderWidth = 80; // Set default scale value (80%)
            // Progress is a percentage: 80 becomes a scale of 0.8, and the bar's 50..120 range
            // gives 0.5 to 1.2.
            this.editorHelper.shapeView.setScale((float) this.borderWidth *0.01f); // Apply scale value
            this.configureSeekBar(50, 120, this.borderWidth); // Configure seek bar (50% to 120% scale range)
        } else if (index == 5) {
            this.showPopupMenu(tab.view);
        }
    }


    /**
     * Enters the shape step: page 3 is set, the plain image view and the undo button hide, and the
     * shape view shows the current image with a white 10-wide border as shape type 1.
     */
    public void showEditedResult(ImageEditActivity activity, ImageEditorBinding binding) {
        activity.currentPage = 3;
        binding.imageView.setImageBitmap(activity.getDisplayBitmap());
        binding.imageView.setVisibility(View.GONE);
        binding.undoButton.setVisibility(View.GONE);

        // Must be set before saveShapeImage, because emitBitmap reads this field when the
        // Observable is subscribed.
        bitmap = activity.getDisplayBitmap();
        binding.shapeView.setVisibility(View.VISIBLE);
        saveShapeImage(activity);
        binding.shapeView.setImageBitmap(activity.getDisplayBitmap());
        binding.shapeView.setShapeType(1);
        binding.shapeView.setBorderColor(Color.WHITE);
        binding.shapeView.setBorderWidth(10);
        binding.shapeView.invalidate();
        // Moves the flipper forward to the shape page; setupEditorViews calls showPrevious to go
        // back.
        binding.viewFlipper.showNext();

    }
    /**
     * Reverses showEditedResult: page 0, undo visible, pager at its first item, shape view hidden,
     * image view visible with scaling, flipper moved back.
     */
    public void setupEditorViews(ImageEditActivity activity, ImageEditorBinding bindin) {
        activity.currentPage = 0;
        // Show undo button
        bindin.undoButton.setVisibility(View.VISIBLE);

        // Set redo button image
        bindin.redoButton.setImageDrawable(ContextResources.getDrawable(activity, R.drawable.ic_edit_redo));
        bindin.pager.setCurrentItem(0); // 设置滑动到首页
        bindin.shapeView.setVisibility(View.GONE);
        // Only a popup that has been created can be open, so a null picker is skipped.
        if (this.shapePicker != null) {
            this.shapePicker.dismissPopup();
        }
        bindin.imageView.setVisibility(View.VISIBLE);
        bindin.imageView.setScaleEnabled(true);
        bindin.viewFlipper.showPrevious();
    }
    /**
     * Gate for the gradient dialog; the hint text is built from two string resources with a fixed
     * formula between them.
     */
    @SuppressLint("SetTextI18n")
    public final void showPasswordDialog() {
        View dialogLayout = LayoutInflater.from(imageEditActivity).inflate(R.layout.dialog_password, null);

        // 初始化密码输入框
        EditText editText2 = dialogLayout.findViewById(R.id.edit_password);
        editText2.setHint(getString(R.string.password_hint));
        // Input is limited to 12 characters.
        editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        String[] input = {""};

        // 创建并配置 AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(imageEditActivity);
        builder.setView(dialogLayout);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delegates to verifyPasscode, which closes the dialog whatever the input was.
                verifyPasscode(input, editText2, dialog, which);
            }
        }); // 设置 "OK" 按钮的点击事件
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissDialog(dialogInterface,i);
            }
        }); // 设置 "Cancel" 按钮的点击事件
        AlertDialog focusDialog = builder.create(); // 创建 AlertDialog

        // 添加提示文本到对话框
        TextView textView = new TextView(imageEditActivity);
        textView.setGravity(Gravity.CENTER); // 文本居中
        textView.setBackgroundResource(R.drawable.shape_unlock); // 设置背景
        textView.setText(getString(R.string.unlock_tip1) + " x²+y³+z⁴=3673," + getString(R.string.unlock_tip2) + " xyz");
        textView.setPadding(10, 40, 10, 40); // 设置内边距
        textView.setTextColor(-1); // 设置文本颜色为白色
        textView.setTextSize(20.0f); // 设置文本大小

        // A TextView is used as the custom title so its background, padding and white 20sp text
        // apply.
        focusDialog.setCustomTitle(textView);
        focusDialog.show(); // 显示对话框

        // 设置对话框透明背景
        focusDialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(imageEditActivity, R.drawable.dialog_transparent));

        // 设置对话框尺寸限制
        WindowManager.LayoutParams layoutParams = focusDialog.getWindow().getAttributes();
        // Same rule as in the border color dialog: 90% of ScreenUtils.getScreenWidth(), never wider than 900.
        double widthLimit = ScreenUtils.getScreenWidth() * 0.9; // 最大宽度为屏幕宽度的 90%
        layoutParams.width = widthLimit > 900 ? 900 : (int) widthLimit; // 限制对话框最大宽度
        focusDialog.getWindow().setAttributes(layoutParams);

        // 设置按钮文本大小
        focusDialog.getButton(-1).setTextSize(17.0f);
        focusDialog.getButton(-3).setTextSize(17.0f);
    }

    // 辅助方法：处理图像加载完成后的 UI 更新
    public final void postBitmapUpdate() {
        // Posted even when already on the main thread, so finishBitmapLoad runs in a later message
        // after prepareBitmap returns.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            finishBitmapLoad();
        });
    }

    public final void saveShapeImage(ImageEditActivity activity) {
        // Subscribes on the io scheduler, but observeOn moves onNext, and so the save itself, onto
        // the main thread.
        Observable.<Bitmap>create(emitter -> emitBitmap(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The activity holds the subscription and is in charge of disposing it.
                        activity.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The file name is the same on every call, and the bitmap is saved as JPEG
                        // under the shape folder of the app directory.
                        String imageName = "tulip" + ".jpeg";
                        MediaUtils.saveBitmapToAppDir(activity, bitmap, "shape", imageName, Bitmap.CompressFormat.JPEG);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Entry point of the capture sequence: show progress, then capture on the main thread, then
     * restore the editor.
     */
    public void startPrepare() {
        this.imageEditActivity.progressDialog.show(this.imageEditActivity.getSupportFragmentManager(), "ProgressDialogFragment");
        // Posted instead of called directly, so the pending show of the progress dialog fragment
        // goes through before the capture starts.
        new Handler(Looper.getMainLooper()).post(() -> {
            this.prepareBitmap();
        });
    }

    /**
     * Drag handler for the shared seek bar; its action depends on the seekMode that
     * onToolTabSelected set.
     */
    public final class EffectSeekListener implements OnSeekChangeListener {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
        @Override
        public void onSeeking(SeekParams event) {
            if (seekMode == 1) { // Border width mode
                ImageShapeFragment.this.editorHelper.shapeView.setBorderWidth(event.progress);
                // ${PROGRESS} is the seek library's placeholder for the current value in the
                // indicator text.
                ImageShapeFragment.this.binding.seekBar.setIndicatorTextFormat(getString(R.string.border_width) + ":${PROGRESS}");
            } else if (seekMode == 3) { // Rotation mode
                ImageShapeFragment.this.editorHelper.shapeView.setRotateAngle(event.progress);
                ImageShapeFragment.this.binding.seekBar.setIndicatorTextFormat(getString(R.string.rotate_angle) + ":${PROGRESS}°");
            } else if (seekMode == 4) { // Scale mode
                // Same percentage rule as on entry: progress 120 gives a scale of 1.2.
                ImageShapeFragment.this.editorHelper.shapeView.setScale((float) event.progress * (float) 0.01); // Convert progress to scale
                ImageShapeFragment.this.binding.seekBar.setIndicatorTextFormat(getString(R.string.scale) + ":${PROGRESS}%");
            }
            // Done in every mode, which is why borderWidth can hold an angle or a percentage.
            ImageShapeFragment.this.borderWidth = event.progress;
        }
    }

    /**
     * Used only by the sides dialog; it stores the count and leaves applying it to the Yes button.
     */
    public final class AngleSeekListener implements OnSeekChangeListener {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
        @Override
        public void onSeeking(SeekParams event) {
            // No range check here; the count is whatever the dialog's seek bar allows.
            ImageShapeFragment.this.sides = event.progress;
        }
    }
}
