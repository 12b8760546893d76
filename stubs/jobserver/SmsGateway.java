// Stands in for the SMS gateway through which the app's server sends verification codes: nothing
// leaves the machine; each message is written to the server's log as "sms MOBILE CODE"
// (read it with JobServer.log()).
package jobserver;

final class SmsGateway {

	private SmsGateway() {
	}

	static void send(String mobile, String code) {
		JobServer.writeLog("sms " + mobile + " " + code);
	}
}
