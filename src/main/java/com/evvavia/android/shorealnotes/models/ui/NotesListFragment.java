/*
 * Shows the notes of the current navigation entry in a swipeable RecyclerView, with paging,
 * multi-selection, swipe menus, empty-state animations, media pickers and permission prompts.
 * loadNotes chooses a NotesLoadTask query from the intent and the selected category. The result
 * comes back through EventBus as a NotesLoadedEvent, and its handler builds a new NoteAdapter,
 * layout manager and empty state. Archiving, collecting, trashing and clearing a category change
 * the adapter at once, while the notes' old positions and values go into selectedNotesByPosition
 * and the previous* maps. commitPendingActions persists those changes from onPause, and
 * restoreSelectionState puts them back. The code expects this order: onCreate registers with
 * EventBus, onCreateView creates the binding, and onActivityCreated sets activity and preferences
 * before initialize runs the first load.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.backup.ArchiveNotesAction;
import app.backup.CategoryAction;
import app.backup.CollectNotesAction;
import app.backup.DeleteNotesAction;
import app.backup.NotesLoadTask;
import app.backup.TrashNotesAction;

import adapters.NoteAdapter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.RequestBuilder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.android.material.snackbar.Snackbar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.evvavia.android.shorealnotes.models.entity.BaseCategory;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.views.DropAnimationView;
import com.evvavia.android.shorealnotes.models.views.ParticleView;
import com.evvavia.android.shorealnotes.services.AutoArchivingService;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.data.NoteRepository;

import app.binding.AnimationEffectsBinding;
import app.binding.NotesListBinding;

import app.ui.SpacingItemDecoration;

import app.event.ActionModeEvent;
import app.event.CategoryDeletedEvent;
import app.event.NotesChangedEvent;
import app.event.NotesLoadedEvent;
import app.event.CategorySelectedEvent;

import com.blankj.utilcode.util.ImageUtils;
import app.backup2.MediaUtils;
import app.backup2.NoteTextUtils;
import app.backup2.AlarmUtils;

import holders.NoteViewHolder;

import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import listeners.ItemClickSupport;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.statusbar.StatusBarUtils;
import de.greenrobot.event.EventBus;
import files.FileCollector;

import app.theme.ThemeStore;

import app.toast.MessageToast;

import app.util.ActivityUtils;
import app.util.AppInfoHelper;
import app.util.CircleDialogHelper;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.IntentUtils;
import app.util.NavigationUtils;
import app.util.PatternLockHelper;
import app.util.PictureHelper;
import app.util.SnackbarHelper;

/**
 * Nearly all state lives in public fields shared between the lifecycle callbacks, the EventBus
 * handlers and the nested callback classes below. Most methods dereference binding, activity and
 * preferences, so they can only run after onCreateView and onActivityCreated.
 */
public class NotesListFragment extends BaseFragment {

  /**
   * The view that showPopupMenu centres the PowerMenu on; it is looked up again each time the
   * popup opens.
   */
  public View anchorView;
  /**
   * The one spacing decoration of the list. Each layout change swaps its drawable, and it is added
   * only while the list has no decoration at all, so repeated reloads never stack copies.
   */
  public SpacingItemDecoration dividerDecoration;
  /**
   * Current search text. onEvent passes it to the adapter when it is non-empty, loadNotes uses it
   * for the pattern query, and SearchMenuCallback sets it to empty when the search item expands.
   */
  public String searchQuery;
  /**
   * Copy of searchQuery taken in onPause. loadNotes moves it back into searchQuery and then nulls
   * it, so a query carries into the first reload after a pause only.
   */
  public String savedSearchQuery;
  /**
   * A new instance is created on every NotesLoadedEvent. It is null until the first load arrives,
   * and that null is what onCreateView first hands to the list.
   */
  public NoteAdapter adapter;
  /**
   * Host activity, assigned in onActivityCreated; most methods dereference it and so require that
   * callback to have run.
   */
  public MainActivity activity;
  /**
   * Drawable last given to dividerDecoration, chosen from the layout style.
   */
  public Drawable background;
  /**
   * Re-read from HeadWhiteText in several callbacks: true gives white toolbar text and icons,
   * false gives black ones with black tint filters.
   */
  public boolean headWhiteText;
  /**
   * Re-read from preferences before each use. It decides whether a picked image or a default
   * drawable, instead of the primary colour, fills the coordinator background, and it gates the
   * background picker.
   */
  public boolean onlyContainToolbar;
  /**
   * Path of the last picked image: the cropped path when the picker reports a crop, otherwise the
   * original.
   */
  public String selectedImagePath;
  /**
   * Assigned in onCreateOptionsMenu and null before it, which is why onEvent checks it for null.
   */
  public MenuItem sortMenuItem;
  /**
   * Also assigned in onCreateOptionsMenu; onEvent hides it when notes are present.
   */
  public MenuItem selectMenuItem;
  /**
   * True while the drop animation runs: the empty branch of onEvent sets it after start(),
   * onDropAnimationClick pauses when it is true, and updateEmptyState resets it to false.
   */
  public boolean dropAnimationPaused;
  public PictureSelectorStyle pictureSelectorStyle;
  public ImageEngine imageEngine;
  /**
   * 2, 1 or 0, derived from settings_language before each picker opens and passed to
   * PictureSelector.setLanguage.
   */
  public int languageCode;
  /**
   * The first page plus any pages appended by the load-more listener; it exists only once
   * loadFirstPage has run.
   */
  public List<Note> pagedNotes;
  /**
   * Note waiting for pattern confirmation under request code 5; onActivityResult passes it, with
   * pendingView, to openLockedNote.
   */
  public Note pendingNote;
  public List<Note> allNotes;
  /** How many notes of allNotes have been paged in; notes removed from the list still count. */
  public int pagedCount;
  /**
   * Row view belonging to pendingNote; it is hidden and animated once the pattern is confirmed.
   */
  public View pendingView;
  /**
   * Footer created in onCreateView; onEvent hides it when all notes fit without paging.
   */
  public LoadMoreFooter loadMoreFooter;
  public PowerMenu powerMenu;
  public NotesListBinding binding;
  /**
   * True while the empty layout is showing; updateMenuVisibility hides the sort item and one other
   * item while it is set.
   */
  public boolean emptyStateShown;
  public AnimationEffectsBinding emptyLayout;
  /**
   * Name read from settings_empty_list_background. The empty branch of onEvent matches it by
   * substring against drop_leaves and diamond and falls back to the particle view.
   */
  public String emptyBackgroundName;
  /**
   * Pattern for the particle view, taken from the stored animation position when that position is
   * below 11.
   */
  public ParticleView.ParticlePattern particlePattern;
  public NoteViewHolder headerHolder;
  /**
   * Preference key of the permission being requested. On grant it is stored as true, and
   * showPermissionSnackbar then skips the rationale on later requests.
   */
  public String permissionKey;
  public SearchView searchView;
  public String permissionRationale;
  public MenuItem searchMenuItem;
  public Snackbar permissionSnackbar;
  public Menu optionsMenu;
  /**
   * The title text's top compound drawable while its animation runs. null means idle, and
   * onLoadingClick and stopLoadingAnimation use that as their toggle state.
   */
  public AnimationDrawable loadingAnimation;
  /**
   * Read from enable_auto_archiving; initialize starts AutoArchivingService only when it is true
   * and outdated notes exist.
   */
  public boolean autoArchiveEnabled;
  /**
   * First visible adapter position, from saveScrollPosition or the saved instance state. It is
   * reset to 0 whenever the sort changes or a navigation entry is chosen.
   */
  public int listPosition;
  /**
   * Dialog built by showConfirmDialog; both button handlers dismiss it through this field.
   */
  public BaseCircleDialog dialog;
  /**
   * Direction of the last archive toggle; commitPendingActions passes it to updateArchivedNotes.
   */
  public boolean archiveMode;
  /**
   * Direction of the last collect toggle; commitPendingActions passes it to applyCollectedNotes.
   */
  public boolean collectMode;
  public SharedPreferences preferences;
  /**
   * Set to this fragment in onCreate.
   */
  public NotesListFragment instance;
  /**
   * Set by MultiSelectCallback.onCreateActionMode and cleared in onDestroyActionMode; null means
   * no multi-selection is active.
   */
  public ActionMode actionMode;
  /**
   * Notes picked in the current selection. onDestroyActionMode empties it, so deferred actions
   * keep their notes in selectedNotesByPosition instead.
   */
  public final List<Note> selectedNotes = new ArrayList<>();
  /**
   * Top offset of the first visible child, saved next to listPosition; 16 is the reset value used
   * after sorting or navigation changes.
   */
  public int listOffset = 16;
  /**
   * Checked by onPause: while it is false, pending actions are committed and the action mode is
   * finished.
   */
  public boolean stateRestored = false;
  /**
   * The four pending flags mark which deferred change is waiting. commitPendingActions applies
   * only the first set flag, checked in the order delete, archive, collect, category, then clears
   * all four.
   */
  public boolean pendingDelete = false;
  public boolean pendingArchive = false;
  public boolean pendingCollect = false;
  public boolean pendingCategoryMove = false;
  /**
   * Target of a deferred category move. filterNotesByCategory only defers when the category is
   * null, so a committed move hands null to CategoryAction.
   */
  public Category pendingCategory = null;
  // Selected notes keyed by their original position in the list
  public final SortedMap<Integer, Note> selectedNotesByPosition = new TreeMap<>();
  /**
   * Category each note had before a deferred move; restoreSelectionState writes it back.
   */
  public final Map<Note, Category> previousCategories = new HashMap<>();
  /**
   * Archived flag each note had before a deferred archive; restoreSelectionState unboxes it back
   * into the note.
   */
  public final Map<Note, Boolean> previousArchived = new HashMap<>();
  /**
   * Collected flag each note had before a deferred collect, used the same way on undo.
   */
  public final Map<Note, Boolean> previousCollected = new HashMap<>();
  /**
   * Crop target width; cropHeight is the height. The pickers set them to a tenth of the
   * coordinator's size, so a 1080 by 2340 coordinator gives 108 by 234. Both stay 1 until a picker
   * opens.
   */
  public int cropWidth = 1;
  public int cropHeight = 1;
  /**
   * Index 0 to 3 of the time span, matching the order of the span dialog's items.
   */
  public int timeIntervalIndex = 0;
  /**
   * Read from enable_screen_recording in updateMenuVisibility; it gates the screen recording item.
   */
  public boolean screenRecordingEnabled = true;
  public boolean restorePending = true;

  public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    // Toggles sorting_column between time_desc and time_asc. Any other stored value, such as
    // title, becomes time_desc. The action mode is closed first, so no selection points at rows
    // that are about to be replaced.
    private void reloadSorted() {
      dismissActionMode();
      if (preferences.getString("sorting_column", "time_desc").equals("time_desc")) {
        preferences.edit().putString("sorting_column", "time_asc").apply();
      } else {
        preferences.edit().putString("sorting_column", "time_desc").apply();
      }

      // Reloads with the new order, then resets the scroll target so the list starts at the top.
      loadNotes(activity.getIntent());

      listOffset = 16;
      listPosition = 0;
      scrollToSavedPosition();
      // Ends the pull-to-refresh spinner only after the reload has been started.
      binding.refreshLayout.setRefreshing(false);
    }

