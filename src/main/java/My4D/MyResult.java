/*
 * Shows a multi-line text result on a scrollable canvas and, when the result allows it, lets the
 * user type digits into a recipient line added at the end. The constructor splits the text into
 * arrBuffer, optionally appends the recipient line, and moves colour marker characters to the
 * front of their lines. keyPressed moves the cursor and the visible window (sline to eline, with
 * startX as a horizontal offset), edits the buffer and then switches the owner's commands. paint
 * draws the visible window, reading marker characters as colours. getSMSString, getSMSRecipient
 * and getDate read the same buffer back, with myMax marking the recipient line.
 */
package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyResult extends Canvas
	implements CommandListener
{

	/**
	 * flag decides whether a recipient line may be added. The title is taken from the owner's mcsy
	 * entry for its current language.
	 */
	MyResult(My4D_2 my4d, String s, boolean flag)
	{
		setTitle(my4d.mcsy[my4d.language]);
		lineNumber = -1;
		inputLine = 1;
		totalInputField = 1;
		buffer = "";
		arrBuffer = new String[5000];
		arrBuffer[0] = "";
		// If the stored line-move setting does not parse as a number, the exception is ignored and
		// myUpDownLineMove keeps its default of 0, so up and down move one line at a time.
		String s1 = Global.helperfunctions.read("MyResulyPage_LineMove", 0);
		try
		{
			myUpDownLineMove = Integer.parseInt(s1);
		}
		catch(Exception _ex) { }
		int i = 0;
		sendable = flag;
		for(int j = 0; j < s.length(); j++)
			buffer = buffer + s.charAt(j);

		s = buffer;
		// Splits the text on newlines into arrBuffer; a last line without a newline gets one added
		// so it is still stored. Example: "a\nb" fills slots 0 and 1 and leaves i at 2. Empty text
		// stores one empty line and leaves i at 1.
		for(s1 = s; s1.length() > 0 || i == 0; s1 = s1.substring(s1.indexOf("\n") + 1))
		{
			if(s1.indexOf("\n") < 0)
				s1 = s1 + "\n";
			String s2 = s1.substring(0, s1.indexOf("\n"));
			arrBuffer[i] = s2;
			i++;
		}

		// The SMS input line is appended only when the text has no error word and sendable is set;
		// otherwise lline and myMax point at the last text line. A text with an error word has no
		// SMS line, so it is not sendable.
		if(s.toUpperCase().indexOf("ERROR") < 0 && s.indexOf("\u9519\u8BEF") < 0)
			if(arrBuffer[i - 1].indexOf("\u84DDSMS") < 0 && flag)
			{
				System.out.println("add");
				lline = i;
				arrBuffer[lline] = "\u84DDSMS: ";
				myMax = i;
			} else
			{
				System.out.println("not add");
				lline = i - 1;
				myMax = i - 1;
			}
		else
			sendable = false;
		m4d = my4d;
		m4d.currentCanvas = "mdr";
		sline = 0;
		startX = 0;
		cline = 0;
		// eline is the last visible line index. With lineNumber 8 and sline 0 it is 7, and it is
		// then capped at myMax.
		eline = sline + (getLineNum() - 1);
		String as[] = {
			"\u7070", "\u7C89", "\u6D45", "\u9EC4"
		};
		// paint only looks at the first character for a background marker. So a line holding one
		// of these four markers further along has the marker taken out and one copy put in front;
		// for example "AB<m>" becomes "<m>AB".
		for(int pk = 0; pk < 4; pk++)
		{
			for(int pk1 = 0; arrBuffer[pk1] != null; pk1++)
				if(arrBuffer[pk1].length() > 0 && arrBuffer[pk1].substring(1).indexOf(as[pk]) > -1)
					arrBuffer[pk1] = as[pk] + Global.helperfunctions.replace(arrBuffer[pk1], as[pk], "");

		}

		if(eline > myMax)
			eline = myMax;
		cpos = 0;
		if(inputLine == 0)
			arrBuffer[lline] = "\u9ED1" + arrBuffer[lline].substring(1);
		repaint();
	}

	/**
	 * Checks a date line in arrBuffer[0] of the form marker, "D", then up to three '#'-separated
	 * two-digit days from 01 to 31. It recolours the line red on failure, blue in date input mode
	 * (inputLine 0) and black otherwise. "D05#12#30" passes and "D05#05" fails as a duplicate. A
	 * two-character part that is not a number makes parseInt throw.
	 */
	public void checkDate()
	{
		if(arrBuffer[0].charAt(1) != 'D')
			return;
		String s = arrBuffer[0].substring(arrBuffer[0].indexOf("D"));
		boolean flag = false;
		if(s.length() > 2)
		{
			String s1 = new String(s.substring(1));
			String s2 = new String("");
			// Slots that receive no day keep these placeholders. They differ from each other and
			// from any two-digit day, so they never cause a duplicate match.
			String as[] = {
				"x", "xx", "xxx"
			};
			int i = 0;
			int j = 0;
			do
			{
				if(j >= s1.length() || i > 2)
					break;
				if(s1.charAt(j) == '#')
				{
					as[i] = s2;
					i++;
					if(s2.length() < 2 || s2.length() > 2 || Integer.parseInt(s2) < 1 || Integer.parseInt(s2) > 31)
					{
						flag = true;
						System.out.println("Error1");
					}
					s2 = "";
				} else
				{
					s2 = s2 + s1.charAt(j);
				}
				j++;
			} while(true);
			// A fourth '#' leaves i at 3, and that counts as too many days.
			if(i <= 2)
				as[i] = s2;
			if(i > 2)
			{
				flag = true;
				System.out.println("Error2");
			} else
			if(s2.length() < 2 || s2.length() > 2 || Integer.parseInt(s2) < 1 || Integer.parseInt(s2) > 31)
			{
				flag = true;
				System.out.println("Error3");
			} else
			if(as[0].equals(as[1]) || as[0].equals(as[2]) || as[1].equals(as[2]))
				flag = true;
		}
		if(flag)
			arrBuffer[0] = "\u7EA2" + arrBuffer[0].substring(arrBuffer[0].indexOf("D"));
		else
		if(inputLine == 0)
			arrBuffer[0] = "\u84DD" + arrBuffer[0].substring(arrBuffer[0].indexOf("D"));
		else
			arrBuffer[0] = "\u9ED1" + arrBuffer[0].substring(arrBuffer[0].indexOf("D"));
	}

	public void keyReleased(int i)
	{
		increment = 0;
	}

	/**
	 * Only used when no line-move step is set. While a direction key is held, increment rises to
	 * 25, and each repeat calls keyPressed increment/5 + 1 times, so there are at most 6 moves per
	 * repeat. keyReleased resets increment.
	 */
	public void keyRepeated(int i)
	{
		if(myUpDownLineMove == 0 && i < 0 && i > -5)
		{
			if(increment < 25)
				increment++;
			for(int j = 0; j <= increment / 5; j++)
				keyPressed(i);

		}
	}

	public void keyPressed(int i)
	{
		if(i < 0 && i > -5 && increment < 25)
			increment++;
		// startX is added to the x of every drawn character. Key -3 moves it back toward 0, which
		// is its upper limit, and key -4 shifts the text 6 pixels left.
		if(i == -3)
		{
			startX += 6;
			if(startX > 0)
				startX = 0;
		}
		if(i == -4)
			startX -= 6;
		// Moves the cursor up by one line or by the set step and clamps it at 0. If the cursor
		// goes above the window, the window scrolls so that sline follows the cursor.
		if(i == -1)
		{
			if(myUpDownLineMove == 0)
				cline--;
			else
				cline -= myUpDownLineMove;
			if(cline < 0)
				cline = 0;
			if(cline < sline)
			{
				sline = cline;
				eline = sline + getLineNum() - 1;
			}
		}
		if(i == -2)
		{
			if(myUpDownLineMove == 0)
				cline++;
			else
				cline += myUpDownLineMove;
			for(; arrBuffer[cline] == null && arrBuffer[cline + 1] == null; cline--);
			if(cline > eline)
			{
				eline = cline;
				sline = eline - (getLineNum() - 1);
				if(sline < 0)
					sline = 0;
			}
		}
		if(i == -8 && sendable)
			if(arrBuffer[lline].length() > 6 && inputLine == 1)
			{
				arrBuffer[lline] = arrBuffer[lline].substring(0, arrBuffer[lline].length() - 1);
			} else
			{
				String s = arrBuffer[0].substring(arrBuffer[0].length() - 1, arrBuffer[0].length());
				if(!s.equals("D") && inputLine == 0)
					arrBuffer[0] = arrBuffer[0].substring(0, arrBuffer[0].length() - 1);
			}
		// Keys KEY_POUND to KEY_NUM9 cover '#' and the digits. In SMS-input mode they jump the view
		// to the bottom and add to the recipient line, which is capped at 21 characters; a result with
		// no recipient line takes none.
		if(i >= Canvas.KEY_POUND && i <= Canvas.KEY_NUM9 && sendable)
			if(inputLine == 1)
			{
				eline = myMax;
				sline = eline - (getLineNum() - 1);
				if(sline < 0)
				{
					sline = 0;
					eline = sline + (getLineNum() - 1);
				}
				myc = keyValue(i);
				if(arrBuffer[lline].length() < 21)
				{
					arrBuffer[lline] = arrBuffer[lline] + myc;
				}
				startX = 0;
				cline = lline;
			} else
			{
				sline = 0;
				startX = 0;
				cline = 1;
				eline = sline + (getLineNum() - 1);
				if(eline > myMax)
					eline = myMax;
				cpos = 0;
				arrBuffer[0] = arrBuffer[0] + keyValue(i);
			}
		// After each key, the owner's commands are switched. An empty recipient, ignoring
		// underscores, selects back-then-clear. Otherwise the choice depends on whether the cursor
		// sits on the SMS line.
		if(sendable)
		{
			if(Global.helperfunctions.replace(getSMS(), "_", "").length() == 0)
				m4d.cmdswt.mdrSwitchBackNClear();
			else
			{
				m4d.cmdswt.mdrSwitchClearNBack();
				if(arrBuffer[cline].indexOf("SMS") > -1)
					m4d.cmdswt.mdrSwitchClearNBack();
				else
					m4d.cmdswt.mdrSwitchBackNClear();
			}
		}
		repaint();
	}

	/**
	 * The text after the 6-character prefix of the recipient line, which is marker plus "SMS: ".
	 */
	public String getSMS()
	{
		if(sendable)
			return arrBuffer[getLast()].substring(6);
		else
			return "";
	}

	public boolean isSendable()
	{
		return sendable;
	}

	public int getInputLine()
	{
		return inputLine;
	}

	public int getTotalInputField()
	{
		return totalInputField;
	}

	public String keyValue(int i)
	{
		String s = "";
		switch(i)
		{
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			// Turns a key code into its digit: KEY_NUM0 gives "0" and KEY_NUM9 gives "9". '#' is
			// only accepted when inputLine is 0, and any other key gives "".
			s = String.valueOf(i - Canvas.KEY_NUM0);
			break;

		case Canvas.KEY_POUND:
			if(inputLine == 0)
			{
				s = "#";
				break;
			} else
			{
				s = "";
				break;
			}
		}
		return s;
	}

	public void paint(Graphics g)
	{
		repaintMyResult(g);
		g.setColor(0);
	}

	/**
	 * Uses the system font at the size picked by fontSize and stores its height on the owner. It
	 * then clears to white and draws the visible lines over the white background.
	 */
	void repaintMyResult(Graphics g)
	{
		// m4d.fontSize chooses the font size. Any other value keeps -1, which goes to Font.getFont
		// unchanged.
		int tempfont = -1;
		if (m4d.fontSize == 0) {
			tempfont = Font.SIZE_LARGE;
		}
		else if (m4d.fontSize==1) {
			tempfont = Font.SIZE_MEDIUM;
		}
		else if (m4d.fontSize == 2) {
			tempfont = Font.SIZE_SMALL;
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, tempfont));
		Font font = g.getFont();
		int lineHeight =font.getHeight();
		m4d.fontHeight = lineHeight;
		int i = 0;
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		arrBuffer = getStringArray();
		buffer = getString();
		g.setColor(0);

		// Draws at most lineNumber rows starting at sline, and stops at the first empty slot.
		for(i = 0; arrBuffer[i + getSline()] != null && i < getLineNum(lineHeight); i++)
		{
			int singleLine = 0;
			int j = 0;
			boolean bgcolor = false;
			// a marker character at the start of a line selects its background colour
			if(arrBuffer[i + getSline()].length() > 0)
			{
				if(arrBuffer[i + getSline()].charAt(0) == '\u9EC4')
				{
					g.setColor(0xffffcc);
					j++;
                    bgcolor = true;
				} else
				if(arrBuffer[i + getSline()].charAt(0) == '\u6D45')
				{
					g.setColor(0xccffff);
					j++;
                    bgcolor = true;                    
				} else
				if(arrBuffer[i + getSline()].charAt(0) == '\u7C89')
				{
					g.setColor(0xffccff);
					j++;
                    bgcolor = true;                    
				} else
				if(arrBuffer[i + getSline()].charAt(0) == '\u7070')
				{
					g.setColor(0xdddddd);
					j++;
                    bgcolor = true;                    
				}
			}
			if (bgcolor) {
				g.fillRect(0,i*lineHeight,getWidth(),lineHeight);
			}
			// The cursor row gets a highlight band drawn over any background colour.
			if(getCline() - getSline() == i)
			{
				g.setColor(0xccccff);
				g.fillRect(0, (getCline() - getSline()) * lineHeight, getWidth(), lineHeight);
			}
			g.setColor(0);
			String s = "";
			// Marker characters only change the pen or set the strike flag. Any other character is
			// drawn at x = width of the characters before it + 5 + startX and y = row × lineHeight
			// + 2; with lineHeight 16, row 2 is drawn at y 34.
			for(; j < arrBuffer[i + getSline()].length(); j++)
				if(arrBuffer[i + getSline()].charAt(j) != '\u7EA2')
				{
					// This marker draws blue, or magenta on a line containing "CANCELLED".
					if(arrBuffer[i + getSline()].charAt(j) == '\u84DD' && arrBuffer[i + getSline()].indexOf("CANCELLED") == -1)
						g.setColor(0x0000ff);
					else
					if(arrBuffer[i + getSline()].charAt(j) == '\u84DD')
						g.setColor(0xff00ff);
					else
					if(arrBuffer[i + getSline()].charAt(j) == '\u9ED1')
						g.setColor(0);
					else
					if(arrBuffer[i + getSline()].charAt(j) == '\u5272')
						singleLine = 1;
					else
					{
						int k = font.stringWidth(s);
						if(i + getSline() != 0 || arrBuffer[0].charAt(j) != 'D' || arrBuffer[0].length() <= 3)
							g.drawChar(arrBuffer[i + getSline()].charAt(j), k + 5 + getStartX(), i * lineHeight + 2,
									Graphics.TOP | Graphics.LEFT);
						s = s + arrBuffer[i + getSline()].charAt(j);
					}
				} else
				{
					g.setColor(0xff0000);
				}

			// Draws a zero-height rectangle, which is a horizontal line as wide as "0000", at half
			// the font height.
			if(singleLine == 1)
			{
				g.setColor(0);
				g.drawRect(getStartX() + 5, i * lineHeight + m4d.fontHeight / 2, font.stringWidth("0000"), 0);
			}
		}

	}

	public void commandAction(Command command, Displayable displayable)
	{
	}

	public String[] getStringArray()
	{
		return arrBuffer;
	}

	public String getSMSString()
	{
		String s = new String("");
		String s1 = new String("");
		int i = 0;
		if(arrBuffer[i].indexOf("\u84DDD") > -1 || arrBuffer[i].indexOf("\u9ED1D") > -1)
			i++;
		for(; i < getLast(); i++)
		{
			System.out.println(arrBuffer[i]);
			s = s + arrBuffer[i] + "\n";
		}

		for(i = 0; i < s.length(); i++)
			if(s.charAt(i) != '\u7EA2' && s.charAt(i) != '\u84DD' && s.charAt(i) != '\u84DD' && s.charAt(i) != '\u9ED1' && s.charAt(i) != '\u9EC4' && s.charAt(i) != '\u6D45' && s.charAt(i) != '\u7C89' && s.charAt(i) != '\u7070' && s.charAt(i) != '\u5272')
				s1 = s1 + s.charAt(i);

		return s1;
	}

	/**
	 * Returns the typed recipient only if it is all digits. isNum is true for an empty string, so
	 * an empty recipient returns "".
	 */
	public String getSMSRecipient()
	{
		if(sendable)
		{
			if(isNum(arrBuffer[getLast()].substring(6)))
				return arrBuffer[getLast()].substring(6);
			else
				return "";
		} else
		{
			return "";
		}
	}

	/**
	 * Keeps the 6-character prefix and replaces the rest of the recipient line. In recipient mode
	 * it then scrolls to the bottom; with 8 rows and myMax 3, sline would be -4, so it becomes 0
	 * and eline becomes 7.
	 */
	public void setSMSRecipient(String s)
	{
		if(sendable)
		{
			arrBuffer[getLast()] = arrBuffer[getLast()].substring(0, 6) + s;
			if(inputLine == 1)
			{
				eline = myMax;
				sline = eline - (getLineNum() - 1);
				if(sline < 0)
				{
					sline = 0;
					eline = sline + (getLineNum() - 1);
				}
			}
			repaint();
		}
	}

	public boolean isNum(String s)
	{
		for(int i = 0; i < s.length(); i++)
			if(s.charAt(i) != '0' && s.charAt(i) != '1' && s.charAt(i) != '2' && s.charAt(i) != '3' && s.charAt(i) != '4' && s.charAt(i) != '5' && s.charAt(i) != '6' && s.charAt(i) != '7' && s.charAt(i) != '8' && s.charAt(i) != '9')
				return false;

		return true;
	}

	public int getStartX()
	{
		return startX;
	}

	public String getString()
	{
		return buffer;
	}

	public int getSline()
	{
		return sline;
	}

	public int getCline()
	{
		return cline;
	}

	public int getEline()
	{
		return eline;
	}

	public String getDate()
	{
		if(arrBuffer[0].indexOf("D") < 0)
			return "";
		if(arrBuffer[0].length() > 2)
		{
			String s = arrBuffer[0].substring(2);
			String s1 = new String("");
			for(int i = 0; i < s.length(); i++)
				if(s.charAt(i) == '#')
					s1 = s1 + "-";
				else
					s1 = s1 + s.charAt(i);

			return s1;
		} else
		{
			return "";
		}
	}

	public int getLast()
	{
		return myMax;
	}

	/**
	 * Copies the owner's row count each time, so a change to it takes effect on the next scroll or
	 * paint.
	 */
	public int getLineNum()
	{
		lineNumber = m4d.lineNumber;
		return lineNumber;
	}

	public int getLineNum(int lineHeight)
	{
		lineNumber = m4d.lineNumber;
		return lineNumber;
	}

	public void fcReset()
	{
		buffer = "D";
		arrBuffer = new String[5000];
		arrBuffer[0] = "D";
		sline = 0;
		cline = 1;
		eline = 0;
		cpos = 0;
	}

	String buffer;
	/**
	 * One entry per line, with null after the last line; the loops here stop at the first null.
	 */
	String arrBuffer[];
	String myc;
	public int myUpDownLineMove;
	int increment;
	My4D_2 m4d;
	int inputLine;
	int lineNumber;
	int totalInputField;
	int startX;
	boolean sendable;
	/**
	 * Index of the recipient line.
	 */
	int lline;
	/**
	 * sline and eline are the first and last visible lines. cline is the highlighted cursor line.
	 */
	int sline;
	int eline;
	int cline;
	int cpos;
	/**
	 * Index of the last line the cursor can reach, which is also the line getSMS and
	 * getSMSRecipient read.
	 */
	int myMax;
}
