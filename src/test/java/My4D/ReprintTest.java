/*
 * Tests fast reprint. withBills buys three bills, the second with a phone number, and opens
 * REPRINT, whose canvas rows take a date, ticket numbers, a bet and a phone, as the finds below
 * fill them. find types each row and moves down, and waitForBills waits until the bill view holds
 * a given count. The tests then move between found bills, rebuy one and cancel one.
 */
package My4D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class ReprintTest {
	/** Logs in, buys three bills (tickets 1 to 3) and opens REPRINT. */
	static Phone withBills() throws Exception {
		Phone p = Phone.loggedIn();
		p.buy("1234#1");
		p.app.mainMenu();
		p.showing(p.app.flist);
		// After the bet, the editor's next row takes the phone number, which is bought together
		// with the bet.
		p.buy("5678#2", "0123456789");
		p.app.mainMenu();
		p.showing(p.app.flist);
		p.buy("9999#3");
		p.app.mainMenu();
		p.showing(p.app.flist);
		p.key('2');
		return p;
	}

	/** Types each row of the reprint canvas, from the date down, and presses OK. */
	static void find(Phone p, String... rows) {
		// Waits for the canvas first, since REPRINT may still be opening when find is called.
		p.showing(p.app.mrp);
		for (int i = 0; i < rows.length; i++) {
			p.type(rows[i]);
			p.key(-2);
		}
		p.press("OK");
	}

	static void waitForBills(Phone p, int n) {
		p.waitFor(() -> p.current() == p.app.mdrp && p.app.mdrp.arr_gtno.length == n);
	}

	@Test
	public void fastReprintFindsByTicketNumberAndPhone() throws Exception {
		Phone p = withBills();
		assertEquals("reprint", p.app.myLoc);
		assertEquals("Ticket #:", p.app.getLabel()[1]);
		// 2#3 finds tickets 2 and 3 and shows 2 first. A date of 10 with #1 is expected to give
		// ticket 3. The date row also takes four and eight digits, together with a bet or a phone.
		find(p, "", "2#3");
		waitForBills(p, 2);
		assertEquals("RECEIPT", p.app.mdrp.getTitle());
		assertEquals("2", p.app.mdrp.arr_gtno[0]);
		p.press("BACK");
		p.key('2');
		find(p, "10", "#1");
		waitForBills(p, 1);
		assertEquals("3", p.app.mdrp.arr_gtno[0]);
		p.press("BACK");
		p.key('2');
		find(p, "1210", "", "5678");
		waitForBills(p, 1);
		assertEquals("2", p.app.mdrp.arr_gtno[0]);
		p.press("BACK");
		p.key('2');
		find(p, "20261210", "", "", "0123456789");
		waitForBills(p, 1);
		assertEquals("2", p.app.mdrp.arr_gtno[0]);
		p.press("BACK");
		p.key('2');
		// Each X is a held #, and XX finds all three bills.
		find(p, "", "XX");
		waitForBills(p, 3);
	}

	@Test
	public void nothingFoundAlertsOverTheReprintCanvas() throws Exception {
		Phone p = withBills();
		// A date with no bills alerts NOT FOUND! and returns to the canvas.
		find(p, "09");
		p.waitFor(() -> ((Alert) p.current()).getString().equals("NOT FOUND!"));
		p.showing(p.app.mrp);
	}

	@Test
	public void badRowsAreRedAndTheChoiceOfReprintIsKept() throws Exception {
		Phone p = withBills();
		p.showing(p.app.mrp);
		p.type("1#");
		assertEquals("\u7ea21#", p.app.mrp.arrBuffer[0]);
		p.key(-8);
		p.key(-8);
		p.type("32");
		p.key(-2);
		p.type("3#2");
		assertEquals("\u7ea232", p.app.mrp.arrBuffer[0]);
		assertEquals("\u7ea23#2", p.app.mrp.arrBuffer[1]);
		// The choice of Easy Reprint is remembered, so REPRINT keeps opening the easy list until
		// Fast Reprint is chosen again.
		p.press("Easy Reprint");
		assertEquals("reprinteasy", p.app.myLoc);
		p.press("BACK");
		p.key('2');
		assertEquals("reprinteasy", p.app.myLoc);
		p.press("Fast Reprint");
		assertEquals("reprint", p.app.myLoc);
		p.showing(p.app.mrp);
		// After fcReset, a typed 5 goes into the second row.
		p.app.mrp.fcReset();
		p.key('5');
		assertEquals("5", p.app.mrp.arrBuffer[1]);
	}

	@Test
	public void downMovesToTheNextBillAndRebuyBuysItAgain() throws Exception {
		Phone p = withBills();
		find(p, "", "XX");
		waitForBills(p, 3);
		p.waitFor(() -> p.app.gtno.equals("1"));
		p.press("Line -");
		// Line - sets the move step to 6. Then down moves to bill 2, whose REBUY copies its bet
		// and phone into the editor.
		assertEquals(6, p.app.mdrp.myUpDownLineMove);
		p.key(-2);
		p.waitFor(() -> p.app.gtno.equals("2"));
		p.press("REBUY");
		p.showing(p.app.myCanvas);
		assertEquals("rebuy", p.app.myLoc);
		assertEquals("D__5678#2_0123456789_", p.app.myCanvas.getConcatedString());
		p.press("BACK");
		p.showing(p.app.mdrp);
		// With a step of 2, one up from bill 2 reaches gtno -1, where REBUY leaves the bill view
		// showing.
		p.app.mdrp.myUpDownLineMove = 2;
		p.key(-1);
		p.waitFor(() -> p.app.gtno.equals("-1"));
		p.press("REBUY");
		assertEquals(p.app.mdrp, p.current());
		p.key(-2);
		p.waitFor(() -> p.app.gtno.equals("2"));
		p.press("REBUY");
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr && p.app.mdr.getTitle().equals("RECEIPT"));
		// Rebuying bill 2 makes ticket 4, and after it is deleted the bill view shows ticket 4.
		assertTrue(p.app.mdr.arrBuffer[0].startsWith("AGENT1 #4"));
		p.press("DELETE");
		p.app.textField.setString("1234");
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdrp);
		assertEquals("4", p.app.mdrp.arr_gtno[0]);
	}

	@Test
	public void deleteOnAFoundBillShowsTheBillsAgainWithItCancelled() throws Exception {
		Phone p = withBills();
		find(p, "", "1#2");
		waitForBills(p, 2);
		p.waitFor(() -> p.app.gtno.equals("1"));
		p.press("DELETE");
		p.showing(p.app.form);
		p.app.textField.setString("1234");
		p.press("OK");
		// Cancelling bill 1 shows both found bills again with the first flagged and its second
		// line replaced by the cancelled marker. The location stays at reprint.
		p.waitFor(() -> p.current() == p.app.mdrp && p.app.mdrp.arr_deleted[0].equals("1"));
		assertEquals("\u7ea2CANCELLED", p.app.mdrp.arrBuffer[1]);
		assertEquals(2, p.app.mdrp.arr_gtno.length);
		assertEquals("reprint", p.app.myLoc);
	}
}
