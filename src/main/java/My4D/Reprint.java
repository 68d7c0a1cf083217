package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Reprint extends Canvas implements CommandListener {


Reprint(My4D_2 _m4d){
arrBuffer[0] = "";
arrBuffer[1] = "";
myMax=2;
m4d = _m4d;
if(m4d.myLoc.equals("reprint")){
arrBuffer[2] = "";
eline=3;
arrBuffer[3] = "";
myMax=4;
}

this.repaint();
lineNumber=getLineNumber();
}


public void keyReleased(int keyCode) {inserted=false;}

/**
 * Set once a held pound key has inserted code 43, so one hold adds it only once; keyReleased
 * clears it.
 */
boolean inserted=false;
	public void keyRepeated(int keyCode) {
	// Held key codes -1 to -4 repeat as presses, so holding a navigation key keeps moving the
	// cursor.
	if (keyCode<0 && keyCode>-5) keyPressed(keyCode);
	if (keyCode==Canvas.KEY_POUND && inserted==false) {inserted=true; keyPressed(43);}

	}

	public void keyPressed(int keyCode){
	if (keyCode==43 && !m4d.myLoc.equals("reprint")) return;
	// a leading marker character flags a line as invalid; strip it before re-checking
	for(int pk=0;pk<myMax;pk++){
	if(arrBuffer[pk].length()>0){
	if(arrBuffer[pk].charAt(0)=='\u7ea2'){
	if(arrBuffer[pk].length()>1)arrBuffer[pk]=arrBuffer[pk].substring(1);
	else if(arrBuffer[pk].length()==1)arrBuffer[pk]="";
	}
	}
	}
	
	// Code -1 moves the cursor to the previous line, stopping at 0. sline and eline follow so the
	// cursor stays inside a window of lineNumber lines.
	if(keyCode==-1){
	cline--;
	if (cline<0) cline=0;
	if (sline>cline) sline=cline;
	if (eline>sline+lineNumber-1) eline=sline+lineNumber-1;
	showLines();
	}

	
	if(keyCode==-2){
	cline++;
	if (cline>4) cline=4;
	if (cline>myMax-1) cline=myMax-1;
	if (eline<cline) eline=cline;
	if (sline<eline-lineNumber+1) sline=eline-lineNumber+1;
	showLines();
	}

	if (keyCode>0) {
	if(cline==0 && arrBuffer[cline].length()==8)myc="";
	else myc=keyValue(keyCode);
	
	buffer = arrBuffer[cline];if(buffer==null)buffer="";
	buffer=buffer + myc;
	arrBuffer[cline] = buffer;
	if (m4d.myLoc.equals("reprint")){
	if (cline==1){
	arrBuffer[2]="";
	arrBuffer[3]="";
	}else	if (cline==2){
	arrBuffer[1]="";
	arrBuffer[3]="";
	}else	if (cline==3){
	arrBuffer[1]="";
	arrBuffer[2]="";
	}
	}
	}
	
	// Code -8 removes the last character. Markers were stripped above, so it removes a typed one.
	if (keyCode==-8){
	buffer = arrBuffer[cline];
	if (buffer.length()>0){
	buffer=buffer.substring(0,buffer.length()-1);
	arrBuffer[cline]=buffer;
	}
	}
	checkDate();
	// The phone line 3 exists only when myMax is 4.
	if(myMax>2 && !isPhone(arrBuffer[3])) arrBuffer[3]="\u7ea2"+arrBuffer[3];
	
	if(myMax>2){
	checkNo();
	checkTno();
	}
	// Lines are joined with "_" and their markers removed. If nothing remains after dropping the
	// underscores, every line is empty: four empty lines give "____", which becomes "".
	if(Global.helperfunctions.replace(getConcatedString(),"_","").length()==0){
	m4d.cmdswt.mrpSwitchBackNClear();
	}else{
	m4d.cmdswt.mrpSwitchClearNBack();
	}
	
	this.repaint();
}

/**
 * Walks arrBuffer up to the first null, adding "_" after each line, then removes every marker.
 * Lines "0102", "", "12", "" give "0102__12__".
 */
public String getConcatedString(){
String ss = new String("");
String sa[] = getStringArray();
for(int pk=0;sa[pk]!=null;pk++)ss+=sa[pk]+"_";
ss=Global.helperfunctions.replace(ss,"\u7ea2","");
return ss;
}

public void checkNo(){
	if((arrBuffer[2].length()>6 || arrBuffer[2].length()<2 ) && arrBuffer[2].length()!=0) arrBuffer[2]="\u7ea2"+arrBuffer[2];
}

public void checkTno(){
	String s = new String(arrBuffer[1]);
	if(s.equals("XX")) return;
	s = s.replace('X','0');
	if(s.length()==0) return;
	boolean error = false;
	
	String part1 = new String("");
	String part2 = new String("");
	String part3 = new String("");
	
	// An optional prefix before '*' must be a number from 1 to 4, or 9: "5*12" is marked.
	if(s.indexOf("*")>-1){
		part1 = s.substring(0,s.indexOf("*"));
		s=s.substring(s.indexOf("*")+1);
		if(part1.length()==0) error=true;
		else if(!isNum(part1)) error = true;
		else if(!(Integer.parseInt(part1)==9)  && (Integer.parseInt(part1)>4 || Integer.parseInt(part1)<1)) error=true;
		}
	if(!error){
		if(s.indexOf("#")>-1){
			// After a leading '#' there must be a number up to 20: "#15" passes and "#25" is
			// marked.
			if(s.charAt(0)=='#'){
				String ts = s.substring(1);
				if(ts.length()==0) error=true;
				if(ts.indexOf('X')>-1 || ts.indexOf('*')>-1 || ts.indexOf('#')>-1) error = true;
				try{
				int gg = Integer.parseInt(ts);
				if(gg>20) error=true;
				}catch(Exception e){error=true;}
			}else{
			// Otherwise both sides of '#' must be non-empty and written without leading zeros, and
			// the left must be below the right. "5#9" passes; "9#5" and "05#9" are marked.
			part2=s.substring(0,s.indexOf("#"));
			if(s.substring(s.indexOf("#")).length()>1)part3 = s.substring(s.indexOf("#")+1);
			if(part2.length()>0 && part3.length()>0 && Integer.parseInt(part2)>=Integer.parseInt(part3))error=true;
			if(part2.length()>0 && String.valueOf(Integer.parseInt(part2)).length()!=part2.length()) error=true;
			if(part3.length()>0 && String.valueOf(Integer.parseInt(part3)).length()!=part3.length()) error=true;
			if(part2.length()==0) error = true;
			if(part3.length()==0) error = true;
		}}else{
			// Without '#', the rest must be a number with no leading zeros. Since X became 0, "X5"
			// reads as "05" and is marked.
			if(s.length()>0 && String.valueOf(Integer.parseInt(s)).length()!=s.length()) error=true;
			part2=s;
			if(part2.length()==0) error = true;
	}
	}if(error) arrBuffer[1]="\u7ea2"+arrBuffer[1];
}
public boolean isPhone(String s){
if(s.length()==0)return true;
if(s.length()<9) return false;
for (int pk=0;pk<s.length();pk++){
if(!(s.charAt(pk)=='0'||s.charAt(pk)=='1'||s.charAt(pk)=='2'||s.charAt(pk)=='3'||s.charAt(pk)=='4'||s.charAt(pk)=='5'||s.charAt(pk)=='6'||s.charAt(pk)=='7'||s.charAt(pk)=='8'||s.charAt(pk)=='9'))return false;
}
return true;

}

public boolean isNum(String s){
for (int pk=0;pk<s.length();pk++){
if(!(s.charAt(pk)=='0'||s.charAt(pk)=='1'||s.charAt(pk)=='2'||s.charAt(pk)=='3'||s.charAt(pk)=='4'||s.charAt(pk)=='5'||s.charAt(pk)=='6'||s.charAt(pk)=='7'||s.charAt(pk)=='8'||s.charAt(pk)=='9'))return false;
}
return true;
}

public void checkDate(){
boolean error = false;
int value=0;
int month=0;
int day=0;
int year=0;
// Accepts DD, MMDD or YYYYMMDD (year 2008 to 2030) in digits; any other non-zero length, or a '*',
// '#' or 'X', is flagged. For example "1312" fails because month 13 is over 12.
if(!isNum(arrBuffer[0]) || arrBuffer[0].length()!=2 && arrBuffer[0].length()!=8 && arrBuffer[0].length()!=4 && arrBuffer[0].length()!=0){
error=true;
} else if(arrBuffer[0].length()==2){
value = Integer.parseInt(arrBuffer[0]);
// Two digits are read as a day from 1 to 31.
if(value>31 || value<1) error = true;
}else if (arrBuffer[0].length()==4){
	month = Integer.parseInt(arrBuffer[0].substring(0,2));
	day = Integer.parseInt(arrBuffer[0].substring(2,4));
		if(month>12 || month <1)error=true;
		else {
			if(day>31 || day<1)error=true;
		}
}else if (arrBuffer[0].length()==8){
year = Integer.parseInt(arrBuffer[0].substring(0,4));
	month = Integer.parseInt(arrBuffer[0].substring(4,6));
	day = Integer.parseInt(arrBuffer[0].substring(6,8));
		if (year>2030 || year<2008)error=true; else
		if(month>12 || month <1)error=true;
		else {
			if(day>31 || day<1)error=true;
			}}if(error)arrBuffer[0]="\u7ea2"+arrBuffer[0];
}

int lineNumber=-1;
public int getLineNumber(){
// Canvas height divided by m4d's font height, worked out on the first call and then cached; height
// 210 with font height 20 gives 10.
if (lineNumber<0)   lineNumber=this.getHeight()/m4d.getFontHeight();
return lineNumber;
}

public void showLines(){

}

public String getLine1(){
return arrBuffer[0];
}

public String getLine4(){
return arrBuffer[3];
}

public String getLine2(){
String s = new String("");
for(int pk=0;pk<arrBuffer[1].length();pk++){
// Each '#' is shown as '-', so "5#9" returns "5-9".
if(arrBuffer[1].charAt(pk)=='#')s+="-";
else s+=arrBuffer[1].charAt(pk);
}
return s;
}

public String getLine3(){
return arrBuffer[2];
}

public void setLine1(String s){
arrBuffer[0]=s;
// Each setter repaints so the canvas shows the new text.
this.repaint();
}

public void setLine2(String s){
arrBuffer[1]=s;
this.repaint();
}

public void setLine3(String s){
arrBuffer[2]=s;
this.repaint();
}

public void paint(Graphics g){
	repaintRP(g);
		g.setColor(0x0);

}



void repaintRP(Graphics g){

int tempfont=-1;
int i=0;

m4d.slabel = m4d.getLabel();

// fontSize 0, 1 and 2 pick the large, medium and small system fonts.
if(m4d.fontSize==0)
tempfont=Font.SIZE_LARGE;
else if(m4d.fontSize==1)
tempfont=Font.SIZE_MEDIUM;
else if(m4d.fontSize==2)
tempfont=Font.SIZE_SMALL;
g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,tempfont));
Font font=g.getFont();
i=0;
int fontHeight=font.getHeight();
// The measured height is stored back in m4d.fontHeight.
m4d.fontHeight=fontHeight;
g.setColor(0xffffff);
g.fillRect(0,0,this.getWidth(),this.getHeight());

