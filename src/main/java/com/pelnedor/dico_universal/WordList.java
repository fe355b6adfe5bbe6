package com.pelnedor.dico_universal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Word list of one language direction, loaded from an asset.
 * One entry a line, sorted by headword with case ignored:
 * headword{grammar}field%translation%translation
 */
public class WordList {

	/** Most suggestions given by {@link #getWordsFrom(int)}. */
	private static final int SUGGESTIONS = 10;

	private ArrayList<String> words = new ArrayList<String>();

	/** Whether the last search found a headword starting with its text. */
	private boolean results = false;

	/**
	 * Loads a word list.
	 * @param context
	 * @param name asset name, "a" or "b"
	 */
	public WordList(Context context, String name) {
		try {
			// Read as UTF-8 so headwords with diacritics such as "kľúč" compare correctly.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				words.add(line);
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable asset makes construction fail instead of leaving an empty
			// list.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The text to search for an entry: its headword.
	 * @param entry raw line of a word list
	 * @return headword
	 */
	public static String getHeadword(String entry) {
		int end = 0;
		// The headword ends at the first '{', '}' or '%': "pes{m}zool.%dog" gives "pes",
		// "kľúč}tech.%spanner" gives "kľúč".
		while (end < entry.length() && "{}%".indexOf(entry.charAt(end)) < 0) {
			end++;
		}
		return entry.substring(0, end);
	}

	public int size() {
		return words.size();
	}

	/**
	 * @param i position
	 * @return the raw line, or null outside the list
	 */
	public String getWord(int i) {
		return (i < 0 || i >= words.size()) ? null : words.get(i);
	}

	/**
	 * Finds the first entry whose headword is not below the text, case ignored.
	 * @param text
	 * @return its position, or the last one when all are below
	 */
	public int findIndex(String text) {
		// Lower-bound binary search; correct only while the lines are sorted as this comparison
		// sees them.
		int low = 0, high = words.size();
		while (low < high) {
			int middle = (low + high) / 2;
			if (getHeadword(words.get(middle)).compareToIgnoreCase(text) < 0) {
				low = middle + 1;
			} else {
				high = middle;
			}
		}
		// Empty text matches any headword, so it finds results in any non-empty list.
		results = low < words.size() && getHeadword(words.get(low)).regionMatches(true, 0, text, 0, text.length());
		// Clamped to the last entry when all are below; an empty list gives -1, which getWord
		// turns into null.
		return Math.min(low, words.size() - 1);
	}

	/**
	 * Whether the last {@link #findIndex(String)} found a headword starting with the text.
	 */
	public boolean hasResults() {
		return results;
	}

	/**
	 * Headwords from a position on, for suggestions.
	 * @param i position
	 */
	public ArrayList<String> getWordsFrom(int i) {
		ArrayList<String> list = new ArrayList<String>();
		// A negative start, such as -1 for no selected row, begins at 0.
		for (i = Math.max(i, 0); i < words.size() && list.size() < SUGGESTIONS; i++) {
			list.add(getHeadword(words.get(i)));
		}
		return list;
	}
}
