/*
 * Starts the app on a splash screen with optional music, reloads stored settings and shows a login
 * form; after that most screens are built here and handed to Display. The screen builders share
 * public fields such as ok, back, form, flist, myCanvas and textField to textField4, and each
 * builder overwrites them, so code elsewhere should read them only for the screen now shown. The
 * string myLoc names the current screen and xLoc the menu branch, and commandAction and
 * MyCommandAction.commandAction2 use them to route each command. Server requests go through post
 * or doLogin, each starting a MySR thread, and updateData, showResponse and the alert helpers take
 * the replies.
 */
package My4D;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it holds the screens and the state that the other classes share, builds each
 * screen, and sends each request to the server through MySR. Commands go to MyCommandAction.
 */
public class My4D_2 extends MIDlet implements CommandListener {

	public Command add, adminBtn, back, back2, btnno, clear, cmd_line_move_add, cmd_line_move_minus, delete, insertTrans,
			insertphonenum, main, ok, ok2, print, printall, rebuy, sending, sms;

	public Display display;
	public Welcome wc;
	public FList flist;
	public Form form;
	public TextField textField, textField1, textField2, textField3, textField4, txtuname, txtupass;
	public FCanvas myCanvas;
	public OCanvas oCanvas;
	public MyResult mdr;
	public MyResultPage mdrp, mdrp2;
	public GetResult mgr;
	public Reprint mrp;
	public MySettlement mst;
	public MyTPKResult mtr;

	public CommandSwitcher cmdswt;
	public ShowResponse showResponse;
	public MySR msr;
	public mThread refreshThread;
	public Player player;
	Displayable underAlert;
	public DiscoveryAgent discoveryAgent;
	public DiscoveryListener discoveryListener;

	public String myLoc = "", xLoc = "";
	public int language = 0, fontSize = 0, autoPrint = 0;
	public int lineNumber = 0, fontHeight = 0;
	public String[] mcsy = { "MY4D", "MY4D" };
	public String[] slabel, arrBuffer, clipboard;
	public String buffer = "";
	public String currentCanvas = "", custmoi = "", gtno = "", isLongTerm = "", lastStringReceived = "", myBT = "",
			myDomain = Global.mainDomain, myPrinter = "", netTotal = "0", reprintText = "", secucode = "", uname = "",
			upass = "", updateUrl = "";
	public String printerText0 = "", printerText1 = "", printerText2 = "", printerText3 = "", printerText4 = "";
	public int canvasActionCtrl = 0, exSelected = 0, exSelected4 = 0, exSelected5 = 0, exSelected_easy_reprint = 0,
			inputType = 0, login_attempt = 0, ltDay = 0, ltSelected = 0, phoneBookControl = 0, refreshTimer = 300,
			timer = 0, whichSlot = -1;
	public boolean destroyed = false, isSony = false, adminThreadLive = false, readExtraData = true, sendDeletedBill = false,
			serverSend = false;

