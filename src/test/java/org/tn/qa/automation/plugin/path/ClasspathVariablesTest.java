/*
 * Checks that JDT resolves AUTOMATION_LIB to an existing jar named automation-2.0.jar. KEYWORD_LIB
 * and SELENIUM_LIB must resolve to fixed paths under the platform install location, and the
 * Selenium jar must also exist.
 */
package org.tn.qa.automation.plugin.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.junit.jupiter.api.Test;

/** The three classpath variables give JDT the paths their initializers compute. */
class ClasspathVariablesTest {

	@Test
	void variablesPointAtTheEmbeddedJarAndTheInstallFolder() {
		File automation = JavaCore.getClasspathVariable("AUTOMATION_LIB").toFile();
		assertTrue(automation.isFile(), automation + " is the embedded jar's real file");
		assertEquals("automation-2.0.jar", automation.getName());

		// The file part of the install location's URL is made absolute, so it can compare equal to
		// the File that JDT returns.
		String install = new File(Platform.getInstallLocation().getURL().getFile()).getAbsolutePath();
		assertEquals(new File(install, "autodependency/lib/keyword/keyword-2.0.jar"),
				JavaCore.getClasspathVariable("KEYWORD_LIB").toFile());
		File selenium = JavaCore.getClasspathVariable("SELENIUM_LIB").toFile();
		assertEquals(new File(install, "autodependency/lib/application/selenium-java-2.44.0.jar"), selenium);
		assertTrue(selenium.isFile());
	}
}
