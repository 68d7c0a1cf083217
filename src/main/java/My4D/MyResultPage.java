/*
 * Shows a scrollable list of receipts on a canvas and lets the user pick one to resend or print.
 * The constructor splits the joined receipt, gtno and deleted strings and flattens every receipt
 * into one row per line of arrBuffer. Each row is tagged in arrBufferGtno with its receipt's gtno,
 * and each receipt ends with a blank row tagged -1. Key presses move the cursor row cline and the
 * visible window sline to eline. Each paint reads the gtno under the cursor into
 * current_selected_gtno and m4d.gtno, which getSMSString then maps back to a receipt with its
 * marker chars stripped.
 */
package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyResultPage extends Canvas implements CommandListener {
    /**
     * Gtno of the row under the cursor, refreshed on every paint; -1 means no receipt, as on a
     * separator row or a row whose gtno did not parse.
     */
    int current_selected_gtno = -1;
    public String[] arr_receipt;
    public String[] arr_input;
    public String[] arr_gtno;
    public String[] arr_betid;
    public String[] arr_deleted;
    /**
     * When true, up and down move exactly one row even if a line-move step is configured.
     */
    public boolean fixedSingleLineUpDownOnly = false;

    My4D_2 m4d;
    String buffer;
    String[] arrBuffer;
    /**
     * Gtno for each row of arrBuffer, by the same index; separator rows hold -1.
     */
    int[] arrBufferGtno;
    String myc;

    int inputLine;
    int lineNumber;
    int totalInputField;
    /**
     * Key-repeat acceleration counter, raised by presses and repeats up to 25 and reset to 0 on
     * key release.
     */
    int increment = 0;
    /**
     * Horizontal scroll offset in pixels; the left key clamps it at 0, so text can only be shifted
     * left of its home position.
     */
    int startX;
    boolean sendable;
    int lline;
    /**
     * sline and eline bound the visible rows and cline is the cursor row; the up and down handlers
     * pull the window along so the cursor stays inside it.
     */
    int sline;
    int eline;
    int cline;
    int cpos;
    /**
     * Count of filled rows including the last separator, so row myMax is the first empty one;
     * getLast returns it.
     */
    int myMax;

    /**
     * Rows moved per up or down press, from stored settings; 0 means one row and is also the only
     * case where key repeat is handled.
     */
    int myUpDownLineMove = 0;

    public void commandAction(Command c, Displayable s) {

    }

    public void keyReleased(int keyCode) {
        increment = 0;
    }

    public void keyRepeated(int keyCode) {
        // Only key codes -1 to -4 repeat, and only with no line-move step. Both this method and
        // keyPressed raise increment, so it climbs quickly toward 25, where each repeat replays
        // the press 25/5+1 = 6 times.
        if (myUpDownLineMove == 0)
            if (keyCode < 0)
                if (keyCode > -5) {
                    if (increment < 25)
                        increment++;
                    for (int pk = 0; pk <= increment / 5; pk++) {
                        this.keyPressed(keyCode);
                    }
                }
    }

    /**
     * Key codes -3 and -4 shift the text by 6 pixels, while -1 and -2 move cline back or forward.
     */
    public void keyPressed(int keyCode) {
        if (keyCode < 0)
            if (keyCode > -5 && increment < 25)
                increment++;
        if (keyCode == -3) {
            startX += 6;
            if (startX > 0) {
                startX = 0;
            }
        }
        if (keyCode == -4) {
            startX -= 6;
        }
        // Moves the cursor back by the configured step or by one, clamps it at row 0, and scrolls
        // the window up when the cursor passes its top.
        if (keyCode == -1) {
            if (myUpDownLineMove != 0 && !this.fixedSingleLineUpDownOnly) {
                cline -= myUpDownLineMove;
            } else {
                cline--;
            }
            if (cline < 0) {
                cline = 0;
            }
            if (cline < sline) {
                sline = cline;
                eline = sline + (getLineNum() - 1);
            }
        }

        if (keyCode == -2) {
            if (myUpDownLineMove != 0 && !this.fixedSingleLineUpDownOnly) {
                cline += myUpDownLineMove;
            } else {
                cline++;
            }
            // Steps back over empty rows: with the last filled row at myMax-1, a cursor landing on
            // myMax or beyond walks back until it reaches myMax-1.
            while (arrBuffer[cline] == null && arrBuffer[cline + 1] == null) {
                cline--;
            }

            // Scrolls so the cursor becomes the last visible row, with the first visible row
            // clamped at 0.
            if (cline > eline) {
                eline = cline;
                sline = eline - (getLineNum() - 1);
                if (sline < 0) {
                    sline = 0;
                }
            }
        }

        this.repaint();
    }

    protected void paint(Graphics g) {

        repaintMyResult(g);
        g.setColor(0);
    }

    /**
     * Receipts, gtno values and deleted flags come in as parallel strings joined with
     * Global.billSplitter.
     * Entry j of arr_gtno belongs to receipt j.
     */
    MyResultPage(My4D_2 my4d, String receipt, String input, String gtno, String deleted) {
        arr_receipt = Global.helperfunctions.splitStringWithSplitter(receipt, Global.billSplitter);
        arr_input = Global.helperfunctions.splitStringWithSplitter(input, Global.billSplitter);
        arr_gtno = Global.helperfunctions.splitStringWithSplitter(gtno, Global.billSplitter);
        arr_deleted = Global.helperfunctions.splitStringWithSplitter(deleted, Global.billSplitter);

        // The stored line-move step is parsed here; a value that does not parse leaves the step at
        // 0.
        String temp = Global.helperfunctions.read("MyResulyPage_LineMove", 0);
        try {
            this.myUpDownLineMove = Integer.parseInt(temp);
        } catch (Exception ex) {

        }

        this.setTitle(my4d.mcsy[my4d.language]);
        lineNumber = -1;
        inputLine = 1;
        totalInputField = 1;
        buffer = "";
        // Rows live in fixed arrays of 5000 entries; the loop below uses one row per receipt line
        // plus one separator per receipt.
        arrBuffer = new String[5000];
        arrBufferGtno = new int[5000];
        arrBuffer[0] = "";
        sendable = true;
        int i = 0;
        // For example, receipts of 3 and 2 lines fill rows 0-2, a separator at 3, rows 4-5 and a
        // separator at 6, giving myMax 7.
        for (int j = 0; j < arr_receipt.length; j++) {
            int cgtno = -1;
            try {
                // A gtno that is missing or not a number stays -1, so the rows of that receipt
                // never select a receipt and give no SMS text.
                cgtno = Integer.parseInt(arr_gtno[j]);
            } catch (Exception ex) {
            }
            String[] bill_lines = Global.helperfunctions.splitStringWithSplitter(arr_receipt[j], "\n");
            //add the lines of the bill
            for (int k = 0; k < bill_lines.length; k++) {
                arrBuffer[i] = bill_lines[k];
                arrBufferGtno[i] = cgtno;
                i++;
            }
            //add a space in between
            arrBuffer[i] = "  ";
            arrBufferGtno[i] = -1;
            i++;
        }
        myMax = i;
        lline = i;
        m4d = my4d;
        m4d.currentCanvas = "mdrp";
        sline = 0;
        startX = 0;
        // The cursor starts on row 0 because totalInputField is 1, and the window covers the first
        // lineNumber rows.
        cline = totalInputField-1;
        eline = sline + (getLineNum() - 1);

    }

    /**
     * Returns the index of the first receipt whose gtno parses and equals the selected one;
     * entries that don't parse are skipped, and with duplicate gtno values the earliest wins.
     */
    int getCurrentSelectedIndex() {
        if (current_selected_gtno == -1) {
            return -1;
        }
        for (int i = 0; i < this.arr_gtno.length; i++) {
            try {
                int c = Integer.parseInt(this.arr_gtno[i]);
                if (c != current_selected_gtno) {
                    continue;
                }
                return i;
            } catch (Exception ex) {
            }
        }
        return -1;
    }
    void repaintMyResult(Graphics g){

        // Selection follows the cursor: the gtno tagged on row cline becomes the selected receipt
        // and is handed to m4d.gtno as text.
        current_selected_gtno = this.arrBufferGtno[getCline()];
        m4d.gtno = "" + current_selected_gtno;
        System.out.println("current loc = " + m4d.myLoc);
        //REPAINT
        int tempfont = -1;
        // A fontSize value outside 0 to 2 leaves the size at -1, which is passed to Font.getFont as is.
        if (m4d.fontSize == 0) {
            tempfont= Font.SIZE_LARGE;
        } else if (m4d.fontSize == 1) {
            tempfont =  Font.SIZE_MEDIUM;
        } else if (m4d.fontSize == 2) {
            tempfont =  Font.SIZE_SMALL;
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, tempfont));

        Font font = g.getFont();
        int lineHeight = font.getHeight();
        m4d.fontHeight = lineHeight;
        int i = 0;

        g.setColor(16777215);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        arrBuffer = this.getStringArray();
        buffer = this.getString();

        g.setColor(0);
        // Draws up to lineNumber rows starting at sline, stopping early at the first null row
        // after the data.
        for (i = 0; arrBuffer[i + getSline()] != null && i < getLineNum(lineHeight); i++) {
            int singleLine = 0;
            int j = 0;
            boolean bgcolor = false;
            // a leading marker char selects the row background and is not drawn
            if (arrBuffer[i + getSline()].length() > 0) {
                if (arrBuffer[i + getSline()].charAt(0) == '\u9ec4') {
                    g.setColor(16777164);
                    j += 1;
                    bgcolor = true;
                } else if (arrBuffer[i + getSline()].charAt(0) == '\u6d45') {
                    g.setColor(13434879);
                    j += 1;
                    bgcolor = true;
                } else if (arrBuffer[i + getSline()].charAt(0) == '\u7c89') {
                    g.setColor(16764159);
                    j += 1;
                    bgcolor = true;
                } else if (arrBuffer[i + getSline()].charAt(0) == '\u7070') {
                    g.setColor(14540253);
                    j += 1;
                    bgcolor = true;
                }
            }


            // Every row of the selected receipt gets the same highlight, painted over any marker
            // background colour chosen above.
            if (this.current_selected_gtno > -1){
                if (this.arrBufferGtno[i + getSline()] == this.current_selected_gtno){
                    g.setColor(13421823);
                    bgcolor = true;
                }
            }
            if (bgcolor) {
                g
                        .fillRect(0, i * lineHeight + 2, this
                                .getWidth(), (lineHeight));
            }

            // The cursor row is filled last, so it shows over the receipt highlight.
            if ((getCline() - getSline()) == i) {
                g.setColor(0x009999FF); //shading
                g.fillRect(0, (getCline() - getSline())
                        * lineHeight + 2, this.getWidth(),
                        (lineHeight));
            }
            g.setColor(0);
            String drawn = "";
            // inline marker chars switch the text colour or request a strike-through line
            for (; j < arrBuffer[i + getSline()].length(); j++) {
                if (arrBuffer[i + getSline()].charAt(j) == '\u7ea2') {
                    g.setColor(16711680);
                } else if (arrBuffer[i + getSline()].charAt(j) == '\u84dd' && arrBuffer[i + getSline()].indexOf("CANCELLED") == -1) {
                    g.setColor(0x000000ff); //blue
                } else if (arrBuffer[i + getSline()].charAt(j) == '\u84dd') {
                    g.setColor(0x00ff00ff); //purple
                } else if (arrBuffer[i + getSline()].charAt(j) == '\u9ed1') {
                    g.setColor(0);
                } else if (arrBuffer[i + getSline()].charAt(j) == '\u5272') {
                    singleLine = 1;
                } else {
                    // Each char's x is the width of the chars drawn before it plus a 5-pixel
                    // margin and startX, so marker chars take no space.
                    int k = font.stringWidth(drawn);
                    // On row 0, a 'D' char is not drawn when the row is longer than 3 chars,
                    // though it still counts toward the x of the chars after it.
                    if (!(i + getSline() == 0 && arrBuffer[0].charAt(j) == 'D' && arrBuffer[0].length() > 3)) {
                        g.drawChar(arrBuffer[i + getSline()].charAt(j), k + 5
                                + getStartX(), i * lineHeight + 2,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    drawn += arrBuffer[i + getSline()].charAt(j);
                }
            }
            // A strike marker anywhere in the row draws one horizontal line, four digits wide, at
            // mid-height from the left margin.
            if (singleLine == 1) {
                g.setColor(0);
                g.drawRect(getStartX() + 5, (i * lineHeight)
                        + (this.m4d.fontHeight / 2), font
                        .stringWidth("0000"), 0);
            }
        }
    }

    public String getSMS() {
        if (sendable) {
            return "";
        }
        return "";
    }

    public boolean isSendable() {
        return sendable;
    }

    public int getInputLine() {
        return inputLine;
    }

    public int getTotalInputField() {
        return totalInputField;
    }

    public String[] getStringArray() {
        return arrBuffer;
    }

    /**
     * Returns the selected receipt's text with every marker char removed, or an empty string when
     * no receipt matches the cursor's gtno.
     */
    public String getSMSString(){
        int selectedIndex = getCurrentSelectedIndex();
        System.out.println("selectedIndex = " + selectedIndex);
        if (selectedIndex == -1){
            return "";
        }
        String output = arr_receipt[selectedIndex];
        output = Global.helperfunctions.replace(output, "\u7ea2", "");
        output = Global.helperfunctions.replace(output, "\u84dd", "");
        output = Global.helperfunctions.replace(output, "\u84dd", "");
        output = Global.helperfunctions.replace(output, "\u9ed1", "");
        output = Global.helperfunctions.replace(output, "\u9ec4", "");
        output = Global.helperfunctions.replace(output, "\u6d45", "");
        output = Global.helperfunctions.replace(output, "\u7c89", "");
        output = Global.helperfunctions.replace(output, "\u7070", "");
        output = Global.helperfunctions.replace(output, "\u5272", "");
        return output;
    }

    /**
     * The recipient is the text after the first 6 chars of row myMax, and only when that text is
     * all digits; a page with no row there has none.
     */
    public String getSMSRecipient() {
        if (sendable && arrBuffer[getLast()] != null) {
            if (isNum(arrBuffer[getLast()].substring(6))) {
                return arrBuffer[getLast()].substring(6);
            } else {
                return "";
            }
        }
        return "";
    }


    /**
     * Keeps the first 6 chars of row myMax as a prefix and replaces the rest with the recipient.
     * On input line 1 it then scrolls so the window ends at myMax. A page with no row there keeps
     * nothing.
     */
    public void setSMSRecipient(String recipient) {
        if (sendable && arrBuffer[getLast()] != null) {
            arrBuffer[getLast()] = arrBuffer[getLast()].substring(0, 6) + recipient;
            if (inputLine == 1) {
                eline = myMax;
                sline = eline - (getLineNum() - 1);
                if (sline < 0) {
                    sline = 0;
                    eline = sline + (getLineNum() - 1);

                }
            }
            this.repaint();
        }
    }

    /**
     * Joins every receipt with markers stripped, each followed by a newline, so receipts "A" and
     * "B" give "A\nB\n".
     */
    public String getPrintAllText() {
        String toutput = "";
        for (int i = 0; i < arr_receipt.length; i++) {
            String output = arr_receipt[i];
            output = Global.helperfunctions.replace(output, "\u7ea2", "");
            output = Global.helperfunctions.replace(output, "\u84dd", "");
            output = Global.helperfunctions.replace(output, "\u84dd", "");
            output = Global.helperfunctions.replace(output, "\u9ed1", "");
            output = Global.helperfunctions.replace(output, "\u9ec4", "");
            output = Global.helperfunctions.replace(output, "\u6d45", "");
            output = Global.helperfunctions.replace(output, "\u7c89", "");
            output = Global.helperfunctions.replace(output, "\u7070", "");
            output = Global.helperfunctions.replace(output, "\u5272", "");
            toutput += output + "\n";
        }
        return toutput;
    }

    /**
     * Accepts only the ASCII digits 0 to 9; an empty string counts as a number.
     */
    public boolean isNum(String text) {
        int pk = 0;
        while (pk < text.length()) {
            if (!(text.charAt(pk) == '0'
                    || text.charAt(pk) == '1'
                    || text.charAt(pk) == '2'
                    || text.charAt(pk) == '3'
                    || text.charAt(pk) == '4'
                    || text.charAt(pk) == '5'
                    || text.charAt(pk) == '6'
                    || text.charAt(pk) == '7'
                    || text.charAt(pk) == '8'
                    || text.charAt(pk) == '9')) {
                return false;
            }
            pk++;
        }
        return true;
    }

    public int getStartX() {
        return startX;
    }

    public String getString() {
        return buffer;
    }

    public int getSline() {
        return sline;
    }

    public int getCline() {
        return cline;
    }

    public int getEline() {
        return eline;
    }

    /**
     * Reads a date from row 0 when it contains a 'D': it drops the first 2 chars and turns each
     * '#' into '-', so "DXab#cd" gives "ab-cd".
     */
    public String getDate() {
        int pk;
        if (arrBuffer[0].indexOf("D") < 0) {
            return "";
        }
        if (arrBuffer[0].length() > 2) {
            String raw = arrBuffer[0].substring(2);
            String converted = new String("");
            for (pk = 0; pk < raw.length(); pk++) {
                if (raw.charAt(pk) == '#') {
                    converted = converted + "-";
                } else {
                    converted = converted + raw.charAt(pk);
                }
            }
            return converted;
        }
        return "";
    }

    public int getLast() {
        return myMax;
    }

    /**
     * Rows per screen come from m4d.lineNumber and are cached in lineNumber.
     */
    public int getLineNum() {
        lineNumber = m4d.lineNumber;
        return lineNumber;
    }

    public int getLineNum(int fontHeight) {
        lineNumber = m4d.lineNumber;
        return lineNumber;
    }

    /**
     * Replaces the rows with a single "D" row and resets the cursor to row 1 and the window to the
     * top; arrBufferGtno and myMax are left as they were.
     */
    public void fcReset() {
        buffer = "D";
        arrBuffer = new String[5000];

        arrBuffer[0] = "D";

        sline = 0;
        cline = 1;
        eline = 0;
        cpos = 0;
    }

}
