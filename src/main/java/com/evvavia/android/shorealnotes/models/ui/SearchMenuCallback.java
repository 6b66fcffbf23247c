/*
 * Reacts to the search item opening and closing. Expanding installs a query listener on the
 * fragment's search view. Collapsing clears the query, resets the intent to ACTION_MAIN, reloads
 * notes and rebuilds the menu.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

public class SearchMenuCallback implements MenuItemCompat.OnActionExpandListener {

    /**
     * Starts false, and SearchQueryListener sets it on the first change it skips.
     */
    public boolean ready;
    public final NotesListFragment fragment;

    public SearchMenuCallback(NotesListFragment fragment) {
        this.fragment = fragment;
        ready = false;
    }

	public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.searchQuery = null;
		fragment.activity.getIntent().setAction(Intent.ACTION_MAIN);
		fragment.loadNotes(fragment.activity.getIntent());
		fragment.activity.supportInvalidateOptionsMenu();
		return true;
	}
	public boolean onMenuItemActionExpand(MenuItem item) {
		fragment.searchView.setOnQueryTextListener(new SearchQueryListener(this));
		return true;
	}

}
