/*
 * Shows the elements of a MapInfo as a filterable tree inside a form section, with a button
 * column, a toolbar and a context menu for adding, nesting, removing, renaming, reordering and
 * copying element locators, and for searching references to them. Each edit changes the
 * ElementInfo model directly, then refreshes the viewer, reselects the affected element and marks
 * the owning page dirty. fireElementSelected is the common step after every selection or filter
 * change: it notifies registered listeners and then recomputes button enablement through
 * refreshButton. The reference search runs in a progress dialog off the UI thread and hands its
 * results back to a search view on the UI thread.
 */
package org.tn.qa.automation.plugin.editors;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.progress.WorkbenchJob;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.data.map.LocatorType;
import org.tn.qa.automation.data.map.MapInfo;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.actions.CollapseAllAction;
import org.tn.qa.automation.plugin.actions.ToggleExpandStateAction;
import org.tn.qa.automation.plugin.common.ConsolePrinter;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.views.SearchView;

public class NavigatorPanel {
	
	/**
	 * Owning page; each editing action sets it dirty after changing the model.
	 */
	private MapListPage	 		moPage;
	/**
	 * Root of the element tree; it is the viewer input and is also passed to every
	 * ElementValidator.
	 */
	private MapInfo				moData;
	/**
	 * Used as the middle part of the "map::<path>::<name>" locator string built by doCopyLocator
	 * and doFindReferences.
	 */
	private String				msFilePath;
	/**
	 * Filter box of the FilteredTree; while it holds any text, refreshButton disables adding and
	 * moving.
	 */
	private Text				moFilterText;
	private TreeViewer			moNavigatorTree;
	private Button 				mbtnAdd, mbtnRemove, mbtnRename;
	private Button 				mbtnReference, mbtnUp, mbtnDown;
	private ToggleExpandStateAction	moToggleExpandStateAction;
	private CollapseAllAction	moCollapseAllAction;
	
	/**
	 * Notified in registration order by fireElementSelected.
	 */
	private List<INavigatorSelectionListener> listeners;
	
	/**
	 * The listener list must exist before creatContent runs, because creatContent ends with
	 * fireElementSelected, which iterates it; moData must likewise be set before the viewer takes
	 * it as input.
	 */
	public NavigatorPanel(MapListPage page, FormToolkit toolkit, Composite form, MapInfo data, String filePath) {
		moPage = page;
		moData = data;
		listeners = new ArrayList<INavigatorSelectionListener>();
		msFilePath = filePath;
		creatContent(toolkit, form);
	}
	
	/**
	 * Lays out a two-column client inside the section: the filtered tree on the left and a single
	 * column of buttons on the right, with the expand and collapse actions placed in the section's
	 * title bar.
	 */
	private void creatContent(FormToolkit toolkit, Composite form) {
		Section section = toolkit.createSection(form, Section.DESCRIPTION | Section.TITLE_BAR | Section.EXPANDED);
		section.setText("控件导航"); 
		section.setDescription("在下面的区域中定义了指定WEB页面的映射控件树，可以在下" +
				"面区域中新增、修改、删除对应的控件映射信息。"); 
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		section.setLayoutData(data);
		
		Composite client = toolkit.createComposite(section);
		section.setClient(client);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;			
		layout.marginHeight = 0;	
		layout.numColumns = 2;
		client.setLayout(layout);
		
		GridData treeDataValue = new GridData();
		treeDataValue.horizontalAlignment = GridData.FILL;
		treeDataValue.verticalAlignment = GridData.FILL;
		treeDataValue.grabExcessHorizontalSpace = true;
		treeDataValue.grabExcessVerticalSpace = true;
		treeDataValue.heightHint = 300;
		treeDataValue.widthHint = 200;

		// The refresh job is wrapped so that fireElementSelected runs after each filter pass,
		// which lets listeners and button states follow both the changed selection and the new
		// filter text.
		FilteredTree filterTree = new FilteredTree(client, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, new PatternFilter(), true) {
			@Override
		    protected WorkbenchJob doCreateRefreshJob() {
				final WorkbenchJob job = super.doCreateRefreshJob();
				return new WorkbenchJob("Refresh Filter") {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						IStatus status = job.runInUIThread(monitor);
						fireElementSelected(); 
		                return status;
		            }
		        };
		    }
		};		
		
		moFilterText = filterTree.getFilterControl();
		moNavigatorTree = filterTree.getViewer();

