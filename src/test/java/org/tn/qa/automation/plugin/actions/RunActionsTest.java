package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.execute.Executer;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.execute.TestPlan;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.Level;
import org.tn.qa.automation.log.LogInfo;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.dialogs.BrowserJarDialog;
import org.tn.qa.automation.plugin.tests.TestProjects;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Run Local, Debug TestCase and Clean on a project whose keywords live in a jar the test compiles
 * (kw.K: echo writes its parameter v to the file in kw.out, fail throws, sleep sleeps), and the
 * rules of the run they rest on.
 */
class RunActionsTest {

	static final String SHELLS = "<before/><after/><fault/>";

	static IProject project;
	static File out;

	@BeforeAll
	static void setUp() throws Exception {
		project = TestProjects.create("runner");
		write("testcases/testcases.ts", SHELLS);
		project.getFolder("testcases/s").create(true, true, null);
		write("testcases/s/s.ts", SHELLS);
		write("testcases/s/a.tc", "<before/><case><step id=\"Echo\"><param id=\"v\">${v}</param></step>"
				+ "<verbs id=\"Login\"><param id=\"user\">${v}-x</param></verbs></case><after/><fault/>");
		write("testcases/s/b.tc", "<before/><case><step id=\"Echo\"><param id=\"v\">b</param></step><step id=\"Fail\"/></case>"
				+ "<after/><fault><step id=\"Echo\"><param id=\"v\">fault</param></step></fault>");
		write("testcases/s/z.tc", "<before/><case><step id=\"Sleep\"/></case><after/><fault/>");
		TestProjects.write(project, "testcases/testcases.seq", "s <\r\na.tc\r\nb.tc\r\n>\r\n");
		TestProjects.write(project, "config/DataConfig.properties", "v=hello\n");
		write("config/Biz.xml", "<group name=\"biz\"><keyword id=\"Echo\" name=\"Echo\" implement=\"kw.K:echo\"/>"
				+ "<keyword id=\"Fail\" name=\"Fail\" implement=\"kw.K:fail\"/><keyword id=\"Sleep\" name=\"Sleep\" implement=\"kw.K:sleep\"/></group>");
		write("keyword/keywordSet.xml", "<group name=\"G\"><keyword id=\"Login\" name=\"Login\" implement=\"Login.ks\"/></group>");
		project.getFolder("keyword/G").create(true, true, null);
		write("keyword/G/Login.ks", "<id>Login</id><steps><step id=\"Echo\"><param id=\"v\">#{user}</param></step></steps>");
		keywordJar("");
		UserDefineKeyword.instance().setUserDefKeywordFilePath(ProjectRunner.getProjectPath() + File.separator + "keyword");
		UserDefineKeyword.instance().refresh();
		KeywordPool.refresh();
		Reference.refresh();
		Executer.initializeKeywordClassLoader();
		out = File.createTempFile("kwout", ".txt");
		System.setProperty("kw.out", out.getPath());
	}

	@AfterAll
	static void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@BeforeEach
	void clearOut() throws Exception {
		Files.write(out.toPath(), new byte[0]);
	}

	static void write(String path, String xml) throws Exception {
		TestProjects.write(project, path, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\">" + xml + "</root>");
	}