	/**
	 * On MIDP the platform calls startApp again after a pause, so the first line keeps the state
	 * that was built on the first start.
	 */
	public void startApp() {
		if (display != null)
			return;
		// The splash goes up before the slow work below so the user sees something at once.
		display = Display.getDisplay(this);
		wc = new Welcome(this);
		display.setCurrent(wc);
		// Music plays unless the stored value is "0". A failure to load or start the player is
		// swallowed, and the splash stays silent.
		if (!Global.helperfunctions.read("nomusic", 1).equals("0")) {
			try {
				player = Manager.createPlayer(getClass().getResourceAsStream("/My4D/welcome.mid"), "audio/midi");
				player.start();
			} catch (Exception e) {
			}
		}
		// The shared command handler gets this instance before any form takes commands, because
		// its commandAction2 is the fallback of commandAction.
		cmdswt = new CommandSwitcher(this);
		showResponse = new ShowResponse(this);
		Global.mycommandaction.m4d = this;
		// String.valueOf turns a missing platform property into "null" and not an exception, so
		// the test simply fails on such phones.
		isSony = String.valueOf(System.getProperty("microedition.platform")).toUpperCase().indexOf("SONYERICSSON") > -1;
		// Stored settings pass through toInt, so a missing or corrupt value becomes 0 (first
		// language, large font, no auto print).
		language = toInt(Global.helperfunctions.read("language", 0));
		fontSize = toInt(Global.helperfunctions.read("fontsize", 0));
		autoPrint = toInt(Global.helperfunctions.read("autoprint", 0));
		uname = Global.helperfunctions.read("uname", 0);
		secucode = Global.helperfunctions.read("secucode", 0);
		myPrinter = Global.helperfunctions.read("myprinter", 0);
		printerText0 = Global.helperfunctions.read("printertext0", 0);
		printerText1 = Global.helperfunctions.read("printertext1", 0);
		printerText2 = Global.helperfunctions.read("printertext2", 0);
		printerText3 = Global.helperfunctions.read("printertext3", 0);
		printerText4 = Global.helperfunctions.read("printertext4", 0);
		clipboard = Global.helperfunctions.str2arr(Global.helperfunctions.read("clipboard", 0));
		// The clipboard is later pasted into the editor, so an empty first slot is made an empty
		// string and not null.
		if (clipboard[0] == null)
			clipboard[0] = "";
		// Throwable, not just Exception, is caught, so a phone without the Bluetooth API also ends
		// with an empty myBT, which doLogin then sends as p3.
		try {
			myBT = LocalDevice.getLocalDevice().getBluetoothAddress();
		} catch (Throwable e) {
			myBT = "";
		}
		// Device inquiry reports each found device here, and it is appended to whatever form is in
		// the form field, which is the set-printer form when a search runs. The other three
		// callbacks do nothing.
		discoveryListener = new DiscoveryListener() {
			public void deviceDiscovered(RemoteDevice d, DeviceClass c) {
				String name = "";
				try {
					name = d.getFriendlyName(false);
				} catch (Exception e) {
				}
				form.append(d.getBluetoothAddress() + " " + name + "\n");
			}

			public void inquiryCompleted(int type) {
			}

			public void servicesDiscovered(int id, ServiceRecord[] r) {
			}

			public void serviceSearchCompleted(int id, int code) {
			}
		};
		wc.lstr = Language.slogin[language];
		wc.repaint();
		Global.setTimeOut(1000);
		myLoc = "login";
		form = new Form(Language.slogin[language]);
		// The user name is prefilled with the last name stored by updateData, and the password
		// always starts empty.
		txtuname = new TextField(Language.tuname[language], uname, 20, TextField.ANY);
		txtupass = new TextField(Language.tupass[language], "", 20, TextField.PASSWORD);
		form.append(txtuname);
		form.append(txtupass);
		// back and clear are created here but not added to the login form. Only OK and EXIT are
		// added.
		ok = new Command(Language.cok[language], Command.OK, 0);
		back = new Command(Language.cback[language], Command.BACK, 1);
		clear = new Command(Language.cclear[language], Command.SCREEN, 2);
		form.addCommand(ok);
		form.addCommand(new Command(Language.cexit[language], Command.EXIT, 1));
		form.setCommandListener(this);
		display.setCurrent(form);
	}

	public void pauseApp() {
	}

	/**
	 * Ends the app; the platform calls it again from notifyDestroyed, and that call only returns.
	 */
	public void destroyApp(boolean unconditional) {
		if (destroyed)
			return;
		destroyed = true;
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		String s = c.getLabel();
		// This branch, unlike the others, does not return, so commandAction2 also sees the select
		// after the editor for the chosen type is built.
		if (c == List.SELECT_COMMAND && myLoc.equals("ltDay")) {
			ltDay = flist.getSelectedIndex();
			ltCanvas();
		} else if (s.equals(Language.crename[language])) {
			ltSelected = flist.getSelectedIndex();
			textForm("renamelt", Language.crename[language], Global.helperfunctions.read("ltname", ltSelected),
					TextField.ANY);
			return;
		} else if (s.equals(Language.csetlt[language])) {
			textForm("setlt", Language.csetlt[language], "" + ltQty(), TextField.NUMERIC);
			return;
		} else if (s.equals(Language.cedit[language])) {
			ltSelected = flist.getSelectedIndex();
			ltCanvas();
			showList("ltDay", new String[] { Language.cedit[language], Language.lt1[language], Language.lt2[language],
					Language.lt3[language], Language.lt4[language] }, ltDay);
			return;
		} else if (s.equals(Language.lset[language])) {
			myPrinter = textField.getString().trim().toUpperCase();
			Global.helperfunctions.store("myprinter", 0, myPrinter);
			post("setprinter", "&p1=" + myPrinter);
			return;
		}
		Global.mycommandaction.commandAction2(c, d);
	}

	/**
	 * The editor of the slot's bet for the type ltDay, with SAVE.
	 */
	void ltCanvas() {
		newCanvas();
		// Each type and slot gets its own record index, ltDay times 1000 plus the slot. Type 2,
		// slot 5 reads record 2005, so indexes stay distinct while there are fewer than 1000
		// slots.
		String bet = Global.helperfunctions.read("ltbet", ltDay * 1000 + ltSelected);
		// An empty stored bet leaves the new editor blank.
		if (bet.length() > 0)
			myCanvas.setStringArray(Global.helperfunctions.str2arr(bet));
		canvasCommands(true);
	}

