/*
 * Drives the local-parameter page of the combined-keyword editor against a new project for each
 * test. The project's keyword/keywordSet.xml defines k1 in group Set1, implemented by K.ks, with
 * one required parameter user. Setup writes that set and points UserDefineKeyword at the keyword
 * folder before refreshing it. openParams writes K.ks, opens it in the keyword-set editor by id
 * and activates the parameter page. Tests act through the page's buttons, fields and actions, then
 * check the saved XML, the reloaded keyword or a case file on disk.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.tests.TestProjects;

/**
 * A combined keyword's local parameters, edited in TestVerbsEditor, saved to keyword/keywordSet.xml and
 * pushed into the cases that use the keyword.
 */
class TestVerbsEditorTest {

	/**
	 * Created afresh for each test, so every test starts from the same one-parameter keyword set.
	 */
	private IProject project;

	@BeforeEach
	void setUp() throws Exception {
		project = TestProjects.create("verbsedit");
		project.getFolder("keyword/Set1").create(true, true, null);
		TestProjects.write(project, "keyword/keywordSet.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><group name=\"Set1\">"
				+ "<keyword id=\"k1\" name=\"K\" implement=\"K.ks\"><param id=\"user\" name=\"用户\" required=\"true\"><valuePool>a\\r\\n</valuePool></param>"
				+ "</keyword></group></root>");
		// The path points at the keyword folder the set was just written to; refresh loads k1 from
		// it.
		UserDefineKeyword.instance().setUserDefKeywordFilePath(ProjectRunner.getProjectPath() + File.separator + "keyword");
		UserDefineKeyword.instance().refresh();
	}

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	private TestVerbsLocalParamPage openParams() throws Exception {
		IFile file = TestProjects.write(project, "keyword/Set1/K.ks", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><id>k1</id><steps/></root>");
		// Passing the editor id opens K.ks in TestVerbsEditor whatever the default editor for .ks
		// is.
		TestVerbsEditor editor = (TestVerbsEditor) IDE.openEditor(TestProjects.page(), file, "org.tn.qa.automation.plugin.editors.keywordsetEditor");
		return (TestVerbsLocalParamPage) editor.setActivePage(TestVerbsLocalParamPage.ID);
	}

	@Test
	void eachAddedLocalParameterTakesTheIdTypedAfterItAndIsSavedToTheKeywordSet() throws Exception {
		TestVerbsLocalParamPage paramPage = openParams();
		Text id = TestProjects.field(paramPage, "paramId");
		// Each 新增 adds a row, and its id is typed into the paramId field. The FocusIn and FocusOut
		// events around setText let the page take the edit as it would from a user.
		for (String typed : new String[] { "account", "secretpw" }) {
			TestProjects.press((Composite) paramPage.getPartControl(), "新增");
			id.notifyListeners(SWT.FocusIn, new Event());
			id.setText(typed);
			id.notifyListeners(SWT.FocusOut, new Event());
		}
		paramPage.moSaveAction.run();

		String xml = new String(Files.readAllBytes(new File(project.getLocation() + "/keyword/keywordSet.xml").toPath()), StandardCharsets.UTF_8);
		// Both new parameters are saved under the default name NewParamId0 with required false,
		// and the user parameter's value pool is written back unchanged.
		assertTrue(xml.contains("<param id=\"account\" name=\"NewParamId0\" required=\"false\""), xml);
		assertTrue(xml.contains("<param id=\"secretpw\" name=\"NewParamId0\" required=\"false\""), xml);
		assertTrue(xml.contains("<valuePool>a\\r\\n</valuePool>"), xml);
		// After the save, the first keyword of the first group lists user, then the new ids in the
		// order added.
		Keyword keyword = UserDefineKeyword.instance().getKeywordManager().getRootGroup().getSubGroup().get(0).getSubKeyword().get(0);
		assertEquals("user account secretpw", keyword.getParams().get(0).getId() + " " + keyword.getParams().get(1).getId() + " "
				+ keyword.getParams().get(2).getId());
	}

	@Test
	void updateActionGivesTheCasesUsingTheKeywordItsNewParameter() throws Exception {
		// A case that calls k1 with user=u, written before the editor opens.
		IFile tc = TestProjects.write(project, "testcases/a.tc", "<root ver=\"1.0\"><desc/><before/><case><verbs id=\"k1\"><param id=\"user\">u</param></verbs>"
				+ "</case><after/><fault/></root>");
		TestVerbsLocalParamPage paramPage = openParams();
		TestProjects.press((Composite) paramPage.getPartControl(), "新增");
		for (IContributionItem item : paramPage.getManagedForm().getForm().getToolBarManager().getItems()) {
			// The update action is found by its tooltip. After it runs, the case keeps user=u and
			// gains NewParamId0 with an empty value.
			if ("新增/删除参数时，将改动更新到测试案例中。".equals(((ActionContributionItem) item).getAction().getToolTipText())) {
				((ActionContributionItem) item).getAction().run();
			}
		}
		IStep step = new TestCaseFile(tc.getLocation().toOSString()).read().getCaseShell().getSteps()[0];
		assertEquals("user=u NewParamId0=", step.getParams().get(0).getId() + "=" + step.getParams().get(0).getValue() + " "
				+ step.getParams().get(1).getId() + "=" + step.getParams().get(1).getValue());
	}

	@Test
	void aSaveKeepsTheDataPoolAndAValueWithACommaIsOneValue() throws Exception {
		// The value pool a,b\r\nc\r\n splits on line breaks only, so the table shows two rows, a,b
		// and c; the dataPool attribute must survive the save.
		TestProjects.write(project, "keyword/keywordSet.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><group name=\"Set1\">"
				+ "<keyword id=\"k1\" name=\"K\" implement=\"K.ks\"><param id=\"user\" name=\"用户\" required=\"true\" dataPool=\"@DataConfig.properties\">"
				+ "<valuePool>a,b\\r\\nc\\r\\n</valuePool></param></keyword></group></root>");
		// The set on disk changed, so it is reloaded before the editor reads it.
		UserDefineKeyword.instance().refresh();
		TestVerbsLocalParamPage paramPage = openParams();
		Table values = ((TableViewer) TestProjects.field(paramPage, "tableviewer")).getTable();
		assertEquals("2 a,b c", values.getItemCount() + " " + values.getItem(0).getText(1) + " " + values.getItem(1).getText(1));
		paramPage.moSaveAction.run();

		String xml = new String(Files.readAllBytes(new File(project.getLocation() + "/keyword/keywordSet.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("dataPool=\"@DataConfig.properties\""), xml);
	}

	@Test
	void aSaveThatCannotWriteTheKeywordSetSaysSoAndLeavesTheEditorDirty() throws Exception {
		TestVerbsLocalParamPage paramPage = openParams();
		TestProjects.press((Composite) paramPage.getPartControl(), "新增");
		File keywordSet = new File(project.getLocation() + "/keyword/keywordSet.xml");
		// A directory put in place of keywordSet.xml makes the write fail.
		keywordSet.delete();
		keywordSet.mkdir();
		// Registered before the save, so the error dialog titled 错误 is answered with OK; told[0]
		// records that it appeared.
		boolean[] told = TestProjects.answer("错误", "OK");
		paramPage.moSaveAction.run();
		assertTrue(told[0]);
		// After the failed write the editor stays dirty and its save action stays enabled, so the
		// change can still be saved.
		assertTrue(paramPage.getEditor().isDirty());
		assertTrue(paramPage.moSaveAction.isEnabled());
	}
}
