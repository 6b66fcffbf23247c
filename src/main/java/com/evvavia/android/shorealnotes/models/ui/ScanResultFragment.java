/*
 * Shows one scanned text in a full fragment. The text arrives in the "scan_result" argument, goes
 * into the bound text view with its links made clickable, and can be copied from a menu item.
 * onCreateView inflates the binding. onActivityCreated then takes the hosting MainActivity,
 * restyles its toolbar and window, fills in the text and calls setupTitle, which adds a centered
 * title view to the toolbar. A CHILDREN switch event is posted on attach, and exitFragment pops
 * the back stack, removes the title view and may post the matching PARENT event.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.binding.NoteEditorBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.async.bus.SwitchFragmentEvent;

import java.util.Objects;

import androidx.core.content.ContextCompat;

import app.statusbar.StatusBarUtils;
import de.greenrobot.event.EventBus;

public class ScanResultFragment extends BaseFragment {
    /**
     * Created in onCreateView, and every later use assumes the view exists, so onActivityCreated
     * must run after onCreateView.
     */
    public NoteEditorBinding binding;
    /**
     * Null until onActivityCreated. exitFragment checks for that; setupTitle and onDestroy use it
     * directly.
     */
    public MainActivity activity;
    /**
     * Custom centered title that setupTitle adds to the activity's toolbar. It must be removed
     * again, because the toolbar belongs to the activity and outlives this fragment.
     */
    public TextView titleView;
    public SharedPreferences prefs;
    /**
     * Self reference, set in onCreate.
     */
    public ScanResultFragment fragment;

    /**
     * Toolbar navigation clicks go to the activity's back handling rather than to exitFragment.
     */
    private void onNavigationClick(View view) {


        activity.onBackPressed();
    }
    /**
     * Focus is enabled only when the text is clicked, and then requested so the view can take
     * keyboard input.
     */
    private void focusContent(View view) {
        binding.editText.setFocusable(true);
        binding.editText.setFocusableInTouchMode(true);
        binding.editText.requestFocus();
        binding.editText.findFocus();
    }

    /**
     * This does nothing until onActivityCreated has set activity. popBackStack runs before the
     * back-stack count check, and the drawer toggle and PARENT event follow only when the count is 1.
     */
    public void exitFragment() {
        if(activity != null) {
            @SuppressWarnings("unused") FragmentManager fm = activity.getSupportFragmentManager();
            // popBackStack only queues the pop, so the count read below is taken before that pop
            // is applied.
            activity.getSupportFragmentManager().popBackStack();

            // After the custom title is removed, the action bar shows the app name again.
            if (titleView != null) {
                activity.getToolbar().removeView(titleView);
                Objects.requireNonNull(activity.getSupportActionBar()).setTitle(R.string.app_name);
            }
            if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                Objects.requireNonNull(activity.getSupportActionBar()).setDisplayShowTitleEnabled(true);
                if (activity.getDrawerToggle() != null) {
                    activity.getDrawerToggle().setDrawerIndicatorEnabled(true);
                }
                EventBus.getDefault().post(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.PARENT));
            }
        }
    }

    /**
     * Requires activity to be set, as it is when onActivityCreated calls this method.
     */
    public final void setupTitle() {
        Objects.requireNonNull(activity.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        {
            titleView = new TextView(activity) ;
            titleView.setTextColor(ContextCompat.getColor(activity, R.color.text_my_title));
            titleView.setText(getString(R.string.scan_result_text));
            // With a single argument, setTextSize reads the value as scaled pixels.
            titleView.setTextSize(22);
            titleView.setGravity(Gravity.CENTER);
            titleView.getPaint().setFakeBoldText(true);

            // A CENTER gravity on Toolbar.LayoutParams centers the view across the toolbar instead
            // of placing it after the navigation icon.
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            titleView.setLayoutParams(params);

            activity.getToolbar().addView(titleView);
        }
        
        // The status bar and the toolbar get the same theme_primary color.
        StatusBarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.theme_primary), true);
        activity.getToolbar().setBackgroundColor(ContextCompat.getColor(activity, R.color.theme_primary));
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        
        activity = (MainActivity) getActivity();
        prefs = activity.preferences;

        
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        // A blank title keeps the action bar's own title text from showing beside the centered
        // view that setupTitle adds.
        activity.getSupportActionBar().setTitle("");



        
        activity.getToolbar().setNavigationOnClickListener(this::onNavigationClick);

        Window window = activity.getWindow();
        // Clearing translucent status and enabling system bar backgrounds lets the window paint a
        // solid status bar color, which setupTitle then applies.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        
        binding.editText.setOnClickListener(this::focusContent);
        binding.editText.setBackground(null);
        
        binding.editText.setLinksClickable(true);
        // The auto-link mask is set before setText below, because links are detected when text is
        // set; text set earlier would stay plain.
        binding.editText.setAutoLinkMask(Linkify.ALL);
        binding.editText.setMovementMethod(LinkMovementMethod.getInstance());

        // Without arguments, a fixed placeholder text is shown, and the copy menu item later
        // refuses to copy.
        if(getArguments() != null){
            binding.editText.setText(getArguments().getString("scan_result"));
        }else {
            binding.editText.setText("暂未扫描到可显示的内容");
        }

        
        setupTitle();

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        // Posted on every attach. exitFragment posts the PARENT counterpart only when its
        // back-stack condition holds.
        EventBus.getDefault().post(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.CHILDREN));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scanresult, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NoteEditorBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        
        // titleView is non-null only after setupTitle, which needs activity, so activity is set
        // here as well. Removing a view that exitFragment has already removed leaves the toolbar
        // unchanged.
        if(titleView != null) {
            activity.getToolbar().removeView(titleView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.menu_scanresult_copy) {
            // Whether copying is allowed depends on the arguments existing, not on the text. When
            // they exist, the current content of the text view is copied.
            if(getArguments() != null) {

                ClipboardUtils.copyText(binding.editText.getText());
                ToastUtils.showShort(getString(R.string.process_success_and_copied));

            }else {
                ToastUtils.showLong("未发现可复制的内容");
            }
        } else {
            // Other items are only logged. super is called in every case, and its result is
            // returned.
            LogUtils.w("Invalid menu option selected");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        
        menu.findItem(R.id.menu_scanresult_copy);
        
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        
        
    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
