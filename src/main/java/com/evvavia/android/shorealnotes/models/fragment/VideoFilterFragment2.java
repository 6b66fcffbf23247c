/*
 * Runs a video filter editor. It plays the current clip in a looping ExoPlayer attached to a GL
 * preview view, and the user picks a filter from an expandable horizontal list, then tunes it with
 * two seek bars, a color dialog or a picked image. A choice flows from onFilterSelected into
 * filterIndex and FilterUtils' static settings; applyGlFilter rebuilds glFilter from them for the
 * preview, and renderVideo hands that same glFilter to GPUMp4Composer. defaultPath comes from the
 * host activity, videoPath holds the latest render output and sourcePath the next render's input,
 * which finishRender sets to the finished output. onResume builds the player and progress ticker;
 * onPause, onDestroy and renderVideo tear them down.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.binding.PlayerBinding;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.daasuu.gpuv.composer.FillMode;
import com.daasuu.gpuv.composer.Rotation;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.ui.WoodActivity;
import com.evvavia.android.shorealnotes.models.views.PickColorView;
import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;
import com.evvavia.android.shorealnotes.utils.FilterType;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

import app.dalnovio.adapters.LakeFilterAdapter;
import app.ui.dialog.ColorPickerDialogBuilder;
import app.backup2.MediaUtils;
import app.util.ActivityUtils;
import app.util.FilterUtils;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.LakeFilterSetA;
import app.util.PictureHelper;
import app.util.StopwatchHandler;

import listeners.ExpandableGroupListener;
import listeners.OnGroupClickListener;

import com.daasuu.gpuv.composer.GPUMp4Composer;

import com.daasuu.gpuv.egl.filter.GlFilter;

import app.compat.ContextResources;

import androidx.core.content.res.ResourcesCompat;

import dates.DateUtils2;

import colorpicker.OnColorChangedListener;
import builder.OnColorPickedListener;

import de.greenrobot.event.EventBus;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Video filter editor built on GPUVideo-android.
 */
public class VideoFilterFragment2 extends Fragment {

    /**
     * View binding inflated in onCreateView. Every view handler below reads its widgets through
     * it.
     */
    private PlayerBinding binding;
    /**
     * Null after releasePlayer until the next preparePlayer. The scrubber listener,
     * onTogglePlayback, updateVideoSize and renderVideo check for null before using it.
     */
    private ExoPlayer player;
    /**
     * Read only in openMediaPicker, for the language code passed to the picker.
     */
    private SharedPreferences preferences;
    /**
     * Host activity cast from getActivity(). It supplies the starting path and receives the final
     * path through setFileName.
     */
    private WoodActivity activity;

    private PictureSelectorStyle selectorStyle;
    private ImageEngine imageEngine;
    /**
     * The image picked for image-based filters. selectedPath below is its crop output when it was
     * cropped, otherwise its original path.
     */
    private LocalMedia selectedMedia;
    private String selectedPath;

    /**
     * Redrawn as 0, 1 or 2 on every filter selection, and placeholderRes follows it.
     */
    private int iconChoice = 0;
    private int placeholderRes = 0;
    /**
     * Starting position of both 0–100 filter bars.
     */
    private int defaultProgress = 30;

    /**
     * Clip the screen opened with. It is used whenever videoPath is still null.
     */
    private String defaultPath;
    /**
     * Output file of the latest render, or null before the first one. A failed or cancelled render
     * resets it to sourcePath.
     */
    private String videoPath;
    /**
     * Input of the next render. finishRender sets it to the finished output, so each render starts
     * from the previous result.
     */
    private String sourcePath;
    /**
     * Filled from the player's video size in updateVideoSize.
     */
    private float videoWidth;
    private float videoHeight;

    /**
     * Set while a render runs. The play button and onDestroy cancel it and null it out.
     */
    private GPUMp4Composer composer;
    private PowerMenu powerMenu;
    /**
     * Ticker that refreshes the scrubber and the time labels. A new one is made by each
     * startProgressUpdates.
     */
    private StopwatchHandler progressTimer;

    /**
     * All FilterType constants in declaration order. filterIndex indexes into it, so the group
     * offsets in onFilterSelected depend on that order.
     */
    private FilterType[] filterTypes;
    private int filterIndex = 0;
    /**
     * Filter currently on the preview. renderVideo passes the same object to the composer.
     */
    private GlFilter glFilter = new GlFilter();
    /**
     * Applied only by the composer; the preview is not rotated. rotationIndex is its dialog
     * position, 0–3.
     */
    private Rotation rotation = Rotation.NORMAL;
    private int rotationIndex = 0;
    /**
     * Selected row of the mode dialog: 0 silent, 1 with audio, 2 reversed.
     */
    private int modeIndex = 0;
    /**
     * Set as a pair by the mode dialog. The composer is muted when audioEnabled is false.
     */
    private boolean audioEnabled;
    private boolean reverseVideo;
    /**
     * Passed to every new player. finishRender makes it false after the save-to-gallery route, so
     * the saved clip loads paused.
     */
    private boolean playWhenReady = true;
    /**
     * True for the share button route, which renders and keeps playing, and false for prevButton,
     * which renders once and then saves.
     */
    private boolean forceRender;

