/*
 * Points the classpath variable KEYWORD_LIB at autodependency/lib/keyword/<KEYWORD_VERSION> under
 * the Eclipse install location, built by plain string concatenation. The variable is set whether
 * or not that folder exists; it is removed only when JDT throws while setting it.
 */
package org.tn.qa.automation.plugin.path;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.tn.qa.automation.plugin.common.PluginVersion;

public class KeywordClasspathVariableInitializer extends
		ClasspathVariableInitializer {

	@Override
	public void initialize(String variable) {

		try {

			// The file part of the install-location URL is used as-is, and the relative suffix is
			// appended directly after it.
			String sPath = Platform.getInstallLocation().getURL().getFile()
					+ "autodependency/lib/keyword/"
					+ PluginVersion.KEYWORD_VERSION;
			IPath path = Path.fromOSString(sPath);

			if (path != null) {
				JavaCore.setClasspathVariable("KEYWORD_LIB", path, null);
			}

		} catch (JavaModelException e) {
			clearVariable();
		}
	}

	private void clearVariable() {
		JavaCore.removeClasspathVariable("KEYWORD_LIB", null);
	}

}
