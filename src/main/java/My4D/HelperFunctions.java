/*
 * String, storage and settings helpers shared through Global.helperfunctions. replace handles text
 * edits, and arr2str and str2arr turn line arrays into '_'-terminated strings and back.
 * splitResponse and splitStringWithSplitter cut delimited text into arrays. store and read keep
 * one UTF string per record store named by a store name and a slot. The validatePrinterText
 * methods clamp a numeric setting, save it through store and return it as text.
 */
package My4D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HelperFunctions 
{
	//Converts Chinese labels in the text to their English forms.
	String convertC2E(String word) {
		word = replace(word, Global.language.specialdraw[1], Global.language.specialdraw[0]);
		word = replace(word, Global.language.sday[1], Global.language.sday[0]);
		word = replace(word, Global.language.clt[1], Global.language.clt[0]);
		word = replace(word, "-E大-","-E3-");
		word = replace(word, "-闭市)","-close)");
		return word;
	}
	
	/**
	 * Shifts a byte by an amount set by its position modulo 4: -1, -3, +2 and +1 for remainders 0
	 * to 3; byte arithmetic wraps around.
	 */
	byte kb(byte count, int point) { 
		byte a = 1;
		if(point % 4 == 0) {
			count--;
		} else if(point % 4 == 1) {
			count--;
			a = count;
			a--;
			count = a;
			count--;
		} else if(point % 4 == 2) {
			count++;
			a = count;
			count++;
		} else if(point % 4 == 3) {
			count++;
		}
		return count;
	}

	String kp(String s) {
		
		// s needs at least four characters. The fixed text goes in after the first four, every
		// byte is shifted by kb according to its position in the joined string, and the first four
		// characters are dropped, so the result starts with the shifted fixed text.
		s = s.substring(0,4) + "iwro;2-" + s.substring(4);
		byte[] b = s.getBytes();
		for(int i = 0; i < b.length; i++) {
			b[i] = kb(b[i],i);
		}
			s = new String(b);
		return s.substring(4);
	}

	/**
	 * A form value in the request body: its UTF-8 bytes, with all but letters, digits and "-_.*"
	 * as %XX, so a '&', '=', '+' or '%' in it stays part of the value.
	 */
	String urlEncode(String s) {
		StringBuffer out = new StringBuffer();
		try {
			byte[] b = s.getBytes("UTF-8");
			for(int i = 0; i < b.length; i++) {
				// Masking gives 0..255, so a non-ASCII byte such as 0xC3 becomes %C3 and a space
				// becomes %20.
				int c = b[i] & 0xff;
				if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) > -1)
					out.append((char) c);
				else
					out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		} catch(Exception e) {
		}
		return out.toString();
	}

	/**
	 * Joins entries up to the first null, each followed by '_', e.g. {"a","b",null} gives "a_b_";
	 * str2arr reverses it.
	 */
	String arr2str(String[] src) {
		String ts = new String();
		for(int i = 0; src[i] != null; i++) {
			ts = ts + src[i] + "_";
		}
		return ts;
	}

	/**
	 * Every item must end with '_', because each pass cuts up to the next '_'; "a_b_" gives "a",
	 * "b" and nulls after, in an array that always has 1000 slots.
	 */
	String[] str2arr(String src) {
		int i = 0;
		String[] s = new String[1000];
		while(src.length() > 0) {
			s[i] = new String(src.substring(0, src.indexOf("_")));
			src = src.substring(src.indexOf("_") + 1);
			i++;
		}
		return s;
	}

	void setTimeOut(int t) {
			// Busy-waits on the clock for t milliseconds, keeping the thread running, unlike
			// Global.setTimeOut, which sleeps.
			long start = System.currentTimeMillis();
			while(System.currentTimeMillis() < start + t) {};
	}

	/**
	 * Replaces every non-overlapping match from left to right, e.g. replace("a__b", "_", "-")
	 * gives "a--b"; a null source gives "".
	 */
	String replace(String source, String oldstring, String newstring)
    {
	   	if (source == null) {
			return "";
		}
			
	   	StringBuffer output = new StringBuffer();
	   	int pos;
		
	   	while ((pos = source.indexOf(oldstring)) != -1)
	   	{   
		    	output.append(source.substring(0, pos) + newstring);
		    	source = source.substring(pos + oldstring.length());
	   	}
	   	output.append(source);
		return output.toString();
   	}
    
	/**
	 * The data is first made to end with the splitter, so "a\0b" and "a\0b\0" both give {"a","b"}
	 * and "" gives {""}. The first loop counts pieces to size the array and the second fills it,
	 * stopping after 30 pieces and leaving any later slots null; callerid only labels debug
	 * output.
	 */
	String[] splitResponse(String oriData,int callerid)
	{
    	if(oriData.length()<Global.splitter.length())
    		oriData+=Global.splitter;

    	if(oriData.substring(oriData.length()-Global.splitter.length()).equals(Global.splitter)==false)
    		oriData+=Global.splitter;
    	
    	int arrlength=0;
    	int i=0;
    	String temp="";
     	for(i=0;i<oriData.length();i++)
    	{
			temp+=oriData.charAt(i);
			if(temp.indexOf(Global.splitter)>-1)
			{
				arrlength++;
				temp="";
			}
    	}
     	
     	String[]arr=new String[arrlength];
     	
    	i=0;
    	
    	while(oriData.length()>0&&i<30)
    	{
			if(oriData.indexOf(Global.splitter)<0)
				oriData+=Global.splitter;
			temp=oriData.substring(0,oriData.indexOf(Global.splitter));
			arr[i]=temp;
			if(Global.debugMode)
				System.out.println(callerid+"> "+i+"."+arr[i]);
			
			oriData=oriData.substring(oriData.indexOf(Global.splitter)+Global.splitter.length());
			i++;
    	}

    	return arr;
	}
	
	/**
	 * Same as splitResponse with a caller-given key and no 30-piece stop; for a multi-character
	 * key a piece is counted once the collected text ends with the key.
	 */
	String[] splitStringWithSplitter(String oriData,String splitKey)
	{
    	if(oriData.length()<splitKey.length())
    		oriData+=splitKey;

    	if(oriData.substring(oriData.length()-splitKey.length()).equals(splitKey)==false)
    		oriData+=splitKey;
    	
    	int arrlength=0;
    	int i=0;
    	String temp="";
     	for(i=0;i<oriData.length();i++)
    	{
			temp+=oriData.charAt(i);
			if(temp.indexOf(splitKey)>-1)
			{
				arrlength++;
				temp="";
			}
    	}
     	
     	String[]arr=new String[arrlength];
     	
    	i=0;
    	
    	while(oriData.length()>0)
    	{
			if(oriData.indexOf(splitKey)<0)
				oriData+=splitKey;
			temp=oriData.substring(0,oriData.indexOf(splitKey));
			arr[i]=temp;
			
			oriData=oriData.substring(oriData.indexOf(splitKey)+splitKey.length());
			i++;
    	}

    	return arr;
	}
		
	/**
	 * The store is opened, closed and deleted, then made anew, so it holds just one record, number
	 * 1, which read expects. Its name is the store name, then "_(", then the slot. Failures are
	 * ignored.
	 */
	void store(String store,int slot, String ml) {

		try {
			RecordStore myStore = RecordStore.openRecordStore(store + "_(" + String.valueOf(slot), true);
			myStore.closeRecordStore();
			RecordStore.deleteRecordStore(store + "_("+ String.valueOf(slot));
			myStore = RecordStore.openRecordStore(store + "_("+ String.valueOf(slot), true);
				ByteArrayOutputStream boStream = new ByteArrayOutputStream();
				DataOutputStream doStream = new DataOutputStream(boStream);
				doStream.writeUTF(ml);
				myStore.addRecord(boStream.toByteArray(), 0, boStream.size());
			myStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	String read(String store, int slot) {
		String s = new String("");
			try {
				// Opening with create set makes an empty store if none exists; getRecord(1) then
				// fails and "" is returned, as for any other failure.
				RecordStore myStore = RecordStore.openRecordStore(store + "_(" + String.valueOf(slot), true);
						try {
							ByteArrayInputStream biStream = new ByteArrayInputStream(myStore.getRecord(1));
							DataInputStream diStream = new DataInputStream(biStream);
							s = diStream.readUTF();
						} catch (Exception e) {
						}
				myStore.closeRecordStore();
			} catch (Exception e) {
			}
		return s;
	}

	/**
	 * A non-number leaves i at 0, which clamps to 1, so the result is always 1..3, e.g. "7" gives
	 * "3"; it is stored in printertext0 slot 0 and returned as text.
	 */
	String validatePrinterText0(String value) 
	{
		int i=0;

		try
		{
			i=Integer.parseInt(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(i<1)
			i=1;
		
		if(i>3)
			i=3;
		
		Global.helperfunctions.store("printertext0",0,""+i+"");
		
		return ""+i+"";
	}
	
	/**
	 * Clamps to 0 or 1, e.g. "5" gives "1" and "x" gives "0", then saves under printertext1;
	 * validatePrinterText2 and validatePrinterText3 do the same for their own stores.
	 */
	String validatePrinterText1(String value) 
	{
		int i=0;

		try
		{
			i=Integer.parseInt(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(i<0)
			i=0;
		
		if(i>1)
			i=1;
		
		Global.helperfunctions.store("printertext1",0,""+i+"");
		return ""+i+"";
	}
	
	String validatePrinterText2(String value) 
	{
		int i=0;

		try
		{
			i=Integer.parseInt(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(i<0)
			i=0;
		
		if(i>1)
			i=1;
		
		Global.helperfunctions.store("printertext2",0,""+i+"");
		return ""+i+"";
	}
	
	String validatePrinterText3(String value) 
	{
		int i=0;

		try
		{
			i=Integer.parseInt(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(i<0)
			i=0;
		
		if(i>1)
			i=1;
		
		Global.helperfunctions.store("printertext3",0,""+i+"");
		return ""+i+"";
	}
	
	/**
	 * Clamps to 0..3 and saves under printertext4.
	 */
	String validatePrinterText4(String value) 
	{
		int i=0;

		try
		{
			i=Integer.parseInt(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(i<0)
			i=0;
		
		if(i>3)
			i=3;
		
		Global.helperfunctions.store("printertext4",0,""+i+"");
		return ""+i+"";
	}
	/**
	 * Returns true when the microedition.platform property cannot be read, when its upper-cased
	 * value matches one of the listed patterns, or when it contains neither of the two vendor
	 * strings checked at the end; otherwise it returns false.
	 */
	boolean invalidPhone()
	{
		boolean invalid=false;
		String pf=new String();
		try
		{
			pf=System.getProperty("microedition.platform").toString().trim().toUpperCase();
		}
		catch(Exception e)
		{
			return true;
		}
		if(pf.indexOf("SUNMICRO")>-1)
			return true;
		if(pf.length()==4&&pf.indexOf("J2ME")>-1)
			return true;
		if(pf.indexOf("NOKIA")>-1&&pf.indexOf(".")<0)
			return true;
		if(pf.indexOf("SONYERICSSON")>-1&&pf.indexOf("SDK")>-1)
			return true;
		
		if(pf.indexOf("NOKIA")==-1&&pf.indexOf("SONYERICSSON")==-1)
			return true;
		
		
		return invalid;
	}

}
