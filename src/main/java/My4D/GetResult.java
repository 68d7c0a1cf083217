package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GetResult extends Canvas implements CommandListener{
	My4D_2 m4d;
	String buffer;
	/**
	 * One entry per line; the first null entry ends the list, which getConcatedString, myGetString
	 * and getLast rely on.
	 */
	String[] arrBuffer;
	String myc;
	/**
	 * Number of lines the cursor may reach; keyPressed clamps cline to myMax-1.
	 */
	int myMax;
	/**
	 * Rows that fit on screen, copied from m4d.lineNumber by getLineNum.
	 */
	int lineNumber=-1;

	int sline;
	int eline;
	int cline;
	int cpos;

	GetResult(My4D_2 m4d){
		
		buffer = new String("");
		arrBuffer = new String[50];
		this.sline = 0;
		this.cline = 0;
		this.eline = 1;
		this.cpos = 0;
		arrBuffer[0]=new String("");
		arrBuffer[1]=new String("");
		myMax=2;

		this.m4d = m4d;
		repaint();
		this.lineNumber = getLineNum();
	}

	/**
	 * Only the negative codes -4 to -1 repeat, so holding a character key adds it once.
	 */
	public void keyRepeated(int keyCode) {
		if(keyCode<0&&keyCode>-5)
		{
			keyPressed(keyCode);
		}
	}
	
	public void keyPressed(int keyCode) {
		//---------------------------------------------------
		//strip the error marker from the first line before editing
		if(m4d.myLoc.equals("result")&&arrBuffer[0].length()>0&&arrBuffer[0].charAt(0)=='\u7ea2')
		{
			// The marker is removed before editing so the length limit and the delete see only
			// typed text; recheck puts it back at the end if the line is still invalid.
			if(arrBuffer[0].length()>1)
				arrBuffer[0]=arrBuffer[0].substring(1);
			else if(arrBuffer[0].length()==1)
				arrBuffer[0]="";
		}
		//---------------------------------------------------

		if (keyCode == -1) {
			cline--;
			if(cline < 0) { 
				cline = 0;
			}
			if(sline > cline) { 
				sline = cline;
			}
			if(eline > sline + this.lineNumber - 1) { 
				eline = sline + this.lineNumber - 1;
			}
			showLines();
		}
		
		if (keyCode == -2) {
			cline++;
	    	if(cline > 4) { 
	    		cline = 4;
	    	}
	    	if(cline > myMax-1) { 
	    		cline = myMax-1;
	    	}
	    	if(eline < cline) { 
	    		eline = cline; 
	    	}
	    	if(sline < eline - this.lineNumber + 1) { 
	    		sline = eline - this.lineNumber + 1; 
	    	}
	    	this.showLines();
		}		
		
		if (keyCode > 0) {
			if(cline==0&&arrBuffer[cline].length()==8)
				myc = "";
			else
				myc = keyValue(keyCode);
			
				buffer = arrBuffer[this.cline];
	
				if (buffer == null) {
					buffer="";
				}
				
				if(myc.equals("#"))
						if(buffer.indexOf("#") > -1) { 
							myc = "";
						}
				
	
					if(myc.equals("#")&&cline==2)
							{
							myc = "";
							}
						else if(myc.equals("#")&&cline==3)
							{
							myc = "";
							}
					
					buffer=buffer.concat(myc);
					
					arrBuffer[cline] = buffer;
		}

		// Key -8 removes the last character of the selected line; an empty line is left as is.
		if (keyCode == -8) {
			buffer = arrBuffer[this.cline];
			if(buffer.length() > 0)
			{
						buffer=buffer.substring(0,buffer.length()-1);
		    		arrBuffer[cline] = buffer;
			}
		}
		recheck();
		
		// getConcatedString puts '_' after each line, so removing every '_' leaves an empty string
		// only when all lines are empty, e.g. "__" for two empty lines.
		if (Global.helperfunctions.replace(this.getConcatedString(),"_","").length() == 0)
		    		m4d.cmdswt.mgrSwitchBackNClear();
		else
		    		m4d.cmdswt.mgrSwitchClearNBack();
		
		repaint();
	}	
	
	public String getConcatedString()
	{
		String ss=new String("");
		String[] sa=getStringArray();
		int pk=0;
		
		// Stops at the first null line; the marker character is removed from the result, so it
		// never reaches the caller.
		for(pk=0;sa[pk]!=null;pk++)
			ss+=sa[pk]+"_";
		
		ss=Global.helperfunctions.replace(ss, "\u7ea2", "");
		
		return ss;
	}
	
	public void recheck()
	{
		boolean error=false;
		
		if(m4d.myLoc.equals("result"))
		{
			if(arrBuffer[0].length()==2||arrBuffer[0].length()==8||arrBuffer[0].length()==0||arrBuffer[0].length()==4)
			{}
			else
				error=true;
			
			// keyValue adds only digits and '#', so a line with a '#' is not a date.
			if(arrBuffer[0].indexOf("#")>-1)
				error=true;
			else if(arrBuffer[0].length()==2)
			{
				int value=Integer.parseInt(arrBuffer[0]);
				
				if(value>31||value<1)
					error=true;
			}
			else if(arrBuffer[0].length()==4)
			{
				int month=Integer.parseInt(arrBuffer[0].substring(0,2));
				int day=Integer.parseInt(arrBuffer[0].substring(2,4));

				if(month>12||month<1)
					error=true;
				else
				{
					if(day>31||day<1)
						error=true;
				}
			}
			else if(arrBuffer[0].length()==8)
			{
				int year=Integer.parseInt(arrBuffer[0].substring(0,4));
				int month=Integer.parseInt(arrBuffer[0].substring(4,6));
				int day=Integer.parseInt(arrBuffer[0].substring(6,8));
				
				if(year>2030||year<2008)
					error=true;
				else
				{
					if(month>12||month<1)
						error=true;
					else
					{
						if(day>31||day<1)
							error=true;
					}
				}
			}
			
			if(error)
			{
				arrBuffer[0]="\u7ea2"+arrBuffer[0];
			}
			return;
		}
	}
	
	public int getLineNum() {
		this.lineNumber = m4d.lineNumber;
		return this.lineNumber;
	}
	
	/**
	 * Same as getLineNum(); x is not used.
	 */
	public int getLineNum(int x) {
		this.lineNumber = m4d.lineNumber;
		return this.lineNumber;
	}
	
	public String getLine1() {
		return arrBuffer[0];
	}
	
	public String getLine2() {
		return arrBuffer[1];
	}
	
	public void showLines() {
		System.out.println("sline = " + sline);
		System.out.println("cline = " + cline);
		System.out.println("eline = " + eline);
	}
	
	public void commandAction(Command c, Displayable d) {

	}	

	/**
	 * In the "reprint" location the text is stored as given, elsewhere with a leading "D".
	 */
	public void setLine1(String buffer) {
		if(m4d.myLoc.equals("reprint"))
			arrBuffer[0] = buffer;
		else
			arrBuffer[0] = "D" + buffer;
		repaint();
	}

	public void setLine2(String buffer) {
		this.arrBuffer[1] = buffer;
		repaint();
	}	
	
    public void paint(Graphics g) {
        repaintGR(g);
        g.setColor(0, 0, 0);
    }

  void repaintGR(Graphics g) {
	  
	  // An m4d.fontSize other than 0, 1 or 2 leaves tempfont at -1.
	  int tempfont=-1;
	  m4d.slabel = m4d.getLabel();
	  // m4d.fontSize picks the font size: 0 large, 1 medium, 2 small.
	  if(m4d.fontSize==0)
	  {
		  tempfont=Font.SIZE_LARGE;
	  }
	  else if(m4d.fontSize==1)
	  {
		  tempfont=Font.SIZE_MEDIUM;
	  }
	  else if(m4d.fontSize==2)
	  {
		  tempfont=Font.SIZE_SMALL;
	  }
	  
	  
	  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, tempfont ));
      Font f=g.getFont();
      int i=0;
      int lineHeight = f.getHeight();
      this.m4d.fontHeight =lineHeight;
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      
      arrBuffer = this.getStringArray();
      buffer = this.getString();

      g.setColor(0xccddff);
      
      //highlight the selected line
      g.fillRect(0, lineHeight * (this.getCline() - this.getSline() ), this.getWidth(), lineHeight);
      g.setColor(0x000000);

      // At most rows 0-4 are painted, each at its row in the window, i - sline, as the highlight
      // bar is.
      for(i=this.getSline();arrBuffer[i] != null && i < 5 && i<=this.getEline(); i++) {
    	  
    	  String str1=arrBuffer[i];
    	  if(str1.length()>0)
    	  {
	    	  if(str1.charAt(0)!='\u7ea2')
	    	  {
				  // Each line is drawn after its label m4d.slabel[i], 5 pixels in and 2 pixels
				  // below its row top.
				  g.drawString(m4d.slabel[i]+str1,5, (i - this.getSline()) * lineHeight + 2, Graphics.TOP | Graphics.LEFT);
	    	  }
	    	  else
	    	  {
	    		  //lines flagged as invalid are drawn in red without the marker
	    		  g.setColor(0xFF0000);
				  g.drawString(m4d.slabel[i]+str1.substring(1),5, (i - this.getSline()) * lineHeight +2 , Graphics.TOP | Graphics.LEFT);
				  g.setColor(0x000000);
	    	  }
    	  }
    	  else
    	  {
				  g.drawString(m4d.slabel[i]+str1,5,  (i - this.getSline()) * lineHeight +2, Graphics.TOP | Graphics.LEFT);
    	  }
      }
      
  }
    
	/**
	 * Maps the character codes of digits and '#' to one-character strings; any other code, such as
	 * '*', gives "".
	 */
	public String keyValue(int keyCode) {
		String keyDescribe = "";

		switch (keyCode) {
			case '0' : keyDescribe = "0"; break;
			case '1' : keyDescribe = "1"; break;
			case '2' : keyDescribe = "2"; break;
			case '3' : keyDescribe = "3"; break;
			case '4' : keyDescribe = "4"; break;
			case '5' : keyDescribe = "5"; break;
			case '6' : keyDescribe = "6"; break;
			case '7' : keyDescribe = "7"; break;
			case '8' : keyDescribe = "8"; break;
			case '9' : keyDescribe = "9"; break;
			case '#' : keyDescribe = "#"; break;
		}
		return keyDescribe;
	}

	/**
	 * Joins the lines up to the first null with '_' after each, e.g. "12" and "3#4" give
	 * "12_3-4_"; unlike getConcatedString it keeps a marker character.
	 */
	public String myGetString() {
		String s = new String();
		String s1 = new String();
		int i = 0;
		for(i = 0; arrBuffer[i] != null; i++) {
			s = s.concat(arrBuffer[i]).concat("_");
		}
		for (i = 0; i < s.length(); i++) {
			// '#' is sent as '-'.
			if(s.charAt(i) != '#') {
				s1 = s1.concat(String.valueOf(s.charAt(i)));
			} else {
				s1 = s1.concat("-");
			}
		}
		return s1;
	}
	
	public String[] getStringArray() {
		return this.arrBuffer;
	}
	
	public String getString() {
		return this.buffer;
	}
	
	/**
	 * True when the entry after idx is null, so idx is the last line.
	 */
	public boolean isLast(int idx) {
		if(arrBuffer[idx + 1] == null) return true;
		else return false;
	}
	
	/**
	 * Counts the non-null lines before the first null, e.g. 2 right after construction.
	 */
	public int getLast() {
		int i = 0;
		for(i = 0; arrBuffer[i] != null; i++);
		return i;
	}
	
	public int getSline() {
		return this.sline;
	}	
	
	public int getCline() {
		return this.cline;
	}
	
	public int getEline() {
		return this.eline;
	}

	public void fcReset() 
	{
		buffer = new String("D");
		arrBuffer = new String[5000];
		arrBuffer[0] = "D";
		this.sline = 0;
		arrBuffer[1] = "";
		this.cline = 1;
		this.eline = 0;
		this.cpos = 0;
	}
}
