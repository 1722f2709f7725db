/*
 * Edits the steps of one TestShell as a tree: the top-level rows are the shell's steps in order,
 * and a step-set row holds its members. Each editing action, whether started from the toolbar, the
 * menu, a key, a double-click or a drop, starts from the selected TreeItem. It finds the row's
 * parent (the shell or a TestStepSet) with getParentOf, edits a copied list from getSteps and
 * writes the list back with setSteps. setSteps re-parents the steps, refreshes the viewer and
 * marks the editor dirty. Copy fills both CaseForCopy and the system clipboard, and paste needs
 * both.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.SAT;
import org.tn.qa.automation.plugin.common.TestStepTransfer;
import org.tn.qa.automation.plugin.common.TestStepTransferForCopy;
import org.tn.qa.automation.plugin.dialogs.CaseDesInfoDialog;
import org.tn.qa.automation.plugin.dialogs.KeywordPreviewerDialog;

/**
 * 步骤编辑页面：一个TestShell的步骤树（顶层项按顺序即为Shell的步骤，步骤集的子项为其成员）。
 * 关键字从关键字视图拖入；每次修改模型都把编辑器设为dirty。
 */
public class TestStepPage extends FormPage {

	/**
	 * 编辑器对象
	 */
	public CommonFormEditor moEditor;

	/**
	 * 页面标题
	 */
	public String msTitle;

	/**
	 * The viewer input, and the parent that getParentOf returns for every top-level row.
	 */
	public TestShell moShell;

	/**
	 * Handed to each ParameterDialog opened by doEditParam; it stays null unless
	 * setTestVerbKeyword is called.
	 */
	private Keyword moTestVerbKeyword;
	private int miPageType = SAT.NONE;
	private TreeViewer moTreeViewer;

	/**
	 * Kept as a field so that setActAddTestStepSetEnabled can switch it after the toolbar is
	 * built.
	 */
	private Action moActAddTestStepSet = new Action("新增步骤集", Activator.getImageDescriptor("/icons/group.png")) {
		public void run() {
			doAddTestStepSet();
		}
	};
	/**
	 * Kept as a field because createFormContent sets its first state and each doCopy enables it
	 * again.
	 */
	private Action moActPaste = new Action("粘贴", Activator.getImageDescriptor("/icons/paste_edit.gif")) {
		public void run() {
			doPaste();
		}
	};