arrBuffer = getStringArray();
buffer = getString();

g.setColor(13426175);
// Highlight band for the cursor line, at its row within the window that starts at sline.
g.fillRect(0, (getCline()-getSline())*fontHeight, this.getWidth(), fontHeight);
g.setColor(0x0);

// Draws lines sline to eline, stopping at a null entry or index 5. Each row is fontHeight high,
// with a 2-pixel top offset.
for(i=getSline();arrBuffer[i]!=null && i<5 && i<=getEline();i++){
String line = arrBuffer[i];
if(line.length()>0){
// A marked line is drawn in red without its marker, then the colour returns to black.
if(line.charAt(0)!='\u7ea2'){
g.drawString(m4d.slabel[i]+line,5, (i-getSline())*fontHeight+2,Graphics.TOP | Graphics.LEFT);
}else{
g.setColor(0xff0000);
g.drawString(m4d.slabel[i]+line.substring(1),5, (i-getSline())*fontHeight+2,Graphics.TOP | Graphics.LEFT);
g.setColor(0x0);
}}else{
g.drawString(m4d.slabel[i]+line,5, (i-getSline())*fontHeight+2,Graphics.TOP | Graphics.LEFT);
}
}


}

public void commandAction(Command c, Displayable d) {

	}






	My4D_2 m4d;
	/**
	 * Only the first myMax entries are set. The null after them ends every walk over the array.
	 */
	String arrBuffer[] = new String[50];
	String buffer = "";
	String myc;
	/**
	 * sline and eline bound the visible lines, and cline is the cursor line.
	 */
	int sline=0,eline=1,cline=0,cpos=0;
	int myMax;

	/**
	 * Maps keypad keys to the character to append; an unknown code yields "", so nothing is added.
	 */
	public String keyValue(int keyCode){
	String s = "";
	 switch (keyCode){
		case Canvas.KEY_NUM0:
		s="0";
		break;
		case Canvas.KEY_NUM1:
		s="1";
		break;
		case Canvas.KEY_NUM2:
		s="2";
		break;
		case Canvas.KEY_NUM3:
		s="3";
		break;
		case Canvas.KEY_NUM4:
		s="4";
		break;
		case Canvas.KEY_NUM5:
		s="5";
		break;
		case Canvas.KEY_NUM6:
		s="6";
		break;
	
		case Canvas.KEY_NUM7:
		s="7";
		break;
		case Canvas.KEY_NUM8:
		s="8";
			break;
		case Canvas.KEY_NUM9:
		s="9";
		break;
		case 43:
		String ts = new String("");
		for (int pk=0;pk<arrBuffer[1].length();pk++)if(arrBuffer[1].charAt(pk)!='#') ts+=arrBuffer[1].charAt(pk);
		arrBuffer[1] = ts;
		s="X";
		
		break;
		case Canvas.KEY_STAR:
		s="*";
		break;
		case Canvas.KEY_POUND:
		s="#";
		break;
		default:
		}
	return s;
	}


