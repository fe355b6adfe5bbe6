package com.pelnedor.dico_universal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnedor.dico_svk_eng.R;

/**
 * Search screen: the search box, the direction button and the list of results.
 */
public class MainActivity extends Activity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		TextView.OnEditorActionListener, ContextMenu.MenuSelectionListener {

	private static final int HISTORY_REQUEST = 1;
	private static final int SETTINGS_REQUEST = 2;
	private static final int CONTEXT_MENU = 1;

	/** User preferences. */
	private AppPreferences settings;
	private SearchController controller;
	private AutoCompleteTextView search;
	private Button direction;
	private ListView list;

	/** Entry of the context menu, and its words: the headword, then the translations. */
	private String menuEntry;
	private String[] menuWords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry is restored here, before the system remakes an open context menu, because
		// onCreateDialog reads it.
		if (savedInstanceState != null) {
			menuEntry = savedInstanceState.getString("menuEntry");
		}
		settings = new AppPreferences(this);
		// Defaults are stored before any setting is read below.
		settings.migrateDefaults();
		// The theme has to be set before setContentView makes the views; value 1 gives the light
		// theme.
		setTheme(settings.getBackgroundColor() == 1 ? android.R.style.Theme_Light : android.R.style.Theme_Black);
		setContentView(R.layout.main);
		controller = new SearchController(this, settings);
		search = (AutoCompleteTextView) findViewById(R.id.search);
		direction = (Button) findViewById(R.id.direction);
		list = (ListView) findViewById(R.id.list);
		controller.bindAdapter(list);
		showDirection();
		search.addTextChangedListener(this);
		search.setOnEditorActionListener(this);
		search.setOnItemClickListener(this);
		direction.setOnClickListener(this);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
	}

	/**
	 * Label the direction button with the current language direction.
	 */
	private void showDirection() {
		direction.setText(controller.isMainLanguage() ? R.string.direction_main : R.string.direction_other);
	}

	/**
	 * Reverse the language direction and rebind the list.
	 */
	private void toggleDirection() {
		controller.toggleMode();
		controller.bindAdapter(list);
		showDirection();
	}

	/**
	 * Search on each change of the text. Done here, before the search box
	 * filters its suggestions after the change.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		controller.updatePrefix(text);
		controller.search(text, false, list);
		controller.confirmPrefix(text);
		// The save is only scheduled, so a word typed letter by letter reaches history in its last
		// form, not as each prefix.
		controller.scheduleSave(text);
		// A search may switch the language direction on its own, so the button label is refreshed.
		if (controller.isAdapterSwitched()) {
			showDirection();
		}
		// Suggestions start at the row the search just selected; a null adapter turns the
		// drop-down off.
		search.setAdapter(!settings.getEnableSuggestions() ? null : new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, controller.getSuggestions(list.getSelectedItemPosition())));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}

	/**
	 * The keyboard's search or enter action.
	 */
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Every editor action is consumed, whatever its id or key event.
		controller.saveQuery(view.getText().toString());
		return true;
	}

	/**
	 * The direction button: switch the language direction by hand.
	 */
	public void onClick(View view) {
		toggleDirection();
		// Searches the same text again, now in the new direction.
		controller.search(search.getText().toString(), true, list);
	}

	/**
	 * A tapped result, or a picked suggestion.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The search box's suggestion list also calls here; by then the completion has put the
		// suggestion in the box, which searched it.
		if (parent != list) {
			controller.saveSuggestion(search.getText().toString());
			return;
		}
		controller.saveHistoryItem(position);
		// With value 1 a tap opens the menu too; a long press always does.
		if (settings.getContextMenuClick() == 1) {
			openMenu(position);
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		openMenu(position);
		return true;
	}

	private void openMenu(int position) {
		menuEntry = (String) list.getItemAtPosition(position);
		showDialog(CONTEXT_MENU);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ContextMenu menu = new ContextMenu(this, id);
		// "pes{m}zool.%dog%hound" gives ["pes", "dog", "hound"]; item ids are these indices, which
		// onItemSelected uses.
		menuWords = menuEntry.split("%");
		menuWords[0] = WordList.getHeadword(menuEntry);
		for (int i = 0; i < menuWords.length; i++) {
			menuWords[i] = controller.stripMarkers(menuWords[i]);
			menu.addItemFromText(getResources(), menuWords[i], i);
		}
		menu.setListener(this);
		return menu.createDialog(menuWords[0]);
	}

	/**
	 * Keep the entry of an open context menu, which is made again after a turn of the device.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The last opened entry, or null if no menu was opened.
		outState.putString("menuEntry", menuEntry);
	}

	/**
	 * Left half: copy the word. Right half: look it up, a translation in the other direction.
	 */
	public void onItemSelected(int item_id, boolean leftSideTouched) {
		if (leftSideTouched) {
			((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(menuWords[item_id]);
			return;
		}
		// Item 0 is the headword, looked up in the current direction; a translation belongs to the
		// other one.
		if (item_id > 0) {
			toggleDirection();
		}
		// Setting the text fires onTextChanged, which runs the search.
		search.setText(menuWords[item_id]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.history) {
			startActivityForResult(new Intent(this, HistoryActivity.class), HISTORY_REQUEST);
		} else if (item.getItemId() == R.id.settings) {
			startActivityForResult(new Intent(this, PreferencesActivity.class), SETTINGS_REQUEST);
		}
		return true;
	}

	/**
	 * Back from settings: re-make the rows with the font size.
	 * Back from history: look up the tapped entry in its own direction.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Settings are reapplied whatever the result code; a history entry is taken only with
		// RESULT_OK.
		if (requestCode == SETTINGS_REQUEST) {
			controller.refreshAdapters(list);
		} else if (resultCode == RESULT_OK) {
			// The direction is switched first so that setText below searches in the entry's
			// direction; a missing flag counts as the main language.
			if (data.getBooleanExtra("HISTORY_MAIN_LANGUAGE", true) != controller.isMainLanguage()) {
				toggleDirection();
			}
			search.setText(data.getStringExtra("HISTORY_DATA"));
		}
	}
}
