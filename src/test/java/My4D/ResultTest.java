/*
 * Tests drive the app through the Phone helper against the stub lottery server: keys and soft
 * commands go in, and the screen buffers and titles are read back. Server replies arrive
 * asynchronously, so each step that posts waits with waitFor for the expected screen before
 * asserting. Several tests change shared server state such as its date, the reply handler or a
 * password, and each later step relies on that change. Some steps call key handlers or
 * showResponse directly to reach input cases that typing cannot.
 */
package My4D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class ResultTest {
	@Test
	public void resultShowsTheLatestDrawOrNotADrawDate() throws Exception {
		Phone p = Phone.loggedIn();
		p.key('4');
		p.showing(p.app.mgr);
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr);
		assertEquals("RESULT", p.app.mdr.getTitle());
		// An empty date makes the stub return the latest held draw not after its today.
		assertEquals("RESULT 9/12/2026", p.app.mdr.arrBuffer[0]);
		assertEquals("1ST  7531", p.app.mdr.arrBuffer[1]);
		assertEquals("BACK|CLEAR|INSERT PHONE NUM|Line +|Line -|MAIN|SMS|", p.commands());
		p.press("BACK");
		p.showing(p.app.mgr);
		p.type("10");
		p.press("OK");
		// A date with no held draw gets the stub's "(%x)" reply, which the screen shows as this
		// error.
		p.waitFor(() -> p.current() == p.app.mdr && p.app.mdr.arrBuffer[0].startsWith("ERROR :_NOT A DRAW DATE"));
		p.press("BACK");
		p.showing(p.app.mgr);
		p.type("35");
		assertEquals("\u7ea235", p.app.mgr.arrBuffer[0]);
		p.key(-8);
		p.key(-8);
		p.type("1#");
		assertEquals("\u7ea21#", p.app.mgr.arrBuffer[0]);
		// fcReset runs before the raw keyPressed(-8) so that the key is handled as a fresh press
		// on an empty second line.
		p.app.mgr.fcReset();
		p.app.mgr.keyPressed(-8);
		assertEquals("", p.app.mgr.arrBuffer[1]);
		p.app.showResponse("ok" + Global.splitter + Global.splitter);
		assertEquals("\u84ddSMS: ", p.app.mdr.arrBuffer[1]);
		p.app.myLoc = "result";
		p.app.showResponse("ok" + Global.splitter + "ERROR" + Global.splitter);
		p.showing(p.app.mdr);
		p.key('1');
		assertEquals("ERROR", p.app.mdr.arrBuffer[0]);
		assertEquals("", p.app.mdr.getSMS());
	}

	@Test
	public void aReplyThatArrivesInTwoPartsIsReadWhole() throws Exception {
		Phone p = Phone.loggedIn();
		// The real reply is taken from the normal handler before it is replaced, so the split
		// reply carries the same bytes.
		byte[] reply = p.post("result", "p1", "").getBytes("UTF-8");
		Phone.http.removeContext("/lottery/dpost");
		Phone.http.createContext("/lottery/dpost", x -> {
			x.sendResponseHeaders(200, reply.length);
			// Only the first 10 bytes go out and are flushed before the rest; the client must keep
			// reading up to the declared length.
			x.getResponseBody().write(reply, 0, 10);
			x.getResponseBody().flush();
			Global.setTimeOut(300);
			x.getResponseBody().write(reply, 10, reply.length - 10);
			x.close();
		});
		p.key('4');
		p.showing(p.app.mgr);
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr);
		assertEquals("1ST  7531", p.app.mdr.arrBuffer[1]);
	}

	@Test
	public void settlementSumsTheBillsLeavingOutDeletedOnes() throws Exception {
		Phone p = Phone.loggedIn();
		// A "D" header with no days books the next draw day from the server's today, here
		// Wednesday 9/12.
		Phone.server.today = LocalDate.of(2026, 12, 9);
		p.post("buy", "p1", "D__7531#1_", "lt", "");
		Phone.server.today = LocalDate.of(2026, 12, 10);
		p.post("buy", "p1", "D__1234#1#1_", "lt", "");
		// Bill 3 (total 3) is deleted while its first draw, 12/12, is still ahead, so settlement
		// leaves it out.
		p.post("buy", "p1", "D__9999#3_", "lt", "");
		p.post("delete", "p1", "3");
		p.key('3');
		p.showing(p.app.mst);
		p.type("09");
		p.key(-2);
		p.type("12");
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr);
		assertEquals("SETTLEMENT", p.app.mdr.getTitle());
		assertEquals("BILLS 2", p.app.mdr.arrBuffer[2]);
		assertEquals("BET 3", p.app.mdr.arrBuffer[3]);
		// Bills 1 and 2 give BET 1+2=3; 7531, first prize for 9/12 in the first test, pays 2500
		// per $1 on B.
		assertEquals("WON 2500", p.app.mdr.arrBuffer[4]);
		p.press("BACK");
		p.key('3');
		p.showing(p.app.mst);
		p.type("01");
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr && p.app.mdr.arrBuffer[0].equals("NO SETTLEMENT YET"));
		p.app.mst.fcReset();
		p.app.mst.keyPressed('5');
		assertEquals("5", p.app.mst.arrBuffer[1]);
	}

	@Test
	public void limitedNumbersComeFromTheServer() throws Exception {
		Phone p = OtherTest.other();
		p.key('2');
		p.waitFor(() -> p.current() == p.app.mtr);
		assertEquals("LIMITED NUMBER", p.app.mtr.getTitle());
		assertEquals("1234 B50 S20", p.app.mtr.arrBuffer[1]);
		assertEquals("BACK|MAIN|", p.commands());
		p.press("MAIN");
		assertEquals("main", p.app.myLoc);
	}

	@Test
	public void multipurposeBuysWhatItsEditorHolds() throws Exception {
		Phone p = OtherTest.other();
		p.key('7');
		p.showing(p.app.oCanvas);
		assertEquals("gprs", p.app.myLoc);
		p.type("1234#1");
		p.key('a');
		assertEquals(6, p.app.oCanvas.cursor);
		p.key(-2);
		p.type("5678#2");
		// The stub turns each '-' into '#' and totals (1+2) for one draw, hence "T=3".
		assertEquals("1234-1_5678-2_", p.app.oCanvas.myGetString());
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr);
		assertEquals("MULTIPURPOSE", p.app.mdr.getTitle());
		assertEquals("MG01AGENT1 #1", p.app.mdr.arrBuffer[0]);
		assertEquals("T=3", p.app.mdr.arrBuffer[4]);
		p.app.oCanvas.fcReset();
		p.app.oCanvas.keyPressed('1');
		p.app.oCanvas.keyPressed('2');
		assertEquals("12", p.app.oCanvas.arrBuffer[1]);
	}

	@Test
	public void tuaPekKongLooksUpANumberOrAWord() throws Exception {
		Phone p = OtherTest.other();
		p.key('3');
		p.showing(p.app.form);
		p.app.textField.setString("12");
		// CLEAR drops only the last character: "12" becomes "1".
		p.press("CLEAR");
		assertEquals("1", p.app.textField.getString());
		p.press("OK");
		p.showing(p.app.mtr);
		assertEquals("TUA PEK KONG", p.app.mtr.getTitle());
		assertEquals("001_LANGIT", p.app.mtr.arrBuffer[0]);
		p.press("BACK");
		p.showing(p.app.form);
		p.app.textField.setString("sky");
		p.press("OK");
		p.showing(p.app.mtr);
		assertEquals("001", p.app.mtr.arrBuffer[0]);
	}

	@Test
	public void changePasswordChecksTheOldOneAndKeepsTheNew() throws Exception {
		Phone p = Phone.loggedIn();
		p.key('6');
		p.showing(p.app.flist);
		p.key(-5);
		p.showing(p.app.form);
		p.app.textField1.setString("1111");
		// The '&' would cut the stub's form fields unless the app encodes it; the later login
		// proves the whole password was stored.
		p.app.textField2.setString("4&21");
		p.app.textField3.setString("4&21");
		p.press("OK");
		p.waitFor(() -> ((Alert) p.current()).getString().equals("WRONG OLD PASSWORD"));
		assertEquals("1111", p.app.textField1.getString());
		p.press("OK");
		p.showing(p.app.form);
		p.app.textField1.setString("1234");
		p.press("OK");
		p.waitFor(() -> ((Alert) p.current()).getString().equals("PASSWORD CHANGED"));
		assertEquals("", p.app.textField1.getString());
		assertTrue(p.post("login", "p1", "AGENT1", "p2", "4&21").startsWith("ok"));
		// Clearing the stored name and waiting for it to return shows that the refresh thread's
		// send writes it again.
		Global.helperfunctions.store("uname", 0, "");
		p.app.refreshThread.send();
		p.waitFor(() -> Global.helperfunctions.read("uname", 0).equals("AGENT1"));
		p.press("OK");
		p.showing(p.app.form);
		p.press("BACK");
		assertEquals("otherMenu2", p.app.myLoc);
		p.press("BACK");
		assertEquals("main", p.app.myLoc);
		p.buy("1234#1");
		p.press("DELETE");
		// Deleting a bill asks for the password, and the new one must open the reprint screen.
		p.app.textField.setString("4&21");
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdrp);
	}
}
