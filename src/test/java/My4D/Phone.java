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
 * port, and presses its keys and commands the way the emulator does.
 */
public class Phone {
	public static AgentServer server;
	static HttpServer http;
	public My4D_2 app;

	/** A fresh server whose today is 2026-12-10, a Thursday after the draw of the 9th. */
	public static void serve() throws Exception {
		if (http != null)
			http.stop(0);
		server = new AgentServer("stubs/server");
		server.today = LocalDate.of(2026, 12, 10);
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		http = server.start(port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Starts the MIDlet as the emulator does and waits for the login form. */
	public static Phone start() throws Exception {
		if (http == null)
			serve();
		Object before = MIDletBridge.getCurrentMIDlet();
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--quiet", "My4D.My4D_2" });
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

	public void login(String user, String pass) {
		app.txtuname.setString(user);
		app.txtupass.setString(pass);
		press(Language.cok[app.z]);
	}

	public Displayable current() {
		return Display.getDisplay(app).getCurrent();
	}

	/** The labels of the commands on the current screen. */
	public String commands() throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object c : commandsOf(current()))
			s.append(((Command) c).getLabel()).append('|');
		return s.toString();
	}

	static Vector<?> commandsOf(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector<?>) m.invoke(d);
	}

	/** Presses the command with this label on the current screen. */
	public void press(String label) {
		try {
			Displayable d = current();
			for (Object c : commandsOf(d))
				if (((Command) c).getLabel().equals(label)) {
					MIDletBridge.getMIDletAccess(app).getDisplayAccess().commandAction((Command) c, d);
					return;
				}
			throw new AssertionError("no command " + label + " on " + d + ": " + commands());
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void key(int code) {
		MIDletBridge.getMIDletAccess(app).getDisplayAccess().keyPressed(code);
		MIDletBridge.getMIDletAccess(app).getDisplayAccess().keyReleased(code);
	}

	/** Types digits, '*' and '#' as number keys. */
	public void type(String keys) {
		for (char c : keys.toCharArray())
			key(c);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public void waitFor(Check c) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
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
