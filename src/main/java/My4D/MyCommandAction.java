/*
 * Routes each menu, soft-key and list command of the application to the matching action on the
 * shared My4D_2 object. The command is first tested by identity: a list selection, OK or back on
 * the easy-reprint screens, the line-move buttons and a few others. After that its label is
 * compared with localized strings from Global.language at index m4d.language. m4d.myLoc, the key
 * of the current screen, chooses among the branches, and most actions then change myLoc, xLoc or
 * the shown screen, so the next command is routed differently. Settings chosen here are saved
 * through Global.helperfunctions.store under named keys so they can be read back later.
 */
package My4D;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Keeps no state besides the m4d reference; every screen, field and flag it reads or writes lives
 * on that object.
 */
public class MyCommandAction {
    /**
     * Must be assigned before commandAction2 runs, because every branch reads or writes through
     * it.
     */
    public My4D_2 m4d;
    /**
     * The displayable argument is never read, so routing depends only on the command and m4d's
     * state. The branches form one else-if chain, so at most one action runs per call. Their order
     * matters: a list SELECT is checked before any label match.
     */
    public void commandAction2(Command command,Displayable displayable){

    // Display.getDisplay takes the MIDlet, so m4d is the application's MIDlet; the display is
    // fetched here so that setCurrent in any branch below has it.
    m4d.display = Display.getDisplay(m4d);

    if(Global.debugMode)
        System.out.println("MyLoc : " + m4d.myLoc);

        // The label is read once for the label-based branches further down; they compare it
        // against the localized arrays for the current language, so commands must be built from
        // the same Global.language entries.
        String s = command.getLabel();

         // Main menu: the selected row picks the action and exSelected records that row. Row 6
         // suspends and row 7 destroys the app; any index above 7 does nothing.
         if(command==List.SELECT_COMMAND && m4d.myLoc.equals("main")){
	        if (m4d.flist.getSelectedIndex() == 0 ) {
                m4d.exSelected = 0;
                m4d.menuBuySelected();
		        } else if (m4d.flist.getSelectedIndex() == 1 ) {
                m4d.exSelected = 1;
                 // Only the exact stored value "1" under "reprint_fast_easy" opens the easy
                 // reprint menu; any other value opens the standard reprint menu.
                 String temp = Global.helperfunctions.read("reprint_fast_easy", 0);
                if(temp.equals("1"))
                    m4d.menuEasyReprintSelected();
                else
                    m4d.menuReprintSelected();

		        } else if (m4d.flist.getSelectedIndex() == 2 ) {
                m4d.exSelected = 2;
                m4d.menuSettlementSelected();
		         } else if (m4d.flist.getSelectedIndex() == 3 ) {
                m4d.exSelected = 3;
                m4d.menuResultSelected();
		         } else if (m4d.flist.getSelectedIndex() == 4 ) {
                m4d.exSelected = 4;
                m4d.exSelected4 = 0; // force to change to default option
                m4d.menuOtherSelected();
		         } else if (m4d.flist.getSelectedIndex() == 5 ) {
                     m4d.exSelected = 5;
                m4d.exSelected5 = 0; // force to change to default option
                m4d.menuOther2Selected();
		         } else if (m4d.flist.getSelectedIndex() == 6 ) {
                m4d.suspendApp();
		         } else if (m4d.flist.getSelectedIndex() == 7 ) {
		        	m4d.destroyApp(true);
		         }
         } else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("ltDay")){
            // Picking a day in the long-term day list returns to the bet canvas under key "buy",
            // with xLoc "41". A later back from that canvas can then reach the long-term settings
            // through the xLoc "41" test in the back branch.
            m4d.xLoc="41";
            m4d.myLoc = "buy";
            m4d.display.setCurrent(m4d.myCanvas);

        } else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("otherMenu")){
		        // Other-settings menu: each handled row, 0 to 8, stores its index in exSelected4
		        // and opens the matching settings screen; other indices are ignored.
		        if (m4d.flist.getSelectedIndex() == 0 ) {
                m4d.exSelected4 = 0;
                 m4d.menuOtherLongtermSelected();
		        } else if (m4d.flist.getSelectedIndex() == 1 ) {
                m4d.exSelected4 = 1;
                 m4d.menuOtherRedNumberSelected();
		        } else if (m4d.flist.getSelectedIndex() == 2 ) {
                m4d.exSelected4 = 2;
                m4d.menuOtherTuaPekKongSelected();
		         } else if (m4d.flist.getSelectedIndex() == 3 ) {
                m4d.exSelected4 = 3;
                m4d.menuOtherLanguageSelected();
		         } else if (m4d.flist.getSelectedIndex() == 4 ) {
                m4d.exSelected4 = 4;
                m4d.menuOtherFontSizeSelected();
		         } else if (m4d.flist.getSelectedIndex() == 5 ) {
                m4d.exSelected4 = 5;
                m4d.menuOtherAutoPrintSelected();
		         } else if (m4d.flist.getSelectedIndex() == 6 ) {
                m4d.exSelected4 = 6;
                m4d.menuOtherMultiPurposeSelected();
		         } else if (m4d.flist.getSelectedIndex() == 7 ) {
                m4d.exSelected4 = 7;
                m4d.menuOtherPrintSizeSelected();
		         } else  if (m4d.flist.getSelectedIndex() == 8 ) {
                m4d.exSelected4 = 8;
                m4d.menuOtherSetPrinterSelected();
                           }
        }  else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("otherMenu2")){
		        // The second other menu handles only row 0, change password.
		        if (m4d.flist.getSelectedIndex() == 0 ) {
                m4d.exSelected5 = 0;
                m4d.menuOtherChangePasswordSelected();
		        }  
        } else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("ltMenu")){
                  // The selected long-term index is kept in ltSelected, which the rename branch
                  // later uses as the storage index for "ltname" and the save branch folds into
                  // the "ltbet" index.
                  m4d.ltSelected = m4d.flist.getSelectedIndex();
                  m4d.doReprintLongterm(m4d.flist.getSelectedIndex());
        } else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("language")){
                  // The list index is saved as the language number and becomes m4d.language, which
                  // indexes every Global.language array, so the list order must match the order of
                  // those arrays.
                  Global.helperfunctions.store("language",0,String.valueOf(m4d.flist.getSelectedIndex()));
                  m4d.language = m4d.flist.getSelectedIndex();
                  m4d.menuOtherSelected();
        } else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("fontsize")){
                 // lineNumber is reset to 0 along with the font-size change; the size index is
                 // stored under "fontsize" and kept in fontSize.
                 m4d.lineNumber=0;

                 Global.helperfunctions.store("fontsize",0,String.valueOf(m4d.flist.getSelectedIndex()));
                 m4d.fontSize = m4d.flist.getSelectedIndex();
                  m4d.menuOtherSelected();

                  
        } else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("autoprint")){
                  // The auto-print choice is set in memory first and then saved as its decimal
                  // string.
                  m4d.autoPrint = m4d.flist.getSelectedIndex();
                  Global.helperfunctions.store("autoprint",0,String.valueOf(m4d.autoPrint));
                  m4d.menuOtherSelected();

        } else if(command==List.SELECT_COMMAND && m4d.myLoc.equals("reprinteasy")  ){

            // Easy reprint menu: each of rows 0 to 15 sets exSelected_easy_reprint and opens its
            // form. OK on the screens keyed "reprinteasy_0" to "reprinteasy_15" is handled in the
            // next branch, one block per row number.
            if (m4d.flist.getSelectedIndex() == 0 ) {
                m4d.exSelected_easy_reprint = 0;
                m4d.menuEasyReprint_invoicelist();
		        } else if (m4d.flist.getSelectedIndex() == 1 ) {
                m4d.exSelected_easy_reprint = 1;
                m4d.menuEasyReprint_invoicenumber();
		        } else if (m4d.flist.getSelectedIndex() == 2 ) {
                m4d.exSelected_easy_reprint = 2;
                m4d.menuEasyReprint_ticketnumber();
		         } else if (m4d.flist.getSelectedIndex() == 3 ) {
                m4d.exSelected_easy_reprint = 3;
                m4d.menuEasyReprint_phone();
		         } else if (m4d.flist.getSelectedIndex() == 4 ) {
                m4d.exSelected_easy_reprint = 4;
                m4d.menuEasyReprint_number();
		         } else if (m4d.flist.getSelectedIndex() == 5 ) {
                m4d.exSelected_easy_reprint = 5;
                m4d.menuEasyReprint_firstticket();
		         } else if (m4d.flist.getSelectedIndex() == 6 ) {
                m4d.exSelected_easy_reprint = 6;
                m4d.menuEasyReprint_lastticket();
		         } else  if (m4d.flist.getSelectedIndex() == 7 ) {
                m4d.exSelected_easy_reprint = 7;
                m4d.menuEasyReprint_ticketfromto();
		         } else  if (m4d.flist.getSelectedIndex() == 8 ) {
                m4d.exSelected_easy_reprint = 8;
                m4d.menuEasyReprint_all();
		         } else  if (m4d.flist.getSelectedIndex() == 9 ) {
                m4d.exSelected_easy_reprint = 9;
                m4d.menuEasyReprint_allbyday();

		         } else  if (m4d.flist.getSelectedIndex() == 10 ) {
                m4d.exSelected_easy_reprint = 10;
                m4d.menuEasyReprint_active();

		         } else  if (m4d.flist.getSelectedIndex() == 11 ) {
                m4d.exSelected_easy_reprint = 11;
                m4d.menuEasyReprint_deleted();

		         } else  if (m4d.flist.getSelectedIndex() == 12 ) {
                m4d.exSelected_easy_reprint = 12;
                m4d.menuEasyReprint_lmsocrgc();

                    } else  if (m4d.flist.getSelectedIndex() == 13 ) {
                m4d.exSelected_easy_reprint = 13;
                m4d.menuEasyReprint_lmsocrgc_rebuy();

                          } else  if (m4d.flist.getSelectedIndex() == 14 ) {
                m4d.exSelected_easy_reprint = 14;
                m4d.menuEasyReprint_byupline();
		         } else  if (m4d.flist.getSelectedIndex() == 15 ) {
                m4d.exSelected_easy_reprint = 15;
                m4d.menuEasyReprint_winning();
		         }


       }
       else if(m4d.myLoc.length() > 12 && m4d.myLoc.substring(0, 12).equals("reprinteasy_")){

                    // The enclosing test needs myLoc longer than 12 characters, with
                    // "reprinteasy_" as its first 12, so plain "reprinteasy" and "reprinteasy0**"
                    // never reach here. Inside, commands are matched by identity, not by label.
                    if (command == m4d.back2) {
                        System.out.println("back detected" );
                        // back2 only acts on the "reprinteasy_0*" result list; on other
                        // easy-reprint screens it just logs.
                        if(m4d.myLoc.equals("reprinteasy_0*"))
                             m4d.menuEasyReprintSelected();
                }else if (command == m4d.back   ) {
                             m4d.menuEasyReprintSelected();
                 } else if (command == m4d.ok2) {
                    // ok2 reprints the bet on the current line of mdrp2. The id string at
                    // arr_betid[cline] is parsed; a parse failure, or an id of 0 or below, sends
                    // nothing. For "42" the call is doSend with "42" as the second argument and
                    // every other argument empty.
                    if(m4d.myLoc.equals("reprinteasy_0*"))     {
                     int the_cline = m4d.mdrp2.getCline();
                     int betid = 0;
                     try{ betid  = Integer.parseInt(m4d.mdrp2.arr_betid[the_cline]);
                      }catch(Exception e){ }
                     if(betid > 0){
                      System.out.println("Reprint for betid "+betid);
                      m4d.doSend("",betid+"","","","","","","");
                     }
                }
               }  else if (command == m4d.ok) {
                    if(m4d.myLoc.equals("reprinteasy_0")){
                        String date =  m4d.textField.getString();
                        // Listing by date passes the date field and the fixed marker "*****" to
                        // doSendList.
                        m4d.doSendList(date,"*****","","","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_1")){
                        String invoice =  m4d.textField.getString();
                        // The single-value searches below fall back to "1" when their field is
                        // empty, so an empty invoice field sends invoice "1".
                        if(invoice.length() == 0)
                            invoice = "1";
                        m4d.doSend("",invoice,"","","","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_2")){
                        String date =  m4d.textField.getString();
                        String ticket =  m4d.textField1.getString();
                        if(ticket.length() == 0)
                            ticket = "1";
                        // The same ticket goes in as both the third and fourth arguments, the from
                        // and to positions used by the range search below, so it covers one
                        // ticket.
                        m4d.doSend(date,"",ticket,ticket,"","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_3")){
                        String date =  m4d.textField.getString();
                        String phone =  m4d.textField1.getString();
                        if(phone.length() == 0)
                            phone = "1";
                        // The phone number is sent as the sixth argument, with the date first.
                        m4d.doSend(date,"","","","",phone,"","");
                    }else if(m4d.myLoc.equals("reprinteasy_4")){
                        String date =  m4d.textField.getString();
                        String number =  m4d.textField1.getString();
                        if(number.length() == 0)
                            number = "1";
                        // The number is sent as the fifth argument, with the date first.
                        m4d.doSend(date,"","","",number,"","","");
                    }else if(m4d.myLoc.equals("reprinteasy_5")){
                        String date =  m4d.textField.getString();
                        String in_num1 =  m4d.textField1.getString();
                        if(in_num1.length() == 0)
                            in_num1 = "1";
                        // The range starts at "1" and ends at the entered value, so "7" sends
                        // third argument "1" and fourth "7".
                        m4d.doSend(date,"","1",in_num1,"","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_6")){
                        String in_num1 =  m4d.textField1.getString();
                        if(in_num1.length() == 0)
                            in_num1 = "1";
                        // This search sends only the eighth argument and no date.
                        m4d.doSend("","","","","","","",in_num1);
                    }else if(m4d.myLoc.equals("reprinteasy_7")){
                        String date =  m4d.textField.getString();
                        String ticketFrom =  m4d.textField1.getString();
                        String ticketTo =  m4d.textField2.getString();
                        // An empty from becomes "1" and an empty to copies from. Both empty gives
                        // "1" to "1"; from "5" with an empty to gives "5" to "5".
                        if(ticketFrom.length() == 0)
                            ticketFrom = "1";
                        if(ticketTo.length() == 0)
                            ticketTo = ticketFrom;
                        m4d.doSend(date,"",ticketFrom,ticketTo,"","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_8")){
                        String date =  m4d.textField.getString();

                        // The fixed marker "XX" takes the third, from-ticket position in place of
                        // a ticket number.
                        m4d.doSend(date,"","XX","","","","","");
                 
                    }else if(m4d.myLoc.equals("reprinteasy_9")){
                        String date =  m4d.textField.getString();
                        String numberofday =  m4d.textField1.getString();
                        if(numberofday.length() == 0)
                            numberofday = "23456789";

                        m4d.doSend(date,"*#*#"+numberofday,"","","","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_10")){
                        // This and the next two searches differ only in the marker in the third
                        // argument: "***", "**" and "****", each sent with the date.
                        String date =  m4d.textField.getString();
                        m4d.doSend(date,"","***","","","","",""); //active
                    }else if(m4d.myLoc.equals("reprinteasy_11")){ //deleted
                        String date =  m4d.textField.getString();
                        m4d.doSend(date,"","**","","","","","");
                    }else  if(m4d.myLoc.equals("reprinteasy_12")){
                        String date =  m4d.textField.getString();

                        m4d.doSend(date,"","****","","","","","");
                    }else  if(m4d.myLoc.equals("reprinteasy_13")){
                        String date =  m4d.textField.getString();
                        String ticketnum =  m4d.textField1.getString();
                        // An empty count defaults to "5" and is sent as the second argument behind
                        // "*#", so "8" gives "*#8".
                        if(ticketnum.length() == 0)
                            ticketnum = "5";

                        m4d.doSend(date,"*#"+ticketnum,"","","","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_14")){
                        String date =  m4d.textField.getString();
                        // The two remaining searches send the date with the marker "---" or "--"
                        // in the second argument.
                        m4d.doSend(date,"---","","","","","","");
                    }else if(m4d.myLoc.equals("reprinteasy_15")){
                        String date =  m4d.textField.getString();
                        m4d.doSend(date,"--","","","","","","");
                    }

               
            }
        }else if(command == m4d.cmd_line_move_add){

         // The saved line-move value is read. If it is missing or not a number, the Global preset
         // is kept. It is then incremented and capped at 15: a stored "15" becomes 16, is clipped
         // back to 15 and is saved as "15".
         String t_str = Global.helperfunctions.read("MyResulyPage_LineMove",0);  
           int t_int = Global.mdrp_move_updown_line_preset;
           try{ t_int = Integer.parseInt(t_str);
           }catch(Exception ee){}

           t_int++;
           if(t_int > 15)
               t_int = 15;
           Global.helperfunctions.store("MyResulyPage_LineMove",0,t_int+"");   
           // Each canvas is updated in its own try. A failure on mdrp, for example before it has
           // been built, still lets mdr get the new value; the saved setting has already been
           // written.
           try{
           m4d.mdrp.myUpDownLineMove = t_int;
            m4d.addCmdLineToMdrp();
           }catch(Exception ee){} 
            
          try{
           m4d.mdr.myUpDownLineMove = t_int;
            m4d.addCmdLineToMdr();
          }catch(Exception ee){} 


        }else if(command == m4d.cmd_line_move_minus){

                 // Mirror of the add branch: the value is decremented and floored at 0, so a
                 // stored "0" stays "0".
                 String t_str = Global.helperfunctions.read("MyResulyPage_LineMove",0);
                int t_int = Global.mdrp_move_updown_line_preset;
                try{ t_int = Integer.parseInt(t_str);
                }catch(Exception ee){}

                t_int--;
                if(t_int < 0)
                    t_int = 0;
                Global.helperfunctions.store("MyResulyPage_LineMove",0,t_int+"");

                try{
                m4d.mdrp.myUpDownLineMove = t_int;
                 m4d.addCmdLineToMdrp();
                }catch(Exception ee){}
                 try{
                m4d.mdr.myUpDownLineMove = t_int;
                 m4d.addCmdLineToMdr();
          }catch(Exception ee){}

        }
         else if(command == m4d.adminBtn){

               // adminBtn runs updateVersion directly, with no myLoc check.
               m4d.updateVersion();

        }else if(command == m4d.btnno){   

            // btnno always returns to the main menu.
            m4d.mainMenu();

        }else if(s.equals(Global.language.cexit[m4d.language]))
            m4d.destroyApp(true);
        else if(s.substring(0,2).equals(Global.language.cok[m4d.language].substring(0,2))){
            // OK is matched on only the first two characters of the localized label, so any label
            // that shares them routes here. If no myLoc below matches and flist exists, the OK is
            // passed to flist as key code -5.
            if(m4d.phoneBookControl == 1){
                // In phone-book mode, "+6" is removed from the entered number and any "+" left
                // becomes "00" before it is set as the SMS recipient of the canvas named by
                // currentCanvas. If replace swaps each occurrence, "+60123" gives "0123" and
                // "+4420" gives "004420".
                String ts = Global.helperfunctions.replace(m4d.txtupass.getString(),"+6","" );
                 ts = Global.helperfunctions.replace(ts,"+","00" );
                if(m4d.currentCanvas.equals("mdr")){
                    m4d.mdr.setSMSRecipient(ts);
                    m4d.display.setCurrent(m4d.mdr);
                }else if(m4d.currentCanvas.equals("myCanvas")){
                    m4d.myCanvas.setSMSRecipient(ts);
                    m4d.display.setCurrent(m4d.myCanvas);
                }
                // Clearing the flag ends phone-book mode, so the next OK goes through the myLoc
                // branches.
                m4d.phoneBookControl = 0;
            }else if(m4d.myLoc.equals("makeCall")){
                try{
                    // platformRequest hands the device a tel: URL built from the entered text; any
                    // exception is shown as an error alert.
                    m4d.platformRequest("tel:" + m4d.txtupass.getString());
                }

                catch (Exception ex) {
                    m4d.showAlert(Global.language.cerror[m4d.language], "" + ex);
            }
            }else if(m4d.myLoc.equals("reprint_sms" )){
                 m4d.doSendSMSReprint(); 

            }else if(m4d.myLoc.equals("login")) {

                // The user name is upper-cased and rejected if it holds a space; the return skips
                // the login entirely.
                m4d.uname = m4d.txtuname.getString().toUpperCase();
                if(m4d.uname.indexOf(" ") > -1 ){

                    m4d.showAlert("Error","Invalid User Name");
                    return;
                }

                m4d.upass = m4d.txtupass.getString();



                // Two fixed password values are handled on the device and never sent. Each clears
                // the password field and returns: the first writes "0" to "nomusic" at index 1,
                // the second blanks the saved "uname" and "secucode".
                if(m4d.upass.equals("0000542556")){
                    m4d.upass = "";
                    m4d.txtupass.setString(m4d.upass );
                    Global.helperfunctions.store("nomusic",1,"0");
                    return;
                }
                else if(m4d.upass.equals("00007751199") ){
                     m4d.upass = "";
                    m4d.txtupass.setString(m4d.upass );
                    Global.helperfunctions.store("uname",0,"");
                    Global.helperfunctions.store("secucode",0,"");
                    return;
                }

                // sendAlert runs first; the endpoint is then assigned just before doLogin, so the
                // login request uses that address.
                m4d.sendAlert();
                
                m4d.myDomain = "http://api.lottery-server.example/lottery/dpost";


                m4d.doLogin();

            }else if(m4d.myLoc.equals("gprs")) {
                m4d.getMulti();

            } else if(m4d.myLoc.equals("changePassword")) {
                m4d.getChangePassword();

            } else if((m4d.myLoc.equals("buy") || m4d.myLoc.equals("rebuy")) && m4d.canvasActionCtrl == 0) {
                // Buy and rebuy only send when canvasActionCtrl is 0. Otherwise no later myLoc
                // test matches, and the OK falls through to flist. isLongTerm is emptied before
                // getBuy, while the "buyxd" branch below calls getBuy without touching it.
                m4d.isLongTerm = "";
                m4d.getBuy();

            } else if(m4d.myLoc.equals("buyxd") ) {
                m4d.getBuy();

            } else if(m4d.myLoc.equals("buyResult")) {

                m4d.mainMenu();
            } else if(m4d.myLoc.equals("drawResult")) {

                m4d.mainMenu();
            } else if(m4d.myLoc.equals("result") && m4d.canvasActionCtrl == 0) {
                // With canvasActionCtrl not 0, a result OK also falls through to the flist
                // forward.
                m4d.getResult();

            } else if(m4d.myLoc.equals("renamelt")) {
               String ss = m4d.textField.getString();

                 // Validation runs on the upper-cased name, while the text as typed is saved under
                 // "ltname" at index ltSelected.
                 if(!Global.kazuilo.isvalidstr(ss.toUpperCase()) ){

                    m4d.showAlert("Error","Invalid Name");
                }else{
                    Global.helperfunctions.store("ltname", m4d.ltSelected, ss);
                    m4d.menuOtherLongtermSelected();
                }
            
            }else if(m4d.myLoc.equals("setlt")) {
               String ss = m4d.textField.getString();
               // The quantity is clamped with My4D_2.toInt before being saved under "ltqty": "250"
               // becomes "100" and "0" becomes "1".
               if(My4D_2.toInt(ss) > 100)
                  ss = "100";
               if(My4D_2.toInt(ss) < 1)
                  ss = "1";

               Global.helperfunctions.store("ltqty", 0, ss);

                
               m4d.menuOtherLongtermSelected();

            }else if(m4d.myLoc.equals("action")) {

                m4d.mainMenu();
                
            }else if(m4d.myLoc.equals("reprint")) {
                m4d.getReprint();

            }else if(m4d.myLoc.equals("tuapekkong")) {
                m4d.tuapekkongResult();
           
            }  else if(m4d.myLoc.equals("deleteConfirmation")) {
                // Each of the three delete confirmations checks the password through its own
                // method.
                m4d.checkPassToDelete();
            } else if(m4d.myLoc.equals("deleteConfirmationReprint")) {
                m4d.checkPassToDeleteReprint();
            }  else if(m4d.myLoc.equals("deleteConfirmationLongterm")) {
                m4d.checkPassToDeleteLongterm();
            } else if(m4d.myLoc.equals("settlement")) {
                m4d.getSettlement();
            } else if(m4d.myLoc.equals("printer_font")) {
                // Each printer text field passes through its own validator into printerText0 to
                // printerText4 before returning to the other menu.
                m4d.printerText0 = Global.helperfunctions.validatePrinterText0( m4d.textField.getString());
                m4d.printerText1 =  Global.helperfunctions.validatePrinterText1(m4d.textField1.getString()) ;
                m4d.printerText2 = Global.helperfunctions.validatePrinterText2( m4d.textField2.getString());
                m4d.printerText3 = Global.helperfunctions.validatePrinterText3( m4d.textField3.getString());
                m4d.printerText4 =  Global.helperfunctions.validatePrinterText4(m4d.textField4.getString()) ;

                m4d.menuOtherSelected();
            }else if(m4d.flist!=null )
                m4d.flist.keyPressed(-5);

        }else if(s.equals(Global.language.cmain[m4d.language])){

            m4d.mainMenu();
        }else if(s.equals(Global.language.cback[m4d.language])){
             // Back in phone-book mode returns to the canvas named by currentCanvas and ends the
             // mode. Otherwise myLoc picks the previous screen, then custmoi, then xLoc, with the
             // main menu as the last resort.
             if(m4d.phoneBookControl == 1){
                if(m4d.currentCanvas.equals("mdr")){
                    m4d.display.setCurrent(m4d.mdr);
                }else if(m4d.currentCanvas.equals("myCanvas")){
                    m4d.display.setCurrent(m4d.myCanvas);
                    
                }
                m4d.phoneBookControl = 0;
            }else if(m4d.myLoc.equals("reprinteasy0**")) {
                // Returning from a detail screen to the mdrp2 list restores the key
                // "reprinteasy_0*", so ok2 and back2 work there again.
                m4d.display.setCurrent(m4d.mdrp2);
                m4d.myLoc = "reprinteasy_0*";
            }else if(m4d.myLoc.equals("reprint_sms")) {
                m4d.myLoc = "reprint";
                 m4d.display.setCurrent(m4d.mdrp);
            } else if(m4d.myLoc.equals("checkLongterm")) {
                m4d.myLoc = "ltMenu";
                m4d.display.setCurrent(m4d.flist);
            }else if(m4d.myLoc.equals("result")) {
                m4d.mainMenu();
            }else if(m4d.myLoc.equals("buyResult") && m4d.exSelected != 4) {
                // buyResult goes back to the buy menu only when exSelected is not 4; with 4 it
                // falls through to the later custmoi and xLoc tests.
                m4d.menuBuySelected();
            }else if(m4d.myLoc.equals("otherMenu")) {
                m4d.mainMenu();
            }else if(m4d.myLoc.equals("rebuy") ) {
                m4d.display.setCurrent(m4d.mdrp);
                // Back to the mdrp list. myLoc becomes "checkLongterm" when xLoc is "4" and
                // "reprint" otherwise, the keys the delete and back branches test for that list.
                if( m4d.xLoc.equals("4"))
                    m4d.myLoc = "checkLongterm";
                else
                    m4d.myLoc = "reprint";
            }else if(m4d.myLoc.equals("reprintBuy") ) {
                m4d.menuResultSelected(); 
            }else  if(m4d.myLoc.equals("tuapekkongResult") ) {
                m4d.menuOtherTuaPekKongSelected();
            }else  if(m4d.myLoc.equals("deleteConfirmation") ) {
                m4d.display.setCurrent(m4d.mdr);
                m4d.myLoc = "buyResult";
            }else  if(m4d.myLoc.equals("deleteConfirmationReprint") ) {
                m4d.myLoc = "reprint";
                m4d.display.setCurrent(m4d.mdrp);
            }else if( m4d.myLoc.equals("ltType") || m4d.myLoc.equals("ltDay")) {
                m4d.xLoc="41";
                m4d.myLoc = "buy";
                m4d.display.setCurrent(m4d.myCanvas);

            } else  if(m4d.myLoc.equals("changePassword") ) {
                m4d.menuOther2Selected();
            }
            else  if(m4d.myLoc.equals("deleteConfirmationLongterm") ) {
                 
                m4d.myLoc = "checkLongterm"; 
                m4d.display.setCurrent(m4d.mdrp);
            }else if(m4d.custmoi.equals("intran")){
                // When netTotal parses to 0, the insertTrans command is removed from mdr. xLoc,
                // myLoc and custmoi are then reset and m4d is set again as mdr's listener before
                // mdr is shown.
                if(Integer.parseInt(m4d.netTotal) == 0)
                    m4d.mdr.removeCommand(m4d.insertTrans);
                m4d.xLoc = "00";
                m4d.myLoc =  "buyResult";
                m4d.custmoi = "";
                m4d.mdr.setCommandListener(m4d);
                m4d.display.setCurrent(m4d.mdr);
            }else if(m4d.xLoc.equals("41")) {
                m4d.menuOtherLongtermSelected();


            }else if(m4d.xLoc.equals("0")) {
                m4d.menuBuySelected();
            }
            else if(m4d.xLoc.equals("3")) {
                m4d.menuResultSelected();
            }else if(m4d.xLoc.equals("4")) {


                try{

                              // Any running Bluetooth inquiry is cancelled when leaving the xLoc
                              // "4" screen; exceptions from the cancel are ignored so the menu is
                              // still shown.
                              m4d.discoveryAgent.cancelInquiry(m4d.discoveryListener);
                               
                  } catch (Exception e){
                   }
                m4d.menuOtherSelected();
            } else{
                m4d.mainMenu();

            }

        }else if(s.equals(Global.language.cclear[m4d.language])){
            // Clear sends key code -8 to the canvas that belongs to the current screen. On the
            // text screens it deletes the last character of textField instead, and does nothing
            // when the field is empty.
            if(m4d.myLoc.equals("buy") || m4d.myLoc.equals("buy4s") || m4d.myLoc.equals("buy5d") || m4d.myLoc.equals("buy6d") || m4d.myLoc.equals("buyxd") ){
                m4d.myCanvas.keyPressed(-8);
            }else if(m4d.myLoc.equals("rebuy")){

                m4d.myCanvas.keyPressed(-8);

                }else
                    
            if(m4d.myLoc.equals("result"))
                m4d.mgr.keyPressed(-8);
            else if(m4d.myLoc.equals("buyResult") || m4d.myLoc.equals("drawResult") || m4d.myLoc.equals("gReprint")){
               m4d.mdr.keyPressed(-8);
            }else if(m4d.myLoc.equals("renamelt") || m4d.myLoc.equals("setlt")){
               if(m4d.textField.getString().length() > 0)
                m4d.textField.setString(m4d.textField.getString().substring(0,m4d.textField.getString().length() -1)) ;
            }else if(m4d.myLoc.equals("reprint")){
                // On the reprint screen the key goes to both mrp and mdr, each only when it is not
                // null.
                if(m4d.mrp != null)
                    m4d.mrp.keyPressed(-8);
                if(m4d.mdr != null)
                     m4d.mdr.keyPressed(-8);
            }else if(m4d.myLoc.equals("tuapekkong")){
                if(m4d.textField.getString().length() > 0)
                    m4d.textField.setString(m4d.textField.getString().substring(0,m4d.textField.getString().length() -1)) ;
            }else if(m4d.myLoc.equals("settlement")){
                if(m4d.mst != null)
                    m4d.mst.keyPressed(-8);
            }else if(m4d.myLoc.equals("gprs") ){
                 if(m4d.oCanvas != null)
                    m4d.oCanvas.keyPressed(-8);

            }

        }
        else if(s.equals(Global.language.cadd[m4d.language])){

            m4d.menuBuySelected();
            // netTotal is reset to "0" after the buy menu is opened.
            m4d.netTotal = "0";

        }
        else if(s.equals(Global.language.csms[m4d.language])){
            m4d.doSendSMS();
        }
        else if(s.equals(Global.language.csms2[m4d.language])){

            // The phone book is opened only when a row of mdrp is selected, that is, the index is
            // above -1.
            if(m4d.mdrp.getCurrentSelectedIndex() > -1)
                m4d.browsePhoneBook2();

        } else if(s.equals(Global.language.cprint[m4d.language])){
            m4d.doPrint();

        }else if(s.equals(Global.language.cprintall[m4d.language])){
            m4d.doPrintAll();

        }else if(s.equals(Global.language.csave[m4d.language])){
            String ss = m4d.myCanvas.getConcatedString();
            // The bet is saved under "ltbet" at index ltDay*1000 + ltSelected, so day 3, slot 2
            // uses 3002; the indices stay distinct while ltSelected is below 1000.
            Global.helperfunctions.store("ltbet",m4d.ltDay*1000 + m4d.ltSelected ,ss);


                        

            Alert alert = new Alert(Global.language.cinfo[m4d.language],Global.language.ssaveok[m4d.language],null,AlertType.INFO);
            // The alert shows for 2000 ms, after which the display returns to myCanvas.
            alert.setTimeout(2000);
            m4d.display.setCurrent(alert,m4d.myCanvas);

        }else if(s.equals(Global.language.crebuy[m4d.language])){
            m4d.getRebuy();

         }else if(s.equals(Global.language.cdelete[m4d.language])){

            // Delete picks its confirmation by screen: reprint lists, the long-term check, or the
            // bet result for everything else.
            if(m4d.myLoc.equals("reprint") || m4d.myLoc.equals("reprinteasy0**")){
                
                  m4d.deleteConfirmationReprint();
             }else if(m4d.myLoc.equals("checkLongterm")){
                  m4d.deleteConfirmationLongterm();
             } else
         m4d.deleteConfirmation();

         }else if(s.equals(Global.language.ccopy[m4d.language])){
            // The canvas rows are joined by arr2str and split back by str2arr, so clipboard is
            // rebuilt from the serialized text, and that same text is saved under "clipboard".
            m4d.clipboard = Global.helperfunctions.str2arr(Global.helperfunctions.arr2str(m4d.myCanvas.getStringArray()));

			Global.helperfunctions.store("clipboard",0,Global.helperfunctions.arr2str(m4d.clipboard));


            Alert alert = new Alert(Global.language.ccopy[m4d.language],Global.language.ccopy[m4d.language],null,AlertType.INFO);
            alert.setTimeout(2000);
            m4d.display.setCurrent(alert,m4d.myCanvas);
         }else if(s.equals(Global.language.cpaste[m4d.language])){
            // Paste only runs when the first clipboard row is non-empty. The rows are
            // re-serialized into a new array for setStringArray, then key code -4 is sent to the
            // canvas.
            if(m4d.clipboard[0].length() > 0) {

                m4d.myCanvas.setStringArray(Global.helperfunctions.str2arr(Global.helperfunctions.arr2str(m4d.clipboard)));
                m4d.myCanvas.keyPressed(-4);
            }
         }else if(s.equals(Global.language.cinsert[m4d.language])){
            m4d.myCanvas.insertRow();
         } else if(s.equals(Global.language.slastbill[m4d.language])){

                m4d.getLastBill();

         }else if(s.equals("Burst")){
             // fills the canvas with generated test bet rows
             String ss[] = new String[5000];
                // Row 0 is "D" and row 1 is "#123". The loop fills rows 2 to 999 numbered from
                // 1000: pk 2 gives "1000#100#100#100#100#100#100#100", and pk 998 gives
                // "1996#...".
                ss[0]="D";
                ss[1]="#123";

              for(int pk=2;pk < 1000;pk++){
                   ss[pk] =(1000+pk-2)+"#100#100#100#100#100#100#100";
              }
               // Row 999, written by the loop, is set back to null; slots 1000 to 4999 are never
               // written and stay null.
               ss[999] = null;

            m4d.myCanvas.setStringArray(ss);
            m4d.myCanvas.repaint();
         }else if(s.equals(Global.language.cphonebook[m4d.language])){
            m4d.browsePhoneBook();
          }else if(s.equals(Global.language.lsearch[m4d.language])){
                   try {
                   //get the local device
                   LocalDevice localDevice = LocalDevice.getLocalDevice();
                   //get the agent which discovers other devices
                     m4d.discoveryAgent = localDevice.getDiscoveryAgent();
                  // startInquiry with GIAC looks for devices in general discoverable mode and
                  // reports to discoveryListener. The agent is kept on m4d so the xLoc "4" back
                  // branch can cancel the inquiry. A BluetoothStateException is shown as an error
                  // alert.
                  m4d.discoveryAgent.startInquiry(DiscoveryAgent.GIAC,m4d.discoveryListener);
      m4d.form.append("Searching BT device..\n");
            } catch (BluetoothStateException e) {
                m4d.showAlert(Global.language.cerror[m4d.language], "" + e);
      }
        } else if(s.equals(Global.language.re_fast_reprint[m4d.language]))  {

            // These two labels open the fast or easy reprint menu directly, whatever the stored
            // "reprint_fast_easy" value.
            m4d.menuReprintSelected();
        } else  if(s.equals(Global.language.re_easy_reprint[m4d.language]))  {
            m4d.menuEasyReprintSelected();

         }

    }

}
