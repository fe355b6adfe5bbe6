/*
 * Confirms a clear-history dialog: it empties the stored history, rebuilds the recent-word list
 * from the store, and gives the activity's list view a new adapter so the emptied history shows.
 */
package com.pelnedor.dico_universal;

import android.content.DialogInterface;

import java.util.ArrayList;

class ClearHistoryListener implements DialogInterface.OnClickListener {

	final HistoryActivity activity;

	ClearHistoryListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.historyStore.clear();
		ArrayList<String> words = activity.historyStore.getRecentWords();
		HistoryAdapter adapter = new HistoryAdapter(activity.context, words, activity.settings.getFontSize(), activity.highlightMode);
		activity.listView.setAdapter(adapter);
	}
	
}
