/*
 * Loads categories from NoteRepository on a background thread and fills the drawer's expandable
 * list with them. onPreExecute must run first, because it looks up the list and recycler views on
 * the activity that every later step reads. doInBackground checks the weakly held fragment,
 * fetches the categories and posts listener binding back to the UI thread. onPostExecute builds a
 * CategoryListAdapter, attaches it if the fragment is still alive, and restores group 0's expanded
 * state from shared preferences, saving it again each time the header is tapped.
 */
package notes.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.ui.MainActivity;

import app.dalnovio.adapters.CategoryListAdapter;

import app.data.NoteRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import app.event.CategoryClickEvent;

/**
 * 抽屉菜单的数据初始化
 */
public class CategoryLoadTask extends AsyncTask<Void, Void, List<Category>> {
    /**
     * Built fresh in onPostExecute on every run; null until then.
     */
    public CategoryListAdapter adapter;
    public boolean expandList = true;
    @SuppressLint("StaticFieldLeak")
    public ExpandableListView groupListView;
    @SuppressLint("StaticFieldLeak")
    public RecyclerView recyclerView;
    /**
     * Flat list position of the most recent long-pressed category row, recorded before its popup
     * opens.
     */
    public int lastPressPosition;
    /**
     * Held weakly so the running task does not keep the fragment reachable; isFragmentAlive reads
     * it on each check.
     */
    public final WeakReference<Fragment> fragmentRef;
    @SuppressLint("StaticFieldLeak")
    public final MainActivity activity;

    public CategoryLoadTask(Fragment fragment) {
        super();
        this.fragmentRef = new WeakReference<>(fragment);
        this.activity = (MainActivity) fragment.getActivity();
    }

    /**
     * Static accessor used by the anonymous group-click listener in onPostExecute.
     */
    public static ExpandableListView getListView(CategoryLoadTask categoryLoadTask) {
        return categoryLoadTask.groupListView;
    }

    private void setupListeners() {
        this.bindChildClick();
        this.bindLongClick();
    }

    /**
     * Always reads the child from group 0, whatever groupPosition is, and asks the activity to
     * select it by its id as a string. Only on success is the row checked, at childPosition + 1
     * because the group header takes flat row 0: child 2 sits at flat row 3. The event carries
     * that flat row's item and is posted only when the recycler view was found. Returns true to
     * consume the click.
     */
    private boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        Category category= (Category) groupListView.getExpandableListAdapter().getChild(0, childPosition);
        if (activity.selectCategory(String.valueOf(category.getId()))) {
            groupListView.setItemChecked(childPosition + 1, true);
            int mFragmentNum = childPosition + 1;
            if (recyclerView != null) {
                EventBus.getDefault().post(new CategoryClickEvent(groupListView.getItemAtPosition(mFragmentNum)));
            }
        }

        return true;
    }

    /**
     * Both known item ids hand the category to the activity; every branch returns false.
     */
    private boolean onCategoryMenuItemClick(Category category, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 2131296601:
                this.activity.updateListCategory(category);
                return false;

            case 2131297605:
                this.activity.showDeleteCategoryDialog(category);
                return false;

            default:
                return false;
        }
    }

    /**
     * Ignores flat position 0 and any press while no adapter is set. Otherwise it shows a popup
     * anchored to the pressed view, whose item clicks go to onCategoryMenuItemClick with this
     * row's category. Returns true in every case, so the long press is consumed even when no menu
     * appears.
     */
    private boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.groupListView.getAdapter() != null && position > 0) {
            Object object = this.groupListView.getAdapter().getItem(position);
            lastPressPosition = position;
            Category category = (Category) object;
            if (object != null) {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                popupMenu.setGravity(8388613);
                popupMenu.getMenuInflater().inflate(2131623943, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(menuItem -> onCategoryMenuItemClick(category, menuItem));
                popupMenu.show();
            }
        }

        return true;
    }

    /**
     * Runs on the worker thread; the repository read happens here, while listener binding is
     * posted to the UI thread because it touches groupListView, which onPreExecute has already
     * set.
     */
    public final List<Category> loadCategories() {
        ArrayList<Category> categories = NoteRepository.getInstance().getCategories();

        this.activity.runOnUiThread(() -> this.setupListeners());

        return categories;
    }

    public final void bindChildClick() {
        this.groupListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> this.onChildClick(expandableListView, view, groupPosition, childPosition, id));
    }

    public final void bindLongClick() {
        this.groupListView.setOnItemLongClickListener((adapterView, view, position, id) -> this.onItemLongClick(adapterView, view, position, id));
    }

    @Override
    public List<Category> doInBackground(Void... voids) {
        // When the fragment is gone the task cancels itself and returns an empty list; a cancelled
        // AsyncTask gets onCancelled instead of onPostExecute, so no adapter is bound.
        if (this.isFragmentAlive()) {
            return this.loadCategories();
        } else {
            this.cancel(true);
            return Collections.emptyList();
        }
    }

    /**
     * True only when the fragment is still referenced, added, and attached to an activity that is
     * not finishing.
     */
    public final boolean isFragmentAlive() {
        return this.fragmentRef.get() != null && this.fragmentRef.get().isAdded() && this.fragmentRef.get().getActivity() != null && !this.fragmentRef.get().getActivity().isFinishing();
    }

    @Override
    public void onPostExecute(List<Category> loadedCategories) {
        // The preference file and its key share the name expand_list; a missing value means
        // expanded.
        SharedPreferences spData = activity.getSharedPreferences("expand_list", Context.MODE_PRIVATE);
       
        this.adapter = new CategoryListAdapter(this.activity, loadedCategories, this.activity.getNavigation());

        if (this.isFragmentAlive()) {
            this.groupListView.setAdapter(this.adapter);
           
            if (spData.getBoolean("expand_list", true)) {
                this.groupListView.expandGroup(0);
            } else {
                this.groupListView.collapseGroup(0);
            }
           
            // Replaces the default header behaviour: a tap toggles group 0 and stores the new
            // state so the next load restores it. Returning true keeps the list from toggling the
            // group a second time.
            this.groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    if (CategoryLoadTask.getListView(CategoryLoadTask.this).isGroupExpanded(0)) {
                        CategoryLoadTask.getListView(CategoryLoadTask.this).collapseGroup(0);
                        spData.edit().putBoolean("expand_list", false).apply();
                    } else {
                        // Expands with animation, unlike the restore step above.
                        CategoryLoadTask.getListView(CategoryLoadTask.this).expandGroup(0, true);
                        spData.edit().putBoolean("expand_list", true).apply();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Both views come from the activity layout, not the fragment; recyclerView may be null, in
        // which case onChildClick skips posting the event.
        this.recyclerView = this.activity.findViewById(2131296803);
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupListView = activity.findViewById(2131296804);

        // Removes the default expand and collapse arrow from the group header.
        this.groupListView.setGroupIndicator(null);
    }
}
