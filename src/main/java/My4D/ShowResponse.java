/*
 * Turns each server response into the screen that fits the app's current location, which is
 * m4d.myLoc. showResponse2 splits the response into fields and picks a branch by myLoc. In most
 * branches, field 0 chooses between error, quit and ok. On ok, the branch builds a result screen,
 * gives it freshly created commands, makes m4d its listener, shows it, and often moves myLoc on,
 * so the next response or command lands in another branch. transform cleans the text that will be
 * shown: it cuts tagged sections out into m4d fields (gtno, reprintText, netTotal, upass,
 * myPrinter, serverSend) and swaps markers for localized text, so it must run before showResponse2
 * reads any of those fields.
 */
package My4D;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

/**
 * Keeps no state of its own beyond the back-reference; every effect lands on fields and methods of
 * m4d.
 */
public class ShowResponse{
	
	/**
	 * Shared application object: this class both reads and rewrites its location, screen and
	 * command fields.
	 */
	My4D_2 m4d;
	
	public ShowResponse(My4D_2 m4d){
		this.m4d = m4d;	
	}
	
		/**
		 * The caller must set myLoc to the location of the request before calling, because myLoc
		 * alone picks the branch. Each branch indexes responseArr without a length check, so a
		 * response with fewer fields than the branch reads makes that index throw.
		 */
		void showResponse2(String responseParam){
		
		// The helper splits the response using the code 10023; field 0 is the status word that
		// most branches test.
		String []responseArr = Global.helperfunctions.splitResponse(responseParam, 10023);
		
		String s = responseParam;
		// Fetches the Display for the MIDlet m4d on every call, so display is set before any
		// branch uses it.
		m4d.display = Display.getDisplay(m4d);
		// Keeps the whole raw response on m4d before any branch runs, whichever branch follows.
		m4d.lastStringReceived = responseParam;
		
		m4d.canvasActionCtrl = 0;
		
		// Counts the attempt, drops wc and releases any player before it looks at the status. Any
		// status other than ok, whether quit or something unknown, ends the app.
		if(m4d.myLoc.equals("login")){
		
			m4d.login_attempt++;
			
			// Each release step sits inside its own try, so a failing stop or close cannot block
			// the login decision below.
			try{
				if(m4d.wc != null){
					
					m4d.wc = null;
				}
				if(m4d.player != null){
					
					try{
						m4d.player.stop();
						m4d.player.close();
					}catch(Exception e){}
				}
				
			}catch(Exception e){}
			
			if(responseArr[0].equals("quit"))
				m4d.notifyDestroyed_custom();
			else if(responseArr[0].equals("ok")){
			
				// The refresh thread starts only after a successful login. updateData then parses
				// the full response, secucode is stored under key "secucode" at index 0, and only
				// then is the main menu shown.
				m4d.refreshThread = new mThread(m4d);
				m4d.refreshThread.start();
				
				m4d.updateData(responseParam);
				
				Global.helperfunctions.store("secucode", 0, m4d.secucode);
				
				m4d.mainMenu();
			}
			else{
				
				m4d.notifyDestroyed_custom();
			}
			
		}
		else if(m4d.myLoc.substring(0,3).equals("buy")){
			
			// Reached by any location that begins with "buy"; substring(0,3) needs myLoc to have
			// at least three characters, or it throws.
			if(responseArr[0].equals("error")){
				
				// On error, the canvas comes back with sending swapped for ok, and field 1 is
				// shown in an alert that does not time out; the early return skips the shared
				// error handling at the end of the method.
				m4d.display.setCurrent(m4d.myCanvas);
				try{
					m4d.myCanvas.removeCommand(m4d.sending);
					m4d.myCanvas.addCommand(m4d.ok);
				}catch(Exception e){}
				
				m4d.showForeverAlert("Error", responseArr[1]);
				return;
			}
			else if(responseArr[0].equals("quit")){
				
				m4d.notifyDestroyed_custom();
				return;
			}
			else if(responseArr[0].equals("ok")){
				
				// Field 1 carries the receipt text; field 2 the invoice number and field 5 the
				// amount used in the title.
				s = responseArr[1];	
				m4d.display = Display.getDisplay(m4d);
		
				String s2 = new String("");
				
				// skip leading line breaks
				boolean leading = true;
				// Drops only the leading run of '\n' characters and keeps later ones: "\n\nA\nB"
				// becomes "A\nB". trim then also removes other whitespace at both ends.
				for(int j=0 ; j<s.length() ; j++){
					if(s.charAt(j) != '\n' || !leading){
					
						s2 += s.charAt(j);
						leading = false;
					}	
				}
				
				s = s2.trim();

				// transform has to run before netTotal is parsed below: it resets netTotal to "0"
				// and may replace it with a tagged value.
				s = transform(s);
				
				if(m4d.xLoc.equals("41") && m4d.whichSlot > -1)
					m4d.whichSlot = -1;
				
				// Both old result screens are dropped before the new MyResult is built, so neither
				// keeps a stale reference.
				m4d.mrp = null;
				m4d.mdr = null;
				m4d.mdr = new MyResult(m4d, s, true);
				// With field 2 "123" and field 5 "45", the title reads "Inv:123 $45".
				m4d.mdr.setTitle("Inv:" + responseArr[2] + " $" + responseArr[5]);
				
				// parseInt throws if netTotal is not a plain integer. The debit command is offered
				// only when the total is positive; the default "0" from transform leaves it out.
				if(Integer.parseInt(m4d.netTotal) > 0){
					
					m4d.insertTrans = new Command(Global.language.sdebit[m4d.language], Command.SCREEN, 3);
					m4d.mdr.addCommand(m4d.insertTrans);
				}
				
				m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
				m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
				m4d.add = new Command(Global.language.cadd[m4d.language], Command.OK, 0);
				
				// A myPrinter value of 12 or more characters counts as a set printer: print then
				// takes the OK slot, add moves to a SCREEN slot, and print is attached further
				// down.
				if(m4d.myPrinter.length() >= 12){
					
					m4d.print = new Command(Global.language.cprint[m4d.language], Command.OK, 0);
					m4d.add = new Command(Global.language.cadd[m4d.language], Command.SCREEN, 1);
				}
				
				m4d.sms = new Command(Global.language.csms[m4d.language], Command.SCREEN, 2);
				m4d.insertphonenum = new Command(Global.language.cphonebook[m4d.language], Command.SCREEN, 3);
				m4d.back = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
				
				m4d.myLoc = "buyResult";
				
				m4d.delete = new Command(Global.language.cdelete[m4d.language],Command.SCREEN, 4);
					
				// When autoPrint is 1, printing runs before the screen is even shown.
				if(m4d.autoPrint == 1)
					m4d.doPrint();
				
				// Field 2 overwrites any gtno that transform pulled from a (%a)…(%b) section.
				m4d.gtno = responseArr[2];
				// For any xLoc other than "411", add is offered. Delete is added only when gtno
				// parses to a positive integer: a non-numeric gtno leaves intgtno at -1, so no
				// delete.
				if(!m4d.xLoc.equals("411")){
					
					m4d.mdr.addCommand(m4d.add);
					int intgtno = -1;
					try{ intgtno = Integer.parseInt(m4d.gtno); }catch(Exception e){}
					
					if(intgtno > 0){
					
						m4d.mdr.addCommand(m4d.delete);
					}
					
				}
				
				// SMS and phonebook commands appear only when the result page reports itself as
				// sendable.
				if(m4d.mdr.isSendable()){
					
					m4d.mdr.addCommand(m4d.sms);
					m4d.mdr.addCommand(m4d.insertphonenum);
				}
				
				m4d.mdr.addCommand(m4d.back);
				if(m4d.myPrinter.length() >= 12)
					m4d.mdr.addCommand(m4d.print);
					
				m4d.addCmdLineToMdr();
	
				m4d.mdr.setCommandListener(m4d);
				
				// serverSend is true only when transform found (%s) in the text; while it is
				// false, the SMS goes out from here, and doSendSMS runs again when sendDeletedBill
				// is also set. Clearing serverSend afterwards makes the next response start at
				// false.
				if(!m4d.serverSend)
					m4d.doSendSMS();
					
				if(!m4d.serverSend && m4d.sendDeletedBill){
					
					m4d.doSendSMS();
				}
					
				m4d.serverSend = false;
				
				m4d.display.setCurrent(m4d.mdr);
			}
		}
		else if(m4d.myLoc.equals("reprint") ||  
				(m4d.myLoc.length() > 12 && m4d.myLoc.substring(0,12).equals("reprinteasy_"))){
			
			// Reached by "reprint" and by any location longer than 12 characters that starts with
			// "reprinteasy_"; "reprinteasy_" alone is exactly 12 characters and does not match.
			if(responseArr[0].equals("error")){
				
				m4d.display.setCurrent(m4d.myCanvas);
				
				m4d.showForeverAlert("Error", responseArr[1]);	
				try{
					m4d.myCanvas.removeCommand(m4d.sending);
					m4d.myCanvas.addCommand(m4d.ok);
				}catch(Exception e){}
				return;
				
				
			}
			else if(responseArr[0].equals("quit")){
				
				m4d.notifyDestroyed_custom();
				return;
			}
			else if(responseArr[0].equals("ok")){
				
				m4d.display = Display.getDisplay(m4d);
				
				// Field 1 equal to "0" means nothing was found. A 2000 ms INFO alert shows and
				// then gives way to the previous screen: mrp for "reprint", form for the
				// reprinteasy_ states.
				if(responseArr[1].equals("0")){
				
					if(m4d.myLoc.equals("reprint")){
						
						if(m4d.mrp.getLine2().length() > 0){
							m4d.mrp.setLine3("");
						}
						
						Alert notFound = new Alert(Global.language.snotfound[m4d.language], Global.language.snotfound[m4d.language],
								null, AlertType.INFO);
						notFound.setTimeout(2000);
						
						// The old ok instance must be removed before ok is reassigned; after
						// reassignment it can no longer be named for removal.
						m4d.mrp.removeCommand(m4d.ok);
						
						m4d.ok = new Command(Global.language.cok[m4d.language], Command.OK, 0);
						
						
						m4d.mrp.addCommand(m4d.ok);
						
						m4d.display.setCurrent(notFound, m4d.mrp);
						
						m4d.mrp.repaint();
						return;
					}else{
						Alert notFound = new Alert(Global.language.snotfound[m4d.language], Global.language.snotfound[m4d.language],
								null, AlertType.INFO);
						notFound.setTimeout(2000);
						
						m4d.form.removeCommand(m4d.ok);
						
						m4d.ok = new Command(Global.language.cok[m4d.language], Command.OK, 0);
						
						
						m4d.form.addCommand(m4d.ok);
						
						m4d.display.setCurrent(notFound, m4d.form);
						return;
					}
						
				}
				else{
					
					// Steps through three screens: "reprinteasy_0" shows a list and moves to
					// "reprinteasy_0*"; that state shows the receipt and moves to
					// "reprinteasy0**", which no longer matches the "reprinteasy_" prefix, so the
					// receipt's BACK and DELETE reach their own branches in MyCommandAction.
					if(m4d.myLoc.equals("reprinteasy_0")){
						
						m4d.mdrp2 = null;
						// The list page takes its text from field 2 and its title from field 1
						// plus " A".
						m4d.mdrp2 = new MyResultPage(m4d, responseArr[2], "", "0", "1");
						
						m4d.mdrp2.setTitle(responseArr[1] + " A");
						
						m4d.back2 = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
						m4d.ok2 = new Command(Global.language.cok[m4d.language], Command.OK, 0);
						
						m4d.mdrp2.addCommand(m4d.back2);
						m4d.mdrp2.addCommand(m4d.ok2);
						
						m4d.mdrp2.setCommandListener(m4d);
						m4d.mdrp2.fixedSingleLineUpDownOnly = true;
						m4d.display.setCurrent(m4d.mdrp2);
						// Bet ids come from field 6 split on commas, so "11,12" gives two entries,
						// presumably one for each line of the list.
						m4d.mdrp2.arr_betid = Global.helperfunctions.splitStringWithSplitter(responseArr[6], ",");
						
						m4d.myLoc = "reprinteasy_0*";
					}
					else if(m4d.myLoc.equals("reprinteasy_0*")){
						
						m4d.mrp = null;
						m4d.mdrp = null;
						
						// Responses with fewer than 10 fields carry the receipt in fields 2, 3, 4
						// and 6; longer ones carry it in fields 6 to 9. Field 5 is read below as
						// the status text in both layouts.
						if(responseArr.length < 10)
							m4d.mdrp = new MyResultPage(m4d, transform(responseArr[2]), responseArr[3], responseArr[4], responseArr[6]);
						else
							m4d.mdrp = new MyResultPage(m4d, transform(responseArr[6]), responseArr[7], responseArr[8], responseArr[9]);
							
						m4d.mdrp.setTitle(Global.language.mreceipt[m4d.language]);
						
						m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
					
						
						m4d.back = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
						m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
						m4d.printall = new Command(Global.language.cprintall[m4d.language], Command.SCREEN, 5);
						m4d.sms = new Command(Global.language.csms2[m4d.language], Command.SCREEN, 2);
						m4d.rebuy = new Command(Global.language.crebuy[m4d.language], Command.SCREEN, 3);
						
						m4d.delete = new Command(Global.language.cdelete[m4d.language],Command.SCREEN, 4);
		
						// Field 3 becomes reprintText in both layouts, overwriting whatever
						// transform took from an (%e)…(%f) section a few lines earlier.
						m4d.reprintText = responseArr[3];
						
					
						m4d.mdrp.addCommand(m4d.rebuy);
						m4d.mdrp.addCommand(m4d.delete);
						m4d.mdrp.addCommand(m4d.sms);
						
						
						m4d.mdrp.addCommand(m4d.back);
						
					
						// Print and print-all are attached only when a printer is set, which means
						// myPrinter has 12 or more characters.
						if(m4d.myPrinter.length() >= 12){
							
							m4d.mdrp.addCommand(m4d.print);
							m4d.mdrp.addCommand(m4d.printall);
						}	
					
					m4d.mdrp.setCommandListener(m4d);
					m4d.display.setCurrent(m4d.mdrp);
					
					// A non-blank field 5 appears as a 2000 ms alert in front of the receipt that
					// was just made current. Any exception here, such as a missing field 5, is
					// printed and the receipt stays on screen.
					try{
						if(responseArr[5].trim().length() > 0){
							
							Alert statusalert = new Alert(responseArr[5], responseArr[5], null, AlertType.INFO);
							statusalert.setTimeout(2000);
							
							m4d.display.setCurrent(statusalert, m4d.mdrp);
						}
					}catch(Exception e){ e.printStackTrace();}
					
					m4d.myLoc = "reprinteasy0**";
						
					}
					else{
						
					
						// Any other matching state, "reprint" included, builds the same receipt
						// and then settles myLoc on "reprint".
						m4d.mrp = null;
						m4d.mdrp = null;
						
						if(responseArr.length < 10)
							m4d.mdrp = new MyResultPage(m4d, transform(responseArr[2]), responseArr[3], responseArr[4], responseArr[6]);
						else
							m4d.mdrp = new MyResultPage(m4d, transform(responseArr[6]), responseArr[7], responseArr[8], responseArr[9]);
							
						m4d.mdrp.setTitle(Global.language.mreceipt[m4d.language]);
						
						m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
					
						
						m4d.back = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
						m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
						m4d.printall = new Command(Global.language.cprintall[m4d.language], Command.SCREEN, 5);
						m4d.sms = new Command(Global.language.csms2[m4d.language], Command.SCREEN, 2);
						m4d.rebuy = new Command(Global.language.crebuy[m4d.language], Command.SCREEN, 3);
						
						m4d.delete = new Command(Global.language.cdelete[m4d.language],Command.SCREEN, 4);
		
						m4d.reprintText = responseArr[3];
						
					
						m4d.mdrp.addCommand(m4d.rebuy);
						m4d.mdrp.addCommand(m4d.delete);
						m4d.mdrp.addCommand(m4d.sms);
						
						
						m4d.mdrp.addCommand(m4d.back);
						
					
						if(m4d.myPrinter.length() >= 12){
							
							m4d.mdrp.addCommand(m4d.print);
							m4d.mdrp.addCommand(m4d.printall);
						}	
					
					m4d.mdrp.setCommandListener(m4d);
					m4d.display.setCurrent(m4d.mdrp);
					
					try{
						if(responseArr[5].trim().length() > 0){
							
							Alert statusalert = new Alert(responseArr[5], responseArr[5], null, AlertType.INFO);
							statusalert.setTimeout(2000);
							
							m4d.display.setCurrent(statusalert, m4d.mdrp);
						}
					}catch(Exception e){ e.printStackTrace();}
					
					m4d.myLoc = "reprint";
					}
						
				}
				
				// Runs after the list page or the receipt is built; both not-found paths return
				// before reaching this point.
				m4d.addCmdLineToMdrp();
			}
			
		}else if(m4d.myLoc.equals("checkLongterm")){
			
			// Error and quit are handled here exactly as in the buy and reprint branches.
			if(responseArr[0].equals("error")){
				
				m4d.display.setCurrent(m4d.myCanvas);
						
				m4d.showForeverAlert("Error", responseArr[1]);	
								
				try{
					m4d.myCanvas.removeCommand(m4d.sending);
					m4d.myCanvas.addCommand(m4d.ok);
				}catch(Exception e){}
				
				return;		
			}
			else if(responseArr[0].equals("quit")){
						
				m4d.notifyDestroyed_custom();
				return;
			}
			else if(responseArr[0].equals("ok")){
					
				m4d.display = Display.getDisplay(m4d);
						
				// When nothing is found, the alert returns to flist and myLoc falls back to
				// "ltMenu".
				if(responseArr[1].equals("0")){
					
					Alert notFound = new Alert(Global.language.snotfound[m4d.language], Global.language.snotfound[m4d.language],
							null, AlertType.INFO);
					notFound.setTimeout(2000);
					
					m4d.flist.removeCommand(m4d.ok);
						
					m4d.ok = new Command(Global.language.cok[m4d.language], Command.OK, 0);
						
						
					m4d.flist.addCommand(m4d.ok);
					m4d.myLoc = "ltMenu";
					
					m4d.display.setCurrent(notFound, m4d.flist);
						
					m4d.flist.repaint();	
						
				}
				else{
					
					m4d.mdrp = null;
					// This branch always reads the long layout, fields 6 to 9, and does not check
					// the field count first.
					m4d.mdrp = new MyResultPage(m4d, transform(responseArr[6]), responseArr[7], responseArr[8], responseArr[9]);
					
					m4d.mdrp.setTitle(Global.language.mreceipt[m4d.language]);
					
					m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
					
					m4d.back = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
					m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
					m4d.printall = new Command(Global.language.cprintall[m4d.language], Command.SCREEN, 5);
					m4d.sms = new Command(Global.language.csms2[m4d.language], Command.SCREEN, 2);
					m4d.rebuy = new Command(Global.language.crebuy[m4d.language], Command.SCREEN, 3);
					
					m4d.delete = new Command(Global.language.cdelete[m4d.language],Command.SCREEN, 4);
	
					m4d.reprintText = responseArr[3];
					
				
					m4d.mdrp.addCommand(m4d.rebuy);
					m4d.mdrp.addCommand(m4d.delete);
					m4d.mdrp.addCommand(m4d.sms);
					
					
					m4d.mdrp.addCommand(m4d.back);
				
					if(m4d.myPrinter.length() >= 12){
						
						m4d.mdrp.addCommand(m4d.print);
						m4d.mdrp.addCommand(m4d.printall);
					}	
				
					m4d.addCmdLineToMdrp();
					
					m4d.mdrp.setCommandListener(m4d);
					m4d.display.setCurrent(m4d.mdrp);
					
					try{
						if(responseArr[5].trim().length() > 0){
							
							Alert statusalert = new Alert(responseArr[5], responseArr[5], null, AlertType.INFO);
							statusalert.setTimeout(2000);
							
							m4d.display.setCurrent(statusalert, m4d.mdrp);
						}
					}catch(Exception e){ e.printStackTrace();}
				}

			}
						
		}
		else if(m4d.myLoc.equals("deletelongterm")){
			
			if(responseArr[0].equals("error")){
				
				m4d.display.setCurrent(m4d.myCanvas);
					
				m4d.showForeverAlert("Error", responseArr[1]);	
					
				try{
					m4d.myCanvas.removeCommand(m4d.sending);
					m4d.myCanvas.addCommand(m4d.ok);
				}catch(Exception e){}
				return;		
			}
			else if(responseArr[0].equals("quit")){
					
				m4d.notifyDestroyed_custom();
				return;
			}
			else if(responseArr[0].equals("ok")){
						
				m4d.display = Display.getDisplay(m4d);
						
				// When nothing is found, the alert returns to the mdrp page that is already on
				// screen, and myLoc is left unchanged.
				if(responseArr[1].equals("0")){
					
					Alert notFound = new Alert(Global.language.snotfound[m4d.language], Global.language.snotfound[m4d.language],
							null, AlertType.INFO);
					notFound.setTimeout(2000);
					
					m4d.display.setCurrent(notFound, m4d.mdrp);
				}
				else{
					
					m4d.mdrp = null;
					// Reads the short layout: fields 2, 3, 4 and 6.
					m4d.mdrp = new MyResultPage(m4d, transform(responseArr[2]), responseArr[3], responseArr[4], responseArr[6]);
					
					m4d.mdrp.setTitle(Global.language.mreceipt[m4d.language]);
					
					m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
					
					m4d.back = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
					m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
					m4d.printall = new Command(Global.language.cprintall[m4d.language], Command.SCREEN, 5);
					m4d.sms = new Command(Global.language.csms2[m4d.language], Command.SCREEN, 2);
					m4d.rebuy = new Command(Global.language.crebuy[m4d.language], Command.SCREEN, 3);
					
					m4d.delete = new Command(Global.language.cdelete[m4d.language],Command.SCREEN, 4);
	
					m4d.reprintText = responseArr[3];
					
				
					m4d.mdrp.addCommand(m4d.rebuy);
					m4d.mdrp.addCommand(m4d.delete);
					m4d.mdrp.addCommand(m4d.sms);
					
					
					m4d.mdrp.addCommand(m4d.back);
				
					if(m4d.myPrinter.length() >= 12){
						
						m4d.mdrp.addCommand(m4d.print);
						m4d.mdrp.addCommand(m4d.printall);
					}	
				
					m4d.addCmdLineToMdrp();
					
					m4d.mdrp.setCommandListener(m4d);
					m4d.display.setCurrent(m4d.mdrp);
					
					try{
						if(responseArr[5].trim().length() > 0){
							
							Alert statusalert = new Alert(responseArr[5], responseArr[5], null, AlertType.INFO);
							statusalert.setTimeout(2000);
							
							m4d.display.setCurrent(statusalert, m4d.mdrp);	
						}
					}catch(Exception e){ e.printStackTrace();}
						
					// Moving back to "checkLongterm" sends the next response through the long-term
					// check branch.
					m4d.myLoc = "checkLongterm";
				}

			}
		}
		else if(m4d.myLoc.equals("deletebuy")){
			
			System.out.println("corrent path for delete buy");
			// Error and quit are handled as in the other lookup branches.
			if(responseArr[0].equals("error")){
				
				m4d.display.setCurrent(m4d.myCanvas);	
					
				m4d.showForeverAlert("Error", responseArr[1]);	
					
				try{
					m4d.myCanvas.removeCommand(m4d.sending);
					m4d.myCanvas.addCommand(m4d.ok);
				}catch(Exception e){}
				return;		
			}
			else if(responseArr[0].equals("quit")){
					
				m4d.notifyDestroyed_custom();
				return;
			}
			else if(responseArr[0].equals("ok")){
						
				m4d.display = Display.getDisplay(m4d);
						
				if(responseArr[1].equals("0")){
					
					
					if(m4d.mrp.getLine2().length() > 0){
						m4d.mrp.setLine3("");
					}	
					
					Alert notFound = new Alert(Global.language.snotfound[m4d.language], Global.language.snotfound[m4d.language],
							null, AlertType.INFO);
					notFound.setTimeout(2000);
						
					m4d.mrp.removeCommand(m4d.ok);
					
					m4d.ok = new Command(Global.language.cok[m4d.language], Command.OK, 0);
					
					
					m4d.mrp.addCommand(m4d.ok);
					m4d.display.setCurrent(notFound, m4d.mrp);
					
					m4d.mrp.repaint();
					
				}
				else{
					
					// myLoc is set to "reprint" before the page is built, so later responses go
					// through the reprint branch.
					m4d.myLoc = "reprint";
					
					m4d.mrp = null;
					m4d.mdrp = null;
					m4d.mdrp = new MyResultPage(m4d, transform(responseArr[2]), responseArr[3], responseArr[4], responseArr[6]);
					
					m4d.mdrp.setTitle(Global.language.mreceipt[m4d.language]);
					
					m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
					
					m4d.back = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
					m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
					m4d.printall = new Command(Global.language.cprintall[m4d.language], Command.SCREEN, 5);
					m4d.sms = new Command(Global.language.csms2[m4d.language], Command.SCREEN, 2);
					m4d.rebuy = new Command(Global.language.crebuy[m4d.language], Command.SCREEN, 3);
					
				
					m4d.mdrp.addCommand(m4d.rebuy);
					// m4d.delete is not recreated in this branch, so the command added is whatever
					// instance it already holds. Only print, not print-all, is added when a
					// printer is set.
					m4d.mdrp.addCommand(m4d.delete);
					m4d.mdrp.addCommand(m4d.sms);
					
					
					m4d.mdrp.addCommand(m4d.back);
				
					if(m4d.myPrinter.length() >= 12){
						
						m4d.mdrp.addCommand(m4d.print);
					}	
				
					m4d.addCmdLineToMdrp();
					
					m4d.mdrp.setCommandListener(m4d);
					m4d.display.setCurrent(m4d.mdrp);
					
					try{
						if(responseArr[5].trim().length() > 0){
							
							Alert statusalert = new Alert(responseArr[5], responseArr[5], null, AlertType.INFO);
							statusalert.setTimeout(2000);
							
							m4d.display.setCurrent(statusalert, m4d.mdrp);
						}
					}catch(Exception e){ e.printStackTrace();}
				}

			}
		}
		else if(m4d.myLoc.equals("ltMenuCheck")){
			
		}
		else if(m4d.myLoc.equals("limitednumber")){
			
			// No status check here: field 1 is transformed and shown, and the existing main
			// command is reused as it stands.
			s = transform(responseArr[1]);
			m4d.back = new Command(Global.language.cback[m4d.language], Command.OK, 1);
			m4d.mtr = new MyTPKResult(m4d, s);
						
			m4d.mtr.addCommand(m4d.back);
			
			m4d.mtr.addCommand(m4d.main);
			m4d.mtr.setTitle(Global.language.m42[m4d.language]);
			
			m4d.mtr.setCommandListener(m4d);
			m4d.display.setCurrent(m4d.mtr);
			
		}
		else if(m4d.myLoc.equals("gprs")){
		
			// Shows the whole raw response, not one field, with "MG01" in front, and reuses the
			// current back command.
			m4d.mrp = null;
			m4d.mdr = null;
			
			s = transform(s);
			m4d.mdr = new MyResult(m4d, "MG01" + s, true);
			
			m4d.mdr.setTitle(Global.language.m48[m4d.language]);
					
			m4d.mdr.addCommand(m4d.back);
			
			m4d.addCmdLineToMdr();
			m4d.mdr.setCommandListener(m4d);
			
			m4d.display.setCurrent(m4d.mdr);

		}
		else if(m4d.myLoc.equals("rebuy") ||
			m4d.myLoc.equals("reprintBuy")
				){
				
				// Same flow as the buy branch, but the title is the receipt label, and delete is
				// added without testing gtno.
				if(responseArr[0].equals("error")){
					
					m4d.display.setCurrent(m4d.myCanvas);
					try{
						m4d.myCanvas.removeCommand(m4d.sending);
						m4d.myCanvas.addCommand(m4d.ok);
					}catch(Exception e){}
					
					m4d.showForeverAlert("Error", responseArr[1]);
					return;
				}
				else if(responseArr[0].equals("quit")){
				
					m4d.notifyDestroyed_custom();
					return;
				}
				else if(responseArr[0].equals("ok")){
				

					s = responseArr[1];	
					m4d.display = Display.getDisplay(m4d);
			
					String s2 = new String("");
					
					// skip leading line breaks
					boolean leading = true;
					for(int j=0 ; j<s.length() ; j++){
						if(s.charAt(j) != '\n' || !leading){
						
							s2 += s.charAt(j);
							leading = false;
						}	
					}
					
					s = s2.trim();

					s = transform(s);
					
					if(m4d.xLoc.equals("41") && m4d.whichSlot > -1)
						m4d.whichSlot = -1;
					
					m4d.mrp = null;
					m4d.mdr = null;
					m4d.mdr = new MyResult(m4d, s, true);
				
					m4d.mdr.setTitle(Global.language.mreceipt[m4d.language]);
					
					if(Integer.parseInt(m4d.netTotal) > 0){
						
						m4d.insertTrans = new Command(Global.language.sdebit[m4d.language], Command.SCREEN, 3);
						m4d.mdr.addCommand(m4d.insertTrans);
					}
					
					m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
					m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
					m4d.add = new Command(Global.language.cadd[m4d.language], Command.OK, 0);
					
					if(m4d.myPrinter.length() >= 12){
						
						m4d.print = new Command(Global.language.cprint[m4d.language], Command.OK, 0);
						m4d.add = new Command(Global.language.cadd[m4d.language], Command.SCREEN, 1);
					}
					m4d.sms = new Command(Global.language.csms[m4d.language], Command.SCREEN, 2);
					
					m4d.insertphonenum = new Command(Global.language.cphonebook[m4d.language], Command.SCREEN, 3);
					
					m4d.back = new Command(Global.language.cback[m4d.language], Command.STOP, 0);
					
					
					
					// myLoc becomes "buyResult" here, before the SMS check below reads it.
					m4d.myLoc = "buyResult";
					
					m4d.delete = new Command(Global.language.cdelete[m4d.language],Command.SCREEN, 4);
					
					if(m4d.autoPrint == 1)
						m4d.doPrint();
					
					m4d.gtno = responseArr[2];
					if(!m4d.xLoc.equals("411")){
						
						m4d.mdr.addCommand(m4d.add);
						m4d.mdr.addCommand(m4d.delete);
					}
					
					if(m4d.mdr.isSendable()){
						
						m4d.mdr.addCommand(m4d.sms);
						m4d.mdr.addCommand(m4d.insertphonenum);
					}
					
					m4d.mdr.addCommand(m4d.back);
					if(m4d.myPrinter.length() >= 12)
						m4d.mdr.addCommand(m4d.print);
						
					m4d.addCmdLineToMdr();
					
					m4d.mdr.setCommandListener(m4d);
					
					if(!m4d.serverSend && !m4d.myLoc.equals("reprint"))
						m4d.doSendSMS();
					
					
					if(!m4d.serverSend && m4d.sendDeletedBill){
						
						m4d.doSendSMS();
					}
						
					m4d.serverSend = false;
						
					
					m4d.display.setCurrent(m4d.mdr);			
				}
		}
		else if(m4d.myLoc.equals("result") || 
			m4d.myLoc.equals("settlement")){
			
			// Picks the title by location; myLoc then becomes "drawResult", and field 1,
			// transformed, is the body.
			String title = new String();
			if(m4d.myLoc.equals("result"))
				title = Global.language.mresult[m4d.language];
			else if(m4d.myLoc.equals("settlement"))
				title = Global.language.msettlement[m4d.language];
				
			
				m4d.myLoc = "drawResult";
				
				s = responseArr[1];
		
				s = transform(s);
				
				
				m4d.mrp = null;
				m4d.mdr = new MyResult(m4d, s, true);
				
				
				
				
				m4d.back = new Command(Global.language.cback[m4d.language], Command.OK, 0);
				m4d.clear = new Command(Global.language.cclear[m4d.language], Command.STOP, 0);
				 
				m4d.print = new Command(Global.language.cprint[m4d.language], Command.SCREEN, 1);
				m4d.sms = new Command(Global.language.csms[m4d.language], Command.OK, 1);
				m4d.insertphonenum = new Command(Global.language.cphonebook[m4d.language], Command.SCREEN, 3);
				
				// main is recreated here; the limitednumber branch later reuses this instance.
				m4d.main = new Command(Global.language.cmain[m4d.language], Command.OK, 20);  
				 
				m4d.mdr.addCommand(m4d.back);
				m4d.mdr.addCommand(m4d.main);
			
			if(m4d.myPrinter.length() >= 12){
				
				m4d.mdr.addCommand(m4d.print);
			}
			
			m4d.mdr.addCommand(m4d.sms);
			m4d.mdr.setTitle(title);
			m4d.mdr.addCommand(m4d.insertphonenum);
			
			m4d.mdr.addCommand(m4d.clear);
			 
			m4d.addCmdLineToMdr();
			 
			m4d.mdr.setCommandListener(m4d);
			
			m4d.display.setCurrent(m4d.mdr);
			
		}
		else if(m4d.myLoc.equals("setprinter")){
			
					// Keeps the text after the first "(%l)". With no marker, indexOf returns -1
					// and the cut starts at index 3. For example, "(%k)ABC(%l)my_printer" becomes
					// "my printer.\n".
					s = s.substring(s.indexOf("(%l)") + 4);
					s = Global.helperfunctions.replace(s, "_", " ") + ".\n";
					
					m4d.form.append(s);	
		}
		else if(m4d.myLoc.equals("changePassword")){
			
			// Field 1 equal to "1" means the change was accepted: upass takes the new value from
			// textField2 and all three fields are cleared. The alert with field 2 shows in either
			// case.
			try{
				m4d.display.setCurrent(m4d.form);
			
				Global.setTimeOut(100);
					
				if(responseArr[1].equals("1")){
					
					m4d.upass = m4d.textField2.getString();
					m4d.textField1.setString("");
					m4d.textField2.setString("");
					m4d.textField3.setString("");
				}
			}catch(Exception e){}
			m4d.showForeverAlert("", responseArr[2]);
		}
		
		// Shared ending for branches that did not return, such as login: an error status still
		// swaps sending for ok on the canvas.
		try{	
				if(responseArr[0].equals("error")){
					m4d.myCanvas.removeCommand(m4d.sending);
					m4d.myCanvas.addCommand(m4d.ok);
				}
		
		}catch(Exception e){}
	
		return;
		
	}
	
