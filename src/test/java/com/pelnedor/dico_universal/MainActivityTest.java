/*
 * Drives MainActivity, HistoryActivity and PreferencesActivity under Robolectric against the
 * bundled word lists. The tests cover searching, direction switching, suggestions, history
 * recording, the context menu and display settings. The helpers type text and idle the main
 * looper, then read the selected row of the result list, which is the entry the search jumped to.
 * Settings are written through an AppPreferences on the same application context. Some are set
 * before start(); others, such as suggestions and bidirectional search, are changed mid-test and
 * affect the next typed text. History is read back through a new HistoryStore.
 */
package com.pelnedor.dico_universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnedor.dico_svk_eng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppPreferences settings = new AppPreferences(context);

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void type(Activity activity, String text) {
		((TextView) activity.findViewById(R.id.search)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static Object match(Activity activity) {
		// Returns the raw word-list line, e.g. "pes{m}zool.%dog%hound", not the shown text.
		return list(activity).getItemAtPosition(list(activity).getSelectedItemPosition());
	}

	private static View matchRow(Activity activity) {
		// Asks the adapter for a fresh row at the selected position, so the row can be checked
		// even if it is off screen.
		return list(activity).getAdapter().getView(list(activity).getSelectedItemPosition(), null, list(activity));
	}

	private static String direction(Activity activity) {
		return ((TextView) activity.findViewById(R.id.direction)).getText().toString();
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	private ArrayList<String> history() {
		return new HistoryStore(context, settings).getRecentWords();
	}

	@Test
	public void typingJumpsToFirstHeadwordNotBelowText() {
		MainActivity activity = start();
		// Case is ignored. The first headword not below "pe" is "pes", shown as "pes [m] [zool.]",
		// with its translations joined by ", ".
		type(activity, "PE");
		assertEquals("pes{m}zool.%dog%hound", match(activity));
		View row = matchRow(activity);
		assertEquals("pes [m] [zool.]", text(row, R.id.list_value1).toString());
		assertEquals("dog, hound", text(row, R.id.list_value2).toString());
	}

	@Test
	public void bidirectionalSearchSwitchesOnlyWhenSet() {
		MainActivity activity = start();
		// "do" starts SK headwords such as dobrý and dom, so the direction stays. No SK headword
		// starts with "dog", so bidirectional search switches to EN.
		type(activity, "do");
		assertEquals("SK → EN", direction(activity));
		type(activity, "dog");
		assertEquals("EN → SK", direction(activity));
		assertEquals("dog{n}zool.%pes", match(activity));
		settings.setBidirectionalSearch(false);
		// With switching off, "pes" is searched in EN and lands on the first EN headword not below
		// it, "school".
		type(activity, "pes");
		assertEquals("EN → SK", direction(activity));
		assertEquals("school%škola", match(activity));
	}

	@Test
	public void directionButtonSwitchesAndSearchesAgain() {
		MainActivity activity = start();
		type(activity, "dom");
		// The same text "dom" is searched again in EN, where the first headword not below it is
		// "good".
		activity.findViewById(R.id.direction).performClick();
		assertEquals("EN → SK", direction(activity));
		assertEquals("good%dobrý", match(activity));
		activity.findViewById(R.id.direction).performClick();
		assertEquals("SK → EN", direction(activity));
		assertEquals("dom%house%home", match(activity));
	}

	@Test
	public void suggestionsOnlyWhenSetAndPickingOneLooksItUp() {
		MainActivity activity = start();
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search);
		type(activity, "do");
		// Suggestions are off by default, so the search box has no adapter.
		assertNull(search.getAdapter());
		settings.setEnableSuggestions(true);
		type(activity, "do");
		// Suggestions are the headwords from the match onward: "dobrý" first, then "dom".
		assertEquals("dobrý", search.getAdapter().getItem(0));
		assertEquals("dom", search.getAdapter().getItem(1));
		search.showDropDown();
		ShadowLooper.idleMainLooper();
		search.setListSelection(1);
		// Completing with item 1 puts "dom" in the box, which is searched and also saved to
		// history once.
		search.performCompletion();
		ShadowLooper.idleMainLooper();
		assertEquals("dom", search.getText().toString());
		assertEquals("dom%house%home", match(activity));
		assertEquals(Arrays.asList("dom%house%home"), history());
	}

	/** Types a prefix and clears it, submits a search, then taps the top result. */
	private void recordEvents(MainActivity activity) {
		type(activity, "vo");
		type(activity, "vod");
		type(activity, "voda");
		type(activity, "");
		type(activity, "dom");
		((TextView) activity.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Position 0 is the list's first entry, "auto%car%automobile", not the "dom" match.
		list(activity).performItemClick(null, 0, 0);
	}

	@Test
	public void historyRecordsTheEventsOfItsType() {
		// Indexed by history type. Row 0 is unused because the loop starts at type 1.
		String[][] expected = {
			{},
			{"dom%house%home"},
			{"voda%water"},
			{"auto%car%automobile"},
			{"dom%house%home", "voda%water"},
		};
		for (int type = 1; type <= 4; type++) {
			settings.setHistoryType(type);
			settings.setHistoryLength(0);
			recordEvents(start());
			assertEquals("type " + type, Arrays.asList(expected[type]), history());
		}
	}

	@Test
	public void historyRecordsTheWordWhenTypingStops() throws Exception {
		settings.setHistoryType(0);
		settings.setHistoryDelay(0);
		MainActivity activity = start();
		type(activity, "pe");
		type(activity, "pes");
		// The wait gives the save scheduled by each change time to run. Only the entry for the
		// final text "pes" ends up stored.
		Thread.sleep(1500);
		assertEquals(Arrays.asList("pes{m}zool.%dog%hound"), history());
	}

	@Test
	public void historyEntryTappedIsLookedUpInItsOwnDirection() {
		// Type 3 keeps only tapped results, as the events test shows.
		settings.setHistoryType(3);
		MainActivity main = start();
		type(main, "dog");
		// Taps the "dog" entry while in EN, then switches back to SK, so the history tap has to
		// switch again.
		list(main).performItemClick(null, list(main).getSelectedItemPosition(), 0);
		main.findViewById(R.id.direction).performClick();
		shadowOf(main).clickMenuItem(R.id.history);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		history.listView.performItemClick(null, 0, 0);
		assertTrue(history.isFinishing());
		// Passes HistoryActivity's result to onActivityResult, which restores the entry's EN
		// direction and searches it.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		assertEquals("EN → SK", direction(main));
		assertEquals("dog{n}zool.%pes", match(main));
	}

	@Test
	public void clearHistoryEmptiesTheListOnlyOnYes() {
		new HistoryStore(context, settings).save("pes", "pes{m}zool.%dog%hound", true);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(1, history.listView.getAdapter().getCount());
		// No is pressed first and Yes second. Only after Yes are the list and the store empty.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			shadowOf(history).clickMenuItem(R.id.clear_history);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, history.listView.getAdapter().getCount());
		assertEquals(0, history().size());
	}

	/** Opens the context menu of the match, touches a half of an item and returns the menu's title. */
	private CharSequence touchMenuItem(MainActivity activity, int item, boolean left) {
		ListView list = list(activity);
		// Calls the long-click listener directly, which records the entry and opens the context
		// menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getSelectedItemPosition(), 0);
		ShadowLooper.idleMainLooper();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		// For "pes" the items are the headword and its two translations.
		assertEquals(3, items.getCount());
		View row = items.getChildAt(item);
		// The touch position decides the half: x = 1 is left, width - 1 is right. It must be
		// dispatched before the click.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left ? 1 : row.getWidth() - 1, 1, 0));
		items.performItemClick(row, item, 0);
		ShadowLooper.idleMainLooper();
		return ((TextView) row).getText() + " in " + shadowOf(menu).getTitle();
	}

	@Test
	public void contextMenuCopiesOnTheLeftAndLooksUpOnTheRight() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = screen.get();
		type(activity, "pes");
		// A left touch on "dog" copies it and leaves the direction alone.
		assertEquals("dog in pes", touchMenuItem(activity, 1, true));
		assertEquals("dog", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("SK → EN", direction(activity));
		// A right touch on a translation (item > 0) switches to EN and searches "hound".
		assertEquals("hound in pes", touchMenuItem(activity, 2, false));
		assertEquals("EN → SK", direction(activity));
		assertEquals("hound%pes", match(activity));
		// Reopening the menu stores "hound%pes" as the entry that the saved state carries into the
		// new screen.
		list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, list(activity).getSelectedItemPosition(), 0);
		// turning the device makes the open menu again in the new screen
		assertEquals("hound", shadowOf(screen.recreate().get().onCreateDialog(1)).getTitle().toString());
	}

	@Test
	public void tapOpensContextMenuOnlyWhenSet() {
		MainActivity activity = start();
		type(activity, "pes");
		list(activity).performItemClick(null, 0, 0);
		// By default a tap only records history and opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		settings.setContextMenuClick(1);
		list(activity).performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fontSizeFromSettingsRemakesTheRows() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.settings);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		View[] rows = new View[2];
		for (int i = 0; i < 2; i++) {
			settings.setFontSize(i * 3);
			// Even a cancelled result from settings makes the rows again with the new size. Sizes
			// 0 and 3 give text sizes 16 and 19, and the top padding grows too.
			shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
			rows[i] = list(activity).getAdapter().getView(0, null, list(activity));
		}
		assertEquals(16f, ((TextView) rows[0].findViewById(R.id.list_value1)).getTextSize(), 0.01);
		assertEquals(19f, ((TextView) rows[1].findViewById(R.id.list_value1)).getTextSize(), 0.01);
		assertTrue(rows[0].getPaddingTop() < rows[1].getPaddingTop());
	}

	@Test
	public void nightColourIsNoticedAndHighlightsFromTheNextStart() {
		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		ListPreference color = (ListPreference) preferences.findPreference("backgroundColor");
		// The listener shows the notice and accepts the value, but does not store it, so setValue
		// stores "0".
		assertTrue(color.getOnPreferenceChangeListener().onPreferenceChange(color, "0"));
		color.setValue("0");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(preferences.isFinishing());
		MainActivity activity = start();
		type(activity, "pes");
		Spanned headword = (Spanned) text(matchRow(activity), R.id.list_value1);
		// After the next start, night mode (0) draws the matched headword in 0xff33b5e5.
		assertEquals(0xff33b5e5, headword.getSpans(0, headword.length(), ForegroundColorSpan.class)[0].getForegroundColor());
	}
}
