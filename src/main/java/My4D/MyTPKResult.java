/*
 * Shows a block of text one line per row on a scrollable canvas. The constructor splits the text
 * at newlines into arrBuffer and sets the window; keyPressed moves it up and down through sline
 * and eline or sideways through startX in 6-pixel steps, and repaint calls repTPKR to draw rows
 * from sline onward. The row count is read from m4d.lineNumber on each getLineNum call, and
 * painting writes the font height back to m4d.fontHeight.
 */
package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//scrollable read-only view of a multi-line text

public class MyTPKResult extends Canvas implements CommandListener {

    My4D_2 m4d;
    int lineNumber = -1;
    int totalInputField;
    String buffer;
    String[] arrBuffer;
    String myc;
    int inputLine;
    int startX;

    int lline;
    int sline;
    int eline;
    int cline;
    int cpos;
    int myMax;

    MyTPKResult(My4D_2 my4d, String text) {
        inputLine = 1;
        totalInputField = 1;
        buffer = "";
        arrBuffer = new String[5000];
        arrBuffer[0] = "";
        int k = 0;
        String rest = text;
        String line = "";

        // Splits text at each "\n" and adds one if the text lacks a trailing newline; "a\nb" gives
        // ["a","b"] and myMax 1.
        while (rest.length() > 0) {
            if (rest.indexOf("\n") < 0) {
                rest += "\n";
            }
            line = rest.substring(0, rest.indexOf("\n"));
            arrBuffer[k] = line;
            k++;
            rest = rest.substring(rest.indexOf("\n") + 1);
        }

        // Index of the last line; empty text skips the loop and gives myMax -1.
        myMax = k - 1;
        m4d = my4d;

        sline = 0;
        startX = 0;
        cline = 1;
        // Needs m4d set just above, since getLineNum reads m4d.lineNumber.
        eline = sline + (getLineNum() - 1);
        if (eline > myMax) {
            eline = myMax;
        }
        cpos = 0;
        this.repaint();
    }

    public int getStartX() {
        return startX;
    }

    public void keyRepeated(int keyCode) {
        // Any negative code repeats, so held arrow keys keep scrolling.
        if (keyCode < 0) {
            keyPressed(keyCode);
        }
    }

    public void keyPressed(int keyCode) {
        // right
        if (keyCode == -3) {
            // Moving right is clamped at 0 so text never shifts past its left margin; moving left
            // has no limit.
            startX += 6;
            if (startX > 0) {
                startX = 0;
            }
        }
        // left
        if (keyCode == -4) {
            startX -= 6;
        }

        // up
        if (keyCode == -1) {
            sline--;
            if (sline < 0) {
                sline = 0;
            }
            // The window keeps lineNumber rows unless it would pass the last line, where eline
            // stops at myMax.
            if (myMax > (sline + (getLineNum() - 1))) {
                eline = sline + (getLineNum() - 1);
            } else {
                eline = myMax;
            }
        }
        // down
        if (keyCode == -2) {
            // Scrolls only while lines remain below; with lineNumber 3, myMax 5 and eline 2 this
            // gives eline 3 and sline 1.
            if (eline < myMax) {
                eline++;
                sline = eline - (getLineNum() - 1);
                if (sline < 0) {
                    sline = 0;
                    eline = sline + (getLineNum() - 1);
                }
            }
        }

        this.repaint();
    }

    public void paint(Graphics g) {
        repTPKR(g);
    }

    void repTPKR(Graphics g) {
        int fontSetSize = -1;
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
        int i = 0;
        g.setColor(0xffffff);  //背景颜色
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        arrBuffer = getStringArray();
        g.setColor(0x000000);//字的颜色
        // Stops at the first null line or after lineNumber rows; rows are placed by their offset i
        // from sline.
        for (i = 0; arrBuffer[i + getSline()] != null && i < getLineNum(); i++) {
            g.drawString(arrBuffer[i + getSline()], 5 + getStartX(), 2 + (i) * height, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void commandAction(Command c, Displayable d) {
    }

    public void setStringArray(String[] a) {
        arrBuffer = a;
    }

    public String[] getStringArray() {
        return arrBuffer;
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

    public int getLast() {
        return myMax;
    }

    public int getLineNum() {
        lineNumber = m4d.lineNumber;
        return lineNumber;
    }

    public int getLineNum(int lineHeight) {
        // Rows that fit the canvas height, e.g. 320 / 20 gives 16; the result also replaces the
        // cached lineNumber.
        lineNumber = this.getHeight() / lineHeight;
        return lineNumber;
    }
}
