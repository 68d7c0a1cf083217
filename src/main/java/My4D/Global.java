/*
 * Static settings and shared instances used across the program, such as the Language and
 * HelperFunctions objects reached through Global.helperfunctions.
 */
package My4D;

public class Global {
	//------------All Global Settings Here------------------
	public static boolean debugMode=false;
	public static final String prefix="http://";
	public static String[] t={"ABC","ABC","ABC"};
	public static boolean gotMusic=false;
	public static final int ver=13;
	public static final String applock="";
	public static final String logo="GRAB";	
	public static final String dmSysName="grab_MLGRAB88";	
	public static final double minIbox=0.5;
	public static final Language language=new Language();
	public static final KaZuiLo kazuilo=new KaZuiLo();
	//----------------------------------------------------------
	public static final MyCommandAction mycommandaction=new MyCommandAction();
	public static final HelperFunctions helperfunctions=new HelperFunctions();
	public static final int mdrp_move_updown_line_preset=7;
	public static final String mainDomain="http://api.sample-host.example/lottery/dpost";
	public static boolean buttonSwitchAuto=false;
	/**
	 * splitResponse cuts server replies at this single NUL character.
	 */
	public static final String splitter="\0";
	public static final String billSplitter="@@@^^^@@@";
	//----------------------------------------------------------
	public static void setTimeOut(int t)
	{
		// Sleeps the calling thread for t milliseconds; an interruption just ends the wait early.
		try {
			Thread.sleep(t);
		} catch (Exception e) {
		}
	}
}
