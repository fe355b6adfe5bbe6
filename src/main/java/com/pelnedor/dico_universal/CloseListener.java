/*
 * Dialog button listener that finishes the preferences activity's host activity, whichever button
 * is clicked.
 */
package com.pelnedor.dico_universal;

import android.content.DialogInterface;

class CloseListener implements DialogInterface.OnClickListener {
	final PreferencesActivity activity;

	CloseListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.host.finish();
	}

}