	/** Compiles kw.K, whose echo writes PREFIX + v, into lib/kw.jar of the project. */
	static void keywordJar(String prefix) throws Exception {
		File src = Files.createTempDirectory("kw").toFile();
		new File(src, "kw").mkdirs();
		new File(src, "org/tn/qa/automation/execute").mkdirs();
		Files.writeString(new File(src, "org/tn/qa/automation/execute/Parameter.java").toPath(),
				"package org.tn.qa.automation.execute; public class Parameter extends java.util.LinkedHashMap<String,String> {}");
		Files.writeString(new File(src, "kw/K.java").toPath(), "package kw; import org.tn.qa.automation.execute.Parameter;"
				+ "public class K { public void echo(Parameter p) throws Exception { try (java.io.FileWriter w = new java.io.FileWriter("
				+ "System.getProperty(\"kw.out\"), true)) { w.write(\"" + prefix + "\" + p.get(\"v\") + \"\\n\"); } }"
				+ "public void fail(Parameter p) { throw new IllegalStateException(\"boom\"); }"
				+ "public void sleep(Parameter p) throws Exception { Thread.sleep(20000); } }");
		Process javac = new ProcessBuilder("javac", "-d", src.getPath(), "kw/K.java", "org/tn/qa/automation/execute/Parameter.java")
				.directory(src).inheritIO().start();
		assertEquals(0, javac.waitFor());
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(Path.getUserDefKeywordLibFolderPath() + "kw.jar"))) {
			jar.putNextEntry(new ZipEntry("kw/K.class"));
			jar.write(Files.readAllBytes(new File(src, "kw/K.class").toPath()));
		}
	}

	static String out() throws Exception {
		return Files.readString(out.toPath());
	}

	/** The entries logged while RUN runs. */
	static List<LogInfo> logged(ThrowingRunnable run) throws Throwable {
		List<LogInfo> entries = new ArrayList<>();
		((Logger) Logger.getLogger()).setPrinter(new ILogPrinter[] { entries::add });
		run.run();
		return entries;
	}

	interface ThrowingRunnable {
		void run() throws Throwable;
	}

	static TestSuite suiteS() throws Exception {
		return ProjectRunner.createRunSuite(project.getLocation().toOSString() + "/").getTestSuites().get(0);
	}

	/** KeywordDialog's "Browser..." lists the project's keyword jars with javap: jar, classes, methods. */
	@Test
	void browsingTheKeywordJarsListsTheirPublicMethods() {
		BrowserJarDialog dialog = new BrowserJarDialog(Activator.getShell(), "Browser");
		dialog.setBlockOnOpen(false);
		dialog.open();
		TreeViewer viewer = TestProjects.all(dialog.getShell(), FilteredTree.class).get(0).getViewer();
		viewer.expandAll();
		TreeItem jar = viewer.getTree().getItem(0);
		TreeItem type = jar.getItem(0);
		List<String> methods = new ArrayList<>();
		for (TreeItem method : type.getItems()) {
			methods.add(method.getText());
		}
		String names = jar.getText() + " " + type.getText();
		dialog.close();
		assertEquals("kw.jar kw.K", names);
		assertEquals(List.of("echo(Parameter)", "fail(Parameter)", "sleep(Parameter)"), methods);
	}

	@Test
	void runLocalRunsTheTickedCasesTheGivenTimesIntoAReport() throws Exception {
		TestPlan.INSTANCE().setRunTimes(2);
		new RunTestSuiteAction("Run Local").run();
		TestProjects.answer("确认", "&Yes");
		TestProjects.press(TestProjects.shell(), "执行");
		TestProjects.waitFor(() -> new File(TestPlan.INSTANCE().getLocalResultLink(), "report.xls").exists());
		assertEquals("hello\nhello-x\nb\nfault\nhello\nhello-x\nb\nfault\n", out());
		Sheet cases = Workbook.getWorkbook(new File(TestPlan.INSTANCE().getLocalResultLink(), "report.xls")).getSheet(0);
		assertEquals("PASS FAIL PASS FAIL", cases.getCell(2, 1).getContents() + " " + cases.getCell(2, 2).getContents() + " "
				+ cases.getCell(2, 3).getContents() + " " + cases.getCell(2, 4).getContents());
		assertTrue(new File(TestPlan.INSTANCE().getLocalResultLink(), "errorClassify.xml").exists());
	}

	@Test
	void debugTestCaseRunsTheCaseInItsSuites() throws Exception {
		new RunTestCaseAction("Debug", TestProjects.provider(project.getFile("testcases/s/a.tc"))).run();
		TestProjects.waitFor(() -> out.length() == 14);
		assertEquals("hello\nhello-x\n", out());
	}

	@Test
	void cleanReloadsTheKeywordJars() throws Throwable {
		keywordJar("v2:");
		new CleanAction("Clean").run();
		Executer.execute(suiteS().getTestCases().get(0), true);
		assertEquals("v2:hello\nv2:hello-x\n", out());
		keywordJar("");
		Executer.initializeKeywordClassLoader();
	}

	@Test
	void aFailingStepLogsWhereItIsAndFailsItsCaseButNotTheRun() throws Throwable {
		TestCase b = suiteS().getTestCases().get(1);
		List<LogInfo> entries = logged(() -> Executer.execute(b, true));
		LogInfo error = entries.stream().filter(e -> e.getLevel() == Level.ERROR).findFirst().get();
		String[] lines = error.getInfo().split("\r\n");
		assertEquals("b.tc::s::testcases CASE_TESTSTEP 2", lines[1] + " " + lines[2] + " " + lines[3]);
		assertTrue(entries.get(entries.size() - 1).getInfo().startsWith("用例执行结果:FAIL"));
		assertEquals("b\nfault\n", out());
		assertThrows(Exception.class, () -> Executer.execute(b.getCaseShell(), true));
	}

	@Test
	void aCaseNotToRunIsReportedAsSkipped() throws Throwable {
		List<LogInfo> entries = logged(() -> Executer.execute(suiteS().getTestCases().get(0), false));
		assertTrue(entries.get(entries.size() - 1).getInfo().startsWith("用例执行结果:SKIP"));
		assertEquals("", out());
	}

	@Test
	void anInterruptStopsTheRun() throws Throwable {
		TestCase sleeping = new TestCaseFile(project.getFile("testcases/s/z.tc").getLocation().toOSString()).read();
		TestCase echo = suiteS().getTestCases().get(0);
		Throwable[] thrown = new Throwable[1];
		Thread run = new Thread(() -> {
			try {
				Executer.execute(sleeping, true);
				Executer.execute(echo, true);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		run.start();
		TestProjects.waitFor(() -> Executer.moCurrentExecuter != null && Executer.moCurrentExecuter.getCurretnThread() == run);
		Thread.sleep(300);
		Executer.moCurrentExecuter.getCurretnThread().interrupt();
		run.join(5000);
		assertFalse(run.isAlive());
		assertTrue(thrown[0] instanceof CancellationException);
		assertEquals("", out());
	}
}
