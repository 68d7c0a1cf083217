/*
 * Canvas-drawn list of text rows, filled with append and moved through with the arrow keys;
 * choosing a row calls m4d.commandAction with List.SELECT_COMMAND. cline is the highlighted row
 * and cmax the row count, while sline and lline are the first and last visible rows, which paint
 * recomputes from the font height to keep cline in view. When shortcuts are allowed, keys 1 to 9
 * select the matching row at once, and key 0 returns to the main menu unless myLoc is already
 * "main".
 */
package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class FList extends Canvas implements CommandListener
{
	/**
	 * lline starts at -1 so the first append makes it 0.
	 */
	FList(String title, int listType, My4D_2 m)
	{
		this.title = title;
		this.listType = listType;
		m4d = m;
		sb = new String[100];
		cmax = 0;
		sline = 0;
		lline = -1;
		cline = 0;
	}

	FList(String title, int listType, My4D_2 m, boolean shortCut)
	{
		this.title = title;
		this.listType = listType;
		m4d = m;
		sb = new String[100];
		cmax = 0;
		sline = 0;
		lline = -1;
		cline = 0;
		this.allowShortCut = shortCut;
	}

	public void commandAction(Command command, Displayable displayable)
	{

	}

	public void keyReleased(int keyCode)
	{

	}

	public void keyRepeated(int keyCode)
	{
		keyPressed(keyCode);
	}

	public void keyPressed(int keyCode)
	{

		// box up
		if (keyCode == -1)
		{
			cline--;
			if (cline < 0)
				cline = cmax - 1;
		}// box down
		else if (keyCode == -2)
		{
			cline++;
			if (cline >= cmax)
				cline = 0;
		}// box select
		else if (keyCode == -5)
		{
			m4d.commandAction(List.SELECT_COMMAND, displayable);
		} // 0
		else if (keyCode == Canvas.KEY_NUM0)
		{
			if (!m4d.myLoc.equals("main"))
			{
				m4d.mainMenu();
			}
		} // 1-9
		else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9 && allowShortCut)
		{
			// Key 3 with only 2 rows is ignored; key 2 selects index 1.
			if ((keyCode - Canvas.KEY_NUM0) > cmax)
			{
				return;
			}
			else
			{
				setSelectedIndex((keyCode - Canvas.KEY_NUM0) - 1, true);
				m4d.commandAction(List.SELECT_COMMAND, displayable);
			}
		}

		repaint();
	}

	/**
	 * Busy-waits for millis milliseconds, blocking the calling thread.
	 */
	void setTimeOut(int millis)
	{
		long tStart = System.currentTimeMillis();
		while (System.currentTimeMillis() < tStart + millis)
		{
		}
	}

	public void paint(Graphics g)
	{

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
		fontHeight = font.getHeight();

		// On isSony one row less is used and always stored in m4d.lineNumber; otherwise it is
		// stored only while m4d.lineNumber is 0.
		if (m4d.isSony)
		{
			lineNumber = getHeight() / fontHeight - 1;
			m4d.lineNumber = lineNumber;
		}
		else
		{
			lineNumber = getHeight() / fontHeight;
			if (m4d.lineNumber == 0)
			{
				m4d.lineNumber = lineNumber;
			}
		}

		// lline is clamped to the window, then the window moves to keep cline visible: with 5
		// rows, sline 0 and cline 7, lline becomes 7 and sline 3.
		if (lline > ((sline + lineNumber) - 1))
			lline = (sline + lineNumber) - 1;

		if (cline < sline)
		{
			sline = cline;
			if (lline > ((sline + lineNumber) - 1))
				lline = (sline + lineNumber) - 1;
		}
		if (cline > lline)
		{
			lline = cline;

			if (sline < (lline - lineNumber) + 1)
				sline = (lline - lineNumber) + 1;
		}

		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());

		int rowHeight = font.getHeight();

		int myy = 0;

		// Rows are drawn in white on black, and the current row in black on a white band.
		for (int i = sline; i <= lline; i++)
		{
			g.setColor(16777215);
			if (i == cline)
			{
				g.setColor(16777215);
				g.fillRect(0, (cline - sline) * rowHeight, getWidth(), rowHeight);

				g.setColor(0);
			}
			g.drawString(sb[i], 5, myy * rowHeight, Graphics.TOP | Graphics.LEFT);
			myy++;
		}

	}

	/**
	 * The image is not used; sb has room for 100 rows.
	 */
	public void append(String s, Image img)
	{
		sb[cmax] = s;
		cmax++;
		lline += 1;
	}

	public void setSelectedIndex(int index, boolean moveFocus)
	{
		cline = index;

	}

	public int getSelectedIndex()
	{
		return cline;
	}

	int listType;
	String title;
	String[] sb = new String[100];
	int cmax = 0;
	int sline, lline, cline;
	My4D_2 m4d;
	Displayable displayable;
	int lineNumber = -1;
	int fontHeight = -1;
	boolean allowShortCut = true;

}
