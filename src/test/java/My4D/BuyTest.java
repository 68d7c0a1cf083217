/*
 * Drives the app through the Phone harness, which logs in, presses keys and commands, and waits on
 * screens against a local server. The tests check how the bet editor edits rows and swaps
 * commands, and that OK sends a bet and shows a receipt. They also cover refused bets,
 * password-checked deletes, copy and paste, receipt line steps, and a reply that comes after the
 * user has left the page.
 */
package My4D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class BuyTest {
	@Test
	public void editorTypesBetsAndSwapsBackAndClear() throws Exception {
		Phone p = Phone.loggedIn();
		// The first main-menu entry opens the bet editor.
		p.key('1');
		p.showing(p.app.myCanvas);
		assertEquals("MY4D", p.app.myCanvas.getTitle());
		assertEquals(Command.STOP, p.app.back.getCommandType());
		p.key(-2);
		p.type("1234#1");
		p.key('a');
		// A letter key adds nothing, so the cursor stays after the six typed characters.
		assertEquals(6, p.app.myCanvas.cursor);
		p.key(-2);
		p.type("12X4");
		assertEquals("D__1234#1_12X4_", p.app.myCanvas.getConcatedString());
		p.press("CLEAR");
		// CLEAR removes the last character, turning "12X4" into "12X".
		assertEquals("D__1234#1_12X_", p.app.myCanvas.getConcatedString());
		p.key(-1);
		p.key(-3);
		p.type("2");
		// The "2" is inserted inside the earlier row, giving "1234#21".
		assertEquals("D__1234#21_12X_", p.app.myCanvas.getConcatedString());
		p.key(-1);
		assertEquals(Command.STOP, p.app.clear.getCommandType());
		p.press("BACK");
		assertEquals("main", p.app.myLoc);
		p.key('1');
		p.showing(p.app.myCanvas);
		p.key(-2);
		p.type("12");
		// After a reset, typing one character leaves the cursor at 1.
		p.app.myCanvas.fcReset();
		p.type("5");
		assertEquals(1, p.app.myCanvas.cursor);
	}

	@Test
	public void okSendsTheBetAndShowsTheReceipt() throws Exception {
		Phone p = Phone.loggedIn();
		p.buy("1234#1#2", "5678#3");
		// The title holds the invoice number and the total of the amounts: 1 plus 2 from the first
		// row and 3 from the second make $6.
		assertEquals("Inv:1 $6", p.app.mdr.getTitle());
		assertEquals("AGENT1 #1", p.app.mdr.arrBuffer[0]);
		assertEquals("D 12/12/2026 (SAT)", p.app.mdr.arrBuffer[1]);
		assertEquals("1234 B1 S2", p.app.mdr.arrBuffer[2]);
		// The harness lists the receipt's command labels sorted and joined with "|".
		assertEquals("ADD|BACK|DELETE|INSERT PHONE NUM|Line +|Line -|SMS|", p.commands());
		p.press("ADD");
		p.showing(p.app.myCanvas);
		p.press("OK");
		p.buy("1111#1");
		assertEquals("Inv:2 $1", p.app.mdr.getTitle());
		p.press("BACK");
		assertEquals("buy", p.app.myLoc);
	}

	@Test
	public void aBetThatCannotGoIsRefusedAndKept() throws Exception {
		Phone p = Phone.loggedIn();
		p.key('1');
		p.showing(p.app.myCanvas);
		MySR before = p.app.msr;
		// An empty editor is refused before any request: the test later checks that msr is still
		// the same object.
		p.press("OK");
		p.waitFor(() -> ((Alert) p.current()).getString().equals(Language.sbuyerror[0]));
		assertSame(before, p.app.msr);
		p.showing(p.app.myCanvas);
		p.key(-2);
		p.type("1234#1");
		p.key(-2);
		p.type("12#1");
		p.press("OK");
		// The server rejects the third row and names it, and the editor keeps both rows.
		p.waitFor(() -> ((Alert) p.current()).getString().equals("ERROR ROW 3: 12#1"));
		assertEquals("D__1234#1_12#1_", p.app.myCanvas.getConcatedString());
		assertEquals("BACK|CLEAR|COPY|INSERT PHONE NUM|INSERT ROW|LAST BILL|OK|PASTE|", Phone.commands(p.app.myCanvas));
	}

	@Test
	public void deleteAsksForThePasswordAndCancelsTheBill() throws Exception {
		Phone p = Phone.loggedIn();
		p.buy("1234#1");
		p.press("DELETE");
		p.showing(p.app.form);
		p.app.textField.setString("1");
		// The stored login password is "1234", so "1" is refused on the phone.
		p.press("OK");
		p.waitFor(() -> ((Alert) p.current()).getString().equals("WRONG PASSWORD"));
		p.showing(p.app.form);
		p.app.textField.setString("1234");
		p.press("OK");
		p.waitFor(() -> "reprint".equals(p.app.myLoc) && p.current() == p.app.mdrp);
		assertEquals("\u7ea2CANCELLED", p.app.mdrp.arrBuffer[1]);
	}

	@Test
	public void aBillWhoseDrawHasComeCannotBeDeleted() throws Exception {
		Phone p = Phone.loggedIn();
		p.buy("1234#1");
		// The server date moves three days ahead, so the bill's draw is treated as past and the
		// server refuses the delete.
		Phone.server.today = Phone.server.today.plusDays(3);
		p.press("DELETE");
		p.app.textField.setString("1234");
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdrp);
		assertTrue(p.app.mdrp.arrBuffer[0].startsWith("ERROR:    _CANNOT"));
	}

	@Test
	public void copyPasteInsertRowAndLastBill() throws Exception {
		Phone p = Phone.loggedIn();
		p.key('1');
		p.showing(p.app.myCanvas);
		p.key(-2);
		p.type("1234#1");
		p.key(-2);
		p.type("5678#1");
		p.press("COPY");
		p.press("INSERT ROW");
		assertEquals("D__1234#1__5678#1_", p.app.myCanvas.getConcatedString());
		p.press("BACK");
		p.key('1');
		p.showing(p.app.myCanvas);
		p.press("PASTE");
		assertEquals("D__1234#1_5678#1_", p.app.myCanvas.getConcatedString());
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr);
		p.press("ADD");
		p.press("LAST BILL");
		// LAST BILL refetches invoice 1, whose two rows at 1 each total $2.
		p.waitFor(() -> p.current() == p.app.mdr && p.app.mdr.getTitle().equals("Inv:1 $2"));
	}

	@Test
	public void lineStepsMoveTheReceipt() throws Exception {
		Phone p = Phone.loggedIn();
		p.buy("1234#1");
		p.press("Line +");
		// Each line step changes the receipt offset by one, and the value is stored under its own
		// record. Two steps down from 8 leave 6.
		assertEquals(8, p.app.mdr.myUpDownLineMove);
		assertEquals("8", Global.helperfunctions.read("MyResulyPage_LineMove", 0));
		p.press("Line -");
		p.press("Line -");
		assertEquals(6, p.app.mdr.myUpDownLineMove);
	}

	@Test
	public void aReplyAfterLeavingThePageShowsAsRequestedJustNow() throws Exception {
		Phone p = Phone.loggedIn();
		p.key('1');
		p.showing(p.app.myCanvas);
		p.key(-2);
		p.type("1234#1");
		// Holding the server's lock delays the reply while the user goes back to the main menu.
		// The late reply then shows as an alert, and the next bet getting invoice 2 shows the
		// first one was recorded.
		synchronized (Phone.server) {
			p.press("OK");
			Global.setTimeOut(500);
			p.app.mainMenu();
		}
		p.waitFor(() -> ((Alert) p.current()).getTitle().equals("REQUESTED JUST NOW"));
		p.app.mainMenu();
		p.buy("5555#2");
		assertEquals("Inv:2 $2", p.app.mdr.getTitle());
	}
}
