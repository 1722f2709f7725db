/*
 * Checks that ValidateAction.validate returns true for a well-formed case and for the suite folder
 * holding it, and false for a case with broken XML, after an error dialog that is answered with
 * OK. A new shell is made for each test to host the TreeViewer the action needs, and tearDown
 * disposes it.
 */
package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Project > Validate on a good and a broken case, and on a suite folder. */
class ValidateActionTest {

	private IProject project;
	private Shell shell = new Shell();

	@AfterEach
	void tearDown() throws Exception {
		shell.dispose();
		TestProjects.delete(project);
	}

	@Test
	void validatePassesWellFormedFilesAndReportsBrokenXml() throws Exception {
		project = TestProjects.create("ValidateTest");
		TestProjects.write(project, "testcases/ok.tc", "<root ver=\"1.0\"><desc/><before/><case/><after/><fault/></root>");
		TestProjects.write(project, "testcases/testcases.ts", "<root ver=\"1.0\"><before/><after/><fault/></root>");
		TestProjects.write(project, "testcases/testcases.seq", "ok\r\n");
		ValidateAction action = new ValidateAction(new TreeViewer(shell), "Validate");

		assertTrue(action.validate(project.getFile("testcases/ok.tc")));
		// Validating the folder takes in the suite and sequence files written above as well as
		// ok.tc.
		assertTrue(action.validate(project.getFolder("testcases")));

		// The case tag is never closed, so the file fails XML parsing.
		TestProjects.write(project, "testcases/bad.tc", "<root><case></root>");
		TestProjects.answer("文件不符合XML规范", "OK");
		assertFalse(action.validate(project.getFile("testcases/bad.tc")));
	}
}
