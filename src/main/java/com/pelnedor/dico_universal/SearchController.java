package com.pelnedor.dico_universal;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Controller that wraps the word lists with history logic.
 * Controller delegates to History.
 * History performs logic and duplicate checks before calling
 * its Settings accessor for persistence.
 * 
 */
public class SearchController {
	
	/** Store holding word data. */
	private WordList primaryStore = null;
	/**
	 * Current and alternate follow the language direction. alternateStore stays null until the
	 * other direction has been prepared.
	 */
	private WordList secondaryStore = null;
	private WordList currentStore = null;
	private WordList alternateStore = null;
	
	private SearchResultAdapter primaryAdapter = null;
	private SearchResultAdapter secondaryAdapter = null;
	private SearchResultAdapter currentAdapter = null;
	
	/** Android context. */
	private Context context;
	
	/** User preferences. */
	private AppPreferences settings;
	
	/** Log, in memory, of allowed history details. */
	private HistoryStore historyStore;
	
	/** Mode: DAY or NIGHT, defined as background colour. */
	private int displayMode;
	
	/**
	 * Set by search when it flipped direction, and reset at the start of every search.
	 */
	private boolean adapterSwitched = false;

	/** The selected item.
	 * 0 Means top, -1 means nothing selected - when lists are new. 
	 **/
	private int selectedPosition = -1;
	/** Timing task for asynchronous tasks. */
	private Timer timer = null;
	/** Prefix currently being timed. */
	private String pendingQuery = "";

	/** Search query which has been made at this moment. */
	private String currentPrefix = "";
	/** Selected word when searching. */
	private String currentWord = "";
	
	/** Language direction that was selected, so we can store it. */
	private boolean currentMainLanguage = true;
	
	/**
	 * Creates a new search controller.
	 * @param context
	 * @param settings
	 */
	public SearchController(Context context, AppPreferences settings) {
		this.context = context;
		this.settings = settings;
		historyStore = new HistoryStore(context, settings);
		displayMode = settings.getBackgroundColor();
	}

	/**
	 * Return stripped version of a primary or secondary word.
	 * Id est strip "\u00b6", "\u00b1", "\u00ae" and "\u00a9",
	 * the markers of the gender articles der, die, das.
	 * @param s primary or secondary word extracted 
	 * directly from data.
	 * @return stripped version.
	 */
	String stripMarkers (String s) {
		return s
			.replace("\u00b6", "")
			.replace("\u00b1", "")
			.replace("\u00ae", "")
			.replace("\u00a9", "");
	}
	
	/**
	 * Get the {@link SearchResultAdapter} for the current
	 * {@link WordList}. This can be used to rebind the search list.
	 * @return {@link SearchResultAdapter} for {@link WordList}
	 */
	private SearchResultAdapter getCurrentAdapter() {
		// Builds the word list for the stored direction on first use.
		if (currentAdapter == null) {
			initAdapters();
		}
		return currentAdapter;
	}
	
	/**
	 * Only swaps references. A store that was never prepared leaves its field null.
	 */
	private void applyMode(boolean mainLanguage) {
		WordList primary, secondary;
		if (mainLanguage) {
			primary = primaryStore;
			currentAdapter = primaryAdapter;
			secondary = secondaryStore;
		} else {
			primary = secondaryStore;
			currentAdapter = secondaryAdapter;
			secondary = primaryStore;
		}
		currentStore = primary;
		alternateStore = secondary;
	}
	
	/**
	 * Create the word list and adapter for one language direction, if missing.
	 * @param mainLanguage
	 */
	private void prepareAdapters(boolean mainLanguage) {
		// An existing store and adapter are left untouched, text size included. setTextSize runs
		// only right after creation.
		if (mainLanguage) {
			if (primaryStore == null || primaryAdapter == null) {
				primaryStore = new WordList(context, "a");
				primaryAdapter = new SearchResultAdapter(context, primaryStore, settings.getFontSize(), displayMode);
			} else {
				return;
			}
			primaryAdapter.setTextSize(settings.getFontSize());
		} else {
			if (secondaryStore == null || secondaryAdapter == null) {
				secondaryStore = new WordList(context, "b");
				secondaryAdapter = new SearchResultAdapter(context, secondaryStore, settings.getFontSize(), displayMode);
			} else {
				return;
			}
			secondaryAdapter.setTextSize(settings.getFontSize());
		}
	}
	
