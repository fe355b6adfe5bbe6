/*
 * Lists the saved history and lets the user clear it. onCreate reads the background colour and
 * font size from AppPreferences, loads the recent words from HistoryStore and hands them to a
 * HistoryAdapter, with taps going to HistoryItemClickListener. The options menu's clear item opens
 * a yes/no dialog whose yes button goes to ClearHistoryListener.
 */
package com.pelnedor.dico_universal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.pelnedor.dico_svk_eng.R;

import java.util.ArrayList;

/**
 * History screen: the recent entries, newest first.
 */
public class HistoryActivity extends Activity {

	/**
	 * Id passed to showDialog. onCreateDialog ignores its id and always builds the clear
	 * confirmation.
	 */
	private static final int CLEAR_DIALOG = 1;

	HistoryStore historyStore;
	Context context;
	AppPreferences settings;
	/** Mode: DAY or NIGHT, defined as background colour. */
	int highlightMode;
	ListView listView;
	/**
	 * The adapter's rows, newest first as HistoryStore returns them; with 260 saves only the
	 * newest 250 remain.
	 */
	ArrayList<String> historyEntries;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		settings = new AppPreferences(this);
		highlightMode = settings.getBackgroundColor();
		// The theme must be set before any view is made, so this comes before the ListView and
		// setContentView. Colour 1 gives the light theme; any other value, such as 0, gives the
		// black one.
		setTheme(highlightMode == 1 ? android.R.style.Theme_Light : android.R.style.Theme_Black);
		historyStore = new HistoryStore(this, settings);
		historyEntries = historyStore.getRecentWords();
		listView = new ListView(this);
		listView.setAdapter(new HistoryAdapter(this, historyEntries, settings.getFontSize(), highlightMode));
		// The listener gets this activity, so a tapped row can end this screen with a result for
		// MainActivity.onActivityResult.
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		setContentView(listView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.clear_history) {
			showDialog(CLEAR_DIALOG);
		}
		// Every item counts as handled, including ones other than clear_history.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
			.setMessage(R.string.clear_history_question)
			.setPositiveButton(R.string.yes, new ClearHistoryListener(this))
			.setNegativeButton(R.string.no, new NoOpClickListener(this))
			.create();
	}
}
