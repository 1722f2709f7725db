package org.tn.qa.automation.plugin.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.conn.common.TestJobData;
import org.tn.qa.automation.conn.report.Analyze;
import org.tn.qa.automation.conn.shining.AutoTestPlanWSClient;
import org.tn.qa.automation.conn.shining.UserLoginWSClient;
import org.tn.qa.automation.execute.TestPlan;
import org.tn.qa.automation.plugin.actions.RunRemoteAction;
import org.tn.qa.automation.plugin.actions.RunRemoteActionTest;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/**
 * The remote plan editor's 执行 (scheduled, or submitted at once), its re-run of failed cases, its
 * run-state page over runs the agents recorded, and its list of scheduled jobs.
 */
class RemoteTestPlanEditorTest {

	private static IProject project;
	private static File server;

	@BeforeAll
	static void setUp() throws Exception {
		server = StandIns.server("RemotePrj");
		// The runs folder must exist before run 1's file is written into it.
		new File(server, "runs").mkdir();
		// run 1 of u1 as the agents left it: group g1 ran a.tc (passed) and b.tc (failed), c.tc waits in g2
		Files.writeString(new File(server, "runs/1.properties").toPath(), "user=u1\ndescription=plan1\nbrowser=Firefox\nstartTime=0\n"
				+ "case.g1/testcases/a.tc=PASS\ncase.g1/testcases/b.tc=FAIL\ncase.g2/testcases/c.tc=NORUN\n");
		// No 远程认证 answer is registered, so u1 must already be logged in when the action runs.
		UserLoginWSClient.login("u1", "pw1");
		project = RunRemoteActionTest.project("RemotePrj");
		// A second data config gives the editor's combo the Other.properties entry that the
		// scheduling test chooses.
		TestProjects.write(project, "config/Other.properties", "");
		new RunRemoteAction("Run Remote").run();
	}

	@AfterAll
	static void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@Test
	void rerunRecordsTheCasesOfARunThatDidNotPassAndOpensItsReport() throws Exception {
		TestProjects.answer("重新执行", "OK", "1");
		TestProjects.answer("确认", "&Yes");
		TestProjects.answer("确定", "&Yes");
		TestProjects.press(TestProjects.shell(), "重新执行");
		// Run 1 gave a.tc PASS, b.tc FAIL and c.tc NORUN, so the re-run of run 1 records only b.tc
		// and c.tc, both as NORUN, in run 2.
		assertEquals(Map.of("testcases/b.tc", "NORUN", "testcases/c.tc", "NORUN"), Analyze.getTestCaseExecutionStatus(2));
		assertEquals("rundll32 url.dll,FileProtocolHandler " + server.toURI() + "runs/2.properties", StandIns.ran("rundll32"));
	}

	@Test
	void runStatePageCountsEachGroupOfTheUsersRunsAndOpensItsReport() throws Exception {
		Table table = null;
		for (Table control : TestProjects.all(TestProjects.shell(), Table.class)) {
			// The run-state table is the only one recognised, by its 13 columns.
			if (control.getColumnCount() == 13) {
				table = control;
			}
		}
		// the page shows what it read when it was made: run 1, groups g1 and g2
		assertEquals(2, table.getItemCount());
		// Row order is not fixed, so g1's row is the one whose third column ends in g1.
		int g1 = table.getItem(0).getText(2).endsWith("g1") ? 0 : 1;
		// From run 1's file: description plan1, run id 1, browser Firefox, then 2, 0, 0, 2, 1, 1,
		// 0 for g1's two cases, one PASS and one FAIL; the third and fifth columns are not
		// checked.
		assertEquals("plan1|1|Firefox|2|0|0|2|1|1|0", String.join("|", table.getItem(g1).getText(0), table.getItem(g1).getText(1),
				table.getItem(g1).getText(3), table.getItem(g1).getText(5), table.getItem(g1).getText(6), table.getItem(g1).getText(7),
				table.getItem(g1).getText(8), table.getItem(g1).getText(9), table.getItem(g1).getText(10), table.getItem(g1).getText(11)));
		table.setSelection(g1);
		Event event = new Event();
		event.item = table.getItem(g1);
		// DefaultSelection on g1's row opens run 1's report with #g1 appended.
		table.notifyListeners(SWT.DefaultSelection, event);
		assertEquals("rundll32 url.dll,FileProtocolHandler " + server.toURI() + "runs/1.properties#g1", StandIns.ran("rundll32"));
	}

