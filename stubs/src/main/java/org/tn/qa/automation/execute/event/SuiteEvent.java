// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.execute.event;

import java.util.EventObject;
import org.tn.qa.automation.data.testcase.TestSuite;

/** The suite whose run the listeners are told about (getSource()). */
public class SuiteEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public SuiteEvent(TestSuite suite) {
		super(suite);
	}
}