		// Size hints of 200 by 300 give the tree a starting size; the grab flags let it fill the
		// remaining space.
		moNavigatorTree.getTree().setLayoutData(treeDataValue);
		moNavigatorTree.setContentProvider(new NavigatorContentProvider());
		moNavigatorTree.setLabelProvider(new NavigatorLabelProvider());	
		moNavigatorTree.setInput(moData);
		moNavigatorTree.getTree().addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				fireElementSelected();
			}

			// Double-click or Enter on an item is ignored; only plain selection changes notify
			// listeners.
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Composite buttons = new Composite(client, SWT.NONE);
		GridLayout btnLayout = new GridLayout(1, false);
		buttons.setLayout(btnLayout);
		GridData btnData = new GridData();
		btnData.horizontalAlignment = SWT.FILL;
		btnData.grabExcessHorizontalSpace = true;
		btnData.minimumWidth = 80;

		mbtnAdd = new Button(buttons, SWT.NONE);
		mbtnAdd.setText("新增(&A)"); 
		mbtnAdd.setLayoutData(btnData);
		mbtnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doAdd();
			}
		});
		
		mbtnRemove = new Button(buttons, SWT.NONE);
		mbtnRemove.setText("删除(&M)"); 
		mbtnRemove.setLayoutData(btnData);
		mbtnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doRemove();
			}
		});
		
		mbtnRename = new Button(buttons, SWT.NONE);
		mbtnRename.setText("改名(&R)"); 
		mbtnRename.setLayoutData(btnData);
		mbtnRename.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doRename();
			}
		});
		
		mbtnReference = new Button(buttons, SWT.NONE);
		mbtnReference.setText("查找引用(&F)"); 
		mbtnReference.setLayoutData(btnData);
		mbtnReference.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doFindReferences();
			}
		});

		// Empty label acts as a spacer between the editing buttons and the move buttons in the
		// one-column layout.
		new Label(buttons, SWT.NONE);
		
		mbtnUp = new Button(buttons, SWT.NONE);
		mbtnUp.setText("上移(&U)"); 
		mbtnUp.setLayoutData(btnData);
		mbtnUp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doUp();
			}
		});

		mbtnDown = new Button(buttons, SWT.NONE);
		mbtnDown.setText("下移(&D)"); 
		mbtnDown.setLayoutData(btnData);
		mbtnDown.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doDown();
			}
		});

		ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
		// The toolbar control is created with the section as parent so that setTextClient can put
		// it in the title area.
		ToolBar toolbar = toolMgr.createControl(section);
		moToggleExpandStateAction = new ToggleExpandStateAction("切换展开状态", moNavigatorTree); 
		moCollapseAllAction = new CollapseAllAction("折叠全部", moNavigatorTree); 
		toolMgr.add(moToggleExpandStateAction);
		toolMgr.add(moCollapseAllAction);
		toolMgr.update(true);
		section.setTextClient(toolbar);
		
		// The context menu's contents are not fixed here; getMenuManager's listener rebuilds them
		// each time the menu opens.
		moNavigatorTree.getTree().setMenu(getMenuManager().createContextMenu(moNavigatorTree.getTree()));
		
		// 初始化各按钮状态
		fireElementSelected();
	}
	
	/**
	 * Creates the actions once, then on every menu opening clears the menu and refills it by
	 * selection count: exactly one element gets the full set, none gets only "new", and several
	 * get "new" and "remove".
	 */
	private MenuManager getMenuManager() {
		Action actAddChild = new Action("新建子控件(&C)") { 
			@Override
			public void run() {
			    doAddChild();
			}
		};
		Action actAdd = new Action("新建控件(&A)") { 
			@Override
			public void run() {
			    doAdd();
			}
		};
		Action actRemove = new Action("删除(&M)") { 
			@Override
			public void run() {
			    doRemove();
			}
		};
		Action actRename = new Action("改名(&R)") { 
			@Override
			public void run() {
			    doRename();
			}
		};
		Action actCopyLocator = new Action("复制定位符(&L)") { 
			@Override
			public void run() {
			    doCopyLocator();
			}
		};
		Action actReferencesLocator = new Action("查找引用(&F)") { 
			@Override
			public void run() {
			    doFindReferences();
			}
		};
		
		final MenuManager oManager = new MenuManager();
		oManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				oManager.removeAll();			
				ElementInfo[] oSelected = getSelectedData();
				if (oSelected.length == 1) {
					oManager.add(actAddChild);
					oManager.add(actAdd);
					oManager.add(new Separator());
					oManager.add(actCopyLocator);
					oManager.add(new Separator());
					oManager.add(actRemove);
					oManager.add(actRename);
					oManager.add(new Separator());
					oManager.add(actReferencesLocator);
				} else if (oSelected.length == 0) {
					oManager.add(actAdd);
				} else {
					oManager.add(actAdd);
					oManager.add(new Separator());
					oManager.add(actRemove);
				}
			}
		});
		
		return oManager;
	}
	
	public TreeViewer getTreeViewer() {
		return moNavigatorTree;
	}
	
	/**
	 * Derives enablement from the selection and filter text. Removing needs at least one element;
	 * renaming and reference search need exactly one; up and down need exactly one and an empty
	 * filter. For example, with the first of three children selected, up is disabled and down
	 * stays enabled. When getParent returns null, both stay enabled.
	 */
	public void refreshButton() {
		ElementInfo[] oSelected = getSelectedData();
		
		if (moFilterText.getText().equals("")) { 
			mbtnAdd.setEnabled(true);
		} else {
			mbtnAdd.setEnabled(false);
		}

		if (oSelected.length == 0) {
			mbtnRemove.setEnabled(false);
		} else {
			mbtnRemove.setEnabled(true);
		}

		if (oSelected.length == 1) {
			mbtnRename.setEnabled(true);
			mbtnReference.setEnabled(true);
		} else {
			mbtnRename.setEnabled(false);
			mbtnReference.setEnabled(false);
		}
		
		if (oSelected.length == 1 && moFilterText.getText().equals("")) {
			mbtnUp.setEnabled(true);
			mbtnDown.setEnabled(true);
			
			ElementInfo oParent = oSelected[0].getParent();
			if (oParent != null) {
				if (oParent.getChildren()[0] == oSelected[0]) {
					mbtnUp.setEnabled(false);
				}
				if (oParent.getChildren()[oParent.getChildren().length - 1] == oSelected[0]) {
					mbtnDown.setEnabled(false);
				}
			}
		} else {
			mbtnUp.setEnabled(false);
			mbtnDown.setEnabled(false);
		}
		
		// The expand-toggle action is enabled only when at least one selected tree item currently
		// has child items.
		moToggleExpandStateAction.setEnabled(false);
		for (TreeItem oSelect : moNavigatorTree.getTree().getSelection()) {
			if (oSelect.getItems().length > 0) {
				moToggleExpandStateAction.setEnabled(true);
				break;
			}
		}
	}

	/**
	 * Opens the element dialog with an empty name; on OK a new element is appended under the root,
	 * and the viewer is refreshed before selecting, since the new element has no tree item until
	 * then. Cancel leaves everything untouched.
	 */
	private void doAdd() {
		ElementDialog oDialog = new ElementDialog(null, "新建控件", "", new ElementValidator(moData, ""));  
		if(oDialog.open() == ElementDialog.OK) {
			String sValue = oDialog.getValue();
			ElementInfo oElement = new ElementInfo(sValue);
			moData.addChild(oElement);

			moNavigatorTree.refresh();
			StructuredSelection oSelect = new StructuredSelection(oElement);
			moNavigatorTree.setSelection(oSelect, true);
			fireElementSelected();
			moPage.setDirty(true);
		}
	}
	
	/**
	 * Acts only on a single selection; the new element goes under the selected element, while the
	 * validator is still built over the whole map, as in doAdd.
	 */
	private void doAddChild() {
		ElementInfo[] oSelected = getSelectedData();		
		if (oSelected.length != 1) {
			return;
		}
		
		ElementDialog oDialog = new ElementDialog(null, "新建控件", "", new ElementValidator(moData, ""));  
		if(oDialog.open() == ElementDialog.OK) {
			String sValue = oDialog.getValue();
			ElementInfo oElement = new ElementInfo(sValue);
			oSelected[0].addChild(oElement);
			
			moNavigatorTree.refresh();
			StructuredSelection oSelect = new StructuredSelection(oElement);
			moNavigatorTree.setSelection(oSelect, true);
			fireElementSelected();
			moPage.setDirty(true);
		}
	}
	
	/**
	 * Puts the text "map::" + file path + "::" + name on the clipboard; for path "pages/login.xml"
	 * and name "btnOk" that gives "map::pages/login.xml::btnOk". The clipboard is disposed
	 * straight after to release its native handle.
	 */
	private void doCopyLocator() {
		ElementInfo[] oSelected = getSelectedData();		
		if (oSelected.length != 1) {
			return;
		}

		Clipboard oClipboard = new Clipboard(null);
		String sLocator = "map::" + msFilePath + "::" + oSelected[0].getName();   
		oClipboard.setContents(new Object[]{sLocator}, new Transfer[]{TextTransfer.getInstance()});
		oClipboard.dispose();
	}
	
	/**
	 * Asks for confirmation before reading the selection, so the dialog appears even when nothing
	 * is selected, and the loop then does nothing. Each selected element is detached from the
	 * element its getParent returns, and the page is set dirty once per removed element.
	 */
	private void doRemove() {
		boolean bResult = MessageDialog.openQuestion(null, "删除控件",
				"选中控件以及其子控件将被删除，确定要继续？"); 
		if (bResult) {
			ElementInfo[] oSelected = getSelectedData();
			for (int i = 0;	i < oSelected.length; i++) {
				oSelected[i].getParent().remove(oSelected[i]);
				moPage.setDirty(true);
			}

			moNavigatorTree.refresh();
			fireElementSelected();
		}
	}
	/**
	 * Works like doAdd, except that the dialog starts with the current name and the validator gets
	 * that name as its second argument instead of an empty string.
	 */
	private void doRename() {
		ElementInfo[] oSelected = getSelectedData();		
		if (oSelected.length != 1) {
			return;
		}
		
		ElementDialog oDialog = new ElementDialog(null, "修改控件", oSelected[0].getName(), new ElementValidator(moData, oSelected[0].getName()));  
		if(oDialog.open() == ElementDialog.OK) {
			String sValue = oDialog.getValue();
			oSelected[0].setName(sValue);

			moNavigatorTree.refresh();
			StructuredSelection oSelect = new StructuredSelection(oSelected[0]);
			moNavigatorTree.setSelection(oSelect, true);
			fireElementSelected();
			moPage.setDirty(true);
		}
	}
	/**
	 * Delegates the swap to the parent and then reselects the same element so refreshButton
	 * re-evaluates whether it is now first or last; refreshButton already disables this button for
	 * a first child.
	 */
	private void doUp() {
		ElementInfo[] oSelected = getSelectedData();		
		if (oSelected.length != 1) {
			return;
		}
		
		oSelected[0].getParent().moveUp(oSelected[0]);
		moNavigatorTree.refresh();
		StructuredSelection oSelect = new StructuredSelection(oSelected[0]);
		moNavigatorTree.setSelection(oSelect, true);
		fireElementSelected();
		moPage.setDirty(true);
	}
	/**
	 * Mirror of doUp, using moveDown; refreshButton disables this button for a last child.
	 */
	private void doDown() {
		ElementInfo[] oSelected = getSelectedData();		
		if (oSelected.length != 1) {
			return;
		}
		
		oSelected[0].getParent().moveDown(oSelected[0]);
		moNavigatorTree.refresh();
		StructuredSelection oSelect = new StructuredSelection(oSelected[0]);
		moNavigatorTree.setSelection(oSelect, true);
		fireElementSelected();
		moPage.setDirty(true);
	}
	
	/**
	 * Builds the same locator string as doCopyLocator and searches the test suite from
	 * ProjectRunner.getSATProject for steps that use it. The dialog runs the work forked and not
	 * cancelable, so the search happens off the UI thread.
	 */
	private void doFindReferences() {
		final ElementInfo[] oSelected = getSelectedData();		
		if (oSelected.length != 1) {
			return;
		}
		
		ProgressMonitorDialog oRunMonitorDlg = new ProgressMonitorDialog(Activator.getShell());
		try {
			oRunMonitorDlg.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					String sLocator = "map::" + msFilePath + "::" + oSelected[0].getName();	 
					
					if (monitor == null) {
						monitor = new NullProgressMonitor();
					}
					monitor.setTaskName("查找控件引用"); 
					// The total work is UNKNOWN, so the two worked(1) calls only move the
					// indeterminate progress bar along.
					monitor.beginTask("获取整个案例工程", IProgressMonitor.UNKNOWN); 
					try {
						TestSuite oSATProject = ProjectRunner.getSATProject();
						
						monitor.subTask("开始查找所有控件引用"); 
						monitor.worked(1);
						final ArrayList<IStep> oAllReferenceSteps = oSATProject.findMapReferences(sLocator);
						
						monitor.subTask("解析完成"); 
						monitor.worked(1);
						// The view has to be opened and filled on the UI thread, so the result
						// list is handed over with asyncExec; if the view cannot be opened, the
						// results are dropped.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								SearchView oSearViewer = (SearchView)ProjectUtil.openView(SearchView.ID);	 
								if (oSearViewer != null) {
									oSearViewer.setData(oAllReferenceSteps);
									oSearViewer.getTreeViewer().setInput(oAllReferenceSteps);
								}
							}
						});
					} catch (IOException e) {
						// If the logger is a Logger, its printers are replaced with a console
						// printer before the error is logged; every catch block below does the
						// same for its own exception type.
						ILogger logger = Logger.getLogger();
						if (logger instanceof Logger) {
							((Logger)logger).setPrinter(new ILogPrinter[] {new ConsolePrinter()});
						} 
						logger.error(e.getMessage(), e);
					} catch (JDOMException e) {
						ILogger logger = Logger.getLogger();
						if (logger instanceof Logger) {
							((Logger)logger).setPrinter(new ILogPrinter[] {new ConsolePrinter()});
						} 
						logger.error(e.getMessage(), e);
					} catch (MapFormatException e) {
						ILogger logger = Logger.getLogger();
						if (logger instanceof Logger) {
							((Logger)logger).setPrinter(new ILogPrinter[] {new ConsolePrinter()});
						} 
						logger.error(e.getMessage(), e);
					} finally {
						// Runs whether or not loading or searching fails, so the progress dialog
						// can close.
						monitor.done();
					}
				}
			});
		} catch (InvocationTargetException e) {
			ILogger logger = Logger.getLogger();
			if (logger instanceof Logger) {
				((Logger)logger).setPrinter(new ILogPrinter[] {new ConsolePrinter()});
			} 
			logger.error(e.getMessage(), e);
		} catch (InterruptedException e) {
			ILogger logger = Logger.getLogger();
			if (logger instanceof Logger) {
				((Logger)logger).setPrinter(new ILogPrinter[] {new ConsolePrinter()});
			} 
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Maps each selected tree item to its ElementInfo in the tree's selection order; with no
	 * selection it returns an empty array, which every caller relies on by checking the length.
	 */
	public ElementInfo[] getSelectedData() {
		TreeItem[] oSelected = moNavigatorTree.getTree().getSelection();
		ElementInfo[] oReturn = new ElementInfo[oSelected.length];
		for (int i = 0;	i < oSelected.length; i++) {
			oReturn[i] = (ElementInfo)oSelected[i].getData();
		}
		return oReturn;
	}
	
	/**
	 * No duplicate check: a listener added twice is notified twice.
	 */
	public void addSelectionListener(INavigatorSelectionListener poListener) {
		listeners.add(poListener);
	}
	
	/**
	 * Each listener runs inside SafeRunner, so an exception from one is handled there and the rest
	 * are still notified. refreshButton always runs last, after all listeners.
	 */
	protected void fireElementSelected() {
		final NavigatorSelectionEvent event = new NavigatorSelectionEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			final INavigatorSelectionListener listener = listeners.get(i);
			SafeRunner.run(new SafeRunnable() {
				public void run() {
					listener.elementSelected(event);
				}
			});
		}
		refreshButton();
	}
	
	/**
	 * The MapInfo input supplies the top-level elements; below that, each ElementInfo supplies its
	 * own children, and any other object is treated as a leaf.
	 */
	class NavigatorContentProvider implements IStructuredContentProvider, ITreeContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
		public Object[] getElements(Object parent) {
			if (parent instanceof MapInfo) {
				return((MapInfo)parent).getChildren();
			}
			return null;
		}
		public Object getParent(Object child) {
			if (child instanceof ElementInfo) {
				return((ElementInfo)child).getParent();
			}
			return null;
		}
		public Object[] getChildren(Object parent) {
			if (parent instanceof ElementInfo) {
				return((ElementInfo)parent).getChildren();
			}
			return new Object[0];
		}
		public boolean hasChildren(Object parent) {
			if (parent instanceof ElementInfo) {
				return((ElementInfo)parent).hasChildren();
			}
			return false;
		}
	}

	/**
	 * Items show the element name followed by its locator type in parentheses.
	 */
	class NavigatorLabelProvider extends LabelProvider {
		public String getText(Object obj) {
			 if (obj instanceof ElementInfo) {
				return((ElementInfo)obj).getName() + " (" + ((ElementInfo)obj).getType() + ")";
			 }
			 return null;
		 }

		/**
		 * Chooses an icon per locator type; a type not listed in the switch gets no icon.
		 */
		public Image getImage(Object obj) {
			if (obj instanceof ElementInfo) {
				switch (((ElementInfo)obj).getType()) {
					case ID:
						return Activator.getImage("/icons/element_id.gif"); 
					case NAME:
						return Activator.getImage("/icons/element_name.gif"); 
					case CLASS:
						return Activator.getImage("/icons/element_class.gif"); 
					case XPATH:
						return Activator.getImage("/icons/element_xpath.gif"); 
					case AND:
						return Activator.getImage("/icons/element_and.gif"); 
					case OR:
						return Activator.getImage("/icons/element_or.gif"); 
					default:
						break;
				}
			}
			return null;
		}
	}
}
