/*
 * Returns a tapped history row to the caller as a RESULT_OK intent with its headword and language
 * direction, then finishes. The direction counts back from the head index saved when the recent
 * list was built.
 */
package com.pelnedor.dico_universal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final HistoryActivity activity;

	HistoryItemClickListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("HISTORY_DATA", WordList.getHeadword(activity.historyEntries.get(position)));
		intent.putExtra("HISTORY_MAIN_LANGUAGE", activity.historyStore.isMainLanguageAt(position, true));
		
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
