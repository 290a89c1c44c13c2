/*
 * Runs BanksActivity under Robolectric against the stub open-data server that Device.ready points
 * Constants.link at. It checks the list rows in both orders, the intents each tap starts, and the
 * empty, malformed and offline cases. open builds the screen from a type and a link extra and
 * waits until loading finishes; rows then reads each row's four text fields back. The tests read
 * the static state BanksActivity leaves behind, catNamePathArr, whichOne and footer, right after
 * open.
 */
package data.gov.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import data.gov.kz.banks.BankomatyMapView;
import data.gov.kz.banks.BanksActivity;
import data.gov.kz.banks.BanksBankomatById;
import data.gov.kz.contants.Constants;
import data.gov.kz.main.MainActivity;
import data.gov.kz.stubs.StubServers;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BanksActivityTest {
	@Before
	public void setUp() throws Exception {
		Device.ready();
		// The distances are from the fix that the main screen keeps.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	public static BanksActivity open(String type, String link) throws Exception {
		Intent intent = new Intent().putExtra("type", type).putExtra("link", link);
		final BanksActivity activity = Robolectric.buildActivity(BanksActivity.class, intent).setup().get();
		// The adapter is set only once the background load completes, so its presence signals that
		// the rows are ready; waitFor gives up after 500 tries.
		Device.waitFor(() -> ((ListView) activity.findViewById(R.id.listview_by_rating)).getAdapter() != null);
		return activity;
	}

	/** The rows on show: name | bank | city | distance. */
	private static String rows(BanksActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview_by_rating);
		StringBuilder rows = new StringBuilder();
		// Footer rows are subtracted so only ATM rows are read. Each row is built fresh, with no
		// recycled view.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.nameTvId, R.id.banknameTvId, R.id.cityTvId, R.id.nearTvId }) {
				// Every field but the distance is followed by " | ", and the distance ends the
				// line, matching the expected strings.
				rows.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.nearTvId ? "\n" : " | ");
			}
		}
		return rows.toString();
	}

	@Test
	public void listsBankAtmsByNameThenByDistance() throws Exception {
		BanksActivity activity = open("fromCcredit", "at_ccredit");
		assertEquals(activity.getString(R.string.title_activity_ccredit), activity.getActionBar().getTitle());
		// The name order puts "вокзал" between "Абая" and "Достык", so it is not raw code-point
		// order, in which lowercase Cyrillic sorts after every uppercase letter. Distances here
		// are measured from the Device.LAT/LNG fix.
		String byName = "ЦентрКредит, Абая 41 | Банк ЦентрКредит | Город: Алматы | Расстояние: 1 км\n"
				+ "ЦентрКредит, вокзал | Банк ЦентрКредит | Город: Астана | Расстояние: 978 км\n"
				+ "ЦентрКредит, Достык 5 | Банк ЦентрКредит | Город: Алматы | Расстояние: 2 км\n"
				+ "ЦентрКредит, ТРЦ Мега | Банк ЦентрКредит | Город: Алматы | Расстояние: 5 км\n";
		assertEquals(byName, rows(activity));

		// The path button re-sorts by distance, 1, 2, 5 and 978 km, which moves the Астана ATM to
		// the end.
		Device.tap(activity.findViewById(R.id.btnPath));
		assertEquals("ЦентрКредит, Абая 41 | Банк ЦентрКредит | Город: Алматы | Расстояние: 1 км\n"
				+ "ЦентрКредит, Достык 5 | Банк ЦентрКредит | Город: Алматы | Расстояние: 2 км\n"
				+ "ЦентрКредит, ТРЦ Мега | Банк ЦентрКредит | Город: Алматы | Расстояние: 5 км\n"
				+ "ЦентрКредит, вокзал | Банк ЦентрКредит | Город: Астана | Расстояние: 978 км\n", rows(activity));
		ListView list = (ListView) activity.findViewById(R.id.listview_by_rating);
		// Position 3 is now the farthest ATM. The index extra must resolve to that ATM in
		// catNamePathArr, so the index follows the data, not the fourth row by name.
		list.performItemClick(null, 3, 3);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(BanksBankomatById.class.getName(), details.getComponent().getClassName());
		assertEquals("whichCcredit", details.getStringExtra("whichOne"));
		assertEquals("ЦентрКредит, вокзал", BanksActivity.catNamePathArr.get(details.getIntExtra("index", -1)).getAtm());

		// Returning to name order restores the first listing, and the same position 3 now resolves
		// to "ТРЦ Мега".
		Device.tap(activity.findViewById(R.id.btnRating));
		assertEquals(byName, rows(activity));
		list.performItemClick(null, 3, 3);
		assertEquals("ЦентрКредит, ТРЦ Мега",
				BanksActivity.catNamePathArr.get(shadowOf(activity).getNextStartedActivity().getIntExtra("index", -1)).getAtm());

		// The map intent carries both the type and the derived whichOne.
		Device.tap(activity.findViewById(R.id.btnMap));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(BankomatyMapView.class.getName(), map.getComponent().getClassName());
		assertEquals("fromCcredit", map.getStringExtra("type"));
		assertEquals("whichCcredit", map.getStringExtra("whichOne"));
	}

	@Test
	public void eachBankHasItsTitleAndData() throws Exception {
		// Each entry holds the type extra, the link extra and the bank name expected on the first
		// loaded ATM.
		String[][] banks = { { "fromVtb", "at_vtb", "ВТБ" }, { "fromHalyk", "at_halyk", "Халык банк" },
				{ "fromNurbank", "at_nurbank", "Нурбанк" } };
		int[] titles = { R.string.vtb_bankomaty, R.string.halyk_bankomaty, R.string.nurbank_bankomaty };
		for (int i = 0; i < banks.length; i++) {
			BanksActivity activity = open(banks[i][0], banks[i][1]);
			assertEquals(activity.getString(titles[i]), activity.getActionBar().getTitle());
			assertEquals(banks[i][2], BanksActivity.catNamePathArr.get(0).getBankname());
			// whichOne is "which" plus the type after its four-letter "from" prefix; for example,
			// "fromVtb" gives "whichVtb".
			assertEquals("which" + banks[i][0].substring(4), BanksActivity.whichOne);
		}
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void footerTapOpensNothing() throws Exception {
		// The screen is tall enough for the footer row to show under the four rows.
		BanksActivity activity = open("fromCcredit", "at_ccredit");
		ListView list = (ListView) activity.findViewById(R.id.listview_by_rating);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One pixel below the top of the footer's parent row lands the touch inside the footer.
		// The real down and up pair goes through the list's own click handling, and no activity
		// may start from it.
		int y = ((View) BanksActivity.footer.getParent()).getTop() + 1;
		Device.touch(list, MotionEvent.ACTION_DOWN, 10, y);
		Device.touch(list, MotionEvent.ACTION_UP, 10, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static void serve(String body) throws Exception {
		// Points the open-data link at a fresh stub that answers every path with status 200 and
		// the given body.
		Constants.link = StubServers.serve("/", exchange -> StubServers.respond(exchange, 200, "application/json", body));
	}

	@Test
	public void emptyAnswerHidesFooter() throws Exception {
		// An empty JSON array gives no rows and hides the footer.
		serve("[]");
		BanksActivity activity = open("fromCcredit", "at_ccredit");
		assertEquals("", rows(activity));
		assertEquals(View.GONE, BanksActivity.footer.getVisibility());
	}

	@Test
	public void malformedAnswerLeavesEmptyList() throws Exception {
		// A body that is not JSON also gives no rows, but the footer stays visible, which tells
		// this case apart from the empty answer.
		serve("<html>not json</html>");
		BanksActivity activity = open("fromCcredit", "at_ccredit");
		assertEquals("", rows(activity));
		assertEquals(View.VISIBLE, BanksActivity.footer.getVisibility());
	}

	@Test
	public void offlineShowsToast() throws Exception {
		// Clearing the active network makes the connection check fail, so the screen shows the
		// checkInternet toast instead of loading.
		Device.offline();
		BanksActivity activity = open("fromCcredit", "at_ccredit");
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.checkInternet)));
	}
}