    @Override public void onRefresh() {
      // The reload runs one second after the pull, and the spinner stays visible meanwhile.
      binding.titleText.postDelayed(this::reloadSorted, 1000);
    }
  };

  /**
   * Paging: when more than 14 notes remain after the paged count, add 10; otherwise
   * add the rest. With 40 notes and 14 shown, 14 + 14 < 40, so notes 14 to 23 are added. At 34
   * shown, 34 + 14 is not below 40, so notes 34 to 39 are added.
   */
  public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
    // Appends the next slice of allNotes to pagedNotes and tells the adapter only about the
    // inserted range. For 30 notes with 14 shown: 14 + 14 = 28 is below 30, so notes 14 to 23 are
    // added and pagedCount becomes 24. Next, 24 + 14 = 38 is not below 30 but 24 is, so notes 24
    // to 29 follow. A third call finds nothing and reports no more data. pagedCount grows by what
    // was added, so an empty call leaves it unchanged.
    private void loadMoreItems() {
      dismissActionMode();
      List<Note> newNotes = new ArrayList<>();
      if (pagedCount + 14 < allNotes.size()) {
        newNotes = getNotesInRange(pagedCount, pagedCount + 10);
        pagedNotes.addAll(newNotes);
        // The inserted range starts at the old size of pagedNotes; with 24 rows before and 6
        // added, positions 24 to 29 are announced.
        adapter.notifyItemRangeInserted(pagedNotes.size() - newNotes.size(), newNotes.size());
        binding.notesList.loadMoreFinish(false, true);
      } else if (pagedCount < allNotes.size()) {
        newNotes = getNotesInRange(pagedCount, allNotes.size());
        pagedNotes.addAll(newNotes);
        adapter.notifyItemRangeInserted(pagedNotes.size() - newNotes.size(), newNotes.size());
        binding.notesList.loadMoreFinish(false, true);
      } else {
        // The second argument false tells the list that no more pages follow.
        binding.notesList.loadMoreFinish(false, false);
      }
      pagedCount += newNotes.size();
    }

    @Override
    public void onLoadMore() {
      // The page is appended one second after the list asks for it.
      binding.notesList.postDelayed(this::loadMoreItems, 1000);
    }
  };

  public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Registered in onActivityCreated for both actions. action.refreshFriend re-applies theme
      // colours and the background, and action.refreshNotesList reloads from the activity's
      // intent; any other action does nothing.
      String action = intent.getAction();
      if (action.equals("action.refreshFriend")) {
        refreshTheme();
      } else if (action.equals("action.refreshNotesList")) {
        loadNotes(activity.getIntent());
      }
    }
  };

  public final SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

      // The item width comes from a dimension resource, so it scales with screen density.
      int width = getResources().getDimensionPixelSize(2131166299);

      // Menu items are added only for navigation index 0 or 1; every other entry gets empty swipe
      // menus on both sides.
      int navigation = NavigationUtils.getNavigationIndex();
      // Left
      if (navigation == 0 || navigation == 1) {
        // setHeight receives Color.WHITE, whose int value is -1, the same value as
        // ViewGroup.LayoutParams.MATCH_PARENT.
        SwipeMenuItem archive = new SwipeMenuItem(activity).setBackground(2131231425)
            .setText(getResources().getString(2131886299)).setTextColor(Color.WHITE)
            .setImage(2131231074).setWidth(width)
            .setHeight(Color.WHITE);
        leftMenu.addMenuItem(archive);
      }

      // Right
      if (navigation == 0 || navigation == 1) {
        // The right-side item; clicks on it arrive in swipeMenuClickListener with direction -1.
        SwipeMenuItem delete = new SwipeMenuItem(activity)
            .setBackground(2131231425).setImage(2131231153)
            .setText(getResources().getString(2131886492)).setTextColor(Color.WHITE)
            .setWidth(width).setHeight(Color.WHITE);
        rightMenu.addMenuItem(delete);
      }
    }
  };

  public final OnItemMenuClickListener swipeMenuClickListener = new OnItemMenuClickListener() {
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

      // dismissActionMode runs first, and onDestroyActionMode empties selectedNotes, so the swiped
      // note added below is the only note the following actions see.
      dismissActionMode();

      menuBridge.closeMenu(); // Close the menu, must be called.
      int direction = menuBridge.getDirection(); // Item's direction.
      menuBridge.getPosition(); // Item's position.

      Note note;
      // A swipe below the last card gives a position outside the adapter; the handler logs it and
      // returns without acting.
      try {
        note = adapter.getNote(adapterPosition);
      } catch (IndexOutOfBoundsException ex) {
        LogUtils.d("Please stop swiping in the zone beneath the last card");
        note = null;
        return;
      }
      getSelectedNotes().add(note);

      // Direction -1 is SwipeRecyclerView's right menu. It trashes the note as a deferred delete,
      // which finishSelectionAction(true) records so restoreSelectionState can undo it.
      if (direction == -1) {
        finishSelectionAction(true, getSelectedNotes());
        String savedSelectedArchivedMessage = getString(2131886920);
        MessageToast.show(activity.getApplicationContext(), savedSelectedArchivedMessage, Toast.LENGTH_SHORT, 6);

      } else if (NavigationUtils.isCurrentNavigation(4)) {
        finishSelectionAction(false, getSelectedNotes());
        emptyLayout.contentLayout.setVisibility(View.GONE);
        updateEmptyState(false);
      } else if (NavigationUtils.isCurrentNavigation(5)) {
        filterNotesByCategory(null);
      } else if (NavigationUtils.isCurrentNavigation(2)) {
        finishSelectionAction(true, getSelectedNotes());
        String savedSelectedArchivedMessage = getString(2131886920);
        MessageToast.show(activity.getApplicationContext(), savedSelectedArchivedMessage, Toast.LENGTH_SHORT, 6);
      } else {
        toggleArchive(true);
        String savedSelectedArchivedMessage = getString(2131886910);
        MessageToast.show(activity.getApplicationContext(), savedSelectedArchivedMessage, Toast.LENGTH_SHORT, 6);
      }
    }
  };

  public OnMenuItemClickListener<PowerMenuItem> powerMenuClickListener = new OnMenuItemClickListener<PowerMenuItem>() {

    @Override
    public void onItemClick(int position, PowerMenuItem item) {
      // The chosen position is kept in the menu before it closes. Positions follow the item order
      // in showPopupMenu: 0 is list, 1 is grid, and any other is the transparent list.
      powerMenu.setSelectedPosition(position);
      powerMenu.dismiss();
      if (position == 0) {
        switchToListLayout();
      } else if (position == 1) {
        switchToGridLayout();
      } else {
        switchToTransparentList();
      }
    }
  };

  public OnItemMoveListener dragCallback = new OnItemMoveListener() {

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
      dismissActionMode();
      // Swaps the entries of selectedNotes at the dragged and target adapter positions and moves
      // the row. Returning true accepts each move.
      int positionDragged = current.getAdapterPosition();
      int positionTarget = target.getAdapterPosition();

      Collections.swap(selectedNotes, positionDragged, positionTarget);
      adapter.notifyItemMoved(positionDragged, positionTarget);
      return true;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
      // Handles a dismissed row by looking up its note and changing selectedNotes; an index
      // outside the adapter is logged and gives a null note.
      int position = viewHolder.getAdapterPosition();
      dismissActionMode();

      Note note;
      try {
        note = adapter.getNote(position);
      } catch (IndexOutOfBoundsException ex) {
        LogUtils.d("Please stop swiping in the zone beneath the last card");
        note = null;
      }
      getSelectedNotes().add(note);

      getSelectedNotes().remove(position);
    }
  };

  /**
   * A reset scrolls back to the top before the new load arrives. The drawer posts it once a
   * navigation entry was chosen.
   */
  public void onEvent(CategorySelectedEvent event) {
    // These resets reach scrollToSavedPosition in onEvent once the new notes arrive.
    this.listPosition = 0;
    this.listOffset = 16;
    loadNotes(activity.getIntent());
    // Recomputes menu visibility for the new entry with hide false, so no items stay hidden for
    // search.
    updateMenuVisibility(optionsMenu, false);
  }

  public void onEvent(ActionModeEvent event) {
    // Pauses the empty-state animations instead of cancelling them, so they can resume from the
    // same frame.
    updateEmptyState(true);
  }

  public void onEvent(CategoryDeletedEvent event) {
    // A deleted category can change the current list, so everything is loaded again.
    loadNotes(activity.getIntent());
  }

  public void onEvent(NotesLoadedEvent event) {

    // Rebuilds the list for each finished load. It chooses the row layout and column count from
    // note_list_view_pattern, creates a new NoteAdapter over the loaded notes and styles the empty
    // layout. It then shows either the list, paged once there are more than 13 notes, or the empty
    // animation, and finally scrolls and fades the list in.
    String choice = preferences.getString("note_list_view_pattern", "list_view_pattern");
    String colorsSource = preferences.getString("settings_colors_app", "strip");
    int layoutResource;
    // Any stored value other than list or grid, including transparent_list_pattern, gets the third
    // row layout.
    if (choice.equals("list_view_pattern")) {
      // Choice is list
      layoutResource = 2131493176;
    } else if (choice.equals("grid_view_pattern")) {
      // Choice is grid
      layoutResource = 2131493116;
    } else {
      // Choice is transparent list
      layoutResource = 2131493267;
    }

    onlyContainToolbar = preferences.getBoolean("onlyContainToolbar", false);
    // An open fab menu is collapsed so it does not cover the rebuilt list.
    if (binding.fabMenu.isExpanded()) {
      binding.fabMenu.collapse();
    }

    LinearLayoutManager layoutManager;

    // Both list styles use one column and the grid two. Every branch creates a GridLayoutManager,
    // which saveScrollPosition relies on when it casts the layout manager.
    if (choice.equals("list_view_pattern") || choice.equals("transparent_list_pattern")) {

      layoutManager = new GridLayoutManager(getContext(), 1);
      // A transparent list without the list_image_background colour source takes one of two
      // drawables depending on onlyContainToolbar. Every other one-column case, and the grid, uses
      // the plain drawable.
      if ((choice.equals("transparent_list_pattern") && !colorsSource.equals("list_image_background"))) {
        if (onlyContainToolbar) {
          background = ResourcesCompat.getDrawable(getResources(), 2131230979, null);
        } else {
          background = ResourcesCompat.getDrawable(getResources(), 2131231365, null);
        }
      } else {
        background = ResourcesCompat.getDrawable(getResources(), 2131231656, null);
      }

    } else {
      layoutManager = new GridLayoutManager(getContext(), 2);
      background = ResourcesCompat.getDrawable(getResources(), 2131231656, null);
    }

    dividerDecoration.setDrawable(background);
    // The decoration is added only when the list has none, so repeated loads reuse the single
    // instance.
    if (binding.notesList.getItemDecorationCount() == 0) {

      binding.notesList.addItemDecoration(dividerDecoration);

    }

    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    binding.notesList.setLayoutManager(layoutManager);

    List<Note> notes = new ArrayList<>();

    notes = event.notes;
    adapter = new NoteAdapter(activity, layoutResource, notes);
    if (!TextUtils.isEmpty(searchQuery)) {
      adapter.setSearchQuery(searchQuery);
    }

    // allNotes keeps the full result for paging. pagedCount starts at the full size, so the
    // load-more listener finds nothing to add unless loadFirstPage later cuts the view to 14
    // notes.
    allNotes = notes;
    pagedCount = notes.size();

    // A row view inflated from the chosen layout and wrapped in headerHolder; it is not attached
    // to the list here.
    View headerView = LayoutInflater.from(this.activity).inflate(layoutResource, null, false);
    headerHolder = new NoteViewHolder(headerView);
    // With isColoringEmpty on (the default), the empty layout takes the primary colour and its
    // text contrasts with it: a dark colour resource on a light primary, white otherwise.
    boolean coloring =
        preferences.getBoolean("isColoringEmpty", true);

    TextView empty =
        emptyLayout.contentLayout.findViewById(2131296829);

    if (coloring) {
      if (ColorUtils.isLightColor(ThemeStore.getPrimaryColor(activity))) {
        empty.setTextColor(ContextCompat.getColor(activity, 2131101248));
      } else {
        empty.setTextColor(Color.WHITE);
      }
      empty.setShadowLayer(0, 0, 0, 0);
      emptyLayout.contentLayout.setBackgroundColor(ThemeStore.getPrimaryColor(activity));
    } else {
      emptyLayout.contentLayout.setBackground(ContextCompat.getDrawable(activity, 2131231011));
    }

    emptyBackgroundName = preferences.getString("settings_empty_list_background", "colorful_snow");
    // Guards the enum index: stored positions of 11 or more leave particlePattern as it was.
    if (preferences.getInt("animation_checked_position", 0) < 11) {
      particlePattern = ParticleView.ParticlePattern.values()[(preferences.getInt("animation_checked_position", 0))];
    }
    // Stops any animation left from a previous empty state before deciding what to show.
    updateEmptyState(false);

    binding.notesList.setAdapter(adapter);

    // Notes are present: the empty layout, its animations and the title text are hidden, the
    // select item is hidden and the sort item shown.
    if (event.notes.size() != 0 && adapter.getItemCount() != 0) {
      emptyLayout.contentLayout.setVisibility(View.GONE);
      binding.titleText.setVisibility(View.GONE);

      emptyLayout.particleView.setVisibility(View.GONE);
      emptyLayout.particleView.cancelAnimation();

      // dropView is checked for null here and in the other handlers that use it.
      if (emptyLayout.dropView != null) {
        emptyLayout.dropView.stop();
        emptyLayout.dropView.setVisibility(View.GONE);
      }

      emptyStateShown = false;
      dropAnimationPaused = false;
      if (selectMenuItem != null) {
        selectMenuItem.setVisible(false);
      }
      if (sortMenuItem != null) {
        sortMenuItem.setVisible(true);
      }
      binding.rippleBackground.stopRippleAnimation();

      // Above 13 means 14 or more notes. With 20 notes, 14 are shown and 6 wait for the footer;
      // with 13 or fewer, all are shown and the footer is hidden.
      if (event.notes.size() > 13) {

        loadFirstPage();
      } else {
        if (this.loadMoreFooter != null) {
          this.loadMoreFooter.setVisibility(View.GONE);
        }
      }

    } else {
      // No notes: the empty layout shows a drop animation for the drop_leaves or diamond
      // backgrounds, each with its own drawables, and the particle view for any other name.
      emptyLayout.contentLayout.setVisibility(View.VISIBLE);

      if (emptyBackgroundName.contains("drop_leaves")) {
        emptyLayout.dropView.setDrawables(2131231022, 2131231396, 2131230876);
        emptyLayout.dropView.setVisibility(View.VISIBLE);
        emptyLayout.dropView.start();
        emptyLayout.particleView.setVisibility(View.GONE);
      } else if (emptyBackgroundName.contains("diamond")) {
        emptyLayout.dropView.setDrawables(2131230995, 2131230996, 2131230997, 2131230998, 2131230999);
        emptyLayout.dropView.setVisibility(View.VISIBLE);
        emptyLayout.dropView.start();
        emptyLayout.particleView.setVisibility(View.GONE);
      } else {
        emptyLayout.particleView.setVisibility(View.VISIBLE);
        emptyLayout.particleView.setPattern(particlePattern);
        emptyLayout.dropView.setVisibility(View.GONE);
      }
      // Marks the drop animation as running, so the first tap on the empty layout pauses it.
      dropAnimationPaused = true;

      emptyStateShown = true;
      if (sortMenuItem != null) {
        sortMenuItem.setVisible(false);
      }
      binding.titleText.setVisibility(View.GONE);

      // A tap toggles the animations; a long press starts saving the current frame as an image.
      emptyLayout.contentLayout.setOnClickListener(view -> onDropAnimationClick(view));

      emptyLayout.contentLayout.setOnLongClickListener(view -> onEmptyLongClick(view));

    }

    // Scrolls to the saved row, then fades the list back in after loadNotes set its alpha to 0.
    scrollToSavedPosition();

    fadeInNotesList();

  }

  public void onEvent(NotesChangedEvent event) {
    loadNotes(activity.getIntent());
  }

  private void onImagePickClick(View view) {
    pickImageFromGallery();
  }

  private void onVideoPickClick(View view) {
    openVideoPicker();
  }

  /**
   * Outside multi-selection a tap opens the note; inside it, the tap toggles the row and refreshes
   * the count in the title.
   */
  private void onItemClick(RecyclerView recyclerView, int position, View view) {
    if (getActionMode() == null) {
      openNote(adapter.getNote(position), view);
      return;
    }
    toggleItemSelection(view, position);
    updateSelectionTitle();
  }

  private boolean onItemLongClick(RecyclerView recyclerView, int position, View view) {
    // A long press only starts a selection when none is active; while one is active the press is
    // reported as unhandled.
    if (getActionMode() != null) {
      return false;
    }
    // The mode is started before the toggle, because toggleItemSelection calls
    // updateActionModeItems, which reads the menu of the mode that onCreateActionMode stored in
    // actionMode.
    activity.startSupportActionMode(new MultiSelectCallback());
    toggleItemSelection(view, position);
    updateSelectionTitle();
    return true;
  }

  /**
   * Hides the toolbar items while the query field has focus and shows them again when it loses
   * focus.
   */
  private void onSearchFocusChanged(Menu menu, View view, boolean queryTextFocused) {
    updateMenuVisibility(menu, queryTextFocused);
  }

  public static void onAnimationChecked(int[] checkedPosition, DialogInterface dialogInterface, int which) {
    // Writes into a one-element array because a lambda cannot assign a captured local; the confirm
    // handler reads the same array.
    checkedPosition[0] = which;
  }

  private void onAnimationConfirmed(int[] checkedPosition, HashMap<String, String> valuesByName,
                                    String[] animationNames, DialogInterface dialogInterface, int which) {
    // A position of -1 leaves everything unchanged and the dialog open. Otherwise the chosen name
    // is mapped to its stored value through valuesByName, both value and position are saved, and a
    // reload lets onEvent pick up the new animation.
    if (checkedPosition[0] != -1) {
      preferences.edit().putString("settings_empty_list_background",
          valuesByName.get(animationNames[checkedPosition[0]])).apply();
      preferences.edit().putInt("animation_checked_position", checkedPosition[0]).apply();
      loadNotes(activity.getIntent());
      emptyLayout.particleView.toggleAnimation();
      dialogInterface.dismiss();
    }
  }

  public static void onAnimationDialogCancel(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }

  private void onDropAnimationClick(View view) {
    // The particle view toggles every time; the drop view, when present, pauses when running and
    // resumes when paused, flipping dropAnimationPaused to match.
    emptyLayout.particleView.toggleAnimation();
    DropAnimationView dropView = emptyLayout.dropView;
    if (dropView != null) {
      if (dropAnimationPaused) {
        dropView.pause();
        dropAnimationPaused = false;
      } else {
        dropView.resume();
        dropAnimationPaused = true;
      }
    }
  }

  /**
   * Pauses the animations so the saved image is a still frame. Permission request 3 leads to the
   * save confirmation (dialog code 0). Returns true so the long press is consumed.
   */
  private boolean onEmptyLongClick(View view) {
    emptyLayout.particleView.pauseAnimation();
    DropAnimationView dropView = emptyLayout.dropView;
    // The drop view is paused only when it is running, and the flag flips so a later tap resumes
    // it.
    if (dropView != null && dropAnimationPaused) {
      dropView.pause();
      dropAnimationPaused = false;
    }
    // Request type 3 shows the storage rationale; on grant it opens the save confirmation that
    // onDialogConfirm handles as code 0.
    requestPermission(3);
    return true;
  }

  private void showFab() {
    binding.fabMenu.setVisibility(View.VISIBLE);
  }

  /**
   * Width ratio is 0.7 when ScreenUtils.getScreenWidth() is below 1300, otherwise 0.6.
   */
  public static void configureDialogSize(DialogParams params) {
    // ScreenUtils.getScreenWidth() decides the width ratio: 1080 gives 0.7 and 1440 gives 0.6.
    if (ScreenUtils.getScreenWidth() < 1300) {
      params.width = 0.7F;
    } else {
      params.width = 0.6F;
    }
  }

  public static void configureTextParams(TextParams params) {
    // Text starts at the leading edge with a padding of 20 on every side.
    params.gravity = Gravity.START;
    params.padding = new int[]{20, 20, 20, 20};
  }

  private boolean onDialogConfirm(int code, View view) {
    // Handles the positive button of showConfirmDialog by code: 0 saves the empty-state animation
    // as a PNG, 1 deletes every loaded note, and 2 deletes the current selection. The dialog is
    // dismissed after every code, and false is returned.
    if (code == 0) {
      // Saves the current empty-state animation as an image
      Bitmap bitmap;
      // The particle view is captured when it is visible, otherwise the drop view when it is
      // visible. With neither visible the bitmap stays null and a failure toast appears.
      if (emptyLayout.particleView.getVisibility() == View.VISIBLE) {
        bitmap = ImageUtils.view2Bitmap(emptyLayout.particleView);
      } else {
        View dropView = emptyLayout.dropView;
        if (dropView != null && dropView.getVisibility() == View.VISIBLE) {
          bitmap = ImageUtils.view2Bitmap(emptyLayout.dropView);
        } else {
          bitmap = null;
        }
      }
      if (bitmap != null) {
        // The success toast joins a string resource with the external storage directory and a
        // fixed Pictures subfolder.
        MediaUtils.saveBitmap(activity, bitmap, ".png", "PNG");
        Toast.makeText(DalnovioNotes.getAppContext(),
            getResources().getString(2131887009) + Environment.getExternalStorageDirectory()
                + "/Pictures/dalnovio", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(DalnovioNotes.getAppContext(), "保存图片失败！", Toast.LENGTH_LONG).show();
      }
    } else if (code == 1) {
      boolean hasLockedNote = false;
      // Adds every note of allNotes to the selection and notes whether any of them is locked.
      for (int index = 0; index < allNotes.size(); index++) {
        selectedNotes.add(allNotes.get(index));
        if (allNotes.get(index).isLocked()) {
          hasLockedNote = true;
        }
      }
      // When a note is locked, pattern confirmation runs with request code 6, and onActivityResult
      // deletes on success; without locked notes, deletion happens at once.
      if (hasLockedNote) {
        startActivityForResult(new Intent(activity, ConfirmPatternActivity.class), 6);
      } else {
        deleteSelectedNotes();
      }
    } else if (code == 2) {
      // Deletes the notes already in the selection, with no pattern check.
      deleteSelectedNotes();
    }
    dialog.dismiss();
    return false;
  }

  private boolean onDialogCancel(View view) {
    // Closes the dialog through dialogDismiss; false is returned as in the confirm handler.
    dialog.dialogDismiss();
    return false;
  }

  private void onTimeIntervalSelected(DialogInterface dialogInterface, int which) {
    // Which 0 to 3 maps to fifteen days, one month, three months and half a year; any index above
    // 2 stores half_a_year.
    this.timeIntervalIndex = which;
    if (which == 0) {
      preferences.edit().putString("settings_time_interval", "last_fifteen_days").apply();
    } else if (which == 1) {
      preferences.edit().putString("settings_time_interval", "one_month").apply();
    } else if (which == 2) {
      preferences.edit().putString("settings_time_interval", "three_month").apply();
    } else {
      preferences.edit().putString("settings_time_interval", "half_a_year").apply();
    }
    // Runs the all-notes query, reloads through loadNotes and invalidates the options menu so it
    // reflects the new span.
    NotesLoadTask.getInstance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getAllNotes", true);
    loadNotes(activity.getIntent());
    activity.invalidateOptionsMenu();
    dialogInterface.dismiss();
  }

  public static void onTimeDialogDismiss(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }

  private void startLoadingAnimation() {
    // Starts only when onLoadingClick has set loadingAnimation; onLoadingClick posts it, so it
    // runs after the click has been handled.
    if (loadingAnimation != null) {
      loadingAnimation.start();
      binding.titleText.startAnimation();
    }
  }

  private void onLoadingClick(View view) {
    // The first tap takes element 1 of getCompoundDrawables, the top drawable, as an
    // AnimationDrawable and starts it; the cast requires that drawable to be one. A second tap
    // stops it.
    if (loadingAnimation == null) {
      loadingAnimation = (AnimationDrawable) binding.titleText.getCompoundDrawables()[1];
      binding.titleText.post(this::startLoadingAnimation);
    } else {
      stopLoadingAnimation();
    }
  }

  private boolean onLoadingLongClick(View view) {
    // With no loading animation running, a long press starts the ripple background; otherwise it
    // stops the loading animation, which also stops the ripple. The press is always consumed.
    if (loadingAnimation == null) {
      binding.rippleBackground.startRippleAnimation();
    } else {
      stopLoadingAnimation();
    }
    return true;
  }

  private void onAddNoteClick(View view) {
    openNote(new Note(), view);
  }

  private void onNewNoteClick(View view) {
    // selected_function 1 opens InspirationActivity; any other value, including the default -1,
    // opens a new empty note.
    if (preferences.getInt("selected_function", -1) == 1) {
      startActivity(new Intent(activity, InspirationActivity.class));
    } else {
      openNote(new Note(), view);
    }
  }

  public final void applyCollectedNotes(List<Note> notes, boolean collected) {
    // Persists the collected flag for the given notes; unlike updateCollectedNotes it leaves the
    // adapter untouched.
    new CollectNotesAction(notes, collected).execute();
  }

  public final void openLockedNote(Note note, View v) {
    // Called after pattern confirmation (request 5) with the saved pendingNote and pendingView.
    // The note is marked as checked, and the rest follows the unlocked path of openNote, except
    // that the item view slides out left instead of fading.
    note.setPasswordChecked(true);
    YoYo.with(Techniques.SlideOutLeft)
        .duration(500)
        .repeat(0)
        .playOn(getNoteItemView(v, note));
    // The tapped row is hidden while binding.iconImage plays the transition.
    v.setAlpha(0);
    binding.iconImage.setVisibility(View.VISIBLE);
    // A note without an id is new and may take the current category; an existing note keeps its
    // own.
    if (note.get_id() == null) {
      LogUtils.d("Adding new note");
      try {
        if (NavigationUtils.isCurrentNavigation(5)
            || !TextUtils.isEmpty(activity.selectedCategoryId)) {
          // Uses the activity's selected category id, or the saved navigation id when none is set.
          // A non-numeric id ends in the catch below and leaves the note without a category.
          String id =
              java.util.Objects.requireNonNullElse(activity.selectedCategoryId, NavigationUtils.getSavedNavigationId().toString());
          note.setCategory(NoteRepository.getInstance().getCategory(Long.valueOf(Long.parseLong(id))));
        }
      } catch (NumberFormatException e) {
        LogUtils.v("Maybe was not a category!");
      }
    } else {
      LogUtils.d("Editing note with ID: " + note.get_id());
    }
    // The scroll position is saved before the editor opens, so the list can return to the same
    // row.
    saveScrollPosition();
    activity.openEditor(note);
  }

  public final void fadeInNotesList() {
    // Restores visibility after loadNotes sets the list's alpha to 0.
    YoYo.with(Techniques.FadeIn)
        .duration(300)
        .repeat(0)
        .playOn(binding.notesList);
  }

  public final void updateArchivedNotes(List<Note> notes, boolean archived) {
    // Persists the archived flag through ArchiveNotesAction and removes the notes from the
    // adapter, except in navigation 5 where they stay listed.
    ArchiveNotesAction archiveNotesAction = new ArchiveNotesAction(notes, archived);
    archiveNotesAction.execute();

    if (!NavigationUtils.isCurrentNavigation(5)) {
      adapter.removeNotes(notes);
    }
    LogUtils.d("Notes" + (archived ? "archived" : "restored from archive"));
  }

  public final void loadFirstPage() {

    // Shows only notes 0 to 13 of allNotes and sets pagedCount to 14, where the load-more listener
    // continues. It needs at least 14 notes, which onEvent ensures by calling it only above 13.
    this.pagedNotes = getNotesInRange(0, 14);
    pagedCount = 14;
    adapter.setNotes(pagedNotes);
    binding.refreshLayout.setRefreshing(false);
    // Reports a finished load with more data to come, the same call as the load-more listener's
    // first two branches.
    binding.notesList.loadMoreFinish(false, true);
  }

  public void toggleArchive(boolean archived) {
    // true defers the change: positions are recorded, old flags saved, rows removed or updated,
    // and pendingArchive set so commitPendingActions persists it later or restoreSelectionState
    // undoes it. false persists at once through updateArchivedNotes, shows a message and clears
    // the selection.
    archiveMode = archived;
    emptyLayout.contentLayout.setVisibility(View.GONE);
    updateEmptyState(false);

    if (!archived) {
      updateArchivedNotes(getSelectedNotes(), false);
    } else {
      recordSelectedIds(getSelectedNotes());
    }
    for (Note note : getSelectedNotes()) {

      // Re-checks the current navigation especially if hidden categories were swiped
      if (archived) {
        previousArchived.put(note, note.isArchived());
      }
      // Rows leave the list in navigation 0, in navigation 2 when unarchiving, and in navigation 5
      // when that category's settings_filter_archived_in_categories flag is on. Everywhere else
      // the note's flag changes in place.
      if (NavigationUtils.isCurrentNavigation(0)
          || (NavigationUtils.isCurrentNavigation(2) && !archived)
          || (NavigationUtils.isCurrentNavigation(5) && preferences.getBoolean(
          "settings_filter_archived_in_categories" + NavigationUtils.getSavedNavigationId(),
          false))) {
        adapter.removeNote(note);
      } else {
        note.setArchived(archived);
        adapter.updateNote(note, adapter.positionOf(note));
      }
    }
    adapter.notifyDataSetChanged();
    // Ending the action mode also empties selectedNotes, so the deferred path relies on
    // selectedNotesByPosition from here on.
    dismissActionMode();
    // The animated title text serves as the empty indicator when the last row has gone.
    if (adapter.getItemCount() == 0) {
      binding.titleText.setVisibility(View.VISIBLE);
      binding.titleText.startAnimation();
    } else {
      binding.titleText.stopAnimation();
      binding.titleText.setVisibility(View.GONE);
    }

    if (archived) {
      emptyLayout.contentLayout.setVisibility(View.GONE);
      updateEmptyState(false);

      this.pendingArchive = true;
    } else {
      MessageToast.show(activity.getApplicationContext(), this.getString(2131886921),
          Toast.LENGTH_LONG, 4);
      this.getSelectedNotes().clear();
    }

  }

  public final void showEmptyAnimationDialog() {

    // Offers the empty-state animations as a single-choice list, checked at the saved position.
    // The value array has to be at least as long as the name array, because names and values are
    // paired by index.
    String[] animationNames = activity.getResources().getStringArray(2130903058);
    String[] animationValues = activity.getResources().getStringArray(2130903059);
    HashMap<String, String> valuesByName = new HashMap<>();
    for (int index = 0; index < animationNames.length; index++) {
      valuesByName.put(animationNames[index], animationValues[index]);
    }

    // The one-element array is shared by the choice and confirm lambdas so the choice survives
    // until confirmation.
    int[] checkedPosition = {preferences.getInt("animation_checked_position", 0)};

    AlertDialog.Builder builder =
        new AlertDialog.Builder(activity);

    builder.setSingleChoiceItems(animationNames, preferences.getInt("animation_checked_position", 0),
        (dialogInterface, which) -> onAnimationChecked(checkedPosition, dialogInterface, which));
    builder.setPositiveButton(getString(2131886431),
        (dialogInterface, which) -> onAnimationConfirmed(checkedPosition, valuesByName, animationNames,
            dialogInterface, which));
    builder.setNegativeButton(getString(2131886357),
        (dialogInterface, which) -> onAnimationDialogCancel(dialogInterface, which));

    AlertDialog alertDialog = builder.create();

    ListView lv = alertDialog.getListView();
    // The list divider is a drawable resource drawn 2 pixels high.
    lv.setDivider(ResourcesCompat.getDrawable(getResources(), 2131231000, null));
    lv.setDividerHeight(2);

    alertDialog.setCustomTitle(LayoutInflater.from(getActivity()).inflate(2131493058, null));
    alertDialog.show();
    alertDialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), 2131230866, null));

    WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
    // With ScreenUtils.getScreenWidth() = 1440, 0.85 × 1440 = 1224, capped at 1200. With 1300 it gives 1105, which is
    // kept. With 1200 it gives 1020, so 0.90 is used: 1080.
    int layoutParamsWidth = (int) (ScreenUtils.getScreenWidth() * 0.85);
    if (layoutParamsWidth > 1200) {
      layoutParams.width = 1200;
    } else if (layoutParamsWidth > 1100) {
      layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
    } else {
      layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.90);
    }
    // Height is 80% of ScreenUtils.getScreenHeight().
    layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.80);
    alertDialog.getWindow().setAttributes(layoutParams);
    // Both button texts are enlarged to 16.
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(16);
  }

  public final void moveNotesToCategory(List<Note> notes, Category category) {
    // Persists the category change for the given notes; the adapter is not touched here.
    new CategoryAction(notes, category).execute();
  }

  public void restoreSelectionState(Parcelable savedRecyclerLayoutState) {
    // Undoes the deferred change. Positions are read in ascending order, so each note returns to
    // its index after the earlier ones are back: with notes removed from positions 2 and 5,
    // inserting at 2 first makes index 5 point to the right slot again.
    for (Integer oldIndex : selectedNotesByPosition.keySet()) {
      final Note note = selectedNotesByPosition.get(oldIndex);
      // For a category move whose previous category is not the selected one, or an archive or
      // collect outside navigation 0, the old value is written back and the row updated in place.
      // Every other case, including deferred deletes, reinserts the note at its recorded index.
      if ((pendingCategoryMove && !NavigationUtils.isCategorySelected(previousCategories.get(note))) || (pendingArchive && !NavigationUtils.isCurrentNavigation(0)) || (pendingCollect && !NavigationUtils.isCurrentNavigation(0))) {
        if (pendingCategoryMove) {
          note.setCategory(previousCategories.get(note));
        } else if (pendingArchive) {
          note.setArchived(previousArchived.get(note));
        } else if (pendingCollect) {
          note.setCollected(previousCollected.get(note));
        }
        adapter.updateNote(note, adapter.positionOf(note));
      } else {

        adapter.insertNote(oldIndex, note);
      }
    }
    adapter.notifyDataSetChanged();
    // All records and flags are cleared, so the next onPause has nothing to commit.
    selectedNotes.clear();
    selectedNotesByPosition.clear();
    pendingDelete = false;
    pendingArchive = false;
    pendingCollect = false;
    pendingCategoryMove = false;
    selectedNotesByPosition.clear();
    previousCategories.clear();
    previousArchived.clear();
    previousCollected.clear();
    pendingCategory = null;
    if (getActionMode() != null) {
      getActionMode().finish();
    }
    // The fab comes back, since the action mode, if still open, is finished above.
    binding.fabMenu.setVisibility(View.VISIBLE);
  }

  public final void filterNotesByCategory(Category category) {
    // A non-null category persists at once through CategoryAction and clears the selection. null
    // defers: positions and current categories are recorded, the fab is hidden, and
    // pendingCategoryMove waits for commitPendingActions or restoreSelectionState.
    if (category != null) {
      moveNotesToCategory(getSelectedNotes(), category);
    } else {
      recordSelectedIds(getSelectedNotes());
    }
    for (Note note : getSelectedNotes()) {
      if (category == null) {
        previousCategories.put(note, note.getCategory());
      }
      // In navigation 5 a note whose new category is not the selected one leaves the list;
      // otherwise it gets the new category in place.
      if (NavigationUtils.isCurrentNavigation(5) && !NavigationUtils.isCategorySelected(category)) {
        adapter.removeNote(note);
      } else {
        note.setCategory(category);
        adapter.updateNote(note, adapter.positionOf(note));
      }
    }
    dismissActionMode();
    if (adapter.getItemCount() == 0) {
      binding.titleText.setVisibility(View.VISIBLE);
    }

    // The message names the target category in brackets, or uses a separate string when the
    // category is cleared.
    String msg = category != null
        ? getResources().getText(2131886927) + " 【" + category.getName() + "】 "
        : getResources().getText(2131886928).toString();
    MessageToast.show(activity.getApplicationContext(), msg, Toast.LENGTH_LONG, 4);
    if (category == null) {
      binding.fabMenu.setVisibility(View.GONE);
      pendingCategoryMove = true;
      pendingCategory = null;
    } else {
      this.getSelectedNotes().clear();
    }
  }

  @SuppressLint("NonConstantResourceId")
  public void onMenuItemSelected(MenuItem item, ActionMode actionMode) {

    // A null actionMode means the toolbar menu, a non-null one the contextual menu of the
    // selection. After either switch, onSortItemSelected runs for every item and acts only on the
    // sort group.
    if (actionMode == null) {
      switch (item.getItemId()) {

        case android.R.id.home:
          // Home toggles the start drawer.
          if (activity.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            activity.getDrawerLayout().closeDrawer(Gravity.START);
          } else {
            activity.getDrawerLayout().openDrawer(Gravity.START);
          }
          break;

        case 2131297276:
          // This item and 2131297282 both go through showActionDialog, which asks before deleting
          // every loaded note.
          showActionDialog(getString(2131886495));
          break;

        case 2131297278:
          showTimeIntervalDialog();
          break;

        case 2131297281:
          showEmptyAnimationDialog();
          break;

        case 2131297282:
          showActionDialog(getString(2131886541));
          break;

        case 2131297292: {
          LocalDate date = LocalDate.now();
          // From a fixed cut-off date on, an install of 60 days or less gets a notice dialog
          // instead of the screen recorder.
          if (!date.isBefore(LocalDate.of(2027, 1, 31)) && AppInfoHelper.getAppInstallDays(activity) <= 60) {
            CircleDialogHelper.showCircleDialog(activity, getString(2131887155));
          } else {
            startActivity(new Intent(activity, ScreenRecordingActivity.class));
          }
          break;
        }

        case 2131297297:
          // Type 1 asks for the camera; on grant the QR activity opens with request code 8.
          requestPermission(1);
          break;

        case 2131297302:
          showSortMenuItems();
          break;

        case 2131297304:
          showPopupMenu();
          break;

        case 2131297311:
          // Type 2 asks for image access; on grant the list background picker opens.
          requestPermission(2);
          break;

        default:
          LogUtils.e("Wrong element choosen: " + item.getItemId());
      }

    } else {
      // Actions with menu items in actionMode
      switch (item.getItemId()) {

        case 2131297268:
          // Archive choice is selected
          toggleArchive(true);
          break;

        case 2131297271:
          toggleCollected(true);
          break;

        case 2131297275:
          showConfirmDialog(getString(2131886494), 2);
          break;

        case 2131297299:
          selectAllNotes();
          break;

        case 2131297300:
          // Calls activity.shareNote for each selected note, then ends the mode.
          removeSelectedNotes();
          break;

        case 2131297306:
          // Deferred trash of the selection; restoreSelectionState can undo it before the next
          // onPause.
          finishSelectionAction(true, getSelectedNotes());
          break;

        case 2131297307:
          toggleCollected(false);
          break;

        case 2131297308:
          toggleArchive(false);
          break;

        case 2131297310:
          // Immediate deleteNotes with trashed false, with no undo record.
          finishSelectionAction(false, getSelectedNotes());
          break;

        default:
          LogUtils.e("Wrong element choosen: " + item.getItemId());
      }
    }
    onSortItemSelected(item);
  }

  public final void onSortItemSelected(MenuItem item) {
    // Sort or filter the list
    if (item.getGroupId() == 11998811) {
      String[] sortColumns = new String[] { "title", "time_desc", "time_asc" };
      preferences.edit()
          .putString("sorting_column", sortColumns[(item.getOrder())])
          .apply();
      loadNotes(activity.getIntent());

      // A new order starts at the top of the list.
      listOffset = 16;
      listPosition = 0;
      scrollToSavedPosition();

    }
  }

  public final void updateActionModeItems() {

    // Requires an active action mode, since it reads that mode's menu.
    Menu menu = getActionMode().getMenu();

    int navigationIndex = NavigationUtils.getNavigationIndex();

    // Items visibility
    boolean returnFromArchive = (navigationIndex == 0 || navigationIndex == 5);
    boolean returnFromTrash = (navigationIndex == 3 || navigationIndex == 5);

    // Navigation 4 turns on only items 2131297310 and 2131297275; the others keep whatever
    // visibility they had.
    if (navigationIndex == 4) {
      menu.findItem(2131297310).setVisible(true);
      menu.findItem(2131297275).setVisible(true);
    } else {

      // With a single note, item 2131297300 (handled by removeSelectedNotes) is shown, and the
      // archive and 2131297307 items depend on that note's flags. With several notes, they depend
      // on navigation alone.
      if (getSelectedNotes().size() == 1) {

        menu.findItem(2131297300).setVisible(true);

        menu.findItem(2131297268).setVisible(returnFromArchive && !getSelectedNotes()
            .get(0).isArchived());
        menu.findItem(2131297307).setVisible(returnFromTrash && getSelectedNotes()
            .get(0).isCollected());

      } else {
        menu.findItem(2131297300).setVisible(false);
        menu.findItem(2131297268).setVisible(returnFromArchive);
        menu.findItem(2131297307).setVisible(returnFromTrash);

      }

      menu.findItem(2131297306).setVisible(true);
    }
    menu.findItem(2131297299).setVisible(true);
    updateSelectionTitle();
  }

  public final void openVideoPicker() {

    // Opens a one-item video gallery through PictureSelector and starts MontageVideoActivity for
    // the pick. settings_language must be stored, because contains is called on the returned
    // value.
    String language = preferences.getString("settings_language", null);

    // A value containing en_US gives 2, ft_CN or zh_HK gives 1, and anything else gives 0.
    if (language.contains("en_US")) {
      languageCode = 2;
    } else if (language.contains("ft_CN") || language.contains("zh_HK")) {
      languageCode = 1;
    } else {
      languageCode = 0;
    }

    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager()
        .getDefaultDisplay()
        .getMetrics(dm);
    // The crop size is a tenth of the coordinator, e.g. 108 by 234 for 1080 by 2340.
    cropHeight = binding.coordinator.getHeight() / 10;
    cropWidth = binding.coordinator.getWidth() / 10;

    // 进入相册
    PictureSelector.create(NotesListFragment.this)
        .openGallery(SelectMimeType.ofVideo())
        .setSelectorUIStyle(pictureSelectorStyle)
        .setImageEngine(imageEngine)
        .setCameraInterceptListener(null)
        .setRecordAudioInterceptListener(null)
        .setSelectLimitTipsListener(null)
        .setEditMediaInterceptListener(null)
        .setPermissionDescriptionListener(null)
        .setPreviewInterceptListener(null)
        .setPermissionDeniedListener(null)
        .setInjectLayoutResourceListener(null)
        .setSelectionMode(1)
        .setLanguage(languageCode)
        .setQuerySortOrder("date_modified DESC")
        .isDisplayTimeAxis(true)
        .isOnlyObtainSandboxDir(false)
        .isPageStrategy(true)
        .isOriginalControl(true)
        .isDisplayCamera(false)
        .isOpenClickSound(true)
        .isFastSlidingSelect(true)
        .isWithSelectVideoImage(false)
        .setFilterMaxFileSize(30000)
        .isPreviewFullScreenMode(true)
        .isPreviewZoomEffect(true)
        .isPreviewAudio(false)
        .setImageSpanCount(4)// 每行显示个数
        .isMaxSelectEnabledMask(true)
        .isDirectReturnSingle(true)
        .setMaxSelectNum(1)// 最大图片选择数量
        .setRecyclerAnimationMode(2)
        .isGif(false)
        .forResult(new OnResultCallbackListener<LocalMedia>() {
          @Override
          public void onResult(ArrayList<LocalMedia> result) {
            // The selector is limited to one item, so at most one MontageVideoActivity starts; the
            // path is passed as a parsed Uri.
            for (LocalMedia media : result) {
              Intent intent = new Intent(activity, MontageVideoActivity.class);
              Uri uri = Uri.parse(media.getPath());
              intent.putExtra("videoUri", uri);
              intent.putExtra("isFrontPage", true);
              startActivity(intent);
            }
          }

          @Override
          public void onCancel() {
          }
        });
  }

  public final void saveScrollPosition() {
    // Stores the first visible position and the top of the first child. With no child attached, a
    // dimension resource supplies the offset. The cast holds because every layout manager set in
    // this class is a GridLayoutManager.
    listPosition = ((GridLayoutManager) binding.notesList.getLayoutManager()).findFirstVisibleItemPosition();

    View v = this.binding.notesList.getChildAt(0);
    int offset = (v == null) ? (int) getResources().getDimension(2131166344) : v.getTop();
    listOffset = offset;
  }

  public void toggleCollected(boolean collected) {
    // true defers the change, as toggleArchive does, and also hides the fab. false persists
    // through updateCollectedNotes, shows a message and clears the selection.
    collectMode = collected;
    emptyLayout.contentLayout.setVisibility(View.GONE);
    updateEmptyState(false);
    if (!collected) {
      updateCollectedNotes(getSelectedNotes(), false);
    } else {
      recordSelectedIds(getSelectedNotes());
    }
    for (Note note : getSelectedNotes()) {

      // Re-checks the current navigation especially if hidden categories were swiped
      if (collected) {
        previousCollected.put(note, note.isCollected());
      }
      // The flag changes only outside navigation 0, and in navigation 5 only while the category's
      // settings_filter_collected_in_categories flag is off. In navigation 3 un-collecting removes
      // the row instead.
      if (!NavigationUtils.isCurrentNavigation(0)
          && (!NavigationUtils.isCurrentNavigation(5) || !preferences.getBoolean(
          "settings_filter_collected_in_categories" + NavigationUtils.getSavedNavigationId(),
          false))) {
        if (NavigationUtils.isCurrentNavigation(3) && !collected) {
          adapter.removeNote(note);
        } else {
          note.setCollected(collected);
          adapter.updateNote(note, adapter.positionOf(note));
        }
      } else {
        // In the other navigations the note is left as it is and a message appears, once for each
        // selected note.
        String msg = this.getString(2131886912);
        MessageToast.show(activity.getApplicationContext(), msg, Toast.LENGTH_LONG, 4);
      }
    }
    adapter.notifyDataSetChanged();

    dismissActionMode();
    if (adapter.getItemCount() == 0) {
      binding.titleText.setVisibility(View.VISIBLE);
    }

    if (collected) {
      emptyLayout.contentLayout.setVisibility(View.GONE);
      updateEmptyState(false);
      binding.fabMenu.setVisibility(View.GONE);
      // pendingCollect waits for commitPendingActions, which uses collectMode, or for
      // restoreSelectionState.
      pendingCollect = true;

    } else {
      String savedCollectedMessage = this.getString(2131886913);
      MessageToast.show(activity.getApplicationContext(), savedCollectedMessage, Toast.LENGTH_LONG, 4);
      this.getSelectedNotes().clear();
    }

  }

  public final void requestPermission(int requestType) {

    // Types are 1 for the camera (QR scan), 2 for images to pick a list background, and 3 for
    // images to save the empty-state animation. Each shows its rationale unless the permission key
    // is already true; on grant the key is stored and the follow-up runs.
    String[] permissionsRequested;

    switch (requestType) {

      case 1:
        permissionKey = "allow_camera_permission";
        permissionsRequested = new String[]{Manifest.permission.CAMERA};

        String scan_msg = "相机权限说明：用于扫描识别二维码中的内容";

        permissionRationale = scan_msg;

        permissionSnackbar = SnackbarHelper.makeSnackbar(scan_msg, this.activity.findViewById(android.R.id.content));

        showPermissionSnackbar(permissionKey, permissionSnackbar);
        break;

      case 2:

        // API 33 and above (SDK_INT > 32) request READ_MEDIA_IMAGES; older versions request both
        // external storage permissions under a different key.
        if (Build.VERSION.SDK_INT > 32) {
          permissionKey = "allow_images_permission";
          permissionsRequested = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
          permissionKey = "allow_storage_permission";
          permissionsRequested = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        String music_msg = "存储权限说明：用于选取本地图片以更改页面背景";

        permissionRationale = music_msg;

        onlyContainToolbar = preferences.getBoolean("onlyContainToolbar", false);

        // Only when onlyContainToolbar is set does the rationale snackbar appear; otherwise a
        // short toast shows, and the request below still runs.
        if (onlyContainToolbar) {
          permissionSnackbar = SnackbarHelper.makeSnackbar(permissionRationale, this.activity.findViewById(android.R.id.content));

          showPermissionSnackbar(permissionKey, permissionSnackbar);
        } else {
          ToastUtils.showShort("着色区域为全屏时无法执行当前操作。");
        }
        break;

      case 3:

        if (Build.VERSION.SDK_INT > 32) {
          permissionKey = "allow_images_permission";
          permissionsRequested = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
          permissionKey = "allow_storage_permission";
          permissionsRequested = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        String message_text = "存储权限说明：用于保存图片至本地相册";

        permissionRationale = message_text;

        permissionSnackbar = SnackbarHelper.makeSnackbar(message_text, this.activity.findViewById(android.R.id.content));

        showPermissionSnackbar(permissionKey, permissionSnackbar);
        break;

      default:
        permissionsRequested = null;
        break;
    }

    PermissionRequester.with(activity).request(new PermissionRequest.PermissionRequestBuilder()
            .permissions(permissionsRequested)
            .build()
        , new PermissionCallback() {
          @Override
          public void onDenied(List<String> deniedPermissions) {
            // On denial the rationale is dismissed and a toast shows; the permission key stays
            // unset.
            SnackbarHelper.dismissSnackbar(permissionSnackbar);
            MessageToast.show(activity.getApplicationContext(), getResources().getString(2131886609), Toast.LENGTH_SHORT, 3);
          }

          @Override
          public void onGranted() {
            // The stored key makes showPermissionSnackbar skip the rationale on later requests of
            // the same kind.
            preferences.edit().putBoolean(permissionKey, true).apply();
            SnackbarHelper.dismissSnackbar(permissionSnackbar);

            if (requestType == 1) {
              Intent intent = new Intent(activity, QRCodeActivity.class);
              startActivityForResult(intent, 8);
            } else if (requestType == 2) {
              pickListBackground();
            } else if (requestType == 3) {
              // The confirmation that follows uses code 0, which onDialogConfirm handles by saving
              // the animation frame.
              showConfirmDialog(getResources().getString(2131887492) + "?", 0);
            }
          }
        });
  }

  public void commitPendingActions() {
    // Persists the deferred change when one is pending. Notes come from selectedNotesByPosition in
    // ascending position order, since selectedNotes is usually emptied when the action mode ends.
    // Only the first set flag, in the order delete, archive, collect, category, is applied; then
    // every flag and record is cleared and the fab hidden.
    if (pendingDelete || pendingArchive || pendingCollect || pendingCategoryMove) {
      List<Note> notes = new ArrayList<>(selectedNotesByPosition.values());
      if (pendingDelete) {
        // A deferred delete becomes a trash with trashed true.
        deleteNotes(notes, true);
      } else if (pendingArchive) {
        updateArchivedNotes(notes, this.archiveMode);
      } else if (pendingCollect) {
        applyCollectedNotes(notes, this.collectMode);
      } else if (pendingCategoryMove) {
        moveNotesToCategory(notes, pendingCategory);
      }

      pendingDelete = false;
      pendingArchive = false;
      pendingCollect = false;
      pendingCategoryMove = false;
      pendingCategory = null;

      selectedNotes.clear();
      selectedNotesByPosition.clear();
      previousCategories.clear();
      previousArchived.clear();
      previousCollected.clear();
      binding.fabMenu.setVisibility(View.GONE);
    }
  }

  public final void scrollToSavedPosition() {

    // Scrolls to listPosition when it lies inside the adapter, otherwise to the top: with 14 paged
    // rows, a saved position of 20 gives 0. The fab reappears 150 ms after a successful scroll.
    int itemCount = adapter.getItemCount();

    if (itemCount > listPosition) {
      binding.notesList.getLayoutManager().scrollToPosition(listPosition);
      Handler handler = new Handler();
      handler.postDelayed(() -> {
        showFab();
      }, 150);
    } else {

      binding.notesList.getLayoutManager().scrollToPosition(0);
    }

  }

  public List<Note> getNotesInRange(int startIndex, int endIndex) {
    // Copies allNotes from startIndex up to but not including endIndex, so (14, 24) gives 10
    // notes. An end past allNotes.size() throws IndexOutOfBoundsException.
    List<Note> range = new ArrayList<>();
    for (int i = startIndex; i < endIndex; i++) {
      range.add(allNotes.get(i));
    }
    return range;
  }

  @SuppressLint("UseCompatLoadingForDrawables")
  public final void selectAllNotes() {

    // Only attached child views get the highlighted background; rows outside the screen are marked
    // through adapter.selectItem alone.
    for (int i = 0; i < binding.notesList.getChildCount(); i++) {
      final LinearLayout itemLayout = binding.notesList.getChildAt(i).findViewById(2131296578);

      ImageView unchecked_item = binding.notesList.getChildAt(i).findViewById(2131296583);

      String choice = preferences.getString("note_list_view_pattern", "list_view_pattern");

      if (itemLayout != null) {

        // Both list styles share one highlight drawable and the grid uses another.
        if ((choice.contains("transparent_list_pattern")) || (choice.contains("list_view_pattern"))) {
          itemLayout.setBackground(getResources().getDrawable(2131231369));
        } else {
          itemLayout.setBackground(getResources().getDrawable(2131231371));
        }

      }
    }

    // The selection is rebuilt from every adapter position, so earlier picks are not added twice.
    getSelectedNotes().clear();

    for (int i = 0; i < adapter.getItemCount(); i++) {
      getSelectedNotes().add(adapter.getNote(i));
      adapter.selectItem(i);
    }

    updateActionModeItems();
    updateSelectionTitle();
  }

  public final void showPopupMenu() {

    // Builds a fresh PowerMenu with three layout choices on each call; their order 0 to 2 matches
    // powerMenuClickListener. setTextSize receives Gravity.CENTER, whose int value is 17.
    anchorView = activity.findViewById(2131297943);

    powerMenu = new PowerMenu.Builder(activity)
        .addItem(new PowerMenuItem(getString(2131886593), false))
        .addItem(new PowerMenuItem(getString(2131886658), false))
        .addItem(new PowerMenuItem(getString(2131887399), false))
        .setAnimation(MenuAnimation.FADE)
        .setMenuRadius(12)
        .setMenuShadow(10)
        .setTextSize(Gravity.CENTER)
        .setTextColor(ContextCompat.getColor(activity, 2131101248))
        .setTextGravity(Gravity.CENTER)
        .setTextTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        .setSelectedTextColor(Color.WHITE)
        .setMenuColor(Color.WHITE)
        .setDivider(ResourcesCompat.getDrawable(getResources(), 2131231000, null))
        .setSelectedMenuColor(ContextCompat.getColor(activity, 2131101106))
        .setOnMenuItemClickListener(powerMenuClickListener)
        .build();

    powerMenu.showAtCenter(anchorView, 10, 20);

  }

  public final void updateMenuVisibility(Menu menu, boolean hide) {

    // Sets the fab and each toolbar item from the drawer state, the hide flag (true while search
    // is focused or expanded), the empty state and the navigation index.
    boolean isDrawerOpened = false;
    if (this.activity.getDrawerLayout() != null) {
      isDrawerOpened = this.activity.getDrawerLayout().isDrawerOpen(Gravity.START);
    }
    preferences.getBoolean("expanded_view", true);

    int navigationIndex = NavigationUtils.getNavigationIndex();
    boolean fromTrash = navigationIndex == 4;
    boolean fromArchive = navigationIndex == 0;
    boolean fromCollect = navigationIndex == 1;
    onlyContainToolbar = preferences.getBoolean("onlyContainToolbar", false);

    screenRecordingEnabled = preferences.getBoolean("enable_screen_recording", true);

    // shouldShowFab hides the fab during selection, in navigations 2 to 4 and while the drawer is
    // open.
    if (shouldShowFab()) {
      binding.fabMenu.setVisibility(View.VISIBLE);
    } else {
      binding.fabMenu.setVisibility(View.GONE);
    }

    // The search item depends on the drawer alone, so it stays available while searching.
    menu.findItem(2131297298)
        .setVisible(!isDrawerOpened);
    menu.findItem(2131297311)
        .setVisible(!isDrawerOpened && !hide && onlyContainToolbar);
    menu.findItem(2131297302)
        .setVisible(!isDrawerOpened && !hide && !emptyStateShown);
    menu.findItem(2131297281)
        .setVisible(false);
    menu.findItem(2131297304)
        .setVisible(!isDrawerOpened && !hide);

    // Some items are tied to one navigation: 2131297276 needs index 0 and a non-empty list,
    // 2131297282 index 4, and 2131297278 index 1.
    menu.findItem(2131297276)
        .setVisible(!isDrawerOpened && !hide && !emptyStateShown && fromArchive);
    menu.findItem(2131297297)
        .setVisible(!isDrawerOpened && !hide);
    menu.findItem(2131297292)
        .setVisible(!isDrawerOpened && !hide && screenRecordingEnabled);
    menu.findItem(2131297282)
        .setVisible(!isDrawerOpened && fromTrash);
    menu.findItem(2131297278)
        .setVisible(!isDrawerOpened && !hide && fromCollect);

  }

  public final void deleteSelectedNotes() {
    // Permanent path: removes the rows and runs DeleteNotesAction on the selection without any
    // undo record, then clears the selection and ends the action mode. It is reached from confirm
    // codes 1 and 2 and from pattern confirmation request 6.
    adapter.removeNotes(this.getSelectedNotes());
    new DeleteNotesAction(this.getSelectedNotes()).execute();
    this.getSelectedNotes().clear();
    dismissActionMode();
    emptyLayout.contentLayout.setVisibility(View.GONE);
    updateEmptyState(false);
    // The animated title text marks an empty list; otherwise the ripple and title animations are
    // stopped.
    if (adapter.getItemCount() == 0) {
      binding.titleText.setVisibility(View.VISIBLE);
      binding.titleText.startAnimation();
    } else {
      binding.rippleBackground.stopRippleAnimation();

      binding.titleText.stopAnimation();
    }
    MessageToast.show(this.activity.getApplicationContext(), this.getString(
        2131886914), Toast.LENGTH_SHORT, 2);
  }

  public final void updateSelectionTitle() {
    // The title joins a prefix string, the count and a suffix string with spaces, e.g. prefix 3
    // suffix for three notes; nothing happens without an action mode.
    if (getActionMode() != null) {
      String counter = String.valueOf(this.getSelectedCount());
      getActionMode().setTitle(getResources().getString(2131887223) + " " + counter + " " + getResources().getString(2131886721));
    }
  }

  public void openCategory(Category category) {
    Intent intent = new Intent(activity, CategoryActivity.class);
    intent.putExtra("category", category);
    // Request code 1; onActivityResult posts CategoryDeletedEvent on RESULT_OK and shows an error
    // for result code 1.
    startActivityForResult(intent, 1);
  }

  /**
   * Width is 80% of ScreenUtils.getScreenWidth(), but any result over 900 becomes 800. For example 1200 gives 960,
   * shown as 800; 1000 gives 800.
   */
  public final void showStyledDialog(AlertDialog.Builder builder) {
    // The dialog is shown before its window size is set, so the width applies to the visible
    // window.
    AlertDialog alertDialog = builder.create();
    ListView lv = alertDialog.getListView();
    lv.setDivider(ResourcesCompat.getDrawable(getResources(), 2131231000, null));
    lv.setDividerHeight(2);
    alertDialog.show();
    alertDialog.getWindow()
        .setBackgroundDrawable(ContextCompat.getDrawable(activity, 2131230866));

    WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
        .getAttributes();
    int layoutParamsWidth = (int) (ScreenUtils.getScreenWidth() * 0.80);
    if (layoutParamsWidth > 900) {
      layoutParams.width = 800;
    } else {
      layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.80);
    }

    alertDialog.getWindow()
        .setAttributes(layoutParams);
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        .setTextSize(16);
    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        .setTextSize(16);

  }

  public void openNote(final Note note, final View v) {

    // Opens a note in the editor. From a fixed cut-off date on, installs younger than 60 days get
    // only a notice.
    LocalDate date = LocalDate.now();
    if (date.isAfter(LocalDate.of(2027, 1, 31)) && AppInfoHelper.getAppInstallDays(activity) < 60) {
      CircleDialogHelper.showCircleDialog(activity, getString(2131886595));
    } else {
      // A locked note needs pattern confirmation first when a pattern exists (request 5, finished
      // by openLockedNote); without a pattern only a toast appears.
      if (note.isLocked()) {
        if (PatternLockHelper.hasPattern(activity)) {
          pendingNote = note;
          pendingView = v;
          startActivityForResult(new Intent(activity, ConfirmPatternActivity.class), 5);
        } else {
          new Intent(activity, SettingsActivity.class).putExtra("note_locked_fish", true);
          ToastUtils.showShort(2131886953);
        }
      } else {
        // Stops preview loading
        YoYo.with(Techniques.FadeOut)
            .duration(500)
            .repeat(0)
            .playOn(getNoteItemView(v, note));
        v.setAlpha(0);
        binding.iconImage.setVisibility(View.VISIBLE);
        // A note without an id is new and inherits the current category, as in openLockedNote.
        if (note.get_id() == null) {
          LogUtils.d("Adding new note");
          try {
            if (NavigationUtils.isCurrentNavigation(5)
                || !TextUtils.isEmpty(activity.selectedCategoryId)) {
              String id =
                  java.util.Objects.requireNonNullElse(activity.selectedCategoryId, NavigationUtils.getSavedNavigationId().toString());

              note.setCategory(NoteRepository.getInstance()
                  .getCategory(Long.valueOf(Long.parseLong(id))));
            }
          } catch (NumberFormatException e) {
            LogUtils.v("Maybe was not a category!");
          }
        } else {
          LogUtils.d("Editing note with ID: " + note.get_id());
        }
        // Saving the scroll position first lets the list return to the same row after editing.
        saveScrollPosition();
        activity.openEditor(note);
      }
    }
  }

  public final void pickListBackground() {

    // Picks one image under the 3000 file-size filter, cropped through CropEngine. It copies the
    // image into primary_bg under the app's external files directory, records that path in
    // set_list_background and shows it as the coordinator background.
    String language = preferences.getString("settings_language", null);

    if (language.contains("en_US")) {
      languageCode = 2;
    } else if (language.contains("ft_CN") || language.contains("zh_HK")) {
      languageCode = 1;
    } else {
      languageCode = 0;
    }

    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager()
        .getDefaultDisplay()
        .getMetrics(dm);
    // The crop size is a tenth of the coordinator, the same values CropEngine passes to uCrop.
    cropHeight = binding.coordinator.getHeight() / 10;
    cropWidth = binding.coordinator.getWidth() / 10;

    // 进入相册
    PictureSelector.create(NotesListFragment.this)
        .openGallery(SelectMimeType.ofImage())
        .setSelectorUIStyle(pictureSelectorStyle)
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
        .setSelectionMode(1)
        .setLanguage(languageCode)
        .setQuerySortOrder("date_modified DESC")
        .isDisplayTimeAxis(true)
        .isOnlyObtainSandboxDir(false)
        .isPageStrategy(true)
        .isOriginalControl(true)
        .isDisplayCamera(false)
        .isOpenClickSound(true)
        .isFastSlidingSelect(true)
        .isWithSelectVideoImage(false)
        .setFilterMaxFileSize(3000)
        .isPreviewFullScreenMode(true)
        .isPreviewZoomEffect(true)
        .isPreviewImage(true)
        .isPreviewAudio(false)
        .setImageSpanCount(4)// 每行显示个数
        .isMaxSelectEnabledMask(true)
        .isDirectReturnSingle(true)
        .setMaxSelectNum(1)// 最大图片选择数量
        .setRecyclerAnimationMode(2)
        .isGif(false)
        .forResult(new OnResultCallbackListener<LocalMedia>() {
          @Override
          public void onResult(ArrayList<LocalMedia> result) {
            for (LocalMedia media : result) {
              // A cropped pick uses the crop output; otherwise the original path is used.
              if (media.isCut()) {
                selectedImagePath = media.getCutPath();
              } else {
                selectedImagePath = media.getPath();
              }

              final File source = new File(selectedImagePath);

              // A missing file shows its path in a toast and ends the whole result loop.
              if (!source.exists()) {
                Toast.makeText(activity.getApplicationContext(), "position=" + selectedImagePath, Toast.LENGTH_SHORT).show();
                return;
              }

              File destinationFile;

              String path =
                  DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/primary_bg";

              // The target name is main_bg with the picked file's extension, so a later pick with
              // the same extension replaces the earlier file.
              String map = path + "/main_bg" + MediaUtils.getExtension(selectedImagePath);
              destinationFile = new File(map);

              // The path is stored once the copy succeeds; refreshTheme and onActivityCreated read
              // it back later.
              try {
                // The path is stored only after the copy succeeds; on IOException the previous
                // preference stays.
                FileCollector.copyFile(source, destinationFile);
                preferences.edit().putString("set_list_background", map).apply();
              } catch (IOException e) {
                e.printStackTrace();
              }

              // With both caches off, Glide decodes the file again on each pick, so a new picture
              // at the same path is shown.
              RequestBuilder requestBuilder = (RequestBuilder) Glide.with(activity)
                  .load(map)
                  .skipMemoryCache(true);
              ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                  binding.coordinator.setBackground(resource);
                }

                @Override
                public void onLoadFailed(Drawable placeholder) {
                  super.onLoadFailed(placeholder);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

              });
            }
          }

          @Override
          public void onCancel() {
          }
        });
  }

  public final void showActionDialog(String itemName) {
    // With no loaded notes only a warning appears; otherwise confirmation code 1 leads to deleting
    // them all.
    if (this.allNotes.size() == 0) {
      String warnMessage = this.getString(2131886893);
      MessageToast.show(activity.getApplicationContext(), warnMessage, Toast.LENGTH_LONG, 2);
    } else {
      showConfirmDialog(itemName, 1);
    }
  }

  public final void removeSelectedNotes() {
    // Calls activity.shareNote for each selected note, then clears the selection and ends the
    // mode.
    for (Note note : this.getSelectedNotes()) {

      activity.shareNote(note);
    }
    this.getSelectedNotes().clear();
    if (getActionMode() != null) {
      getActionMode().finish();
    }
  }

  public final void pickImageFromGallery() {

    // Same gallery setup as pickListBackground but without cropping. Each pick opens
    // PictureFilterActivity with the path and MIME type.
    String language = preferences.getString("settings_language", null);

    if (language.contains("en_US")) {
      languageCode = 2;
    } else if (language.contains("ft_CN") || language.contains("zh_HK")) {
      languageCode = 1;
    } else {
      languageCode = 0;
    }

    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager()
        .getDefaultDisplay()
        .getMetrics(dm);
    cropHeight = binding.coordinator.getHeight() / 10;
    cropWidth = binding.coordinator.getWidth() / 10;

    // 进入相册
    PictureSelector.create(NotesListFragment.this)
        .openGallery(SelectMimeType.ofImage())
        .setSelectorUIStyle(pictureSelectorStyle)
        .setImageEngine(imageEngine)
        .setCompressEngine(new ImageCompressEngine())
        .setCameraInterceptListener(null)
        .setRecordAudioInterceptListener(null)
        .setSelectLimitTipsListener(null)
        .setEditMediaInterceptListener(null)
        .setPermissionDescriptionListener(null)
        .setPreviewInterceptListener(null)
        .setPermissionDeniedListener(null)
        .setInjectLayoutResourceListener(null)
        .setSelectionMode(1)
        .setLanguage(languageCode)
        .setQuerySortOrder("date_modified DESC")
        .isDisplayTimeAxis(true)
        .isOnlyObtainSandboxDir(false)
        .isPageStrategy(true)
        .isOriginalControl(true)
        .isDisplayCamera(false)
        .isOpenClickSound(true)
        .isFastSlidingSelect(true)
        .isWithSelectVideoImage(false)
        .setFilterMaxFileSize(30000)
        .isPreviewFullScreenMode(true)
        .isPreviewZoomEffect(true)
        .isPreviewImage(true)
        .isPreviewAudio(false)
        .setImageSpanCount(4)// 每行显示个数
        .isMaxSelectEnabledMask(true)
        .isDirectReturnSingle(true)
        .setMaxSelectNum(1)// 最大图片选择数量
        .setRecyclerAnimationMode(2)
        .isGif(false)
        .forResult(new OnResultCallbackListener<LocalMedia>() {
          @Override
          public void onResult(ArrayList<LocalMedia> result) {
            for (LocalMedia media : result) {
              selectedImagePath = media.getPath();
              Intent intent = new Intent(activity, PictureFilterActivity.class);
              intent.putExtra("imageUri", selectedImagePath);
              intent.putExtra("isFrontPage", true);
              intent.putExtra("imageType", media.getMimeType());
              startActivity(intent);

            }
          }

          @Override
          public void onCancel() {
          }
        });
  }

  public final void showConfirmDialog(String itemName, int code) {
    // The dialog is kept in this.dialog so both button handlers can dismiss it, and code passes
    // unchanged to onDialogConfirm.
    this.dialog = new CircleDialog.Builder()
        .setCanceledOnTouchOutside(true)
        .setCancelable(false)
        .configDialog(params -> configureDialogSize(params))
        .setText(itemName)
        .setTextColor(Color.BLACK)
        .configText(params -> configureTextParams(params))
        .setPositive(getString(2131886431), view ->
            onDialogConfirm(code, view)).setNegative(getString(2131886357),
            view -> onDialogCancel(view))
        .show(activity.getSupportFragmentManager());
  }

  /**
   * Finishes the contextual action mode if one is active
   */
  public void dismissActionMode() {
    if (getActionMode() != null) {
      getActionMode().finish();
    }
  }

  public final void showPermissionSnackbar(String permissionKey, Snackbar snackbar) {

    // The rationale snackbar shows only while the permission key is not stored as true.
    if (!preferences.getBoolean(permissionKey, false)) {
      SnackbarHelper.showSnackbar(snackbar);

    }
  }

  public final ActionMode getActionMode() {
    return actionMode;
  }

  public final void showTimeIntervalDialog() {
    // Maps the stored span to its index; half_a_year and any unknown value give 3, and the default
    // one_month gives 1.
    String time_interval = preferences.getString("settings_time_interval", "one_month");
    switch (time_interval) {
      case "last_fifteen_days":
        timeIntervalIndex = 0;
        break;
      case "three_month":
        timeIntervalIndex = 2;
        break;
      case "one_month":
        timeIntervalIndex = 1;
        break;
      default:
        timeIntervalIndex = 3;
        break;
    }

    String[] spanArr = getResources().getStringArray(2130903077);

    AlertDialog.Builder builder =
        new AlertDialog.Builder(activity);

    // Tapping an entry applies it at once through onTimeIntervalSelected; the positive button only
    // closes the dialog.
    builder.setSingleChoiceItems(spanArr,
        timeIntervalIndex, this::onTimeIntervalSelected);

    builder.setPositiveButton(getString(2131886357), NotesListFragment::onTimeDialogDismiss);

    showStyledDialog(builder);
  }

  public final int getSelectedCount() {
    return this.getSelectedNotes().size();
  }

  public final void stopLoadingAnimation() {
    // Stops the title's animation, resets its top drawable to a static resource and nulls the
    // field, so the next tap starts again. The ripple is stopped too.
    if (loadingAnimation != null) {
      loadingAnimation.stop();
      loadingAnimation = null;
      binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 2131231012, 0, 0);
      binding.titleText.stopAnimation();
      binding.rippleBackground.stopRippleAnimation();

    }
  }

  public final List<Note> getSelectedNotes() {
    return selectedNotes;
  }

  public void updateEmptyState(boolean selectionActive) {
    // true pauses both animations, as during selection or menu use; false cancels the particle
    // view and stops the drop view. Either way dropAnimationPaused returns to false.
    dropAnimationPaused = false;
    if (selectionActive) {
      emptyLayout.particleView.pauseAnimation();
    } else {
      emptyLayout.particleView.cancelAnimation();
    }
    if (emptyLayout.dropView != null) {
      if (selectionActive) {
        emptyLayout.dropView.pause();
      } else {
        emptyLayout.dropView.stop();
      }
    }
  }

  public final ImageView getNoteItemView(View v, Note note2) {

    // The lookups only choose a local view. The method always returns binding.iconImage, tinted
    // with a random colour at 0.9 alpha.
    ImageView imageView = null;

    if (!note2.getAttachmentsList()
        .isEmpty()) {
      imageView = v.findViewById(2131296457);
    }

    if (imageView == null && note2.getCategory() != null) {
      imageView = v.findViewById(2131296583);
    }

    if (imageView == null) {
      imageView = new ImageView(activity);
      imageView.setBackgroundColor(Color.WHITE);
    }

    binding.iconImage.setBackgroundColor(ColorUtils.getRandomColor());
    binding.iconImage.setAlpha(0.9f);

    return binding.iconImage;
  }

  @SuppressLint("CommitPrefEdits")
  public final void switchToGridLayout() {
    // Applies the two-column grid, stores grid_view_pattern and reloads; onEvent then builds the
    // same layout again from the stored choice.
    background = ResourcesCompat.getDrawable(getResources(), 2131231656, null);

    dividerDecoration.setDrawable(background);
    if (binding.notesList.getItemDecorationCount() == 0) {

      binding.notesList.addItemDecoration(dividerDecoration);

    }
    GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
    binding.notesList.setLayoutManager(layoutManager);

    preferences.edit()
        .putString("note_list_view_pattern", "grid_view_pattern")
        .apply();
    loadNotes(activity.getIntent());

    activity.supportInvalidateOptionsMenu();

  }

  public final void initialize() {
    // Sets up listeners, starts AutoArchivingService when enabled and outdated notes exist, runs
    // the first loadNotes, then sets up the fab and the title. It runs from onActivityCreated and
    // from onResume when the activity sets reloadOnResume.
    setupEmptyViewListeners();
    setupSwipeListeners();
    if (autoArchiveEnabled && NoteRepository.getInstance()
        .getNotesOutdated()
        .size() > 0) {

      Intent intent = new Intent(activity, AutoArchivingService.class);
      activity.startService(intent);
    }
    loadNotes(activity.getIntent());
    setupFabListeners();
    updateTitle();

    // preferences is replaced at the end by the named preferences file, so the steps above use the
    // activity's preferences object.
    this.preferences =
        this.activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);

  }

  @SuppressLint("CommitPrefEdits")
  public final void switchToListLayout() {
    // Applies one column, stores list_view_pattern and reloads; onEvent rebuilds the layout from
    // the stored choice.
    background = ResourcesCompat.getDrawable(getResources(), 2131231656, null);

    dividerDecoration.setDrawable(background);
    if (binding.notesList.getItemDecorationCount() == 0) {

      binding.notesList.addItemDecoration(dividerDecoration);

    }
    GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
    binding.notesList.setLayoutManager(layoutManager);

    preferences.edit()
        .putString("note_list_view_pattern", "list_view_pattern")
        .apply();
    loadNotes(activity.getIntent());

    activity.supportInvalidateOptionsMenu();

  }

  public final void setupEmptyViewListeners() {
    // A tap on the title text toggles its loading animation; a long press starts the ripple or
    // stops the animation.
    binding.titleText.setOnClickListener(this::onLoadingClick);
    binding.titleText.setOnLongClickListener(this::onLoadingLongClick);
  }

  public final void switchToTransparentList() {
    // The light-primary check is made here only; onEvent picks the transparent drawable from
    // onlyContainToolbar and settings_colors_app instead.
    onlyContainToolbar = preferences.getBoolean("onlyContainToolbar", false);
    if (onlyContainToolbar && ColorUtils.isLightColor(
        ThemeStore.getPrimaryColor(activity))) {
      background = ResourcesCompat.getDrawable(getResources(), 2131230979, null);
    } else {
      background = ResourcesCompat.getDrawable(getResources(), 2131231365, null);
    }

    dividerDecoration.setDrawable(background);
    if (binding.notesList.getItemDecorationCount() == 0) {

      binding.notesList.addItemDecoration(dividerDecoration);

    }
    GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
    binding.notesList.setLayoutManager(layoutManager);

    preferences.edit()
        .putString("note_list_view_pattern", "transparent_list_pattern")
        .apply();
    loadNotes(activity.getIntent());

    activity.supportInvalidateOptionsMenu();

  }

  public final void setupFabListeners() {

    // The fab menu tint comes from fab_button_tint, with a fixed default colour.
    int color = preferences.getInt("fab_button_tint", Color.parseColor("#0099FF"));
    binding.fabMenu.setColorNormal(color);

    // A single click on the collapsed menu adds a note; the three buttons open a new note or
    // InspirationActivity, the image picker and the video picker.
    binding.fabMenu.setSingleClickListener(this::onAddNoteClick);
    binding.fabPrimary.setOnClickListener(this::onNewNoteClick);
    binding.fabSecondary.setOnClickListener(this::onImagePickClick);
    binding.fabExtra.setOnClickListener(this::onVideoPickClick);

  }

  @SuppressLint("UseCompatLoadingForDrawables")
  public final void toggleItemSelection(View view, int position) {

    // Adds or removes the note at position from the selection and sets the row's background to
    // match.
    Note selectedNote = this.adapter.getNote(position);
    final LinearLayout itemLayout = view.findViewById(2131296578);
    ImageView unchecked_item = view.findViewById(2131296583);
    ImageView itemImage = view.findViewById(2131297135);

    String choice = preferences.getString("note_list_view_pattern", "list_view_pattern");

    WindowManager windowManager = activity.getWindowManager();
    DisplayMetrics dm = new DisplayMetrics();

    windowManager.getDefaultDisplay()
        .getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;

    if (!getSelectedNotes().contains(selectedNote)) {
      this.getSelectedNotes()
          .add(selectedNote);
      this.adapter.selectItem(position);

      if (choice.contains("list_view_pattern") || (choice.contains("transparent_list_pattern"))) {
        // Wide portrait screens (width over 1080 and below the height) get their own selected
        // drawable: 1440 by 3040 uses the wide one and 1080 by 2400 the standard one.
        if (width > 1080 && width < height) {
          itemLayout.setBackground(getResources().getDrawable(2131231370));
        } else {
          itemLayout.setBackground(getResources().getDrawable(2131231369));
        }
      } else {
        if (width > 1080 && width < height) {
          itemLayout.setBackground(getResources().getDrawable(2131231372));
        } else {
          itemLayout.setBackground(getResources().getDrawable(2131231371));
        }
      }
    } else {

      this.getSelectedNotes()
          .remove(selectedNote);
      this.adapter.deselectItem(position);
      this.adapter.restoreItemView(selectedNote, itemLayout);

    }
    updateActionModeItems();

    // Removing the last selected note restores its row and ends the action mode.
    if (getSelectedNotes().isEmpty()) {

      this.adapter.restoreItemView(selectedNote, itemLayout);
      dismissActionMode();

    }
  }

  public final void setupSwipeListeners() {
    // Taps and long presses are routed through ItemClickSupport to onItemClick and
    // onItemLongClick.
    ItemClickSupport.addTo(binding.notesList)
        .setOnItemClickListener(this::onItemClick)
        .setOnItemLongClickListener(this::onItemLongClick);
  }

  public final void recordSelectedIds(List<Note> selectedNotes) {
    // Stores each note under its current adapter position. It has to run before the rows are
    // removed, since positions shift afterwards; notes at the same position overwrite each other
    // in the map.
    for (Note note : selectedNotes) {
      int oldIndex = adapter.positionOf(note);
      selectedNotesByPosition.put(oldIndex, note);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // activity and preferences are set first, because initialize at the end and most of the code
    // here use them.
    activity = (MainActivity) getActivity();
    preferences = activity.preferences;
    // Restores the category that was open when the state was saved.
    if (savedInstanceState != null && savedInstanceState.containsKey("navigationTmp")) {
      // Restores the last open category
      activity.selectedCategoryId = savedInstanceState.getString("navigationTmp");
    }

    headWhiteText = preferences.getBoolean("HeadWhiteText", false);

    StatusBarUtils.setStatusBarColor(activity, ThemeStore.getPrimaryColor(activity), !headWhiteText);
    activity.getToolbar().setBackgroundColor(ThemeStore.getPrimaryColor(activity));
    activity.getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    IntentFilter filter = new IntentFilter();
    filter.addAction("action.refreshFriend");
    IntentFilter filter2 = new IntentFilter();
    filter2.addAction("action.refreshNotesList");

    // From API 33 on, a receiver needs an export flag; RECEIVER_NOT_EXPORTED keeps both broadcasts
    // within the app. The same receiver is registered for each filter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      activity.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      activity.registerReceiver(refreshReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
    } else {
      activity.registerReceiver(refreshReceiver, filter);
      activity.registerReceiver(refreshReceiver, filter2);
    }

    String imageUri = preferences.getString("set_list_background", null);

    onlyContainToolbar = preferences.getBoolean("onlyContainToolbar", false);

    autoArchiveEnabled = preferences.getBoolean("enable_auto_archiving", false);

    this.pictureSelectorStyle = new PictureSelectorStyle();

    this.imageEngine = ImageEngineFactory.create();

    // With onlyContainToolbar, the coordinator shows the saved background image or a default
    // drawable; otherwise it takes the primary colour.
    if (onlyContainToolbar) {
      if (imageUri == null) {
        binding.coordinator.setBackground(ResourcesCompat.getDrawable(getResources(), 2131231395, null));
      } else {

        Drawable bg = Drawable.createFromPath(imageUri);

        binding.coordinator.setBackground(bg);

      }
    } else {
      binding.coordinator.setBackgroundColor(ThemeStore.getPrimaryColor(activity));
    }

    if (headWhiteText) {
      activity.getToolbar().setTitleTextColor(Color.WHITE);
      activity.getToolbar()
          .setCollapseIcon(ContextCompat.getDrawable(activity, 2131231280));
    } else {
      activity.getToolbar().setTitleTextColor(Color.BLACK);
      activity.getToolbar().setCollapseIcon(ContextCompat.getDrawable(activity, 2131231280));
      activity.getToolbar().getCollapseIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
      activity.getToolbar().setOverflowIcon(ResourcesCompat.getDrawable(getResources(), 2131231214, null));
      activity.getToolbar().getOverflowIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

    }

    // Runs last, so listeners and the first load see the fields set above.
    initialize();

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    super.onActivityResult(requestCode, resultCode, intent);

    // With RESULT_OK: 5 opens the confirmed locked note, 6 deletes all notes after pattern
    // confirmation, 7 undoes the deferred action, and 8 hands the QR scan result to the activity.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 5) {
        openLockedNote(pendingNote, pendingView);
      }
      if (requestCode == 6) {
        deleteSelectedNotes();
      }
      if (requestCode == 7) {
        restoreSelectionState(null);
      }

      if (requestCode == 8) {

        String result = com.king.camera.scan.CameraScan.parseScanResult(intent);
        activity.openScanResult(result);

      }

    }

    // This switch runs whatever the result code. Request 1 comes from the category screen, 2 takes
    // a category from the returned intent, and 3 ends the selection.
    switch (requestCode) {
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          EventBus.getDefault().post(new CategoryDeletedEvent());
        } else if (resultCode == 1) {
          String errorMessage = getString(2131886369);
          MessageToast.show(activity.getApplicationContext(), errorMessage, Toast.LENGTH_LONG, 6);
        }
        break;
      case 2:
        if (intent != null) {
          filterNotesByCategory((Category) intent.getParcelableExtra("category"));
        }
        break;
      // Multiselection result
      case 3:
        selectedNotes.clear();
        dismissActionMode();
        break;
      default:
        break;
    }
  }

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Registers with EventBus at priority 1. EventBus 2 delivers events to the public onEvent
    // methods by their parameter type, and onDestroy unregisters.
    super.onCreate(savedInstanceState);

    this.instance = this;

    // Announce that this fragment wants to add items to options menu
    this.setHasOptionsMenu(true);

    this.setRetainInstance(false);

    // register event bus
    EventBus.getDefault().register(this, 1);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    // Needs preferences, so it relies on onActivityCreated having run first.
    inflater.inflate(2131623949, menu);
    super.onCreateOptionsMenu(menu, inflater);

    // Kept for updateMenuVisibility, showSortMenuItems and refreshTheme, which run outside this
    // callback.
    optionsMenu = menu;

    headWhiteText = preferences.getBoolean("HeadWhiteText", false);

    sortMenuItem = menu.findItem(2131297302);
    selectMenuItem = menu.findItem(2131297281);

    // The search, sort and select icons are tinted white or black to match the toolbar text.
    if (headWhiteText) {

      menu.findItem(2131297298)
          .getIcon()
          .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
      sortMenuItem.getIcon()
          .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
      selectMenuItem.getIcon()
          .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    } else {

      menu.findItem(2131297298)
          .getIcon()
          .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
      sortMenuItem.getIcon()
          .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
      selectMenuItem.getIcon()
          .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }

    setupSearchView(menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Recovers the position of note in list or resets to top
    if (savedInstanceState != null) {
      // Restores the scroll target and the search query saved in onSaveInstanceState.
      if (savedInstanceState.containsKey("listViewPosition")) {
        this.listPosition = savedInstanceState.getInt("listViewPosition");
        this.listOffset = savedInstanceState.getInt("listViewPositionOffset");
        this.searchQuery = savedInstanceState.getString("searchQuery");

      }
      this.stateRestored = false;

    }

    binding = NotesListBinding.inflate(inflater, container, false);

    emptyLayout = AnimationEffectsBinding.bind(binding.getRoot().findViewById(2131297429));

    binding.refreshLayout.setOnRefreshListener(refreshListener);

    binding.notesList.setHasFixedSize(true);

    // A two-column grid is the placeholder until onEvent applies the stored layout.
    LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

    binding.notesList.setLayoutManager(layoutManager);

    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    // The swipe menu is attached only when the view is created in navigation 0 or 1; changing
    // navigation later does not add or remove it.
    if ((NavigationUtils.isCurrentNavigation(0)) || NavigationUtils.isCurrentNavigation(1)) {

      binding.notesList.setSwipeMenuCreator(swipeMenuCreator);
      binding.notesList.setOnItemMenuClickListener(swipeMenuClickListener);
    }
    // adapter is still null on the first creation; onEvent sets the real adapter.
    binding.notesList.setAdapter(adapter);

    dividerDecoration = new SpacingItemDecoration(binding.notesList.getContext());
    background = ResourcesCompat.getDrawable(getResources(), 2131231656, null);

    dividerDecoration.setDrawable(background);
    if (binding.notesList.getItemDecorationCount() == 0) {

      binding.notesList.addItemDecoration(dividerDecoration);

    }
    // Rows fade in over 1000 ms and out over 500 ms.
    RecyclerView.ItemAnimator mDefaultItemAnimator = new DefaultItemAnimator();
    //添加动画执行的时间
    mDefaultItemAnimator.setAddDuration(1000);
    mDefaultItemAnimator.setRemoveDuration(500);
    binding.notesList.setItemAnimator(mDefaultItemAnimator);

    // The footer is both a footer view and the load-more view, so the list drives its loading
    // states.
    this.loadMoreFooter = new LoadMoreFooter(DalnovioNotes.getAppContext());
    binding.notesList.addFooterView(loadMoreFooter);
    binding.notesList.setLoadMoreView(loadMoreFooter);
    binding.notesList.setLoadMoreListener(loadMoreListener);

    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters from EventBus and the receiver; if the empty layout is visible, it is hidden and
    // its animations cancelled.
    EventBus.getDefault().unregister(this);
    if (refreshListener != null) {
      activity.unregisterReceiver(refreshReceiver);
    }
    if (emptyLayout.contentLayout.getVisibility() == View.VISIBLE) {
      emptyLayout.contentLayout.setVisibility(View.GONE);

      updateEmptyState(false);

    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Pauses the empty-state animations before any toolbar action runs.
    updateEmptyState(true);
    /*
     * onMenuItemSelected is shared with the multiselection action mode
     */
    onMenuItemSelected(item, null);
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();

    // The query is kept so the next loadNotes can restore it.
    savedSearchQuery = searchQuery;

    stopLoadingAnimation();
    if (this.binding.fabMenu.isExpanded()) {
      this.binding.fabMenu.collapse();
    }
    // While stateRestored is false, any deferred change is persisted before the fragment leaves
    // the screen, and the selection mode ends.
    if (!stateRestored) {
      commitPendingActions();
      // Finish current action mode
      if (getActionMode() != null) {
        getActionMode().finish();
      }
    }

  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {

    updateMenuVisibility(menu, false);

  }

  @Override
  public void onResume() {
    super.onResume();

    // Reloads in three cases: a full initialize when the activity set reloadOnResume, a plain
    // reload for a search intent, or a title update and reload when the action bar shows one of
    // two specific titles. The theme colours are applied after that.
    if (activity.reloadOnResume) {
      activity.reloadOnResume = false;
      initialize();
    } else if (Intent.ACTION_SEARCH.equals(this.activity.getIntent()
        .getAction())) {
      loadNotes(activity.getIntent());
    } else if (activity.getSupportActionBar()
        .getTitle()
        .equals(getString(2131886525)) ||
        activity.getSupportActionBar()
            .getTitle()
            .equals(getString(2131886300))) {

      updateTitle();

      loadNotes(activity.getIntent());
    }

    StatusBarUtils.setStatusBarColor(activity, ThemeStore.getPrimaryColor(activity), !headWhiteText);
    activity.getToolbar().setBackgroundColor(ThemeStore.getPrimaryColor(activity));
    if (headWhiteText) {
      activity.getToolbar().setTitleTextColor(Color.WHITE);

      activity.getToolbar().setOverflowIcon(ResourcesCompat.getDrawable(getResources(), 2131231214, null));

    } else {
      activity.getToolbar().setTitleTextColor(Color.BLACK);

      activity.getToolbar().setOverflowIcon(ResourcesCompat.getDrawable(getResources(), 2131231214, null));
      activity.getToolbar().getOverflowIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }
    if (this.binding.fabMenu.isExpanded()) {
      this.binding.fabMenu.collapse();
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Captures the current scroll position so onCreateView can restore it.
    saveScrollPosition();
    outState.putInt("listViewPosition", listPosition);
    outState.putInt("listViewPositionOffset", listOffset);

    outState.putString("searchQuery", this.searchQuery);
  }

  public void loadNotes(Intent intent) {

    // The list is hidden and slides down from -300 while loading; fadeInNotesList in onEvent makes
    // it visible again.
    binding.notesList.setAlpha(0f);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        Glider.glide(Skill.QuadEaseIn, 300, ObjectAnimator.ofFloat(binding.notesList, "translationY", -300, 0)));

    animatorSet.setDuration(300);
    animatorSet.start();

    // A widget shortcut intent stops here, after the slide, without starting a query.
    if ("action_shortcut_widget".equals(intent.getAction())) {
      return;
    }

    // A query saved in onPause is used once and then dropped.
    searchQuery = savedSearchQuery;
    savedSearchQuery = null;

    // A restored query or a search intent runs the pattern query; the intent's SearchManager.QUERY
    // extra takes precedence over the restored query.
    if (searchQuery != null || IntentUtils.hasAction(intent, Intent.ACTION_SEARCH)) {
      if (intent.getStringExtra(SearchManager.QUERY) != null) {
        searchQuery = intent.getStringExtra(SearchManager.QUERY);
      }
      NotesLoadTask.getInstance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getNotesByPattern", searchQuery);
      return;
    }

    // && binds tighter than ||, so the branch runs for a widget list intent carrying widget_id, or
    // whenever a category id is already selected, whatever the action. A plain launch with
    // selectedCategoryId 7 loads category 7.
    if ("action_widget_show_list".equals(intent.getAction()) &&
        intent.hasExtra("widget_id") || !TextUtils.isEmpty(activity.selectedCategoryId)) {
      String widgetId =
          intent.hasExtra("widget_id") ? intent.getExtras().get("widget_id").toString() : null;
      if (widgetId != null) {
        // The widget's stored preference string yields the category id; an empty result clears the
        // selected category.
        String categoryId = NoteTextUtils.extractCategoryId(preferences.getString("widget_" + widgetId, ""));
        activity.selectedCategoryId = TextUtils.isEmpty(categoryId) ? null : categoryId;
      }

      // Removing the extra keeps later reloads from reading the widget again.
      intent.removeExtra("widget_id");

      if (activity.selectedCategoryId != null) {
        // A non-numeric selected id makes parseLong throw NumberFormatException, which this method
        // does not catch.
        Long categoryId = Long.parseLong(activity.selectedCategoryId);
        NotesLoadTask.getInstance()
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getNotesByCategory", categoryId);
      } else {
        NotesLoadTask.getInstance()
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getAllNotes", true);
      }

    } else {
      NotesLoadTask.getInstance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getAllNotes", true);
    }
  }

  @SuppressLint("NewApi")
  public void deleteNotes(List<Note> notes, boolean trashed) {
    // Removes the rows and runs TrashNotesAction with the given flag: true from committed deferred
    // deletes, false from the immediate path.
    this.adapter.removeNotes(notes);
    TrashNotesAction trashNotesAction = new TrashNotesAction(notes, trashed);
    trashNotesAction.execute();

  }

  /**
   * Search for categories, tags and common fields
   */
  @SuppressLint("NewApi")
  public final void setupSearchView(Menu menu) {

    // Returns early until the activity is attached.
    if (activity == null) {
      return;
    }

    searchMenuItem = menu.findItem(2131297298);

    SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
    searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(2131297298));
    // The searchable info comes from the activity's component; submitted queries arrive as
    // ACTION_SEARCH intents, which onResume and loadNotes check.
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(activity.getComponentName()));
    searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    searchView.setMaxWidth(1800);
    searchView.setIconifiedByDefault(true);

    SearchView.SearchAutoComplete mSearchSrcTextView =
        searchView.findViewById(androidx.appcompat.R.id.search_src_text);
    mSearchSrcTextView.setTextSize(16);

    LinearLayout ll_linearLayout1 =
        searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);

    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) ll_linearLayout1.getLayoutParams();
    params.leftMargin = 0;
    params.topMargin = 10;
    params.bottomMargin = 10;
    params.rightMargin = 50;

    WindowManager windowManager = activity.getWindowManager();
    DisplayMetrics dm = new DisplayMetrics();

    windowManager.getDefaultDisplay()
        .getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;

    ll_linearLayout1.setLayoutParams(params);

    LinearLayout ll_linearLayout2 = searchView.findViewById(androidx.appcompat.R.id.search_plate);
    ImageView iv_searchCloseBtn2 = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);

    headWhiteText = preferences.getBoolean("HeadWhiteText", false);

    // Narrow portrait screens (width below 1300 and below the height) get a themed search plate;
    // other screens only change the text colours and the close icon.
    if ((width < 1300) && (width < height)) {
      if (headWhiteText) {
        ll_linearLayout2.setBackgroundResource(2131231597);
      } else {
        ll_linearLayout2.setBackgroundResource(2131231598);
      }
      mSearchSrcTextView.setTextColor(ContextCompat.getColor(activity, 2131101041));
      mSearchSrcTextView.setHintTextColor(ContextCompat.getColor(activity, 2131100024));
    } else {
      if (headWhiteText) {
        mSearchSrcTextView.setTextColor(ContextCompat.getColor(activity, 2131101212));
        mSearchSrcTextView.setHintTextColor(ContextCompat.getColor(activity, 2131101311));
        iv_searchCloseBtn2.setImageResource(2131231094);
      } else {
        mSearchSrcTextView.setTextColor(ContextCompat.getColor(activity, 2131101041));
        mSearchSrcTextView.setHintTextColor(ContextCompat.getColor(activity, 2131100024));
        iv_searchCloseBtn2.setImageResource(2131231093);
      }
    }

    // Focus changes hide or show the other toolbar items, and expanding or collapsing goes through
    // SearchMenuCallback.
    searchView.setOnQueryTextFocusChangeListener(
        (view, queryTextFocused) -> onSearchFocusChanged(menu, view, queryTextFocused));
    MenuItemCompat.setOnActionExpandListener(searchMenuItem, new com.evvavia.android.shorealnotes.models.ui.SearchMenuCallback(
        this));

  }

  public void finishSelectionAction(boolean trash, List<Note> selectedNotes) {

    // true defers: it records positions, removes the rows, cancels each note's alarm, shows the
    // fab and sets pendingDelete, and commitPendingActions later calls deleteNotes(notes, true).
    // false calls deleteNotes(notes, false) at once, shows a message, hides the fab and clears the
    // passed list.
    emptyLayout.contentLayout.setVisibility(View.GONE);
    updateEmptyState(false);
    if (trash) {

      recordSelectedIds(selectedNotes);

      for (Note note : selectedNotes) {
        this.adapter.removeNote(note);
        AlarmUtils.cancelAlarm(DalnovioNotes.getAppContext(), note);
      }

    } else {
      deleteNotes(selectedNotes, false);
    }
    if (adapter.getItemCount() == 0) {
      binding.titleText.setVisibility(View.VISIBLE);

      binding.titleText.startAnimation();

    } else {
      binding.titleText.setVisibility(View.GONE);
      binding.titleText.stopAnimation();
      binding.rippleBackground.stopRippleAnimation();

    }
    dismissActionMode();

    if (trash) {

      binding.fabMenu.setVisibility(View.VISIBLE);
      pendingDelete = true;
    } else {
      MessageToast.show(activity.getApplicationContext(), this.getString(2131886923),
          Toast.LENGTH_LONG, 4);
      binding.fabMenu.setVisibility(View.GONE);
      selectedNotes.clear();
    }

  }

  public final void showSortMenuItems() {

    // 定义排序列表和当前排序选项
    String[] sortColumns = new String[] { "title", "time_desc", "time_asc" };

    // An unknown stored value gives index -1, and then no item is checked.
    String currentSort = preferences.getString("sorting_column", "time_desc");
    int index = Arrays.asList(sortColumns).indexOf(currentSort);

    // 获取排序子菜单
    MenuItem sortMenuItem = optionsMenu.findItem(2131297302);
    Menu subMenu = sortMenuItem.getSubMenu();
    // Items are added only when missing, so opening the menu again does not duplicate them; their
    // ids and orders 0 to 2 match sortColumns.
    if (subMenu.findItem(0) == null) {
      subMenu.add(11998811, 0, 0, 2131887311);
    }
    if (subMenu.findItem(1) == null) {
      subMenu.add(11998811, 1, 1, 2131887310);
    }

    if (subMenu.findItem(2) == null) {
      subMenu.add(11998811, 2, 2, 2131887309);
    }

    if (index == 0) {
      subMenu.getItem(0)
          .setChecked(true);
    }

    if (1 == index) {

      subMenu.getItem(1)
          .setChecked(true);
    }

    if (2 == index) {

      subMenu.getItem(2)
          .setChecked(true);
    }

    subMenu.getItem(1).setCheckable(true);
    // The whole group becomes exclusive, so checking one item unchecks the others.
    subMenu.setGroupCheckable(11998811, true, true);
  }

  public final void updateCollectedNotes(List<Note> notes, boolean collected) {

    // Persists the collected flag and removes the notes from the adapter, except in navigation 5
    // where they stay listed.
    CollectNotesAction collectNotesAction = new CollectNotesAction(notes, collected);
    collectNotesAction.execute();

    boolean inCategory = NavigationUtils.isCurrentNavigation(5);
    if (!inCategory) {
      LogUtils.d("Notes" + (collected ? "archived" : "restored from archive"));
      adapter.removeNotes(notes);
    }

    LogUtils.d("Notes" + (collected ? "archived" : "restored from archive"));
  }

  public final void updateTitle() {
    String[] categoryMenuTitles = getResources().getStringArray(2130903070);
    String[] navigationTitles = getResources().getStringArray(2130903071);
    // The selected category id takes precedence over the stored navigation value, which defaults
    // to the first navigation title.
    String currentNavigation = activity.selectedCategoryId != null ? activity.selectedCategoryId
        :
        preferences.getString("navigation", navigationTitles[0]);
    int position = Arrays.asList(navigationTitles)
        .indexOf(currentNavigation);
    String title;
    // A match in navigationTitles gives the title at the same index of the other array; -1 means
    // the value is a category id, parsed as a long, and a non-numeric value there throws.
    if (position >= 0 && position < navigationTitles.length) {
      // Sets menu title accordingly with current selection
      title = categoryMenuTitles[position];
    } else {
      BaseCategory tag = NoteRepository.getInstance()
          .getCategory(Long.parseLong(currentNavigation));
      title = tag != null ? tag.getName() : null;
    }
    // A missing category falls back to a fixed title string.
    if (title == null) {
      title = this.getString(2131886909);
    }
    if (activity.getSupportActionBar() != null) {
      activity.getSupportActionBar()
          .setTitle(title);
    }
  }

  public void refreshTheme() {
    // Re-applies status bar, toolbar and icon colours and the background after
    // action.refreshFriend. It uses optionsMenu, so onCreateOptionsMenu has to have run.
    headWhiteText = preferences.getBoolean("HeadWhiteText", false);
    StatusBarUtils.setStatusBarColor(activity, ThemeStore.getPrimaryColor(activity), !headWhiteText);
    activity.getToolbar().setBackgroundColor(ThemeStore.getPrimaryColor(activity));
    String imageUri = preferences.getString("set_list_background", null);
    onlyContainToolbar = preferences.getBoolean("onlyContainToolbar", false);

    activity.invalidateOptionsMenu();
    if (headWhiteText) {
      activity.getToolbar().setTitleTextColor(Color.WHITE);

      activity.getToolbar().setCollapseIcon(ContextCompat.getDrawable(activity, 2131231280));

      optionsMenu.findItem(2131297298).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
      optionsMenu.findItem(2131297302)
          .getIcon()
          .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
      optionsMenu.findItem(2131297281)
          .getIcon()
          .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    } else {
      activity.getToolbar().setTitleTextColor(Color.BLACK);
      activity.getToolbar().setCollapseIcon(ContextCompat.getDrawable(activity, 2131231280));

      activity.getToolbar().getCollapseIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
      activity.getToolbar().getOverflowIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

      optionsMenu.findItem(2131297298)
          .getIcon()
          .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
      optionsMenu.findItem(2131297302)
          .getIcon()
          .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
      optionsMenu.findItem(2131297281)
          .getIcon()
          .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }
    // The background follows the same rules as in onActivityCreated.
    if (onlyContainToolbar) {
      if (imageUri == null) {
        binding.coordinator.setBackground(ResourcesCompat.getDrawable(getResources(), 2131231395, null));
      } else {
        Drawable bg = Drawable.createFromPath(imageUri);

        binding.coordinator.setBackground(bg);
      }
    } else {
      binding.coordinator.setBackgroundColor(ThemeStore.getPrimaryColor(activity));
    }

  }

  public final boolean shouldShowFab() {
    // Passes false, so an active action mode always hides the fab.
    return computeFabVisibility(false);
  }

  public final boolean computeFabVisibility(boolean dataAvailable) {
    // With dataAvailable false, any active action mode counts. Navigation 1 with no mode and the
    // drawer closed gives true; navigation 3 gives false, and so does a missing drawer layout.
    boolean selectionActive = getActionMode() != null && !dataAvailable;
    int currentNavigation = NavigationUtils.getNavigationIndex();
    boolean primaryNavigation = !selectionActive
        && currentNavigation != 2
        && currentNavigation != 3
        && currentNavigation != 4;
    return primaryNavigation && activity.getDrawerLayout() != null
        && !activity.getDrawerLayout().isDrawerOpen(Gravity.START);
  }

  public static final class LoadMoreFooter extends LinearLayout implements
      SwipeRecyclerView.LoadMoreView,
      View.OnClickListener {

    public SwipeRecyclerView.LoadMoreListener loadMoreListener;
    public ProgressBar progressBar;
    public TextView messageView;

    public LoadMoreFooter(Context context) {
      super(context);
      setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      setGravity(Gravity.CENTER);
      // The footer starts hidden and shows once the list reports a loading state.
      this.setVisibility(GONE);
      float density = getResources().getDisplayMetrics().density;

      // The minimum height is 60 dp rounded to pixels: density 2.75 gives 165.5, stored as 165.
      setMinimumHeight((int) (density * 60f + 0.5));
      View.inflate(context, 2131493158, this);
      progressBar = findViewById(2131297547);
      messageView = findViewById(2131298004);
      setOnClickListener(this);
    }

    @Override
    public void onLoadFinish(boolean isError, boolean dataEmpty) {
      // With the second argument false the footer turns INVISIBLE and keeps its space. With true
      // it shows a message whose text depends on the first argument.
      if (!dataEmpty) {
        setVisibility(VISIBLE);
        if (isError) {
          progressBar.setVisibility(GONE);
          messageView.setVisibility(VISIBLE);
          messageView.setText("暂时没有数据");
        } else {
          progressBar.setVisibility(GONE);
          messageView.setVisibility(VISIBLE);
          messageView.setText(DalnovioNotes.getAppContext().getString(2131886894));
        }
      } else {
        setVisibility(INVISIBLE);
      }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
      // Keeps the listener so a tap on the footer can ask for the next page.
      this.loadMoreListener = loadMoreListener;
      setVisibility(VISIBLE);
      progressBar.setVisibility(GONE);
      messageView.setVisibility(VISIBLE);
      messageView.setText("点我加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
      // Shows the given error text with the progress bar hidden.
      setVisibility(VISIBLE);
      progressBar.setVisibility(GONE);
      messageView.setVisibility(VISIBLE);
      messageView.setText(errorMessage);
    }

    @Override
    public void onLoading() {
      // Shows the progress bar together with a loading text.
      setVisibility(VISIBLE);
      progressBar.setVisibility(VISIBLE);
      messageView.setVisibility(VISIBLE);
      messageView.setText(DalnovioNotes.getAppContext().getString(2131886733));
    }

    /**
     * A tap forwards to the listener stored by onWaitToLoadMore, if any.
     */
    @Override
    public void onClick(View v) {
      SwipeRecyclerView.LoadMoreListener listener = loadMoreListener;
      if (listener != null) {
        listener.onLoadMore();
      }
    }
  }

  /**
   * Crop step for pickListBackground. PictureSelector calls onStartCrop with the source, the
   * destination and its own request code, and uCrop runs with options built from cropWidth and
   * cropHeight. The result returns to the passed fragment under that request code.
   */
  public class CropEngine implements CropFileEngine {

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                            ArrayList<String> dataSource, int requestCode) {
      UCrop.Options options = PictureHelper.createCropOptions(
          cropWidth,
          cropHeight);
      // uCrop 2.2.0 crops one picture at a time and decodes it itself, so dataSource and the
      // image engine below are not handed to it.
      UCrop uCrop = UCrop.of(srcUri, destinationUri);
      uCrop.withOptions(options);
      UCropImageEngine imageEngine = (new UCropImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
          // Both loaders skip the load when the context is no longer alive.
          if (!ActivityUtils.isContextAlive(context)) {
            return;
          }
          // Images are loaded at the crop size, e.g. 108 by 234.
          RequestBuilder VIP =
              Glide.with(context)
                  .load(url);
          ((RequestBuilder) VIP
              .override(cropWidth,
                  cropHeight))
              .into(imageView);
        }

        @Override
        public void loadImage(Context context, Uri url, int maxWidth, int maxHeight,
                              OnCallbackListener<Bitmap> call) {
          if (!ActivityUtils.isContextAlive(context)) {
            return;
          }
          ((RequestBuilder<Bitmap>) Glide.with(context)
              .asBitmap()
              .override(maxWidth, maxHeight)).load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                  if (call != null) {
                    call.onCall(resource);
                  }
                }

                @Override
                public void onLoadFailed(Drawable placeholder) {
                  // A failed load still calls back with null, so the waiting caller is answered.
                  if (call != null) {
                    call.onCall(null);
                  }

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

              });
        }
      });
      // The crop screen starts from the fragment the selector passed in, so the result reaches the
      // selector under its request code.
      fragment.startActivityForResult(uCrop.getIntent(activity), requestCode);
    }
  }

  public final class MultiSelectCallback implements ActionMode.Callback {
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      onMenuItemSelected(item, mode);
      return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      // Inflates the same menu resource as the toolbar and stores the mode in actionMode before
      // anything reads it. The status bar changes colour and the fab is hidden while selecting.
      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate(2131623949, menu);
      actionMode = mode;
      StatusBarUtils.setStatusBarColor(activity, getResources().getColor(2131099704), true);

      binding.fabMenu.setVisibility(View.GONE);
      return true;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {

      // Clears the selection and its highlighting and restores the themed status bar.
      selectedNotes.clear();
      adapter.resetSelection();
      adapter.notifyDataSetChanged();

      headWhiteText = preferences.getBoolean("HeadWhiteText", false);

      StatusBarUtils.setStatusBarColor(activity, ThemeStore.getPrimaryColor(activity), !headWhiteText);
      // The fab returns only when no deferred action is recorded; otherwise the caller decides.
      if ((selectedNotesByPosition.size() == 0)) {
        binding.fabMenu.setVisibility(View.VISIBLE);
      }

      // Clearing the field marks multi-selection as over for getActionMode callers.
      actionMode = null;
      LogUtils.d("Closed multiselection contextual menu");
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Recomputes item visibility each time the mode's menu is prepared.
      updateActionModeItems();
      return true;
    }
  }

  /**
   * Updates the list and the options menu when the search item is expanded or collapsed
   */
  public static final class SearchMenuCallback implements MenuItem.OnActionExpandListener {

    /**
     * The fragment whose fields and menu this listener updates.
     */
    private final NotesListFragment fragment;

    public SearchMenuCallback(NotesListFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
      // Reloads every note, replacing search results, and shows the toolbar items again.
      NotesLoadTask.getInstance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getAllNotes", true);
      fragment.updateMenuVisibility(fragment.optionsMenu, false);
      return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
      // Clears searchQuery and hides the toolbar items that updateMenuVisibility hides while
      // searching.
      fragment.searchQuery = "";
      fragment.updateMenuVisibility(fragment.optionsMenu, true);
      return true;
    }
  }
}
