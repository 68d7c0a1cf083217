/*
 * Multi-line numeric entry screen: the lines live in arrBuffer and are edited one key at a time at
 * a cursor on the current line, cline. keyPressed and keyRepeated wrap keyPressed2, which moves
 * between lines, moves the cursor, inserts the character chosen by keyValue or deletes one. It
 * then picks the command set through the shared My4D_2 object and repaints. A null entry ends the
 * text, so every walk over arrBuffer stops at the first null. Only getLineNum rows show at once,
 * from sline to eline, and repaintBuy draws them with the current row highlighted and an I-beam
 * caret.
 */
package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FCanvas extends Canvas implements CommandListener
{
	My4D_2 m4d;
	/**
	 * Set on any key press other than # or code 43 and cleared on release; while it is set,
	 * holding # inserts no X, so one hold gives at most one X.
	 */
	boolean inserted;
	String buffer;
	/**
	 * One string per line, index 0 being the prefix line that starts with D and index 1 the first
	 * entry line.
	 */
	String arrBuffer[];
	/**
	 * Optional short label per line, drawn by repaintBuy as a badge on rows that are not current.
	 */
	String arrType[];
	String xLine;
	String myc;

	FCanvas(My4D_2 my4d)
	{
		setTitle(my4d.mcsy[my4d.language]);

		lineNumber = -1;
		buffer = "D";
		xLine = new String("");
		inserted = false;

		arrBuffer = new String[200];
		arrType = new String[200];

		arrBuffer[0] = "D";

		if (my4d.inputType == 1)
		{
			arrBuffer[1] = "#";
		}
		else
		{
			arrBuffer[1] = "";
		}

		if (my4d.inputType == 4)
		{
			arrBuffer[0] = "D#";
		}

		lline = 1;
		m4d = my4d;
		m4d.currentCanvas = "myCanvas";
		sline = 0;
		cline = 1;
		eline = 1;
		cpos = 0;
		cursor = arrBuffer[1].length();
	}

	public void keyReleased(int keyCode)
	{
		inserted = false;
	}

	public void insertRow()
	{
		if (cline < 2)
			return;
		xLine = arrBuffer[cline];
		insertArray();
		cursor = 0;
		lline = getLast();
		eline = lline;
		if (eline > (sline + getLineNum()))
			eline = sline + getLineNum();
	}

	public void keyRepeated(int keyCode)
	{
		try
		{
			keyRepeated2(keyCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m4d.showAlert("Error", "1" + e);
		}
	}

	public void keyRepeated2(int keyCode)
	{
		if (keyCode < 0 && keyCode > -5)
		{
			keyPressed(keyCode);
		}
		if (cline > 1 && keyCode == Canvas.KEY_POUND && !inserted)
		{
			keyPressed(43);
			inserted = true;
		}
	}

	/**
	 * Failures are shown in an alert prefixed "2" instead of propagating.
	 */
	public void keyPressed(int keyCode)
	{
		try
		{
			if (keyCode != Canvas.KEY_POUND && keyCode != 43)
			{
				inserted = true;
			}

			keyPressed2(keyCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m4d.showAlert("Error", "2" + e);
		}
	}

	public void keyPressed2(int keyCode)
	{

		if (cline == 0)
		{
			if ((keyCode > 0))
			{ // number
				if ((arrBuffer[cline].indexOf("BOXBET@D") > -1))
				{
					if ((cursor < 8))
					{
						return;
					}
				}
			}
		}

		if (keyCode == -1)
		{ // box up
			cline--; // line up

			if (cline < 0)
				cline = 0;
			if (cline < sline)
			{
				sline = cline;
				eline = sline + getLineNum() - 1;
			}
			cursor = 0;
			if (arrBuffer[cline] == null)
			{
				cursor = 0;
			}
			else
			{
				cursor = arrBuffer[cline].length();
				if (arrBuffer[cline].length() > 0)
				{
					cursor = Global.helperfunctions.replace(arrBuffer[cline], "\u7ea2", "").length();
				}
			}
		}
		if (keyCode == -2)
		{ // box down
			// Down may step onto one null line after the text, so a new line can be typed, but
			// when both that entry and the one above are null it steps back; scrolling keeps the
			// new line as the bottom row.
			cline++; // line down
			if (((arrBuffer[cline] == null) && (arrBuffer[cline - 1] == null)))
			{
				cline--;
			}
			if (cline > eline)
			{
				eline = cline;
				sline = eline - (getLineNum() - 1);
				if (sline < 0)
					sline = 0;
			}

			cursor = 0;
			if (arrBuffer[cline] == null)
			{
				cursor = 0;
			}
			else
			{
				cursor = arrBuffer[cline].length();
				if (arrBuffer[cline].length() > 0)
				{
					cursor = Global.helperfunctions.replace(arrBuffer[cline], "\u7ea2", "").length();
				}
			}
		}
		if (keyCode == -3)
		{

			if (cline == 0)
			{
				if (cursor > 1)
				{
					cursor--;
				}
			}
			else
			{
				if (cursor > 0)
				{
					cursor--;
				}
			}
		}
		if (keyCode == -4)
		{// box right
			if (cursor < Global.helperfunctions.replace(arrBuffer[cline], "\u7ea2", "").length())
			{
				cursor++;
			}
		}

		if (keyCode > 0)
		{
			if (cline == 0)
			{
				if (m4d.xLoc.equals("41"))
				{
					return;
				}
			}

			myc = keyValue(keyCode);
			if (myc.length() == 0)
				return;

			// The line is split at the cursor into p1 and p2 and the key's character goes between
			// them; a leading marker moves the split one place right and is then dropped from the
			// stored line. Example: "12", cursor 1, key 5 gives "152" with cursor 2.
			buffer = arrBuffer[cline];
			xLine = buffer;
			if (buffer == null)
			{
				buffer = "";
				// Typing on a null line makes that line the last one.
				lline = cline;
			}

			int ccursor = cursor;

			String p1 = new String("");
			String p2 = new String("");
			if (buffer != null && buffer.length() > 0)
			{
				if (buffer.charAt(0) == '\u7ea2')
				{
					ccursor++;
				}
				p1 = buffer.substring(0, ccursor);
				p2 = buffer.substring(ccursor);
			}

			int deducted = 0;
			// X (code 43) replaces any run of # just before the cursor: "12##" with cursor 4
			// becomes "12X" with cursor 3. It is refused when the cursor is past 6 (checked before
			// the # are removed) or the line contains *.
			if (keyCode == 43)
			{ // x
				if (inserted)
					return;

				inserted = true;
				if (p1.length() > 0)
				{
					while (p1.length() > 0 && p1.charAt(p1.length() - 1) == '#')
					{
						p1 = p1.substring(0, p1.length() - 1);
						deducted++;
					}
				}

				// no more than 6 digits are allowed and
				// no * is allowed

				if (cursor > 6)
				{
					return;
				}

				if (buffer.indexOf("*") > -1)
				{
					return;
				}
			}

			buffer = p1.concat(myc).concat(p2);
			cursor -= deducted;
			if (buffer.charAt(0) == '\u7ea2')
			{
				buffer = buffer.substring(1);
			}
			arrBuffer[cline] = buffer;
			cursor++;

		}

		if (keyCode == -8)
		{ // box clear
			if (cline == 0)
			{
				if ((arrBuffer[cline].indexOf("BOXBET@D") > -1))
				{
					if ((cursor <= 8))
					{
						return;
					}
				}
				else if (cursor == 1)
				{
					return;
				}
			}

			buffer = arrBuffer[cline];

			if (arrBuffer[cline] == null)
			{
				return;
			}

			if (buffer.length() > 0 && buffer.charAt(0) == '\u7ea2')
			{
				buffer = buffer.substring(1);
			}

			// An empty line is removed: if it is last it becomes null, and an up-then-down pair
			// leaves cline on that same index with cursor 0; otherwise moveArray shifts the lines
			// below up.
			if (buffer.length() == 0)
			{
				if (arrBuffer[cline + 1] == null)
				{
					arrBuffer[cline] = null;
					keyPressed(-1);
					keyPressed(-2);

					return;

				}
				else
				{
					moveArray();
					lline = getLast();
				}
			}
			else if ((buffer.charAt(0) == 'D' && buffer.length() > 1) || buffer.charAt(0) != 'D')
			{

				// Deletes the character before the cursor: "123" with cursor 2 becomes "13" with
				// cursor 1. A line that is only "D" is left untouched.
				String p2 = buffer.substring(cursor);
				buffer = buffer.substring(0, cursor);

				if (buffer.length() > 0)
				{
					buffer = buffer.substring(0, buffer.length() - 1);
					cursor--;
				}
				arrBuffer[cline] = buffer.concat(p2);

			}

			if (eline >= lline)
				lline = eline;

		}

		if (arrBuffer[cline] != null)
		{
			// A line reading exactly "*#" is replaced by getPreviousEditText's rework of the line
			// above, with the cursor at its end.
			if (arrBuffer[cline].equals("*#"))
			{
				String temp = getPreviousEditText(cline);
				arrBuffer[cline] = temp;
				cursor = temp.length();
			}
		}

		if (cursor < 0)
		{
			cursor = 0;
		}
		// Chooses between switchBackNClear and switchClearNBack; for example, with inputType 1 and
		// lines "D" and "#", the joined text "D_#_" without underscores is "D#", shorter than 3,
		// so switchBackNClear is used.
		if (cline < 2)
		{
			if (cursor == 1 && arrBuffer[0].length() == 1)
			{
				if (Global.helperfunctions.replace(getConcatedString(), "_", "").length() < (m4d.inputType == 1 ? 3
						: 2))
				{

					m4d.cmdswt.switchBackNClear();

				}
				else
				{
					m4d.cmdswt.switchClearNBack();
				}
			}
			else
			{
				m4d.cmdswt.switchClearNBack();
			}
		}

		repaint();
	}

	private String getPreviousEditText(int currentEditText)
	{

		if (currentEditText > 1)
		{
			String temp = arrBuffer[currentEditText - 1];

			if (temp.length() < 2)
			{
				return "";
			}

			String head = "";
			String num = "";
			String tail = "";
			boolean numfound = false;
			boolean tailfound = false;

			for (int x = 0; x < temp.length(); x++)
			{
				String c = temp.substring(x, x + 1);

				if (c.equals("#"))
				{
					// Setting x to the length ends the loop at the first #.
					x = temp.length();
				}
				else if (c.equals("*"))
				{
					if (!numfound)
						head += c;
					else
					{
						tailfound = true;
						tail += c;
					}

				}
				else if (c.equals("0") || c.equals("1") || c.equals("2") || c.equals("3") || c.equals("4") || c.equals("5") || c.equals("6") || c.equals("7") || c.equals("8") || c.equals("9")
						|| c.equals("X"))
				{

					if (tailfound)
					{
						return "";
					}
					numfound = true;
					num += c;
				}
			}

			if (num.length() < 2)
			{
				return "";
			}
			else
			{
				String newnum = "";

				for (int x = num.length(); x > 0; x--)
				{
					String c = num.substring(x - 1, x);
					newnum += c;
				}

				return head + newnum + tail;
			}

		}

		return "";

	}

	/**
	 * Joins the non-empty lines up to the first null, each followed by a newline.
	 */
	public String myGetString()
	{
		String s = new String();
		int i;
		for (i = 0; arrBuffer[i] != null; i++)
		{
			if (arrBuffer[i].length() > 0)
			{
				s = s.concat(arrBuffer[i]).concat("\n");
			}
		}
		return s;

	}

	/**
	 * The line at cline ends up one index lower and cline becomes "", because the entries from the
	 * last line down to cline are each copied one place down.
	 */
	public void insertArray()
	{ // Insert from current line
		int i;
		try
		{
			if (xLine == null)
			{
				xLine = "";
			}
			arrBuffer[cline] = xLine;
			for (i = getLast(); i >= cline; i--)
			{
				arrBuffer[i + 1] = arrBuffer[i];
			}
			arrBuffer[cline] = "";
			repaint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m4d.showAlert("Error", "3" + e);
		}

		repaint();
	}

	/**
	 * Each entry from cline on is copied up one place until the null terminator itself has been
	 * copied; nothing moves when cline is already last.
	 */
	public void moveArray()
	{ // Delete current line and its content
		int i;
		try
		{
			if (arrBuffer[cline + 1] == null)
			{
				return;
			}
			for (i = cline; arrBuffer[i] != null; i++)
			{
				arrBuffer[i] = arrBuffer[i + 1];
			}
			lline--;
			eline--;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m4d.showAlert("Error", "4" + e);
		}
	}

	public void paint(Graphics g)
	{
		repaintBuy(g);

		g.setColor(0x000000);

	}

	/**
	 * fontSize 0, 1 and 2 pick large, medium and small, and the resulting line height is stored in
	 * m4d.fontHeight.
	 */
	void repaintBuy(Graphics g)
	{
		int i;
		int myx = 0;
		int myy = 0;

		int tempfont = -1;
		if (m4d.fontSize == 0)
		{
			tempfont = Font.SIZE_LARGE;
		}
		else if (m4d.fontSize == 1)
		{
			tempfont = Font.SIZE_MEDIUM;
		}
		else if (m4d.fontSize == 2)
		{
			tempfont = Font.SIZE_SMALL;
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, tempfont));

		Font font = g.getFont();
		int row = 0; // current row

		int lineHeight = font.getHeight();
		m4d.fontHeight = lineHeight;

		g.setColor(16777215);
		g.fillRect(0, 0, getWidth(), getHeight());

		arrBuffer = getStringArray();
		buffer = getString();

		g.setColor(13426175); // View
		// The current row gets a background band before any text is drawn over it.
		g.fillRect(0, (getCline() - getSline()) * lineHeight, getWidth(), lineHeight);

		g.setColor(0x000000);

		for (row = 0; (arrBuffer[row + getSline()] != null) && (row < getLineNum()); row++)
		{

			String line = new String(arrBuffer[row + getSline()]);
			String tlt[] = new String[] { "LT MPT", "长期MPT" };
			if (m4d.ltDay == 1)
			{
				tlt = new String[] { "LT M SPECIAL", "LT M SPECIAL" };
			}
			else if (m4d.ltDay == 2)
			{
				tlt = new String[] { "LT P SPECIAL", "LT P SPECIAL" };
			}
			else if (m4d.ltDay == 3)
			{
				tlt = new String[] { "LT T SPECIAL", "LT T SPECIAL" };
			}

			int startX = 0;
			// When the current line is wider than the canvas less 10 pixels, it shifts left so its
			// end fits: text 150 wide on a canvas 100 wide gives startX 60. If that puts the caret
			// left of x 5, the shift becomes the width before the cursor instead.
			if ((row + getSline()) == getCline())
			{
				if (font.stringWidth(Global.helperfunctions.replace(line, "\u7ea2", "")) > (getWidth() - 10))
				{
					startX = font.stringWidth(Global.helperfunctions.replace(line, "\u7ea2", "")) - getWidth() + 10;

					int myx2 = 5 - startX + font.stringWidth(Global.helperfunctions.replace(line, "\u7ea2", "").substring(0, cursor));

					if (myx2 < 5)
					{
						startX = font.stringWidth(Global.helperfunctions.replace(line, "\u7ea2", "").substring(0, cursor));
					}
				}
			}

			if (line.length() > 0)
			{

				g.setColor(0x000000);
				// A leading marker draws the line in red and is not itself drawn.
				if (line.charAt(0) == '\u7ea2')
				{
					g.setColor(0xff0000);
					line = line.substring(1);
				}

				if ((line.charAt(0) == 'D' && m4d.xLoc.equals("411")))
				{

					g.drawString(line, 5 - startX, (row * lineHeight) + 2, Graphics.TOP | Graphics.LEFT);
				}
				else if ((line.charAt(0) == 'D' && (line.length() > 2)))
				{
					g.drawString(line, 5 - startX, (row * lineHeight) + 2, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					g.drawString(line, 5 - startX, (row * lineHeight) + 2, Graphics.TOP | Graphics.LEFT);
				}
			}
			else
			{
				g.drawString(line, 5 - startX, (row * lineHeight) + 2, Graphics.TOP | Graphics.LEFT);
			}

			// The badge uses the small font and a fixed-width yellow box at the right edge, then
			// the row font is restored for the next rows.
			if (getCline() - getSline() != row)
			{
				if (arrType[row + getSline()] != null && (arrType[row + getSline()].length() > 0))
				{
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

					font = g.getFont();

					String typeText = arrType[row + getSline()];

					g.setColor(0xFFFF00);
					// fixed badge width, sized to fit "6W"
					g.fillRect(getWidth() - font.stringWidth("6W"), (row * lineHeight) + ((lineHeight - font.getHeight()) / 2), font.stringWidth("6W"), font.getHeight());
					g.setColor(0x0000FF);
					g.drawString(typeText, getWidth() - font.stringWidth(typeText), (row * lineHeight) + 2, Graphics.TOP | Graphics.LEFT);
					g.setColor(0x000000);

					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, tempfont));
					font = g.getFont();
				}
			}

		}

		// The caret sits after the text before the cursor, shifted by the overflow and never left
		// of x 5, drawn as a vertical line with 4-pixel bars at top and bottom.
		String line = Global.helperfunctions.replace(arrBuffer[cline], "\u7ea2", "");
		int startX = 0;
		if (font.stringWidth(line) > (getWidth() - 10))
		{
			startX = font.stringWidth(line) - getWidth() + 10;
		}

		myx = 5;
		myy = 0;
		row = getCline() - getSline();
		if (line.length() > 0 && line != null)
			myx = 5 - startX + font.stringWidth(line.substring(0, cursor));

		if (myx < 5)
		{
			myx = 5;
		}

		myy = row * lineHeight;
		g.setColor(0x0000FF);
		g.drawLine(myx - 2, myy, myx + 2, myy);
		g.drawLine(myx, myy, myx, myy + lineHeight);
		g.drawLine(myx - 2, myy + lineHeight, myx + 2, myy + lineHeight);

	}

	public void commandAction(Command c, Displayable d)
	{

	}

	/**
	 * Unlisted keys give "", which keyPressed2 treats as no input; KEY_STAR + 1 is code 43, the X
	 * produced by holding #.
	 */
	public String keyValue(int keyCode)
	{
		String s = "";

		switch (keyCode)
		{
			case Canvas.KEY_NUM0 :
				s = "0";
				break;
			case Canvas.KEY_NUM1 :
				s = "1";
				break;
			case Canvas.KEY_NUM2 :
				s = "2";
				break;
			case Canvas.KEY_NUM3 :
				s = "3";
				break;
			case Canvas.KEY_NUM4 :
				s = "4";
				break;
			case Canvas.KEY_NUM5 :
				s = "5";
				break;
			case Canvas.KEY_NUM6 :
				s = "6";
				break;
			case Canvas.KEY_NUM7 :
				s = "7";
				break;
			case Canvas.KEY_NUM8 :
				s = "8";
				break;
			case Canvas.KEY_NUM9 :
				s = "9";
				break;
			case Canvas.KEY_STAR :
				s = "*";
				break;
			case Canvas.KEY_POUND :
				s = "#";
				break;
			case Canvas.KEY_STAR + 1 :
				s = "X";
				break;
		}
		return s;
	}

	public String[] getStringArray()
	{
		return arrBuffer;
	}

	/**
	 * Keeps the given array itself and sets lline to one before the last index.
	 */
	public void setStringArray(String s[])
	{
		arrBuffer = s;
		lline = getLast() - 1;
	}

	public void setSMSRecipient(String recipient)
	{
		int p = getLast();
		while (arrBuffer[p].length() == 0
				|| (isNum(arrBuffer[p]) && arrBuffer[p].length() >= 9))
		{
			p--;
		}
		if (p == 1)
		{
			arrBuffer[p + 1] = "";
			p++;
		}
		arrBuffer[p + 1] = new String(recipient);

		repaint();

	}

	/**
	 * True only when every character is 0 to 9; an empty string gives true.
	 */
	public boolean isNum(String st)
	{

		for (int i = 0; i < st.length(); i++)
		{
			char c = st.charAt(i);
			switch (c)
			{

				case '0' :
					break;
				case '1' :
					break;
				case '2' :
					break;
				case '3' :
					break;
				case '4' :
					break;
				case '5' :
					break;
				case '6' :
					break;
				case '7' :
					break;
				case '8' :
					break;
				case '9' :
					break;
				default :
					return false;
			}
		}

		return true;

	}

	/**
	 * Joins lines up to the first null, each followed by "_", with markers removed: "D" and "12"
	 * give "D_12_".
	 */
	public String getConcatedString()
	{
		String ss = new String("");
		String sa[] = getStringArray();
		for (int pk = 0; sa[pk] != null; pk++)
		{
			ss += sa[pk] + "_";
		}
		ss = Global.helperfunctions.replace(ss, "\u7ea2", "");
		return ss;
	}

	public String getString()
	{
		return buffer;
	}

	public boolean isLast(int index)
	{

		if (arrBuffer[index + 1] == null)
			return true;
		else
			return false;

	}

	public int getLast()
	{
		int i = 0;
		for (i = 0; arrBuffer[i] != null; i++)
		{
			;
		}
		return i - 1;
	}

	public int getLline()
	{
		return lline;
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

	/**
	 * Computed once from the canvas height and m4d.getFontHeight, then cached; -1 means not yet
	 * computed.
	 */
	public int getLineNum()
	{
		if (lineNumber < 0)
		{
			repaint();

			lineNumber = getHeight() / m4d.getFontHeight();
		}

		return lineNumber;
	}

	public boolean isOK()
	{
		String tempstr = new String();

		for (int pk = 2; arrBuffer[pk] != null; pk++)
		{
			tempstr = tempstr.concat(arrBuffer[pk]);
		}

		if (tempstr.length() == 0)
		{
			return false;
		}
		return true;

	}

	public void fcReset()
	{
		buffer = "D";
		arrBuffer = new String[150];
		arrBuffer[0] = "D";
		sline = 0;
		cline = 1;
		eline = 0;
		cpos = 0;
		cursor = 0;
	}

	int sline, eline, cline, cpos, lline; // starting line, ending line, current
	// line, current position, last line
	int cursor = 0;
	int lineNumber;

}
