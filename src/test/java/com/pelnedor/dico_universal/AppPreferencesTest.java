/*
 * Checks how AppPreferences reads and writes the raw strings in the default shared preferences.
 * prefs plants and inspects those strings directly, and settings reads them through its getters.
 */
package com.pelnedor.dico_universal;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private final AppPreferences settings = new AppPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void valuesOutOfRangeFallBack() {
		// Each planted value is outside its accepted range, so each getter returns its fallback: 2
		// for the font size, 0 for the others.
		prefs.edit().putString("fontSize", "6").putString("backgroundColor", "2").putString("contextMenuClick", "2")
			.putString("historyType", "5").putString("historyDelay", "-1").commit();
		assertEquals(2, settings.getFontSize());
		assertEquals(0, settings.getBackgroundColor());
		assertEquals(0, settings.getContextMenuClick());
		assertEquals(0, settings.getHistoryType());
		assertEquals(0, settings.getHistoryDelay());
		// The font size keeps -5 but not -6. Storing -6 writes the fallback "2" instead.
		settings.setFontSize(-5);
		assertEquals(-5, settings.getFontSize());
		settings.setFontSize(-6);
		assertEquals("2", prefs.getString("fontSize", null));
	}

	@Test
	public void migrateDefaultsStoresEachValueOnce() {
		prefs.edit().putString("historyType", "7").commit();
		// The first call writes the defaults, replacing the "7" already stored for historyType
		// with "0".
		settings.migrateDefaults();
		assertEquals("1", prefs.getString("backgroundColor", null));
		assertEquals("0", prefs.getString("historyType", null));
		assertEquals("3", prefs.getString("historyDelay", null));
		assertEquals(true, prefs.getBoolean("bidirectionalSearch", false));
		assertEquals("", prefs.getString("locale", null));
		// A value set after the first migration survives a second call, so defaults are applied
		// only once.
		prefs.edit().putString("historyType", "7").commit();
		settings.migrateDefaults();
		assertEquals("7", prefs.getString("historyType", null));
	}
}
