/*
 * Rebuilds the shared back and clear commands on one of six displays held by the My4D_2 object,
 * swapping which of the two gets Command.STOP with priority 0 and which gets Command.OK with
 * priority 1. Each method removes the current pair from its display, builds new commands labelled
 * from Language arrays indexed by m4d.language, stores them back into m4d, and adds them. Because
 * back and clear are single fields shared by all displays, one method's new instances replace the
 * ones the other displays knew about.
 */
package My4D;

import javax.microedition.lcdui.Command;

public class CommandSwitcher {
    /**
     * Owner of the displays, commands and language index; every method reads and overwrites fields
     * on it.
     */
    My4D_2 m4d;
    
	public CommandSwitcher(My4D_2 m4d) {
		this.m4d = m4d;
	}
	
	void switchBackNClear() {
		// Removal matches by object reference, so this only detaches back if the canvas holds the
		// exact instance now stored in m4d; otherwise it has no effect.
		m4d.myCanvas.removeCommand(m4d.back);
		m4d.myCanvas.removeCommand(m4d.clear);
		// Commands are immutable in type and priority, so swapping places means removing the old
		// pair and adding fresh ones built from the current language.
		m4d.back = new Command(Language.cback[m4d.language], Command.STOP, 0);
		m4d.clear = new Command(Language.cclear[m4d.language], Command.OK, 1);
		m4d.myCanvas.addCommand(m4d.back);
		m4d.myCanvas.addCommand(m4d.clear);
	}
	/**
	 * Mirror of switchBackNClear: clear takes STOP/0 and back takes OK/1, so the device may show
	 * the two in swapped soft-key slots.
	 */
	void switchClearNBack() {
		m4d.myCanvas.removeCommand(m4d.back);
		m4d.myCanvas.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language], Command.OK, 1);
		m4d.clear = new Command(Language.cclear[m4d.language], Command.STOP, 0);
		m4d.myCanvas.addCommand(m4d.back);
		m4d.myCanvas.addCommand(m4d.clear);
	}
	/**
	 * Same swap as the canvas pair, applied to the mrp display.
	 */
	void mrpSwitchBackNClear() {
		m4d.mrp.removeCommand(m4d.back);
		m4d.mrp.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language],Command.STOP, 0);
		m4d.clear = new Command(Language.cclear[m4d.language],Command.OK, 1);
		m4d.mrp.addCommand(m4d.back);
		m4d.mrp.addCommand(m4d.clear);
	}
	void mrpSwitchClearNBack() {
		m4d.mrp.removeCommand(m4d.back);
		m4d.mrp.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language], Command.OK, 1);
		m4d.clear = new Command(Language.cclear[m4d.language], Command.STOP, 0);
		m4d.mrp.addCommand(m4d.back);
		m4d.mrp.addCommand(m4d.clear);
	}
	/**
	 * Same swap, applied to the mst display.
	 */
	void mstSwitchBackNClear() {
		m4d.mst.removeCommand(m4d.back);
		m4d.mst.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language],Command.STOP, 0);
		m4d.clear = new Command(Language.cclear[m4d.language],Command.OK, 1);
		m4d.mst.addCommand(m4d.back);
		m4d.mst.addCommand(m4d.clear);
	}
	void mstSwitchClearNBack() {
		m4d.mst.removeCommand(m4d.back);
		m4d.mst.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language], Command.OK, 1);
		m4d.clear = new Command(Language.cclear[m4d.language], Command.STOP, 0);
		m4d.mst.addCommand(m4d.back);
		m4d.mst.addCommand(m4d.clear);
	}
	/**
	 * Same swap, applied to the mgr display.
	 */
	void mgrSwitchBackNClear() {
		m4d.mgr.removeCommand(m4d.back);
		m4d.mgr.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language],Command.STOP, 0);
		m4d.clear = new Command(Language.cclear[m4d.language],Command.OK, 1);
		m4d.mgr.addCommand(m4d.back);
		m4d.mgr.addCommand(m4d.clear);
	}
	void mgrSwitchClearNBack() {
		m4d.mgr.removeCommand(m4d.back);
		m4d.mgr.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language], Command.OK, 1);
		m4d.clear = new Command(Language.cclear[m4d.language], Command.STOP, 0);
		m4d.mgr.addCommand(m4d.back);
		m4d.mgr.addCommand(m4d.clear);
	}
	void mdrSwitchBackNClear() {
		m4d.mdr.removeCommand(m4d.back);
		m4d.mdr.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language],Command.STOP, 0);
		m4d.clear = new Command(Language.cclear[m4d.language],Command.OK, 1);
		m4d.mdr.addCommand(m4d.back);
		m4d.mdr.addCommand(m4d.clear);
		// Print and sms are rebuilt only when myPrinter holds at least 12 characters and
		// mdr.sendable is true; with a length of 11, for example, both keep their current type and
		// priority.
		if(m4d.myPrinter.length()>=12 && m4d.mdr.sendable) {
		  m4d.mdr.removeCommand(m4d.print);
		  m4d.mdr.removeCommand(m4d.sms);
		  // Print gets OK/0 and sms SCREEN/1, placed alongside the new back and clear.
		  m4d.print = new Command(Language.cprint[m4d.language], Command.OK, 0);
		  m4d.sms = new Command(Language.csms[m4d.language], Command.SCREEN, 1);
		  m4d.mdr.addCommand(m4d.print);
		  m4d.mdr.addCommand(m4d.sms);
		}
	}
	void mdrSwitchClearNBack() {
		m4d.mdr.removeCommand(m4d.back);
		m4d.mdr.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language], Command.OK, 1);
		m4d.clear = new Command(Language.cclear[m4d.language], Command.STOP, 0);
		m4d.mdr.addCommand(m4d.back);
		m4d.mdr.addCommand(m4d.clear);
		if(m4d.myPrinter.length()>=12 && m4d.mdr.sendable) {
		  m4d.mdr.removeCommand(m4d.print);
		  m4d.mdr.removeCommand(m4d.sms);
		  // Here the pair is reversed from mdrSwitchBackNClear: print gets SCREEN/1 and sms gets
		  // OK/0.
		  m4d.print = new Command(Language.cprint[m4d.language], Command.SCREEN, 1);
		  m4d.sms = new Command(Language.csms[m4d.language], Command.OK, 0);
		  m4d.mdr.addCommand(m4d.print);
		  m4d.mdr.addCommand(m4d.sms);
		}
	}
	/**
	 * Same back/clear swap on oCanvas, with no extra commands involved.
	 */
	void oCanvasSwitchBackNClear() {
		m4d.oCanvas.removeCommand(m4d.back);
		m4d.oCanvas.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language],Command.STOP, 0);
		m4d.clear = new Command(Language.cclear[m4d.language],Command.OK, 1);
		m4d.oCanvas.addCommand(m4d.back);
		m4d.oCanvas.addCommand(m4d.clear);
	}
	void oCanvasSwitchClearNBack() {
		m4d.oCanvas.removeCommand(m4d.back);
		m4d.oCanvas.removeCommand(m4d.clear);
		m4d.back = new Command(Language.cback[m4d.language], Command.OK, 1);
		m4d.clear = new Command(Language.cclear[m4d.language], Command.STOP, 0);
		m4d.oCanvas.addCommand(m4d.back);
		m4d.oCanvas.addCommand(m4d.clear);
	}
}
