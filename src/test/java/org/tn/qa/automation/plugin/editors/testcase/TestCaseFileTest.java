package org.tn.qa.automation.plugin.editors.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jdom.JDOMException;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.io.TestSuiteFile;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.param.Reference;

/** The .tc/.ts format rules the editors rest on, and Reference's ${name} resolution. */
class TestCaseFileTest {

	static final String EMPTY_TC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root ver=\"1.0\"><desc></desc><before/><case/><after/><fault/></root>";

	static File file(String name, String text) throws Exception {
		File dir = Files.createTempDirectory("tc").toFile();
		dir.deleteOnExit();
		File file = new File(dir, name);
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
		return file;
	}

	static TestStep step(String id, String comment, String... idValues) {
		TestStep step = new TestStep(id);
		step.setComment(comment);
		for (int i = 0; i < idValues.length; i += 2) {
			TestParam param = new TestParam(idValues[i]);
			param.setValue(idValues[i + 1]);
			step.addParam(param);
		}
		return step;
	}

	/** Every field, as text, with the parent links and serial ids the readers must set. */
	static String dump(TestCase tc) {
		StringBuilder out = new StringBuilder(tc.getName() + "|" + tc.getDesc() + "\n");
		for (TestShell shell : List.of(tc.getBeforeShell(), tc.getCaseShell(), tc.getAfterShell(), tc.getFaultShell())) {
			assertSame(tc, shell.getParent());
			out.append("shell\n");
			for (IStep s : shell.getSteps()) {
				assertSame(shell, s.getParent());
				dump(out, s, "");
				if (s instanceof TestStepSet)
					for (IStep m : ((TestStepSet) s).getTestSteps()) {
						assertSame(s, m.getParent());
						dump(out, m, "  ");
					}
			}
		}
		return out.toString();
	}

	static void dump(StringBuilder out, IStep s, String indent) {
		String comment = s instanceof TestStep ? ((TestStep) s).getComment()
				: s instanceof TestVerbs ? ((TestVerbs) s).getComment() : ((TestStepSet) s).getComment();
		out.append(indent + s.getClass().getSimpleName() + " " + s.getId() + " #" + s.getSerialId() + " " + comment + "\n");
		for (TestParam p : s.getParams())
			out.append(indent + "  " + p.getId() + "=" + p.getValue() + "\n");
	}

	@Test
	void writeThenReadKeepsEveryFieldAndTheParameterSyntaxes() throws Exception {
		File f = file("登录.tc", EMPTY_TC);
		TestCase tc = new TestCaseFile(f.getPath()).read();
		tc.setDesc("登录 <成功> & \"退出\"");
		tc.getBeforeShell().addStep(step("OpenUrl", "打开", "url", "${homeUrl}", "empty", ""));
		tc.getCaseShell().addStep(step("Input", "", "locator", "map::login/home.map::txtUser||id::user", "value", "#{user}"));
		TestVerbs verbs = new TestVerbs("myks");
		verbs.setComment("组合");
		verbs.addParam(step("x", "", "FOR:::", " ${i} in ${list} ").getParams().get(0));
		TestStepSet set = new TestStepSet("登录组", null, null);
		set.setComment("c");
		set.setTestSteps(new ArrayList<IStep>(List.of(step("Click", "", "locator", "a||b"), new TestVerbs("other"))));
		tc.getCaseShell().setSteps(new IStep[] { tc.getCaseShell().getSteps()[0], set, verbs });
		tc.getFaultShell().addStep(step("Close", "关闭"));
		String expected = dump(tc);
		new TestCaseFile(f.getPath()).write(tc);

		assertEquals(expected, dump(new TestCaseFile(f.getPath()).read()));
		assertEquals("登录|", expected.substring(0, 3));
	}

	@Test
	void readRejectsFilesThatBreakTheFormat() throws Exception {
		for (String bad : new String[] { "<tc ver=\"1.0\"><before/><case/><after/><fault/></tc>",
				"<root><before/><after/><fault/></root>",
				"<root><before/><case><foo/></case><after/><fault/></root>",
				"<root><before/><case><step comment=\"x\"/></case><after/><fault/></root>",
				"<root><before/><case><step id=\"a\"><arg id=\"p\"/></step></case><after/><fault/></root>",
				"<root><before/><case><stepset name=\"s\"><stepset name=\"t\"/></stepset></case><after/><fault/></root>" }) {
			TestCaseFile tc = new TestCaseFile(file("a.tc", bad).getPath());
			assertThrows(MapFormatException.class, tc::read, bad);
		}
		assertThrows(MapFormatException.class, new TestSuiteFile(file("s.ts", "<root><before/><fault/></root>").getPath())::read);
		assertThrows(JDOMException.class, () -> new TestCaseFile(file("b.tc", "<root><before></root>").getPath()));
	}

	@Test
	void referenceResolvesNamesFromTheLoadedDataConfig() throws Exception {
		File config = file("DataConfig.properties", "url=http://host:8080\nuser=张三\n");
		Reference.refresh(config.getPath());
		assertEquals("http://host:8080/login?u=张三&p=${password}", Reference.getValue("${url}/login?u=${user}&p=${password}"));
	}
}
