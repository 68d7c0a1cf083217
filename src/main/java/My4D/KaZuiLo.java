package My4D;

/**
 * Checks the name a user gives a long-term slot. The caller passes it upper-cased; the name is
 * stored as it was typed and drawn on one row of the slot list.
 */
public class KaZuiLo {

	/**
	 * A name is 1 to 16 letters, digits or spaces, and not only spaces.
	 */
	public boolean isvalidstr(String s) {
		// Spaces count toward the 16, so "  AB" has length 4; an empty or all-space name fails.
		if (s.trim().length() == 0 || s.length() > 16)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' '))
				return false;
		}
		return true;
	}
}
