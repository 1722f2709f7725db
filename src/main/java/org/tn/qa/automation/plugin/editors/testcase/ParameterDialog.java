/*
 * A JFace dialog that edits the parameter values of one test step against the parameter list of
 * the step's related keyword. setData must be called before the dialog opens, because the title,
 * the info line and the table input all read the stored step. setData also builds moData, a
 * separate working list of id/value pairs. The table rows are the keyword's KeyParam objects.
 * Their values are read from moData through getValueByKeyParam, which falls back to the parameter
 * default. Every edit path (cell editors, the data pool picker and auto-completion) writes through
 * modifyValueByKeyParam, and okPressed hands moData to the step.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.actions.EditeParamValueAction;
import org.tn.qa.automation.plugin.editors.PropertyComboBoxCellEditor;

public class ParameterDialog extends Dialog {

	/**
	 * Header texts by column index; COL_NAME[1] is also the property key that ParamCellModifer
	 * compares against.
	 */
	private static final String[] COL_NAME = { "参数名（*为必填参数）", "参数值   （Tip:可以双击参数名打开参数选择界面）" };
	private static final int[] COL_WIDTH = { 150, 450 };

	/**
	 * Built on the current display; it colours the keyword info line and the bold labels in the
	 * detail pane.
	 */
	private final Color labelColor = new Color(Display.getCurrent(), 0, 64, 128);

	// 表格容器
	private TableViewer moParamTableViewer;
	/**
	 * Read-only detail pane that the table's selection listener rewrites for the selected
	 * parameter.
	 */
	private StyledText mtxtComment;

	// Model部分
	private Object moStep;

	/**
	 * Working copy of the step's values. Every edit goes here, and the step only receives it in
	 * okPressed, so cancelling leaves the step's parameter list as it was.
	 */
	private ArrayList<TestParam> moData; // 本地缓存数据。
	private String editorTitle;
	/**
	 * Source of the "#{id}" auto-complete proposals offered by the value editor.
	 */
	private Keyword testVerbKeyword;

	// Action部分
	private EditeParamValueAction moEditAction;
	private Action moOpenAction;

	public ParameterDialog(Shell poParentShell) {
		super(poParentShell);
	}

	protected Control createDialogArea(Composite poParent) {
		Composite cmpRoot = new Composite(poParent, SWT.NONE);

		GridLayout oRootLayout = new GridLayout(1, false);
		cmpRoot.setLayout(oRootLayout);
		cmpRoot.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		StyledText infoText = new StyledText(cmpRoot, SWT.SINGLE | SWT.BORDER);
		GridData infoTextGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		infoText.setLayoutData(infoTextGridData);
		infoText.setEditable(false);
		infoText.setForeground(labelColor);
		infoText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// Only TestVerbs and TestStep carry a related keyword; for anything else, or a null
		// keyword, the info line stays empty.
		Keyword relatedKeyword = null;
		if (moStep instanceof TestVerbs) {
			relatedKeyword = ((TestVerbs) moStep).getRelatedKeyword();
		}
		if (moStep instanceof TestStep) {
			relatedKeyword = ((TestStep) moStep).getRelatedKeyword();
		}

		if (relatedKeyword != null) {
			StringBuffer sInfo = new StringBuffer();
			sInfo.append(relatedKeyword.getComment());

			infoText.setText(sInfo.toString());

		}

		// 创建表格
		moParamTableViewer = new TableViewer(cmpRoot,
				SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		final Table oTable = moParamTableViewer.getTable();
		oTable.setHeaderVisible(true);
		oTable.setLinesVisible(true);

		for (int i = 0; i < COL_NAME.length; i++) {
			TableColumn oColumn = new TableColumn(oTable, SWT.NONE);
			oColumn.setWidth(COL_WIDTH.length < i ? 0 : COL_WIDTH[i]);
			oColumn.setText(COL_NAME[i]);

			// 设置编辑
			if (i == 1) {
				TableViewerColumn oTableViewerColumn = new TableViewerColumn(moParamTableViewer, oColumn);
				oTableViewerColumn.setEditingSupport(
						new ParameterEditingSupport(moParamTableViewer, i, editorTitle, testVerbKeyword));
			}
		}
		moParamTableViewer.setContentProvider(new ParamContentProvider());
		moParamTableViewer.setLabelProvider(new ParamLabelProvider());
		moParamTableViewer.getTable().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if (moParamTableViewer.getTable().getSelectionCount() == 1) {
					// Row data are KeyParam objects, not TestParam. The picker opens only for
					// parameters without a value pool, since pooled parameters are edited through
					// the combo editor.
					KeyParam param = (KeyParam) moParamTableViewer.getTable().getSelection()[0].getData();
					if (param.getValuePool().equals("")) {
						doSelect();
					} else
						MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "提示",
								"此行不支持编辑，请从下拉列表中选值！");

				}
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Button 3 is the right button. The two actions are enabled or disabled here,
				// before the context menu is shown, from the current selection and the row's value
				// pool.
				if (e.button == 3) {
					if (moParamTableViewer.getTable().getSelectionCount() == 1) {
						moOpenAction.setEnabled(true);
						KeyParam param = (KeyParam) moParamTableViewer.getTable().getSelection()[0].getData();
						if (!param.getValuePool().equals("")) {
							moEditAction.setEnabled(false);
						} else {
							moEditAction.setEnabled(true);
						}
					}

					if (moParamTableViewer.getTable().getSelectionCount() == 0) {
						moOpenAction.setEnabled(false);
						moEditAction.setEnabled(false);
					}
				}
			}
		});

		GridData gdTable = new GridData(GridData.FILL_HORIZONTAL);
		gdTable.widthHint = 610;
		gdTable.heightHint = 180;
		moParamTableViewer.getTable().setLayoutData(gdTable);
		moParamTableViewer.getTable().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Builds five labelled lines. For example, a value pool holding the literal text
				// "A\r\nB\r\n" is shown as "A、B": separators become "、" and a trailing one is cut.
				// An empty pool is shown as "空".
				KeyParam[] oTestParam = getSelectedData();
				if (oTestParam.length == 1) {
					String[] sLabel = { "<参数说明>：", "<参数标识>：", "<默认值>   ：", "<是否必填>：", "<数据池>   ：" };
					StringBuffer sComment = new StringBuffer();
					sComment.append(sLabel[0] + oTestParam[0].getComment() + "\r\n");
					sComment.append(sLabel[1] + oTestParam[0].getId() + "\r\n");
					sComment.append(sLabel[2] + oTestParam[0].getDefaultValue() + "\r\n");
					sComment.append(sLabel[3] + (oTestParam[0].isRequired() ? "是" : "否") + "\r\n");
					sComment.append(sLabel[4] + "【");
					String valuePoolStr = oTestParam[0].getValuePool().replace("\\r\\n", "、");
					if (valuePoolStr.equals("")) {
						valuePoolStr = "空";
					} else if (valuePoolStr.endsWith("、"))
						valuePoolStr = valuePoolStr.substring(0, valuePoolStr.length() - 1);
					sComment.append(valuePoolStr);
					sComment.append("】");

					String textString = sComment.toString();
					mtxtComment.setText(textString);

					// Each label is made bold at the position of its first occurrence in the
					// assembled text.
					StyleRange[] styleRanges = new StyleRange[sLabel.length];
					styleRanges[0] = new StyleRange(textString.indexOf(sLabel[0]), sLabel[0].length(),
							ParameterDialog.this.labelColor, null, SWT.BOLD);
					styleRanges[1] = new StyleRange(textString.indexOf(sLabel[1]), sLabel[1].length(),
							ParameterDialog.this.labelColor, null, SWT.BOLD);
					styleRanges[2] = new StyleRange(textString.indexOf(sLabel[2]), sLabel[2].length(),
							ParameterDialog.this.labelColor, null, SWT.BOLD);
					styleRanges[3] = new StyleRange(textString.indexOf(sLabel[3]), sLabel[3].length(),
							ParameterDialog.this.labelColor, null, SWT.BOLD);
					styleRanges[4] = new StyleRange(textString.indexOf(sLabel[4]), sLabel[4].length(),
							ParameterDialog.this.labelColor, null, SWT.BOLD);
					mtxtComment.setStyleRanges(styleRanges);
				} else {
					mtxtComment.setText("");
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		mtxtComment = new StyledText(cmpRoot, SWT.MULTI | SWT.V_SCROLL | SWT.WRAP | SWT.BORDER);
		GridData gdComment = new GridData();
		gdComment.heightHint = 110;
		gdComment.horizontalAlignment = SWT.FILL;
		gdComment.grabExcessHorizontalSpace = true;
		mtxtComment.setLayoutData(gdComment);
		mtxtComment.setEditable(false);
		mtxtComment.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// makeAction must run after the viewer exists, because the edit action receives it. It
		// must also run before hookContextMenu, whose menu listener adds the action fields.
		makeAction();
		hookContextMenu();

		return cmpRoot;
	}

	@Override
	protected Control createContents(Composite parent) {
		// super.createContents runs createDialogArea and the button bar, so the viewer exists only
		// after this call and its input can be set here.
		Control oControl = super.createContents(parent);
		if (moStep instanceof TestVerbs) {
			TestVerbs oStep = (TestVerbs) moStep;
			Keyword oRelateKeyword = oStep.getRelatedKeyword();
			if (oRelateKeyword != null) {
				// The input is the keyword's own KeyParam list; the values shown beside each name
				// come from moData via the label provider.
				moParamTableViewer.setInput(oRelateKeyword.getParams());
			} else
				moParamTableViewer.setInput(new ArrayList<KeyParam>());
		} else if (moStep instanceof TestStep) {
			if (((TestStep) moStep).getRelatedKeyword() != null)
				moParamTableViewer.setInput(((TestStep) moStep).getRelatedKeyword().getParams());
			else
				moParamTableViewer.setInput(new ArrayList<KeyParam>());
		}
		moParamTableViewer.refresh();

		moParamTableViewer.getTable().setFocus();
		// SWT's programmatic setSelection sends no selection event, so the listener is fired by
		// hand to fill the detail pane for the first row.
		if (moParamTableViewer.getTable().getItemCount() > 0) {
			moParamTableViewer.getTable().setSelection(0);
			Event event = new Event();
			moParamTableViewer.getTable().notifyListeners(SWT.Selection, event);

		}
		return oControl;
	}

	/**
	 * 取得被选择数据！
	 */
	private KeyParam[] getSelectedData() {
		// Every element is cast to KeyParam, matching the content provider's input.
		StructuredSelection oSelect = (StructuredSelection) moParamTableViewer.getSelection();
		Object[] oObj = oSelect.toArray();
		KeyParam[] oReturn = new KeyParam[oObj.length];
		for (int i = 0; i < oObj.length; i++) {
			oReturn[i] = (KeyParam) oObj[i];
		}
		return oReturn;
	}

	/**
	 * Any other IStep type is ignored, and the previous step and working copy are kept.
	 */
	public void setData(IStep poStep) {
		if (poStep instanceof TestVerbs) {
			moStep = poStep;
			// For TestVerbs, the working copy gets one entry per keyword parameter, in keyword
			// order. For TestStep, it copies the step's own parameter list.
			moData = getClone((TestVerbs) moStep);
		} else if (poStep instanceof TestStep) {
			moStep = poStep;
			moData = getClone(((TestStep) moStep).getParams());
		}
	}

	public void setEditorTitle(String editorTitle) {
		this.editorTitle = editorTitle;
	}

	public void setTestVerbKeyword(Keyword testVerbKeyword) {
		this.testVerbKeyword = testVerbKeyword;
	}

	public Object getData() {
		return moStep;
	}

	/**
	 * Requires a non-null related keyword. Example: keyword ids [a, b] and step params [A=1] give
	 * [a=1, b=""], because ids are matched ignoring case.
	 */
	private ArrayList<TestParam> getClone(TestVerbs poTestVerbs) {
		ArrayList<TestParam> oClone = new ArrayList<TestParam>();

		Keyword oRelateKeyword = poTestVerbs.getRelatedKeyword();
		ArrayList<KeyParam> oKeyParam = oRelateKeyword.getParams();

		for (int i = 0; i < oKeyParam.size(); i++) {
			TestParam oCloneParam = new TestParam(oKeyParam.get(i).getId());
			String sValue = getValueByIdFromLocalParams(oKeyParam.get(i).getId(), poTestVerbs.getParams());
			oCloneParam.setValue(sValue);
			oClone.add(oCloneParam);
		}

		return oClone;
	}

	/**
	 * 执行选择操作
	 */
	private void doSelect() {
		// Works on the first selected row; it is called from a double-click and from the context
		// menu action.
		KeyParam oKeyParam = (KeyParam) moParamTableViewer.getTable().getSelection()[0].getData();

		// 数据池为 @Null 的参数不弹出选择对话框
		if (!oKeyParam.getDataPool().equalsIgnoreCase("@Null")) {

			DataPoolDialog oDataPoolDialog = new DataPoolDialog(getShell());
			oDataPoolDialog.setTitle("变量设置");
			if (oDataPoolDialog.open() == Window.OK) {
				String sSelectionValue = oDataPoolDialog.getSelectItemValue();
				String sSelectionValueType = oDataPoolDialog.getSelectionValueType();

				// The picker's value is split into lines: the first is a name and the last is a
				// parent. For example, DataPool "pool\r\nfile" gives the value "${pool}" and data
				// pool "@file", and ElementInfo "page\r\nelem" gives "map::page::elem" and
				// "@page".
				String[] split = sSelectionValue.split("\r\n");
				if (sSelectionValueType.equalsIgnoreCase("DataPool")) {
					String sDataPoolName = split[0];
					String sParentFileName = split[split.length - 1];
					// setDataPool changes the keyword's KeyParam directly, not moData, so
					// okPressed plays no part in it.
					oKeyParam.setDataPool("@" + sParentFileName);

					modifyValueByKeyParam(oKeyParam, "${" + sDataPoolName + "}");
				} else if (sSelectionValueType.equalsIgnoreCase("ElementInfo")) {
					String sElementValue = "map::" + split[0] + "::" + split[split.length - 1];
					oKeyParam.setDataPool("@" + split[0]);
					modifyValueByKeyParam(oKeyParam, sElementValue);
				}

				// The row is updated and the whole table refreshed, so the changed value and
				// default markers are redrawn.
				moParamTableViewer.update(oKeyParam, null);
				moParamTableViewer.refresh();
			}
		}
	}

	/**
	 * Ids are matched ignoring case. An empty string is returned when nothing matches, and
	 * getValueByKeyParam shows the default for it.
	 */
	private String getValueByIdFromLocalParams(String psKey, ArrayList<TestParam> poLocalParams) {
		for (TestParam param : poLocalParams) {
			if (param.getId().equalsIgnoreCase(psKey)) {
				return param.getValue();
			}
		}
		return "";
	}

	/**
	 * New TestParam objects are made so that edits in the dialog do not touch the step's objects
	 * before OK.
	 */
	private ArrayList<TestParam> getClone(ArrayList<TestParam> poParam) {
		ArrayList<TestParam> oClone = new ArrayList<TestParam>();
		for (int i = 0; i < poParam.size(); i++) {
			TestParam oParam = poParam.get(i);
			TestParam oCloneParam = new TestParam(oParam.getId());
			oCloneParam.setValue(oParam.getValue());
			oClone.add(oCloneParam);
		}
		return oClone;
	}

	@Override
	protected void configureShell(Shell poShell) {
		// Centres a 650x460 shell on the primary monitor before the base class configures it.
		int width = 650;
		int height = 460;
		poShell.setBounds(Display.getDefault().getPrimaryMonitor().getBounds().width / 2 - width / 2,
				Display.getDefault().getPrimaryMonitor().getBounds().height / 2 - height / 2, width, height);
		super.configureShell(poShell);
		String sTitle = "";
		// The title is the keyword name for TestVerbs, or the step's own name for TestStep; other
		// types get an empty title.
		if (moStep instanceof TestVerbs) {
			sTitle = ((TestVerbs) moStep).getRelatedKeyword().getName();
		} else if (moStep instanceof TestStep) {
			sTitle = ((TestStep) moStep).getName();
		}
		poShell.setText(sTitle);

	}

	@Override
	protected void okPressed() {
		// The step receives the moData list itself, so later changes to that list are seen by the
		// step.
		if (moStep instanceof TestVerbs) {
			((TestVerbs) moStep).setParams(moData);
		} else if (moStep instanceof TestStep) {
			((TestStep) moStep).setParams(moData);
		}
		super.okPressed();
	}

	/**
	 * 从本地数据缓存中通过参数名获取本地值，如果没有从默认值获取！
	 * 
	 * @param poParam
	 *            参数名
	 */
	private String getValueByKeyParam(KeyParam poParam) {
		// Ids are matched by exact case here. An empty stored value counts as unset: a default of
		// "10" with a stored "" shows "10".
		for (TestParam oParam : moData) {
			if (oParam.getId().equals(poParam.getId())) {
				if (oParam.getValue().equals(""))
					return poParam.getDefaultValue();
				return oParam.getValue(); // 从本地缓存中返回值
			}
		}

		return poParam.getDefaultValue(); // 默认值返回默认值。
	}

	/**
	 * 根据参数名/参数来修改本地数据缓存、
	 * 
	 * @param poParam
	 *            : 参数名
	 * @param psValue
	 *            ：要修改的值
	 */
	private void modifyValueByKeyParam(KeyParam poParam, String psValue) {
		// When the new value equals the default, only an existing entry is overwritten and none is
		// added. For example, entering the default "10" for a missing id adds nothing, and the
		// cell still shows "10" through the fallback.
		if (poParam.getDefaultValue().equals(psValue)) {// 如果新值等于默认值，就应该把本地数据缓存中的值换成默认值。
			for (TestParam oParam : moData) {
				if (oParam.getId().equals(poParam.getId())) {
					oParam.setValue(psValue);
					break;
				}
			}
		} else { // 如果新值不等于默认值，修改或增加本地数据缓存中的该参数。

			for (TestParam oParam : moData) {
				if (oParam.getId().equals(poParam.getId())) { // 如果本地缓存数据中有此项
					oParam.setValue(psValue); // 修改本地缓存
					return;
				}
			}
			// 如果本地缓存中无此项则应该增加该项本地缓存。
			TestParam oNewParam = new TestParam(poParam.getId());
			oNewParam.setValue(psValue);
			moData.add(oNewParam);
		}
	}

	private void hookContextMenu() {
		// Because all items are removed each time the menu is shown, fillContextMenu rebuilds the
		// menu on every open.
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(moParamTableViewer.getControl());
		moParamTableViewer.getControl().setMenu(menu);
	}

	private void makeAction() {
		// The edit action is handed the viewer, the current moData list and this dialog, so
		// setData must have run before the dialog area is built.
		moEditAction = new EditeParamValueAction("编辑", moParamTableViewer);
		moEditAction.setData(moData);
		moEditAction.setParent(this);
		moOpenAction = new Action("从列表中选择...", Activator.getImageDescriptor("/icons/open.png")) {

			@Override
			public void run() {
				doSelect();
			}
		};
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(moOpenAction);
		manager.add(new Separator());

		manager.add(moEditAction);
		manager.add(new Separator("additions"));

	}

	/**
	 * Accepts an ArrayList input and returns its elements; any other input yields no rows.
	 */
	class ParamContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object poInputElement) {
			if (poInputElement instanceof ArrayList<?>)
				return ((ArrayList<?>) poInputElement).toArray();

			return new Object[] {};
		}

		@Override
		public void dispose() {

		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}
	}

	class ParamLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {

			if (element == null || !(element instanceof KeyParam))
				return null;

			KeyParam oParam = (KeyParam) element;

			if (columnIndex == 0) { // 第一列显示项目名称
				// Required parameters get a marker icon in the name column.
				if (oParam.isRequired()) {
					return Activator.getImage("/icons/paramtree/param_Require.png");
				}
			} else if (columnIndex == 1) {
				// The default icon shows only when a non-empty default equals the value the cell
				// displays.
				if (!oParam.getDefaultValue().isEmpty()) {
					if (getColumnText(oParam, 1).equals(oParam.getDefaultValue()))// 如果显示数据等于默认值.
						return Activator.getImage("/icons/param_default.png");
				}
			}
			return null;
		}

		@Override
		public String getColumnText(Object poElement, int piColumnIndex) {
			if (poElement == null || !(poElement instanceof KeyParam))
				return null;

			KeyParam oParam = (KeyParam) poElement;
			switch (piColumnIndex) {
			case 0: // 第一列显示项目名称
				return oParam.getName();
			case 1: // 第二列显示项目值
				return getValueByKeyParam(oParam);
			case 2: // 第三列显示数据池
				return oParam.getDataPool();
			}

			return null;
		}

		@Override
		public Color getForeground(Object element, int columnIndex) {
			if (element instanceof KeyParam && columnIndex == 1) {
				KeyParam oParam = (KeyParam) element;
				// The value is greyed when the shown text equals the default; an empty value with
				// an empty default is greyed too.
				if (getColumnText(oParam, 1).equals(oParam.getDefaultValue()))// 如果显示数据等于默认值.
					return Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
			}
			return null;
		}

		@Override
		public Color getBackground(Object element, int columnIndex) {
			return null;
		}
	}

	/**
	 * In-place editing through the ICellModifier route: modify receives the TableItem and unwraps
	 * its KeyParam.
	 */
	class ParamCellModifer implements ICellModifier {

		@Override
		public boolean canModify(Object poElement, String psProperty) {
			return true;
		}

		@Override
		public Object getValue(Object poElement, String psParam) {
			KeyParam oParam = (KeyParam) poElement;
			if (psParam.equals(COL_NAME[1]))
				return getValueByKeyParam(oParam);

			return null;
		}

		@Override
		public void modify(Object poElement, String psParam, Object poValue) {
			KeyParam oKeyParam = (KeyParam) ((TableItem) poElement).getData();

			if (psParam.equals(COL_NAME[1])) {
				modifyValueByKeyParam(oKeyParam, (String) poValue);
			}
			moParamTableViewer.update(oKeyParam, null);
		}
	}

	/**
	 * Chooses the editor for the value column: a read-only combo for parameters with a value pool,
	 * and a shared text editor with optional auto-completion for all others.
	 */
	class ParameterEditingSupport extends EditingSupport {
		private TableViewer viewer;
		private String editorTitle;
		private Keyword testVerbKeyword;

		private int mIntSpportType = 1;
		private AutoCompleteField acf;
		private TextCellEditor textCE;

		public ParameterEditingSupport(TableViewer viewer, int pintSpportType, String editorTitle,
				Keyword testVerbKeyword) {
			super(viewer);
			this.editorTitle = editorTitle;
			this.viewer = viewer;
			this.testVerbKeyword = testVerbKeyword;
			initData();
		}

		public void initData() {
			// One TextCellEditor is created per support instance and reused for all rows;
			// auto-completion is attached to its control.
			textCE = new TextCellEditor(viewer.getTable());
			// 编辑框不可见时，自动补全选中的值直接写入本地缓存
			acf = new AutoCompleteField(textCE.getControl(), new TextContentAdapter() {
				public void setControlContents(Control control, String text, int cursorPosition) {
					// If the editor has already closed when a proposal is accepted, the proposal
					// is stored in moData for the selected row instead of being put into the
					// hidden text field.
					if (((Text) control).isVisible()) {
						((Text) control).setText(text);
						((Text) control).setSelection(cursorPosition, cursorPosition);
					} else {
						KeyParam param = (KeyParam) viewer.getTable().getSelection()[0].getData();
						modifyValueByKeyParam(param, text);
						viewer.update(param, null);
					}
				}
			}, new String[0]);

		}

		public void setACF(boolean doset) {
			if (doset) {
				// One proposal per keyword parameter, for example ids user and pwd give "#{user}"
				// and "#{pwd}".
				ArrayList<KeyParam> params = testVerbKeyword.getParams();
				String[] strs = new String[params.size()];
				for (int i = 0; i < params.size(); i++) {
					strs[i] = "#{" + params.get(i).getId() + "}";
				}
				acf.setProposals(strs);

			} else {
				acf.setProposals(new String[] {});
			}
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			if (element == null || !(element instanceof KeyParam))
				return null;

			KeyParam oParam = (KeyParam) element;
			String sValuePool = oParam.getValuePool();

			if (sValuePool != null && !sValuePool.equals("")) {
				// Pools are stored with the literal text \r\n between entries, so the regex
				// matches backslash-r-backslash-n. For example, "Yes\r\nNo" gives the choices Yes
				// and No.
				String[] sValues = sValuePool.split("\\\\r\\\\n");

				return new PropertyComboBoxCellEditor(viewer.getTable(), sValues, SWT.READ_ONLY);
			}
			// Proposals are switched on only when the editor title equals that exact text; in all
			// other cases they are cleared, so no proposals carry over between rows.
			if (editorTitle.equals("组合关键字")) {
				setACF(true);
			} else {
				setACF(false);
			}

			return textCE;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			// The editor opens with the displayed value, which is the default if no value is
			// stored.
			return getValueByKeyParam((KeyParam) element);
		}

		@Override
		protected void setValue(Object element, Object value) {
			KeyParam oKeyParam = (KeyParam) element;
			// Stores the edit in moData by the rules of modifyValueByKeyParam, then redraws the
			// row.
			modifyValueByKeyParam(oKeyParam, (String) value);
			viewer.update(oKeyParam, null);

		}

	}

}
