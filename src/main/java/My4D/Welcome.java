/*
 * Splash canvas that loads /My4D/welcome.png into img1 and leaves all drawing to m4d.repaintX. If
 * loading fails, the stack trace is printed and img1 stays null.
 */
package My4D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Welcome extends Canvas {
        public Image img1;

        public Welcome(My4D_2 _m4d) {
        m4d=_m4d;
	str="";
	un="";
	act="waiting";
	lstr="LOADING";
	adminString="";
        try {
        img1=Image.createImage("/My4D/welcome.png");
              }
        catch(Exception e) { e.printStackTrace();
              }

            this.repaint();
        }

        public void paint(Graphics g) {

		// The width is recorded on each paint; until the first paint swidth is 1000.
		swidth=this.getWidth();
		m4d.repaintX(g);
}

	public int swidth=1000;
        public My4D_2 m4d;
        public int i=0;
	public String str=new String(),act=new String(),lstr=new String();
	public String adminString=new String();
	public String un=new String();

}
