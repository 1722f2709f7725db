/*
 * Provides a form page that edits the parameter list of one keyword, moRelateKeyword: a tree on
 * the left lists the parameters, and a detail section on the right edits the selected one,
 * including a table of its pooled values. Edits land on field-by-field copies held in paramCache.
 * selectKeyParam, set by the tree's selection listener, is the one target the detail widgets write
 * into. Saving through SaveAction, or on a clean-state event from the editor, copies paramCache
 * back onto the keyword and writes the user keyword file. UpdateTestcaseAction then rewrites
 * matching steps in the project's .ts and .tc files so their parameter lists follow the keyword's.
 * A non-empty form message marks a duplicate Id and blocks both save paths.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.jdom.JDOMException;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.io.TestSuiteFile;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ProjectUtil;

/**
 * All widgets, viewers and actions are created in createFormContent, so the listeners and helpers
 * below assume that call has already run.
 */
public class TestVerbsLocalParamPage extends FormPage {
	 
	/**
	 * 测试案例编辑页面ID
	 */
	public static final String	ID = "org.tn.qa.automation.plugin.editors.testcase.TestVerbsLocalParamPage";
	
	/**
	 * 编辑器对象
	 */
	public CommonFormEditor		moEditor;
	
	/**
	 * 页面标题
	 */
	public String				msTitle;
	
	/**
	 * The keyword being edited. initParamCache reads its params once, saveParamValue replaces
	 * them, and updateShellStepTestVerbs matches test steps against its Id and params.
	 */
	public Keyword       moRelateKeyword;
	
	/**
	 * 参数列表
	 */
	public List					moLstParamList;
	
	/**
	 * 编辑页面参数值文件完全路径(绝对路径)
	 */
	public String				msFilePath;
	
	public TestVerbs			moData;
	
	public Group				gParam;
	
	/**
	 * Params present at load or at the last successful save, matched by equals. refreshInfoSection
	 * disables the Id field for any param found here, so only params added since the last save can
	 * be renamed.
	 */
	private ArrayList<KeyParam> paramInitial;    //参数Id列表的初始内容
	/**
	 * The working list and the tree's input. Its order is the display order and the order written
	 * on save; doUp and doDown reorder it in place.
	 */
	private ArrayList<KeyParam> paramCache;      //参数Id列表
	/**
	 * Written only by the tree selection listener when exactly one item is selected. The
	 * detail-field listeners, value table handlers and makeDefaultValue all modify this object.
	 */
	private KeyParam            selectKeyParam;  //Tree中选中的关键参数
	
	/**
	 * Display.getCurrent() is null off the UI thread, so the page must be constructed on the UI
	 * thread.
	 */
	private final Color         labelColor = new Color(Display.getCurrent(),0,64,128);
	
	/**
	 * 当前选中的参数
	 */
	public String				msLastSelectParamItem;
	
	/**
	 * 复制的参数
	 */
	public static ArrayList<KeyParam> paramForCopy;
	
	private TreeViewer          treeviewer;
	
	//Info Section
	private Text                paramId;
	private Button              isRequired;
	private Text                paramName;
	private Text                paramComment;
	private Text                paramDefaultValue;
	
	//Table
	private TableViewer         tableviewer;
	
	/**
	 * Shared by the four detail text fields. focusIn sets the flag and records the text on entry,
	 * and each focus-out handler compares the current text against that record to decide whether
	 * anything changed.
	 */
	private boolean isFocused = false;
	private String  intoTextString ="";
	
	public Text					moTxtParamId;
	
	public Text					moTxtParamName;
	
	public Text					moTxtParamDefault;
	
	public Text					moTxtParamValues;
	
	public Text					moTxtParamRequired;
	public Text					moTxtParamDatapool;
	public Text					moTxtParamComment;
	public Text					moTxtParamDatapoolGetFocus;
	
	public Composite			moCmpLeftArea;
	public SaveAction			moSaveAction;
	public UpdateTestcaseAction moUpdateTestcaseAction;
	
	public String[]	moListItems				= { "" };
	public Label	lblGetFocus;
	/**
	 * Besides showing the title, the form's message doubles as the duplicate-Id flag: SaveAction
	 * and the editor property listener refuse to save while it is non-empty.
	 */
	ScrolledForm	mapForm;
	Composite		frame;
	
	/**
	 * The two lists are created empty here and are filled only when createFormContent calls
	 * initParamCache.
	 */
	public TestVerbsLocalParamPage(CommonFormEditor poEditor, String psTitle , Keyword poRelateKeyword) {
		
		super(poEditor, ID, psTitle);
		this.moEditor = poEditor;
		this.msTitle = psTitle;
		this.moRelateKeyword=poRelateKeyword;
		paramInitial =new ArrayList<KeyParam>();
		paramCache =new ArrayList<KeyParam>();
		
		
	}
	