	/** 列表... lists the user's scheduled jobs; a job is cancelled from the list's menu. */
	@Test
	void timerListShowsAndCancelsTheUsersScheduledJobs() throws Exception {
		// Three jobs share one time: two for u1 and one for u2, so u1's list shows 2 rows.
		for (String[] job : new String[][] { { "u1", "night" }, { "u1", "noon" }, { "u2", "other" } }) {
			TestJobData data = new TestJobData();
			data.setUserCode(job[0]);
			data.setMsDesc(job[1]);
			AutoTestPlanWSClient.addJob(data, "202501010000");
		}
		List<String> shown = new ArrayList<>();
		boolean[] confirmed = new boolean[1];
		TestProjects.answer("定时任务列表", shell -> {
			Table table = TestProjects.all(shell, Table.class).get(0);
			// Column 1 holds the time and the description, e.g. "202501010000 night".
			shown.add(table.getItemCount() + " " + table.getItem(0).getText(1));
			table.setSelection(0);
			// A Selection event is sent because setSelection alone sends none.
			table.notifyListeners(SWT.Selection, new Event());
			boolean[] answered = TestProjects.answer("确认", "OK");
			// 取消 opens the 确认 prompt answered just before; the list then drops night and shows 1
			// row.
			TestProjects.choose(table.getMenu(), "取消");
			confirmed[0] = answered[0];
			shown.add(table.getItemCount() + " " + table.getItem(0).getText(1));
			TestProjects.press(shell, "OK");
		});
		TestProjects.press(TestProjects.shell(), "列表...");
		assertTrue(confirmed[0]);
		assertEquals(List.of("2 202501010000 night", "1 202501010000 noon"), shown);
		AutoTestPlanWSClient.removeJob("202501010000 noon"); // the scheduling test lists u1's jobs too
	}

	@Test
	void aTimeSchedulesTheJobAndNoTimeSubmitsItAtOnceWithTheChosenDataConfig() throws Exception {
		RemoteTestPlanEditor editor = (RemoteTestPlanEditor) TestProjects.page().getActiveEditor();
		StandIns.checkIn(project.getLocation().toFile());
		long lastRun = Analyze.getLastRunId();
		TestProjects.press(TestProjects.shell(), "加入队列");
		Combo dataConfig = TestProjects.field(editor, "moCboRemoteDataConfigValue");
		dataConfig.select(dataConfig.indexOf("Other.properties"));
		Text time = TestProjects.field(editor, "moRunDateTime");
		// A time in the field schedules the job instead of submitting it, so the confirm text
		// contains 定时.
		time.setText("2030/01/02 03:04");
		String[] seen = new String[3];
		TestProjects.answer("确认", shell -> {
			for (Label label : TestProjects.all(shell, Label.class)) {
				// The message is the text of the last label that contains 执行.
				seen[0] = label.getText().contains("执行") ? label.getText() : seen[0];
			}
			if (seen[0].contains("定时")) { // then the success message and the list of jobs
				TestProjects.answer("提示", "OK");
				TestProjects.answer("定时任务列表", list -> {
					Table table = TestProjects.all(list, Table.class).get(0);
					seen[1] = table.getItem(0).getText(1);
					table.setSelection(0);
					TestProjects.answer("确认", "OK");
					TestProjects.choose(table.getMenu(), "取消");
					// After its one job is cancelled u1 has none, so the job list prints as [].
					seen[2] = String.valueOf(AutoTestPlanWSClient.getJobs("u1"));
					list.close();
				});
			}
			TestProjects.press(shell, "&Yes");
		});
		TestProjects.press(TestProjects.shell(), "执行");
		assertEquals("定时时间为:2030/01/02 03:04,确定要远程定时执行吗?", seen[0]);
		// The job's key is the time as yyyyMMddHHmm followed by the plan description: 2030/01/02
		// 03:04 becomes 203001020304.
		assertEquals("203001020304 " + TestPlan.INSTANCE().getTestDesc(), seen[1]);
		assertEquals("[]", seen[2]);
		// Scheduling creates no run.
		assertEquals(lastRun, Analyze.getLastRunId());

		// with the field empty (as the scheduling left it) the run is submitted at once, to several machines, priority 高
		TestProjects.button(TestProjects.shell(), "单机顺序").setSelection(false);
		TestProjects.button(TestProjects.shell(), "多机并行").setSelection(true);
		// The priority combo is the one whose item 2 is 高, and that item is selected.
		TestProjects.all(TestProjects.shell(), Combo.class).stream().filter(combo -> combo.indexOf("高") == 2).findFirst().get().select(2);
		TestProjects.answer("确认", "&Yes");
		TestProjects.press(TestProjects.shell(), "执行");
		Properties run = Analyze.loadRun(lastRun + 1);
		Analyze.getRunFile(lastRun + 1).delete(); // the re-run test's own run is to be number 2
		// The run file records the chosen data config, the project name, the project path with a
		// trailing slash, singleQueue false for 多机并行, priority 9 for 高 and the UTF8 charset.
		assertEquals("Other.properties|RemotePrj|" + project.getLocation().toOSString() + "/|false|9|UTF8", String.join("|", run.getProperty("dataConfig"),
				run.getProperty("project"), run.getProperty("projectPath"), run.getProperty("singleQueue"), run.getProperty("priority"), run.getProperty("charSet")));
	}
}
