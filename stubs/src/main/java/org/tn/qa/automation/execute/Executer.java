// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.execute;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.MapFile;
import org.tn.qa.automation.data.io.TestVerbsFile;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.map.ComplexLocatorX;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.data.map.LocatorType;
import org.tn.qa.automation.data.map.MatchProperty;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.execute.event.SuiteEvent;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.log.internal.ErrorClassify;
import org.tn.qa.automation.log.internal.ReportToExcel;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.param.RuntimeProperty;

/**
 * Runs suites, cases and shells step by step. A step's keyword (a business or common keyword of
 * KeywordPool, or a combined keyword of UserDefineKeyword for a TestVerbs step) is implemented as
 * "class:method", a method taking a Parameter of a class in the keyword jars, or as a .ks file
 * whose steps run in turn. A failing step logs an ERROR whose info lines are: the message, the
 * script path, the shell type name and the 1-based row; the shell then throws. A case catches
 * that, runs its fault shell and ends with an INFO entry ReportToExcel.CASE_RESULT + PASS, FAIL or
 * SKIP, then the script path and the case name. An interrupt of the running thread stops the run
 * with a CancellationException.
 */
public class Executer {

	public static volatile Executer moCurrentExecuter;

	private static URLClassLoader moApplicationClassLoader;

	private static URLClassLoader moKeywordClassLoader;

	private static final Pattern LOCAL = Pattern.compile("#\\{([^}]*)\\}");

	/** The report listener: suites' starts and ends as INFO entries. */
	private static final List<IExecutionListener> moListeners = Collections.singletonList(new IExecutionListener() {
		public void onBeforeSuiteStart(SuiteEvent event) {
			Logger.getLogger().info("测试集开始: " + ((TestSuite) event.getSource()).getName());
		}

		public void onAfterSuiteStart(SuiteEvent event) {
		}

		public void onFaultSuiteStart(SuiteEvent event) {
			Logger.getLogger().warn("测试集执行异常处理: " + ((TestSuite) event.getSource()).getName());
		}

		public void onSuiteEnd(SuiteEvent event) {
			Logger.getLogger().info("测试集结束: " + ((TestSuite) event.getSource()).getName());
		}
	});

	private Thread moThread = Thread.currentThread();

	public Thread getCurretnThread() {
		return moThread;
	}

	public static List<IExecutionListener> getExecutionListener() {
		return moListeners;
	}

	/** A new executer for this thread; stops an interrupted run. */
	private static Executer begin() {
		if (Thread.currentThread().isInterrupted()) {
			throw new CancellationException("Interrupt this job by user");
		}
		moCurrentExecuter = new Executer();
		return moCurrentExecuter;
	}

	/** Runs the shell's steps when RUN; throws when a step fails. */
	public static void execute(TestShell shell, boolean run) throws Exception {
		if (run) {
			begin().runShell(shell);
		}
	}

	/** Runs the case's shells when RUN and logs its result; a failure does not throw. */
	public static void execute(TestCase tc, boolean run) {
		Executer oExecuter = begin();
		String sResult = "SKIP";
		Logger.getLogger().info("用例开始: " + tc.getName());
		if (run) {
			TestShell[] oShells = { tc.getBeforeShell(), tc.getCaseShell(), tc.getAfterShell(), tc.getFaultShell() };
			try {
				for (int i = 0; i < 3; i++) {
					oExecuter.runShell(oShells[i]);
				}
				sResult = "PASS";
			} catch (CancellationException e) {
				throw e;
			} catch (Exception e) {
				sResult = "FAIL";
				try {
					oExecuter.runShell(oShells[3]);
				} catch (Exception eFault) {
				}
			}
		}
		Logger.getLogger().info(ReportToExcel.CASE_RESULT + sResult + "\r\n" + scriptPath(tc) + "\r\n" + tc.getName());
	}

	/**
	 * Runs the suite getRunTimes() times with the data config of DATACONFIGPATHS (the current one
	 * when none), then classifies the errors.
	 */
	public static void execute(TestSuite suite, String... dataConfigPaths) throws Exception {
		Reference.refresh(dataConfigPaths);
		for (int i = 1; i <= suite.getRunTimes(); i++) {
			suite.setCurrentTimes(i);
			execute(suite, true);
		}
		ErrorClassify.addErrorClassifyXML();
	}

