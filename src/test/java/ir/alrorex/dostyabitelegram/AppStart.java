/*
 * Prints Main's start screen after a login: the name line, the coins line, then each grid menu
 * entry numbered from 0.
 */
package ir.alrorex.dostyabitelegram;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: Main as Android runs it after a login, printed as its screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// With true, MainTest sees the city and coordinates sent to the backend; with false, it
		// sees the location-off alert instead.
		Main main = Screens.main(true);
		StringBuilder screen = new StringBuilder("\n== Main ==\n");
		screen.append(((TextView) main.findViewById(R.id.textView0001)).getText()).append('\n');
		screen.append(((TextView) main.findViewById(R.id.TextView0451)).getText()).append('\n');
		GridView menu = main.findViewById(R.id.gridView1);
		// Each entry's view is built from the adapter, so rows are read even if the grid has not
		// laid them out.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			TextView entry = menu.getAdapter().getView(i, null, menu).findViewById(R.id.text);
			// Entry labels can hold line breaks; replacing them keeps one entry per printed line.
			screen.append(i).append(". ").append(entry.getText().toString().replace('\n', ' ')).append('\n');
		}
		System.out.println(screen);
	}
}
