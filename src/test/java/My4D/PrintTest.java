/*
 * Tests printing and SMS for receipts. A printer runs on its own thread over BlueCove's emulated
 * Bluetooth and writes what it receives into the paper buffer, and printed polls that buffer for a
 * given text. SMS sends are read back from an outbox file under target, which the SMS tests delete
 * first so earlier sends cannot match. withPrinter stores the printer's address the same way SET
 * PRINTER does, so receipts can print without a search.
 */
package My4D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import printer.Printer;

public class PrintTest {
	/**
	 * Shared by every test in the class and never cleared, so each check looks for its text
	 * anywhere in what has been printed so far.
	 */
	static ByteArrayOutputStream paper = new ByteArrayOutputStream();
	static Printer printer;

	/**
	 * BlueCove's emulated radio in this JVM: the printer's thread has a device of its own, and the
	 * phone's threads share the one that this thread makes.
	 */
	@BeforeClass
	public static void radio() throws Exception {
		// Set before any Bluetooth use, so BlueCove starts on its emulator stack with an RMI
		// registry on this host.
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistry", "true");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		printer = new Printer(new PrintStream(paper, true));
		new Thread(printer).start();
		// The printer thread must publish its address before this thread creates its own device.
		while (printer.address == null)
			Thread.sleep(20);
		// getLocalDevice creates this thread's device, and its stack id then becomes the default
		// for threads that have none.
		com.intel.bluetooth.BlueCoveImpl.useThreadLocalBluetoothStack();
		javax.bluetooth.LocalDevice.getLocalDevice();
		com.intel.bluetooth.BlueCoveImpl.setDefaultThreadBluetoothStackID(com.intel.bluetooth.BlueCoveImpl.getThreadBluetoothStackID());
	}

	/** The phone, logged in, with the printer set the way SET PRINTER keeps it. */
	static Phone withPrinter() throws Exception {
		Phone p = Phone.loggedIn();
		// Both the stored record and the running app's field are set, so the app and any later
		// read agree.
		Global.helperfunctions.store("myprinter", 0, printer.address);
		p.app.myPrinter = printer.address;
		return p;
	}