	/**
	 * Set main {@link WordList}.
	 */
	private void initAdapters() {
		boolean mainLanguage = settings.getMainLanguage();
		prepareAdapters(mainLanguage);
		applyMode(mainLanguage);
	}
	
	/**
	 * Prepare the alternate {@link WordList}.
	 * Another data store.
	 */
	private void switchAdapters() {
		boolean mainLanguage = settings.getMainLanguage();
		// Prepares the other direction but keeps the current one, so alternateStore becomes
		// available.
		prepareAdapters(!mainLanguage);
		applyMode(mainLanguage);
	}
	
	/**
	 * Get suggestions from the current {@link WordList}.
	 * @param currentIndex
	 * @return
	 */
	public ArrayList<String> getSuggestions(int currentIndex) {
		// currentStore is set by initAdapters, which getCurrentAdapter reaches.
		return currentStore.getWordsFrom(currentIndex);
	}
	
	/**
	 * Bind the search adapter (list of results) to a {@link ListView}.
	 * @param list
	 */
	public void bindAdapter(ListView list) {
		list.setAdapter(getCurrentAdapter());
	}

	/**
	 * Update the current prefix.
	 * This is done either by blanking it (become empty),
	 * or by setting it to a new prefix, or saving it at
	 * end of a prefix.
	 * @param prefix to be updated
	 */
	public void updatePrefix(String prefix) {
		if (!historyStore.isAllowed(2)) {
			currentPrefix = "";
			return;
		}

		// An empty prefix ends the typing session. A prefix of 3 or more characters is saved with
		// the word and direction captured when it was set.
		if (prefix.equals("")) {
			if (!currentPrefix.equals("") && currentPrefix.length() > 2) {
				historyStore.save(currentPrefix, currentWord, currentMainLanguage);
			}
			currentPrefix = "";
		} else {
			// Extending the prefix replaces it, while deleting characters keeps the longer one.
			// Example: "hous" stays for "hou" and becomes "house" for "house".
			if (currentPrefix.equals("") || !currentPrefix.startsWith(prefix)) {
				currentPrefix = prefix;
				currentWord = currentStore.getWord(selectedPosition);
				currentMainLanguage = isMainLanguage();
			}
		}
	}
	
	/**
	 * Whether an switch adapter (language pair) was applied.
	 * @return true if adapter was switched.
	 */
	public boolean isAdapterSwitched() {
		return adapterSwitched;
	}
	
	/**
	 * Search for a given word, and search in alternate position if no result in primary candidates.
	 * @param filter
	 * @param skipAlternate search just in primary wordlist
	 * @param list
	 * @return true if current store has results
	 */
	public boolean search(String filter, boolean skipAlternate, ListView list) {
		adapterSwitched = false;
		int pos = currentStore.findIndex(filter);
		list.setSelection(pos);
		selectedPosition = pos;
		
		// Falls back only when the current direction has no match, bidirectional search is on and
		// the caller allows it.
		if (!currentStore.hasResults() && settings.getBidirectionalSearch() && !skipAlternate) {
			if (alternateStore == null) {
				switchAdapters();
			}
			int pos2 = alternateStore.findIndex(filter);
			if (alternateStore.hasResults()) {
				// toggleMode stores the flipped direction in settings, so the switch outlasts this
				// search.
				toggleMode();
				adapterSwitched = true;
				list.setAdapter(getCurrentAdapter());
				list.setSelection(pos2);
				selectedPosition = pos2;
			}
		}
		// Reflects whichever store is current after any switch.
		return currentStore.hasResults();
	}
	
	/**
	 * Saves a history item if not already last saved.
	 * @param selectedPosition, i.e. item in search list.
	 */
	public void saveHistoryItem(int selectedPosition) {
		if (!historyStore.isAllowed(3)) {
			return;
		}
		String word = currentStore.getWord(selectedPosition);
		historyStore.save(word, word, isMainLanguage());
	}