	/**
	 * Any string that does not parse, null included, gives 0 and not an exception.
	 */
	static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * There is always at least one long-term slot: a stored 0, a negative value or a missing value
	 * gives 1.
	 */
	int ltQty() {
		int q = toInt(Global.helperfunctions.read("ltqty", 0));
		return q < 1 ? 1 : q;
	}

	/**
	 * Sends fx with the user's name and secucode, then param, to the server on a MySR thread.
	 */
	void post(String fx, String param) {
		// Each request is a new MySR thread, and msr always points at the newest one. The name is
		// URL-encoded but secucode is not, and param must begin with "&" and carry its own
		// encoding. For example, post("lastbill", "") sends only the un and sc pairs.
		msr = new MySR(this, myDomain + "/?fx=" + fx, "un=" + Global.helperfunctions.urlEncode(uname) + "&sc=" + secucode + param);
		msr.start();
	}

	public void doLogin() {
		// Name and password are URL-encoded, while the Bluetooth address, version and logo go as
		// they are.
		msr = new MySR(this, myDomain + "/?fx=login", "p1=" + Global.helperfunctions.urlEncode(uname) + "&p2=" + Global.helperfunctions.urlEncode(upass) + "&p3=" + myBT + "&p4=" + Global.ver + "&p5="
				+ Global.logo);
		msr.start();
	}

	/**
	 * The splash says that the login is being checked until the reply comes.
	 */
	public void sendAlert() {
		wc.lstr = Language.cchecking[language];
		display.setCurrent(wc);
	}

	/**
	 * Applies a login or refresh reply: [1] secucode, [2] refresh seconds, [3] newest version,
	 * [4] its download address.
	 */
	public void updateData(String reply) {
		String[] r = Global.helperfunctions.splitResponse(reply, 1);
		// A reply with fewer than five parts, or not "ok", changes nothing.
		if (!r[0].equals("ok") || r.length < 5)
			return;
		secucode = r[1];
		// A refresh value that is not a number becomes 0.
		refreshTimer = toInt(r[2]);
		// The address is kept only for a newer version. A reply of "12" against Global.ver 11 sets
		// updateUrl, and mainMenu then offers the update.
		if (toInt(r[3]) > Global.ver)
			updateUrl = r[4];
		// The name is stored only after a good reply, so the next start prefills the last name
		// that logged in.
		Global.helperfunctions.store("uname", 0, uname);
	}

	public void updateVersion() {
		try {
			// On MIDP, platformRequest returns true when the app must exit before the request can
			// be served, so the app ends itself in that case. A failing request is shown as an
			// error alert.
			if (platformRequest(updateUrl))
				destroyApp(true);
		} catch (Exception e) {
			showAlert(Language.cerror[language], "" + e);
		}
	}

	/**
	 * Shows the server's message, if the last reply carried one, then ends the app.
	 */
	public void notifyDestroyed_custom() {
		String[] r = Global.helperfunctions.splitResponse(lastStringReceived, 2);
		if (r.length > 1 && r[1] != null && r[1].length() > 0) {
			showForeverAlert(Language.cerror[language], r[1]);
			Global.setTimeOut(3000);
		}
		destroyApp(true);
	}

	public void suspendApp() {
		// On MIDP, setting no current screen asks the platform to move the app to the background.
		display.setCurrent(null);
	}

	public void showResponse(String s) {
		showResponse.showResponse2(s);
	}

	public void showAlert(String title, String text) {
		alert(title, text, 2000);
	}

	public void showForeverAlert(String title, String text) {
		alert(title, text, Alert.FOREVER);
	}

	/**
	 * Shows the alert once the screens asked for before it are shown, over the current screen or,
	 * when an alert is current, over the screen that the last one came over.
	 */
	void alert(String title, String text, int time) {
		// Building the alert here and switching screens through callSerially lets worker threads
		// such as MySR call this. The switch then runs on the event thread after pending events.
		final Alert a = new Alert(title, text, null, AlertType.INFO);
		a.setTimeout(time);
		display.callSerially(new Runnable() {
			public void run() {
				Displayable cur = display.getCurrent();
				// underAlert keeps the last screen that is not an alert, because MIDP does not let
				// an alert return to another alert. A second alert raised over a first one
				// therefore returns to the real screen.
				if (cur != null && !(cur instanceof Alert))
					underAlert = cur;
				// Before any screen has been shown there is nothing to return to, so the alert is
				// set alone.
				if (underAlert == null)
					display.setCurrent(a);
				else
					display.setCurrent(a, underAlert);
			}
		});
	}

