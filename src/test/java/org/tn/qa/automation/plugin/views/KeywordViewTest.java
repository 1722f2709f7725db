package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.tn.qa.automation.plugin.tests.TestProjects.answer;
import static org.tn.qa.automation.plugin.tests.TestProjects.call;
import static org.tn.qa.automation.plugin.tests.TestProjects.field;
import static org.tn.qa.automation.plugin.tests.TestProjects.fill;
import static org.tn.qa.automation.plugin.tests.TestProjects.page;
import static org.tn.qa.automation.plugin.tests.TestProjects.press;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.plugin.dialogs.AddKeywordGroupDialog;
import org.tn.qa.automation.plugin.dialogs.KeywordDialog;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** The keyword library in KeywordView: common and business keywords, and editing business keyword files. */
public class KeywordViewTest {

	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\">";
	private IProject project;
	private File common = new File(Path.getAppLibPath() + "keyword/Web.xml");

	@BeforeEach
	void setUp() throws Exception {
		project = TestProjects.create("kwview");
		TestProjects.write(project, "config/Login.xml", HEAD + "<group name=\"Login\"><group name=\"Sub\"/>"
				+ "<keyword id=\"login\" name=\"登录\" implement=\"a.B:login\"><comment>c</comment></keyword></group></root>");
		Files.write(common.toPath(), (HEAD + "<group name=\"Web\"><keyword id=\"open\" name=\"打开\"/></group></root>").getBytes(StandardCharsets.UTF_8));
		KeywordPool.refresh();
	}

	@AfterEach
	void tearDown() throws Exception {
		page().closeAllEditors(false);
		common.delete();
		TestProjects.delete(project);
		KeywordPool.refresh();
	}

	@Test
	void showsCommonAndBusinessKeywordsFromTheirFiles() throws Exception {
		TreeViewer viewer = viewer();
		TreeItem commonItem = viewer.getTree().getItem(0), business = viewer.getTree().getItem(1);
		assertEquals("通用关键字", commonItem.getText());
		assertEquals("打开", commonItem.getItem(0).getItem(0).getText());
		assertEquals("业务关键字", business.getText());
		TreeItem login = business.getItem(0);
		assertEquals("Login / Sub / 登录", login.getText() + " / " + login.getItem(0).getText() + " / " + login.getItem(1).getText());

		Group top = (Group) login.getData();
		assertSame("root", top.getRoot().getName());
		assertEquals("Login.xml", top.getRoot().getFileName());
		assertEquals("业务关键字", top.getRoot().getKeywordManager().getName());
		assertSame(login.getItem(1).getData(), KeywordPool.findKeywordById(KeywordPool.getKeywordManager("业务关键字"), "login"));
		assertNull(KeywordPool.findKeywordById(KeywordPool.getKeywordManager("通用关键字"), "login"));
		assertEquals("open", KeywordPool.findKeywordById(KeywordPool.getKeywordManager("通用关键字"), "open").getId());
	}

	@Test
	void addsRenamesAndDeletesGroupsFilesAndKeywords() throws Exception {
		KeywordView view = (KeywordView) page().showView(KeywordView.class.getName());
		TreeViewer viewer = viewer();
		Group login = (Group) viewer.getTree().getItem(1).getItem(0).getData();

		AddKeywordGroupDialog dialog = new AddKeywordGroupDialog(Display.getCurrent().getActiveShell(), "Add Group");
		dialog.setData(login);
		dialog.setBlockOnOpen(false);
		dialog.open();
		fill(dialog.getShell(), "New");
		press(dialog.getShell(), "OK");
		assertTrue(read("config/Login.xml").contains("<group name=\"New\""));

		viewer.setSelection(new StructuredSelection(login));
		answer("修改GroupFile名", "OK", "Portal");
		call(view, "doOpen");
		assertFalse(new File(project.getLocation() + "/config/Login.xml").exists());
		assertTrue(read("config/Portal.xml").contains("<group name=\"Portal\""));

		viewer.setSelection(new StructuredSelection(login.getSubKeyword().get(0)));
		answer("删除提示", "&Yes");
		((Action) field(view, "moDeleteNodeAction")).run();
		assertFalse(read("config/Portal.xml").contains("login"));

		viewer.setSelection(new StructuredSelection(login));
		answer("删除提示", "&Yes");
		((Action) field(view, "moDeleteNodeAction")).run();
		assertFalse(new File(project.getLocation() + "/config/Portal.xml").exists());
		assertEquals(0, KeywordPool.getKeywordManager("业务关键字").getAllItems().length);
	}

