// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.event.dataconfig;

import java.util.EventObject;

/** Fired after the current data config changed; the source is the editor class that changed it. */
public class DataConfigEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public DataConfigEvent(Object source) {
		super(source);
	}
}
