package printer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Stand-in for a Bluetooth serial printer (STAND-IN, not a device): on BlueCove's emulated radio
 * it offers a serial-port service, channel 1 when it is the first, and writes each job it
 * receives, the print mode that an ESC ! byte sets and then the text, to its output.
 * Run: java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true printer.Printer
 */
public class Printer implements Runnable {
	final PrintStream out;
	/** This printer's Bluetooth address, once it is on the radio. */
	public volatile String address;

	public Printer(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] a) {
		new Printer(System.out).run();
	}

	public void run() {
		try {
			com.intel.bluetooth.BlueCoveImpl.useThreadLocalBluetoothStack();
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
			StreamConnectionNotifier n = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + new UUID(0x1101) + ";name=Printer");
			address = LocalDevice.getLocalDevice().getBluetoothAddress();
			out.println("printer " + address + " ready");
			while (true) {
				StreamConnection c = n.acceptAndOpen();
				InputStream in = c.openInputStream();
				ByteArrayOutputStream job = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;)
					job.write(b);
				c.close();
				out.println(job(job.toByteArray()));
			}
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	/** The mode from the last ESC ! n, then the printable text that follows it. */
	static String job(byte[] d) {
		int mode = 0, start = 0;
		// Only the last ESC ! counts and earlier text is dropped, while an ESC/POS printer prints
		// all text, each part in its mode.
		for (int i = 0; i + 2 < d.length; i++)
			if (d[i] == 0x1B && d[i + 1] == '!') {
				mode = d[i + 2] & 0xff;
				start = i + 3;
			}
		StringBuilder s = new StringBuilder("JOB");
		s.append((mode & 0x10) != 0 ? " double-height" : "").append((mode & 0x20) != 0 ? " double-width" : "");
		s.append((mode & 0x08) != 0 ? " bold" : "").append(" font-").append(mode & 3).append('\n');
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int i = start; i < d.length; i++)
			if ((d[i] & 0xff) >= 32 || d[i] == '\n')
				text.write(d[i]);
		return s.append(new String(text.toByteArray(), java.nio.charset.StandardCharsets.UTF_8)).append("END").toString();
	}
}
