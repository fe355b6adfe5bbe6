/*
 * Checks WordList against the bundled assets: the sort order that findIndex's binary search
 * depends on, where findIndex lands at the edges, and the suggestion window.
 */
package com.pelnedor.dico_universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {

	private final WordList words = new WordList(RuntimeEnvironment.getApplication(), "a");

	@Test
	public void bothListsAreSortedAsFindIndexCompares() {
		// Both assets must be sorted by the same case-ignoring headword comparison that findIndex
		// bisects on, or searches could land on wrong entries.
		for (String name : new String[] {"a", "b"}) {
			WordList list = new WordList(RuntimeEnvironment.getApplication(), name);
			for (int i = 1; i < list.size(); i++) {
				assertTrue(list.getWord(i), WordList.getHeadword(list.getWord(i - 1)).compareToIgnoreCase(WordList.getHeadword(list.getWord(i))) <= 0);
			}
		}
	}

	@Test
	public void findIndexEdgesAndWordsOutsideTheList() {
		// Every headword starts with the empty text, so position 0 counts as a result.
		assertEquals(0, words.findIndex(""));
		assertTrue(words.hasResults());
		assertEquals("pes{m}zool.%dog%hound", words.getWord(words.findIndex("PES")));
		assertTrue(words.hasResults());
		// "dog" lands on the first headword not below it, "dom", which does not start with "dog".
		assertEquals("dom%house%home", words.getWord(words.findIndex("dog")));
		assertFalse(words.hasResults());
		// "žaba" is above every headword, so the last position is returned, with no result.
		assertEquals(words.size() - 1, words.findIndex("žaba"));
		assertFalse(words.hasResults());
		assertEquals("kľúč%key", words.getWord(words.findIndex("kľ")));
		assertNull(words.getWord(-1));
		assertNull(words.getWord(words.size()));
	}

	@Test
	public void suggestionsAreTenHeadwordsFromThePosition() {
		// A negative position starts at 0, and at most ten headwords are given.
		assertEquals(10, words.getWordsFrom(-1).size());
		assertEquals("auto", words.getWordsFrom(-1).get(0));
		assertEquals("kľúč", words.getWordsFrom(words.findIndex("kľ")).get(1));
		// From the last position only that one headword remains.
		assertEquals(1, words.getWordsFrom(words.size() - 1).size());
	}
}