/**
 * Like getConcatedString, but it keeps markers and writes each '#' as '-'. Lines "D", "5#9" give
 * "D_5-9_".
 */
public String myGetString(){
String s = new String();
String s1 = new String();
for(int i=0; arrBuffer[i]!=null;i++) s=s.concat(arrBuffer[i]).concat("_");
for (int i=0;i<s.length();i++){
if(s.charAt(i)!='#')s1=s1.concat(String.valueOf(s.charAt(i)));else s1=s1.concat("-");
}
return s1;
}

public String[] getStringArray(){
return arrBuffer;
}
	
public String getString(){
return buffer;	
}
	
public boolean isLast(int index){
	// True when the entry after index is null, that is, index is the last set line.
	if (arrBuffer[index+1]==null) return true; else return false;
}

public int getLast(){
int i=0;
	// Counts entries before the first null; with myMax 4 this gives 4.
	for (i=0;arrBuffer[i]!=null;i++){}
	return i;
}

public int getSline(){
	return sline;
}

public int getCline(){
	return cline;
}

public int getEline(){
	return eline;
}

/**
 * Resets to a "D" line and empty lines up to myMax, with the cursor on line 1.
 */
public void fcReset(){
	buffer="D";
	// A fresh array puts null back in every entry from myMax onward.
	arrBuffer = new String[50];
	arrBuffer[0] = "D";
	for(int pk=1;pk<myMax;pk++)arrBuffer[pk]="";
	sline=0; cline = 1; eline=0; cpos=0;
}


}
