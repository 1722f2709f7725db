/*
 * Points the classpath variable AUTOMATION_LIB at the lib/automation/<AUTOMATION_VERSION> folder
 * inside this plug-in's own bundle, turned into an absolute file-system path. If the bundle is
 * unavailable, the folder is absent, or resolving or setting the path fails, the variable is
 * removed instead, so a stale value does not linger.
 */
package org.tn.qa.automation.plugin.path;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.osgi.framework.Bundle;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.PluginVersion;

public class AutomationClasspathVariableInitializer extends
		ClasspathVariableInitializer {

	@Override
	public void initialize(String variable) {

		try {
			Bundle bundle = Activator.getDefault().getBundle();
			if (bundle == null) {
				clearVariable();
				return;
			}
			URL url = bundle.getEntry("/lib/automation/"
					+ PluginVersion.AUTOMATION_VERSION);
			// Without that folder in the bundle there is nothing to point at either.
			if (url == null) {
				clearVariable();
				return;
			}
			// FileLocator.toFileURL gives a file: URL for the bundle entry, extracting it to disk
			// when the bundle is packed, so getPath below names a real location.
			url = FileLocator.toFileURL(url);
			IPath path = Path.fromOSString(new File(url.getPath())
					.getAbsolutePath());

			if (path != null) {
				JavaCore.setClasspathVariable("AUTOMATION_LIB", path, null);
			}

		} catch (IOException e) {
			// An I/O failure while resolving and a JDT failure while setting are handled the same
			// way, by dropping the variable.
			clearVariable();
		} catch (JavaModelException e) {
			clearVariable();
		}
	}

	private void clearVariable() {
		JavaCore.removeClasspathVariable("AUTOMATION_LIB", null);
	}

}