	/** One run of the suite: the listeners and shells in the order TestPlanEditor uses. */
	private static void execute(TestSuite suite, boolean run) throws Exception {
		TestShell[] oShells = { suite.getBeforeShell(), suite.getAfterShell(), suite.getFaultShell() };
		TestShell.SHELL_TYPE[] oTypes = { TestShell.SHELL_TYPE.BEFORE_TESTSTEP, TestShell.SHELL_TYPE.AFTER_TESTSTEP, TestShell.SHELL_TYPE.FAULT_TESTSTEP };
		for (int i = 0; i < 3; i++) {
			oShells[i].setShellType(oTypes[i]);
			oShells[i].setParent(suite);
		}
		SuiteEvent oEvent = new SuiteEvent(suite);
		for (IExecutionListener oListener : moListeners) {
			oListener.onBeforeSuiteStart(oEvent);
		}
		boolean bSuccess = runSuiteShell(oShells[0], run);
		for (TestSuite oSuite : suite.getTestSuites()) {
			execute(oSuite, bSuccess && run);
		}
		for (TestCase oCase : suite.getTestCases()) {
			oCase.setParent(suite);
			execute(oCase, bSuccess && run);
		}
		for (IExecutionListener oListener : moListeners) {
			oListener.onAfterSuiteStart(oEvent);
		}
		bSuccess = runSuiteShell(oShells[1], bSuccess && run) && bSuccess;
		if (!bSuccess) {
			for (IExecutionListener oListener : moListeners) {
				oListener.onFaultSuiteStart(oEvent);
			}
			runSuiteShell(oShells[2], true);
		}
		for (IExecutionListener oListener : moListeners) {
			oListener.onSuiteEnd(oEvent);
		}
	}