	@Test
	void addsAKeywordThroughKeywordDialog() throws Exception {
		Group login = (Group) viewer().getTree().getItem(1).getItem(0).getData();
		KeywordDialog dialog = new KeywordDialog(Display.getCurrent().getActiveShell(), "新增关键字", 1);
		dialog.setEditable(true);
		dialog.setCurrentSelectNode(login);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Object block = field(dialog, "mdBlock");
		((Text) field(block, "moKeywordId")).setText("logout");
		((Text) field(block, "moKeywordName")).setText("退出");
		((Text) field(block, "moKeywordImplement")).setText("a.B:logout");
		press(dialog.getShell(), "OK");
		assertTrue(read("config/Login.xml").contains("<keyword id=\"logout\" name=\"退出\" implement=\"a.B:logout\""), read("config/Login.xml"));
		KeywordPool.cleanCache();
		assertSame(login, KeywordPool.findKeywordById(KeywordPool.getKeywordManager("业务关键字"), "logout").getParent());
	}

	@Test
	void keywordFileKeepsKeywordsWithParamsAndValuePools() throws Exception {
		Group root = new Group("root"), top = new Group("Login");
		root.addGroup(top);
		Keyword keyword = new Keyword("k1");
		keyword.setName("登录");
		keyword.setImplementClass("a.B:login");
		KeyParam param = new KeyParam("user", "用户", "admin", "admin\\r\\nguest\\r\\n", true, " 多行\n注释 ");
		param.setDataPool("@DataConfig.properties");
		keyword.getParams().add(param);
		keyword.getParams().add(new KeyParam("p2", "", "", "", false, ""));
		top.addKeyword(keyword);
		String path = project.getLocation() + "/config/Out.xml";
		new KeywordFile(path).write(root);
		assertTrue(read("config/Out.xml").contains("admin\\r\\nguest\\r\\n"));

		Group read = new KeywordFile(path).read();
		assertSame("root", read.getName());
		Keyword back = read.getSubGroup().get(0).getSubKeyword().get(0);
		assertSame(read.getSubGroup().get(0), back.getParent());
		assertEquals("k1 登录 a.B:login ", back.getId() + " " + back.getName() + " " + back.getImplementClass() + " " + back.getComment());
		KeyParam p = back.getParams().get(0), p2 = back.getParams().get(1);
		assertEquals("user|用户|admin|admin\\r\\nguest\\r\\n|true| 多行\n注释 |@DataConfig.properties", p.getId() + "|" + p.getName() + "|"
				+ p.getDefaultValue() + "|" + p.getValuePool() + "|" + p.isRequired() + "|" + p.getComment() + "|" + p.getDataPool());
		assertEquals("p2|||false||", p2.getId() + "|" + p2.getName() + "|" + p2.getValuePool() + "|" + p2.isRequired() + "|" + p2.getComment() + "|" + p2.getDataPool());
	}

	private TreeViewer viewer() throws Exception {
		TreeViewer viewer = (TreeViewer) field(page().showView(KeywordView.class.getName()), "moKeywordTreeViewer");
		TestProjects.pump();
		viewer.refresh();
		viewer.expandAll();
		return viewer;
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(project.getLocation() + "/" + path).toPath()), StandardCharsets.UTF_8);
	}
}
