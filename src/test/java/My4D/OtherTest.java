/*
 * Tests the OTHER menu, opened with key '5' from the main menu. It covers language, font size and
 * autoprint choices that are stored and applied, the long term slot list with its count and names,
 * and one slot's bet being saved, bought, checked and cancelled. pick presses a number key and
 * waits for a different list object to be current, since these entries show a new list rather than
 * updating the old one.
 */
package My4D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class OtherTest {
	static Phone other() throws Exception {
		Phone p = Phone.loggedIn();
		p.key('5');
		p.showing(p.app.flist);
		return p;
	}

	/** Picks entry n (from 1) of the list shown and waits for the list that it opens. */
	static void pick(Phone p, int n) {
		// The old list is kept so the wait can tell the new list apart. Waiting only for some list
		// to be current would pass at once.
		FList was = p.app.flist;
		p.key('0' + n);
		p.waitFor(() -> p.app.flist != was && p.current() == p.app.flist);
	}

	@Test
	public void otherMenuListsItsNineEntries() throws Exception {
		Phone p = other();
		assertEquals("otherMenu", p.app.myLoc);
		assertEquals(9, p.app.flist.cmax);
		assertEquals("LONG TERM", p.app.flist.sb[0]);
		assertEquals("SET PRINTER", p.app.flist.sb[8]);
		// Entry 6 opens autoprint. Two BACK presses return first to the OTHER menu and then to
		// main.
		pick(p, 6);
		assertEquals("autoprint", p.app.myLoc);
		p.press("BACK");
		assertEquals("otherMenu", p.app.myLoc);
		p.press("BACK");
		assertEquals("main", p.app.myLoc);
	}

	@Test
	public void languageIsStoredAndSpokenAfterARestart() throws Exception {
		Phone p = other();
		// Entry 4 and then its entry 2 set language 1. The OTHER menu is redrawn in that language
		// at once, the main menu follows, and its back command label changes with it.
		pick(p, 4);
		pick(p, 2);
		assertEquals(1, p.app.language);
		assertEquals("其他", p.app.flist.getTitle());
		assertEquals("长期下注", p.app.flist.sb[0]);
		p.press("返回");
		assertEquals("下注", p.app.flist.sb[0]);
		p.key('8');
		// The language is kept in the record store, so the restarted app labels its login form in
		// it.
		p.waitFor(() -> MIDletBridge.getCurrentMIDlet() != p.app);
		Phone again = Phone.restart();
		assertEquals("用户名 :", again.app.txtuname.getLabel());
	}

	@Test
	public void fontSizeAndAutoprintAreStored() throws Exception {
		Phone p = other();
		// lineNumber is read once it is set, as the baseline; choosing font size 2 must make it
		// larger.
		p.waitFor(() -> p.app.lineNumber > 0);
		int large = p.app.lineNumber;
		pick(p, 5);
		pick(p, 3);
		assertEquals(2, p.app.fontSize);
		assertEquals("2", Global.helperfunctions.read("fontsize", 0));
		p.waitFor(() -> p.app.lineNumber > large);
		pick(p, 6);
		pick(p, 2);
		assertEquals(1, p.app.autoPrint);
		assertEquals("1", Global.helperfunctions.read("autoprint", 0));
	}

	@Test
	public void slotsAreRenamedAndCountedWithinBounds() throws Exception {
		Phone p = other();
		pick(p, 1);
		assertEquals("ltMenu", p.app.myLoc);
		assertEquals(1, p.app.flist.cmax);
		// An empty count is stored as 1, 150 is held to 100, and 0 shows one slot again, so the
		// count stays between 1 and 100.
		p.press("SETTING");
		p.app.textField.setString("");
		p.press("OK");
		p.showing(p.app.flist);
		assertEquals("1", Global.helperfunctions.read("ltqty", 0));
		p.press("SETTING");
		p.app.textField.setString("150");
		p.press("OK");
		p.showing(p.app.flist);
		assertEquals(100, p.app.flist.cmax);
		// Default slot names are their numbers counted from 1, so slot 100 sits at index 99.
		assertEquals("100", p.app.flist.sb[99]);
		p.press("SETTING");
		p.app.textField.setString("0");
		p.press("OK");
		p.showing(p.app.flist);
		assertEquals(1, p.app.flist.cmax);
		// A name with an underscore is refused with an alert over the form. A name with spaces and
		// a digit is accepted and shown as the slot's entry.
		p.press("RENAME");
		p.app.textField.setString("my_slot");
		p.press("OK");
		p.waitFor(() -> ((Alert) p.current()).getString().equals("Invalid Name"));
		p.showing(p.app.form);
		p.app.textField.setString("Ah Beng 2");
		p.press("OK");
		p.showing(p.app.flist);
		assertEquals("Ah Beng 2", p.app.flist.sb[0]);
	}

	@Test
	public void aSlotsBetIsSavedBoughtCheckedAndDeleted() throws Exception {
		Phone p = other();
		pick(p, 1);
		// Opening the empty slot alerts NOT FOUND! and stays on the slot list.
		p.key(-5);
		p.waitFor(() -> ((Alert) p.current()).getString().equals("NOT FOUND!"));
		p.showing(p.app.flist);
		assertEquals("ltMenu", p.app.myLoc);
		// EDIT opens a list whose second entry moves the editor to location 41.
		p.press("EDIT");
		p.showing(p.app.flist);
		assertEquals("M SPECIAL", p.app.flist.sb[1]);
		p.key(-2);
		p.key(-5);
		p.showing(p.app.myCanvas);
		assertEquals("41", p.app.xLoc);
		p.key(-2);
		p.type("1234#1");
		p.press("SAVE");
		// SAVE writes the bet string, read back from ltbet at index 1000. Reopening EDIT keeps the
		// second entry selected, and BACK puts the saved bet into the editor.
		assertEquals("D__1234#1_", Global.helperfunctions.read("ltbet", 1000));
		p.press("BACK");
		p.showing(p.app.flist);
		p.press("EDIT");
		p.showing(p.app.flist);
		assertEquals(1, p.app.flist.getSelectedIndex());
		p.press("BACK");
		p.showing(p.app.myCanvas);
		assertEquals("D__1234#1_", p.app.myCanvas.getConcatedString());
		// Buying from the slot shows the receipt at location 411 with the listed commands.
		// menuOtherLongtermSelected is called to get back to the slot list.
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdr);
		assertEquals("411", p.app.xLoc);
		assertEquals("BACK|INSERT PHONE NUM|Line +|Line -|SMS|", p.commands());
		p.app.menuOtherLongtermSelected();
		p.showing(p.app.flist);
		p.key(-5);
		p.waitFor(() -> p.current() == p.app.mdrp);
		assertEquals("checkLongterm", p.app.myLoc);
		// DELETE asks for the password. After OK the same bill returns flagged as deleted with its
		// second line ending in CANCELLED, and BACK then goes to the slot menu.
		p.press("DELETE");
		p.showing(p.app.form);
		p.app.textField.setString("1234");
		p.press("OK");
		p.waitFor(() -> p.current() == p.app.mdrp && p.app.mdrp.arr_deleted[0].equals("1"));
		assertTrue(p.app.mdrp.arrBuffer[1].endsWith("CANCELLED"));
		p.press("BACK");
		assertEquals("ltMenu", p.app.myLoc);
	}
}
