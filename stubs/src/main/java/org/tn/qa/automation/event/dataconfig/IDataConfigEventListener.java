// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.event.dataconfig;

public interface IDataConfigEventListener {

	void dataconfigChanged(DataConfigEvent event);
}
