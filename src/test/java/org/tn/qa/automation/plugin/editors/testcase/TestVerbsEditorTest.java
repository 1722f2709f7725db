package org.tn.qa.automation.plugin.editors.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** A combined keyword's local parameters, edited in TestVerbsEditor and saved to keyword/keywordSet.xml. */
class TestVerbsEditorTest {

	private IProject project;

	@BeforeEach
	void setUp() throws Exception {
		project = TestProjects.create("verbsedit");
		project.getFolder("keyword/Set1").create(true, true, null);
		TestProjects.write(project, "keyword/keywordSet.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><group name=\"Set1\">"
				+ "<keyword id=\"k1\" name=\"K\" implement=\"K.ks\"><param id=\"user\" name=\"用户\" required=\"true\"><valuePool>a\\r\\n</valuePool></param>"
				+ "</keyword></group></root>");
		UserDefineKeyword.instance().setUserDefKeywordFilePath(ProjectRunner.getProjectPath() + File.separator + "keyword");
		UserDefineKeyword.instance().refresh();
	}

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@Test
	void savesAnAddedLocalParameterToTheKeywordSet() throws Exception {
		IFile file = TestProjects.write(project, "keyword/Set1/K.ks", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><id>k1</id><steps/></root>");
		TestVerbsEditor editor = (TestVerbsEditor) IDE.openEditor(TestProjects.page(), file, "org.tn.qa.automation.plugin.editors.keywordsetEditor");
		TestVerbsLocalParamPage paramPage = (TestVerbsLocalParamPage) editor.setActivePage(TestVerbsLocalParamPage.ID);
		TestProjects.press((Composite) paramPage.getPartControl(), "新增");
		paramPage.moSaveAction.run();

		String xml = new String(Files.readAllBytes(new File(project.getLocation() + "/keyword/keywordSet.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<param id=\"NewParamId0\" name=\"NewParamId0\" required=\"false\""), xml);
		assertTrue(xml.contains("<valuePool>a\\r\\n</valuePool>"), xml);
		Keyword keyword = UserDefineKeyword.instance().getKeywordManager().getRootGroup().getSubGroup().get(0).getSubKeyword().get(0);
		assertEquals("user NewParamId0", keyword.getParams().get(0).getId() + " " + keyword.getParams().get(1).getId());
	}
}
