// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.execute;

import org.tn.qa.automation.execute.event.SuiteEvent;

public interface IExecutionListener {

	void onBeforeSuiteStart(SuiteEvent event);

	void onAfterSuiteStart(SuiteEvent event);

	void onFaultSuiteStart(SuiteEvent event);

	void onSuiteEnd(SuiteEvent event);
}
