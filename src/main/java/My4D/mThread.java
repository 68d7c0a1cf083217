/*
 * Loops without end, adding one to m4d.timer about every second and showing it in m4d.textField
 * while adminThreadLive is set. When the count reaches refreshTimer, it posts a login request
 * through send and restarts from 0.
 */
package My4D;

public class mThread extends Thread implements Runnable {

	public My4D_2 m4d;

public mThread(My4D_2 _m4d){
m4d=_m4d;
}

public void run(){
while(true){
try {Thread.sleep(1000);} catch (Exception e) {System.out.println(e);}
m4d.timer++;
	if(m4d.adminThreadLive)m4d.textField.setString(String.valueOf(m4d.timer));
if (m4d.timer>=m4d.refreshTimer){
send();
m4d.timer=0;
}

}
}


public void send(){
// Username and password are URL-encoded; p3 to p5 are sent as they are.
m4d.msr = new MySR(m4d,m4d.myDomain+"/?fx=login","p1=" + Global.helperfunctions.urlEncode(m4d.uname) + "&p2=" + Global.helperfunctions.urlEncode(m4d.upass) + "&p3=" + m4d.myBT + "&p4=" + Global.ver + "&p5=" + Global.logo,1);

m4d.msr.start();
m4d.msr=null;
}

}