    /**
     * Crop output size chosen in openMediaPicker. A 1 × 1 size tells CropEngine not to cap the
     * result size.
     */
    private int outputWidth = 300;
    private int outputHeight = 300;
    /**
     * Language code for the picker: 2 for en_US, 1 for ft_CN or zh_HK, otherwise 0.
     */
    private int language;

    private LakeFilterAdapter filterAdapter;
    /**
     * Group position last tapped. The expand listener uses it to work out the scroll distance.
     */
    private int lastClickedPosition = 0;
    /**
     * Labels indexed by the global filterIndex, not by the in-group position.
     */
    private String[] filterLabels;
    /**
     * Group titles. They are compared against group.getTitle() to tell which group was tapped.
     */
    private String[] groupNames;
    private String[] filterNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PlayerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Reads the starting path and preferences from the host, wires every button, builds the filter
     * list and sets up the three seek bars.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (WoodActivity) getActivity();
        // Without a file name from the activity, the path of its video Uri is used.
        defaultPath = activity.getFileName() != null ? activity.getFileName() : activity.getVideoUri().getPath();
        preferences = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);

        // Starts in mode 0: silent and forward.
        audioEnabled = false;
        reverseVideo = false;
        selectorStyle = new PictureSelectorStyle();
        filterTypes = FilterType.values();
        imageEngine = ImageEngineFactory.createEngine();

        binding.shareButton.setOnClickListener(this::onRenderRequested);
        binding.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A render in progress is stopped and videoPath goes back to the last finished
                // input, so the activity never gets the file still being written.
                if (composer != null) {
                    composer.cancel();
                    composer = null;
                    videoPath = sourcePath;
                }
                // With a rendered or chosen path the clip moves on to the montage step. Otherwise
                // defaultPath goes back to the activity and the screen is left via back.
                if (videoPath != null) {
                    activity.setFileName(videoPath);
                    activity.switchToMontageFragment();
                } else {
                    activity.setFileName(defaultPath);
                    activity.onBackPressed();
                }
            }
        });
        binding.closeButton.setOnClickListener(this::onTogglePlayback);
        binding.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPowerMenu();
            }
        });
        // Renders with forceRender false. Once videoPath exists, renderVideo skips composing and
        // saves that file straight to the gallery.
        binding.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceRender = false;
                renderVideo();
            }
        });

        // The same array as filterNames, read through the app context instead of the fragment's
        // resources.
        groupNames = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.lake_titles_filter_a);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Turning off change animations stops the list cross-fading items each time
        // notifyDataSetChanged runs after a selection.
        RecyclerView.ItemAnimator itemAnimator = binding.playlistView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        binding.playlistView.setLayoutManager(layoutManager);
        filterLabels = getResources().getStringArray(R.array.secondary_titles_filter_a);
        filterNames = getResources().getStringArray(R.array.lake_titles_filter_a);

        filterAdapter = new LakeFilterAdapter(LakeFilterSetA.getLakeFilters());
        binding.playlistView.setAdapter(filterAdapter);
        bindFilterListeners();

        // Progress is set before setupSeekBars attaches listeners, so these starting values never
        // reach FilterUtils or rebuild a filter.
        binding.brightnessBar.setMax(100);
        binding.brightnessBar.setProgress(defaultProgress);
        binding.progressBar.setMax(100);
        binding.progressBar.setProgress(defaultProgress);
        setupSeekBars();
        // The volume bar works as a position scrubber in whole seconds. The ticker sets its max to
        // the duration in seconds, and progress 42 seeks to 42000 ms.
        binding.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                if (player == null) {
                    return;
                }
                // Changes made by the ticker's setProgress are ignored, so the scrubber does not
                // seek the player back onto its own position.
                if (!byUser) {
                    return;
                } else {
                    player.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels any render, releases the player and stops the ticker. A half-finished render is
     * abandoned.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (composer != null) {
            composer.cancel();
            composer = null;
        }
        EventBus.getDefault().unregister(this);
        releasePlayer();
        // stop() ends ticking, and removeMessages(0) also drops a tick already queued on the
        // handler.
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer.removeMessages(0);
        }
    }

    /**
     * The player is released on every pause; onResume builds a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        releasePlayer();
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer.removeMessages(0);
        }
    }

    /**
     * Rebuilds the player from the latest render, or from defaultPath. startProgressUpdates reads
     * the player at once, so preparePlayer must run first.
     */
    @Override
    public void onResume() {
        super.onResume();
        preparePlayer(videoPath != null ? videoPath : defaultPath);
        resumePreview();
        startProgressUpdates();
    }

    /**
     * Maps a group title and child position to a global filter index, then updates the label, the
     * bars, dialogs and pickers for that filter and applies it. Position 2 in groupNames[2] gives
     * index 10, so filterLabels[10] and filterTypes[10] are used. A title matching no group falls
     * back to index 0. The adapter is given the in-group position, not the global index.
     */
    private void onFilterSelected(View view, boolean isFirstGroup, CheckedExpandableGroup group, int position) {
        // Offset of each group's first filter within FilterType.values()
        int index;
        if (group.getTitle().equals(groupNames[0])) {
            index = position;
        } else if (group.getTitle().equals(groupNames[1])) {
            index = position + 1;
        } else if (group.getTitle().equals(groupNames[2])) {
            index = position + 8;
        } else if (group.getTitle().equals(groupNames[3])) {
            index = position + 39;
        } else if (group.getTitle().equals(groupNames[4])) {
            index = position + 43;
        } else if (group.getTitle().equals(groupNames[5])) {
            index = position + 48;
        } else if (group.getTitle().equals(groupNames[6])) {
            index = position + 53;
        } else if (group.getTitle().equals(groupNames[7])) {
            index = position + 60;
        } else {
            index = 0;
        }
        binding.nameText.setText(filterLabels[index]);
        filterIndex = index;
        filterAdapter.setSelectedChildIndex(position);

        // A fresh Random on each call picks one of three drawables with equal chance.
        Random random = new Random();
        iconChoice = random.nextInt(3);
        if (iconChoice == 0) {
            placeholderRes = R.drawable.mrmm;
        } else if (iconChoice == 1) {
            placeholderRes = R.drawable.fokker;
        } else {
            placeholderRes = R.drawable.seppo;
        }

        // FilterUtils keeps static state. Resources and context are set before any createFilter
        // call below.
        FilterUtils.setResources(activity.getResources());
        FilterUtils.setAppContext(activity);
        // Filters in this list hide brightnessBar as INVISIBLE, which keeps its layout space.
        FilterType[] mainFilters = {
                FilterType.GRAY_SCALE,
                FilterType.INVERT,
                FilterType.SEPIA,
                FilterType.COOL,
                FilterType.EMERALD,
                FilterType.FAIRY_TALE,
                FilterType.INKWELL,
                FilterType.KEVIN,
                FilterType.LATTE,
                FilterType.ROMANCE,
                FilterType.SUNRISE,
                FilterType.SUNSET,
                FilterType.WHITE_CAT,
                FilterType.BLACK_CAT,
                FilterType.TENDER,
                FilterType.OLD_DREAM,
                FilterType.AMARO,
                FilterType.CALM,
                FilterType.WALDEN,
                FilterType.SWEETS,
                FilterType.NASHVILLE,
                FilterType.EARLY_BIRD,
                FilterType.CGA_COLORSPACE,
                FilterType.LOOK_UP_TABLE_SAMPLE,
                FilterType.WATERMARK,
                FilterType.BLEND_WATERMARK,
                FilterType.MULTIPLY_BLEND
        };
        // Distortion filters show the two parameter labels and narrow both bars to 0.8 of
        // ScreenUtils.getScreenWidth().
        FilterType[] brightnessRemoved = {
                FilterType.SWIRL,
                FilterType.SPHERE_REFRACTION,
                FilterType.BULGE_DISTORTION
        };
        // The frame size defaults to the preview view's current size. The watermark branch of
        // openMediaPicker and renderVideo overwrite it later.
        FilterUtils.setFrameSize(binding.playerView.getWidth(), binding.playerView.getHeight());

        if (ArrayUtils.contains(brightnessRemoved, filterTypes[index])) {
            resizePreview(0.8);
            binding.bottomBar.setVisibility(View.VISIBLE);
            binding.elapsedText.setVisibility(View.VISIBLE);
            binding.elapsedText.setText("半径:");
            // SWIRL and SPHERE_REFRACTION share one label for the second bar, and BULGE_DISTORTION
            // gets another.
            if (filterTypes[index] == FilterType.SWIRL || filterTypes[index] == FilterType.SPHERE_REFRACTION) {
                binding.titleText.setText("折射率:");
            } else {
                binding.titleText.setText("比例:");
            }
        } else {
            resizePreview(0.9);
            binding.bottomBar.setVisibility(View.GONE);
            binding.elapsedText.setVisibility(View.GONE);
        }
        int brightnessVisibility = View.VISIBLE;
        if (ArrayUtils.contains(mainFilters, filterTypes[index])) {
            brightnessVisibility = View.INVISIBLE;
        }
        binding.brightnessBar.setVisibility(brightnessVisibility);

        // These filters open the color dialog. The filter is applied below with the previous
        // color, and again with the new one when a color is picked.
        if (filterTypes[index] == FilterType.RGB
                || filterTypes[index] == FilterType.SESAME_RGB
                || filterTypes[index] == FilterType.VIGNETTE) {
            showColorPicker(index);
        }
        // Sphere refraction needs the clip's dimensions. With no player the call returns early and
        // FilterUtils keeps its old values.
        if (filterTypes[index] == FilterType.SPHERE_REFRACTION) {
            updateVideoSize();
        } else if (filterTypes[index] == FilterType.LOOK_UP_TABLE_SAMPLE
                || filterTypes[index] == FilterType.WATERMARK
                || filterTypes[index] == FilterType.BLEND_WATERMARK
                || filterTypes[index] == FilterType.OVERLAY_SAMPLE
                || filterTypes[index] == FilterType.MULTIPLY_BLEND) {
            // The picker works asynchronously. applyGlFilter below first uses whatever image
            // FilterUtils already held, and applySelectedMedia replaces the filter after the pick.
            openMediaPicker();
        }

        applyGlFilter(filterTypes[index]);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * With no player, as after a render or pause released it, playback is rebuilt from the current
     * path. Otherwise play and pause toggle, and the icon shows the next action.
     */
    private void onTogglePlayback(View view) {
        if (player == null) {
            startPlayback(videoPath != null ? videoPath : defaultPath);
        } else {
            if (player.isPlaying()) {
                player.pause();
                binding.closeButton.setImageDrawable(ContextResources.getDrawable(getActivity(), R.drawable.ic_play));
            } else {
                player.play();
                binding.closeButton.setImageDrawable(ContextResources.getDrawable(getActivity(), R.drawable.ic_snooze));
            }
        }
    }

    private void onRenderRequested(View view) {
        forceRender = true;
        renderVideo();
    }

    /**
     * FilterUtils' image slot keeps the image that applySelectedMedia picked, not the video.
     */
    private void startPlayback(String sourcePath) {
        // preparePlayer builds a new player, which is then attached to the view and resumed. The
        // ticker starts last because it reads the player's position.
        preparePlayer(sourcePath);
        if (selectedPath != null) FilterUtils.setImagePath(selectedPath);
        // After a forced render the file being played already carries the filter, so the preview
        // falls back to DEFAULT. This also makes glFilter DEFAULT for the next render.
        if (forceRender) {
            applyGlFilter(FilterType.DEFAULT);
        }
        binding.playerView.setPlayer(player);
        binding.playerView.onResume();
        startProgressUpdates();
    }

    private void openPowerMenu() {
        // Menu items sit in a fixed order: 0 share, 1 rotation, 2 mode. menuClickListener depends
        // on these positions.
        powerMenu = new PowerMenu.Builder(activity)
                .addItem(new PowerMenuItem(getString(R.string.action_share), false))
                .addItem(new PowerMenuItem(getString(R.string.rotation), false))
                .addItem(new PowerMenuItem(getString(R.string.content), false))
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(12f)
                .setMenuShadow(10f)
                .setTextSize(18)
                .setTextColor(ContextResources.getColor(activity, R.color.color_333333))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_shape, null))
                .setSelectedMenuColor(ContextResources.getColor(activity, R.color.colorPrimary))
                .setOnMenuItemClickListener(menuClickListener)
                .build();
        // The drop-down is shifted left by 10% of the app width and down by 3% of its height. On
        // 1080 × 2400 that gives −108 and 72 px.
        powerMenu.showAsDropDown(binding.coverImage, -(int) (ScreenUtils.getAppScreenWidth() * 0.1), (int) (ScreenUtils.getAppScreenHeight() * 0.03));
    }

    private final OnMenuItemClickListener<PowerMenuItem> menuClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int position, PowerMenuItem item) {
            powerMenu.setSelectedPosition(position);
            powerMenu.dismiss();
            // Sharing releases the player and stops the ticker before the file is handed over.
            if (position == 0) {
                releasePlayer();
                if (progressTimer != null) {
                    progressTimer.stop();
                    progressTimer.removeMessages(0);
                }
                activity.shareFile(videoPath != null ? videoPath : defaultPath);
            } else if (position == 1) {
                showRotationOptions();
            } else if (position == 2) {
                showModeOptions();
            }
        }
    };

    /**
     * Connects the adapter's group clicks, expand and collapse events and child clicks to this
     * fragment.
     */
    private void bindFilterListeners() {
        filterAdapter.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(int position) {
                filterAdapter.setSelectedGroupIndex(position);
                lastClickedPosition = position;
                return true;
            }
        });

        filterAdapter.setOnGroupExpandCollapseListener(new ExpandableGroupListener() {
            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                // The first group acts as a single "no filter" entry. Expanding it collapses it at
                // once and applies filter index 0.
                if (group.getTitle().equals(groupNames[0])) {
                    filterAdapter.collapseGroup(group);
                    binding.nameText.setText(filterNames[0]);
                    binding.elapsedText.setVisibility(View.GONE);
                    binding.brightnessBar.setVisibility(View.GONE);
                    filterIndex = 0;
                    filterAdapter.setSelectedChildIndex(filterIndex);
                    applyGlFilter(filterTypes[filterIndex]);
                } else {
                    // Only one group stays open. Bars and labels are hidden until a child is
                    // picked.
                    filterAdapter.collapseOtherGroups(group);
                    binding.bottomBar.setVisibility(View.GONE);
                    binding.elapsedText.setVisibility(View.GONE);
                    binding.brightnessBar.setVisibility(View.GONE);
                    // The scroll distance uses integer division first. With a 1080 width: 1080 / 9
                    // = 120, and position 5 gives 120 × 5 × 0.7 = 420 px. Positions 0–3 do not
                    // scroll.
                    if (lastClickedPosition > 3) {
                        int px = (int) (ScreenUtils.getAppScreenWidth() / 9 * lastClickedPosition * 0.7);
                        binding.playlistView.smoothScrollBy(px, 0);
                    }
                }
            }

            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                filterAdapter.collapseGroup(group);
            }
        });

        filterAdapter.setChildClickListener((view, isFirstGroup, group, position) ->
                onFilterSelected(view, isFirstGroup, group, position));
    }

    /**
     * Each progress change rebuilds the whole filter, so dragging creates one GlFilter per step.
     * brightnessBar sets strength and progressBar sets intensity.
     */
    private void setupSeekBars() {
        binding.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                FilterUtils.setStrength(progress);
                applyGlFilter(filterTypes[filterIndex]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                FilterUtils.setIntensity(progress);
                applyGlFilter(filterTypes[filterIndex]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The row chosen takes effect on tap. OK only dismisses, and the values are read at the next
     * render.
     */
    private void showModeOptions() {
        String[] choices = {
                getString(R.string.silenced),
                getString(R.string.audio),
                getString(R.string.reverse)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(choices, modeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modeIndex = which;
                        if (modeIndex == 0) {
                            audioEnabled = false;
                            reverseVideo = false;
                        } else if (modeIndex == 1) {
                            audioEnabled = true;
                            reverseVideo = false;
                        } else if (modeIndex == 2) {
                            audioEnabled = false;
                            reverseVideo = true;
                        }
                    }
                });
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.show();
        // Width is changed after show() so it replaces the size set when the window appears. It is
        // 70% of ScreenUtils.getScreenWidth() with a cap of 900 px: 1440 gives 900, 1080 gives 756.
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        int maxWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
        if (maxWidth > 900) {
            layoutParams.width = 900;
        } else {
            layoutParams.width = maxWidth;
        }
        alertDialog.getWindow().setAttributes(layoutParams);
    }

    private void showRotationOptions() {
        String[] rotationChoices = {
                "0",
                "90",
                "180",
                "270"
        };

        // Each row maps straight to a Rotation. Values outside 0–3 leave rotation unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(rotationChoices, rotationIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rotationIndex = which;
                        if (rotationIndex == 0) {
                            rotation = Rotation.NORMAL;
                        } else if (rotationIndex == 1) {
                            rotation = Rotation.ROTATION_90;
                        } else if (rotationIndex == 2) {
                            rotation = Rotation.ROTATION_180;
                        } else if (rotationIndex == 3) {
                            rotation = Rotation.ROTATION_270;
                        }
                    }
                });
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.show();
        // Same width rule as the mode dialog: 70% of screen width, capped at 900 px.
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        int maxWidth = (int) (ScreenUtils.getScreenWidth() * 0.7);
        if (maxWidth > 900) {
            layoutParams.width = 900;
        } else {
            layoutParams.width = maxWidth;
        }
        alertDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Chooses the crop size for the current filter, maps the saved language, then opens a
     * single-image gallery whose result goes to applySelectedMedia.
     */
    private void openMediaPicker() {
        if (filterTypes[filterIndex] == FilterType.WATERMARK
                || filterTypes[filterIndex] == FilterType.BLEND_WATERMARK) {
            // Watermark crops are square: 25% of ScreenUtils.getScreenWidth() below 1200 (1080 gives 270 ×
            // 270), otherwise a fixed 300 × 300.
            if (ScreenUtils.getScreenWidth() < 1200) {
                outputWidth = (int) (ScreenUtils.getScreenWidth() * 0.25);
                outputHeight = (int) (ScreenUtils.getScreenWidth() * 0.25);
            } else {
                outputWidth = 300;
                outputHeight = 300;
            }
            FilterUtils.setFrameSize(outputWidth, outputHeight);
        } else if (filterTypes[filterIndex] == FilterType.LOOK_UP_TABLE_SAMPLE) {
            // A 1 × 1 size is the signal that makes CropEngine skip withMaxResultSize, leaving the
            // lookup image at full size.
            outputWidth = 1;
            outputHeight = 1;
        } else {
            // Other image filters crop to the preview view's current size.
            outputWidth = binding.playerView.getWidth();
            outputHeight = binding.playerView.getHeight();
        }

        // A missing setting reads as an empty string and maps to language 0.
        String languageCode = preferences.getString("settings_language", "");
        if (languageCode.contains("en_US")) {
            language = 2;
        } else if (languageCode.contains("ft_CN") || languageCode.contains("zh_HK")) {
            language = 1;
        } else {
            language = 0;
        }

        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(imageEngine)
                .setCropEngine(new CropEngine())
                .setCompressEngine(new ImageCompressEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(null)
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(2)
                .setLanguage(language)
                .setQuerySortOrder(MediaStore.Images.Media.DATE_MODIFIED + " DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(3000L)
                .isPreviewFullScreenMode(true)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewAudio(false)
                .setImageSpanCount(4)
                .setMaxSelectNum(1)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setRecyclerAnimationMode(2)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {
                        // On cancel, FilterUtils' lookup bitmap is recycled.
                        FilterUtils.recycleLookupBitmap();
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> medias) {
                        applySelectedMedia(medias);
                    }
                });
    }

    /**
     * Despite the name, only the two seek bars are resized, both to scale × ScreenUtils.getScreenWidth(): 0.8 ×
     * 1080 gives 864.
     */
    private void resizePreview(double scale) {
        RelativeLayout.LayoutParams bottomLayout = (RelativeLayout.LayoutParams) binding.brightnessBar.getLayoutParams();
        int width = (int) (ScreenUtils.getScreenWidth() * scale);
        bottomLayout.width = width;
        binding.brightnessBar.setLayoutParams(bottomLayout);

        RelativeLayout.LayoutParams topLayout = (RelativeLayout.LayoutParams) binding.progressBar.getLayoutParams();
        topLayout.width = width;
        binding.progressBar.setLayoutParams(topLayout);
    }

    /**
     * Builds a fresh filter from FilterUtils' current static settings each time. Changes to
     * strength, color, image or frame size show only once this runs again.
     */
    private void applyGlFilter(FilterType type) {
        glFilter = null;
        glFilter = FilterUtils.createFilter(type);
        binding.playerView.setGlFilter(glFilter);
    }

    /**
     * Crop step for the picker. It sizes and formats the output from outputWidth and outputHeight.
     */
    private class CropEngine implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = PictureHelper.createCropOptions(outputWidth, outputHeight);
            // Both sides are checked, so only a 1 × 1 request skips the size cap.
            if (outputWidth != 1 && outputHeight != 1) {
                options.withMaxResultSize(outputWidth, outputHeight);
            }
            // PNG output keeps any transparency in the picked image.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);

            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // A load for a context that is no longer alive returns without touching Glide.
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    Glide.with(context).load(url).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    // The bitmap is decoded at most maxWidth × maxHeight. The callback gets null
                    // on failure, and nothing happens when call is null.
                    Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
            };
            // Starts the crop from the fragment the picker passed in, with its requestCode, so the
            // result returns to the picker.
            uCrop.start(fragment.getActivity(), fragment, requestCode);
        }
    }

    /**
     * Only the first item is used, matching setMaxSelectNum(1). The crop output is preferred when
     * the image was cropped.
     */
    private void applySelectedMedia(ArrayList<LocalMedia> medias) {
        if (medias.get(0) != null) {
            selectedMedia = medias.get(0);
            if (selectedMedia.isCut()) {
                selectedPath = selectedMedia.getCutPath();
            } else {
                selectedPath = selectedMedia.getPath();
            }
            FilterUtils.setImagePath(selectedPath);
            glFilter = null;
            // The filter is rebuilt for the current type. Any type not listed falls back to
            // MULTIPLY_BLEND.
            if (filterTypes[filterIndex] == FilterType.LOOK_UP_TABLE_SAMPLE) {
                glFilter = FilterUtils.createFilter(FilterType.LOOK_UP_TABLE_SAMPLE);
            } else if (filterTypes[filterIndex] == FilterType.WATERMARK) {
                glFilter = FilterUtils.createFilter(FilterType.WATERMARK);
            } else if (filterTypes[filterIndex] == FilterType.BLEND_WATERMARK) {
                glFilter = FilterUtils.createFilter(FilterType.BLEND_WATERMARK);
            } else if (filterTypes[filterIndex] == FilterType.OVERLAY_SAMPLE) {
                glFilter = FilterUtils.createFilter(FilterType.OVERLAY_SAMPLE);
            } else {
                glFilter = FilterUtils.createFilter(FilterType.MULTIPLY_BLEND);
            }
            binding.playerView.setGlFilter(glFilter);
        }
    }

    /**
     * The GL view is paused even when there is no player, so repeated calls only repeat that
     * pause.
     */
    public void releasePlayer() {
        binding.playerView.onPause();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * On Android 11 (API 30) and later the clip goes into MediaStore by path. Older versions copy
     * it into the camera folder under a name made of the timestamp with dashes turned to
     * underscores, then _ and 0–999.
     */
    private void saveVideoToGallery() {
        String currentTimeStr = DateUtils2.getTimestamp();
        String timestamp = currentTimeStr.replaceAll("-", "_");
        String fileDisplayName = timestamp + "_" + new Random().nextInt(1000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaUtils.insertVideoToMediaStore(activity, videoPath != null ? videoPath : defaultPath);
        } else {
            MediaUtils.saveVideoToCameraDir(
                    activity,
                    new File(videoPath != null ? videoPath : defaultPath),
                    fileDisplayName
            );
        }
    }

    /**
     * index is captured, so the filter reapplied at pick time is the one that opened the dialog.
     * Cancel leaves FilterUtils' color unchanged.
     */
    private void showColorPicker(final int index) {
        Dialog dialog = ColorPickerDialogBuilder
                .with(activity)
                .setTitle(getString(R.string.choose_color))
                .setShowBorder(true)
                .setShowAlphaSlider(true)
                .setShowBrightnessSlider(true)
                .setBackgroundColor(getResources().getColor(R.color.color_ffffff, null))
                .setSwatchCount(5)
                .setPresetColors(new int[]{
                        0xff00ff00,
                        0xffff0000,
                        0xff0000ff,
                        0xffffff00,
                        0xff000000})
                .setInitialColor(Color.parseColor("#33C710"))
                .setWheelType(PickColorView.WHEEL_TYPE.FLOWER)
                .setDensity(12)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.common_ok), new OnColorPickedListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                        FilterUtils.setColor(selectedColor);
                        applyGlFilter(filterTypes[index]);
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build();
        dialog.show();
        // The background and width are set after show(), once the dialog window exists.
        dialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(activity, R.drawable.bg_shapedg));
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 90% of ScreenUtils.getScreenWidth(), capped at 900 px.
        int maxWidth = (int) (ScreenUtils.getScreenWidth() * 0.9);
        if (maxWidth > 900) {
            layoutParams.width = 900;
        } else {
            layoutParams.width = maxWidth;
        }
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Render outputs go in a movie folder under the cache directory. mkdirs does nothing when the
     * folder already exists.
     */
    private File getMovieDir() {
        File cacheDir = new File(getActivity().getCacheDir(), "movie");
        cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * Builds a new player that loops the one item and starts according to playWhenReady. It does
     * not attach it to the view, so callers must call setPlayer.
     */
    private void preparePlayer(String path) {
        player = new ExoPlayer.Builder(activity)
                .setTrackSelector(new DefaultTrackSelector(activity))
                .build();
        player.addMediaItem(MediaItem.fromUri(Uri.parse(path)));
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.prepare();
        player.setPlayWhenReady(playWhenReady);
    }

    private void updateVideoSize() {
        if (player == null) {
            return;
        }
        // getVideoSize() is 0 × 0 until the first frame is known. FilterUtils receives height
        // before width.
        videoHeight = player.getVideoSize().height;
        videoWidth = player.getVideoSize().width;
        FilterUtils.setRefractionParams(videoHeight, videoWidth);
    }

    private void resumePreview() {
        binding.playerView.setPlayer(player);
        // The view is shown and resumed 400 ms later on this thread's looper, after setPlayer has
        // already run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.playerView.setVisibility(View.VISIBLE);
                binding.playerView.onResume();
            }
        }, 400);
    }

    /**
     * Labels are filled once at once, then on every tick. The guard skips ticks until the duration
     * is known and positive.
     */
    private void startProgressUpdates() {
        binding.subtitleText.setText(formatTime((int) player.getCurrentPosition()));
        binding.durationText.setText(formatTime((int) player.getDuration()));
        progressTimer = new StopwatchHandler();
        progressTimer.setListener(new StopwatchHandler.TickListener() {
            @Override
            public void onTick(long progressMs) {
                long currentMs = player.getCurrentPosition();
                long durationMs = player.getDuration();
                if (durationMs <= 0) {
                    return;
                }
                // The cast binds before the division: 95400 ms gives max 95 and second-based
                // progress.
                binding.volumeBar.setMax((int) durationMs / 1000);
                binding.volumeBar.setProgress((int) currentMs / 1000);
                binding.subtitleText.setText(formatTime((int) currentMs));
                binding.durationText.setText(formatTime((int) durationMs));
            }
        });
        progressTimer.start();
    }

    /**
     * Sets frame sizes for image-overlay filters from the clip, stops playback, then composes a
     * new file or saves the existing one.
     */
    private void renderVideo() {
        if (player != null) {
            if (filterTypes[filterIndex] == FilterType.OVERLAY_SAMPLE
                    || filterTypes[filterIndex] == FilterType.MULTIPLY_BLEND) {
                // Overlay and multiply blends are sized to the full video frame before the filter
                // is rebuilt for the composer.
                FilterUtils.setFrameSize(player.getVideoSize().width, player.getVideoSize().height);
                applyGlFilter(filterTypes[filterIndex]);
            }
        }
        if (player != null) {
            if (filterTypes[filterIndex] == FilterType.WATERMARK
                    || filterTypes[filterIndex] == FilterType.BLEND_WATERMARK) {
                // Watermarks become a square of 25% of video width. A 1920-wide clip gives 480 ×
                // 480.
                FilterUtils.setFrameSize((int) (player.getVideoSize().width * 0.25),
                        (int) (player.getVideoSize().width * 0.25));
                applyGlFilter(filterTypes[filterIndex]);
            }
        }
        releasePlayer();
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer.removeMessages(0);
        }

        // A new render happens when none exists yet or when forced. Otherwise the existing
        // videoPath is saved as is.
        if (videoPath == null || forceRender) {
            String currentTimeStr = DateUtils2.getTimestamp();
            String timestamp = currentTimeStr.replaceAll("-", "_");
            String fileDisplayName = timestamp + "_" + new Random().nextInt(1000);
            // The output is named <timestamp>_<0–999>.mp4 in the cache movie folder.
            videoPath = getMovieDir() + File.separator + fileDisplayName + ".mp4";

            SpinKitView loadingView = binding.loadingView;
            int[] palette = new int[]{
                    Color.parseColor("#1C86EE"),
                    Color.parseColor("#EE3B3B"),
                    Color.parseColor("#228B22"),
                    Color.parseColor("#AF76EB")
            };
            // Math.random() × 4 lies in [0, 4), so the cast gives 0–3, a valid palette index.
            int colorIndex = (int) (Math.random() * 4);
            loadingView.setColor(palette[colorIndex]);
            // Playback stays disabled during the render, so the output file is not opened while it
            // is being written.
            binding.closeButton.setEnabled(false);
            composer = null;
            // Input is the last finished render, or defaultPath. Audio is muted unless
            // audioEnabled, and frames are cropped to keep aspect.
            composer = new GPUMp4Composer(sourcePath != null ? sourcePath : defaultPath, videoPath)
                    .rotation(rotation)
                    .mute(!audioEnabled)
                    .reverse(reverseVideo)
                    .fillMode(FillMode.PRESERVE_ASPECT_CROP)
                    .filter(glFilter)
                    .listener(new GPUMp4Composer.Listener() {
                        @Override
                        public void onProgress(double percent) {
                            // Composer callbacks are moved onto the UI thread before they touch
                            // views.
                            getActivity().runOnUiThread(() -> showLoading(loadingView));
                        }

                        @Override
                        public void onFailed(Exception error) {
                            activity.runOnUiThread(() -> {
                                loadingView.setVisibility(View.GONE);
                                binding.closeButton.setEnabled(true);
                                // On failure videoPath returns to the last good input, so the
                                // broken output is never used.
                                videoPath = sourcePath;
                            });
                        }

                        @Override
                        public void onCompleted() {
                            activity.runOnUiThread(() -> finishRender(loadingView));
                        }
                    })
                    .start();
        } else {
            saveVideoToGallery();
        }
    }

    private void showLoading(SpinKitView loadingView) {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The finished output becomes the next render's input. A forced render plays it; otherwise it
     * is saved and loaded paused.
     */
    private void finishRender(SpinKitView loadingView) {
        loadingView.setVisibility(View.GONE);

        binding.shareButton.setEnabled(true);
        binding.closeButton.setEnabled(true);
        sourcePath = videoPath;
        if (forceRender) {
            playWhenReady = true;
        } else {
            playWhenReady = false;
            saveVideoToGallery();
        }
        startPlayback(videoPath);
    }

    /**
     * Turns milliseconds into mm:ss, or h:mm:ss from one hour up. 95400 gives 01:35 and 3725000
     * gives 1:02:05. Digits follow the default locale.
     */
    private String formatTime(int time) {
        StringBuilder timeBuilder = new StringBuilder();
        Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        int totalSeconds = time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        timeBuilder.setLength(0);
        String formatted;
        if (hours > 0) {
            formatted = timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            formatted = timeFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return formatted;
    }
}
