package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class OCanvas extends Canvas implements CommandListener {

    /**
     * Number of visible rows, copied from m4d.lineNumber or computed from the canvas height by the
     * getLineNum overloads.
     */
    int lineNumber;
    int sline, eline, cline, cpos;
    int cursor = 0;

    int lline; //last element of the stringarray
    My4D_2 m4d;
    /**
     * Set by key 43 and cleared on key release, so one press of that key inserts at most once.
     */
    boolean inserted =false;

    /**
     * Working copy of the current line while editing, also returned by getString.
     */
    String buffer;
    String[] arrBuffer;
    String xLine;
    String myc;

    /**
     * Starts with one empty line at index 0 and null after it; the 205 slots leave room for the
     * cline cap of 200.
     */
    OCanvas(My4D_2 my4d) {

        setTitle(my4d.mcsy[my4d.language]);
        lineNumber = -1;

        buffer= new String("");
        xLine= new String("");
        inserted=false;
        arrBuffer = new String[205];
        arrBuffer[0] = buffer;
        lline = 1;
        m4d = my4d;
        m4d.currentCanvas = "oCanvas";

        sline = 0;
        cline = 0;
        eline = 1;
        cpos = 0;
        cursor = arrBuffer[0].length();

    }

    /**
     * Re-arms key 43 for its next press.
     */
    public void keyReleased(int keyCode) {
        inserted=false;
    }

    public void insertRow() {
    }

    public void keyRepeated(int key) {
       // Any exception from key handling is shown as an alert instead of escaping the event
       // thread.
       try{
        keyRepeated2(key);
      }catch(Exception ex) {m4d.showAlert("Error",String.valueOf(ex));}
    }
       public void keyRepeated2(int key) {
        // Only the four navigation keys auto-repeat; a held digit is not inserted again.
        if (key <= -1 && key >= -4)
            keyPressed(key);
    }


      public void keyPressed(int keyCode) {
      try{
        keyPressed2(keyCode);
      }catch(Exception ex) {m4d.showAlert("Error",String.valueOf(ex));}
    }

    public void keyPressed2(int keyCode) {
        // -1..-4 are the navigation keys: up, down, left, right
        if (keyCode == -1) {
            cline--;
            if (cline < 0) {
                cline = 0;
            }
            // Scrolling up: the window's top follows cline and its bottom sits one page below it.
            if (cline < sline) {
                sline = cline;
                eline = sline + getLineNum() - 1;
            }

            cursor = 0;
            if (arrBuffer[cline] == null)
                cursor = 0;
            else {
                cursor = arrBuffer[cline].length();
                if (arrBuffer[cline].length()>0) cursor = Global.helperfunctions.replace(arrBuffer[cline],"\u7ea2","").length();
            }
        }
        if (keyCode == -2) {

            cline++;

            // Keeps cline within the 205-slot array.
            if (cline > 200) {
                cline = 200;
                return;
            }


            // Lets the cursor go onto one null line just past the text, where a new line can be
            // typed, but no further.
            if (arrBuffer[cline] == null && arrBuffer[cline - 1] == null) {
                cline--;
            }

            if (cline > eline) {
                eline = cline;
                // Scrolling down: e.g. cline 12 with 10 visible rows gives eline 12 and sline 3.
                sline = eline - (getLineNum() - 1);

                if (sline < 0) {
                    sline = 0;
                }
            }
            cursor = 0;
            if (arrBuffer[cline] == null)
                cursor = 0;
            else {
                cursor = arrBuffer[cline].length();
                if (arrBuffer[cline].length()>0) cursor = Global.helperfunctions.replace(arrBuffer[cline], "\u7ea2", "").length();
            }
        }

        if (keyCode == -3) {
            if (cursor > 0) {
                cursor--;

            }
        }

        if (keyCode == -4) {
            if (cursor < Global.helperfunctions.replace(arrBuffer[cline], "\u7ea2", "").length()) {
                cursor++;

            }
        }



        if (keyCode > 0) {


            myc = keyValue(keyCode);
            // Keys that keyValue does not map give "" and are ignored without a repaint.
            if (myc.length() == 0) {
                return;
            }
            buffer = arrBuffer[cline];
            xLine = buffer;

            // Typing on a null line creates it and records it as lline.
            if (buffer == null) {
                buffer = "";
                lline = cline;
            }


            String p1 = new String("");
            String p2 = new String("");

            if (buffer != null) {

                if (buffer.length() > 0) {
                            p1 = buffer.substring(0, cursor);
                            p2 = buffer.substring(cursor);

                }
            }
            

            int deducted=0;

            // Key 43 inserts "X" and drops the run of '#' just before the cursor; e.g. "12##" with
            // cursor 4 becomes "12X" with cursor 4-2+1 = 3.
            if (keyCode==43){

                if (!inserted) {
                    inserted=true;
                }else return;


               // drop the '#' characters directly before the cursor
               if (p1.length()>0){
                    while (p1.length()>0 && p1.charAt(p1.length()-1)=='#'){
                        p1=p1.substring(0, p1.length() - 1);
                        deducted++;
                    }
                }

            }



            buffer = p1 + myc + p2;
            cursor=cursor-deducted;

            if (buffer.charAt(0)=='\u7ea2') buffer=buffer.substring(1);

            arrBuffer[cline] = buffer;

            cursor++;

        }

        if (keyCode == -8) {//CLR
            buffer = arrBuffer[cline];
            if (arrBuffer[cline] == null) {
                return;
            }
            String p2 = buffer.substring(cursor);
            buffer = buffer.substring(0, cursor);
            if (buffer.length() > 0) {
                if (cline==1 && buffer.equals("#")) { return;}
                buffer = buffer.substring(0, buffer.length() - 1);
                cursor--;
            }
            arrBuffer[cline] = buffer + p2;

            // lline is raised to at least the last visible row.
            if (eline >= lline) {
                lline = eline;
            }
        }

        if (cursor < 0) cursor = 0;


        // Underscores are only the line separators of getConcatedString, so removing them tests
        // whether all lines are empty.
        if (Global.helperfunctions.replace(getConcatedString(),"_","").length()==0){
            m4d.cmdswt.oCanvasSwitchBackNClear();
        }else{
            m4d.cmdswt.oCanvasSwitchClearNBack();
        }


        this.repaint();

    }

    public String getConcatedString() {
        String ss = new String("");
        String[] sa = getStringArray();
        int pk = 0;
        while (sa[pk] != null) {
                ss += sa[pk] + "_";
            pk++;
        }
        ss = Global.helperfunctions.replace(ss, "\u7ea2","");
        return ss;
    }

    /**
     * Skips empty lines, joins the rest with "_" and turns each '#' into '-'; e.g. ["1#2","",null]
     * gives "1-2_".
     */
    public String myGetString() {
        String s=new String();
        String s1=new String();
        for (int i=0;arrBuffer[i]!=null;i++){
            if (arrBuffer[i].length()>0)s=s.concat( arrBuffer[i]).concat("_");
        }
        for (int i=0;i<s.length();i++){
            if (s.charAt(i)!='#') s1=s1.concat( String.valueOf(s.charAt(i)));
            else s1=s1.concat("-");
        }
        return s1;
    }

    public void insertArray() {
    }

    public void moveArray() {
    }

    public void paint(Graphics g1) {
          repaintOther(g1);
          g1.setColor(0x000000);
    }

    void repaintOther(Graphics g1) {
        int tempfont = -1;
        // m4d.fontSize selects the font size: 0 large, 1 medium, 2 small.
        if (m4d.fontSize == 0) {
            tempfont = Font.SIZE_LARGE;
        } else if (m4d.fontSize == 1) {
            tempfont = Font.SIZE_MEDIUM;
        } else if (m4d.fontSize == 2) {
            tempfont = Font.SIZE_SMALL;
        }
        g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, tempfont));
        Font font = g1.getFont();

        int i = 0;
        int fontHeight = font.getHeight();
        // The font height is stored on m4d for use outside this canvas.
        m4d.fontHeight = fontHeight;


        g1.setColor(0XFFFFFF);
        g1.fillRect(0, 0, this.getWidth(), this.getHeight());
        arrBuffer = getStringArray();
        buffer = getString();


        g1.setColor(0xffddcc);
        // Highlight band behind the current line, at row cline - sline.
        g1.fillRect(0, ((getCline()-getSline())) * fontHeight, this.getWidth(), fontHeight);

        g1.setColor(0x0);

        i = 0;


        // Draws rows from sline until a null line or a full page.
        while (arrBuffer[i + getSline()] != null && i < getLineNum()) {
            String str1=arrBuffer[i + getSline()];

                //Get width x of cursor when length of str1 is more than screenwidth.
               int xi=0;
               int myxi= i+getSline();
                    int myx=0;

                 // Only the current line scrolls, and only when wider than the screen minus 10
                 // pixels: it is shifted so its end sits 5 pixels from the right edge.
                 if (myxi==getCline() && font.stringWidth(Global.helperfunctions.replace(str1, "\u7ea2",""))>this.getWidth()-10){

                     xi = font.stringWidth(Global.helperfunctions.replace(str1, "\u7ea2", "")) -this.getWidth()+10;
                     
                     myx = 5 - xi + font.stringWidth(Global.helperfunctions.replace(str1, "\u7ea2", "").substring(0, cursor));

                     // If that shift would put the cursor left of the 5-pixel margin, the line is
                     // shifted so the cursor lands on the margin instead; e.g. width 100, text 150
                     // gives xi 60, and a cursor at text pixel 40 gives myx -15, so xi becomes 40.
                     if (myx < 5) {
                         xi = font.stringWidth(Global.helperfunctions.replace(str1, "\u7ea2", "").substring(0, cursor));
                     }


                 }
             g1.drawString(str1,5-xi,(i)*fontHeight+2,Graphics.TOP | Graphics.LEFT);

            i++;
        }

        String str1 = Global.helperfunctions.replace(arrBuffer[cline], "\u7ea2","");

        int xi = 0;//Horizontal scroll offset when the line is wider than the screen
         // The cursor uses only the end-aligned shift, and the clamp below keeps it at least 5
         // pixels from the left edge.
         if (font.stringWidth(str1) > this.getWidth()-10) {  //if the string lengthis more than screenwidth
                 xi = font.stringWidth(str1) -this.getWidth()+10;               
         }

        int myx = 5;
        int myy = 0;
        i = getCline() - getSline();

        if (str1.length() > 0 && str1 != null) {
            myx = 5 -xi+ font.stringWidth(str1.substring(0, cursor));

        }

        if (myx < 5) {
            myx = 5;
        }
        myy = (i) * fontHeight;
        g1.setColor(0X0000FF);
        // Draws the I-beam: a short top bar, a vertical stroke one font height tall, and a short
        // bottom bar.
        g1.drawLine(myx - 2, myy, myx + 2, myy);
        g1.drawLine(myx, myy, myx, myy + fontHeight);
        g1.drawLine(myx - 2, myy + fontHeight, myx + 2, myy + fontHeight);
       
    }

    public void commandAction(Command c, Displayable d) {
    }

    /**
     * Maps keypad codes to one character each, key code 43 to "X", and any other code to "".
     */
    public String keyValue(int k) {
        String s = "";

        switch (k) {
            case Canvas.KEY_STAR:
                s = "*";
                break;
            case Canvas.KEY_POUND:
                s = "#";
                break;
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
            case 43:
                s = "X";
                break;
        }
        return s;
    }

    public String[] getStringArray() {
        return arrBuffer;
    }

    public void setStringArray(String[] stringarr) {
        arrBuffer = stringarr;
        // lline becomes the index before the last non-null line.
        lline = getLast() - 1;
    }

    public void setSMSRecipient(String telephone) {
        int p = this.getLast();
        // Walks back from the last line, no further than line 0, over empty lines and lines of 9
        // or more digits, so an earlier number is replaced; the recipient goes on the line after
        // p, and if p is 1 an empty line is inserted first.
        while (p > 0 && (arrBuffer[p].length() == 0 || isNum(arrBuffer[p]) && arrBuffer[p].length() >= 9)) {
            p--;
        }

        if (p == 1) {
            arrBuffer[p + 1] = "";
            p++;
        }
        // Only the slot after p is written; lines after it keep their contents.
        arrBuffer[p + 1] = new String(telephone);
        this.repaint();
    }

    
    /**
     * True for digit-only strings, including the empty string, since the loop then never runs.
     */
    public boolean isNum(String s) {
        char c = 0;

        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9') {
            } else {
                return false;
            }
        }
        return true;
    }

    public String getString() {
        return buffer;
    }

    public boolean isLast(int line) {
        // Needs line + 1 to be inside the array.
        if (arrBuffer[line + 1] == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Index of the line before the first null, or -1 when slot 0 is null; e.g. ["a","b",null]
     * gives 1.
     */
    public int getLast() {
        int l = 0;

        for (l = 0; arrBuffer[l] != null; l++);
        l--;
        return l;
    }

    public int getLline() {
        return lline;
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

    public int getLineNum() {
        // Visible rows come from m4d, not from this canvas's height.
        lineNumber = m4d.lineNumber;
        return lineNumber;
    }

    public int getLineNum(int fontHeight) {
        // E.g. height 320 with font height 16 gives 20 rows.
        lineNumber = this.getHeight() / fontHeight;
        return lineNumber;
    }

    public boolean isOK() {
        int pk = 2;
        String tempstr = new String();
        while (arrBuffer[pk] != null) {
            tempstr += arrBuffer[pk];
            pk++;
        }
        if (tempstr.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void fcReset() {

        buffer = "D";
        arrBuffer = new String[5000];
        arrBuffer[0] = "D";

        sline = 0;
        cline = 1;
        eline = 0;
        cpos = 0;
        cursor = 0;

    }
}