	/**
	 * Paints the splash: a white background, the logo centred at the top, then four text lines
	 * from mid-height down, each one font height below the last.
	 */
	public void repaintX(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, wc.getWidth(), wc.getHeight());
		if (wc.img1 != null)
			g.drawImage(wc.img1, wc.swidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0);
		int y = wc.getHeight() / 2;
		String[] lines = { wc.lstr, wc.str, wc.un, wc.adminString };
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], wc.swidth / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += g.getFont().getHeight();
		}
	}

	/**
	 * A fontHeight set above 0 overrides the setting. Otherwise fontSize 0, 1 or 2 picks the
	 * large, medium or small system font, and the result is not cached.
	 */
	public int getFontHeight() {
		if (fontHeight > 0)
			return fontHeight;
		int[] size = { Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL };
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size[fontSize]).getHeight();
	}

	/**
	 * The row labels of the reprint canvas; the result canvas has only its date row.
	 */
	public String[] getLabel() {
		if (myLoc.equals("result"))
			return new String[] { Language.re_date[language] + ":", "", "", "", "" };
		return new String[] { Language.re_date[language] + ":", Language.re_ticket_num[language] + ":",
				Language.re_number[language] + ":", Language.re_phone_num[language] + ":", "" };
	}

	/**
	 * Shows a list whose title is items[0]; a list other than the main menu has BACK.
	 */
	void showList(String loc, String[] items, int selected) {
		// Each list replaces flist and a fresh ok, so code that compares commands by reference
		// must use the current fields.
		myLoc = loc;
		flist = new FList(items[0], List.IMPLICIT, this);
		flist.setTitle(items[0]);
		for (int i = 1; i < items.length; i++)
			flist.append(items[i], null);
		// The selection must be a valid entry index. With 9 items there are 8 entries, so only 0
		// to 7 are applied and a larger index keeps the default.
		if (selected < items.length - 1)
			flist.setSelectedIndex(selected, true);
		ok = new Command(Language.cok[language], Command.OK, 0);
		flist.addCommand(ok);
		if (!loc.equals("main")) {
			back = new Command(Language.cback[language], Command.BACK, 1);
			flist.addCommand(back);
		}
		flist.setCommandListener(this);
		display.setCurrent(flist);
	}

	public void mainMenu() {
		xLoc = "";
		main = new Command(Language.cmain[language], Command.OK, 20);
		cmd_line_move_add = new Command(Language.line_plus[language], Command.SCREEN, 8);
		cmd_line_move_minus = new Command(Language.line_minus[language], Command.SCREEN, 9);
		// adminBtn doubles as a marker: once the update question has been asked it is not null, so
		// later calls go straight to the main list.
		if (updateUrl.length() > 0 && adminBtn == null) {
			Alert a = new Alert(Language.supdconfirm[language], Language.updateWarning[language], null,
					AlertType.CONFIRMATION);
			a.setTimeout(Alert.FOREVER);
			// The yes and no commands reach commandAction2, since none of the labels checked in
			// commandAction match them, with myLoc set to "update".
			adminBtn = new Command(Language.clyes[language], Command.OK, 0);
			btnno = new Command(Language.clno[language], Command.CANCEL, 0);
			a.addCommand(adminBtn);
			a.addCommand(btnno);
			a.setCommandListener(this);
			myLoc = "update";
			display.setCurrent(a);
			return;
		}
		// The main list has eight entries, and exSelected restores the last one picked.
		showList("main", new String[] { Language.mmain[language], Language.mbuy[language], Language.mreprint[language],
				Language.msettlement[language], Language.mresult[language], Language.mother[language],
				Language.mother[language] + " 2", Language.mmini[language], Language.mexit[language] }, exSelected);
	}

	public void menuOtherSelected() {
		xLoc = "4";
		showList("otherMenu", new String[] { Language.mother[language], Language.m41[language], Language.m42[language],
				Language.m43[language], Language.m44[language], Language.m45[language], Language.m46[language],
				Language.m48[language], Language.lprintersize[language], Language.lsetprinter[language] }, exSelected4);
	}

	public void menuOther2Selected() {
		xLoc = "5";
		showList("otherMenu2", new String[] { Language.mother[language] + " 2", Language.lchangepassword[language] },
				exSelected5);
	}

	public void menuOtherLanguageSelected() {
		showList("language", new String[] { Language.m44[language], Language.m440[language], Language.m441[language] },
				language);
	}

	public void menuOtherFontSizeSelected() {
		showList("fontsize", new String[] { Language.m45[language], Language.m450[language], Language.m451[language],
				Language.m452[language] }, fontSize);
	}

	public void menuOtherAutoPrintSelected() {
		showList("autoprint", new String[] { Language.m46[language], Language.m460[language], Language.m461[language] },
				autoPrint);
	}

	public void menuOtherLongtermSelected() {
		xLoc = "4";
		// One entry per slot after the title. With ltQty 3 the list shows slots 1 to 3, read from
		// records 0 to 2.
		String[] items = new String[ltQty() + 1];
		items[0] = Language.m41[language];
		for (int i = 1; i < items.length; i++) {
			items[i] = Global.helperfunctions.read("ltname", i - 1);
			// An unnamed slot shows its 1-based number, so slot record 0 shows "1".
			if (items[i].length() == 0)
				items[i] = "" + i;
		}
		showList("ltMenu", items, ltSelected);
		// These three commands are handled by label in commandAction.
		flist.addCommand(new Command(Language.cedit[language], Command.SCREEN, 2));
		flist.addCommand(new Command(Language.crename[language], Command.SCREEN, 3));
		flist.addCommand(new Command(Language.csetlt[language], Command.SCREEN, 4));
	}

	public void menuEasyReprintSelected() {
		// The stored flag is "1" on the easy reprint menu and "0" on the plain reprint screen.
		Global.helperfunctions.store("reprint_fast_easy", 0, "1");
		showList("reprinteasy", new String[] { Language.re_easy_reprint[language], Language.re_invoice_list[language],
				Language.re_invoice_num[language], Language.re_ticket_num[language], Language.re_phone_num[language],
				Language.re_number[language], Language.re_first_ticket[language], Language.re_last_ticket[language],
				Language.re_ticket_from_to[language], Language.re_all[language], Language.re_all_by_day[language],
				Language.re_active[language], Language.re_deleted[language], Language.re_lmsocrgc[language],
				Language.re_lmsocrgc_rebuy[language], Language.re_by_upline[language],
				Language.re_winning_ticket[language] }, exSelected_easy_reprint);
		flist.addCommand(new Command(Language.re_fast_reprint[language], Command.SCREEN, 2));
	}

	/**
	 * A form with OK and BACK at myLoc loc; each label adds a text field, textField first.
	 */
	Form newForm(String loc, String title, String[] labels, int type) {
		// Fields are assigned in label order. A form with fewer labels leaves the extra textField
		// fields pointing at fields of an earlier form.
		myLoc = loc;
		form = new Form(title);
		TextField[] t = new TextField[labels.length];
		for (int i = 0; i < labels.length; i++) {
			t[i] = new TextField(labels[i], "", 30, type);
			form.append(t[i]);
		}
		if (labels.length > 0)
			textField = t[0];
		if (labels.length > 1)
			textField1 = t[1];
		if (labels.length > 2)
			textField2 = t[2];
		if (labels.length > 3)
			textField3 = t[3];
		if (labels.length > 4)
			textField4 = t[4];
		ok = new Command(Language.cok[language], Command.OK, 0);
		back = new Command(Language.cback[language], Command.BACK, 1);
		form.addCommand(ok);
		form.addCommand(back);
		form.setCommandListener(this);
		display.setCurrent(form);
		return form;
	}

	void textForm(String loc, String title, String text, int type) {
		// xLoc "41" is what getBuy checks to tag a bet with the long-term slot, and some callers
		// overwrite it afterwards.
		xLoc = "41";
		newForm(loc, title, new String[] { title }, type);
		textField.setString(text);
		clear = new Command(Language.cclear[language], Command.SCREEN, 2);
		form.addCommand(clear);
	}

	/**
	 * An easy reprint query form: the date, then the fields that MyCommandAction reads for it.
	 */
	void easyForm(int n, String[] fields) {
		// The date is always the first field, so it lands in textField and the query fields start
		// at textField1. easyForm(7, ...) gives myLoc "reprinteasy_7" with date, from and to in
		// textField, textField1 and textField2.
		String[] labels = new String[fields.length + 1];
		labels[0] = Language.re_date[language];
		for (int i = 0; i < fields.length; i++)
			labels[i + 1] = fields[i];
		newForm("reprinteasy_" + n, Language.re_easy_reprint[language], labels, TextField.NUMERIC);
	}

	public void menuEasyReprint_invoicelist() {
		easyForm(0, new String[0]);
	}

	public void menuEasyReprint_invoicenumber() {
		// Unlike easyForm, this form has no date, so the invoice number is in textField.
		newForm("reprinteasy_1", Language.re_invoice_num[language],
				new String[] { Language.re_invoice_number[language] }, TextField.NUMERIC);
	}

	public void menuEasyReprint_ticketnumber() {
		easyForm(2, new String[] { Language.re_ticket_number[language] });
	}

	public void menuEasyReprint_phone() {
		easyForm(3, new String[] { Language.re_phone_number[language] });
	}

	public void menuEasyReprint_number() {
		easyForm(4, new String[] { Language.re_number[language] });
	}

	public void menuEasyReprint_firstticket() {
		easyForm(5, new String[] { Language.re_how_many_ticket[language] });
	}

	public void menuEasyReprint_lastticket() {
		newForm("reprinteasy_6", Language.re_last_ticket[language],
				new String[] { Language.re_how_many_ticket[language] }, TextField.NUMERIC);
		// This form has no date row, so its single count field is also made textField1, where the
		// count sits on the first-ticket form.
		textField1 = textField;
	}

	public void menuEasyReprint_ticketfromto() {
		easyForm(7, new String[] { Language.re_ticket_from[language], Language.re_ticket_to[language] });
	}

	public void menuEasyReprint_all() {
		easyForm(8, new String[0]);
	}

	public void menuEasyReprint_allbyday() {
		easyForm(9, new String[] { Language.re_number_of_day[language] });
	}

	public void menuEasyReprint_active() {
		easyForm(10, new String[0]);
	}

	public void menuEasyReprint_deleted() {
		easyForm(11, new String[0]);
	}

	public void menuEasyReprint_lmsocrgc() {
		easyForm(12, new String[0]);
	}

	public void menuEasyReprint_lmsocrgc_rebuy() {
		easyForm(13, new String[] { Language.re_how_many_ticket[language] });
	}

	public void menuEasyReprint_byupline() {
		easyForm(14, new String[0]);
	}

	public void menuEasyReprint_winning() {
		easyForm(15, new String[0]);
	}

	public void doSend(String date, String invoice, String ticketFrom, String ticketTo, String number, String phone,
			String extra, String last) {
		// The values are not URL-encoded. Empty strings still send their key, so the server always
		// gets p1 to p8.
		post("easyreprint", "&p1=" + date + "&p2=" + invoice + "&p3=" + ticketFrom + "&p4=" + ticketTo + "&p5=" + number
				+ "&p6=" + phone + "&p7=" + extra + "&p8=" + last);
	}

	public void doSendList(String date, String kind, String a, String b, String c, String d, String e) {
		post("invoicelist", "&p1=" + date + "&p2=" + kind + "&p3=" + a + "&p4=" + b + "&p5=" + c + "&p6=" + d + "&p7=" + e);
	}

	void newCanvas() {
		myCanvas = new FCanvas(this);
		myCanvas.setCommandListener(this);
	}

	/**
	 * The editor's commands; a long-term slot's editor also has SAVE.
	 */
	void canvasCommands(boolean longterm) {
		// A fresh ok replaces the field each time an editor is built.
		ok = new Command(Language.cok[language], Command.OK, 0);
		myCanvas.addCommand(ok);
		cmdswt.switchBackNClear();
		myCanvas.addCommand(new Command(Language.ccopy[language], Command.SCREEN, 2));
		myCanvas.addCommand(new Command(Language.cpaste[language], Command.SCREEN, 3));
		myCanvas.addCommand(new Command(Language.cinsert[language], Command.SCREEN, 4));
		// A long-term slot's editor gets SAVE in place of LAST BILL and the phone book.
		if (longterm)
			myCanvas.addCommand(new Command(Language.csave[language], Command.SCREEN, 1));
		else {
			myCanvas.addCommand(new Command(Language.slastbill[language], Command.SCREEN, 5));
			insertphonenum = new Command(Language.cphonebook[language], Command.SCREEN, 6);
			myCanvas.addCommand(insertphonenum);
		}
	}

	public void menuBuySelected() {
		myLoc = "buy";
		xLoc = "1";
		newCanvas();
		canvasCommands(false);
		display.setCurrent(myCanvas);
	}

	/**
	 * Posts the editor's rows as fx=buy; a long-term slot's bet goes with its slot number.
	 */
	public void getBuy() {
		// An editor that fails isOK shows an error, and nothing is sent. The tests show the rows
		// stay as typed.
		if (!myCanvas.isOK()) {
			showAlert(Language.cerror[language], Language.sbuyerror[language]);
			return;
		}
		// The slot is recorded and xLoc moves on to "411", so the same bet is tagged only on its
		// first send.
		if (xLoc.equals("41")) {
			isLongTerm = "" + ltSelected;
			xLoc = "411";
		}
		canvasActionCtrl = 1;
		// OK is swapped for a SENDING command so a second press cannot post the bet twice while
		// the reply is pending.
		myCanvas.removeCommand(ok);
		sending = new Command(Language.csending[language], Command.SCREEN, 0);
		myCanvas.addCommand(sending);
		// The rows go as one string, not URL-encoded. The tests show "D__1234#1_12X4_" for an
		// editor holding three typed rows.
		post("buy", "&p1=" + myCanvas.getConcatedString() + "&lt=" + isLongTerm);
	}

	public void getRebuy() {
		// A negative index means no bill is selected, and nothing happens. Otherwise the selected
		// bill's input rows fill a new editor.
		int i = mdrp.getCurrentSelectedIndex();
		if (i < 0)
			return;
		newCanvas();
		myCanvas.setStringArray(Global.helperfunctions.str2arr(mdrp.arr_input[i]));
		canvasCommands(false);
		myLoc = "rebuy";
		display.setCurrent(myCanvas);
	}

	public void getLastBill() {
		post("lastbill", "");
	}

	public void menuReprintSelected() {
		Global.helperfunctions.store("reprint_fast_easy", 0, "0");
		myLoc = "reprint";
		xLoc = "";
		mrp = new Reprint(this);
		ok = new Command(Language.cok[language], Command.OK, 0);
		mrp.addCommand(ok);
		cmdswt.mrpSwitchBackNClear();
		mrp.addCommand(new Command(Language.re_easy_reprint[language], Command.SCREEN, 2));
		mrp.setCommandListener(this);
		display.setCurrent(mrp);
	}

	public void getReprint() {
		post("reprint", "&p1=" + mrp.getLine1() + "&p2=" + mrp.getLine2() + "&p3=" + mrp.getLine3() + "&p4=" + mrp.getLine4());
	}

	public void menuResultSelected() {
		myLoc = "result";
		xLoc = "3";
		mgr = new GetResult(this);
		mgr.setTitle(Language.mresult[language]);
		ok = new Command(Language.cok[language], Command.OK, 0);
		mgr.addCommand(ok);
		cmdswt.mgrSwitchBackNClear();
		mgr.setCommandListener(this);
		display.setCurrent(mgr);
	}

	public void getResult() {
		post("result", "&p1=" + mgr.getLine1());
	}

	public void menuSettlementSelected() {
		myLoc = "settlement";
		xLoc = "";
		mst = new MySettlement(this);
		mst.setTitle(Language.msettlement[language]);
		ok = new Command(Language.cok[language], Command.OK, 0);
		mst.addCommand(ok);
		cmdswt.mstSwitchBackNClear();
		mst.setCommandListener(this);
		display.setCurrent(mst);
	}

	public void getSettlement() {
		post("settlement", "&p1=" + mst.getLine1() + "&p2=" + mst.getLine2());
	}

	public void menuOtherRedNumberSelected() {
		myLoc = "limitednumber";
		// The alert never times out, so it stays until the reply puts up another screen.
		showForeverAlert(Language.m42[language], Language.readingred[language]);
		post("limitednumber", "");
	}

	public void menuOtherMultiPurposeSelected() {
		myLoc = "gprs";
		oCanvas = new OCanvas(this);
		ok = new Command(Language.cok[language], Command.OK, 0);
		oCanvas.addCommand(ok);
		cmdswt.oCanvasSwitchBackNClear();
		oCanvas.setCommandListener(this);
		display.setCurrent(oCanvas);
	}

	public void getMulti() {
		post("multi", "&p1=" + oCanvas.myGetString());
	}

	public void menuOtherTuaPekKongSelected() {
		textForm("tuapekkong", Language.m43[language], "", TextField.ANY);
		xLoc = "4";
	}

	public void tuapekkongResult() {
		// The search runs on the phone with no server request, and its result is shown on its own
		// screen.
		String found = new TuaPekKong(this).seek(textField.getString());
		myLoc = "tuapekkongResult";
		mtr = new MyTPKResult(this, found);
		mtr.setTitle(Language.m43[language]);
		back = new Command(Language.cback[language], Command.BACK, 1);
		mtr.addCommand(back);
		mtr.setCommandListener(this);
		display.setCurrent(mtr);
	}

	public void menuOtherChangePasswordSelected() {
		newForm("changePassword", Language.lchangepassword[language], new String[] { Language.loldpassword[language],
				Language.lnewpassword[language], Language.lretypepassword[language] }, TextField.PASSWORD);
		// newForm put the old password in textField and the new one in textField1. These lines
		// shift them so textField1, textField2 and textField3 hold old, new and retyped, which is
		// the order getChangePassword sends.
		textField1 = textField;
		textField2 = (TextField) form.get(1);
		textField3 = (TextField) form.get(2);
	}

	public void getChangePassword() {
		post("changepassword", "&p1=" + Global.helperfunctions.urlEncode(textField1.getString()) + "&p2="
				+ Global.helperfunctions.urlEncode(textField2.getString()) + "&p3=" + Global.helperfunctions.urlEncode(textField3.getString()));
	}

	public void menuOtherPrintSizeSelected() {
		newForm("printer_font", Language.lprintersize[language], new String[] { Language.lsize[language] + " (1-3)",
				Language.lheight[language] + " (0-1)", Language.lwidth[language] + " (0-1)", "BOLD (0-1)",
				"FONT (0-3)" }, TextField.NUMERIC);
		// The five fields are prefilled in order from records printertext0 to printertext4.
		TextField[] t = { textField, textField1, textField2, textField3, textField4 };
		for (int i = 0; i < t.length; i++)
			t[i].setString(Global.helperfunctions.read("printertext" + i, 0));
	}

	public void menuOtherSetPrinterSelected() {
		newForm("setprinter", Language.lsetprinter[language], new String[] { Language.tbluetooth[language] },
				TextField.ANY);
		textField.setString(myPrinter);
		// SEARCH fills this form through discoveryListener, and SET is handled in commandAction.
		form.addCommand(new Command(Language.lsearch[language], Command.SCREEN, 2));
		form.addCommand(new Command(Language.lset[language], Command.SCREEN, 3));
	}

	/**
	 * The password form before a delete; loc says which delete it confirms.
	 */
	void passwordForm(String loc) {
		// The password is checked on the phone against the one used at login, and no request is
		// sent for it.
		newForm(loc, Language.sdelconfirm[language], new String[] { Language.tupass[language] }, TextField.PASSWORD);
	}

	public void deleteConfirmation() {
		passwordForm("deleteConfirmation");
	}

	public void deleteConfirmationReprint() {
		passwordForm("deleteConfirmationReprint");
	}

	public void deleteConfirmationLongterm() {
		passwordForm("deleteConfirmationLongterm");
	}

	/**
	 * Posts fx=delete for the receipt or bill shown, at myLoc loc, once the password is right.
	 */
	void checkPass(String loc) {
		// On a wrong password only an alert shows, and the password form stays for another try.
		if (!textField.getString().equals(upass)) {
			showAlert(Language.cerror[language], Language.swrongpw[language]);
			return;
		}
		myLoc = loc;
		post("delete", "&p1=" + gtno);
	}

	public void checkPassToDelete() {
		checkPass("deletebuy");
	}

	public void checkPassToDeleteReprint() {
		// A delete from a reprint uses the same location as one from a receipt.
		checkPass("deletebuy");
	}

	public void checkPassToDeleteLongterm() {
		checkPass("deletelongterm");
	}

	public void doReprintLongterm(int slot) {
		myLoc = "checkLongterm";
		post("checklongterm", "&p1=" + slot);
	}

	/**
	 * These are the command instances made by mainMenu, so they are shared by both receipt
	 * screens.
	 */
	public void addCmdLineToMdr() {
		mdr.addCommand(cmd_line_move_add);
		mdr.addCommand(cmd_line_move_minus);
	}

	public void addCmdLineToMdrp() {
		mdrp.addCommand(cmd_line_move_add);
		mdrp.addCommand(cmd_line_move_minus);
	}

	/**
	 * Prints the receipt shown, or the bill selected among the found ones.
	 */
	public void doPrint() {
		// currentCanvas "mdrp" prints the reprint page's selected bill. Any other value prints the
		// receipt.
		new MyBTP(this, myPrinter, currentCanvas.equals("mdrp") ? mdrp.getSMSString() : mdr.getSMSString()).start();
	}

	public void doPrintAll() {
		new MyBTP(this, myPrinter, mdrp.getPrintAllText()).start();
	}

	public void doSendSMS() {
		// Nothing is sent when the receipt has no recipient.
		if (mdr.getSMSRecipient().length() > 0)
			new Sms(this, mdr.getSMSRecipient(), mdr.getSMSString()).start();
	}

	public void doSendSMSReprint() {
		// txtupass now holds the phone form's number field, since phoneForm reuses that field.
		new Sms(this, txtupass.getString(), mdrp.getSMSString()).start();
		myLoc = "reprint";
		display.setCurrent(mdrp);
	}

	/**
	 * A phone number form; MyCommandAction hands its number to the screen it came from.
	 */
	public void browsePhoneBook() {
		// phoneBookControl 1 marks a number request coming from the bet screen, while
		// browsePhoneBook2 marks it through myLoc instead.
		phoneBookControl = 1;
		phoneForm();
	}

	public void browsePhoneBook2() {
		myLoc = "reprint_sms";
		phoneForm();
	}

	void phoneForm() {
		Form pf = new Form(Language.crecipient[language]);
		// The number field replaces txtupass, the field the login form used for the password.
		txtupass = new TextField(Language.cphonenum[language], "", 20, TextField.PHONENUMBER);
		pf.append(txtupass);
		pf.addCommand(new Command(Language.cok[language], Command.OK, 0));
		pf.addCommand(new Command(Language.cback[language], Command.BACK, 1));
		pf.setCommandListener(this);
		display.setCurrent(pf);
	}
}
