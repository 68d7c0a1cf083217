/*
 * Sends a text to one number over the Wireless Messaging API on its own thread and reports through
 * m4d.showAlert. run first tries a single send. If that throws IllegalArgumentException, sendParts
 * splits the text into parts of up to 442 characters, each headed by a random ID and a part
 * number, and sends them in turn. A failure shows an alert naming the part.
 */
package My4D;

import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class Sms extends Thread implements CommandListener,Runnable{

        public Sms(My4D_2 _m4d,String num,String text){

// Number and text are trimmed here once and used by both send paths.
myNum = String.valueOf(num).trim();
myText = String.valueOf(text).trim();
System.out.println(myText);
m4d=_m4d;
        }



        public void run() throws IllegalArgumentException {
String seg ;
int i=1;

		try {
			MessageConnection conn=(MessageConnection)Connector.open("sms://"+myNum);
			TextMessage txtmsg=(TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
			txtmsg.setPayloadText(myText);
			// The segment count is taken before sending and shown in the success alert.
			int segs = conn.numberOfSegments(txtmsg);			
			conn.send(txtmsg);
			conn.close();
			
m4d.showAlert("SMS Sent",String.valueOf(segs)+" SMS (1 time) sent successfully");
		}
		catch (IllegalArgumentException ex) {
		// message too long for a single send; split it into numbered parts
		seg=sendParts();	
		// A null result means sendParts already showed its own failure alert.
		if(seg!=null) m4d.showAlert("SMS Sent",seg+" sent successfully");
		}
		catch (SecurityException ex) {
			m4d.showAlert("SMS fail "+i,"\n"+"User cancelled.");
		}
		catch (Exception e) {
		m4d.showAlert("SMS fail "+i,"\n"+e);
		}
              
}


  public String sendParts(){
int i=1;
int maxlength;
int smscounter =0;
String extxt;
String ts;
String key;

		try {
	extxt = myText;
	ts="";
	key=randomseed();
	maxlength=442;
	// Each pass sends one part on a fresh connection until the text is used up.
	while (extxt.length()>0){
	if (extxt.length()>maxlength){
	// A stretch with no newline is cut at the limit.
	int cut = extxt.substring(0,maxlength).lastIndexOf(10);
	// The newline at a cut is dropped. With a newline at index 300 of a longer text, part one is
	// characters 0 to 299 and the rest starts at 301.
	ts = extxt.substring(0,cut<0?maxlength:cut);
	extxt=extxt.substring(cut<0?maxlength:cut+1);
	}else{
	ts = extxt;
	extxt = "";
	}
						MessageConnection conn=(MessageConnection)Connector.open("sms://"+myNum);
						TextMessage txtmsg=(TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
	// A header such as "[ID456:1]" and a newline precede the text, so a sent part is longer than
	// maxlength.
	txtmsg.setPayloadText("["+key+":"+String.valueOf(i)+"]"+"\n"+ts);
		smscounter=smscounter+conn.numberOfSegments(txtmsg);
			conn.send(txtmsg);
			conn.close();
			i++;
			}
			m4d.showAlert("SMS Sent","SMS sent successfully");

		}
		catch (IllegalArgumentException ex) {
		m4d.showAlert("SMS fail "+i,"\n"+ex);
		return null;
		}
		catch (SecurityException ex) {
		m4d.showAlert("SMS fail "+i,"\n"+"User cancelled.");
		return null;
		}
		catch (Exception e) {
		m4d.showAlert("SMS fail "+i,"\n"+e);
		return null;
		}	
    	
    // A failed part has its own alert and gives null, so the counts are of parts all sent.
    return String.valueOf(smscounter)+" SMS ("+String.valueOf(i-1)+" times)";
    }


	public String randomseed(){
	Random rn=new Random();
	// Seeded from the clock. The int's decimal text, padded with zeros to 8 characters, gives
	// characters 4 to 6: -123456789 gives "-1234567" and "ID456"; 42 gives "42000000" and "ID000".
	rn.setSeed(System.currentTimeMillis());
	String nsecu=(String.valueOf(rn.nextInt())+"00000000").substring(0,8);
	nsecu = nsecu.substring(4,7);
	return "ID"+nsecu;
	}


public void commandAction(Command c, Displayable d) {

}



	
public String myNum=new String();
public String myText=new String();
My4D_2 m4d;

}