	private void initParamCache() {
		// paramCache gets copies, so edits stay off moRelateKeyword until saveParamValue hands
		// copies over. paramInitial holds the same instances as paramCache, not further copies.
		for (KeyParam param : moRelateKeyword.getParams()) {
			// Each copy is built from all six constructor fields, and the data pool is set
			// separately because the constructor does not take it.
			KeyParam oParam = new KeyParam(param.getId(), param.getName(), param.getDefaultValue(), param.getValuePool(), param.isRequired(), param.getComment());
			oParam.setDataPool(param.getDataPool());
			paramCache.add(oParam);
		}
		for (KeyParam param : paramCache) {
			paramInitial.add(param);
		}
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		
		this.mapForm = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		toolkit.decorateFormHeading(this.mapForm.getForm());
		this.mapForm.setText(msTitle);
		// The header icon comes from the plugin's image descriptor, while the menu icons further
		// down are loaded from disk paths.
		this.mapForm.setImage(Activator.getImageDescriptor("/icons/localParam.png").createImage());
		
		this.mapForm.getBody().setLayout(new GridLayout());
		
		//割板组建,分开画面首体左右
		SashForm sashForm = new SashForm(this.mapForm.getBody(), SWT.NONE);
		// The outer sash fills the form body, and its two children split it horizontally.
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		sashForm.setOrientation(SWT.HORIZONTAL);
		
		//分板组建,分开画面左边
		SashForm sashFormLeft = new SashForm(sashForm, SWT.HORIZONTAL | SWT.VERTICAL);
        
		//分板组建,分开画面右边
		SashForm sashFormRight = new SashForm(sashForm, SWT.NONE);
		
		//设置左右区域比例，左1，右2
		sashForm.setWeights(new int[] { 1, 2 });
		
		//将Section加入到布局管理器中
		sashFormLeft.setLayout(new FillLayout());
		// FillLayout makes each side's single composite take the whole pane, so the sections
		// inside grow with the sash.
		sashFormRight.setLayout(new FillLayout());
		
		//Composite层
		Composite left = toolkit.createComposite(sashFormLeft, SWT.NONE);
		// With weights of 1 and 2, the parameter tree gets one third of the width and the detail
		// section two thirds.
		left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		left.setLayout(new FillLayout());
		Composite right = toolkit.createComposite(sashFormRight, SWT.NONE);
		right.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		right.setLayout(new FillLayout());
		
		//这里创建Section,并定义样式
		Section sectionLeft = toolkit.createSection(left, Section.TITLE_BAR | Section.COMPACT);
		// The section's client area holds the tree and the add and delete buttons, and its title
		// bar holds the move toolbar.
		sectionLeft.setText("参数列表");
		
		//将一个Composite加入到Section中
		Composite clientLeft = toolkit.createComposite(sectionLeft, SWT.NONE);
		sectionLeft.setClient(clientLeft);
		toolkit.paintBordersFor(clientLeft);
		
		ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
		ToolBar toolbar = toolMgr.createControl(sectionLeft);
		// Both move actions act only when exactly one parameter is selected; see doUp and doDown.
		toolMgr.add(new Action("Move Up", Activator.getImageDescriptor("/icons/prev_nav.gif")) {
			
			public void run() {
				
				doUp();
			}
			
		});
		toolMgr.add(new Action("Move Down", Activator.getImageDescriptor("/icons/next_nav.gif")) {
			
			public void run() {
				
				doDown();
			}
			
		});
		toolMgr.update(true);
		sectionLeft.setTextClient(toolbar);
		
		//Section左边内容
		
		clientLeft.setLayout(new GridLayout(2, true));
		
		// SWT.MULTI permits several selected params. Copy takes all of them, delete takes only the
		// first, and move needs exactly one.
		Tree tree = toolkit.createTree(clientLeft, SWT.MULTI);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		treeviewer = new TreeViewer(tree);
		treeviewer.setContentProvider(new TreeContentProvider());
		treeviewer.setLabelProvider(new TreeLabelProvider());
		
		// Must run before setInput so the tree shows the copied params rather than an empty list.
		initParamCache();
		
		treeviewer.setInput(paramCache);
		
		Menu menuTree = new Menu(treeviewer.getControl());
		
		final MenuItem treeItem_add = new MenuItem(menuTree, SWT.PUSH);
		final MenuItem treeItem_copy = new MenuItem(menuTree, SWT.PUSH);
		final MenuItem treeItem_paste = new MenuItem(menuTree, SWT.PUSH);
		final MenuItem treeItem_del = new MenuItem(menuTree, SWT.PUSH);
		final MenuItem treeItem_for = new MenuItem(menuTree, SWT.PUSH);
		
		// Menu icons are read from a filesystem path: the working directory joined with the text
		// after the first "file:" in the bundle location. This needs the bundle location to
		// contain "file:"; otherwise split yields one element and index 1 throws.
		File workingDir = new File("");
		String currentPath = workingDir.getAbsolutePath()+File.separator;
		
		treeItem_add.setText("新增参数");
		treeItem_add.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/paramtree/param_add.png"));
		
		treeItem_copy.setText("复制参数");
		treeItem_copy.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/copy_edit.gif"));
		
		treeItem_paste.setText("粘贴参数");
		treeItem_paste.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/paste_edit.gif"));
		
		treeItem_del.setText("删除参数");
		treeItem_del.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/delete.ico"));
		
		treeItem_for.setText("新增FOR入参");
		treeItem_for.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/paramtree/param_for.png"));
		
		// Enablement is recomputed each time the menu opens. Delete needs a tree selection, and
		// paste needs a prior copy. A copy with nothing selected stores an empty list, which still
		// enables paste but pastes nothing.
		menuTree.addMenuListener(new MenuAdapter() {
			
			public void menuShown(MenuEvent e) {
				
				if (treeviewer.getTree().getSelectionCount() <= 0) {
					treeItem_del.setEnabled(false);
				} else {
					treeItem_del.setEnabled(true);
				}
				if (paramForCopy == null) {
					treeItem_paste.setEnabled(false);
				} else {
					treeItem_paste.setEnabled(true);
				}
			}
			
		});
		
		treeviewer.getTree().setMenu(menuTree);
		
		Button buttonAdd = toolkit.createButton(clientLeft, "新增", SWT.PUSH);
		Button buttonDel = toolkit.createButton(clientLeft, "删除", SWT.PUSH);
		
		buttonAdd.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		buttonDel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		//-----------------------------------------
		
		//这里创建Section,并定义样式
		Section sectionRight = toolkit.createSection(right, Section.TITLE_BAR);
		// The right side uses a five-column grid: the Id row is label 1, text 3 and checkbox 1;
		// the other rows are label 1 and text 4; the value table spans all 5.
		sectionRight.setText("参数详情");
		
		//将一个Composite加入到Section中
		Composite clientRight = toolkit.createComposite(sectionRight, SWT.NONE);
		sectionRight.setClient(clientRight);
		toolkit.paintBordersFor(clientRight);
		
		//Section右边内容
		
		clientRight.setLayout(new GridLayout(5, true));
		
		Label labelId = toolkit.createLabel(clientRight, "参数Id:");
		labelId.setForeground(labelColor);
		paramId = toolkit.createText(clientRight, "", SWT.SINGLE);
		labelId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		
		isRequired = toolkit.createButton(clientRight, "设为必填", SWT.CHECK);
		isRequired.setForeground(labelColor);
		isRequired.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label labelName = toolkit.createLabel(clientRight, "参数名:");
		labelName.setForeground(labelColor);
		paramName = toolkit.createText(clientRight, "", SWT.SINGLE);
		labelName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label labelDefaultValue = toolkit.createLabel(clientRight, "默认值：");
		labelDefaultValue.setForeground(labelColor);
		paramDefaultValue = toolkit.createText(clientRight, "", SWT.SINGLE);
		labelDefaultValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramDefaultValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label labelComment = toolkit.createLabel(clientRight, "参数说明：");
		labelComment.setForeground(labelColor);
		labelComment.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramComment = toolkit.createText(clientRight, "", SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
		gd.heightHint = 80;
		paramComment.setLayoutData(gd);
		
		// Value table columns are the 1-based row number, the pool value, and a remark that is
		// non-empty only on rows equal to the default value.
		Table table = toolkit.createTable(clientRight, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		tableviewer = new TableViewer(table);
		
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		TableColumn column1 = new TableColumn(table, SWT.CENTER);
		column1.setText("序号");
		column1.setWidth(60);
		
		TableColumn column2 = new TableColumn(table, SWT.CENTER);
		column2.setText("数据池-参数值");
		column2.setWidth(250);
		
		TableColumn column3 = new TableColumn(table, SWT.CENTER);
		column3.setText("备注");
		column3.setWidth(150);
		
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
		tableviewer.setContentProvider(new TableContentProvider());
		tableviewer.setLabelProvider(new TableLabelProvider());
		
		Menu menuTable = new Menu(tableviewer.getControl());
		
		final MenuItem tableItem_add = new MenuItem(menuTable, SWT.PUSH);
		final MenuItem tableItem_del = new MenuItem(menuTable, SWT.PUSH);
		final MenuItem tableItem_setDefault = new MenuItem(menuTable, SWT.PUSH);
		
		tableItem_add.setText("新增参数值");
		tableItem_add.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/paramtree/param_add.png"));
		
		tableItem_del.setText("删除参数值");
		tableItem_del.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/delete.ico"));
		
		tableItem_setDefault.setText("设为默认值");
		tableItem_setDefault.setImage(new Image(Display.getCurrent(), currentPath + Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] + "icons/paramtree/param_default.png"));
		
		// Adding a value needs a selected parameter, because addValue writes into selectKeyParam.
		// Deleting or promoting a value also needs a selected row.
		menuTable.addMenuListener(new MenuAdapter() {
			
			public void menuShown(MenuEvent e) {
				
				if (treeviewer.getTree().getSelectionCount() <= 0) {
					tableItem_add.setEnabled(false);
					tableItem_del.setEnabled(false);
					tableItem_setDefault.setEnabled(false);
				} else if (tableviewer.getTable().getSelectionCount() <= 0) {
					tableItem_add.setEnabled(true);
					tableItem_del.setEnabled(false);
					tableItem_setDefault.setEnabled(false);
				} else {
					tableItem_add.setEnabled(true);
					tableItem_del.setEnabled(true);
					tableItem_setDefault.setEnabled(true);
				}
			}
			
		});
		
		tableviewer.getTable().setMenu(menuTable);
		
		// These property names are what TableCellModifier receives; only "value" is editable.
		tableviewer.setColumnProperties(new String[] { "id", "value", "remark" });
		
		// A null editor leaves the row-number and remark columns read-only; only the value column
		// gets a single-line text editor.
		tableviewer.setCellEditors(new CellEditor[] { null, new TextCellEditor(tableviewer.getTable(), SWT.SINGLE), null });
		
		tableviewer.setCellModifier(new TableCellModifier());
		
		//添加事件
		
        Listener treeSelect = new Listener() {
			
			// With zero or several items selected, nothing changes: the detail section keeps
			// showing the previous param, and selectKeyParam keeps pointing at it.
			public void handleEvent(Event event) {
				
				if (treeviewer.getTree().getSelectionCount() == 1) {
					selectKeyParam = (KeyParam) treeviewer.getTree().getSelection()[0].getData();
					refreshInfoSection(selectKeyParam);
				}
			}
			
		};
		
		// Generates the first free Id of the form NewParamId0, NewParamId1, and so on, checked
		// against paramCache. If NewParamId0 and NewParamId1 exist, the new param gets
		// NewParamId2, which is also used as its name, with empty default, pool and comment.
		Listener paramAdd = new Listener() {
			
			public void handleEvent(Event event) {
				
				//设置新增参数Id
				int i = 0;
				String paramid = "NewParamId" + i;
				while (isParamnameExist(paramid)) {
					
					i = i + 1;
					paramid = "NewParamId" + i;
				}
				
				paramCache.add(new KeyParam(paramid, paramid, "", "", false, ""));
				
				treeviewer.refresh();
				
				int itemCount = treeviewer.getTree().getItemCount();
				if (itemCount > 0) {
					// Selecting the new last item and firing Selection makes treeSelect load it
					// into the detail section, because setSelection alone sends no event.
					treeviewer.getTree().setSelection(treeviewer.getTree().getItem(itemCount - 1));
					treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
				}
				
				setDirty(true);
				// Adding a param changes the keyword's parameter list, so test steps can be
				// synced; UpdateTestcaseAction saves pending edits before syncing.
				moUpdateTestcaseAction.setEnabled(true);
			}
			
			//判断新增参数值，参数列表是否已存在
			private boolean isParamnameExist(String paramid) {
				
				for (KeyParam param : paramCache) {
					if (param.getId().equals(paramid))
						return true;
				}
				
				return false;
			}
			
		};
		
		// Appends a fixed param with Id FOR:::, name i and default ${list}. No uniqueness check is
		// made, so a second one creates a duplicate Id, which the tree shows with the error icon.
		Listener paramFor = new Listener() {
			
			public void handleEvent(Event event) {
				
				String comment = "组合关键字用法：FOR::: ${i} in ${list}\r\n "
		                         + "\t其中 id为 FOR:::,数组为${list},${i}为数组元素\r\n"
		                         + "调用方法:\r\n\t"
		                         + "新增for入参，循环${list}元素，循环次数为${list}数组长度，${i}可被组合关键字调用";
				
				paramCache.add(new KeyParam("FOR:::", "i", "${list}", "", false, comment));
				
				treeviewer.refresh();
				
				int itemCount = treeviewer.getTree().getItemCount();
				if (itemCount > 0) {
					treeviewer.getTree().setSelection(treeviewer.getTree().getItem(itemCount - 1));
					treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
				}
				
				setDirty(true);
				moUpdateTestcaseAction.setEnabled(true);
			}
			
		};
		
		Listener paramCopy = new Listener() {
			
			public void handleEvent(Event event) {
				
				doCopy();
			}
			
		};
		
		Listener paramPaste = new Listener() {
			
			public void handleEvent(Event event) {
				
				doPaste();
			}
			
		};
		
		Listener paramDel = new Listener() {
			
			public void handleEvent(Event event) {
				
				// Only the first selected param is removed, even when several are selected. With
				// nothing selected, param is null and the list is left as it was.
				KeyParam param = (KeyParam) ((IStructuredSelection) treeviewer.getSelection()).getFirstElement();
				int indexSelect = paramCache.lastIndexOf(param);
				// Taken before removal, so this is the old size minus one.
				int indexMax = paramCache.size() - 1;
				paramCache.remove(param);
				treeviewer.refresh();
				
				// The follow-up selection is indexSelect % indexMax. With 4 params, deleting index
				// 1 selects index 1, the item that slid up into that slot; deleting index 3 gives
				// 3 % 3 = 0, the first item. With a single param, indexMax is 0, so the detail
				// section is cleared instead.
				if (indexSelect >= 0 && indexMax > 0 && treeviewer.getTree().getItemCount() > 0) {
					treeviewer.getTree().setSelection(treeviewer.getTree().getItem(indexSelect % indexMax));
					treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
				} else {
					refreshInfoSection(null);
				}
				
				setDirty(true);
				moUpdateTestcaseAction.setEnabled(true);
				
				// Breaking right after the removal avoids a ConcurrentModificationException from
				// continuing the for-each over the changed list.
				for (KeyParam initparam : paramInitial) {
					if (initparam.equals(param)) {
						paramInitial.remove(initparam);
						break;
					}
				}
				
				// The duplicate check is redone over all remaining tree items, so deleting one of
				// two params that share an Id clears the error message.
				boolean doSetMessage = false;
				for (TreeItem item : treeviewer.getTree().getItems()) {
					if (isKeyParamIdExist(item.getText())) {
						doSetMessage = true;
						break;
					}
				}
				if (doSetMessage) {
					mapForm.setMessage("【参数Id】已存在！", IMessageProvider.ERROR);
				} else {
					mapForm.setMessage("", 258);
				}
			}
			
		};
		
		Listener addValue = new Listener() {
			
			public void handleEvent(Event event) {
				
				// Once the pool has values, the default comes from the table, so direct typing
				// into the default field is turned off.
				paramDefaultValue.setEditable(false);
				
				// The new value is the first NewValue<i> not already shown in the value column, as
				// with new param Ids.
				int i = 0;
				String newValue = "NewValue" + i;
				while (isNewValueExist(newValue)) {
					
					i = i + 1;
					newValue = "NewValue" + i;
				}
				
				// Relies on selectKeyParam being set; the table menu enables this item only while
				// a tree item is selected.
				KeyParam keyParam = selectKeyParam;
				// Entries are appended with the same four-character literal separator that
				// ParamValueObject splits on, so an empty pool becomes NewValue0\r\n.
				keyParam.setValuePool(keyParam.getValuePool() + newValue + "\\r\\n");
				tableviewer.refresh();
				// The first refresh lets makeDefaultValue read the new rows, and the second
				// redraws the remarks after the default may have changed. Example: an empty pool
				// with default x gains row NewValue0; no row equals x, so the default becomes
				// NewValue0.
				makeDefaultValue();
				tableviewer.refresh();
				
				setDirty(true);
			}
			
			private boolean isNewValueExist(String valueStr) {
				
				for (TableItem item : tableviewer.getTable().getItems()) {
					if (item.getText(1).equals(valueStr)) {
						return true;
					}
				}
				
				return false;
			}
			
		};
		
		Listener delValue = new Listener() {
			
			public void handleEvent(Event event) {
				
				// As in addValue, this needs a tree selection, which the menu enablement
				// guarantees.
				KeyParam keyParam = selectKeyParam;
				// The value pool separates entries with the four literal characters backslash, r,
				// backslash, n, not a real line break. The pool is split on them, so a pool of
				// a\r\nb\r\n yields a and b.
				String[] values = keyParam.getValuePool().split("\\\\r\\\\n");
				
				// Each selected row's 1-based number n blanks values[n-1]. For example, with pool
				// a\r\nb\r\nc\r\n, deleting row 2 gives [a, "", c].
				IStructuredSelection currentSelection = (IStructuredSelection) tableviewer.getSelection();
				for (Iterator<ParamValueObject> iterator = currentSelection.iterator(); iterator.hasNext();) {
					ParamValueObject value = iterator.next();
					values[value.getId() - 1] = "";
				}
				
				// The pool is rebuilt from the non-blank entries, so the example above becomes
				// a\r\nc\r\n. If the deleted row held the default, makeDefaultValue moves the
				// default to the first remaining row.
				String res = "";
				for (String value : values) {
					
					if (!value.equals("")) {
						res += value + "\\r\\n";
					}
				}
				keyParam.setValuePool(res);
				tableviewer.refresh();
				makeDefaultValue();
				tableviewer.refresh();
				setDirty(true);
			}
			
		};
		
		Listener defaultValue = new Listener() {
			
			public void handleEvent(Event event) {
				
				// Several selected rows only produce a warning, because a param has a single
				// default value.
				if (tableviewer.getTable().getSelectionCount() > 1) {
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "提示框", "请仅选择一个值设置为默认值");
				} else if (tableviewer.getTable().getSelectionCount() == 1) {
					
					KeyParam keyParam = selectKeyParam;
					// A non-empty remark marks the row that is already the default, so the default
					// changes, and the page is marked dirty, only for a row without one.
					if (tableviewer.getTable().getSelection()[0].getText(2).equals("")) {
						keyParam.setDefaultValue(tableviewer.getTable().getSelection()[0].getText(1));
						setDirty(true);
					}
					paramDefaultValue.setText(keyParam.getDefaultValue());
					// The refresh rebuilds the rows, so the remark moves to the new default row.
					tableviewer.refresh();
				}
			}
			
		};
		
		// The Delete key reuses the menu item's handler by firing a Selection event on it, so the
		// key and the menu run the same code.
		Listener delKeyDownListenerTree = new Listener() {
			
			public void handleEvent(Event event) {
				
				if (event.keyCode == SWT.DEL) {
					treeItem_del.notifyListeners(SWT.Selection, new Event());
				}
			}
			
		};
		
		Listener delKeyDownListenerTable = new Listener() {
			
			public void handleEvent(Event event) {
				
				if (event.keyCode == SWT.DEL) {
					tableItem_del.notifyListeners(SWT.Selection, new Event());
				}
			}
			
		};
		
        // Registered on all four detail text fields. It records the text at focus entry so the
        // matching focus-out handler can tell whether the user changed anything.
        Listener focusIn = new Listener() {
			
			public void handleEvent(Event event) {
				
				isFocused = true;
				intoTextString = ((Text) event.widget).getText();
			}

		};
		
		// The new Id is applied only when it differs from the text at focus entry. The tree is
		// refreshed so its label and icon update, and then doCheckId sets or clears the
		// duplicate-Id message.
		Listener idFocusOut = new Listener() {
			
			public void handleEvent(Event event) {
				
				KeyParam keyParam = selectKeyParam;
				if (isFocused && keyParam != null && !paramId.getText().equals(intoTextString)) {
					keyParam.setId(paramId.getText());
					
					treeviewer.refresh();
					
					doCheckId();
					
					setDirty(true);
				}
				
				isFocused = false;
				intoTextString = "";
			}
			
		};
		
		// Draws a red one-pixel border inside the Id field while the selected param's Id occurs
		// more than once in paramCache.
		Listener paintParamId = new Listener() {
			
			public void handleEvent(Event event) {
				
				KeyParam param = (KeyParam) ((IStructuredSelection) treeviewer.getSelection()).getFirstElement();
				if (param != null && isKeyParamIdExist(param.getId())) {
					GC gc = event.gc;
					Rectangle rectangle = paramId.getClientArea();
					gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(1);
					gc.drawRectangle(new Rectangle(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height - 1));
					gc.dispose();
				}
			}
			
		};
		
		// Marks the page dirty even with no param selected; the tree refresh switches the icon
		// between required and not required.
		Listener require = new Listener() {
			
			public void handleEvent(Event event) {
				
				KeyParam keyParam = selectKeyParam;
				if (keyParam != null) {
					keyParam.setRequired(isRequired.getSelection());
					treeviewer.refresh();
				}
				setDirty(true);
			}
			
		};
		
		// Same pattern as the Id handler, but the name change does not affect the tree label,
		// which shows the Id, so no refresh is done.
		Listener nameFocusOut = new Listener() {
			
			public void handleEvent(Event event) {
				
				KeyParam keyParam = selectKeyParam;
				if (isFocused && keyParam != null && !paramName.getText().equals(intoTextString)) {
					keyParam.setName(paramName.getText());
					setDirty(true);
				}
				isFocused = false;
			}
			
		};
		
		// Typing a default works only while the pool is empty; otherwise makeDefaultValue disables
		// this field.
		Listener defaultValueFocusOut = new Listener() {
			
			public void handleEvent(Event event) {
				
				KeyParam keyParam = selectKeyParam;
				if (isFocused && keyParam != null && !paramDefaultValue.getText().equals(intoTextString)) {
					keyParam.setDefaultValue(paramDefaultValue.getText());
					setDirty(true);
				}
				isFocused = false;
			}
			
		};
		
		Listener commentFocusOut = new Listener() {
			
			public void handleEvent(Event event) {
				
				KeyParam keyParam = selectKeyParam;
				if (isFocused && keyParam != null && !paramComment.getText().equals(intoTextString)) {
					keyParam.setComment(paramComment.getText());
					setDirty(true);
				}
				isFocused = false;
			}
			
		};

		// The selection listener must be registered before the first item is selected below;
		// otherwise the initial selection would not load into the detail section.
		treeviewer.getTree().addListener(SWT.Selection, treeSelect);
		treeviewer.getTree().addListener(SWT.KeyDown, delKeyDownListenerTree);
		
		// With an empty keyword, nothing is selected and the detail fields stay empty until a
		// param is added.
		if (treeviewer.getTree().getItemCount() > 0) {
			treeviewer.getTree().setSelection(treeviewer.getTree().getItem(0));
			treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
		}
		
		// The button and the menu item share the same add and delete listeners.
		buttonAdd.addListener(SWT.Selection, paramAdd);
		buttonDel.addListener(SWT.Selection, paramDel);
		treeItem_add.addListener(SWT.Selection, paramAdd);
		treeItem_copy.addListener(SWT.Selection, paramCopy);
		treeItem_paste.addListener(SWT.Selection, paramPaste);
		treeItem_del.addListener(SWT.Selection, paramDel);
		treeItem_for.addListener(SWT.Selection, paramFor);
		
		tableviewer.getTable().addListener(SWT.KeyDown, delKeyDownListenerTable);
		
		tableItem_add.addListener(SWT.Selection, addValue);
		tableItem_del.addListener(SWT.Selection, delValue);
		tableItem_setDefault.addListener(SWT.Selection, defaultValue);

		paramId.addListener(SWT.FocusIn, focusIn);
		paramId.addListener(SWT.FocusOut, idFocusOut);
		paramId.addListener(SWT.Paint, paintParamId);
		isRequired.addListener(SWT.Selection, require);
		paramName.addListener(SWT.FocusIn, focusIn);
		paramName.addListener(SWT.FocusOut, nameFocusOut);
		paramComment.addListener(SWT.FocusIn, focusIn);
		paramComment.addListener(SWT.FocusOut, commentFocusOut);
		paramDefaultValue.addListener(SWT.FocusIn, focusIn);
		paramDefaultValue.addListener(SWT.FocusOut, defaultValueFocusOut);
		
		// Creates the two actions. It must run before the toolbar adds them below, and before any
		// listener that enables moUpdateTestcaseAction can fire.
		makeAction();
		
		// The source is cast to TestVerbsEditor, and the check also requires the active page's
		// title to be 局部参数.
		moEditor.addPropertyListener(new IPropertyListener() {
			
			public void propertyChanged(Object source, int propId) {
				
				// Acts only on PROP_DIRTY, and only while this page is active. It fires when
				// the editor has been marked clean but this page's save action is still enabled. A
				// pending error message (a duplicate Id) refuses the save and marks the editor
				// dirty again.
				if (!moEditor.isDirty() && moSaveAction.isEnabled() && propId == IEditorPart.PROP_DIRTY && ((TestVerbsEditor) source).getActivePageInstance().getTitle().equals("局部参数")) {
					if (mapForm.getMessage() != null && !mapForm.getMessage().equals("")) {
						mapForm.setMessage("保存失败！ 【原因：存在重复的参数Id。】", IMessageProvider.ERROR);
						moEditor.setDirty(true);
					} else { //非重复id条件
						// Moving focus to the tree fires focus-out on any detail field still being
						// edited, which writes the pending change into selectKeyParam before the
						// save.
						treeviewer.getTree().setFocus();
						// Checked again because that focus-out may have changed an Id and set the
						// duplicate message through doCheckId.
						if (mapForm.getMessage() == null || mapForm.getMessage().equals("")) {
							saveParamValue();
							moSaveAction.setEnabled(false);
							treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
						}
					}
				}
			}
			
		});
		
		// Both actions sit on the form's own toolbar, so they are visible only on this page.
		mapForm.getToolBarManager().add(moUpdateTestcaseAction);
		mapForm.getToolBarManager().add(moSaveAction);
		
		mapForm.getToolBarManager().update(true);
		
		// Ctrl+C copies only when something is selected, unlike the menu item; Ctrl+V pastes
		// whatever paramForCopy holds.
		treeviewer.getTree().addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				
				if ((e.stateMask & SWT.CTRL) != 0) {
					switch (e.keyCode) {
						case 'v':
						case 'V':
							doPaste();
							break;
						case 'c':
						case 'C':
							if (((StructuredSelection) treeviewer.getSelection()).size() != 0) {
								doCopy();
							}
							break;
					}
				}
			}
			
		});
		
	}
	
	/**
	 * 获取所有选中的参数
	 * @return
	 */
	private ArrayList<KeyParam> getSelectedParams() {
		
		// Returns the tree's own KeyParam objects, filtered by type, in selection order; no copies
		// are made here.
		StructuredSelection oSelect = (StructuredSelection) treeviewer.getSelection();
		Object oObj[] = oSelect.toArray();
		ArrayList<KeyParam> params = new ArrayList<KeyParam>();
		for (Object obj : oObj) {
			if (obj instanceof KeyParam) {
				params.add((KeyParam) obj);
			}
		}
		return params;
	}
	
	/**
	 * 刷新InfoSection
	 * @param param
	 */
	private void refreshInfoSection(KeyParam param) {
		
		// A param's Id can be edited only when it is not in paramInitial, that is, only when it
		// was added after the last save.
		if (param != null) {
			boolean isParamIdEditable = true;
			for (KeyParam initParam : paramInitial) {
				if (initParam.equals(param)) {
					isParamIdEditable = false;
					break;
				}
			}
			paramId.setEnabled(isParamIdEditable);
			setEditable(true);
			paramId.setText(param.getId());
			isRequired.setSelection(param.isRequired());
			paramName.setText(param.getName());
			paramComment.setText(param.getComment());
			paramDefaultValue.setText(param.getDefaultValue());
			tableviewer.setInput(param);
			// The default field is enabled only when the pool has no values; otherwise the default
			// is chosen from the table.
			paramDefaultValue.setEnabled(tableviewer.getTable().getItemCount() == 0);
		} else {
			paramId.setText("");
			isRequired.setSelection(false);
			paramName.setText("");
			paramComment.setText("");
			paramDefaultValue.setText("");
			tableviewer.setInput(null);
			paramId.setEnabled(false);
			setEditable(false);
			tableviewer.setInput(null);
		}
	}
	
	/**
	 * 判断此参数Id是否已存在
	 * @param keyparamId
	 * @return
	 */
	private boolean isKeyParamIdExist(String keyparamId) {
		
		// Counts occurrences in paramCache and returns true only for two or more, so it detects
		// duplicates rather than mere presence. For Ids [a, b, a], "a" gives true and "b" gives
		// false.
		int count = 0;
		for (KeyParam param : paramCache) {
			if (param.getId().equals(keyparamId))
				count += 1;
		}
		
		if (count > 1)
			return true;
		
		return false;
	}
	
	/**
	 * 处理默认值是否存在
	 */
	private void makeDefaultValue() {
		
		boolean isDefaultValueExist = false;
		TableItem defaultItem = null;
		// Finds the row whose remark is set. Since ParamValueObject sets the remark on rows equal
		// to the default, this must run after a table refresh so the rows match the current pool.
		for (TableItem item : tableviewer.getTable().getItems()) {
			if (!item.getText(2).equals("")) {
				isDefaultValueExist = true;
				defaultItem = item;
			}
		}
		// When no row equals the default, the default becomes the first row's value, or "" for an
		// empty table. Example: pool x\r\ny\r\n with default z makes the default x.
		if (!isDefaultValueExist) {
			
			KeyParam keyParam = selectKeyParam;
			keyParam.setDefaultValue(tableviewer.getTable().getItemCount() > 0 ? tableviewer.getTable().getItems()[0].getText(1) : "");
			// With rows present, the field is read-only and disabled; an empty table makes it
			// typeable again.
			paramDefaultValue.setEditable(tableviewer.getTable().getItemCount() > 0 ? false : true);
			paramDefaultValue.setEnabled(tableviewer.getTable().getItemCount() > 0 ? false : true);
			paramDefaultValue.setText(keyParam.getDefaultValue());
		} else {
			if (defaultItem != null)
				paramDefaultValue.setText(defaultItem.getText(1));
		}
	}
	
	/**
	 * 判断参数Id是否存在
	 */
	private void doCheckId() {
		
		// Checks only the Id currently in the text field, and sets or clears the page-wide error
		// message accordingly.
		if (isKeyParamIdExist(paramId.getText())) {
			mapForm.setMessage("【参数Id】已存在！", IMessageProvider.ERROR);
		} else {
			mapForm.setMessage("", 258);
		}
	}
	
	/**
	 * 参数移动 UP向上
	 */
	private void doUp() {
		
		StructuredSelection oSelect = (StructuredSelection) treeviewer.getSelection();
		Object oParam[] = oSelect.toArray();
		// A move needs exactly one selected KeyParam; with zero or several selected, nothing
		// happens.
		if (oParam.length == 1 && oParam[0] instanceof KeyParam) {
			KeyParam selectedParam = (KeyParam) oParam[0];
			int index = paramCache.indexOf(selectedParam);
			// Index 0 is already at the top, so nothing moves. Otherwise the param swaps places
			// with its predecessor, and the refresh keeps the same object selected.
			if (index > 0) {
				paramCache.set(index, paramCache.get(index - 1));
				paramCache.set(index - 1, selectedParam);
				setDirty(true);
				treeviewer.refresh();
			}
		}
	}
	
	/**
	 * 参数移动 Down向下
	 */
	private void doDown() {
		
		StructuredSelection oSelect = (StructuredSelection) treeviewer.getSelection();
		Object oParam[] = oSelect.toArray();
		if (oParam.length == 1 && oParam[0] instanceof KeyParam) {
			KeyParam selectedParam = (KeyParam) oParam[0];
			int index = paramCache.indexOf(selectedParam);
			// The last index is already at the bottom; otherwise the param swaps places with its
			// successor.
			if (index < paramCache.size() - 1) {
				paramCache.set(index, paramCache.get(index + 1));
				paramCache.set(index + 1, selectedParam);
				setDirty(true);
				treeviewer.refresh();
			}
		}
	}
	
	/**
	 * 参数复制
	 */
	private void doCopy() {
		
		// Stores references, so a later paste copies the params' values as they are at paste time,
		// not as they were at copy time.
		paramForCopy = getSelectedParams();
		treeviewer.refresh();
	}
	
	/**
	 * 参数粘贴
	 */
	private void doPaste() {
		
		// Each pasted param is a fresh copy with the same Id, so pasting into the page it came
		// from creates a duplicate Id until one is renamed. Pasted params are not in paramInitial,
		// so their Id field stays editable.
		if (paramForCopy != null) {
			for (KeyParam eachParam : paramForCopy) {
				String paramId = eachParam.getId();// 暂时保存paramId
				KeyParam param = new KeyParam(eachParam.getId(), eachParam.getName(), eachParam.getDefaultValue(), eachParam.getValuePool(), eachParam.isRequired(), eachParam.getComment());
				param.setDataPool(eachParam.getDataPool());
				param.setId(paramId);
				paramCache.add(param);
			}
			treeviewer.refresh();
			
			int itemCount = treeviewer.getTree().getItemCount();
			if (itemCount > 0) {
				treeviewer.getTree().setSelection(treeviewer.getTree().getItem(itemCount - 1));
				treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
			}
			
			setDirty(true);
		}
	}
	
	/**
	 * The Id field is excluded here; refreshInfoSection controls it separately through setEnabled.
	 */
	private void setEditable(boolean isEditable) {
		
		isRequired.setEnabled(isEditable);
		paramName.setEditable(isEditable);
		paramComment.setEditable(isEditable);
		paramDefaultValue.setEditable(isEditable);
	}
	
	/**
	 * Keeps the editor's dirty flag and the save action's enabled state in step.
	 */
	private void setDirty(boolean isDirty) {
		
		moEditor.setDirty(isDirty);
		moSaveAction.setEnabled(isDirty);
	}
	
	/**
	 * Both actions start disabled and are enabled by the first edit.
	 */
	public SaveAction makeAction() {
		
		moUpdateTestcaseAction = new UpdateTestcaseAction("UpdateTestcaseAction");
		moSaveAction = new SaveAction("Save");
		
		moSaveAction.setEnabled(false);
		moUpdateTestcaseAction.setEnabled(false);
		
		return moSaveAction;
	}
	
	/**
	 * Returns false after showing an error dialog when writing fails; the keyword's params have
	 * already been replaced in memory by then.
	 */
	public boolean saveParamValue() {
		
		// Hands copies of the edited list to the keyword, then writes the whole keyword tree to
		// keywordSet.xml in the user-defined keyword directory.
		ArrayList<KeyParam> oParams = new ArrayList<KeyParam>();
		for (KeyParam param : paramCache) {
			KeyParam oParam = new KeyParam(param.getId(), param.getName(), param.getDefaultValue(), param.getValuePool(), param.isRequired(), param.getComment());
			oParam.setDataPool(param.getDataPool());
			oParams.add(oParam);
		}
		// The keyword receives a second set of copies, so further edits in paramCache do not reach
		// it until the next save.
		moRelateKeyword.setParams(oParams);
		// The registry is updated first, so the root group written below includes the changed
		// keyword.
		UserDefineKeyword.instance().updateKeyword(moRelateKeyword);
		KeywordManager oNewKeywordManager = UserDefineKeyword.instance().getKeywordManager();
		try {
			KeywordFile oKeywordFile = new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml");
			oKeywordFile.write(oNewKeywordManager.getRootGroup());
			
		} catch (IOException e) {
			
			e.printStackTrace();
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "错误", "保存过程中出现错误:" + e.getMessage());
			return false;
		} catch (JDOMException e) {
			
			e.printStackTrace();
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "错误", "保存过程中出现错误:" + e.getMessage());
			return false;
		}
		
		// After saving, every current param counts as initial, so its Id becomes read-only in the
		// detail section. A failed write returns above, and the page stays unsaved.
		paramInitial.clear();
		// paramInitial now holds the same objects as paramCache, matching how initParamCache fills
		// it.
		for (KeyParam param : paramCache) {
			paramInitial.add(param);
		}
		return true;
	}
	
	/**
	 * Presents paramCache as a flat list: getChildren, getParent and hasChildren report no
	 * hierarchy.
	 */
	class TreeContentProvider implements ITreeContentProvider {
		
		public void dispose() {
			
		}
		
		public Object[] getChildren(Object parentElement) {
			
			return null;
		}
		
		public Object[] getElements(Object inputElement) {
			
			// Each refresh takes a new array snapshot of the list, so changes to paramCache show
			// only after treeviewer.refresh().
			if (inputElement instanceof ArrayList) {
				ArrayList<KeyParam> paraIds = (ArrayList<KeyParam>) inputElement;
				return paraIds.toArray();
			}
			return null;
		}
		
		public Object getParent(Object element) {
			
			return null;
		}
		
		public boolean hasChildren(Object element) {
			
			return false;
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}
		
	}
	
	class TreeLabelProvider implements ILabelProvider {
		
		public void addListener(ILabelProviderListener listener) {
			
		}
		
		public void dispose() {
			
		}
		
		public boolean isLabelProperty(Object element, String property) {
			
			return false;
		}
		
		public void removeListener(ILabelProviderListener listener) {
			
		}
		
		public Image getImage(Object element) {
			
			// A duplicate Id takes precedence over the required flag and shows the error icon;
			// otherwise the icon reflects whether the param is required.
			if (element instanceof KeyParam) {
				if (((KeyParam) element).isRequired()) {
					if (isKeyParamIdExist(((KeyParam) element).getId())) {
						return Activator.getImage("/icons/paramtree/param_ERROR.png");
					} else {
						return Activator.getImage("/icons/paramtree/param_R.png");
					}
				} else {
					if (isKeyParamIdExist(((KeyParam) element).getId())) {
						return Activator.getImage("/icons/paramtree/param_ERROR.png");
					}
					return Activator.getImage("/icons/paramtree/param_NR.png");
				}
			}
			return null;
		}
		
		public String getText(Object element) {
			
			if (element instanceof KeyParam) {
				return ((KeyParam) element).getId();
			}
			return null;
		}
	}
	
	class TableContentProvider implements IStructuredContentProvider {
		
		public void dispose() {
			
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}
		
		/**
		 * Each refresh parses the param's current pool and default into fresh row objects, so the
		 * rows always mirror the KeyParam. Edits reach the KeyParam only through the handlers and
		 * TableCellModifier.
		 */
		public Object[] getElements(Object inputElement) {
			
			if (inputElement instanceof KeyParam) {
				ParamValueObject object = new ParamValueObject((KeyParam) inputElement);
				return object.getChildrens().toArray();
			}
			return null;
		}
	}
	
	class TableLabelProvider implements ITableLabelProvider , ITableColorProvider {
		
		public void addListener(ILabelProviderListener listener) {
			
		}
		
		public void dispose() {
			
		}
		
		public boolean isLabelProperty(Object element, String property) {
			
			return false;
		}
		
		public void removeListener(ILabelProviderListener listener) {
			
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
			
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex) {
			
			if (element instanceof ParamValueObject) {
				if (columnIndex == 0) {
					return String.valueOf(((ParamValueObject) element).getId());
				}
				if (columnIndex == 1) {
					return ((ParamValueObject) element).getValue();
				}
				if (columnIndex == 2) {
					return ((ParamValueObject) element).getRemark();
				}
			}
			return null;
		}
		
		/**
		 * Rows whose value equals the default, the ones with a remark, are drawn in dark magenta
		 * in every column.
		 */
		public Color getForeground(Object element, int columnIndex) {
			
			if (element instanceof ParamValueObject && !((ParamValueObject) element).getRemark().equals("")) {
				return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA);
			}
			return null;
		}
		
		public Color getBackground(Object element, int columnIndex) {
			
			return null;
		}
	}
	
	//Modifier
	
	class TreeCellModifier implements ICellModifier {
		
		private KeyParam  param;
		private boolean   isCanModify;
		private TreeViewer treeviewer;
		private String    intoString;
		
		public TreeCellModifier(TreeViewer treeviewer) {
			
			this.treeviewer = treeviewer;
			isCanModify = true;
		}
		
		public boolean canModify(Object element, String property) {
			
			return isCanModify;
		}
		
		public Object getValue(Object element, String property) {
			
			if (element instanceof KeyParam) {
				param = (KeyParam) element;
				intoString = ((KeyParam) element).getId();
				return intoString;
			}
			return null;
		}
		
		public void modify(Object element, String property, Object value) {
			
			if (element instanceof TreeItem) {
				((TreeItem) element).setText((String) value);
				param.setId((String) value);
				treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
				if (!intoString.equals(value))
					setDirty(true);
			}
		}
		
		public boolean isCanModify() {
			
			return isCanModify;
		}
		
		public void setCanModify(boolean isCanModify) {
			
			this.isCanModify = isCanModify;
		}
		
	}
	
	/**
	 * Edits only the value column and writes the result back into selectKeyParam's pool.
	 */
	class TableCellModifier implements ICellModifier {
		
		/**
		 * Holds the value when editing starts, so modify can skip marking dirty when the text is
		 * unchanged.
		 */
		private String intoString;
		
		public boolean canModify(Object element, String property) {
			
			if (element instanceof ParamValueObject && property.equals("value"))
				return true;
			
			return false;
		}
		
		public Object getValue(Object element, String property) {
			
			if (element instanceof ParamValueObject && property.equals("value")) {
				intoString = ((ParamValueObject) element).getValue();
				return intoString;
			}
			return null;
		}
		
		public void modify(Object element, String property, Object value) {
			
			// JFace passes the table item here, not the row object, so the new text is written
			// into the item before the pool is rebuilt from all items.
			if (element instanceof TableItem && property.equals("value")) {


				KeyParam keyParam = selectKeyParam;
				((TableItem) element).setText(1, (String) value);
				// A non-empty remark means the edited row was the default, so the default follows
				// the new text. Example: rows a (default) and b, with a changed to x, give default
				// x and pool x\r\nb\r\n.
				if (!((TableItem) element).getText(2).equals(""))
					keyParam.setDefaultValue((String) value);
				Table table = tableviewer.getTable();
				String newValue = "";
				// Clearing a value leaves an empty entry between separators, which
				// ParamValueObject skips, so emptying a cell removes that row.
				for (int i = 0; i < table.getItemCount(); i++) {
					
					newValue += table.getItem(i).getText(1) + "\\r\\n";
				}
				keyParam.setValuePool(newValue);
				tableviewer.refresh();
				makeDefaultValue();
				if (!intoString.equals(value))
					setDirty(true);
			}
		}
		
	}
	
	/**
	 * Serves two roles. Built from a KeyParam, it parses the pool into child rows; built from a
	 * number, value and remark, it is one table row.
	 */
	class ParamValueObject {
		
		/**
		 * 序号
		 */
		private int                     id;
		/**
		 * 参数值
		 */
		private String                  value;
		/**
		 * 备注
		 */
		private String                  remark;
		/**
		 * 参数值对象列表
		 */
		private ArrayList<ParamValueObject> childrens = new ArrayList<ParamValueObject>();
		
		/**
		 * A null KeyParam produces no rows.
		 */
		public ParamValueObject(KeyParam keyParam) {
			
			if (null != keyParam) {
				
				// Empty entries are skipped and do not consume a row number, so pool
				// a\r\n\r\nb\r\n with default b yields rows (1, a, "") and (2, b, 此为默认值).
				String[] values = keyParam.getValuePool().split("\\\\r\\\\n");
				int i = 1;
				for (String value : values) {
					if (!value.equals("")) {
						String remark = "";
						// Every entry equal to the default gets the remark, so duplicate values
						// can mark more than one row.
						if (keyParam.getDefaultValue().equals(value)) {
							remark = "此为默认值";
						}
						childrens.add(new ParamValueObject(i, value, remark));
						i++;
					}
				}
			}
		}
		
		public ParamValueObject(int id, String value, String remark) {
			
			super();
			this.id = id;
			this.value = value;
			this.remark = remark;
		}
		
		public int getId() {
			
			return id;
		}
		
		public void setId(int id) {
			
			this.id = id;
		}
		
		public String getValue() {
			
			return value;
		}
		
		public void setValue(String value) {
			
			this.value = value;
		}
		
		public String getRemark() {
			
			return remark;
		}
		
		public void setRemark(String remark) {
			
			this.remark = remark;
		}
		
		public ArrayList<ParamValueObject> getChildrens() {
			
			return childrens;
		}
		
		public void setChildrens(ArrayList<ParamValueObject> childrens) {
			
			this.childrens = childrens;
		}
		
	}
	
	/**
	 * Saves only when no duplicate-Id message is pending and the file write succeeds.
	 */
	public class SaveAction extends Action {
		
		public SaveAction(String psTitle) {
			
			setId(psTitle);
			setImageDescriptor(Activator.getImageDescriptor("/icons/save_edit.gif"));
			setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/save_disabel.gif"));
		}
		
		public void run() {
			
			// Moving focus to the tree flushes a pending edit in a detail field, as in the editor
			// property listener.
			treeviewer.getTree().setFocus();
			if ((mapForm.getMessage() == null || mapForm.getMessage().equals("")) && saveParamValue()) {
				this.setEnabled(false);
				setDirty(false);
				moUpdateTestcaseAction.setEnabled(true);
				// Re-firing selection reloads the detail section, so the saved param's Id field
				// now shows as not editable.
				treeviewer.getTree().notifyListeners(SWT.Selection, new Event());
			}
		}
	}
	
	/**
	 * Pushes the keyword's current parameter list into every matching step of the project's test
	 * files.
	 */
	class UpdateTestcaseAction extends Action {
		
		public UpdateTestcaseAction(String id) {
			
			setId(id);
			setImageDescriptor(Activator.getImageDescriptor("/icons/refresh.gif"));
			setToolTipText("新增/删除参数时，将改动更新到测试案例中。");
		}
		
		public void run() {
			
			// Saves pending edits first so the sync uses the newest list. If that save is refused,
			// the sync still runs against the keyword's last saved params.
			if (moSaveAction.isEnabled()) {
				moSaveAction.run();
			}
			
			ProgressMonitorDialog progressmonitor = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
			try {
				// The first argument forks the work off the UI thread, and the second makes the
				// dialog non-cancelable.
				progressmonitor.run(true, false, new IRunnableWithProgress() {
					
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						
						doRun(monitor);
					}
					
				});
				// Reached only when the run finishes without an exception; after a failure, the
				// action stays enabled for another try.
				moUpdateTestcaseAction.setEnabled(false);
			} catch (InvocationTargetException e) {
				
				e.printStackTrace();
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}
		
		/**
		 * Reports one unit of work per file. An IO, XML or map-format error on one file is
		 * printed, and the loop moves on to the next file.
		 */
		private void doRun(IProgressMonitor monitor) {
			
			// Only files under the project's testcases folder are visited.
			IFolder rootFolder = ProjectUtil.getProject().getFolder("testcases");
			ArrayList<IFile> allfiles = new ArrayList<IFile>();
			getAllFiles(rootFolder, allfiles);
			monitor.beginTask("开始同步改动至所有案例中。。。", allfiles.size());
			for (IFile file : allfiles) {
				monitor.subTask("正在检查/更新：" + file.getName());
				if (file.getFileExtension().equals("ts")) {
					
					try {
						TestSuiteFile testsuiteFile = new TestSuiteFile(file.getLocation().toFile().getPath());
						TestSuite testsuite = testsuiteFile.read();
						// A suite has before, after and fault shells; a case in the next branch
						// also has a case shell. Every file read is written back, whether or not
						// it contained a matching step.
						TestShell[] shells = { testsuite.getBeforeShell(), testsuite.getAfterShell(), testsuite.getFaultShell() };
						updateShellStep(shells);
						testsuiteFile.write(testsuite);
					} catch (IOException e) {
						
						e.printStackTrace();
					} catch (JDOMException e) {
						
						e.printStackTrace();
					} catch (MapFormatException e) {
						
						e.printStackTrace();
					}
					
				}
				
				if (file.getFileExtension().equals("tc")) {
					
					try {
						TestCaseFile testcaseFile = new TestCaseFile(file.getLocation().toFile().getPath());
						TestCase testcase = testcaseFile.read();
						TestShell[] shells = { testcase.getBeforeShell(), testcase.getCaseShell(), testcase.getAfterShell(), testcase.getFaultShell() };
						updateShellStep(shells);
						testcaseFile.write(testcase);
					} catch (IOException e) {
						
						e.printStackTrace();
					} catch (JDOMException e) {
						
						e.printStackTrace();
					} catch (MapFormatException e) {
						
						e.printStackTrace();
					}
					
				}
				monitor.worked(1);
			}
			monitor.done();
		}
		
		/**
		 * Walks the tree depth-first and collects .ts and .tc files into destFile. Resources that
		 * are neither files nor folders are ignored.
		 */
		private void getAllFiles(IResource parent, ArrayList<IFile> destFile) {
			
			// files without an extension are skipped
			if (parent instanceof IFile && ("ts".equals(parent.getFileExtension()) || "tc".equals(parent.getFileExtension()))) {
				destFile.add((IFile) parent);
				return;
			}
			// A folder whose members cannot be listed is reported and skipped, and the walk
			// continues elsewhere.
			if (parent instanceof IFolder) {
				try {
					for (IResource child : ((IFolder) parent).members()) {
						
						getAllFiles(child, destFile);
					}
				} catch (CoreException e) {
					
					e.printStackTrace();
				}
			}
		}

		/**
		 * Visits each top-level step and the steps directly inside a TestStepSet; step sets nested
		 * deeper are not descended into.
		 */
		private void updateShellStep(TestShell[] shells) {
			for (TestShell shell : shells) {
				for (IStep istep : shell.getSteps()) {
					
					updateShellStepTestVerbs(istep);
					if (istep instanceof TestStepSet) {
						ArrayList<IStep> tssSteps = ((TestStepSet) istep).getTestSteps();
						for (IStep istepInTss : tssSteps) {
							updateShellStepTestVerbs(istepInTss);
						}
					}
				}
			}
		}
		/**
		 * Acts only on TestVerbs steps whose Id equals the keyword's Id. The step's params are
		 * rebuilt in the keyword's order.
		 */
		private void updateShellStepTestVerbs(IStep istep) {
			if(istep instanceof TestVerbs && istep.getId().equals(moRelateKeyword.getId())){
				ArrayList<TestParam> oldTestParams = istep.getParams();
				ArrayList<KeyParam> newKeyParams= moRelateKeyword.getParams();
				ArrayList<TestParam> newTestParams =new ArrayList<TestParam>();
				
				// An existing TestParam is kept with its value when its Id is still present; new
				// Ids get a bare TestParam; Ids no longer in the keyword are dropped. Example:
				// keyword [a, c] and step [a=1, b=2] give [a=1, c].
				for(KeyParam kParam:newKeyParams){
					boolean exist =false;
					for(TestParam oldParam:oldTestParams){
						if(kParam.getId().equals(oldParam.getId())){
							newTestParams.add(oldParam);
							exist=true;
							break;
						}
					}
					if(!exist){
						newTestParams.add(new TestParam(kParam.getId()));
					}
				}
				
				istep.setParams(newTestParams);
	
			}
		}
		
	}
	
}
