/*
 * Checks Main's start and several of its grid entries against StubBackend: the name, coins and
 * location sent on start, and the failure toast when Telegram is down. It also covers the
 * location-off alert, public chat, profile editing, opening the channel, sharing, and the touch
 * effect. Screens builds Main with or without location, taps grid rows, waits on asynchronous
 * loads, and reads the latest dialog's text. Tests that need a second run of a screen rebuild it
 * from the first one's intent, so the same login extras are reused.
 */
package ir.alrorex.dostyabitelegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import appwarp.example.MainActivity;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void menu(Main main, int entry) throws Exception {
		Screens.tapRow((GridView) main.findViewById(R.id.gridView1), entry);
	}

	@Test
	public void mainShowsTheTelegramNameAndCoinsAndSendsTheLocation() throws Exception {
		Main main = Screens.main(true);
		assertEquals("علی تست", text(main, R.id.textView0001));
		assertEquals("تعداد سکه شما: 10", text(main, R.id.TextView0451));
		// Twelve grid entries, indexed 0 to 11; entries 10 and 11 are tested below.
		assertEquals(12, ((GridView) main.findViewById(R.id.gridView1)).getAdapter().getCount());
		Map<String, String> me = StubBackend.user(Screens.IDUSER);
		assertEquals("Tehran", me.get("SHAHR"));
		assertEquals("35.6892", me.get("GPSL"));
		// The name reaches the backend URL-encoded in UTF-8, so the stored value is the encoded
		// form.
		assertEquals(URLEncoder.encode("علی تست", "utf-8"), me.get("NAME"));

		me.put("coins", "25");
		// Tapping the coins line reloads the balance, so the change to 25 appears only after that
		// load.
		main.findViewById(R.id.TextView0451).performClick();
		Screens.waitUntil(() -> text(main, R.id.TextView0451).equals("تعداد سکه شما: 25"));
	}

	@Test
	public void failedTelegramPageSaysSoAndKeepsTheLoginName() throws Exception {
		Main first = Screens.main(true);
		StubBackend.down.add("telegram.me");
		// The second Main reuses the first one's login intent, so it runs while the Telegram host
		// is failing.
		Main main = Robolectric.buildActivity(Main.class, first.getIntent()).setup().get();
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("مشکل در اتصال. دوباره تلاش کنید ", ShadowToast.getTextOfLatestToast());
		// With the Telegram page failing, the shorter name is shown rather than the full one seen
		// on a normal start.
		assertEquals("علی", text(main, R.id.textView0001));
	}

	@Test
	public void locationOffShowsTheSettingsAlert() throws Exception {
		Screens.main(false);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("مکان یاب خاموش است", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's action runs on the main looper, so it is idled before reading the
		// started intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(Screens.app()).getNextStartedActivity().getAction());
	}

	@Test
	public void publicChatTakesACoinAndRelaysTheRoom() throws Exception {
		Main main = Screens.main(true);
		menu(main, 0);
		// Confirming the dialog of entry 0 takes one coin, 10 to 9, and opens the chat screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.bottle_dialog_button).performClick();
		MainActivity chat = Screens.next(MainActivity.class);
		assertEquals("9", StubBackend.user(Screens.IDUSER).get("coins"));
		Screens.waitUntil(() -> "گفتگوی تهران".equals(String.valueOf(chat.getTitle())));

		EditText input = chat.findViewById(R.id.inputEditText);
		input.setText("سلام به همه");
		chat.findViewById(R.id.sendBtn).performClick();
		// The room id is read from the encrypted store with the same name and secret the app uses,
		// so a second client can join that room.
		String room = new SecurePreferences(chat, "Prefs", "YOUR_SECRET_KEY", true).getString("idro");
		WarpClient sara = new WarpClient("stub-api-key-1", "stub-secret-key-1");
		sara.connectWithUserName("sara_test");
		sara.joinRoom(room);
		sara.sendChat("سلام علی");
		ListView messages = chat.findViewById(R.id.list_view_messages);
		// Both the sent message and the one relayed from the other client must be listed, in the
		// order they were sent.
		Screens.waitUntil(() -> messages.getAdapter().getCount() == 2);
		assertMessage(messages, 0, "ali_test", "سلام به همه");
		assertMessage(messages, 1, "sara_test", "سلام علی");
		sara.disconnect();
	}

	private static void assertMessage(ListView messages, int position, String from, String message) {
		View row = messages.getAdapter().getView(position, null, messages);
		assertEquals(from, ((TextView) row.findViewById(R.id.lblMsgFrom)).getText().toString());
		assertEquals(message, ((TextView) row.findViewById(R.id.txtMsg)).getText().toString());
	}

	@Test
	public void publicChatWithoutCoinsShowsTheRefusalAndOpensNoRoom() throws Exception {
		Main main = Screens.main(true);
		StubBackend.user(Screens.IDUSER).put("coins", "0");
		menu(main, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.bottle_dialog_button).performClick();
		// With 0 coins the confirm gives a refusal mentioning coins and no chat screen starts.
		assertTrue(Screens.dialogText().contains("سکه"));
		assertNull(shadowOf(Screens.app()).getNextStartedActivity());
	}

	@Test
	public void profileLoadsRefusesAnEmptyAgeAndSaves() throws Exception {
		Main main = Screens.main(true);
		menu(main, 6);
		Profile profile = Screens.next(Profile.class);
		EditText age = profile.findViewById(R.id.TextView01);
		Screens.waitUntil(() -> age.getText().toString().equals("25"));
		assertTrue(((RadioButton) profile.findViewById(R.id.RadioButton03)).isChecked());

		age.setText("");
		profile.findViewById(R.id.angry_btn).performClick();
		// An empty age sets a field error and nothing is saved, so SEN stays 25.
		assertNotNull(age.getError());
		assertEquals("25", StubBackend.user(Screens.IDUSER).get("SEN"));

		age.setText("31");
		((EditText) profile.findViewById(R.id.Button01)).setText("خوشحال");
		profile.findViewById(R.id.radio2).performClick();
		profile.findViewById(R.id.angry_btn).performClick();
		// Waits for the save reply before a new Profile reloads the stored values.
		Screens.dialogText();
		Profile again = Robolectric.buildActivity(Profile.class, profile.getIntent()).setup().get();
		EditText state = again.findViewById(R.id.Button01);
		Screens.waitUntil(() -> state.getText().toString().equals("خوشحال"));
		assertEquals("31", text(again, R.id.TextView01));
		assertTrue(((RadioButton) again.findViewById(R.id.radio2)).isChecked());

		// A wrong key_pass makes the profile load fail with the internet-error message.
		Robolectric.buildActivity(Profile.class, new Intent(profile.getIntent()).putExtra("key_pass", "0000")).setup();
		assertEquals("خطا در ورود اینترنت خود را چک کنید", Screens.dialogText());
	}

	@Test
	public void channelMenuOpensTelegramOrSaysItIsMissing() throws Exception {
		Main main = Screens.main(false);
		menu(main, 10);
		assertEquals("tg://resolve?domain=example_channel",
				shadowOf(Screens.app()).getNextStartedActivity().getDataString());
		// Robolectric now refuses intents that no installed activity resolves, so the second tap
		// takes the Telegram-missing path.
		shadowOf(Screens.app()).checkActivities(true);
		menu(main, 10);
		assertEquals("شما باید تلگرام را نصب کنید در غیر این صورت این گزینه غیر فعال است",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheShareText() throws Exception {
		Main main = Screens.main(false);
		menu(main, 11);
		Intent chooser = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent, whose text must carry the app's package id.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=ir.alrorex.dostyabitelegram"));
	}

	@Test
	public void snowFollowsTheFinger() throws Exception {
		letItSnow(Screens.main(false));
		letItSnow(Robolectric.buildActivity(CHAKIDCHANNAL.class).setup().get());
	}

	private static void letItSnow(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		int views = content.getChildCount();
		// Touch down adds one view to the content; move places it at the touch point (80, 90); up
		// removes it again.
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
		assertEquals(views + 1, content.getChildCount());
		View flake = content.getChildAt(views);
		screen.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 90, 0));
		assertEquals(80f, flake.getX(), 0f);
		assertEquals(90f, flake.getY(), 0f);
		screen.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 90, 0));
		assertEquals(views, content.getChildCount());
	}
}
