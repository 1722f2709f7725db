// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log.util;

public class SnapShot {

	public SnapShot() {
		throw new UnsupportedOperationException();
	}

	public String getTimestamp() {
		throw new UnsupportedOperationException();
	}
}