	/** False when the shell failed; an interrupt still stops the run. */
	private static boolean runSuiteShell(TestShell shell, boolean run) {
		try {
			execute(shell, run);
			return true;
		} catch (CancellationException e) {
			throw e;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the top-level steps; a failing one is logged with its place and rethrown. */
	private void runShell(TestShell shell) throws Exception {
		IStep[] oSteps = shell.getSteps();
		for (int i = 0; i < oSteps.length; i++) {
			try {
				runStep(oSteps[i], Collections.<String, String>emptyMap());
			} catch (CancellationException e) {
				throw e;
			} catch (Exception e) {
				Throwable oCause = e instanceof InvocationTargetException ? e.getCause() : e;
				Logger.getLogger().error("步骤 " + oSteps[i].getName() + " 执行失败: " + oCause + "\r\n"
						+ scriptPath(shell.getParent()) + "\r\n" + shell.getShellType().name() + "\r\n" + (i + 1), oCause);
				throw e;
			}
		}
	}

	/** The .tc or .ts of the case or suite OWNER as "file::folder::..::testcases" (innermost folder first). */
	private static String scriptPath(Object owner) {
		TestSuite oSuite = owner instanceof TestCase ? ((TestCase) owner).getParent() : (TestSuite) owner;
		String sPath = owner instanceof TestCase ? ((TestCase) owner).getName() + ".tc" : oSuite.getName() + ".ts";
		for (; oSuite != null; oSuite = oSuite.getParent()) {
			sPath += "::" + oSuite.getName();
		}
		return sPath;
	}

	/** Runs one step with the combined keyword's local parameters LOCALS (#{id}). */
	private void runStep(IStep step, Map<String, String> locals) throws Exception {
		if (Thread.currentThread().isInterrupted()) {
			throw new CancellationException("Interrupt this job by user");
		}
		if (step instanceof TestStepSet) {
			for (IStep oStep : ((TestStepSet) step).getTestSteps()) {
				runStep(oStep, locals);
			}
			return;
		}
		Parameter oParameter = new Parameter();
		for (TestParam oParam : step.getParams()) {
			oParameter.put(oParam.getId(), resolve(oParam.getValue(), locals));
		}
		Keyword oKeyword = findKeyword(step);
		if (oKeyword == null) {
			throw new IllegalStateException("关键字不存在: " + step.getId());
		}
		String sImplement = oKeyword.getImplementClass();
		if (sImplement.endsWith(".ks")) {
			String sFolder = "";
			for (Group oGroup = oKeyword.getParent(); oGroup != null && !"root".equals(oGroup.getName()); oGroup = oGroup.getParent()) {
				sFolder = oGroup.getName() + "/" + sFolder;
			}
			for (IStep oStep : new TestVerbsFile(ProjectRunner.getProjectPath() + "keyword/" + sFolder + sImplement).read().convertToTestShell().getSteps()) {
				runStep(oStep, oParameter);
			}
			return;
		}
		if (moKeywordClassLoader == null) {
			initializeKeywordClassLoader();
		}
		String[] sClassMethod = sImplement.split(":");
		final Class<?> oClass = moKeywordClassLoader.loadClass(sClassMethod[0]);
		final Method oMethod = oClass.getMethod(sClassMethod[1], Parameter.class);
		final Parameter oArgument = oParameter;
		// The keyword runs in a thread of its own, so that one running longer than MaxExecuteTime
		// can be stopped; KeywordSleepTime passes before each keyword.
		FutureTask<Object> oTask = new FutureTask<Object>(new Callable<Object>() {
			public Object call() throws Exception {
				return oMethod.invoke(oClass.getDeclaredConstructor().newInstance(), oArgument);
			}
		});
		Thread oThread = new Thread(oTask, "keyword " + step.getId());
		int iMaxExecuteTime = RuntimeProperty.getInstance().getVALUE_MaxExecuteTime();
		try {
			Thread.sleep(RuntimeProperty.getInstance().getVALUE_KeywordSleepTime());
			oThread.start();
			oTask.get(iMaxExecuteTime, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			throw new TimeoutException("关键字 " + step.getId() + " 执行超过 MaxExecuteTime " + iMaxExecuteTime + " ms");
		} catch (InterruptedException e) {
			// Kept set, so that the cases still to come stop too.
			Thread.currentThread().interrupt();
			throw new CancellationException("Interrupt this job by user");
		} catch (ExecutionException e) {
			throw (Exception) e.getCause();
		} finally {
			oThread.interrupt();
		}
	}

	/** The step's keyword: a combined one for a TestVerbs step, else a business or common one. */
	private static Keyword findKeyword(IStep step) {
		if (step instanceof TestVerbs) {
			return KeywordPool.findKeywordById(UserDefineKeyword.instance().getKeywordManager(), step.getId());
		}
		return step instanceof TestStep ? ((TestStep) step).getRelatedKeyword() : null;
	}

	/** VALUE with #{id} from LOCALS and ${name} from the data config (Reference), then map::path::element as the
	 * element's locator: "id::value" (name, class, xpath alike) or "and::tag::name=value::.." (or alike). */
	private String resolve(String value, Map<String, String> locals) throws Exception {
		Matcher oMatcher = LOCAL.matcher(value);
		StringBuffer sLocal = new StringBuffer();
		while (oMatcher.find()) {
			String sValue = locals.get(oMatcher.group(1));
			oMatcher.appendReplacement(sLocal, Matcher.quoteReplacement(sValue == null ? oMatcher.group() : sValue));
		}
		String sResult = Reference.getValue(oMatcher.appendTail(sLocal).toString());
		String[] sMap = sResult.split("::");
		if (sMap.length == 3 && sMap[0].equals("map")) {
			ElementInfo oElement = new MapFile(ProjectRunner.getProjectPath() + "maps/" + sMap[1]).read().find(sMap[2]);
			switch (oElement.getType()) {
			case ID:
				return "id::" + oElement.getIdLocator().getValue();
			case NAME:
				return "name::" + oElement.getNameLocator().getValue();
			case CLASS:
				return "class::" + oElement.getClassLocator().getValue();
			case XPATH:
				return "xpath::" + oElement.getXpathLocator().getValue();
			default:
				ComplexLocatorX oLocator = oElement.getType() == LocatorType.AND ? oElement.getAndLocator() : oElement.getOrLocator();
				String sLocator = oElement.getType().name().toLowerCase() + "::" + oLocator.getTag();
				for (MatchProperty oProperty : oLocator.getProperties()) {
					sLocator += "::" + oProperty.getName() + "=" + oProperty.getValue();
				}
				return sLocator;
			}
		}
		return sResult;
	}

	/** The class loader of the application jars in the install's autodependency/lib/application/. */
	public static void initializeApplicationClassLoader() throws MalformedURLException {
		moApplicationClassLoader = newLoader(Executer.class.getClassLoader(), Path.getAppLibPath() + "application/");
	}

	/**
	 * A new class loader of the keyword jars (the project's Path.getUserDefKeywordLibFolderPath()
	 * and the install's autodependency/lib/keyword/), so changed jars load without a restart.
	 */
	public static void initializeKeywordClassLoader() throws MalformedURLException {
		URLClassLoader oOld = moKeywordClassLoader;
		moKeywordClassLoader = newLoader(moApplicationClassLoader != null ? moApplicationClassLoader : Executer.class.getClassLoader(),
				Path.getUserDefKeywordLibFolderPath(), Path.getAppLibPath() + "keyword/");
		if (oOld != null) {
			try {
				oOld.close();
			} catch (IOException e) {
			}
		}
	}

	private static URLClassLoader newLoader(ClassLoader poParent, String... psFolders) throws MalformedURLException {
		List<URL> oJars = new ArrayList<URL>();
		for (String sFolder : psFolders) {
			File[] oFiles = new File(sFolder).listFiles();
			for (int i = 0; oFiles != null && i < oFiles.length; i++) {
				if (oFiles[i].getName().endsWith(".jar")) {
					oJars.add(oFiles[i].toURI().toURL());
				}
			}
		}
		return new URLClassLoader(oJars.toArray(new URL[0]), poParent);
	}
}
