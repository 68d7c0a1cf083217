/*
 * Tests starting the MIDlet and logging in: the splash, the remembered user name, wrong or
 * malformed credentials, special passwords typed on the login form, the main menu's number keys,
 * the background refresh and the update prompt. Every test begins with Phone.start, Phone.loggedIn
 * or Phone.restart. The first two clear the record store, and all three restart the server, so
 * stored values only carry over where a test restarts on purpose.
 */
package My4D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LoginTest {
	@Test
	public void startShowsTheSplashThenTheLoginFormWithTheLastUser() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		final Object before = MIDletBridge.getCurrentMIDlet();
		// Polls the current MIDlet's screen 300 times while login runs on this thread, pausing
		// through Global.setTimeOut between rounds. Each distinct screen is recorded once, in
		// order, and screens of the MIDlet that was current before are skipped.
		Thread watch = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				Object m = MIDletBridge.getCurrentMIDlet();
				if (m != before && m instanceof My4D_2 && Display.getDisplay((My4D_2) m).getCurrent() != null) {
					Object c = Display.getDisplay((My4D_2) m).getCurrent();
					if (!seen.contains(c))
						seen.add(c);
				}
				Global.setTimeOut(10);
			}
		});
		watch.start();
		Phone p = Phone.loggedIn();
		// Joined before the asserts, so the list is complete and no longer written to while it is
		// read.
		watch.join();
		assertTrue(seen.get(0) instanceof Welcome);
		// Key '8' picks EXIT, the eighth entry. Phone.restart keeps the record store, so the new
		// login form is filled with the last user.
		p.key('8');
		p.waitFor(() -> MIDletBridge.getCurrentMIDlet() != p.app);
		Phone again = Phone.restart();
		assertEquals("AGENT1", again.app.txtuname.getString());
	}

	@Test
	public void knownUserReachesTheMainMenu() throws Exception {
		Phone p = Phone.loggedIn();
		assertEquals(8, p.app.flist.cmax);
		assertEquals("BUY", p.app.flist.sb[0]);
		assertEquals("EXIT", p.app.flist.sb[7]);
		assertEquals("", p.app.myBT);
		// After login the player is closed; in the special passwords test it is still playing on
		// the login form.
		assertEquals(Player.CLOSED, p.app.player.getState());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEndsTheApp() throws Exception {
		Phone p = Phone.start();
		p.login("AGENT1", "9999");
		p.waitFor(() -> p.current() instanceof Alert && ((Alert) p.current()).getString().equals("WRONG PASSWORD"));
		// The server's message is shown first, and then the app destroys itself.
		p.waitFor(() -> p.app.destroyed);
	}

	@Test
	public void userNameWithASpaceIsRefusedAndTheFormStays() throws Exception {
		Phone p = Phone.start();
		p.login("AGENT 1", "1234");
		p.waitFor(() -> ((Alert) p.current()).getString().equals("Invalid User Name"));
		assertEquals("login", p.app.myLoc);
		// Nothing past the name check has run, so msr is still null.
		assertNull(p.app.msr);
	}

	@Test
	public void specialPasswordsClearTheFieldWithoutLoggingIn() throws Exception {
		Phone p = Phone.start();
		assertEquals(Player.STARTED, p.app.player.getState());
		// Neither special password logs in. The first stores 0 under nomusic, so no player exists
		// after a restart. The second clears the stored user name and the password field.
		p.login("AGENT1", "0000542556");
		assertEquals("0", Global.helperfunctions.read("nomusic", 1));
		p = Phone.restart();
		assertNull(p.app.player);
		Global.helperfunctions.store("uname", 0, "AGENT1");
		p.login("AGENT1", "00007751199");
		assertEquals("", Global.helperfunctions.read("uname", 0));
		assertEquals("", p.app.txtupass.getString());
		assertNull(p.app.msr);
	}

	@Test
	public void mainMenuKeysOpenEachEntry() throws Exception {
		Phone p = Phone.loggedIn();
		// Down twice then -5 opens the third entry. After BACK the list keeps index 2, so three
		// ups go to 1, then 0, then wrap to 7.
		p.key(-2);
		p.key(-2);
		p.key(-5);
		assertEquals("settlement", p.app.myLoc);
		p.press("BACK");
		p.showing(p.app.flist);
		for (int i = 0; i < 3; i++)
			p.key(-1);
		assertEquals(7, p.app.flist.getSelectedIndex());
		String[] opens = { "buy", "reprint", "settlement", "result", "otherMenu", "otherMenu2" };
		for (int i = 0; i < opens.length; i++) {
			// Keys '1' to '6' open entries by number, and mainMenu is called directly to return
			// before the next key.
			p.key('1' + i);
			assertEquals(opens[i], p.app.myLoc);
			p.app.mainMenu();
			p.showing(p.app.flist);
		}
		// Key '7' leaves the location at main and the app still running.
		p.key('7');
		assertEquals("main", p.app.myLoc);
		assertTrue(!p.app.destroyed);
	}

	@Test
	public void backgroundRefreshLogsInAgainAndAppliesTheReply() throws Exception {
		Phone p = Phone.start();
		p.login("AGENT3", "4321");
		p.waitFor(() -> "main".equals(p.app.myLoc));
		// The refresh timer reads 2 after login. Blanking the stored user name lets the test see
		// the refresh happen, because the refresh logs in again and writes the name back.
		assertEquals(2, p.app.refreshTimer);
		Global.helperfunctions.store("uname", 0, "");
		p.waitFor(() -> Global.helperfunctions.read("uname", 0).equals("AGENT3"));
	}

	@Test
	public void newerVersionAsksToUpdate() throws Exception {
		final List<String> messages = new ArrayList<String>();
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> messages.add(text));
		Phone p = Phone.start();
		p.login("AGENT2", "5678");
		// The first run answers NO and goes on to the main menu. The second answers YES, which
		// shows up as the emulator's message listener receiving the download address.
		p.waitFor(() -> ((Alert) p.current()).getTitle().equals("UPDATE CONFIRMATION"));
		p.press("NO");
		assertEquals("main", p.app.myLoc);
		Phone q = Phone.start();
		q.login("AGENT2", "5678");
		q.waitFor(() -> ((Alert) q.current()).getTitle().equals("UPDATE CONFIRMATION"));
		q.press("YES");
		q.waitFor(() -> messages.toString().contains("http://api.lottery-server.example/lottery/My4D.jad"));
	}
}
