/*
 * Collects ViewBuilder items in insertion order. addItem returns this for chaining, and getItems
 * hands out the live list, not a copy.
 */
package app.dialog.builder;

import java.io.Serializable;
import java.util.ArrayList;

import app.ui.layout.ViewBuilder;

public class ItemList implements Serializable {
    public final ArrayList<ViewBuilder> items = new ArrayList<>();

    public ItemList addItem(ViewBuilder item) {
        items.add(item);
        return this;
    }

    public ArrayList<ViewBuilder> getItems() {
        return items;
    }

}
