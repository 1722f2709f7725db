// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.event.dataconfig;

import java.util.EventObject;

public class DataConfigEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public DataConfigEvent(Object source) {
		super(source);
		throw new UnsupportedOperationException();
	}
}
