package My4D;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest {
	@Test
	public void knownUserReachesTheMainMenu() throws Exception {
		Phone p = Phone.loggedIn();
		assertEquals(8, p.app.flist.cmax);
		assertEquals("BUY", p.app.flist.sb[0]);
	}
}
