package com.pelnedor.dico_universal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.pelnedor.dico_svk_eng.R;

/**
 * Settings screen, with the keys that {@link AppPreferences} reads.
 */
public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private static final int COLOR_NOTICE = 1;

	/** The activity that the notice's OK closes. */
	Activity host = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Only the background colour has a listener, so other settings change without a notice.
		findPreference("backgroundColor").setOnPreferenceChangeListener(this);
	}

	/**
	 * A new background colour is used from the next start: say so.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		showDialog(COLOR_NOTICE);
		// True lets the new value be stored; screens set their theme in onCreate, so only screens
		// made later use it.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// One notice whatever the id.
		return new AlertDialog.Builder(this)
			.setMessage(R.string.color_notice)
			.setPositiveButton(R.string.ok, new CloseListener(this))
			.create();
	}
}
