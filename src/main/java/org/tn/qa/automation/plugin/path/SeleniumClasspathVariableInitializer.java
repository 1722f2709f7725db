/*
 * Points the classpath variable SELENIUM_LIB at one fixed jar under autodependency/lib/application
 * in the Eclipse install location. As with the keyword variable, existence is not checked, and the
 * variable is removed only if JDT throws while setting it.
 */
package org.tn.qa.automation.plugin.path;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class SeleniumClasspathVariableInitializer extends
		ClasspathVariableInitializer {

	@Override
	public void initialize(String variable) {

		try {

			String sPath = Platform.getInstallLocation().getURL().getFile()
					+ "autodependency/lib/application/selenium-java-2.44.0.jar";
			IPath path = Path.fromOSString(sPath);

			if (path != null) {
				JavaCore.setClasspathVariable("SELENIUM_LIB", path, null);
			}

		} catch (JavaModelException e) {
			clearVariable();
		}
	}

	private void clearVariable() {
		JavaCore.removeClasspathVariable("SELENIUM_LIB", null);
	}

}
