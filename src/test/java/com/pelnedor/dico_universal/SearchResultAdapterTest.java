/*
 * Renders single word-list lines through HistoryAdapter in day mode (1) with font size 0. The
 * tests check how markers, grammar and field brackets turn into the two text views, and which
 * spans style them.
 */
package com.pelnedor.dico_universal;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.pelnedor.dico_svk_eng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchResultAdapterTest {

	private View row(String line) {
		ArrayList<String> lines = new ArrayList<String>(Arrays.asList(line));
		// A null convertView and parent make a new row outside any list.
		return new HistoryAdapter(RuntimeEnvironment.getApplication(), lines, 0, 1).getView(0, null, null);
	}

	@Test
	public void articleMarkersBecomeArticlesWithAlternatives() {
		// Leading marker characters become articles: two markers give two articles joined by "/",
		// and each translation gets its own article.
		View row = row("\u00b6\u00b1Band%ribbon%\u00aeband%\u00a9Bande");
		assertEquals("der/die Band", ((TextView) row.findViewById(R.id.list_value1)).getText().toString());
		assertEquals("ribbon, das band, die Bande", ((TextView) row.findViewById(R.id.list_value2)).getText().toString());
	}

	@Test
	public void headwordIsBoldAndBracketsAreColoured() {
		// "{v}" becomes "[v]" and the field "irr." becomes "[irr.]". Only "byť" is bold.
		Spanned headword = (Spanned) ((TextView) row("byť{v}irr.%to be").findViewById(R.id.list_value1)).getText();
		assertEquals("byť [v] [irr.]", headword.toString());
		StyleSpan bold = headword.getSpans(0, headword.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		assertEquals("byť", headword.subSequence(headword.getSpanStart(bold), headword.getSpanEnd(bold)).toString());
		ForegroundColorSpan[] colours = headword.getSpans(0, headword.length(), ForegroundColorSpan.class);
		// In day mode the grammar bracket is coloured 0xff2d9fc9 and the field 0xffff4444.
		assertEquals(0xff2d9fc9, colours[0].getForegroundColor());
		assertEquals(0xffff4444, colours[1].getForegroundColor());
		// With only a closing brace there is no grammar, so the field alone is shown, in the field
		// colour.
		Spanned field = (Spanned) ((TextView) row("kľúč}tech.%spanner").findViewById(R.id.list_value1)).getText();
		assertEquals("kľúč [tech.]", field.toString());
		assertEquals(0xffff4444, field.getSpans(0, field.length(), ForegroundColorSpan.class)[0].getForegroundColor());
	}
}