	public TestStepPage(CommonFormEditor poEditor, String psTitle, TestShell poShell) {
		super(poEditor, psTitle, psTitle);
		moEditor = poEditor;
		msTitle = psTitle;
		moShell = poShell;
		// Runs before the tree exists, because StepLabelProvider reads its icons from the plugin's
		// image registry by SAT key.
		Activator.registryStepsImage();
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm oForm = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		toolkit.decorateFormHeading(oForm.getForm());
		oForm.setText(msTitle);
		oForm.getBody().setLayout(new FillLayout());

		Section oSection = toolkit.createSection(oForm.getBody(), Section.TITLE_BAR);
		oSection.setText("步骤列表");
		// MULTI lets delete and copy act on several rows, while move, edit, preview and insert use
		// only the first selected row.
		Tree oTree = toolkit.createTree(oSection, SWT.MULTI | SWT.FULL_SELECTION);
		oTree.setHeaderVisible(true);
		oTree.setLinesVisible(true);
		String[] sColumns = { "步骤", "参数", "说明" };
		for (String sColumn : sColumns) {
			TreeColumn oColumn = new TreeColumn(oTree, SWT.NONE);
			oColumn.setText(sColumn);
			oColumn.setWidth(sColumn.equals("步骤") ? 220 : 320);
		}
		oSection.setClient(oTree);

		moTreeViewer = new TreeViewer(oTree);
		// Expands every level, so each step set shows its members as soon as the input is set.
		moTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		moTreeViewer.setContentProvider(new StepContentProvider());
		moTreeViewer.setLabelProvider(new StepLabelProvider());
		moTreeViewer.setInput(moShell);

		// The array's order is the toolbar and menu order; the case-description entry must stay
		// last, because the loop below drops the last entry for editors that are not
		// TestCaseEditor.
		IAction[] oActions = { moActAddTestStepSet, new Action("上移", Activator.getImageDescriptor("/icons/prev_nav.gif")) {
			public void run() {
				doMove(-1);
			}
		}, new Action("下移", Activator.getImageDescriptor("/icons/next_nav.gif")) {
			public void run() {
				doMove(1);
			}
		}, new Action("删除", Activator.getImageDescriptor("/icons/delete.ico")) {
			public void run() {
				doDelete();
			}
		}, new Action("复制", Activator.getImageDescriptor("/icons/copy_edit.gif")) {
			public void run() {
				doCopy();
			}
		}, moActPaste, new Action("编辑参数", Activator.getImageDescriptor("/icons/edit_teststep.gif")) {
			public void run() {
				doEditParam();
			}
		}, new Action("关键字预览", Activator.getImageDescriptor("/icons/goto_Keyword.gif")) {
			public void run() {
				doPreview();
			}
		}, new Action("用例描述", Activator.getImageDescriptor("/icons/properties.ico")) {
			public void run() {
				doEditDesc();
			}
		} };
		// One action list feeds both the toolbar and the tree's context menu, so the two always
		// offer the same entries.
		ToolBarManager oToolMgr = new ToolBarManager(SWT.FLAT);
		ToolBar oToolBar = oToolMgr.createControl(oSection);
		MenuManager oMenuMgr = new MenuManager();
		// 用例描述只属于测试用例
		for (int i = 0; i < oActions.length - (moEditor instanceof TestCaseEditor ? 0 : 1); i++) {
			oToolMgr.add(oActions[i]);
			oMenuMgr.add(oActions[i]);
		}
		oToolMgr.update(true);
		oSection.setTextClient(oToolBar);
		oTree.setMenu(oMenuMgr.createContextMenu(oTree));
		// CaseForCopy is read through static methods, so a copy made earlier, in this page or in
		// another step page, makes paste available here from the start.
		moActPaste.setEnabled(CaseForCopy.getCopyTestSteps() != null);

		oTree.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// Opens the parameter dialog for the first selected row; doEditParam ignores step
				// sets and an empty selection.
				doEditParam();
			}
		});
		oTree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// stateMask is tested with a bit mask, so Ctrl+C and Ctrl+V still count when other
				// modifiers such as Shift are held too.
				if ((e.stateMask & SWT.CTRL) != 0 && (e.keyCode == 'c' || e.keyCode == 'C')) {
					doCopy();
				} else if ((e.stateMask & SWT.CTRL) != 0 && (e.keyCode == 'v' || e.keyCode == 'V')) {
					doPaste();
				}
			}
		});

		// 关键字视图拖入的步骤（TestStep[] 或 TestVerbs[]）
		DropTarget oDropTarget = new DropTarget(oTree, DND.DROP_COPY | DND.DROP_DEFAULT);
		// Only TestStepTransfer is accepted, so a drop from any other source brings no data and is
		// ignored in drop.
		oDropTarget.setTransfer(new Transfer[] { TestStepTransfer.getInstance() });
		oDropTarget.addDropListener(new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent e) {
				// Forcing DROP_COPY on enter makes every accepted drop a copy, whatever operation
				// the modifier keys ask for.
				e.detail = DND.DROP_COPY;
			}

			public void drop(DropTargetEvent e) {
				if (e.data != null) {
					// e.item is the row under the cursor, or null over empty space; with null,
					// doInsert appends at the end of the shell.
					doInsert((IStep[]) e.data, (TreeItem) e.item);
				}
			}
		});
	}

	/**
	 * Returns null until createFormContent has built the viewer.
	 */
	public TreeViewer getTableViewer() {
		return moTreeViewer;
	}

	/**
	 * Redraws the rows after a caller changes the model itself; unlike setSteps, it does not mark
	 * the editor dirty.
	 */
	public void refreshTreeViewer() {
		moTreeViewer.refresh();
	}

	public void setTestVerbKeyword(Keyword poKeyword) {
		moTestVerbKeyword = poKeyword;
	}

	public void setActAddTestStepSetEnabled(boolean pbEnabled) {
		moActAddTestStepSet.setEnabled(pbEnabled);
	}

	public void setPageType(int piType) {
		miPageType = piType;
	}

	/**
	 * A top-level row has no parent item, so its parent is the shell; a row inside a set gets the
	 * set, which is its parent item's data.
	 */
	private Object getParentOf(TreeItem poItem) {
		return poItem.getParentItem() == null ? moShell : poItem.getParentItem().getData();
	}

	/**
	 * Always returns a new list copied from the parent, so callers may edit it freely, and a
	 * change takes effect only once the list is passed to setSteps.
	 */
	private ArrayList<IStep> getSteps(Object poParent) {
		if (poParent instanceof TestStepSet) {
			return new ArrayList<IStep>(((TestStepSet) poParent).getTestSteps());
		}
		return new ArrayList<IStep>(Arrays.asList(((TestShell) poParent).getSteps()));
	}

	/**
	 * 所有模型修改都经过这里：写回步骤列表，刷新，编辑器设为dirty
	 */
	private void setSteps(Object poParent, ArrayList<IStep> poSteps) {
		// The steps are re-parented before the list is stored, so a step moved into or out of a
		// set points to its new owner.
		for (IStep oStep : poSteps) {
			oStep.setParent(poParent);
		}
		if (poParent instanceof TestStepSet) {
			((TestStepSet) poParent).setTestSteps(poSteps);
		} else {
			((TestShell) poParent).setSteps(poSteps.toArray(new IStep[0]));
		}
		moTreeViewer.refresh();
		moEditor.setDirty(true);
	}

	/**
	 * 在目标项之后插入步骤；目标为步骤集时放到集内末尾，步骤集只放在顶层，无目标时加到最后。
	 */
	private void doInsert(IStep[] poSteps, TreeItem poItem) {
		// True when any inserted step is a step set; such an insert is never placed inside another
		// set.
		boolean bHasSet = false;
		for (IStep oStep : poSteps) {
			bHasSet |= oStep instanceof TestStepSet;
		}
		Object oParent = moShell;
		int iIndex = -1;
		// Example: dropping two TestSteps on a set row appends them to the end of that set,
		// because iIndex stays -1. Dropping a TestStepSet on a step inside a set first climbs to
		// the set's row, so the new set lands right after that set on the top level.
		if (poItem != null && poItem.getData() instanceof TestStepSet && !bHasSet) {
			oParent = poItem.getData();
		} else if (poItem != null) {
			if (bHasSet && poItem.getParentItem() != null) {
				poItem = poItem.getParentItem();
			}
			oParent = getParentOf(poItem);
			// Example: a target at index 2 of 5 gives iIndex 3, which inserts right after it. If
			// indexOf finds nothing it returns -1, which becomes 0 and puts the steps at the
			// front.
			iIndex = getSteps(oParent).indexOf(poItem.getData()) + 1;
		}
		ArrayList<IStep> oSteps = getSteps(oParent);
		// -1 means no target was given, so the steps are appended.
		oSteps.addAll(iIndex < 0 ? oSteps.size() : iIndex, Arrays.asList(poSteps));
		setSteps(oParent, oSteps);
	}

	private TreeItem getSelectedItem() {
		TreeItem[] oItems = moTreeViewer.getTree().getSelection();
		return oItems.length == 0 ? null : oItems[0];
	}

	private void doAddTestStepSet() {
		InputDialog oDialog = new InputDialog(getSite().getShell(), "新增步骤集", "步骤集名称：", "步骤集", null);
		if (oDialog.open() == Window.OK) {
			// Because the new step is a set, doInsert places it on the top level after the
			// selected row's top-level row, or last when nothing is selected.
			TestStepSet oSet = new TestStepSet(oDialog.getValue(), null, null);
			oSet.setComment("");
			doInsert(new IStep[] { oSet }, getSelectedItem());
		}
	}

	private void doDelete() {
		// Each selected row is removed from its own parent's list and written back one row at a
		// time. A selection that spans the shell and a set therefore edits both, and each removal
		// refreshes the tree and marks the editor dirty.
		for (TreeItem oItem : moTreeViewer.getTree().getSelection()) {
			Object oParent = getParentOf(oItem);
			ArrayList<IStep> oSteps = getSteps(oParent);
			oSteps.remove(oItem.getData());
			setSteps(oParent, oSteps);
		}
	}

	/**
	 * 在同一层内上移(-1)或下移(1)选中的一项；已在首/末位时不动。
	 */
	private void doMove(int piOffset) {
		// Only the first selected row moves.
		TreeItem oItem = getSelectedItem();
		if (oItem == null) {
			return;
		}
		Object oParent = getParentOf(oItem);
		Object oData = oItem.getData();
		ArrayList<IStep> oSteps = getSteps(oParent);
		int iIndex = oSteps.indexOf(oData);
		// Example: moving the first step up gives -1, and moving the last of 4 steps down gives 4,
		// which equals the size, so both leave the list unchanged.
		if (iIndex + piOffset < 0 || iIndex + piOffset >= oSteps.size()) {
			return;
		}
		Collections.swap(oSteps, iIndex, iIndex + piOffset);
		setSteps(oParent, oSteps);
		// Selects the moved step again by its data, so repeated clicks keep moving the same step.
		moTreeViewer.setSelection(new StructuredSelection(oData));
	}

	/**
	 * 选中的步骤、步骤集、组合关键字分三组放入剪贴板（TestStepTransferForCopy的格式）。
	 */
	private void doCopy() {
		Object[] oSelected = moTreeViewer.getStructuredSelection().toArray();
		if (oSelected.length == 0) {
			return;
		}
		ArrayList<TestStep> oSteps = new ArrayList<TestStep>();
		ArrayList<TestStepSet> oSets = new ArrayList<TestStepSet>();
		ArrayList<TestVerbs> oVerbs = new ArrayList<TestVerbs>();
		// Anything that is neither a set nor a TestVerbs is cast to TestStep.
		for (Object oStep : oSelected) {
			if (oStep instanceof TestStepSet) {
				oSets.add((TestStepSet) oStep);
			} else if (oStep instanceof TestVerbs) {
				oVerbs.add((TestVerbs) oStep);
			} else {
				oSteps.add((TestStep) oStep);
			}
		}
		// CaseForCopy keeps the selection only so that paste can tell a copy was made; the steps
		// that are pasted come back from the system clipboard.
		CaseForCopy.setCopyTestSteps(oSelected);
		// The groups are ordered steps, sets, verbs, and doPaste joins them in that order.
		// Example: copying [set A, step b] pastes as [b, A].
		IStep[][] oData = { oSteps.toArray(new TestStep[0]), oSets.toArray(new TestStepSet[0]), oVerbs.toArray(new TestVerbs[0]) };
		Clipboard oClipboard = new Clipboard(Display.getCurrent());
		oClipboard.setContents(new Object[] { oData }, new Transfer[] { TestStepTransferForCopy.getInstance() });
		// Each SWT Clipboard holds a native resource, so it is disposed right after use.
		oClipboard.dispose();
		moActPaste.setEnabled(true);
	}

	private void doPaste() {
		if (CaseForCopy.getCopyTestSteps() == null) {
			return;
		}
		Clipboard oClipboard = new Clipboard(Display.getCurrent());
		// Returns null when the clipboard holds no data in this format, and the paste then stops.
		IStep[][] oData = (IStep[][]) oClipboard.getContents(TestStepTransferForCopy.getInstance());
		oClipboard.dispose();
		if (oData == null) {
			return;
		}
		ArrayList<IStep> oSteps = new ArrayList<IStep>();
		for (IStep[] oGroup : oData) {
			// Null groups are skipped.
			if (oGroup != null) {
				oSteps.addAll(Arrays.asList(oGroup));
			}
		}
		// The whole list goes through a single doInsert, so if it holds any set, every pasted step
		// lands on the top level after the selected row.
		doInsert(oSteps.toArray(new IStep[0]), getSelectedItem());
	}

	/**
	 * Only TestVerbs and TestStep carry a related keyword; any other row gives null, which makes
	 * doPreview do nothing.
	 */
	private Keyword getRelatedKeyword(Object poStep) {
		if (poStep instanceof TestVerbs) {
			return ((TestVerbs) poStep).getRelatedKeyword();
		}
		return poStep instanceof TestStep ? ((TestStep) poStep).getRelatedKeyword() : null;
	}

	private void doEditParam() {
		TreeItem oItem = getSelectedItem();
		// Step sets are not opened in the parameter dialog, and neither is an empty selection.
		if (oItem == null || oItem.getData() instanceof TestStepSet) {
			return;
		}
		ParameterDialog oDialog = new ParameterDialog(getSite().getShell());
		oDialog.setData((IStep) oItem.getData());
		oDialog.setEditorTitle(msTitle);
		oDialog.setTestVerbKeyword(moTestVerbKeyword);
		// The tree is refreshed and the editor marked dirty only when the dialog closes with OK.
		if (oDialog.open() == Window.OK) {
			moTreeViewer.refresh();
			moEditor.setDirty(true);
		}
	}

	private void doPreview() {
		TreeItem oItem = getSelectedItem();
		if (oItem == null || getRelatedKeyword(oItem.getData()) == null) {
			return;
		}
		KeywordPreviewerDialog oDialog = new KeywordPreviewerDialog(getSite().getShell());
		oDialog.setData(getRelatedKeyword(oItem.getData()));
		oDialog.open();
	}

	private void doEditDesc() {
		CaseDesInfoDialog oDialog = new CaseDesInfoDialog(getSite().getShell(), moEditor, "用例描述");
		// The cast holds because the description action is only added to the page when the editor
		// is a TestCaseEditor.
		oDialog.setData(((TestCaseEditor) moEditor).moData);
		oDialog.open();
	}

	class StepContentProvider implements ITreeContentProvider {

		/**
		 * The top-level rows come straight from the shell's array.
		 */
		public Object[] getElements(Object inputElement) {
			return ((TestShell) inputElement).getSteps();
		}

		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof TestStepSet) {
				return ((TestStepSet) parentElement).getTestSteps().toArray();
			}
			return new Object[0];
		}

		/**
		 * Always null; the page instead finds a member's set through TreeItem.getParentItem in
		 * getParentOf.
		 */
		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}

	class StepLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex != 0) {
				return null;
			}
			// Chooses the icon key by type: set, TestVerbs, and everything else as a plain step.
			String sKey = element instanceof TestStepSet ? SAT.TESTSTEPSET : element instanceof TestVerbs ? SAT.TESTVERBS : SAT.TESTSTEP;
			return Activator.getDefault().getImageRegistry().get(sKey);
		}

		public String getColumnText(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return ((IStep) element).getName();
			}
			if (element instanceof TestStepSet) {
				// A set has no parameters, so column 1 is empty and column 2 shows its comment.
				return columnIndex == 1 ? "" : ((TestStepSet) element).getComment();
			}
			if (columnIndex == 2) {
				return element instanceof TestVerbs ? ((TestVerbs) element).getComment() : ((TestStep) element).getComment();
			}
			// Each parameter is appended as "id=value; ". Example: parameters a=1 and b=2 give
			// "a=1; b=2; " with a trailing separator, and no parameters give "".
			StringBuffer sParams = new StringBuffer();
			for (TestParam oParam : ((IStep) element).getParams()) {
				sParams.append(oParam.getId() + "=" + oParam.getValue() + "; ");
			}
			return sParams.toString();
		}
	}
}
