/*
 * Canvas for editing two numeric lines, labelled from and to, typed with the number keys; each
 * line is checked as a day, month-day or year-month-day value, and invalid lines are drawn in red.
 * keyPressed moves the cursor line or adds or removes a digit, then recheck re-marks errors, the
 * joined text picks one of two m4d.cmdswt calls, and repaint redraws. State is shared with m4d:
 * paint copies arrBuffer and buffer into it and reads its language, font size and visible line
 * count. Lines sit in a 5000-slot array whose first null slot ends the text, and setLine1,
 * setLine2 and fcReset refill it from outside.
 */
package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MySettlement extends Canvas implements CommandListener {

    My4D_2 m4d;
    /**
     * Visible row count, cached from m4d.lineNumber by getLineNum; -1 until the constructor reads
     * it.
     */
    int lineNumber = -1;
    String buffer;
    /**
     * The first null entry ends the text, which getConcatedString, myGetString and getLast rely
     * on, so slots 0 and 1 are set to "" to give two editable lines.
     */
    String[] arrBuffer;
    String myc;
    /**
     * Number of editable lines; the down key caps cline at myMax - 1.
     */
    int myMax;

    /**
     * First visible line, last visible line and cursor line, all as indexes into arrBuffer.
     */
    int sline;
    int eline;
    int cline;
    int cpos;

    MySettlement(My4D_2 m4d2) {

        buffer = "";
        arrBuffer = new String[5000];
        arrBuffer[0] = "";
        arrBuffer[1] = "";
        sline = 0;
        cline = 0;
        eline = 1;
        cpos = 0;
        myMax = 2;
        m4d = m4d2;
        this.repaint();
        // Must come after the m4d assignment, since getLineNum reads m4d.lineNumber.
        lineNumber = this.getLineNum();
    }

    public void keyRepeated(int keyCode) {
        // Only codes from -4 to -1 repeat, so a held direction key keeps scrolling while digits
        // and backspace (-8) do not auto-repeat.
        if ((keyCode < 0) && (keyCode > -5)) {
            keyPressed(keyCode);
        }
    }

    public void keyPressed(int keyCode) {
        // up
        if (keyCode == -1) {
            cline--;
            if (cline < 0) {
                cline = 0;
            }
            if (sline > cline) {
                sline = cline;
            }
            if(eline > (sline + lineNumber - 1))
                eline = sline + lineNumber - 1;
            showLines();
         }
        // down
        if(keyCode == -2){
            cline++;
            if(cline > 4){
                cline = 4;
            }
            if(cline > myMax -1){
                cline = myMax -1;
            }
            if(eline < cline){
                eline = cline;
            }
            if(sline < (eline - lineNumber + 1)){
                sline = eline - lineNumber + 1;
            }
            showLines();
        }
// char in range 0-9 : 0x30 - 0x39
        if (keyCode > 0) {
            // keyValue gives "" for any key other than 0-9, and that case returns before recheck
            // and repaint, so other positive keys change nothing.
            myc = keyValue(keyCode);
            buffer = arrBuffer[cline];
            if (myc.length() == 0) {
                return;
            }
            buffer = buffer + myc;
            arrBuffer[cline] = buffer;
        }
//backspace
        if (keyCode == -8) {
            buffer = arrBuffer[cline];
            // Backspace on an empty line leaves it unchanged.
            if (buffer.length() > 0) {
                buffer = buffer.substring(0, buffer.length() - 1);
                arrBuffer[cline] = buffer;
            }
        }
        // Validation runs after every edit so the marker matches the line's new length.
        recheck();
        // Lines are joined with "_"; removing those separators leaves "" only when every line is
        // empty, which selects mstSwitchBackNClear instead of mstSwitchClearNBack.
        String ss = Global.helperfunctions.replace(this.getConcatedString(), "_", "");
        if (ss.length() == 0) {
            m4d.cmdswt.mstSwitchBackNClear();
        } else {
            m4d.cmdswt.mstSwitchClearNBack();
        }
        this.repaint();
    }

    public String getConcatedString(){
        String ss = new String("");
        String[] sa = this.getStringArray();
        // Stops at the first null slot; lines "0105" and "" give "0105__".
        for(int pk = 0;sa[pk] != null;pk++){
            ss = ss + sa[pk] + "_";
        }
       // The error marker is stripped so validation marks never reach the returned text.
       ss = Global.helperfunctions.replace(ss, "\u7ea2", "");
        return ss;
    }

    // marks invalid day / date entries with a leading "\u7ea2" so paint draws them in red
    public void recheck(){
        for(int i = 0;i < 2;i++){
        arrBuffer[i] = Global.helperfunctions.replace(arrBuffer[i], "\u7ea2", "");
        int value = 0;
        boolean error = false;
        int year = 0;
        int month = 0;
        int day = 0;
        // Outside the "settlement" location error stays false, so lines are left unmarked.
        if(m4d.myLoc.equals("settlement")){
        // Accepted lengths are 0 (empty), 2 (day), 4 (month and day) and 8 (year, month, day); any
        // other length is marked, and "1305" is marked because month 13 is out of range.
        if(arrBuffer[i].length() == 2 || arrBuffer[i].length() == 8 || arrBuffer[i].length() == 0 || arrBuffer[i].length() == 4){
            if(arrBuffer[i].length() == 2){
                value = Integer.parseInt(arrBuffer[i]);
                if(value > 31 || value < 1)
                    error = true;
            } else if(arrBuffer[i].length() == 4){
                month = Integer.parseInt(arrBuffer[i].substring(0,2));
                day = Integer.parseInt(arrBuffer[i].substring(2,4));
                if(month > 12 || month < 1){
                    error = true;
                }
                else{
                    if(day > 31 || day < 1)
                        error = true;
                }
            } else if(arrBuffer[i].length() == 8){
                year = Integer.parseInt(arrBuffer[i].substring(0,4));
                month = Integer.parseInt(arrBuffer[i].substring(4,6));
                day = Integer.parseInt(arrBuffer[i].substring(6,8));
                // Year must lie in 2008 to 2030 inclusive; month and day are checked only when the
                // earlier fields pass, and day only against 1 to 31.
                if(year > 2030 || year < 2008){
                    error = true;
                }
                else{
                   if(month > 12 || month < 1)
                       error = true;
                    else{
                        if(day > 31 || day < 1)
                            error = true;
                    }
                }
            }

        }
        else
            error = true;

        if(error){
            // paint looks for this prefix at charAt(0) to choose red.
            arrBuffer[i] = "\u7ea2" + arrBuffer[i];
        }
        }
        
    }
        
    }
    
    /**
     * Refreshes the cached lineNumber from m4d on each call.
     */
    public int getLineNum() {
        lineNumber = m4d.lineNumber;
        return lineNumber;
    }

    /**
     * The argument is not used; this behaves like getLineNum().
     */
    public int getLineNum(int d) {
        lineNumber = m4d.lineNumber;
        return lineNumber;
    }

    public String getLine1(){
        return arrBuffer[0];
    }

    public String getLine2(){
        return arrBuffer[1];
    }

    /**
     * Prints the window and cursor indexes to standard output.
     */
    public void showLines(){
        System.out.println("sline = " + sline);
        System.out.println("cline = " + cline);
        System.out.println("eline = " + eline);
    }

    public void setLine1(String s){
        if(m4d.myLoc.equals("reprint")){
            arrBuffer[0] = s;
        }
        else
        arrBuffer[0] = "D" + s;
        this.repaint();
    }

    public void setLine2(String s){
        arrBuffer[1] = s;
        this.repaint();
    }

    public void paint(Graphics g) {
        int i = 0;
        int fontSetSize = -1;

            // Labels are rebuilt on each paint so changing m4d.language takes effect on the next
            // repaint.
            if (m4d.language == 0) {
                m4d.slabel = new String[]{"FR", "TO"};
            } else {
                m4d.slabel = new String[]{"\u4ece", "\u81f3"};

            }

        // fontSize 0, 1 and 2 map to large, medium and small; the resulting height is stored in
        // m4d.fontHeight for other screens.
        if (m4d.fontSize == 0) {
            fontSetSize = Font.SIZE_LARGE;
        } else if (m4d.fontSize == 1) {
            fontSetSize = Font.SIZE_MEDIUM;
        } else if (m4d.fontSize == 2) {
            fontSetSize = Font.SIZE_SMALL;
        }
        Font font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSetSize);
        g.setFont(font1);
        Font font2 = g.getFont();
        int height = font2.getHeight();
        m4d.fontHeight = height;
        g.setColor(0xffffff);  //背景颜色
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Hands m4d a reference to the live line array and the last edited line.
        m4d.arrBuffer = getStringArray();
        m4d.buffer = getString();
        g.setColor(0xccccff);
        // Highlight band at the cursor row relative to the window; with sline 0 and cline 1 it
        // starts one font height down.
        g.fillRect(0,height*(getCline()-getSline()),this.getWidth(),height);
        g.setColor(0x000000);//字的颜色
        // Draws from sline while lines exist, the index is below 5 and within eline; each row is
        // placed by its absolute index i and prefixed with slabel[i].
        for (i = getSline(); (m4d.arrBuffer[i] != null) && (i < 5) && i <= getEline(); i++) {
            String str1 = new String(arrBuffer[i]);
            if(str1.length() > 0){
            if(str1.charAt(0) != '\u7ea2'){
                g.drawString(m4d.slabel[i] + str1, 5, 2 + i * height, Graphics.LEFT | Graphics.TOP);
            }
            else{
                // Marked lines are drawn in red without the marker, then black is restored for the
                // following rows.
                g.setColor(0xff0000);
                g.drawString(m4d.slabel[i] + str1.substring(1), 5, 2 + i * height, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x000000);
            }
            }
            else
                g.drawString(m4d.slabel[i] + str1, 5, 2 + i * height, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void commandAction(Command c, Displayable d) {
    }

    /**
     * Maps KEY_NUM0 to KEY_NUM9 to their digit and every other code to "".
     */
    public String keyValue(int keyCode){
    String s = "";
        switch(keyCode){

                    case Canvas.KEY_NUM0:
                           s = "0";
                           break;

                    case Canvas.KEY_NUM1:
                            s = "1";
                           break;

                    case Canvas.KEY_NUM2:
                            s = "2";
                            break;

                    case Canvas.KEY_NUM3:
                            s = "3";
                            break;

                    case Canvas.KEY_NUM4:
                            s = "4";
                            break;

                    case Canvas.KEY_NUM5:

                          s = "5";
                          break;
                    case Canvas.KEY_NUM6:
                            s = "6";
                            break;

                    case Canvas.KEY_NUM7:
                            s = "7";
                            break;

                    case Canvas.KEY_NUM8:
                            s = "8";
                            break;

                    case Canvas.KEY_NUM9:
                            s = "9";
                            break;

        }
        return s;
    }

//joins all lines with "_" and replaces '#' with '-'

    public String myGetString() {
        String s = new String();
        String s1 = new String();
        int i = 0;
        for (i = 0; arrBuffer[i] != null; i++) {
            s = s.concat(arrBuffer[i]).concat("_");
        }
        // Second pass rebuilds the text one character at a time, so "1#2_" becomes "1-2_".
        for (i = 0; i < s.length(); i++) {

            if (s.charAt(i) != '#') {
                s1 = s1.concat(String.valueOf(s.charAt(i)));
            } else {
                s1 = s1.concat("-");
            }

        }
        return s1;
    }

    public String[] getStringArray() {
        return arrBuffer;
    }

    public String getString() {
        return buffer;
    }

    /**
     * isLastInt + 1 must stay inside the 5000-slot array.
     */
    public boolean isLast(int isLastInt) {
        if (arrBuffer[isLastInt + 1] == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts lines before the first null; right after construction this returns 2.
     */
    public int getLast() {
        int lastInt = 0;
        while (true) {
            if (arrBuffer[lastInt] == null) {
                return lastInt;
            }
            lastInt++;
        }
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
     * Starts a new buffer with "D" on line 0 and an empty line 1, where the cursor goes.
     */
    public void fcReset() {
        buffer = "D";
        // A new array replaces the old one, so an array handed to m4d earlier keeps its old
        // content until the next paint copies the new reference.
        arrBuffer = new String[5000];
        arrBuffer[0] = "D";
        arrBuffer[1] = "";
         sline = 0;
        cline = 1;
        eline = 0;
        cpos = 0;
    }

}
