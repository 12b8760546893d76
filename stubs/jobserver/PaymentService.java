// Stands in for the payment service that the app's server asks when an account recharges: nothing
// is charged. It answers unpaid unless a test has called setPaid(true); JobServer.start resets it
// to unpaid. Each ask is written to the server's log as "pay USERID MONEY paid|unpaid".
package jobserver;

public final class PaymentService {

	private static volatile boolean sPaid = false;

	private PaymentService() {
	}

	/** What the service answers from now on: true paid, false unpaid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	static boolean pay(String userid, String money) {
		boolean paid = sPaid;
		JobServer.writeLog("pay " + userid + " " + money + (paid ? " paid" : " unpaid"));
		return paid;
	}
}
