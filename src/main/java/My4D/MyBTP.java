/*
 * Sends a text to a Bluetooth printer. The constructor normalises the device address and wraps the
 * text on the calling thread. run, the thread body, opens a btspp connection on channel 1 and
 * writes setup bytes, then a style byte built from the m4d printer settings, then the text, trying
 * up to five times.
 */
package My4D;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class MyBTP extends Thread implements Runnable {

	private final byte[] CRLF = new byte[] { 0xD, 0xA };

	private static final byte bBOLD = 0x08;
	private static final byte bDOUBLEHEIGHT = 0x10;
	private static final byte bDOUBLEWIDTH = 0x20;

	private final byte[] CPI01 = new byte[] { 0x1D, 0x21, 0x01 };

	private final byte[] CPI02 = new byte[] { 0x1D, 0x21, 0x02 };

	private final byte[] CPI00 = new byte[] { 0x1D, 0x21, 0x00 };

	private final byte[]// Printer Reset
	PR = new byte[] { 0x1B, 0x40 };

	private final byte[] POFF = new byte[] { 0x12 };

	private final byte[] TO = new byte[] { 0x11 };

	public String myDevice = new String();
	public String myText = new String();

	My4D_2 m4d;

	public MyBTP(My4D_2 m,String aDevice, String aText) {
		// String.valueOf turns a null argument into the text "null", so the trim and upper-case
		// calls never see null.
		myDevice = String.valueOf(aDevice).trim().toUpperCase();
		myText = String.valueOf(aText).trim();
		int pk = 0;
		int nlc = 0;
		String tempstr1 = new String("");
		String tempstr2 = new String("");
		boolean insertOk = myText.length() == 0;
		// wrap lines longer than 22 characters, indenting the continuation; an empty text has none
		while (!insertOk) {

			// Example: a 30-character line with no newline breaks before index 22, giving 22
			// characters, a newline, two spaces and the last 8. Scanning then restarts at 0, and
			// nlc moves to the inserted newline.
			if ((pk - nlc) > 22) {
				tempstr1 = myText.substring(0, pk - 1);
				tempstr2 = myText.substring(pk - 1);
				myText = tempstr1 + "\n  " + tempstr2;
				pk = 0;
			}
			if (myText.charAt(pk) == 0xA) {
				nlc = pk;
			}

			if (pk == myText.length() - 1) {
				insertOk = true;
			}
			pk++;
		}
		m4d=m;
	}

	public void run() {
		boolean sendOK = false;
		int myTry = 0;
		while (!sendOK && myTry < 5) {
			try {
				myTry++;
				// Open a stream
				StreamConnection conn = (StreamConnection) Connector.open("btspp://" + myDevice + ":1;authenticate=false;encrypt=false;master=false");
				DataOutputStream dos = conn.openDataOutputStream();
				dos.write(PR);
				dos.write(POFF);
				dos.flush();
				Thread.sleep(50);
				dos.write(TO);
				dos.write(CRLF);
				// Write the data
				byte[] format = CPI01;
				format[0] = 0x1B;
				format[1] = 0x21;
				format[2] = 0x00;

				// The bits ORed in for printerText1 to printerText3 equal bDOUBLEHEIGHT,
				// bDOUBLEWIDTH and bBOLD.
				if (m4d.printerText1.equals("1")) {
					format[2] |= 0x10;
				}
				if (m4d.printerText2.equals("1")) {
					format[2] |= 0x20;
				}
				if (m4d.printerText3.equals("1")) {
					format[2] |= 0x08;
				}
				// printerText4 values "1" to "3" set the low two bits, and any other value leaves
				// them 0. For example, printerText1 "1" with printerText4 "2" gives 0x10 | 0x02 =
				// 0x12.
				byte font = 0;
				if (m4d.printerText4.equals("1")) {
					font = 1;
				} else if (m4d.printerText4.equals("2")) {
					font = 2;
				}
				if (m4d.printerText4.equals("3")) {
					font = 3;
				}
				format[2] |= font;

				dos.write(format);
				dos.write((myText + "\n\n\n").getBytes());
				dos.write(CRLF);
				dos.flush();
				Thread.sleep(500);
				// Close all
				dos.close();
				conn.close();
				sendOK = true;
			} catch (Exception e) {
				sendOK = false;
				m4d.showAlert("Print Error","print error");
			}
		}
	}
}
