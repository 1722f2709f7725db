// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.shining;

public class UserLoginWSClient {

	public static boolean login(String userCode, String password) {
		throw new UnsupportedOperationException();
	}

	public static String getShiningServerUrl() {
		throw new UnsupportedOperationException();
	}
}
