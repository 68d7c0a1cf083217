/*
 * Tests the easy reprint list against the test server. withBills posts four invoices straight to
 * the server across two server days, deletes the fourth, turns the easy reprint setting on and
 * opens the sixteen-entry query list. query picks one entry and fills its form, and found reads
 * the ticket numbers shown and returns to the list. Each test begins from Phone.loggedIn, which
 * restarts the server and clears the record store, so invoices 1 to 4 are the same in every test.
 */
package My4D;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class EasyReprintTest {
	/**
	 * Invoice 1 (1209, 7531, which won that day's first prize); on 1210 invoices 2 (1234), 3
	 * (5678, with a phone) and 4 (9999, deleted). Then the easy reprint list.
	 */
	static Phone withBills() throws Exception {
		Phone p = Phone.loggedIn();
		// The server's day is moved before each post, so invoice 1 falls on the earlier day and
		// the others on the later one; the date queries below rely on that split.
		Phone.server.today = LocalDate.of(2026, 12, 9);
		p.post("buy", "p1", "D__7531#1_", "lt", "");
		Phone.server.today = LocalDate.of(2026, 12, 10);
		p.post("buy", "p1", "D__1234#1_", "lt", "");
		p.post("buy", "p1", "D__5678#2_0123456789_", "lt", "");
		p.post("buy", "p1", "D__9999#3_", "lt", "");
		// Deletes invoice 4, so the query at index 11 returns only that invoice.
		p.post("delete", "p1", "4");
		// Stored before REPRINT is pressed, so key '2' opens the easy query list rather than the
		// fast reprint canvas.
		Global.helperfunctions.store("reprint_fast_easy", 0, "1");
		p.key('2');
		p.showing(p.app.flist);
		return p;
	}

	/** Picks the query at index n of the list, fills its fields and presses OK. */
	static void query(Phone p, int n, String... fields) {
		p.app.flist.setSelectedIndex(n, true);
		// Key -5 opens the selected query. The form's location carries the index, for example
		// reprinteasy_3 for n = 3.
		p.key(-5);
		p.showing(p.app.form);
		assertEquals("reprinteasy_" + n, p.app.myLoc);
		for (int i = 0; i < fields.length; i++)
			((javax.microedition.lcdui.TextField) p.app.form.get(i)).setString(fields[i]);
		p.press("OK");
	}

	/**
	 * Waits for the bill view, then joins its ticket numbers with commas, for example "2,3". It
	 * leaves through the easy reprint handler so the next query starts from the list.
	 */
	static String found(Phone p) {
		p.waitFor(() -> p.current() == p.app.mdrp);
		String s = String.join(",", p.app.mdrp.arr_gtno);
		p.app.menuEasyReprintSelected();
		p.showing(p.app.flist);
		return s;
	}

	@Test
	public void theListShowsTheSixteenQueriesInOrder() throws Exception {
		Phone p = withBills();
		assertEquals("reprinteasy", p.app.myLoc);
		// Sixteen entries give indexes 0 to 15, which query takes as n.
		assertEquals(16, p.app.flist.cmax);
		assertEquals("Invoice List", p.app.flist.sb[0]);
		assertEquals("LM/SO/CR/GC Rebuy", p.app.flist.sb[13]);
		assertEquals("Winning Ticket", p.app.flist.sb[15]);
		query(p, 3);
		p.press("BACK");
		assertEquals("reprinteasy", p.app.myLoc);
	}

	@Test
	public void eachQueryFindsItsBills() throws Exception {
		Phone p = withBills();
		// Expected numbers follow from the four seeded invoices. For example, index 9 with a
		// second field of 2 matches all four, while index 15 with "09" finds only invoice 1, the
		// one on the earlier day.
		query(p, 1, "3");
		assertEquals("3", found(p));
		query(p, 1);
		assertEquals("1", found(p));
		query(p, 2, "", "2");
		assertEquals("3", found(p));
		query(p, 3, "", "0123456789");
		assertEquals("3", found(p));
		query(p, 4, "", "1234");
		assertEquals("2", found(p));
		query(p, 5, "", "2");
		assertEquals("2,3", found(p));
		query(p, 6, "2");
		assertEquals("3,4", found(p));
		query(p, 7, "", "2", "3");
		assertEquals("3,4", found(p));
		query(p, 8);
		assertEquals("2,3,4", found(p));
		query(p, 9, "", "2");
		assertEquals("1,2,3,4", found(p));
		query(p, 10);
		assertEquals("2,3", found(p));
		query(p, 11);
		assertEquals("4", found(p));
		query(p, 15, "09");
		assertEquals("1", found(p));
	}

	@Test
	public void kindsTheServerDoesNotHoldAreNotFound() throws Exception {
		Phone p = withBills();
		// For each of these indexes with blank fields, a NOT FOUND! alert is shown, the form
		// stays, and BACK is needed to return to the list.
		int[] kinds = { 12, 13, 14, 15 };
		for (int n : kinds) {
			query(p, n);
			p.waitFor(() -> ((Alert) p.current()).getString().equals("NOT FOUND!"));
			p.showing(p.app.form);
			p.press("BACK");
			p.showing(p.app.flist);
		}
	}

	@Test
	public void invoiceListReprintsTheBillOnTheLine() throws Exception {
		Phone p = withBills();
		// Index 0 first shows that day's invoice list. Moving down one line and pressing OK
		// reprints the bill on that line, here invoice 3.
		query(p, 0);
		p.waitFor(() -> p.current() == p.app.mdrp2);
		assertEquals("10/12 (3) A", p.app.mdrp2.getTitle());
		assertEquals("#2 INV 3 $2", p.app.mdrp2.arrBuffer[1]);
		p.key(-2);
		p.press("OK");
		// While the reprinted bill is shown, the location gains a suffix. BACK then returns to the
		// invoice list, and a second BACK returns to the query list.
		p.waitFor(() -> p.current() == p.app.mdrp && "reprinteasy0**".equals(p.app.myLoc));
		assertEquals("3", p.app.mdrp.arr_gtno[0]);
		p.press("BACK");
		p.showing(p.app.mdrp2);
		p.press("BACK");
		p.showing(p.app.flist);
		assertEquals("reprinteasy", p.app.myLoc);
		query(p, 0);
		p.waitFor(() -> p.current() == p.app.mdrp2);
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdrp && "reprinteasy0**".equals(p.app.myLoc));
		// After DELETE, BACK comes back to the bill view itself, not to the invoice list.
		p.press("DELETE");
		p.press("BACK");
		p.showing(p.app.mdrp);
	}
}
