package com.pelnedor.dico_universal;

import android.content.Context;

import java.util.ArrayList;

/**
 * Provides history functionality, with these extra
 * features:
 * 
 * 1. The last saved entry is cached in memory,
 * to allow duplicate testing on every history save.
 * 
 * 2. Duplicate entries are not saved, to restrict
 * history to manageable bounds.
 * 
 * 3. Wraps the Settings class to separate concerns.
 * The entries are kept in a ring of 250 slots.
 * 
 * 4. Builds list of most recent words for {@link HistoryActivity}.
 */
public class HistoryStore {
	
	/**
	 * The last word and entry actually saved, kept in memory only. The constructor does not
	 * restore them, and clear resets them.
	 */
	private String lastWord = "";
	private String lastMeaning = "";
	
	/**
	 * Head index at the time the list of recent words
	 * was built, or -1 before that.
	 */
	private int lastIndex = -1;
	
	/** User preferences. */
	private AppPreferences settings;
	
	/** Android context. */
	private Context context;
	
	/**
	 * Creates an empty history store.
	 * @param context
	 * @param settings
	 */
	public HistoryStore(Context context, AppPreferences settings) {
		this.context = context;
		this.settings = settings;
	}
	
	/**
	 * Set an entry in the history store.
	 * @param data
	 * @param index
	 * @param main
	 */
	private void writeEntry(String data, int index, boolean main) {
		settings.saveHistory(data, index, main);
	}
	
	/**
	 * Replaces "last" (most recent) entry with a new, current one.
	 * @param data
	 * @param main
	 */
	private void storeAtCursor(String data, boolean main) {
		writeEntry(data, getHeadIndex(), main);
	}
	
	/**
	 * Whether a history event of the given kind is recorded
	 * under the given history setting.
	 * @param kind kind of history event
	 * @param historyType history setting
	 * @return true if conditions hold
	 */
	public static boolean isRecorded(int kind, int historyType) {
		// Kinds as SearchController passes them: 0 delayed typing, 1 query, 2 prefix or
		// suggestion, 3 selected item. Type 0 records kinds 0-2, type 4 records 1 and 2, and types
		// 1-3 record only their own kind. Any other type records nothing.
		switch (historyType) {
			case 0 :
				if (kind == 0 || kind == 1 || kind == 2) {
					return true;
				}
				break;
			case 1 :
				if (kind == 1) {
					return true;
				}
				break;
			case 2 :
				if (kind == 2) {
					return true;
				}
				break;
			case 3 :
				if (kind == 3) {
					return true;
				}
				break;
			case 4 :
				if (kind == 1 || kind == 2) {
					return true;
				}
				break;
			default :
				break;
		}

		return false;
	}
	
	/**
	 * Test method which returns true if the history entry is the same as the last entry.
	 * This reduces duplicate (repeat-save or accidental-second-call to save) histories.
	 * @param word database key
	 * @param meaning database value
	 * @return true if duplicate
	 */
	private boolean isSameAsLast(String word, String meaning) {
		// A null word or entry counts as a duplicate, so callers return before dereferencing null.
		return (word == null || meaning == null) ? true
			: (word.equals(lastWord) && meaning.equals(lastMeaning));
	}
	
	/**
	 * <p>
	 * Retrieve the history entry at a given index.
	 * May return null.
	 * </p>
	 * 
	 * @param position The position in the raw history list.
	 * Members must call {@link #getHeadIndex()} to get the true current
	 * location, before starting to retrieve items from that position.
	 * @return the stored history entry
	 */
	private String readEntry(int position) {
		return settings.getHistory(position);
	}
	
	/**
	 * Append a new entry at next higher index, with automatic rollaround.
	 * @param data
	 * @param main
	 */
	private void pushEntry(String data, boolean main) {
		// Head is the newest slot, and the new entry goes one past it, wrapping 249 to 0. The
		// count grows up to 250, after which the oldest slot is overwritten.
		int head = getHeadIndex();
		head++;
		if (head >= 250) {
			head = 0;
		}
		writeEntry(data, head, main);
		setHeadIndex(head);

		int dataLength = getStoredCount();
		dataLength++;
		if (dataLength > 250) { // Max size
			dataLength = 250;
		}
		setStoredCount(dataLength);
	}
	
	/**
	 * Whether the entry at the given slot was saved
	 * in the main language direction.
	 * @param trackingIndex
	 * @return
	 */
	private boolean isMainLanguageSlot(int trackingIndex) {
		return settings.getHistoryMain(trackingIndex);
	}
	
	/**
	 *  Index of last stored entry.
	 *  <p>
	 *  This is derived from settings and constrained to
	 *  valid range for defensive reasons.
	 *  </p>
	 *  
	 * @return a valid index, or 0
	 */
	private int getHeadIndex() {
		int head = settings.getHistoryLastIndex();
		// Stored values out of range fall back to slot 0 instead of failing.
		if (head < 0 || head > 249) {
			head = 0;
		}
		return head;
	}
	
	/**
	 * Store the index of the last stored entry.
	 * @param headIndex
	 */
	private void setHeadIndex(int headIndex) {
		if (headIndex < 0 || headIndex > 249) {
			headIndex = 0;
		}
		settings.setHistoryLastIndex(headIndex);
	}
	
