/*
 * Runs the people features through Main's grid against StubBackend: city and random lists, name
 * and id search, friend requests and the inbox tabs. Helpers open a grid entry's dialog, fill it
 * and press its button, then wait for the Result_Main or INBOX screen to load. The inbox helpers
 * wait for the progress bar to hide before and after switching tabs, because each tab loads its
 * list again. List rows are read by building each row view from the adapter, so rows outside the
 * visible area are read as well.
 */
package ir.alrorex.dostyabitelegram;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

/** People jobs (3-8): city, random, name and id search, friend request, inbox; through Main's grid. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	/**
	 * Display names of the seeded users; ALI is user 1001, the one Screens logs in.
	 */
	static final String SARA = "سارا رضایی", MARYAM = "مریم احمدی", ALI = "علی تست", REZA = "رضا کریمی",
			HAMID = "حمید نوری", NEDA = "ندا شیرازی";
	/**
	 * Maryam's profile in the order shown reads the views: name, age, gender, state, home, school,
	 * marital status.
	 */
	static final List<String> MARYAM_PROFILE = List.of(MARYAM, "سن: 27", "جنسیت: زن", "وضعیت: طراح گرافیک",
			"محل سکونت: تهران، سعادت آباد", "محل تحصیل: دانشگاه هنر", "وضعیت تاهل: متاهل");

	@Test
	public void cityListsWomenOrMenWithDistanceAndRowOpensProfile() throws Exception {
		Main main = Screens.main(true);
		ListView women = people(main, 1, false);
		assertEquals(List.of(SARA, MARYAM), texts(women, R.id.TextView01));
		assertEquals(List.of("فاصله با شما: 3.2 کیلومتر", "فاصله با شما: 4.8 کیلومتر"), texts(women, R.id.textView1));
		// Choosing men in the dialog lists the three men instead of the two women.
		assertEquals(List.of(ALI, REZA, HAMID), texts(people(main, 1, true), R.id.TextView01));
		Screens.tapRow(women, 0);
		SHOWUSER sara = Screens.next(SHOWUSER.class);
		assertEquals(List.of(SARA, "سن: 23", "جنسیت: زن", "وضعیت: عاشق کتاب و سفر", "محل سکونت: تهران، تجریش",
				"محل تحصیل: دانشگاه شهید بهشتی", "وضعیت تاهل: مجرد"), shown(sara));
		assertEquals("ارسال درخواست دوستی", text(sara, R.id.angry_btn));
	}

	@Test
	public void randomPeopleOfEveryCityWomanOrMan() throws Exception {
		Main main = Screens.main(true);
		// Compared as sets because the order of the random results is not fixed.
		assertEquals(Set.of(SARA, MARYAM, NEDA), Set.copyOf(texts(people(main, 2, false), R.id.TextView01)));
		assertEquals(Set.of(ALI, REZA, HAMID), Set.copyOf(texts(people(main, 2, true), R.id.TextView01)));
	}

	@Test
	public void searchByNameListsWhoseNameHoldsItOrSaysNoneExists() throws Exception {
		Main main = Screens.main(true);
		ListView found = list(search(main, 4, "رضا"));
		Screens.waitUntil(() -> found.getAdapter() != null);
		// A name search matches part of a name, so "رضا" finds both REZA and SARA, whose surname
		// contains it.
		assertEquals(List.of(SARA, REZA), texts(found, R.id.TextView01));
		search(main, 4, "ناشناس");
		assertEquals("اسمی که شما جستجو کردید وجود ندارد", Screens.dialogText().trim());
	}

	@Test
	public void searchByIdOpensProfileOrSaysIdDoesNotExist() throws Exception {
		Main main = Screens.main(true);
		Result_Main result = search(main, 5, "1003");
		assertEquals(MARYAM_PROFILE, shown(Screens.next(SHOWUSER.class)));
		// A found id opens the profile and closes the result screen.
		assertTrue(result.isFinishing());
		search(main, 5, "9999");
		assertEquals("این ایدی وجود ندارد", Screens.dialogText().trim());
	}

	@Test
	public void friendRequestSentOnceThenAcceptedShowsInSendersAcceptedTab() throws Exception {
		search(Screens.main(true), 5, "1005");
		SHOWUSER hamid = Screens.next(SHOWUSER.class);
		assertEquals(HAMID, text(hamid, R.id.textView0001));
		assertEquals("درخواست دوستی شما ارسال شد", request(hamid, "سلام حمید"));
		// The new request is row 3 of a table holding 3 rows before; ENABEL is 0 until the request
		// is accepted.
		Map<String, String> row = StubBackend.table("inbox").get(3);
		assertEquals(List.of("1001", "1005", "سلام حمید", "0", ALI), List.of(row.get("IDUSER"), row.get("IDCHATTARGET"),
				row.get("chat"), row.get("ENABEL"), URLDecoder.decode(row.get("NAME"), UTF_8)));
		assertEquals("شما قبلا با این کاربر درخواست دوستی دارید", request(hamid, "دوباره"));
		// The repeated request is refused and adds no row, so the table stays at 4.
		assertEquals(4, StubBackend.table("inbox").size());

		INBOX received = inbox(login("1005"));
		assertEquals(List.of(ALI), tab(received, 0, R.id.TextView01));
		ListView list = list(received);
		list.getAdapter().getView(0, null, list).findViewById(R.id.Button01).performClick();
		INBOX reloaded = Screens.next(INBOX.class);
		assertTrue(received.isFinishing());
		assertEquals("درخواست دوستی تایید شد", ShadowToast.getTextOfLatestToast());
		// row is the same map the backend updated, so the accept shows up here as ENABEL 1.
		assertEquals("1", row.get("ENABEL"));
		TextView empty = reloaded.findViewById(R.id.loading_text);
		Screens.waitUntil(() -> empty.getText().toString().equals("صندوق خالی است"));

		// Once accepted, Hamid joins Maryam in the sender's second tab.
		assertEquals(List.of(MARYAM, HAMID), tab(inbox(login("1001")), 1, R.id.TextView01));
	}

	@Test
	public void inboxTabsAndContactActions() throws Exception {
		INBOX inbox = inbox(Screens.main(true));
		assertEquals(List.of(SARA), tab(inbox, 0, R.id.TextView01));
		assertEquals(List.of("سلام! دوست داری با هم آشنا بشیم؟"), texts(list(inbox), R.id.textView1));
		Screens.tapRow(list(inbox), 0);
		// Tapping a row in the first tab starts no screen.
		assertNull(shadowOf(Screens.app()).peekNextStartedActivity());
		assertEquals(List.of(REZA), tab(inbox, 2, R.id.TextView01));
		assertEquals(List.of(MARYAM), tab(inbox, 1, R.id.TextView01));
		ListView list = list(inbox);
		Screens.tapRow(list, 0);
		SHOWUSER maryam = Screens.next(SHOWUSER.class);
		assertEquals(MARYAM_PROFILE, shown(maryam));
		assertEquals("گفتگو در تلگرام", text(maryam, R.id.angry_btn));

		contextItem(inbox, 2);
		// Context item 2 opens the coin transfer with the contact's id already filled in.
		assertEquals("1003", text(Screens.next(EXCHANGCONIOS.class), R.id.EditText01));
		StubBackend.down.add("app-host.example");
		contextItem(inbox, 1);
		assertEquals("خطا در حذف. اینترنت خود را چک کنید", Screens.dialogText());
		// The failed delete leaves the list as it was.
		assertEquals(List.of(MARYAM), texts(list, R.id.TextView01));
		ShadowDialog.getLatestDialog().dismiss();
		((TabHost) inbox.findViewById(R.id.tabHost)).setCurrentTab(2);
		Screens.waitUntil(() -> text(inbox, R.id.loading_text).equals("دسترسی اینترنت خود را چک کنید "));
		// Tab 2 fails to load while the host is down; the list is the same view across tabs, so
		// its adapter is cleared.
		assertNull(list.getAdapter());

		StubBackend.down.clear();
		tab(inbox, 1, R.id.TextView01);
		contextItem(inbox, 1);
		Screens.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 0);
		assertEquals("مخاطب حذف شد", ShadowToast.getTextOfLatestToast().trim());
		assertTrue(StubBackend.table("inbox").stream().noneMatch(r -> r.get("IDUSER").equals("1003")));
		// Deleting removes user 1003's row from the 3 starting rows, leaving 2.
		assertEquals(2, StubBackend.table("inbox").size());
	}

	/** Main started as the login starts it, for another user of the stand-in's data. */
	private static Main login(String iduser) throws Exception {
		Map<String, String> u = StubBackend.user(iduser);
		Intent login = new Intent(Screens.app(), Main.class).putExtra("key_url", u.get("URLIMG"))
				.putExtra("key_emtiaz", u.get("coins")).putExtra("key_name", u.get("NAME"))
				.putExtra("key_USER", u.get("USERTELEGRAM")).putExtra("key_pass", "1234").putExtra("key_IDUSER", iduser);
		Main main = Robolectric.buildActivity(Main.class, login).setup().get();
		TextView name = main.findViewById(R.id.textView0001), coins = main.findViewById(R.id.TextView0451);
		// The name shows a loading text and the coins line lacks a number until both loads finish.
		Screens.waitUntil(() -> !name.getText().toString().contains("در حال")
				&& coins.getText().toString().matches(".*: \\d+"));
		return main;
	}

	private static Dialog menu(Main main, int entry) throws Exception {
		Screens.tapRow((GridView) main.findViewById(R.id.gridView1), entry);
		return ShadowDialog.getLatestDialog();
	}

	/** Menu 1 or 2, woman or man: the loaded list of Result_Main. */
	private static ListView people(Main main, int entry, boolean man) throws Exception {
		Dialog d = menu(main, entry);
		// Women are the default choice; RadioButton03 switches the search to men.
		if (man)
			d.findViewById(R.id.RadioButton03).performClick();
		d.findViewById(R.id.Button01).performClick();
		ListView list = list(Screens.next(Result_Main.class));
		Screens.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** Menu 4 or 5 with a typed text. */
	private static Result_Main search(Main main, int entry, String text) throws Exception {
		Dialog d = menu(main, entry);
		((EditText) d.findViewById(R.id.editText1)).setText(text);
		d.findViewById(R.id.Button01).performClick();
		return Screens.next(Result_Main.class);
	}

	private static INBOX inbox(Main main) throws Exception {
		Screens.tapRow((GridView) main.findViewById(R.id.gridView1), 3);
		return Screens.next(INBOX.class);
	}

	private static List<String> tab(INBOX inbox, int tab, int id) throws Exception {
		View loading = inbox.findViewById(R.id.progressBar1);
		Screens.waitUntil(() -> loading.getVisibility() == View.GONE);
		if (tab > 0) {
			((TabHost) inbox.findViewById(R.id.tabHost)).setCurrentTab(tab);
			Screens.waitUntil(() -> loading.getVisibility() == View.GONE);
		}
		return texts(list(inbox), id);
	}

	private static void contextItem(INBOX inbox, int item) {
		ListView list = list(inbox);
		// The long-click marks row 0 as the selected item, which the context item then acts on.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		inbox.onContextItemSelected(new RoboMenuItem(item));
	}

	private static String request(SHOWUSER user, String message) throws Exception {
		user.findViewById(R.id.angry_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(message);
		d.findViewById(R.id.Button01).performClick();
		String reply = Screens.dialogText();
		ShadowDialog.getLatestDialog().dismiss();
		return reply;
	}

	private static ListView list(Activity a) {
		// INBOX and the other screens give their list different view ids.
		return a.findViewById(a instanceof INBOX ? R.id.ParallaxListView01 : R.id.listView1);
	}

	private static List<String> texts(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(text(list.getAdapter().getView(i, null, list), id));
		return l;
	}

	private static List<String> shown(Activity a) {
		List<String> l = new ArrayList<>();
		for (int id : new int[] {R.id.textView0001, R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.textView1,
				R.id.textView3, R.id.TextView0451})
			l.add(text(a.getWindow().getDecorView(), id));
		return l;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
