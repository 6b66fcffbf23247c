package powermenu;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A Adapter Implementation for setting items on PowerMenu.
 *
 * <p>ItemAdapter is extended from {@link BaseAdapter}, and processed an adapter-wrapping action. It sets each item to the parent ListView on
 * PowerMenu.
 */
public class ItemAdapter<T> extends BaseAdapter {

  /**
   * Rows are bound against a ListView, and item clicks are forwarded to its listener.
   */
  public ListView listView;
  public int selectedIndex = -1;
  public String prefKey;
  /**
   * Final, so callers share the same list. addItems appends, keeping duplicates, and refreshes the
   * view.
   */
  public final List<T> items = new ArrayList<>();

  public ItemAdapter(final ListView listView) {
    this.listView = listView;
  }

  public void addItems(List<T> elements) {
    items.addAll(elements);
    notifyDataSetChanged();
  }

  public List<T> getItems() {
    return items;
  }

  public ListView getListView() {
    return listView;
  }

  public String getPrefKey() {
    return prefKey;
  }

  public void setPrefKey(String prefKey) {
    this.prefKey = prefKey;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id is the position itself, so ids change when items are added or moved.
    return i;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // forwards clicks on the row to the list's item click listener.
    if (convertView != null && listView != null && listView.getOnItemClickListener() != null) {
      convertView.setOnClickListener(v -> performItemClick(position, v));
    }

    return convertView;
  }

  private void performItemClick(int position, View v) {
    // emits the click.
    AdapterView.OnItemClickListener onItemClickListener = listView.getOnItemClickListener();
    // ListView click positions count header views, so the header count is added to map back to the
    // ListView's own numbering.
    onItemClickListener
        .onItemClick(listView, v, position + listView.getHeaderViewsCount(), getItemId(position));
  }

  /**
   * The index is written to prefs only after PowerMenuPrefs.init has run and a prefKey is set.
   * Otherwise it is kept in memory only.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;

    PowerMenuPrefs powerMenuPrefs = PowerMenuPrefs.getInstance();
    if (powerMenuPrefs != null && this.prefKey != null) {
      powerMenuPrefs.putInt(prefKey, selectedIndex);
    }
  }
}