	/**
	 * Recreates the existing adapters with the current font size
	 * and rebinds the list.
	 * @param list
	 */
	public void refreshAdapters(ListView list) {
		// Rows fix their layout and text size when inflated, so a font change needs new adapters.
		// Adapters that were never built stay null.
		if (primaryAdapter != null) {
			primaryAdapter = new SearchResultAdapter(context, primaryStore, settings.getFontSize(), displayMode);
		}
		if (secondaryAdapter != null) {
			secondaryAdapter = new SearchResultAdapter(context, secondaryStore, settings.getFontSize(), displayMode);
		}
		applyMode(settings.getMainLanguage());
		list.setAdapter(currentAdapter);
	}
	
	/**
	 * Confirm that a prefix has been typed and its query
	 * is still being made.
	 * @param text
	 */
	public void confirmPrefix(String text) {
		if (!historyStore.isAllowed(2)) {
			currentPrefix = "";
			return;
		}
		
		// Refreshes the captured word and direction only while the text still equals the current
		// prefix.
		if (!currentPrefix.equals("") && currentPrefix.equals(text)) {
			currentPrefix = text;
			currentWord = currentStore.getWord(selectedPosition);
			currentMainLanguage = isMainLanguage();
		}
	}

	/**
	 * Returns the current language direction: true for the main one.
	 * @return
	 */
	public boolean isMainLanguage() {
		return settings.getMainLanguage();
	}

	/**
	 * Saves a given word to the History, along with the selected word and the current language direction.
	 * @param string
	 */
	public void saveSuggestion(String string) {
		if (!historyStore.isAllowed(2)) {
			return;
		}
		historyStore.save(string, currentStore.getWord(selectedPosition), isMainLanguage());
	}

	/**
	 * reverse the language direction
	 * @return new mode
	 */
	public boolean toggleMode () {
		// The flip is persisted first, and initAdapters then builds that direction if it is
		// missing.
		boolean mainLanguage = !settings.getMainLanguage();
		settings.setMainLanguage(mainLanguage);
		initAdapters();
		return mainLanguage;
	}
	
	/**
	 * Saves a user query made in search.
	 * @param text
	 */
	public void saveQuery(String text) {
		if (!historyStore.isAllowed(1)) {
			return;
		}
		historyStore.save(text, currentStore.getWord(selectedPosition), isMainLanguage());

	}
	
	/**
	 * Runs on the Timer's own thread once the delay has passed.
	 */
	class DelayedSaveTask extends TimerTask {

		private String query, entry;
		private boolean mainLanguage;

		/**
		 * Create a new task.
		 * @param query
		 * @param entry
		 * @param mainLanguage
		 */
		DelayedSaveTask(String query, String entry, boolean mainLanguage) {
			this.query = query;
			this.entry = entry;
			this.mainLanguage = mainLanguage;
		}

		/**
		 * Earlier timers are cancelled, so only the last scheduled task runs. Input of 2
		 * characters or fewer is not saved.
		 */
		@Override
		public void run() {
			//Check if there are 3 or more characters entered
			if (pendingQuery.length() > 2) {
				historyStore.saveIfChanged(query, entry, mainLanguage);
			}
		}
	}
	
	/**
	 * Saves a delayed search request after typing
	 * stops for a certain period of time.
	 * @param text
	 */
	public void scheduleSave(String text) {
		if (!historyStore.isAllowed(0)) {
			return;
		}
		
		// Every call cancels the pending save, so only text left unchanged for the whole delay
		// gets saved.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		pendingQuery = text;
		
		String entry = currentStore.getWord(selectedPosition);
		// Without a selected word the earlier save is still cancelled, and nothing new is
		// scheduled.
		if (entry == null) {
			return;
		} else {
			DelayedSaveTask task = new DelayedSaveTask(text, entry, isMainLanguage());
			timer.schedule(task, historyStore.getDelayMillis());
		}
	}
}
