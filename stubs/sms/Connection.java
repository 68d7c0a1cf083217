package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Stand-in for the phone's SMS sending (STAND-IN, not a network): MicroEmulator opens it for
 * "sms://NUMBER". It counts a text's segments as the network does (GSM 7-bit: 160 in one, 153 a
 * part; with any other character: 70 and 67), refuses an address with no number and a text of
 * more than three, and appends each sent number and text to the outbox file,
 * target/sms-outbox.txt unless -Dsms.outbox names another.
 */
public class Connection implements MessageConnection, org.microemu.cldc.ClosedConnection {
	static final String GSM = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
			+ "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà", GSM_EXTENSION = "^{}\\[~]|€\f";

	String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, final String to) {
		return new TextMessage() {
			String address = to, text;

			public String getAddress() {
				return address;
			}

			public void setAddress(String a) {
				address = a;
			}

			public Date getTimestamp() {
				return null;
			}

			public String getPayloadText() {
				return text;
			}

			public void setPayloadText(String t) {
				text = t;
			}
		};
	}

	public int numberOfSegments(Message m) {
		String text = String.valueOf(((TextMessage) m).getPayloadText());
		int septets = 0;
		for (int i = 0; i < text.length(); i++) {
			if (GSM.indexOf(text.charAt(i)) > -1)
				septets++;
			else if (GSM_EXTENSION.indexOf(text.charAt(i)) > -1)
				septets += 2;
			else
				return text.length() <= 70 ? 1 : (text.length() + 66) / 67;
		}
		return septets <= 160 ? 1 : (septets + 152) / 153;
	}

	public void send(Message m) throws IOException {
		if (!String.valueOf(m.getAddress()).matches("sms://\\+?[0-9].*"))
			throw new IOException("no number to send to");
		if (numberOfSegments(m) > 3)
			throw new IllegalArgumentException("text too long");
		Writer w = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox", "target/sms-outbox.txt"), true), "UTF-8");
		w.write("TO " + m.getAddress() + "\n" + ((TextMessage) m).getPayloadText() + "\n.\n");
		w.close();
	}

	/**
	 * Unlike JSR 120, where receive waits for an incoming message, this stub always throws; a
	 * listener set below is ignored too.
	 */
	public Message receive() throws IOException {
		throw new IOException("this phone only sends");
	}

	public void setMessageListener(MessageListener l) throws IOException {
	}

	public void close() {
	}
}
