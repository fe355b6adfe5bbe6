/*
 * Dialog button listener that does nothing on click, so the button only closes the dialog.
 */
package com.pelnedor.dico_universal;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	final HistoryActivity activity;

	NoOpClickListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing - just close dialog
	}
	
}
