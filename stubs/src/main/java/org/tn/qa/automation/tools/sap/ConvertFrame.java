// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.tools.sap;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Shell;

public class ConvertFrame extends ApplicationWindow {

	public ConvertFrame(Shell parent) {
		super(parent);
		throw new UnsupportedOperationException();
	}
}
