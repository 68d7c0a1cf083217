package My4D;

public class mThread extends Thread implements Runnable {

	public My4D_2 m;

public mThread(My4D_2 _m){
m=_m;
}

public void run(){
// Counts seconds; when timer reaches refreshTimer it sends a login "GRAB" request and resets to 0.
while(true){
try {Thread.sleep(1000);} catch (Exception e) {System.out.println(e);}
m.timer++;
	if(m.adminThreadLive)m.textField.setString(String.valueOf(m.timer));
if (m.timer>=m.refreshTimer){
send();
m.timer=0;
}

}
}


public void send(){
m.msr = new MySR(m,m.myDomain+"/?fx=login","p1=" + Global.helperfunctions.urlEncode(m.uname) + "&p2=" + Global.helperfunctions.urlEncode(m.upass) + "&p3=" + m.myBT + "&p4=" + Global.ver + "&p5=" + Global.logo,1);

m.msr.start();
// The started request thread keeps running; only this reference is dropped.
m.msr=null;
}

}