	/**
	 * Get current history list size.
	 * @return a valid size.
	 */
	private int getStoredCount() {
		int storedCount = settings.getHistoryLength();
		if (storedCount < 0 || storedCount > 250) {
			storedCount = 0;
		}
		return storedCount;
	}
	
	/**
	 * Set current stored count.
	 * @param count
	 */
	private void setStoredCount(int count) {
		if (count < 0 || count > 250) {
			count = 0;
		}
		settings.setHistoryLength(count);
	}
	
	/**
	 * Start with a new history.
	 */
	public void clear() {
		// Only the count is reset. Old slots stay in settings but cannot be reached, because reads
		// are bounded by the count.
		setStoredCount(0);
		lastWord = "";
		lastMeaning = "";
	}
	
	/**
	 * Save a new word to history.
	 * @param actionText
	 * @param entry
	 * @param main
	 */
	public void save(String actionText, String entry, boolean main) {
		
		if (actionText == null || entry == null) {
			return;
		}

		// If they are the same, no need to repeat the history save.
		if (isSameAsLast(actionText, entry)) {
			return;
		}

		// If the actionText is blank, there should be nothing to do
		if (actionText.trim().equals("")) {
			return;
		}
		
		// If the word just saved is the same as what was last saved,
		// then do nothing UNLESS the history is empty
		if (!entry.equals(readEntry(getHeadIndex())) || getStoredCount() == 0) {
			pushEntry(entry, main);
			
			lastWord = actionText;
			lastMeaning = entry;
		}
	}
	
	/**
	 * Wrapped method which returns true if saving should proceed
	 * for this case. 
	 * @param kind
	 * @return
	 */
	public boolean isAllowed(int kind) {
		return isRecorded(kind, settings.getHistoryType());
	}
	
	/**
	 * Returns whether the history entry at this place was saved
	 * in the main language direction.
	 * @param shifts number of global items to skip.
	 * @param fromRecentWords when true, count from the head index saved when the recent list was built.
	 * @return true if saved in the main language direction.
	 */
	public boolean isMainLanguageAt(int shifts, boolean fromRecentWords) {
		// Example: head 2 and shifts 5 give -3, which wraps to 247. Using lastIndex keeps
		// positions aligned with the last built list even if entries were saved since.
		int head = fromRecentWords && lastIndex != -1 ? lastIndex : getHeadIndex();
		int size = 250;
		int trackingIndex = head - shifts % size;
		if (trackingIndex < 0) {
			trackingIndex += size;
		}
		return isMainLanguageSlot(trackingIndex);
	}
	
	/**
	 * Build and return a list of most-recently accessed words.
	 * @return
	 */ 
	public ArrayList<String> getRecentWords() {
		ArrayList<String> words = new ArrayList<String>();
		
		// Recorded so that isMainLanguageAt can map list positions back to slots.
		lastIndex = getHeadIndex();
		int loadedItems = 0, storedCount = getStoredCount();
		int index = lastIndex;
		
		// search from last to zero index
		while (index >= 0 && loadedItems < storedCount) {
			words.add(readEntry(index));
			index--;
			loadedItems++;
		}
		
		// search from last index of array
		if (loadedItems < storedCount) { 
			index = 250 - 1;
			while (index >= 0 && loadedItems < storedCount) {
				words.add(readEntry(index));
				index--;
				loadedItems++;
			}
		}
		
		return words;
	}
	
	/**
	 * Saves history entry if not last. This avoids excessive
	 * history saving.
	 * @param actionText
	 * @param entry
	 * @param mainMode true for primary/main database.
	 */
	public void saveIfChanged(String actionText, String entry, boolean mainMode) {
		// If they are the same, no need to repeat the history save.
		if (isSameAsLast(actionText, entry)) {
			return;
		}
		
		// Unlike save, we trim all whitespace.
		actionText = actionText.trim();
		
		if (actionText.equals("")) {
			return;
		}
		
		// If you type the same thing, do nothing.
		if (actionText.equals(lastWord)) {
			return;
		}
		
		// If you delete characters from a previous word, do nothing.
		if (lastWord.startsWith(actionText)) {
			return;
		}
		
		// If you add characters to a previously saved word
		// then replace it with the word you have selected/are typing
		// EXCEPT: when the search box yet to contain text,
		// i.e. at top of search box
		if (actionText.startsWith(lastWord) && !lastWord.equals("")) {
			storeAtCursor(entry, mainMode);
			lastWord = actionText;
			lastMeaning = entry;
			return;
		}
		
		// If the word is the same as the last stored one,
		// then do nothing
		if (entry.equals(readEntry(getHeadIndex())) && getStoredCount() != 0) {
			return;
		}
	
		pushEntry(entry, mainMode);
		lastWord = actionText;
		lastMeaning = entry;
		return;
	}
	
	/**
	 * Get the time to wait before saving a history
	 * update.
	 * @return the save delay in milliseconds
	 */
	public int getDelayMillis() {
		// Example: delay setting 0 gives 500 ms, and setting 3 gives 2000 ms.
		return (settings.getHistoryDelay() + 1) * 500;
	}
}
