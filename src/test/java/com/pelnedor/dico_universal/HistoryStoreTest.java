/*
 * Checks HistoryStore on its own: which events each history type records, the removal of
 * duplicates, the 250-entry limit, and how saveIfChanged treats a query that grows or shrinks.
 */
package com.pelnedor.dico_universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

	private final AppPreferences settings = new AppPreferences(RuntimeEnvironment.getApplication());
	private final HistoryStore store = new HistoryStore(RuntimeEnvironment.getApplication(), settings);

	@Test
	public void eventsAreRecordedByTheHistoryType() {
		// Rows are history types 0 to 5 and columns are events 0 to 3. Type 0 records events 0 to
		// 2, types 1 to 3 each record just their own event, type 4 records events 1 and 2, and
		// type 5 records nothing.
		boolean[][] recorded = {
			{true, true, true, false},
			{false, true, false, false},
			{false, false, true, false},
			{false, false, false, true},
			{false, true, true, false},
			{false, false, false, false},
		};
		for (int type = 0; type < recorded.length; type++) {
			for (int event = 0; event < 4; event++) {
				assertEquals(type + "/" + event, recorded[type][event], HistoryStore.isRecorded(event, type));
			}
		}
	}

	@Test
	public void duplicatesAreNotStoredTwice() {
		store.save("pes", "pes%dog", true);
		store.save("pes", "pes%dog", true);
		// Saving the same entry again, even under the shorter query "pe", adds no second row.
		store.save("pe", "pes%dog", true);
		store.save("dom", "dom%house", false);
		// A query of only blanks stores nothing. The result is newest first: "dom" (saved with
		// false) at 0, then "pes" at 1.
		store.save("  ", "auto%car", true);
		assertEquals(Arrays.asList("dom%house", "pes%dog"), store.getRecentWords());
		assertFalse(store.isMainLanguageAt(0, true));
		assertTrue(store.isMainLanguageAt(1, true));
	}

	@Test
	public void ringKeepsTheNewest250() {
		for (int i = 0; i < 260; i++) {
			store.save("w" + i, "w" + i, true);
		}
		ArrayList<String> words = store.getRecentWords();
		assertEquals(250, words.size());
		assertEquals("w259", words.get(0));
		// Saves w0 to w9 were dropped, so the oldest kept is w10 at index 249.
		assertEquals("w10", words.get(249));
		store.clear();
		assertEquals(0, store.getRecentWords().size());
	}

	@Test
	public void saveIfChangedReplacesGrowingWordsAndSkipsShrinkingOnes() {
		store.saveIfChanged("pes", "pes%dog", true);
		// "pesx" extends "pes", so its entry replaces the previous one rather than being added.
		store.saveIfChanged("pesx", "pes%dog%hound", true);
		// "pe" is shorter than "pesx", so nothing is stored.
		store.saveIfChanged("pe", "pero%pen", true);
		assertEquals(Arrays.asList("pes%dog%hound"), store.getRecentWords());
		// A new word padded with blanks is still stored, and it goes in front.
		store.saveIfChanged(" dom ", "dom%house", true);
		assertEquals(Arrays.asList("dom%house", "pes%dog%hound"), store.getRecentWords());
	}
}
