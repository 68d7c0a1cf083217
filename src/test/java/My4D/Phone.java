package My4D;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import server.AgentServer;

/**
 * Runs My4D_2 in MicroEmulator's Headless host, in this JVM, against the server stand-in on a free
 * port, with the RMS in files under a new home folder, and presses its keys and commands the way the emulator does.
 */
public class Phone {
	public static AgentServer server;
	static HttpServer http;
	public My4D_2 app;

	static {
		try {
			// Set before MicroEmulator first reads user.home, so its RMS files go to a new folder
			// for each test JVM.
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory("phone").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A fresh server whose today is 2026-12-10, a Thursday after the draw of the 9th. */
	public static void serve() throws Exception {
		// Stopping the last server leaves one per JVM and lets each start begin from a fresh
		// state.
		if (http != null)
			http.stop(0);
		server = new AgentServer("stubs/server");
		server.today = LocalDate.of(2026, 12, 10);
		// Port 0 asks for a free port; closing the socket frees it for the server.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		http = server.start(port);
		// The app's HTTP goes through this proxy, so requests for any host reach the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Starts a fresh server, an empty RMS and the MIDlet; waits for the login form. */
	public static Phone start() throws Exception {
		// The file RMS keeps its stores here; deleting them empties the RMS. listFiles gives null
		// while the folder does not exist yet.
		java.io.File[] stores = new java.io.File(System.getProperty("user.home"), ".microemulator/suite-null").listFiles();
		for (int i = 0; stores != null && i < stores.length; i++)
			stores[i].delete();
		return restart();
	}

	/** Starts a fresh server and the MIDlet as the emulator does, keeping the RMS. */
	public static Phone restart() throws Exception {
		serve();
		// Kept so the wait below sees the new MIDlet, not the last one.
		Object before = MIDletBridge.getCurrentMIDlet();
		// The system class loader lets the tests read the same My4D_2 and Global classes that the
		// MIDlet runs.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--quiet", "--rms", "file", "My4D.My4D_2" });
		Phone p = new Phone();
		p.waitFor(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof My4D_2);
		p.app = (My4D_2) MIDletBridge.getCurrentMIDlet();
		p.waitFor(() -> "login".equals(p.app.myLoc) && p.app.form != null && p.current() == p.app.form);
		return p;
	}

	/** Starts the MIDlet and logs in as AGENT1, waiting for the main menu. */
	public static Phone loggedIn() throws Exception {
		Phone p = start();
		p.login("AGENT1", "1234");
		p.waitFor(() -> "main".equals(p.app.myLoc) && p.current() == p.app.flist);
		return p;
	}

	/** From the main menu: BUY, the rows typed from row 2 on, OK; waits for the receipt. */
	public void buy(String... rows) {
		key('1');
		showing(app.myCanvas);
		for (String r : rows) {
			key(-2);
			type(r);
		}
		press("OK");
		waitFor(() -> "buyResult".equals(app.myLoc) && current() == app.mdr);
	}

	/** Sends a request to the server as the logged-in user, the way the app's post does. */
	public String post(String fx, String... keysAndValues) {
		java.util.Map<String, String> m = new java.util.HashMap<String, String>();
		m.put("fx", fx);
		m.put("un", app.uname);
		m.put("sc", app.secucode);
		// Keys and values alternate; an odd count throws.
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		return server.reply(m);
	}

	public void login(String user, String pass) {
		app.txtuname.setString(user);
		app.txtupass.setString(pass);
		// The OK label depends on the language in use.
		press(Language.cok[app.language]);
	}

	public Displayable current() {
		return Display.getDisplay(app).getCurrent();
	}

	/** The sorted labels of the commands on the current screen. */
	public String commands() throws Exception {
		return commands(current());
	}

	public static String commands(Displayable d) throws Exception {
		java.util.TreeSet<String> labels = new java.util.TreeSet<String>();
		for (Object c : commandsOf(d))
			labels.add(((Command) c).getLabel());
		StringBuilder s = new StringBuilder();
		for (String l : labels)
			s.append(l).append('|');
		return s.toString();
	}

	static Vector<?> commandsOf(Displayable d) throws Exception {
		// getCommands is not public, so it is reached by reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector<?>) m.invoke(d);
	}

	/** Presses the command with this label once the current screen has it. */
	public void press(String label) {
		// The lambda keeps the screen with its command, so the command goes to the screen that
		// showed it.
		final Object[] found = new Object[2];
		waitFor(() -> {
			found[0] = current();
			// The assignment is never null here, so it ends the wait.
			for (Object c : commandsOf((Displayable) found[0]))
				if (((Command) c).getLabel().equals(label))
					return (found[1] = c) != null;
			return false;
		});
		MIDletBridge.getMIDletAccess(app).getDisplayAccess().commandAction((Command) found[1], (Displayable) found[0]);
		sync();
	}

	public void key(int code) {
		org.microemu.DisplayAccess d = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
		d.keyPressed(code);
		d.keyReleased(code);
		sync();
	}

	/** Waits until the emulator's event thread has handled what came before. */
	public void sync() {
		// Once the app is destroyed it has no context and nothing is left to wait for.
		if (MIDletBridge.getMIDletContext(app) == null)
			return;
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// callSerially runs after the events already queued; after 5 s the wait ends without
		// error.
		Display.getDisplay(app).callSerially(() -> done.countDown());
		try {
			done.await(5, java.util.concurrent.TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
	}

	/** Types digits, '*' and '#' as number keys, and X by holding '#'. */
	public void type(String keys) {
		for (char c : keys.toCharArray())
			if (c == 'X') {
				org.microemu.DisplayAccess d = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
				d.keyPressed('#');
				// A repeat between press and release is how a held key arrives.
				d.keyRepeated('#');
				d.keyReleased('#');
				sync();
			} else
				key(c);
	}

	public void showing(Displayable d) {
		waitFor(() -> current() == d);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public void waitFor(Check c) {
		// Gives up after 10 s, polling every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				// An exception counts as not yet, so checks may cast the current screen to Alert
				// before one is shown.
				if (c.ok())
					return;
			} catch (Exception e) {
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; at " + app.myLoc + " on " + current());
			Global.setTimeOut(20);
		}
	}
}
