/*
 * Sends one HTTP POST on its own thread and hands the reply to the main app object. run stamps the
 * URL with the time, calls getWebResult, replaces an empty reply with an error message in the
 * current language, and then acts by srType. Type 0 shows the reply, or raises an alert when the
 * user has moved to another page meanwhile, and type 1 passes it to updateData. getWebResult posts
 * myParam as UTF-8 form data and returns the body as text, or an empty string on failure,
 * interruption or an HTML page. Setting interrupted from outside makes the read stop early.
 */
package My4D;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class MySR extends Thread implements CommandListener, Runnable {
    public Display mDisplay;

    public int srType = 0;

    public String myUrl = "";
    public String myParam = "";
    public String result = "";
    public boolean interrupted = false;
    public boolean mSuccess = false;
    My4D_2 m4d;

    public MySR() {
    }

    public MySR(My4D_2 my4d, String url, String param) {
        myUrl = String.valueOf(url).trim();
        myParam = param;
        m4d = my4d;
    }

    public MySR(My4D_2 my4d, String url, String param, int type) {
        myUrl = String.valueOf(url).trim();
        myParam = param;
        m4d = my4d;

        srType = type;
    }

    public void run() {

        // Appended with '&', so myUrl is expected to already carry a query part; the millisecond
        // time makes each request URL different.
        myUrl += "&ts=" + System.currentTimeMillis();
        String ov = "";
        if (ov.length() > 0) {
            if (myParam.length() > 0){
                myParam = myParam + "&applock=" + ov;
            }else{
                myParam = myParam + "?applock=" + ov;
            }
        }

        if (Global.debugMode) {
            System.out.println(myUrl);
            System.out.println(myParam);
        }
        // The page at send time is kept so the reply can be routed differently if the user moved
        // on while waiting.
        String requestLoc = m4d.myLoc;


        try {
            result = getWebResult();
        } catch (Exception e) {
        }
        result = result.trim();
        if (Global.debugMode) {
            System.out.println(result);
        }
        // An empty reply is replaced by a network-error message in the current language. For a
        // language other than 0 or 1, any reply is replaced by "E" plus blank lines.
        if (m4d.language == 0) {
            if (result.length() == 0) {
                result = "Network Error\nPlease REPRINT to\nconfirm betting\n\n OR\n\ntry again if not betting\n\n";
            }
        } else if (m4d.language == 1) {
            if (result.length() == 0) {
                result = "\u60a8\u7684\u7f51\u7edc\u6545\u969c\n\u5982\u679c\u60a8\u5728\u4e0b\u5355\n\u8bf7\u67e5\u5355\u4ee5\u786e\u4fdd\u4e0b\u5355\u6210\u529f\n\u5426\u5219\u8bf7\u91cd\u8bd5\n\n\n";
            }
        } else {
            result = "E\n\n\n\n\n";
        }
        if (srType == 0) {
            // only show the response if the user is still on the page that sent the request
            if (requestLoc.equals(m4d.myLoc)) {
                try {
                    // Font tags are turned into the (%Q), (%L) and (%R) codes before showResponse
                    // gets the text.
                    result = Global.helperfunctions.replace(result, "</font>", "(%Q)");
                    result = Global.helperfunctions.replace(result, "<font color=grey>", "(%Q)");
                    result = Global.helperfunctions.replace(result, "<font color=blue>", "(%L)");
                    result = Global.helperfunctions.replace(result, "<font color=red>", "(%R)");
                    m4d.showResponse(result);
                } catch (Exception ex) {
                }
            } else {
                try {
                    // The reply goes to an alert instead, run through showResponse.transform with
                    // each '_' turned into a newline.
                    m4d.readExtraData = false;
                    m4d.canvasActionCtrl = 0;
                    m4d.showForeverAlert(Language.srequestedJustNow[m4d.language], Global.helperfunctions.replace(m4d.showResponse.transform(result), "_", "\n"));
                } catch (Exception ex) {
                }
            }
        } else if (srType == 1) {
            m4d.updateData(result);
        } else if (srType == 2) {

        }
    }

    public String getResult() {
        return result;
    }

    public String getWebResult() throws IOException {
        String LogS = new String("");
        HttpConnection c = null;
        InputStream is = null;
        byte[] bytes = null;
        try {
            try {
                c = (HttpConnection) Connector.open(myUrl);
                c.setRequestMethod(HttpConnection.POST);
                c
                        .setRequestProperty(
                                "Content-Type",
                                "application/x-www-form-urlencoded;charset=\"utf-8\"");
                c.setRequestProperty("User-Agent", "app/YOUR_APP_CODE");
                c.setRequestProperty("Content-length", ""
                        + myParam.getBytes("UTF-8").length + "");
                OutputStream os = c.openOutputStream();
                os.write(myParam.getBytes("UTF-8"));
                os.flush();
                os.close();
            } catch (Exception e) {
            }

            // If opening or writing failed, c may still be null here; the outer catch then turns
            // the call into an empty result.
            int rc = c.getResponseCode();

            // Checked between steps, so a caller that sets interrupted gets an empty result
            // without the body being read.
            if (interrupted) {
                return "";
            }

            if (rc == HttpConnection.HTTP_OK) {

                if (interrupted) {
                    return "";
                }
                int len = (int) c.getLength();
                is = c.openInputStream();
                if (is == null) {
                    throw new IOException("Cannot open HTTP InputStream, aborting");
                }
                // With a known length, the array is read until it is full, however many reads that
                // takes. Without one, the body is read byte by byte until end of stream or
                // interruption.
                if (len != -1) {
                    bytes = new byte[len];
                    new DataInputStream(is).readFully(bytes);
                } else {
                    ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                    int ch;
                    while ((ch = is.read()) != -1 && !interrupted) {
                        bytestream.write(ch);
                    }
                    bytes = bytestream.toByteArray();
                    bytestream.close();
                }
                LogS = new String(bytes, "UTF-8");
            }
            // Set even for a non-200 status, but then the body is empty and the check below clears
            // it.
            mSuccess = true;
        } catch (Exception e) {
            LogS = "";
        } finally {
            if (is != null) {
                is.close();
            }
            if (c != null) {
                c.close();
            }
        }
        if (LogS.length() == 0) {
            mSuccess = false;
            LogS = "";
        }
        // an HTML page means a server or proxy error rather than a real reply
        if (LogS.length() > 6 && LogS.substring(0, 6).toUpperCase().equals("<HTML>") && this.srType < 99) {
            mSuccess = false;
            LogS = "";
        }
        return LogS;
    }

    public void commandAction(Command c, Displayable s) {
    }
}
