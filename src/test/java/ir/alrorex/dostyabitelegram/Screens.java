package ir.alrorex.dostyabitelegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/** What the job tests share: the stand-in servers, Main as the login starts it, and waiting for loads. */
final class Screens {
	static final String IDUSER = "1001";

	private Screens() {
	}

	/** The geocoder of a device in Tehran (robolectric.properties installs it). */
	@Implements(Geocoder.class)
	public static class TehranGeocoder {
		/**
		 * Every coordinate gives the same single Tehran address, whatever maxResults asks.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address city = new Address(Locale.getDefault());
			city.setLocality("Tehran");
			return Collections.singletonList(city);
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Main with the login extras of user 1001; with location on, the device stands in Tehran. */
	static Main main(boolean locationOn) throws Exception {
		// start() runs only once per JVM, so reset() follows to give each test the seed data
		// again, with no host down.
		StubBackend.start();
		StubBackend.reset();
		LocationManager lm = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
		// With the network provider off, GPS and its last known location set below are the only
		// source.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		if (locationOn) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(35.6892);
			here.setLongitude(51.3890);
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		}
		Intent login = new Intent(app(), Main.class)
				.putExtra("key_url", "http://www.backend.example/img/ali_test.png")
				.putExtra("key_emtiaz", StubBackend.user(IDUSER).get("coins"))
				.putExtra("key_name", URLEncoder.encode("علی", "utf-8"))
				.putExtra("key_USER", "ali_test")
				.putExtra("key_pass", "1234")
				.putExtra("key_IDUSER", IDUSER);
		Main main = Robolectric.buildActivity(Main.class, login).setup().get();
		// The texts are awaited only with location on.
		if (locationOn) {
			TextView name = main.findViewById(R.id.textView0001);
			TextView coins = main.findViewById(R.id.TextView0451);
			waitUntil(() -> !name.getText().toString().contains("در حال")
					&& coins.getText().toString().matches(".*: \\d+"));
		}
		return main;
	}

	/** Idles the main looper, with the clock running, until done holds; fails after 20 s. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// The deadline is wall-clock time because idleFor only moves the looper's fake clock; the
		// sleep gives the stub server's threads time to answer.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Taps a row of a list once its adapter is there. */
	static void tapRow(AdapterView<?> list, int position) throws InterruptedException {
		// The count check keeps position from passing the end of a list still loading.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/** The activity that the screen started last, built from its Intent as Android would. */
	static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
		// Peeking leaves the Intent in place; getNextStartedActivity then removes it, so the next
		// call sees the following start.
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The text of the latest bottle_dialog, once it shows. */
	static String dialogText() throws InterruptedException {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Checking for the text view makes the wait skip a latest dialog that is not a
			// bottle_dialog.
			return d != null && d.isShowing() && d.findViewById(R.id.bottle_dialog_text) != null;
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bottle_dialog_text)).getText().toString();
	}
}
