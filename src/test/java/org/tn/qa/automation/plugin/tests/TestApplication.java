/*
 * Boots the workbench through TAPWorkbenchAdvisor and, after postStartup, queues the test run on
 * the UI thread so tests can use widgets directly. runTests collects the *Test classes of the host
 * bundle, runs them with the Jupiter engine alone and returns the failure count. start turns that
 * count into the exit code once the workbench has closed and the display is disposed.
 */
package org.tn.qa.automation.plugin.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.application.TAPWorkbenchAdvisor;

/**
 * Starts the workbench as the program does and, once it is up, runs every *Test class of this
 * fragment with JUnit on the UI thread; prints "N passed, N failed" and exits 1 on a failure.
 * The system property "tests" (a class name's ending) narrows them.
 */
public class TestApplication implements IApplication {

	/**
	 * Starts at 1, so a run that throws before assigning it still exits 1.
	 */
	private long failed = 1;

	public Object start(IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new TAPWorkbenchAdvisor() {
				public void postStartup() {
					super.postStartup();
					// asyncExec runs the tests once the event loop is running, after postStartup
					// has returned.
					display.asyncExec(() -> {
						try {
							failed = runTests();
						} catch (Throwable t) {
							t.printStackTrace();
						} finally {
							// Closing the workbench ends createAndRunWorkbench, so start returns
							// even when the tests throw.
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	private long runTests() throws ClassNotFoundException {
		Bundle host = Platform.getBundle(Activator.PLUGIN_ID);
		List<Class<?>> classes = new ArrayList<>();
		String only = System.getProperty("tests");
		// Searched recursively below the plugin package; findEntries also looks in fragments
		// attached to the host bundle.
		Enumeration<URL> entries = host.findEntries("org/tn/qa/automation/plugin", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			// For example, /org/tn/qa/automation/plugin/path/ClasspathVariablesTest.class becomes
			// org.tn.qa.automation.plugin.path.ClasspathVariablesTest.
			String name = entries.nextElement().getPath().replaceFirst("^/", "").replace(".class", "").replace('/', '.');
			// An unset or empty property keeps every class; otherwise the name must end with it,
			// so tests=StepPageTest keeps TestStepPageTest.
			if (only == null || only.isEmpty() || name.endsWith(only)) {
				classes.add(host.loadClass(name));
			}
		}
		LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
		classes.forEach(c -> request.selectors(DiscoverySelectors.selectClass(c)));
		LauncherDiscoveryRequest discovery = request.build();
		// Auto-registration is off, so only the Jupiter engine given here runs, whatever engines
		// are on the classpath.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
				.enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		launcher.execute(discovery, listener);
		TestExecutionSummary summary = listener.getSummary();
		summary.printFailuresTo(new PrintWriter(System.out), 20);
		System.out.println(summary.getTestsSucceededCount() + " passed, " + summary.getTotalFailureCount() + " failed");
		// Finding no class counts as a failure, so a filter that matches nothing cannot pass with
		// zero failures.
		return classes.isEmpty() ? 1 : summary.getTotalFailureCount();
	}

	public void stop() {
	}
}
