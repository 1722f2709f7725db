// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.execute;

import java.net.MalformedURLException;
import java.util.List;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestSuite;

public class Executer {

	public static volatile Executer moCurrentExecuter;

	public Thread getCurretnThread() {
		throw new UnsupportedOperationException();
	}

	public static List<IExecutionListener> getExecutionListener() {
		throw new UnsupportedOperationException();
	}

	public static void execute(TestShell shell, boolean run) {
		throw new UnsupportedOperationException();
	}

	public static void execute(TestCase tc, boolean run) {
		throw new UnsupportedOperationException();
	}

	public static void execute(TestSuite suite, String... dataConfigPaths) {
		throw new UnsupportedOperationException();
	}

	public static void initializeApplicationClassLoader() {
		throw new UnsupportedOperationException();
	}

	public static void initializeKeywordClassLoader() throws MalformedURLException {
		throw new UnsupportedOperationException();
	}
}
