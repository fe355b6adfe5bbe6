/*
 * Runs the real app headlessly so words can be tried from the command line. It resolves the
 * launcher activity from the package's launch intent, types each word into the search box, and
 * prints the direction label and every row on screen, with a star on the selected row.
 */
package com.pelnedor.dico_universal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import com.pelnedor.dico_svk_eng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start of the app (not a test): launches the manifest's launcher activity under
 * Robolectric, types each word of -Dwords into the search box and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent gives only a class name, so it is loaded and narrowed to Activity for
		// Robolectric.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Without -Dwords, three words are tried: "pes", "dog" and "xyz".
		for (String word : System.getProperty("words", "pes,dog,xyz").split(",")) {
			((TextView) activity.findViewById(R.id.search)).setText(word);
			// Runs the work posted by the text change so the list shows the new search before it
			// is read.
			ShadowLooper.idleMainLooper();
			ListView list = (ListView) activity.findViewById(R.id.list);
			System.out.println(word + "   [" + ((TextView) activity.findViewById(R.id.direction)).getText() + "]");
			for (int i = 0; i < list.getChildCount(); i++) {
				// Child i is on-screen index i, so the first visible position is added to compare
				// it with the selected adapter position.
				boolean match = list.getFirstVisiblePosition() + i == list.getSelectedItemPosition();
				System.out.println((match ? " * " : "   ") + ((TextView) list.getChildAt(i).findViewById(R.id.list_value1)).getText()
					+ " : " + ((TextView) list.getChildAt(i).findViewById(R.id.list_value2)).getText());
			}
		}
	}
}
