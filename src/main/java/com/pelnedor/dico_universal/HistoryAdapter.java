/*
 * Shows history words with the search-result row rendering. The parent gets a null word list, and
 * count and item lookup are overridden to read the given list, which the parent's getView then
 * renders.
 */
package com.pelnedor.dico_universal;

import android.content.Context;

import java.util.ArrayList;

public class HistoryAdapter extends SearchResultAdapter {

	private ArrayList<String> words;

	public HistoryAdapter(Context context, ArrayList<String> words, int textSize, int highlightMode) {
		super(context, null, textSize, highlightMode);
		this.words=words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}
}
