/*
 * Stand-in for the SMS billing service the game charges through (MainCanvas.sms). No real payment
 * can be made here: every request answers unpaid, unless a test itself sets pays.
 */
package billing;

public class Sms {
	/**
	 * Whether requests are answered as paid; false, and only a test may set it.
	 */
	public boolean pays;

	/**
	 * Asks to pay for a billing point (18: refill HP, 1: continue after a lost fight).
	 * @return whether it was paid
	 */
	public boolean a(int point, boolean flag) {
		return pays;
	}
}
