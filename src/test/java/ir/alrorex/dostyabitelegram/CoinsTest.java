/*
 * Drives the coin screens through Main's grid against StubBackend and checks both the messages
 * shown and the balances stored. Helpers open a grid entry, tap a channel row and wait out its
 * visit delay, read the latest reply dialog and then close it, and read a user's coins. Every user
 * starts with the balances seeded in StubBackend: 10 coins for user 1001 and 20 for 1002. The paid
 * flag of InAppBilling is static, so it is reset after each test.
 */
package ir.alrorex.dostyabitelegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appstore.billing.InAppBilling;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

/** Jobs 10-13 and the update check: channels, registering a channel, buying and moving coins, Update. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
	/**
	 * Without this reset, a test that set paid to true would leave later purchase tests passing
	 * when they should fail.
	 */
	@After
	public void unpaid() {
		InAppBilling.setPaid(false);
	}

	@Test
	public void channelVisitsEarnOnceAndReload() throws Exception {
		CHANNEL ch = open(7, CHANNEL.class);
		ListView list = ch.findViewById(R.id.ParallaxListView01);
		// The channel list is filled after a background load, so the adapter is null until then.
		Screens.waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 0).contains("اخبار تهران") && row(list, 0).contains(" 2 امتیاز"));
		assertTrue(row(list, 1).contains("موسیقی ایرانی"));

		// The long-click selects row 1 before the context menu opens; its first item shows that
		// row's remaining views, here 20.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		list.showContextMenu();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("تعداد نمایش باقی مانده", shadowOf(menu).getTitle().toString());
		assertEquals("20", menu.getListView().getAdapter().getItem(0).toString());
		menu.dismiss();

		// A first visit pays the channel's 2 points: 10 + 2 = 12.
		assertEquals("2 سکه به حساب شما اضافه شد", visit(list, "tehran_news"));
		assertEquals(12, coins("1001"));

		ch.findViewById(R.id.Button01).performClick();
		// Tapping the row removed it, so the reload restores the count to 2 before the second
		// visit.
		Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
		// A repeat visit to the same channel is refused and the balance stays at 12.
		assertEquals("شما قبلا از این کانال سکه گرفته اید", visit(list, "tehran_news"));
		assertEquals(12, coins("1001"));
	}

	@Test
	public void registerChannel() throws Exception {
		CHANNEL ch = open(7, CHANNEL.class);
		ch.findViewById(R.id.button1).performClick();
		CHAKIDCHANNAL check = Screens.next(CHAKIDCHANNAL.class);
		EditText id = check.findViewById(R.id.txtpin);
		id.setText("abcd");
		check.findViewById(R.id.angry_btn).performClick();
		// A four-letter id is rejected on the spot, with a field error and no activity started.
		assertEquals("ایدی کانال شما حداقل باید بیشتر از 5 کارکتر باشد", id.getError().toString());
		assertNull(shadowOf(Screens.app()).peekNextStartedActivity());

		id.setText("no_such_channel");
		check.findViewById(R.id.angry_btn).performClick();
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("این کانال ثبت نشده است ", ShadowToast.getTextOfLatestToast());

		// Making the Telegram host fail gives the connection toast, and again no screen opens.
		StubBackend.down.add("telegram.me");
		id.setText("my_channel_1");
		check.findViewById(R.id.angry_btn).performClick();
		Screens.waitUntil(() -> "مشکل در اتصال. دوباره تلاش کنید ".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(Screens.app()).peekNextStartedActivity());

		StubBackend.down.clear();
		check.findViewById(R.id.angry_btn).performClick();
		REgchannal reg = Screens.next(REgchannal.class);
		assertTrue(check.isFinishing());
		assertEquals("کانال من", text(reg, R.id.TextView01));
		reg.findViewById(R.id.angry_btn).performClick();
		// Registering 50 views costs 50 coins, so 10 coins are refused and the balance is
		// unchanged.
		assertEquals("سکه کافی ندارید. ثبت 50 بازدید 50 سکه می خواهد", reply());
		assertEquals(10, coins("1001"));

		StubBackend.user("1001").put("coins", "100");
		reg.findViewById(R.id.angry_btn).performClick();
		// With 100 coins the registration passes: 100 - 50 = 50.
		assertEquals("کانال شما برای 50 بازدید ثبت شد", reply());
		assertEquals(50, coins("1001"));

		ListView list = ch.findViewById(R.id.ParallaxListView01);
		ch.findViewById(R.id.Button01).performClick();
		// After a reload the new channel is the third row.
		Screens.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertTrue(row(list, 2).contains("کانال من"));
	}

	@Test
	public void buyCoinsOnlyWhenPaid() throws Exception {
		Salse shop = open(8, Salse.class);
		// Billing reports unpaid by default, so the failure message shows and nothing is posted.
		shop.findViewById(R.id.Button01).performClick();
		assertEquals("خرید انجام نشد. سکه ای خریداری نشد", reply());
		assertEquals(10, coins("1001"));

		InAppBilling.setPaid(true);
		shop.findViewById(R.id.Button02).performClick();
		assertEquals("100 سکه به حساب شما اضافه شد", reply());
		assertEquals(110, coins("1001"));
	}

	@Test
	public void transferCoinsFromMain() throws Exception {
		EXCHANGCONIOS send = open(9, EXCHANGCONIOS.class);
		EditText target = send.findViewById(R.id.EditText01);
		EditText amount = send.findViewById(R.id.EditText02);
		// Field errors must not open any dialog, so the latest dialog is captured and compared
		// afterwards.
		Dialog before = ShadowDialog.getLatestDialog();
		send.findViewById(R.id.angry_btn).performClick();
		assertEquals("ایدی گیرنده را وارد کنید", target.getError().toString());
		target.setText("1002");
		send.findViewById(R.id.angry_btn).performClick();
		assertEquals("تعداد سکه را وارد کنید", amount.getError().toString());
		assertSame(before, ShadowDialog.getLatestDialog());

		amount.setText("11");
		send.findViewById(R.id.angry_btn).performClick();
		// Sending 11 with a balance of 10 is refused; both balances are unchanged.
		assertEquals("سکه کافی ندارید", reply());
		assertEquals(10, coins("1001"));
		assertEquals(20, coins("1002"));

		amount.setText("4");
		send.findViewById(R.id.angry_btn).performClick();
		// 4 coins move: 10 - 4 = 6 for the sender and 20 + 4 = 24 for the receiver.
		assertEquals("4 سکه به کاربر 1002 ارسال شد", reply());
		assertEquals(6, coins("1001"));
		assertEquals(24, coins("1002"));
	}

	@Test
	public void newerVersionOpensUpdate() throws Exception {
		Main main = Screens.main(true);
		// A settings version of 2 makes the check run by tapping the coins line open Update and
		// close Main.
		StubBackend.settings().put("version", "2");
		main.findViewById(R.id.TextView0451).performClick();
		Update update = Screens.next(Update.class);
		assertTrue(main.isFinishing());
		assertEquals(StubBackend.settings().get("text"), text(update, R.id.TextView01));
		update.findViewById(R.id.angry_btn).performClick();
		Intent open = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(StubBackend.settings().get("link"), open.getDataString());
	}

	/**
	 * Entry is the zero-based index in Main's grid; the screen it starts is returned once it is
	 * running.
	 */
	private static <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
		Main main = Screens.main(true);
		Screens.tapRow(main.findViewById(R.id.gridView1), entry);
		return Screens.next(screen);
	}

	/** Taps the first row: Telegram opens the channel, the row goes, and 45 s later the visit's toast shows. */
	private static String visit(ListView list, String channel) throws Exception {
		int rows = list.getAdapter().getCount();
		// Clearing toasts first makes the wait below see only this visit's toast.
		ShadowToast.reset();
		Screens.tapRow(list, 0);
		Intent tg = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals("tg://resolve?domain=" + channel, tg.getDataString());
		assertEquals(rows - 1, list.getAdapter().getCount());
		assertFalse(row(list, 0).contains("اخبار تهران"));
		// Advancing the main looper 46 seconds runs the delayed work due 45 seconds after the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast().trim();
	}

	private static String row(AdapterView<?> list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The reply in the latest bottle_dialog, which is then closed. */
	private static String reply() throws Exception {
		String t = Screens.dialogText();
		// Closing it means the next reply reads a new dialog rather than this one.
		ShadowDialog.getLatestDialog().dismiss();
		return t.trim();
	}

	private static int coins(String iduser) {
		return Integer.parseInt(StubBackend.user(iduser).get("coins"));
	}
}
