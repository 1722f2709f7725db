/*
 * Action with a title and refresh icon whose run() does nothing.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.tn.qa.automation.plugin.Activator;

public class RunTestCaseWithoutContext extends Action {

	public RunTestCaseWithoutContext(String text) {
		super(text);

		setImageDescriptor(Activator.getImageDescriptor("/icons/refresh.gif"));
	}

	public void run() {
	}
}
