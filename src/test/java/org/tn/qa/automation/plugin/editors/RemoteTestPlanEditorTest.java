package org.tn.qa.automation.plugin.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.conn.report.Analyze;
import org.tn.qa.automation.conn.shining.UserLoginWSClient;
import org.tn.qa.automation.plugin.actions.RunRemoteAction;
import org.tn.qa.automation.plugin.actions.RunRemoteActionTest;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** The remote plan editor's re-run of failed cases and its run-state page, over runs the agents recorded. */
class RemoteTestPlanEditorTest {

	private static IProject project;
	private static File server;

	@BeforeAll
	static void setUp() throws Exception {
		server = StandIns.server("RemotePrj");
		new File(server, "runs").mkdir();
		// run 1 of u1 as the agents left it: group g1 ran a.tc (passed) and b.tc (failed), c.tc waits in g2
		Files.writeString(new File(server, "runs/1.properties").toPath(), "user=u1\ndescription=plan1\nbrowser=Firefox\nstartTime=0\n"
				+ "case.g1/testcases/a.tc=PASS\ncase.g1/testcases/b.tc=FAIL\ncase.g2/testcases/c.tc=NORUN\n");
		UserLoginWSClient.login("u1", "pw1");
		project = RunRemoteActionTest.project("RemotePrj");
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
		assertEquals(Map.of("testcases/b.tc", "NORUN", "testcases/c.tc", "NORUN"), Analyze.getTestCaseExecutionStatus(2));
		assertEquals("rundll32 url.dll,FileProtocolHandler " + server.toURI() + "runs/2.properties", StandIns.ran("rundll32"));
	}

	@Test
	void runStatePageCountsEachGroupOfTheUsersRunsAndOpensItsReport() throws Exception {
		Table table = null;
		for (Table control : TestProjects.all(TestProjects.shell(), Table.class)) {
			if (control.getColumnCount() == 13) {
				table = control;
			}
		}
		// the page shows what it read when it was made: run 1, groups g1 and g2
		assertEquals(2, table.getItemCount());
		int g1 = table.getItem(0).getText(2).endsWith("g1") ? 0 : 1;
		assertEquals("plan1|1|Firefox|2|0|0|2|1|1|0", String.join("|", table.getItem(g1).getText(0), table.getItem(g1).getText(1),
				table.getItem(g1).getText(3), table.getItem(g1).getText(5), table.getItem(g1).getText(6), table.getItem(g1).getText(7),
				table.getItem(g1).getText(8), table.getItem(g1).getText(9), table.getItem(g1).getText(10), table.getItem(g1).getText(11)));
		table.setSelection(g1);
		Event event = new Event();
		event.item = table.getItem(g1);
		table.notifyListeners(SWT.DefaultSelection, event);
		assertEquals("rundll32 url.dll,FileProtocolHandler " + server.toURI() + "runs/1.properties#g1", StandIns.ran("rundll32"));
	}
}
