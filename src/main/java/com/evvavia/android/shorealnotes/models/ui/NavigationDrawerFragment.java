/*
 * Runs the navigation drawer of the hosting MainActivity: it builds the menu list from resource
 * arrays, attaches it to a RecyclerView, and rebuilds it when EventBus events arrive. The order of
 * setup is onCreateView (inflates the binding), onActivityCreated (takes the activity and
 * preferences, then calls setupDrawer), onStart and onStop (register and unregister with
 * EventBus), and onResume (loads the header image and title colour). A menu tap posts a
 * CategoryClickEvent that this fragment also receives; it sets the toolbar title, closes the
 * drawer and posts a CategorySelectedEvent 400 ms later. The footer opens a function picker whose
 * chosen function and per-function trial counts are stored in preferences.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dalnovio.adapters.NavigationMenuAdapter;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.binding.ShimmerListBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.Shimmer;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Category;

import java.util.ArrayList;
import java.util.List;

import app.event.CategoryClickEvent;
import app.event.CategoryDeletedEvent;
import app.event.CategoryRefreshEvent;
import app.event.CategorySelectedEvent;
import app.event.NavigationOpenedEvent;
import app.event.NotesLoadedEvent;
import app.event.NotesUpdatedEvent;

import app.notes.core.common.ui.listener.RecyclerItemClickListener;

import navigation.NavigationItem;

import notes.task.CategoryLoadTask;

import app.util.GradientPaints;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import de.greenrobot.event.EventBus;

public class NavigationDrawerFragment extends Fragment {
    /**
     * Taken from the activity layout in setupDrawer and null before that, which is why the event
     * handlers check it first.
     */
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Rebuilt by each initMenuItems call; the click handler indexes it by adapter position.
     */
    public List<NavigationItem> menuItems;
    @SuppressLint("StaticFieldLeak")
    public NavigationMenuAdapter navigationAdapter;
    public MainActivity mainActivity;
    public ShimmerListBinding binding;
    /**
     * Kept so that initMenuItems can remove the old listener before adding a new one. Without
     * this, each reload would stack another touch listener and one tap would post several
     * CategoryClickEvents.
     */
    private RecyclerItemClickListener menuItemClickListener;
    /**
     * Kept for the same reason as the click listener, because setupDrawer runs from
     * onActivityCreated and again on NotesLoadedEvent.
     */
    private DrawerLayout.DrawerListener drawerListener;
    /**
     * Set after the reload that NotesLoadedEvent triggers, so the next CategoryRefreshEvent is
     * swallowed instead of reloading again. NotesUpdatedEvent clears it.
     */
    public boolean skipNextReload;
    public SharedPreferences preferences;
    public Intent pendingIntent;
    public BaseCircleDialog functionDialog;
    /**
     * Holds the open function picker so that onConfirmFunction can close it together with the
     * confirm dialog.
     */
    public BaseNiceDialog popupDialog;
    public PowerMenu powerMenu;
    /**
     * Local copies of the trial counters that onTrialFunction re-reads from preferences on each
     * use. The starting value 1 matches the default it reads with.
     */
    public int codebookTrialsLeft = 1;
    public int inspirationTrialsLeft = 1;
    /**
     * A value of -1 means no function is chosen yet; 0 is the codebook and 1 is inspiration, which
     * matches the order of the PowerMenu items.
     */
    public int selectedFunction = -1;
    public OnMenuItemClickListener<PowerMenuItem> powerMenuItemListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int index, PowerMenuItem item) {
            powerMenu.setSelectedPosition(index);
            powerMenu.dismiss();
            // The index is 0 for the first item added in showPowerMenu (codebook) and 1 for the
            // second (inspiration), and it is passed on unchanged as selectFunction.
            showFunctionDialog("您确定要选择当前功能吗？在您选择该项功能后，另一项功能则无法使用，您也可以试用后再做决定，但每一项功能仅有一次试用机会", index);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MainActivity, otherwise this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        preferences = getActivity().getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);

        // Needs both the binding from onCreateView and the activity's drawer layout, so it can
        // only run here, after both exist.
        setupDrawer();

        // Falls back to the bundled header when no custom image path is stored; onResume repeats
        // the same check each time the fragment returns.
        if (preferences.getString("modify_drawer_image", null) == null) {
            binding.imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drawer_header, null));
        }

        binding.imageView.setOnClickListener(this::openPicturePreview);
        binding.loadingPlaceholder.settingsButton.setOnClickListener(this::openSettings);
        binding.footerLayout.setOnClickListener(this::onFunctionButtonClick);
    }

    private void openPicturePreview(View view) {
        Intent intent = new Intent(mainActivity, PicturePreviewActivity.class);
        mainActivity.startActivity(intent);
    }

    private void openSettings(View view) {
        Intent intent = new Intent(mainActivity, SettingsActivity.class);
        mainActivity.startActivity(intent);
    }

    private void onFunctionButtonClick(View view) {
        showFunctionPicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding exists only from this point on, and every other method that touches views
        // relies on it.
        binding = ShimmerListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * In this EventBus style, onEvent runs on the posting thread, onEventAsync on a background
     * thread and onEventMainThread on the main thread.
     */
    public void onEvent(CategoryDeletedEvent event) {
        reloadDrawer();
    }

    public void onEvent(NotesLoadedEvent event) {
        if (drawerLayout != null && !isDrawerLockEnabled()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // Sets the drawer up again only when no fragment sits on the back stack over the main
        // content.
        if (getHostActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setupDrawer();
        }

        reloadDrawer();

        // The reload has just happened here, so the CategoryRefreshEvent expected next is skipped
        // once.
        skipNextReload = true;
    }

    public void onEvent(CategoryClickEvent event) {
        // This is true only when the item's runtime class is NavigationItem or a supertype of it.
        // Any other item is cast to Category, and a type that is neither throws
        // ClassCastException.
        if (event.item.getClass().isAssignableFrom(NavigationItem.class)) {
            mainActivity.getSupportActionBar().setTitle(((NavigationItem) event.item).getTitle());
        } else {
            mainActivity.getSupportActionBar().setTitle(((Category) event.item).getName());
        }

        if (drawerLayout != null) {
            if (!isDrawerLockEnabled()) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            // The 400 ms delay lets the close animation run before listeners react to
            // CategorySelectedEvent. The Handler binds to the looper of the current thread.
            new Handler().postDelayed(() -> postCategorySelected(event), 400);
        }
    }

    public void onEventAsync(NotesUpdatedEvent event) {
        // Runs on a background thread; it re-arms reloading so the next CategoryRefreshEvent
        // rebuilds the drawer.
        skipNextReload = false;
    }

    public void onEventMainThread(CategoryRefreshEvent event) {
        if (skipNextReload) {
            skipNextReload = false;
        } else {
            reloadDrawer();
        }
    }

    @Override
    public void onPause() {
        // The shimmer stops while paused and restarts in onResume, so it only animates while the
        // fragment is visible.
        if (binding.shimmerLayout != null) {
            binding.shimmerLayout.stopShimmer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (binding.shimmerLayout != null) {
            binding.shimmerLayout.startShimmer();
        }

        // Both Glide caches are switched off, so an image replaced at the same path is read again
        // from the file on every resume.
        String imagePath = preferences.getString("modify_drawer_image", null);
        String textColor = preferences.getString("nav_top_text_color", "white");
        if (imagePath != null) {
            Glide.with(mainActivity)
                    .load(imagePath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.imageView);
        } else {
            binding.imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drawer_header, null));
        }
        if (textColor != null) {
            applyTopTextColor();
        } else {
            // -1 is the int value of opaque white (0xFFFFFFFF).
            binding.titleText.setTextColor(-1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public final void loadDrawerData() {
        // The task receives this fragment. Running it on the thread pool executor lets it run
        // alongside other AsyncTasks rather than wait in the serial queue.
        new CategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void initMenuItems() {
        // The title, icon and selected-icon arrays are read in parallel by index. A missing icon
        // resource yields 0.
        String[] menuItemsTitle = getResources().getStringArray(R.array.menu_items);

        TypedArray menuIcons = getResources().obtainTypedArray(R.array.menu_icons);
        TypedArray menuIconsSelected = getResources().obtainTypedArray(R.array.menu_icons_selected);

        menuItems = new ArrayList<>();
        for (int i = 0; i < menuItemsTitle.length; i++) {
            NavigationItem menuItem = new NavigationItem(i, menuItemsTitle[i], menuIcons.getResourceId(i, 0), menuIconsSelected.getResourceId(i, 0));
            menuItems.add(menuItem);
        }
        // The TypedArrays are recycled once their resource ids have been copied into the items.
        menuIcons.recycle();
        menuIconsSelected.recycle();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false);
        // A new adapter and layout manager are created on every call, so the list always reflects
        // the current resources.
        navigationAdapter = new NavigationMenuAdapter(mainActivity, menuItems);

        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(navigationAdapter);

        if (menuItemClickListener != null) {
            binding.recyclerView.removeOnItemTouchListener(menuItemClickListener);
        }
        menuItemClickListener = new RecyclerItemClickListener(mainActivity, binding.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The identifier is found through the item's own index rather than the position,
                // so R.array.menu_identifier must have at least as many entries as menu_items.
                final String[] menuItemsIdentifier = getResources().getStringArray(R.array.menu_identifier);
                String identifier = menuItemsIdentifier[menuItems.get(position).getIndex()];
                // The event is posted only when the activity reports the function as available.
                // The intent action is reset to MAIN so that any earlier action does not remain on
                // the activity's intent.
                if (mainActivity.checkFunctionAvailable(identifier)) {
                    mainActivity.getIntent().setAction(Intent.ACTION_MAIN);
                    EventBus.getDefault().post(new CategoryClickEvent(navigationAdapter.getItem(position)));
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning true consumes long presses without doing anything.
                return true;
            }
        });
        binding.recyclerView.addOnItemTouchListener(menuItemClickListener);
    }

    public final void reloadDrawer() {
        // The list is rebuilt synchronously first, then the asynchronous category load starts.
        initMenuItems();
        loadDrawerData();
    }

    public static void postCategorySelected(CategoryClickEvent event) {
        EventBus.getDefault().post(new CategorySelectedEvent(event.item));
    }

    public final MainActivity getHostActivity() {
        return (MainActivity) getActivity();
    }

    public void setupDrawer() {
        drawerLayout = mainActivity.findViewById(R.id.drawer_layout);
        drawerLayout.setFocusableInTouchMode(false);

        // When the app preference HeadWhiteText is false, the navigation icon is tinted black with
        // SRC_IN.
        boolean headWhiteText = DalnovioNotes.getAppPreferences().getBoolean("HeadWhiteText", false);

        mainActivity.getToolbar().setNavigationIcon(R.drawable.drawer_menu);

        if(!headWhiteText)
            mainActivity.getToolbar().getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        String navigationText = DalnovioNotes.getAppPreferences().getString("prefs_navigation_text", getString(R.string.pref_nav_default));
        binding.titleText.setText(navigationText);

        // When the title contains that specific phrase it gets a 20sp size; any other text gets
        // 22sp.
        if (navigationText.contains("人闲桂花落")) {
            binding.titleText.setTextSize(20f);
        } else {
            binding.titleText.setTextSize(22f);
        }

        // An alpha shimmer runs over 5000 ms; it keeps full base alpha and has a transparent
        // highlight.
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                .setDuration(5000)
                .setRepeatMode(Color.WHITE)
                .setRepeatCount(1)
                .setDropoff(0.9f)
                .setBaseAlpha(1.0f)
                .setHighlightAlpha(0.0f)
                .setIntensity(0.35f)
                .setShape(0)
                .build();

        binding.shimmerLayout.setShimmer(shimmer);

        drawerToggle = new ActionBarDrawerToggle(
                mainActivity,
                drawerLayout,
                getHostActivity().getToolbar(),
                R.string.drawer_open,
                R.string.drawer_close);

        // Removes the listener added by an earlier setupDrawer call, so that each slide event is
        // handled only once.
        if (drawerListener != null) {
            drawerLayout.removeDrawerListener(drawerListener);
        }
        drawerListener = new DrawerLayout.DrawerListener() {
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer refreshes the activity's lists and announces the opening
                // through NavigationOpenedEvent.
                mainActivity.refreshListView();
                mainActivity.refreshNoteList();
                EventBus.getDefault().post(new NavigationOpenedEvent());
            }

            public void onDrawerClosed(View drawerView) {
                mainActivity.supportInvalidateOptionsMenu();
            }

            public void onDrawerStateChanged(int newState) { }

            // Runs on every slide frame, so the activity refresh and the transforms below repeat
            // throughout the drag.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mainActivity.refreshListFragment();

                // Shrinks and shifts the content while the drawer fades and grows in
                View content = drawerLayout.getChildAt(0);
                float endScale = 0.8f;
                float startScale = 1f;
                // The scale goes from 1.0 when closed to 0.8 when open. For example, a slideOffset
                // of 0.5 gives 0.8 + 0.2 * 0.5 = 0.9.
                float scale = endScale + (startScale - endScale) * (1 - slideOffset);
                float endAlpha = 1.0f;
                float startAlpha = 0.5f;
                // The alpha goes from 0.5 to 1.0; a slideOffset of 0.5 gives 0.75. The drawer also
                // uses this value as its scale.
                float alpha = startAlpha + (endAlpha - startAlpha) * slideOffset;
                drawerView.setAlpha(alpha);
                drawerView.setScaleX(alpha);
                drawerView.setScaleY(alpha);
                // The pivot at the left edge and vertical middle makes the content shrink toward
                // its left centre. The translation by the drawer width times slideOffset keeps it
                // beside the drawer.
                content.setPivotX(0);
                content.setPivotY(content.getHeight() / 2);
                content.setScaleX(scale);
                content.setScaleY(scale);
                content.setTranslationX(drawerView.getWidth() * slideOffset);
            }
        };
        drawerLayout.addDrawerListener(drawerListener);

        // isDrawerLockEnabled returns false, so this branch and the lock checks in the event
        // handlers do not take effect.
        if (isDrawerLockEnabled()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        }
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        drawerToggle.setDrawerIndicatorEnabled(true);

        // A click on the toolbar navigation icon opens the start drawer.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    public static boolean isDrawerLockEnabled() {
        return false;
    }

    public final void applyTopTextColor() {
        // Matching uses contains and the first branch that matches wins; for example, a value
        // holding both "white" and "gold" gets plain white. Anything not listed falls to the
        // purple-to-pink gradient.
        String top_text_color = DalnovioNotes.getAppPreferences().getString("nav_top_text_color", "white");

        if (top_text_color.contains("white")) {
            applyTextColorAndShadow(Color.WHITE, Color.BLACK);
        } else if (top_text_color.contains("black")) {
            applyTextColorAndShadow(Color.BLACK, Color.WHITE);
        } else if (top_text_color.contains("yellow")) {
            applyTextColorAndShadow(Color.YELLOW, Color.BLACK);
        } else if (top_text_color.contains("green")) {
            applyTextColorAndShadow(Color.GREEN, Color.BLACK);
        } else if (top_text_color.contains("blue")) {
            int blueColor = ResourcesCompat.getColor(getResources(), R.color.blue, null);
            applyTextColorAndShadow(blueColor, Color.BLACK);
        } else if (top_text_color.contains("transparent")) {
            // The existing shader is cleared, then a gradient whose two colours are both 0 (fully
            // transparent) is applied.
            binding.titleText.getPaint().setShader(null);
            GradientPaints.applyRepeatGradient(binding.titleText.getPaint(), 0, 0);
            binding.titleText.setShadowLayer(1, 0, -5, 0);
        } else {
            if (top_text_color.contains("gold")) {
                GradientPaints.applyRepeatGradient(binding.titleText.getPaint(), Color.YELLOW, Color.parseColor("#FFD700"));
            } else {
                GradientPaints.applyRepeatGradient(binding.titleText.getPaint(), Color.parseColor("#c471f5"), Color.parseColor("#fa71cd"));
            }
            binding.titleText.setShadowLayer(0, 0, 0, 0);
        }
    }

    public final void applyTextColorAndShadow(int textColor, int shadowColor) {
        // The shader is cleared first because the gradient branches leave a shader on the paint,
        // and it would otherwise override the solid colour.
        binding.titleText.getPaint().setShader(null);
        binding.titleText.setTextColor(textColor);
        binding.titleText.setShadowLayer(1, 0, -5, shadowColor);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showFunctionDialog(String content, int selectFunction) {
        // The dialog cannot be cancelled with Back but closes on a touch outside it. The positive
        // button commits the choice; the negative button uses a trial instead.
        functionDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(NavigationDrawerFragment::configureDialogParams)
                .setText(content)
                .setTextColor(Color.BLACK)
                .configText(NavigationDrawerFragment::configureTextParams)
                .setPositive(getString(R.string.confirm), view -> onConfirmFunction(selectFunction, view))
                .setNegative(getString(R.string.trial_experience), view -> onTrialFunction(selectFunction, view))
                .show(mainActivity.getSupportFragmentManager());
    }

    public static void configureDialogParams(DialogParams params) {
        // Screens narrower than 1300 px get a dialog at 70 % of the width; wider screens get 60 %.
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.6f;
        }
    }

    public static void configureTextParams(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 10, 20, 10};
    }

    /**
     * 0 opens the codebook and any other value opens inspiration. The choice is saved under
     * selected_function, so the picker later opens it directly without asking again.
     */
    private boolean onConfirmFunction(int selectFunction, View view) {
        if (selectFunction == 0) {
            pendingIntent = new Intent(mainActivity, CodebookActivity.class);
        } else {
            pendingIntent = new Intent(mainActivity, InspirationActivity.class);
        }

        preferences.edit().putInt("selected_function", selectFunction).apply();

        startActivity(pendingIntent);
        // Both the confirm dialog and the picker are closed once the activity starts.
        functionDialog.dialogDismiss();
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        return false;
    }

    private boolean onTrialFunction(int selectFunction, View view) {
        // Both counters are re-read on each call, with a default of 1, so each function allows one
        // trial. Once a counter reaches 0, only a short toast is shown.
        codebookTrialsLeft = preferences.getInt("codebook_show_time", 1);
        inspirationTrialsLeft = preferences.getInt("inspiration_show_time", 1);

        if (selectFunction == 0) {
            if (codebookTrialsLeft > 0) {
                codebookTrialsLeft--;
                // The decremented count is saved before the activity starts, so the trial is spent
                // even if the user leaves straight away.
                preferences.edit().putInt("codebook_show_time", codebookTrialsLeft).apply();
                pendingIntent = new Intent(mainActivity, CodebookActivity.class);
                startActivity(pendingIntent);
            } else {
                ToastUtils.showShort("密码本的试用次数已达上限");
            }
        } else {
            if (inspirationTrialsLeft > 0) {
                inspirationTrialsLeft--;
                preferences.edit().putInt("inspiration_show_time", inspirationTrialsLeft).apply();
                pendingIntent = new Intent(mainActivity, InspirationActivity.class);
                startActivity(pendingIntent);
            } else {
                ToastUtils.showShort("灵感的试用次数已达上限");
            }
        }
        // Only the confirm dialog is closed here; the picker stays open.
        functionDialog.dialogDismiss();
        return false;
    }

    public final void showFunctionPicker() {
        int width;
        // The width is a fraction of the screen width: one fifteenth above 1400 or on a tablet,
        // otherwise one twenty-fifth. With integer division, 1500 gives 100 and 1080 gives 43.
        if (ScreenUtils.getScreenWidth() > 1400 || DeviceUtils.isTablet()) {
            width = ScreenUtils.getScreenWidth() / 15;
        } else {
            width = ScreenUtils.getScreenWidth() / 25;
        }

        // The label and the click behaviour of the second option both depend on this stored
        // choice.
        selectedFunction = preferences.getInt("selected_function", -1);

        NiceDialog.init()
                .setLayoutId(R.layout.function_menu)
                .setTheme(R.style.dialog_center_enter_exit)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView flipCards = (TextView) holder.getView(R.id.flip_cards);
                        TextView selectFunc = (TextView) holder.getView(R.id.select_function);
                        TextView music = (TextView) holder.getView(R.id.play_music);
                        TextView otherFunc = (TextView) holder.getView(R.id.other_function);
                        TextView cancel = (TextView) holder.getView(R.id.cancel);

                        popupDialog = dialog;

                        // A value of 1 shows inspiration; 0 and -1 both show the codebook label
                        // and icon.
                        selectFunc.setText(getString(selectedFunction == 1 ? R.string.inspiration : R.string.codebook));

                        if (selectedFunction == 1) {
                            selectFunc.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.inspiration_logo, 0, 0);
                        } else {
                            selectFunc.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.codebook_logo, 0, 0);
                        }

                        // The option types are 0 for flip cards, 1 for the chosen function, 2 for
                        // music and 3 for the remaining option; these are handled in
                        // onFunctionOptionClick.
                        bindFunctionClick(flipCards, 0, dialog);
                        bindFunctionClick(selectFunc, 1, dialog);
                        bindFunctionClick(music, 2, dialog);
                        bindFunctionClick(otherFunc, 3, dialog);

                        cancel.setOnClickListener(view -> dismissDialog(dialog, view));
                    }

                    private void dismissDialog(BaseNiceDialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(width)
                .setOutCancel(true)
                .show(mainActivity.getSupportFragmentManager());
    }

    public final void bindFunctionClick(TextView option, int functionType, BaseNiceDialog dialog) {
        option.setOnClickListener(view -> onFunctionOptionClick(functionType, dialog, option, view));
    }

    private void onFunctionOptionClick(int functionType, BaseNiceDialog dialog, TextView selectedFuncView, View view) {
        // Types 0 and 2 start their activities. Type 1 opens the saved function, or shows the
        // PowerMenu when none is saved. Any other type shows a short toast. Each path closes the
        // picker except the PowerMenu path, which leaves it for onConfirmFunction to close.
        if (functionType == 0) {
            startActivity(new Intent(mainActivity, FlipCardsActivity.class));
            dialog.dismiss();
        } else if (functionType == 1) {
            selectedFunction = preferences.getInt("selected_function", -1);
            if (selectedFunction == -1) {
                showPowerMenu(selectedFuncView);
            } else {
                if (selectedFunction == 0) {
                    pendingIntent = new Intent(mainActivity, CodebookActivity.class);
                    startActivity(pendingIntent);
                } else {
                    pendingIntent = new Intent(mainActivity, InspirationActivity.class);
                    startActivity(pendingIntent);
                }
                dialog.dismiss();
            }
        } else if (functionType == 2) {
            startActivity(new Intent(mainActivity, PlayMusicActivity.class));
            dialog.dismiss();
        } else {
            ToastUtils.showShort("该功能正在开发中");
            dialog.dismiss();
        }
    }

    public final void showPowerMenu(TextView selectedFuncView) {
        // The two items are added in the order codebook then inspiration, which fixes the indices
        // that powerMenuItemListener receives.
        powerMenu = new PowerMenu.Builder(mainActivity)
                .addItem(new PowerMenuItem(getString(R.string.codebook), false))
                .addItem(new PowerMenuItem(getString(R.string.inspiration), false))
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(12f)
                .setMenuShadow(10f)
                .setTextSize(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(mainActivity, R.color.md_green_500))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setBackgroundAlpha(0)
                .setDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.check, null))
                .setSelectedMenuColor(ContextCompat.getColor(mainActivity, R.color.md_red_500))
                .setOnMenuItemClickListener(powerMenuItemListener)
                .build();

        // The menu is centred on the tapped option, with offsets of 10 and 20.
        powerMenu.showAtCenter(selectedFuncView, 10, 20);
    }
}