	/**
	 * Cuts tagged sections off the front of the text in a fixed order, then replaces markers with
	 * localized text. Each pair check needs both tags, and everything before the closing tag is
	 * dropped. When readExtraData is false, gtno, reprintText and netTotal are not extracted, and
	 * the marker characters are stripped at the end. The flag is always true on exit, so a false
	 * setting lasts one call.
	 */
	String transform(String responseParam){
		
		// This exact text returns early with a prefix and skips every update: serverSend, netTotal
		// and readExtraData stay as they were.
		if(responseParam.equals("Reject all buy.")){
			return "ERROR:   _" + responseParam;
		}	
		
		String ts = new String("");
		// Every "(%s)" is removed, and serverSend being true tells showResponse2 not to send the
		// SMS itself.
		if(responseParam.indexOf("(%s)") > -1){
			
			m4d.serverSend = true;
			responseParam = Global.helperfunctions.replace(responseParam, "(%s)", "");
		}
		
		// "(%a)123(%b)rest" sets gtno to "123" and leaves "rest". The opening tag must come before
		// the closing one, or substring throws.
		if(responseParam.indexOf("(%a)") > -1 && responseParam.indexOf("(%b)") > -1){
		
			if(m4d.readExtraData)
				m4d.gtno = responseParam.substring(responseParam.indexOf("(%a)") + 4, responseParam.indexOf("(%b)"));
		
			responseParam = responseParam.substring(responseParam.indexOf("(%b)") + 4);
		}
		
		if(responseParam.indexOf("(%c)") > -1 && responseParam.indexOf("(%d)") > -1){
			
			responseParam = responseParam.substring(responseParam.indexOf("(%d)") + 4);
		}
		
		if(responseParam.indexOf("(%e)") > -1 && responseParam.indexOf("(%f)") > -1){
			
			if(m4d.readExtraData)
				m4d.reprintText = responseParam.substring(responseParam.indexOf("(%e)") + 4, responseParam.indexOf("(%f)"));
		
			responseParam = responseParam.substring(responseParam.indexOf("(%f)") + 4);
		}
		
		// netTotal is reset on every call that gets past the early return, so a total from a
		// previous response never carries over.
		m4d.netTotal = "0";
	
		if(responseParam.indexOf("(%g)") > -1 && responseParam.indexOf("(%h)") > -1){
			
			if(m4d.readExtraData)
				m4d.netTotal = responseParam.substring(responseParam.indexOf("(%g)") + 4, responseParam.indexOf("(%h)"));
				
			responseParam = responseParam.substring(responseParam.indexOf("(%h)") + 4);
		}
		
		if(responseParam.indexOf("(%i)") > -1 && responseParam.indexOf("(%j)") > -1){
			
			// upass and myPrinter are extracted whatever readExtraData holds.
			m4d.upass = responseParam.substring(responseParam.indexOf("(%i)") + 4, responseParam.indexOf("(%j)"));
			responseParam = responseParam.substring(responseParam.indexOf("(%j)") + 4);
		}
		
		
		if(responseParam.indexOf("(%k)") > -1 && responseParam.indexOf("(%l)") > -1){
			
			m4d.myPrinter = responseParam.substring(responseParam.indexOf("(%k)") + 4, responseParam.indexOf("(%l)"));
			
			responseParam = responseParam.substring(responseParam.indexOf("(%l)") + 4);
		}
		
		// The (%m)…(%n) and (%o)…(%p) sections are cut off without saving anything.
		if(responseParam.indexOf("(%m)") > -1 && responseParam.indexOf("(%n)") > -1){
			
			responseParam = responseParam.substring(responseParam.indexOf("(%n)") + 4);
		}
		
		if(responseParam.indexOf("(%o)") > -1 && responseParam.indexOf("(%p)") > -1){
			
			responseParam = responseParam.substring(responseParam.indexOf("(%p)") + 4);
		}
		
		ts = responseParam;
		// Each single-letter marker becomes one character; (%L) and (%J) map to the same one.
		ts = Global.helperfunctions.replace(ts, "(%R)", "红");
		ts = Global.helperfunctions.replace(ts, "(%H)", "黄");
		ts = Global.helperfunctions.replace(ts, "(%L)", "蓝");
		ts = Global.helperfunctions.replace(ts, "(%J)", "蓝");
		ts = Global.helperfunctions.replace(ts, "(%F)", "粉");
		ts = Global.helperfunctions.replace(ts, "(%W)", "灰");
		ts = Global.helperfunctions.replace(ts, "(%K)", "浅");
		ts = Global.helperfunctions.replace(ts, "(%Q)", "黑");
		ts = Global.helperfunctions.replace(ts, "(%Z)", "割");
		// "9(%02)" has to be replaced before the general (%02) loop below, otherwise that loop
		// would consume its marker and the clt text would never appear.
		ts = Global.helperfunctions.replace(ts, "9(%02)", Global.language.clt[m4d.language]);
		
		String x = new String();
		
		// Each pass rewrites the first "RCC" as the (%R) character followed by CANCELLED: "xRCCy"
		// becomes that character plus "xCANCELLEDy" in order. The inserted text contains no "RCC",
		// so the loop ends.
		while(ts.indexOf("RCC") > -1){
			
			x = "";
			x += ts.substring(0, ts.indexOf("RCC"));
			x += "红CANCELLED" + ts.substring(ts.indexOf("RCC") + 3);
			
			ts = x;
		}	
		
		// Each pass of this and the following marker loops rewrites the first occurrence. A loop
		// ends only when the text it inserts does not contain its own marker.
		while(ts.indexOf("(%01)") > -1){	
			
		x = new String("");
		x += ts.substring(0, ts.indexOf("(%01)"));
				
		x += Global.language.cerror[m4d.language] + " :_"
				+ Global.language.spca[m4d.language]
				+ ts.substring(ts.indexOf("(%01)") + 5); 
				
				ts = x;
		}
		
		while(ts.indexOf("(%03)") > -1){	
			
		x = new String("");
		x += ts.substring(0, ts.indexOf("(%03)"));
				
		x += Global.language.cerror[m4d.language] + " :_"
				+ Global.language.spleasereprint[m4d.language]
				+ ts.substring(ts.indexOf("(%03)") + 5); 
				
				ts = x;
		}
		
		while(ts.indexOf("(%02)") > -1){	
			
			x = new String("");
			x += ts.substring(0, ts.indexOf("(%02)"));
					
			x += Global.language.sday[m4d.language] 
					+ ts.substring(ts.indexOf("(%02)") + 5); 
					
					ts = x;
		}
		
		while(ts.indexOf("(%z)") > -1){	
			
		x = new String("");
		x += ts.substring(0, ts.indexOf("(%z)"));
				
		x += Global.language.specialdraw[m4d.language]
				+ ts.substring(ts.indexOf("(%z)") + 4); 
				
				ts = x;
		}
		
		while(ts.indexOf("(%x)") > -1){	
			
		x = new String("");
		x += ts.substring(0, ts.indexOf("(%x)"));
				
		x += Global.language.cerror[m4d.language] + " :_"
				+ Global.language.snad[m4d.language]
				+ ts.substring(ts.indexOf("(%x)") + 4);
			ts = x;
				
				
		}
		
		while(ts.indexOf("(%v)") > -1){	
			
		x = new String("");
		x += ts.substring(0, ts.indexOf("(%v)"));
				
		x += Global.language.nosettlementyet[m4d.language]
				+ ts.substring(ts.indexOf("(%v)") + 4);
			ts = x;
				
				
		}
		
		// (%w) yields only the error prefix, with no message after it.
		while(ts.indexOf("(%w)") > -1){	
			
			x = new String("");
			x += ts.substring(0, ts.indexOf("(%w)"));
					
			x += Global.language.cerror[m4d.language] + " :_"
					       + ts.substring(ts.indexOf("(%w)") + 4);
			
				ts = x;	
		}
		
		// (%y) inserts a space and the snad text, without the error prefix that (%x) adds.
		while(ts.indexOf("(%y)") > -1){	
			
		x = new String("");
		x += ts.substring(0, ts.indexOf("(%y)"));
				
		x += " " + Global.language.snad[m4d.language]
				+ ts.substring(ts.indexOf("(%y)") + 4);
			ts = x;
		}
		
		// Only an exact "(%u)" response is replaced; the literal text is chosen by language, 0 or
		// otherwise.
		if(ts.equals("(%u)")){
			
			if(m4d.language == 0)
				ts = "ERROR:    _CANNOT    _DELETE    _BECAUSE   _TIME   _EXCEED  _";
			else
				ts = "错误:     _此单不能被删除_因为已超时_";
		}
		
		// These extra substitutions apply only when language is 1.
		if(m4d.language == 1){
			
			// Applied after the (%u) check, so the fixed (%u) text is left unchanged.
			ts = Global.helperfunctions.replace(ts, "-E3-", "-E大-");
			ts = Global.helperfunctions.replace(ts, "-close)", "-闭市)");	
		}	
			
		// With readExtraData false, the marker characters from above are removed, including the
		// one that the RCC loop placed before CANCELLED.
		if(!m4d.readExtraData){
			ts = Global.helperfunctions.replace(ts, "红", "");
			ts = Global.helperfunctions.replace(ts, "黄", "");
			ts = Global.helperfunctions.replace(ts, "蓝", "");
			ts = Global.helperfunctions.replace(ts, "蓝", "");
			ts = Global.helperfunctions.replace(ts, "粉", "");
			ts = Global.helperfunctions.replace(ts, "灰", "");
			ts = Global.helperfunctions.replace(ts, "浅", "");
			ts = Global.helperfunctions.replace(ts, "黑", "");
			ts = Global.helperfunctions.replace(ts, "割", "");
			}
		
		m4d.readExtraData = true;
		
		return ts;
	}
}
