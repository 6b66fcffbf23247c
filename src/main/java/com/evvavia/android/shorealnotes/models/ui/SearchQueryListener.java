package com.evvavia.android.shorealnotes.models.ui;

import androidx.appcompat.widget.SearchView;

import app.backup.NotesLoadTask;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
        public final SearchMenuCallback searchMenuCallback;

        public SearchQueryListener(SearchMenuCallback callback) {
            this.searchMenuCallback = callback;
        }
		/**
		 * The first change, and any change while the fragment is not added, only sets ready and
		 * returns false. After that, each change stores the query on the fragment before starting
		 * the pattern search.
		 */
		public boolean onQueryTextChange(final String newText) {
			if (searchMenuCallback.ready && searchMenuCallback.fragment.instance.isAdded()) {
				searchMenuCallback.fragment.searchQuery = newText;
				NotesLoadTask.getInstance().execute("getNotesByPattern", newText);
			} else {
				// not ready yet or the fragment is not added: only mark as ready and leave the change to the view
                searchMenuCallback.ready = true;
				return false;
			}
			return true;
		}
		/**
		 * Submit is consumed without doing anything, since results already follow each text
		 * change.
		 */
		public boolean onQueryTextSubmit(String query) {
			return true;
		}
	}
