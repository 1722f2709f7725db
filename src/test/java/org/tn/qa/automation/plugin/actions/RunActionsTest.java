package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.execute.Executer;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.execute.TestPlan;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.param.RuntimeProperty;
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
		// suite t's before-shell fails
		project.getFolder("testcases/t").create(true, true, null);
		write("testcases/t/t.ts", "<before><step id=\"Fail\"/></before><after/><fault/>");
		write("testcases/t/c.tc", "<before/><case><step id=\"Echo\"><param id=\"v\">c</param></step></case><after/><fault/>");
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
		TestProjects.delete(project);
	}

	@AfterEach
	void closeEditors() {
		TestProjects.page().closeAllEditors(false);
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

	/** Run > Run Local on the cases ticked in SEQ (testcases.seq): the plan editor's 执行, confirmed. The run's job. */
	static Job runLocal(String seq) throws Exception {
		TestProjects.write(project, "testcases/testcases.seq", seq);
		new RunTestSuiteAction("Run Local").run();
		TestProjects.answer("确认", "&Yes");
		TestProjects.press(TestProjects.shell(), "执行");
		for (Job job : Job.getJobManager().find(null)) {
			if (job.getName().equals("本地批量运行")) {
				return job;
			}
		}
		return fail("no run");
	}

	/** Run > Debug TestCase on the case at PATH, until it wrote LENGTH bytes to kw.out. */
	static void debug(String path, int length) {
		new RunTestCaseAction("Debug", TestProjects.provider(project.getFile(path))).run();
		TestProjects.waitFor(() -> out.length() == length);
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

	/**
	 * The ticked cases run the given times: a failing step is logged with its place and fails its
	 * case, whose fault shell runs, and the run goes on; the cases of a suite whose before-shell
	 * fails are skipped.
	 */
	@Test
	void runLocalRunsTheTickedCasesTheGivenTimesIntoAReport() throws Exception {
		TestPlan.INSTANCE().setRunTimes(2);
		Job run = runLocal("s <\r\na.tc\r\nb.tc\r\n>\r\nt <\r\nc.tc\r\n>\r\n");
		TestProjects.waitFor(() -> run.getState() == Job.NONE);
		assertEquals("hello\nhello-x\nb\nfault\nhello\nhello-x\nb\nfault\n", out());
		assertEquals("PASS FAIL SKIP PASS FAIL SKIP ", results(6));
		String[] lines = error().split("\r\n");
		assertEquals("b.tc::s::testcases CASE_TESTSTEP 2", lines[1] + " " + lines[2] + " " + lines[3]);
		assertTrue(new File(TestPlan.INSTANCE().getLocalResultLink(), "errorClassify.xml").exists());
	}

	/** The results of the last run's first ROWS cases, from its report. */
	static String results(int rows) throws Exception {
		Workbook report = Workbook.getWorkbook(new File(TestPlan.INSTANCE().getLocalResultLink(), "report.xls"));
		String results = "";
		for (int row = 1; row <= rows; row++) {
			results += report.getSheet(0).getCell(2, row).getContents() + " ";
		}
		return results;
	}

	/** The first ERROR entry of the last run's report. */
	static String error() throws Exception {
		Sheet log = Workbook.getWorkbook(new File(TestPlan.INSTANCE().getLocalResultLink(), "report.xls")).getSheet(1);
		String error = null;
		for (int row = log.getRows() - 1; row > 0; row--) {
			if (log.getCell(1, row).getContents().equals("ERROR")) {
				error = log.getCell(4, row).getContents();
			}
		}
		return error;
	}

	/**
	 * Run > RuntimeSettings: an emptied field is refused with a message; a keyword running longer
	 * than MaxExecuteTime fails its case, and KeywordSleepTime passes before each keyword.
	 */
	@Test
	void runtimeSettingsBoundAndSpaceTheKeywords() throws Exception {
		boolean[][] refused = { { false } };
		TestProjects.answer("RuntimeSettings", shell -> {
			TestProjects.all(shell, Text.class).get(3).setText("");
			refused[0] = TestProjects.answer("错误", "OK");
			TestProjects.press(shell, "OK");
			// MaxExecuteTime and KeywordSleepTime; the fields take digits as typed, in order
			TestProjects.all(shell, Text.class).get(3).setText("2345");
			TestProjects.all(shell, Text.class).get(4).setText("789");
			TestProjects.press(shell, "OK");
		});
		TestProjects.choose("&Run", "RuntimeSettings");
		assertTrue(refused[0][0]);
		try {
			TestPlan.INSTANCE().setRunTimes(1);
			long start = System.currentTimeMillis();
			Job run = runLocal("s <\r\nz.tc\r\na.tc\r\n>\r\n");
			TestProjects.waitFor(() -> run.getState() == Job.NONE);
			// z's 20 s sleep is cut at 2.345 s; 0.789 s passes before each of the three keywords
			assertTrue(System.currentTimeMillis() - start >= 2345 + 3 * 789);
			assertEquals("FAIL PASS ", results(2));
			assertTrue(error().contains("关键字 Sleep 执行超过 MaxExecuteTime 2345 ms"), error());
		} finally {
			RuntimeProperty.getInstance().setVALUE_MaxExecuteTime(180000);
			RuntimeProperty.getInstance().setVALUE_KeywordSleepTime(0);
		}
	}

	@Test
	void debugTestCaseRunsTheCaseInItsSuites() throws Exception {
		debug("testcases/s/a.tc", 14);
		assertEquals("hello\nhello-x\n", out());
	}

	/** A folder on the case's path without its suite file: the job shows the error and runs nothing. */
	@Test
	void debugTestCaseInAFolderWithoutItsSuiteSaysSo() throws Exception {
		project.getFolder("testcases/u").create(true, true, null);
		write("testcases/u/d.tc", "<before/><case><step id=\"Echo\"><param id=\"v\">d</param></step></case><after/><fault/>");
		boolean[] shown = TestProjects.answer("用例文件打开错误", "OK");
		new RunTestCaseAction("Debug", TestProjects.provider(project.getFile("testcases/u/d.tc"))).run();
		TestProjects.waitFor(() -> shown[0]);
		TestProjects.waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> job.getName().equals("Debug Test Case")));
		assertEquals("", out());
	}

	@Test
	void cleanReloadsTheKeywordJars() throws Throwable {
		keywordJar("v2:");
		new CleanAction("Clean").run();
		debug("testcases/s/a.tc", 20);
		assertEquals("v2:hello\nv2:hello-x\n", out());
		keywordJar("");
		Executer.initializeKeywordClassLoader();
	}

	/** Cancelling the run's job interrupts the running case, and the cases after it do not run. */
	@Test
	void cancellingRunLocalStopsTheRun() throws Exception {
		TestPlan.INSTANCE().setRunTimes(1);
		Job run = runLocal("s <\r\nz.tc\r\na.tc\r\n>\r\n");
		TestProjects.waitFor(() -> Executer.moCurrentExecuter != null && Executer.moCurrentExecuter.getCurretnThread() == run.getThread());
		File report = new File(TestPlan.INSTANCE().getLocalResultLink(), "report.xls");
		Thread.sleep(300);
		run.cancel();
		// the job counts as done at once; the run ends with its report
		TestProjects.waitFor(report::exists);
		assertEquals("", out());
	}
}
