package org.tn.qa.automation.plugin.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.conn.common.TestJobData;
import org.tn.qa.automation.conn.shining.AutoTestPlanWSClient;
import org.tn.qa.automation.conn.shining.UserLoginWSClient;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** The list of the user's scheduled remote jobs, and cancelling one. */
class TimerTaskDialogTest {

	@Test
	void listsAndCancelsTheUsersScheduledJobs() throws Exception {
		StandIns.server();
		UserLoginWSClient.login("u1", "pw1");
		for (String[] job : new String[][] { { "u1", "night" }, { "u1", "noon" }, { "u2", "other" } }) {
			TestJobData data = new TestJobData();
			data.setUserCode(job[0]);
			data.setMsDesc(job[1]);
			AutoTestPlanWSClient.addJob(data, "202501010000");
		}
		TimerTaskDialog dialog = new TimerTaskDialog(TestProjects.shell(), "定时任务列表");
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Table table = TestProjects.all(dialog.getShell(), Table.class).get(0);
			assertEquals(2, table.getItemCount());
			assertEquals("202501010000 night", table.getItem(0).getText(1));
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
			boolean[] confirmed = TestProjects.answer("确认", "OK");
			TestProjects.choose(table.getMenu(), "取消");
			TestProjects.pump();
			assertEquals(true, confirmed[0]);
			assertEquals(1, table.getItemCount());
			assertEquals("202501010000 noon", table.getItem(0).getText(1));
		} finally {
			dialog.close();
		}
	}
}
