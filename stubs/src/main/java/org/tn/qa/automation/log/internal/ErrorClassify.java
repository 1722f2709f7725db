// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log.internal;

public class ErrorClassify {

	public static void addErrorClassifyXML() {
		throw new UnsupportedOperationException();
	}
}
