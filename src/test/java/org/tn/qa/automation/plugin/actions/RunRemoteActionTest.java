package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.conn.dispatcher.PreChecker;
import org.tn.qa.automation.conn.exception.ProjectSyncException;
import org.tn.qa.automation.conn.report.Analyze;
import org.tn.qa.automation.execute.TestPlan;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.dialogs.RemoteExecuteControlDialog;
import org.tn.qa.automation.plugin.editors.RemoteTestPlanEditor;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Run > Run Remote: network check, registration, login, the remote plan editor's queue and submit. */
public class RunRemoteActionTest {

	private IProject project;

	/** A project holding one checked case a.tc and DataConfig.properties. */
	public static IProject project(String name) throws Exception {
		IProject project = TestProjects.create(name);
		TestProjects.write(project, "testcases/testcases.ts", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><before/><after/><fault/></root>");
		TestProjects.write(project, "testcases/a.tc", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><desc></desc><before/><case/><after/><fault/></root>");
		TestProjects.write(project, "testcases/testcases.seq", "a.tc\r\n");
		TestProjects.write(project, "config/DataConfig.properties", "");
		return project;
	}

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@Test
	void runRemoteLogsInQueuesTheCheckedCasesAndSubmitsThemPerBrowser() throws Exception {
		File server = StandIns.server("RemotePrj");
		project = project("RemotePrj");
		StandIns.checkIn(project.getLocation().toFile());
		TestPlan.INSTANCE().setRemoteIsLogin(false);
		boolean[] login = TestProjects.answer("远程认证", "OK", "u1", "pw1");
		new RunRemoteAction("Run Remote").run();
		assertTrue(login[0]);
		assertEquals("u1", TestPlan.INSTANCE().getRemoteUserName());
		assertTrue(TestProjects.page().getActiveEditor() instanceof RemoteTestPlanEditor);
		StandIns.checkIn(project.getLocation().toFile()); // the plan file the action made

		TestProjects.press(TestProjects.shell(), "加入队列");
		TestProjects.answer("选择浏览器", shell -> {
			for (TreeItem item : TestProjects.all(shell, Tree.class).get(0).getItem(0).getItems()) {
				item.setChecked(item.getText().equals("Firefox") || item.getText().equals("Chrome"));
			}
			TestProjects.press(shell, "OK");
		});
		TestProjects.button(TestProjects.shell(), "选择...").notifyListeners(SWT.MouseDown, new Event());
		boolean[] confirmed = TestProjects.answer("确认", "&Yes");
		TestProjects.press(TestProjects.shell(), "执行");
		TestProjects.pump();
		assertTrue(confirmed[0]);

		assertEquals(2, Analyze.getLastRunId());
		Properties run = Analyze.loadRun(1);
		assertEquals("u1", run.getProperty("user"));
		assertEquals("DataConfig.properties", TestPlan.INSTANCE().getDataConfig());
		assertTrue(run.stringPropertyNames().stream().anyMatch(k -> k.matches("case\\.[-0-9a-f]{36}/testcases/a\\.tc")), run.toString());
		assertEquals(java.util.Set.of("Firefox", "Chrome"), TestPlan.INSTANCE().getRemoteResult().keySet());
		Table results = null;
		for (Table table : TestProjects.all(TestProjects.shell(), Table.class)) {
			if (table.getColumnCount() == 2 && table.getColumn(1).getText().equals("链接")) {
				results = table;
			}
		}
		assertEquals(2, results.getItemCount());
		results.setSelection(0);
		results.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertTrue(StandIns.ran("rundll32").matches("rundll32 url.dll,FileProtocolHandler " + server.toURI() + "runs/[12]\\.properties"));
	}

	@Test
	void aMissingServerFolderIsANetworkError() throws Exception {
		System.setProperty("automation.server.dir", Files.createTempDirectory("gone").resolve("server").toString());
		boolean[] warned = TestProjects.answer("警告提示", "OK");
		new RunRemoteAction("Run Remote").run();
		assertTrue(warned[0]);
		assertEquals(0, TestProjects.page().getEditorReferences().length);
	}

	@Test
	void aProjectMissingFromTheServersListIsNotRegistered() throws Exception {
		StandIns.server("Other");
		project = TestProjects.create("RemotePrj");
		assertFalse(ProjectUtil.isProjectRegist());
		StandIns.server("Other", "RemotePrj");
		assertTrue(ProjectUtil.isProjectRegist());
	}

	@Test
	void aWrongPasswordRefusesTheLogin() throws Exception {
		StandIns.server();
		RemoteExecuteControlDialog dialog = new RemoteExecuteControlDialog(TestProjects.shell(), "远程认证");
		dialog.setBlockOnOpen(false);
		dialog.open();
		TestProjects.fill(dialog.getShell(), "u1", "wrong");
		boolean[] refused = TestProjects.answer("登录失败", "OK");
		TestProjects.press(dialog.getShell(), "OK");
		assertTrue(refused[0]);
		assertFalse(dialog.getIsLoginSuccess());
		assertTrue(dialog.close());
	}

	@Test
	void anUncommittedChangeIsReportedBeforeSubmitting() throws Exception {
		project = project("RemotePrj");
		StandIns.checkIn(project.getLocation().toFile());
		PreChecker.checkProjectCheckedIn();
		TestProjects.write(project, "testcases/a.tc", "<root/>");
		assertThrows(ProjectSyncException.class, PreChecker::checkProjectCheckedIn);
	}
}
