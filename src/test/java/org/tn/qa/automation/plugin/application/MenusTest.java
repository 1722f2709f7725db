package org.tn.qa.automation.plugin.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Help > Automation Help and Tools > SAP2Java. */
class MenusTest {

	@Test
	void helpOpensTheHelpDocument() throws Exception {
		TestProjects.choose("&Help", "Automation Help");
		assertTrue(new File(Path.getSATHelpDocPath()).isFile());
		assertEquals("cmd.exe /c start " + Path.getSATHelpDocPath(), StandIns.ran("cmd.exe"));
	}

	@Test
	void toolsMenuOpensTheSapConverter() {
		boolean[] closed = TestProjects.answer("SAP脚本转换", "关闭");
		TestProjects.choose("&Tools", "SAP2Java");
		assertTrue(closed[0]);
	}
}