	static void printed(Phone p, String text) {
		try {
			// On timeout the error carries everything printed so far.
			p.waitFor(() -> paper.toString("UTF-8").contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("printed: " + paper, e);
		}
	}

	@Test
	public void setPrinterSearchesAndKeepsTheAddress() throws Exception {
		Phone p = Phone.loggedIn();
		// After login the app holds the phone's own Bluetooth address.
		assertEquals(javax.bluetooth.LocalDevice.getLocalDevice().getBluetoothAddress(), p.app.myBT);
		p.key('5');
		p.showing(p.app.flist);
		p.key('9');
		p.showing(p.app.form);
		p.press("SEARCH");
		// SEARCH lists found devices in the form from item 2 onward. SET confirms in the last item
		// and stores the address under myprinter.
		p.waitFor(() -> p.app.form.size() > 2 && ((StringItem) p.app.form.get(2)).getText().startsWith(printer.address));
		p.app.textField.setString(printer.address);
		p.press("SET");
		p.waitFor(() -> ((StringItem) p.app.form.get(p.app.form.size() - 1)).getText().equals("PRINTER " + printer.address + " SET.\n"));
		assertEquals(printer.address, Global.helperfunctions.read("myprinter", 0));
		p.press("BACK");
		p.press("BACK");
		// A receipt bought once a printer is set offers PRINT.
		p.buy("1234#1");
		assertTrue(p.commands().contains("PRINT|"));
	}

	@Test
	public void printerSizeSetsTheModeAndPrintSendsTheReceipt() throws Exception {
		Phone p = withPrinter();
		// A stored 1 appears in the third size field. Of the values then entered, the first
		// field's 9 is held as 3 and the fifth's 2 is kept, and the printed job header shows the
		// modes these settings select.
		Global.helperfunctions.store("printertext2", 0, "1");
		p.key('5');
		p.showing(p.app.flist);
		p.key('8');
		p.showing(p.app.form);
		assertEquals("1", p.app.textField2.getString());
		String[] set = { "9", "1", "0", "1", "2" };
		javax.microedition.lcdui.TextField[] f = { p.app.textField, p.app.textField1, p.app.textField2, p.app.textField3, p.app.textField4 };
		for (int i = 0; i < 5; i++)
			f[i].setString(set[i]);
		p.press("OK");
		assertEquals("3", p.app.printerText0);
		assertEquals("2", p.app.printerText4);
		p.app.mainMenu();
		p.showing(p.app.flist);
		p.buy("1234#1");
		p.press("PRINT");
		printed(p, "JOB double-height bold font-2\nAGENT1 #1\nD 12/12/2026 (SAT)\n1234 B1\nT=1");
	}

	@Test
	public void printAllSendsEveryFoundBillAndAutoprintPrintsEachReceipt() throws Exception {
		Phone p = withPrinter();
		p.post("buy", "p1", "D__1111#1_", "lt", "");
		p.post("buy", "p1", "D__2222#1_", "lt", "");
		p.key('2');
		// Finds tickets 1 and 2, and PRINT ALL prints both bills one after the other.
		ReprintTest.find(p, "", "1#2");
		ReprintTest.waitForBills(p, 2);
		p.press("PRINT ALL");
		printed(p, "1111 B1\nT=1\nAGENT1 #2\n");
		// Four downs move past both bills until gtno reads -1. PRINT there sends blank lines
		// followed by END.
		for (int i = 0; i < 4; i++)
			p.key(-2);
		p.waitFor(() -> p.app.gtno.equals("-1"));
		p.press("PRINT");
		printed(p, "\n\n\n\n\nEND");
		p.app.mainMenu();
		p.showing(p.app.flist);
		p.key('5');
		p.showing(p.app.flist);
		// Entries 6 and then 2 of OTHER turn autoprint on, so the next buy prints without PRINT
		// being pressed.
		OtherTest.pick(p, 6);
		OtherTest.pick(p, 2);
		p.app.mainMenu();
		p.showing(p.app.flist);
		p.buy("3333#1");
		printed(p, "3333 B1");
	}

	@Test
	public void noPrinterAtTheAddressIsAPrintError() throws Exception {
		Phone p = Phone.loggedIn();
		// No printer answers at this address, so doPrint shows a Print Error alert and then
		// returns to the receipt.
		p.app.myPrinter = "0B1000000099";
		p.buy("1234#1");
		p.app.doPrint();
		p.waitFor(() -> ((Alert) p.current()).getTitle().equals("Print Error"));
		p.waitFor(() -> p.current() == p.app.mdr);
	}

	/**
	 * Reads what the SMS sends wrote, or returns an empty string if nothing has been sent.
	 */
	static String outbox() throws Exception {
		File f = new File("target/sms-outbox.txt");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	@Test
	public void smsSendsTheReceiptToTheNumberTyped() throws Exception {
		new File("target/sms-outbox.txt").delete();
		Phone p = Phone.loggedIn();
		p.buy("1234#1");
		assertEquals("", outbox());
		// Digits typed on the receipt make up the SMS number. The outbox entry starts with that
		// number and ends with a line holding only a dot.
		p.type("0123456789");
		p.press("SMS");
		p.waitFor(() -> ((Alert) p.current()).getTitle().equals("SMS Sent"));
		assertTrue(outbox().contains("0123456789\nAGENT1 #1\nD 12/12/2026 (SAT)\n1234 B1\nT=1\n.\n"));
		// A number entered with a prefix is kept shorter: +60198765432 becomes 0198765432 as the
		// recipient.
		p.press("INSERT PHONE NUM");
		p.app.txtupass.setString("+60198765432");
		p.press("OK");
		p.showing(p.app.mdr);
		assertEquals("0198765432", p.app.mdr.getSMSRecipient());
	}

	@Test
	public void theEditorsPhoneNumberGetsTheReceiptAfterTheBuy() throws Exception {
		new File("target/sms-outbox.txt").delete();
		Phone p = Phone.loggedIn();
		p.key('1');
		p.showing(p.app.myCanvas);
		p.key(-2);
		p.type("1234#1");
		p.press("INSERT PHONE NUM");
		p.app.txtupass.setString("0123456789");
		p.press("OK");
		p.showing(p.app.myCanvas);
		// The number entered in the editor is added to the bet string as its own field, and after
		// OK the receipt is sent to it.
		assertEquals("D__1234#1_0123456789_", p.app.myCanvas.getConcatedString());
		p.press("OK");
		p.waitFor(() -> outbox().contains("0123456789\nAGENT1 #1"));
	}

	@Test
	public void aLongReceiptGoesInNumberedParts() throws Exception {
		new File("target/sms-outbox.txt").delete();
		Phone p = Phone.loggedIn();
		// Forty rows of seven one-unit bets give a total of 40 × 7 = 280, long enough to need
		// three numbered parts.
		StringBuilder rows = new StringBuilder("D__");
		for (int i = 0; i < 40; i++)
			rows.append(1000 + i).append("#1#1#1#1#1#1#1_");
		p.post("buy", "p1", rows.toString(), "lt", "");
		p.key('1');
		// LAST BILL reopens the bill just posted to the server.
		p.press("LAST BILL");
		p.waitFor(() -> p.current() == p.app.mdr);
		p.type("0123456789");
		p.press("SMS");
		p.waitFor(() -> outbox().contains(":3]\n") && outbox().endsWith("T=280\n.\n"));
		// The first part is headed with TO and the number, then a bracketed id ending in :1.
		assertTrue(outbox().matches("(?s)TO [^\n]*0123456789\n\\[ID...:1\\]\nAGENT1 #1.*"));
		// new char[50] gives 50 NULs, each replaced by ten digits, which makes a 500-character
		// text. Sent alone it splits into two parts, and the second part's text is the tail from
		// character 442.
		String line = new String(new char[50]).replace("\0", "1234567890");
		new Sms(p.app, "0123456789", line).start();
		p.waitFor(() -> outbox().contains(":2]\n" + line.substring(442) + "\n"));
		new Sms(p.app, "0123456789", line.replace('1', '\u7ea2').substring(0, 300)).start();
		p.waitFor(() -> ((Alert) p.current()).getTitle().equals("SMS fail 1"));
	}

	@Test
	public void smsOnAFoundBillAsksForTheNumber() throws Exception {
		new File("target/sms-outbox.txt").delete();
		Phone p = Phone.loggedIn();
		p.post("buy", "p1", "D__1111#1_", "lt", "");
		p.key('2');
		ReprintTest.find(p, "", "1");
		ReprintTest.waitForBills(p, 1);
		// The found bill's SMS command label ends with a space. It opens a number prompt at
		// reprint_sms, and BACK returns to the bill.
		p.press("SMS ");
		p.showing(p.current());
		assertEquals("reprint_sms", p.app.myLoc);
		p.press("BACK");
		p.showing(p.app.mdrp);
		p.press("SMS ");
		p.app.txtupass.setString("0123456789");
		p.press("OK");
		p.waitFor(() -> outbox().contains("0123456789\nAGENT1 #1\nD"));
	}
}
