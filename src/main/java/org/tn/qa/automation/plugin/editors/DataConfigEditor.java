package org.tn.qa.automation.plugin.editors;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.tn.qa.automation.component.file.PropertiesFile;
import org.tn.qa.automation.data.config.PropertiesElement;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.dialogs.UserVariablesDialog;

/**
 * This class is responsible to provide a interface(Table Viewer) for user to define variables and UI to add, edit, delete these variables.  
 *
 */
public class DataConfigEditor extends MultiPageEditorPart implements IResourceChangeListener
{
	/**
	 * Table page built by createPropertiesPage; addAction and hookContextMenu read this field, so
	 * it must exist before they run.
	 */
	private TableViewer moTableViewer;
	private TextEditor moTextEidtor;
	private RefreshAction moRefreshAction;
	private AddAction moAddAction;
	private DeleteAction moDeleteAction;
	/**
	 * Set only through setDirty, which also fires PROP_DIRTY so the workbench updates the save
	 * state.
	 */
	private boolean mbDirty = false;
	private Button moBtnSearch;
	private Button moBtnAdd;
	private Button moBtnDelete;
	private Button moBtnDetail;
	private Button moBtnUp;
	private Button moBtnDown;
	private PropertiesFile moDataConfigFile;
	private ArrayList<PropertiesElement> oAllElement;
	/**
	 * Static, so rows copied in one open editor can be pasted into any other instance of this
	 * editor. It holds copies of the rows, made when they are copied, and doPaste clears it, so
	 * each copy can be pasted once.
	 */
	private static ArrayList<PropertiesElement> oMyCopyElements;

	/**
	 * InData: 1) pSite - editor site 2) pInput - Editor input interface
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// Since this is multipage editor,
		// create properties page to display contents
		// so it needs "IFileEditorInput"
		if (!(input instanceof IFileEditorInput))
		{
			// createPropertiesPage and refresh get the file from the editor input, so any other
			// input type is rejected here.
			throw new PartInitException("Invalid Input: Must be IFileEditorInput");
		}
		super.init(site, input);
	}

	/*
	 * (non-Javadoc) Method declared on MultiPageEditorPart
	 */
	@Override
	protected void createPages()
	{
		// Must run first: it creates moTableViewer, which addAction and hookContextMenu use.
		createPropertiesPage();
		addAction();
		updateTitle();

		hookContextMenu();
	}

	/**
	 * This method should add three action(RefreshAction, AddAction, DeleteAction).
	 */
	public void addAction()
	{

		moRefreshAction = new RefreshAction("Refresh All", moTableViewer);
		moAddAction = new AddAction("Add");
		moDeleteAction = new DeleteAction("Delete", moTableViewer);
	}

	/**
	 * Saves the contents of our page
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		// Rows with a blank key or value (after trim) are never written to the file; checkNull
		// only decides whether to ask the user first.
		boolean checkNull = false;
		boolean checkExist = false;

		moDataConfigFile.clear();

		//check(whether key or value is empty)；put the element to property
		for (int i = 0; i < oAllElement.size(); i++)
			if (oAllElement.get(i).getKey().trim().isEmpty() || oAllElement.get(i).getValue().trim().isEmpty())
				checkNull = true;
			else
			{
				// True when an earlier row in the list already put this key, so duplicates are
				// reported after the first one.
				if(moDataConfigFile.containsKey(oAllElement.get(i).getKey()))
					checkExist = true;
				moDataConfigFile.put(oAllElement.get(i).getKey(), oAllElement.get(i).getValue());
			}
		
		// Both questions come after the file object has been refilled but before save, so
		// answering NO leaves the disk file, the table and the dirty flag unchanged.
		if (checkNull)
		{
			if (!MessageDialog.openQuestion(Activator.getShell(), "确认保存", "存在【Key或Value为空】的行，这些行将被删除。\nYES：确认。\nNO：返回修改。"))
				return;
		}

		if(checkExist)
		{
			if (!MessageDialog.openQuestion(Activator.getShell(), "确认保存", "存在【Key重复】的行，这些行将被删除。\nYES：确认。\nNO：返回修改。"))
				return;
		}

		moDataConfigFile.save();

		//update the element after the element is modified;
		oAllElement.clear();
		// Reload from what was written, so dropped rows disappear from the table and ids are
		// rebuilt from the file.
		oAllElement = moDataConfigFile.loadElement();

		moTableViewer.setInput(oAllElement);
		moTableViewer.getTable().setFocus();

		refreshButton();

		setDirty(false);
	}

	/**
	 * Saves the source page under a new name; Data Config files don't support 'save as'
	 */
	@Override
	public void doSaveAs()
	{
		moTextEidtor.doSaveAs();
		setInput(moTextEidtor.getEditorInput());
		updateTitle();
	}

	/*
	 * (non-Javadoc) Method declared on IEditorPart
	 */
	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	/**
	 * 
	 * When the table viewer is right clicked
	 * 
	 */
	private void hookContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each display and rebuilt by fillContextMenu.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				DataConfigEditor.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(moTableViewer.getControl());
		moTableViewer.getControl().setMenu(menu);
	}

	/**
	 * fill right click menu
	 * 
	 * @param manager
	 */
	private void fillContextMenu(IMenuManager manager)
	{
		manager.add(moRefreshAction);
		manager.add(new Separator());
		manager.add(moAddAction);
		manager.add(new Separator());
		manager.add(moDeleteAction);

		// Standard "additions" group where other plug-ins can contribute menu items.
		manager.add(new Separator("additions"));
	}

	/**
	 * create the table view
	 * 
	 */
	public void createPropertiesPage()
	{
		/*
		 * top composite include: add delete search button, and a table view for showing parameters
		 */
		Composite cmpMainContainer = new Composite(getContainer(), SWT.NONE);
		cmpMainContainer.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		GridLayout glMainLayout = new GridLayout();
		glMainLayout.numColumns = 3;
		glMainLayout.marginTop = 5;
		glMainLayout.marginBottom = 5;
		glMainLayout.marginLeft = 5;
		glMainLayout.marginRight = 5;
		cmpMainContainer.setLayout(glMainLayout);

		GridData cmpMainContainerData = new GridData();
		cmpMainContainerData.horizontalAlignment = GridData.FILL;
		cmpMainContainerData.verticalAlignment = GridData.FILL;
		cmpMainContainerData.grabExcessVerticalSpace = true;
		cmpMainContainerData.grabExcessHorizontalSpace = true;
		cmpMainContainer.setLayoutData(cmpMainContainerData);

		// control container of buttons
		Composite cmpBtnContainer = new Composite(cmpMainContainer, SWT.NONE);
		cmpBtnContainer.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridLayout cmpBtnGlt = new GridLayout();
		cmpBtnGlt.marginLeft = 5;
		cmpBtnGlt.marginBottom = 3;
		cmpBtnGlt.numColumns = 6;
		cmpBtnContainer.setLayout(cmpBtnGlt);

		GridData cmpBtnData = new GridData();
		cmpBtnData.horizontalAlignment = GridData.FILL;
		cmpBtnData.horizontalSpan = 3;
		cmpBtnContainer.setLayoutData(cmpBtnData);

		// control search text :to find a parameter(key)
		Text txtSearch = new Text(cmpBtnContainer, SWT.BORDER);
		// This layout data is also given to blankButton further down. The button row has 6
		// columns: row one is search text (2) + Search, Add, Delete, Detail; row two is the hidden
		// button (2) + Up, Down.
		GridData txtGD = new GridData(0, 0, true, true);
		txtGD.widthHint = 300;
		txtGD.grabExcessHorizontalSpace = true;
		txtGD.grabExcessVerticalSpace = true;
		txtGD.horizontalAlignment = SWT.FILL;
		txtGD.grabExcessHorizontalSpace = true;
		txtGD.grabExcessVerticalSpace = true;
		txtGD.horizontalSpan = 2;
		txtSearch.setLayoutData(txtGD);
		GridData gdBtn = new GridData();

		gdBtn.horizontalAlignment = GridData.FILL;
		gdBtn.grabExcessHorizontalSpace = true;
		gdBtn.grabExcessVerticalSpace = true;

		moBtnSearch = new Button(cmpBtnContainer, SWT.NONE);
		moBtnSearch.setText("搜索");
		moBtnSearch.setImage(Activator.getImageDescriptor("/icons/find.png").createImage());
		moBtnSearch.setLayoutData(gdBtn);

		// control buttons for add delete... operation
		moBtnAdd = new Button(cmpBtnContainer, SWT.NONE);
		moBtnAdd.setText("添加");
		moBtnAdd.setImage(Activator.getImageDescriptor("/icons/addConfig.ico").createImage());
		moBtnAdd.setLayoutData(gdBtn);
		moBtnAdd.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				doAdd();
			}
		});

		moBtnDelete = new Button(cmpBtnContainer, SWT.NONE);
		moBtnDelete.setText("删除");
		moBtnDelete.setImage(Activator.getImageDescriptor("/icons/delete.ico").createImage());
		moBtnDelete.setLayoutData(gdBtn);
		moBtnDelete.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				doDelete();
			}
		});

		// Button 'Detail' for display a dialog with detailed info or modify parameter the user
		// defined.
		moBtnDetail = new Button(cmpBtnContainer, SWT.NONE);
		moBtnDetail.setText("详细");
		moBtnDetail.setImage(Activator.getImageDescriptor("/icons/descDataconfig.png").createImage());
		moBtnDetail.setLayoutData(gdBtn);
		moBtnDetail.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				PropertiesElement[] oSelecteData = getSeletedDatas();
				if (oSelecteData.length == 1)
				{
					UserVariablesDialog oDlg = new UserVariablesDialog(Activator.getShell(), "用户自定义参数详细");
					oDlg.setData(oSelecteData[0]);
					// Only a confirmed dialog reloads the viewer and marks the editor dirty;
					// Cancel changes neither.
					if (oDlg.open() == Window.OK)
					{
						moTableViewer.setInput(oAllElement);
						moTableViewer.refresh();
						setDirty(true);
					}
				}
				else
				{
					MessageDialog.openWarning(Activator.getShell(), "警告", "请选择一个用户自定义参数");
				}
			}
		});

		// add a event for search text, to find a parameter(key) the user want.
		moBtnSearch.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// add a filter, to filter the elements viewer.
				moTableViewer.addFilter(new ViewerFilter()
				{
					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element)
					{
						PropertiesElement oPE = (PropertiesElement) element;
						// compare one by one,to escape the sensitivity of case
						return oPE.getKey().startsWith(txtSearch.getText())
								|| oPE.getKey().contains(txtSearch.getText())
								|| oPE.getKey().equalsIgnoreCase(txtSearch.getText())
								|| oPE.getKey().toLowerCase().contains(txtSearch.getText().toLowerCase())
								|| oPE.getKey().contains(txtSearch.getText().toUpperCase());
					}

				});
			}
		});

		// Invisible, but it still takes two grid columns, which pushes Up and Down to the start of
		// the second button row.
		Button blankButton = new Button(cmpBtnContainer, SWT.NONE);
		blankButton.setLayoutData(txtGD);
		blankButton.setVisible(false);

		moBtnUp = new Button(cmpBtnContainer, SWT.NONE);
		moBtnUp.setText("上移");
		moBtnUp.setImage(Activator.getImageDescriptor("icons/upDataconfig.ico").createImage());
		moBtnUp.setLayoutData(gdBtn);
		moBtnUp.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				doMoveUpAndDown(true);
			}
		});

		moBtnDown = new Button(cmpBtnContainer, SWT.NONE);
		moBtnDown.setText("下移");
		moBtnDown.setImage(Activator.getImageDescriptor("icons/downDataconfig.ico").createImage());
		moBtnDown.setLayoutData(gdBtn);
		moBtnDown.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				doMoveUpAndDown(false);
			}
		});

		// get the configuration file, tableViewer will show the contents.
		IFile oFile = ((FileEditorInput) getEditorInput()).getFile();
		String sDataConfigPath = oFile.getLocation().toOSString();
		moDataConfigFile = new PropertiesFile(sDataConfigPath);

		oAllElement = moDataConfigFile.loadElement();
		/*
		 * Table Viewer is responsible for show the parameters
		 */
		moTableViewer = new TableViewer(cmpMainContainer,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		Table oTable = moTableViewer.getTable();
		oTable.setHeaderVisible(true);
		oTable.setLinesVisible(true);

		GridData tableGD = new GridData(GridData.FILL, GridData.FILL, true, true);
		tableGD.horizontalSpan = 3;
		oTable.setLayoutData(tableGD);

		TableColumn oColId = new TableColumn(oTable, SWT.NONE);
		oColId.setText("序号");
		oColId.setAlignment(SWT.CENTER);
		oColId.setWidth(50);

		TableColumn oColKey = new TableColumn(oTable, SWT.NONE);
		oColKey.setText("名称");
		oColKey.setAlignment(SWT.LEFT);
		oColKey.setWidth(200);
		TableViewerColumn oKeyViewerColumn = new TableViewerColumn(moTableViewer, oColKey);
		// Column index 1 edits the key and index 2 the value; these numbers match modifyType in
		// modifyElementValue and the switch in getColumnText.
		oKeyViewerColumn.setEditingSupport(new ParameterEditingSupport(moTableViewer, 1));

		TableColumn oColValue = new TableColumn(oTable, SWT.NONE);
		oColValue.setText("值");
		oColValue.setAlignment(SWT.CENTER);
		oColValue.setWidth(470);
		TableViewerColumn oValueViewerColumn = new TableViewerColumn(moTableViewer, oColValue);
		oValueViewerColumn.setEditingSupport(new ParameterEditingSupport(moTableViewer, 2));

		moTableViewer.setContentProvider(new DataConfigContentProvider());
		moTableViewer.setLabelProvider(new DataConfigLabelProvider());
		moTableViewer.setInput(oAllElement);
		moTableViewer.getTable().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				refreshButton();
			}
		});

		refreshButton();

		int index = addPage(cmpMainContainer);
		setPageText(index, "用户自定义变量");

		// add event for the table:
		// for copy, paste
		moTableViewer.getTable().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if ((e.stateMask & SWT.CTRL) != 0)
				{
					switch (e.keyCode)
					{
						case 'c':
						case 'C':
							// While copy, make sure at least one line should be selected,
							// otherwise the function will not work,
							if (((StructuredSelection) moTableViewer.getSelection()).size() != 0)
							{
								// doCopy replaces the copied list, so skipping it on an empty
								// selection keeps earlier copied rows available.
								doCopy();
							}
							break;

						case 'v':
						case 'V':
							doPaste();
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * 
	 * update the tree after the user modify it
	 * 
	 */
	public void updateTreeFromTextEditor()
	{
		oAllElement = moDataConfigFile.loadElement();
		moTableViewer.setInput(oAllElement);
	}

	/*
	 * (non-JavaDoc) Creates page for the source code
	 */
	public void createSourcePage()
	{
		try
		{
			moTextEidtor = new TextEditor();
			IEditorInput input = getEditorInput();
			int index = addPage(moTextEidtor, input);
			setPageText(index, "Source");
		}
		catch (PartInitException e)
		{
		}
	}

	public void updateTitle()
	{
		IEditorInput input = getEditorInput();
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
	}

	// if modifyType=1, then modify the Key; if modifyType=2, then modify the Value;
	private void modifyElementValue(PropertiesElement oElement, String Value, int modifyType)
	{
		PropertiesElement newElement = new PropertiesElement();
		for (PropertiesElement oEle : oAllElement)
		{
			if (!oEle.getId().equals(oElement.getId()))
			{
				continue;
			}

			if (modifyType == 1)
			{
				oElement.setKey(Value);
				newElement.setKey(Value);
				newElement.setValue(oEle.getValue());
				newElement.setId(oEle.getId());
			}
			else if (modifyType == 2)
			{
				oElement.setValue(Value);
				newElement.setValue(Value);
				newElement.setKey(oEle.getKey());
				newElement.setId(oEle.getId());
			}

			oAllElement.remove(oEle);
			oAllElement.add(Integer.valueOf(oEle.getId()).intValue(), newElement);

			setDirty(true);
			break;
		}
	}

	/*
	 * The save flag may have updated, so notify this change.
	 */
	public void setDirty(boolean pbDirty)
	{
		mbDirty = pbDirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Returns dirty flag
	 */
	public boolean isDirty()
	{
		return mbDirty;
	}

	/**
	 * Reloads from disk into a new list, dropping unsaved table edits; the dirty flag is not reset
	 * here.
	 */
	public void refresh()
	{

		IFile oFile = ((FileEditorInput) getEditorInput()).getFile();
		String sConfigFilePath = oFile.getLocation().toOSString();
		PropertiesFile referFile = new PropertiesFile(sConfigFilePath);
		oAllElement = referFile.loadElement();

		moTableViewer.setInput(oAllElement);
		// Closes any open cell editor so it cannot write into a row from the discarded list.
		moTableViewer.cancelEditing();
		moTableViewer.refresh();
	}

	/**
	 * This class will implement the editing function for the table viewer items
	 * 
	 */
	class ParameterEditingSupport extends EditingSupport
	{
		private TableViewer viewer;

		/**
		 * 0 = none, 1 = key, 2 = value; any other value makes getValue return null.
		 */
		private int mIntSpportType = 0;

		/**
		 * InData: 1) viewer - This is the table viewer associated with property page, 2) pintSpportType
		 * - This SupportType is used to indicate what type of editing should be done, This parameter
		 * can be of three types None(0) ParameterName(1) ParameterValue(2)
		 */
		public ParameterEditingSupport(TableViewer viewer, int pintSpportType)
		{
			super(viewer);
			mIntSpportType = pintSpportType;
			this.viewer = viewer;
		}

		/**
		 * InData: 1) element - This is the object for which CellEditor should be returned
		 * 
		 * OutData: 1) CellEditor - This is the reference to CellEditor which can be used to
		 * edit the associated object
		 */
		@Override
		protected CellEditor getCellEditor(Object element)
		{
			if ((element != null) && (element instanceof PropertiesElement))
			{
				final TextCellEditor editor = new TextCellEditor(viewer.getTable());
				editor.addListener(new ICellEditorListener()
				{
					@Override
					public void applyEditorValue()
					{
						setErrorMessage(null);
					}

					@Override
					public void cancelEditor()
					{
						setErrorMessage(null);
					}

					@Override
					public void editorValueChanged(boolean oldValidState, boolean newValidState)
					{
						setErrorMessage(editor.getErrorMessage());
					}

					private void setErrorMessage(String errorMessage)
					{
						DataConfigEditor.this.getEditorSite().getActionBars().getStatusLineManager()
								.setErrorMessage(errorMessage);
					}
				});
				return editor;
			}
			return null;
		}

		/**
		 * InData: 1) element - This is the object associated with the table row
		 * 
		 * OutData: 1) true - allow it to be edited 0) False - not allow it to be edited
		 */
		@Override
		protected boolean canEdit(Object element)
		{
			return true;
		}

		/**
		 * InData: 1) element - This is the object which should be returned while editing
		 * 
		 * OutData: 1) oReturn - This is the object used to be placed in the editing cell
		 */
		@Override
		protected Object getValue(Object element)
		{
			Object oReturn = null;
			PropertiesElement oParam = (PropertiesElement) element;
			if (mIntSpportType == 1)
			{
				oReturn = oParam.getKey();
			}
			else if (mIntSpportType == 2)
			{
				// An empty value is shown in the cell as the placeholder "Empty Value".
				if (oParam.getValue().equals(""))
					oReturn = "Empty Value";
				else
					oReturn = oParam.getValue();
			}
			return oReturn;
		}

		/**
		 * InData: 1) element - This is the object being edited 2) value - This is the new value of the
		 * object associated with element
		 * 
		 * OutData:
		 */
		@Override
		protected void setValue(Object element, Object value)
		{
			PropertiesElement oKeyParam = (PropertiesElement) element;
			String sValue = (String) value;
			// Committing the placeholder, in any letter case, changes nothing, so a value
			// literally equal to "empty value" cannot be entered here. The viewer is still
			// refreshed either way.
			if (!sValue.equalsIgnoreCase("Empty Value"))
			{
				modifyElementValue(oKeyParam, sValue, mIntSpportType);
				viewer.update(oKeyParam, null);
			}
			viewer.refresh();
		}
	}

	/**
	 * Passes the focus request to the viewer's control.
	 */
	@Override
	public void setFocus()
	{
		int index = getActivePage();
		// Page 0 is the table page added by createPropertiesPage; page 1 is the source page added
		// by createSourcePage.
		if (index == 0)
		{
			moTableViewer.getTable().setFocus();
		}
		else if (index == 1)
		{
			moTextEidtor.setFocus();
		}
	}

	/**
	 * This class is responsible to provide content for the table viewer
	 * 
	 */
	class DataConfigContentProvider implements IStructuredContentProvider, ITreeContentProvider
	{
		/**
		 * Reacts to a viewer input change.
		 * 
		 * @param v Viewer associated with the content
		 * @param oldInput Old object which was input for Viewer
		 * @param newInput New object which is input for Viewer
		 */
		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
		}

		/**
		 * Disposes any resources
		 */
		@Override
		public void dispose()
		{
		}

		/**
		 * Returns the elements to display in the viewer when its input is set to the given viewer
		 * 
		 * @param parent This is the parent which consist of children
		 * @return Object[] This is the list of children to be displayed in viewer
		 */
		@Override
		public Object[] getElements(Object parent)
		{
			return getChildren(parent);
		}

		/**
		 * Returns the parent of the child
		 * 
		 * @param child This is the child whose parent is to be find
		 * @return Object This is the parent of object passed
		 */
		@Override
		public Object getParent(Object child)
		{
			if (child instanceof IResource)
			{
				return ((IResource) child).getParent();
			}
			return null;
		}

		/**
		 * Returns the child of the parent
		 * 
		 * @param parent Parent whose child is to be find
		 * @return Object[] Array containing children
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Object[] getChildren(Object parent)
		{
			// Input that is not a list produces an empty table rather than an error.
			if (parent instanceof ArrayList<?>)
			{
				return ((ArrayList<PropertiesElement>) parent).toArray();
			}
			return new Object[0];
		}

		/**
		 * Whether the object has children or not
		 * 
		 * @param parent Object
		 * @return true if children are there else return false
		 */
		@Override
		public boolean hasChildren(Object parent)
		{
			if (getChildren(parent).length > 0)
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * This class is responsible for providing the label for table viewer
	 * 
	 */
	class DataConfigLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/**
		 * Provides image for given object
		 * 
		 * @param element For whom the image is provided
		 * @return Image This is the image associated with a object
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			if ((element != null) && (element instanceof PropertiesElement))
			{
				PropertiesElement oElement = (PropertiesElement) element;
				switch (columnIndex)
				{
					// Column 0 shows the id, which updateOAllElementIndex keeps equal to the
					// zero-based row position.
					case 0:
						return oElement.getId();
					case 1:
						return oElement.getKey();
					case 2:
						return oElement.getValue();
					default:
						return null;
				}
			}
			return null;
		}
	}

	/**
	 * 
	 * The following class is an action to Refresh The property configuration file
	 * 
	 */
	public class RefreshAction extends Action
	{
		private TableViewer moViewer;

		public RefreshAction(String sTitle, TableViewer poTableViewer)
		{
			super(sTitle);
			moViewer = poTableViewer;
			setId("RefreshAction");
			setImageDescriptor(Activator.getImageDescriptor("/icons/refresh.gif"));
		}

		@Override
		public void run()
		{
			// Refresh only runs once the viewer has list input.
			if (moViewer.getInput() instanceof ArrayList<?>)
			{
				refresh();
			}
		}
	}

	/**
	 * 
	 * The following class is an action to add new key/value elements in the table viewer
	 * 
	 */
	public class AddAction extends Action
	{
		public AddAction(String sTitle)
		{
			super(sTitle);
			setId("AddAction");
			setImageDescriptor(Activator.getImageDescriptor("/icons/addConfig.ico"));
		}

		@Override
		public void run()
		{
			doAdd();
		}
	}

	/**
	 * 
	 * The following delete selected key/value element
	 * 
	 */
	class DeleteAction extends Action
	{
		private TableViewer oViewer;

		public DeleteAction(String sTitle, TableViewer poTableViewer)
		{
			super(sTitle);
			oViewer = poTableViewer;
			setId("DeleteAction");
			setImageDescriptor(Activator.getImageDescriptor("/icons/delete.ico"));

		}

		@Override
		public void run()
		{
			doDelete();
		}
	}

	/**
	 * Check resource which is changed
	 */
	@Override
	public void resourceChanged(final IResourceChangeEvent event)
	{
		// Track resource that is changed
		Display.getDefault().asyncExec(new Runnable()
		{

			@Override
			public void run()
			{
				refresh();
			}
		});
	}

	private PropertiesElement[] getSeletedDatas()
	{
		TableItem[] items = moTableViewer.getTable().getSelection();
		PropertiesElement[] oReturns = new PropertiesElement[items.length];
		for (int i = 0; i < items.length; i++)
		{
			// Rows come back in table selection order; doAdd and doPaste use the last selected
			// item as the insert point.
			oReturns[i] = (PropertiesElement) items[i].getData();
		}
		return oReturns;
	}

	public void refreshButton()
	{
		PropertiesElement[] oSelected = getSeletedDatas();
		if (oSelected.length == 0)
		{
			moBtnDelete.setEnabled(false);
			moBtnDetail.setEnabled(false);
			moBtnUp.setEnabled(false);
			moBtnDown.setEnabled(false);
		}
		else if (oSelected.length == 1)
		{
			moBtnDelete.setEnabled(true);
			moBtnDetail.setEnabled(true);
			moBtnUp.setEnabled(true);
			moBtnDown.setEnabled(true);
		}
		else if (oSelected.length > 1)
		{
			moBtnDelete.setEnabled(true);
		}
	}

	private void doDelete()
	{
		ArrayList<PropertiesElement> oSelected = new ArrayList<PropertiesElement>();
		for (TableItem item : moTableViewer.getTable().getSelection())
		{
			oSelected.add((PropertiesElement) item.getData());
		}
		if (MessageDialog.openQuestion(Activator.getShell(), "确认", "确认要删除" + oSelected.size() + "项用户自定义变量吗?"))
		{
			for (int i = 0; i < oSelected.size(); i++)
			{
				oAllElement.remove(oSelected.get(i));
			}
			// Removing rows leaves gaps in the ids, so they are renumbered. For example, deleting
			// id 1 from ids 0..3 leaves ids 0, 1, 2.
			updateOAllElementIndex();
			moTableViewer.refresh();
			setDirty(true);
		}
	}

	private void doAdd()
	{

		PropertiesElement newElement = new PropertiesElement("", "");
		int itemCount = moTableViewer.getTable().getSelectionCount();
		if (itemCount > 0)
		{
			PropertiesElement selectElement = (PropertiesElement) moTableViewer.getTable().getSelection()[itemCount - 1]
					.getData();
			// The new row goes directly after the last selected row. For example, with the last
			// selected id 4 it is inserted at index 5. With no selection it is appended.
			newElement.setId(String.valueOf(Integer.valueOf(selectElement.getId()).intValue() + 1));
			oAllElement.add(Integer.valueOf(newElement.getId()).intValue(), newElement);
		}
		else
		{
			oAllElement.add(newElement);
		}
		updateOAllElementIndex();

		moTableViewer.refresh();
		StructuredSelection oSelection = new StructuredSelection(newElement);
		// Selects the new row and scrolls to it, so its blank key and value can be edited straight
		// away.
		moTableViewer.setSelection(oSelection, true);
		setDirty(true);
	}

	private void doCopy()
	{
		oMyCopyElements = new ArrayList<PropertiesElement>();
		for (TableItem item : moTableViewer.getTable().getSelection())
		{
			PropertiesElement oElement = (PropertiesElement) item.getData();
			oMyCopyElements.add(new PropertiesElement(oElement.getKey(), oElement.getValue()));
		}

	}

	private void doPaste()
	{
		// nothing has been copied yet
		if (oMyCopyElements == null)
		{
			return;
		}
		int itemCount = moTableViewer.getTable().getSelectionCount();
		if (itemCount > 0)
		{
			PropertiesElement selectElement = (PropertiesElement) moTableViewer.getTable().getSelection()[itemCount - 1]
					.getData();
			// Copied rows are inserted after the last selected row, at index id + 1; with no
			// selection they are appended.
			oAllElement.addAll(Integer.valueOf(selectElement.getId()).intValue() + 1, oMyCopyElements);
		}
		else
		{
			oAllElement.addAll(oMyCopyElements);
		}
		updateOAllElementIndex();

		moTableViewer.refresh();
		setDirty(true);
		// Empties the shared copy list, so a second paste does nothing until rows are copied
		// again.
		oMyCopyElements.clear();
	}

	private void doMoveUpAndDown(Boolean isUp)
	{
		int itemCount = moTableViewer.getTable().getSelectionCount();
		if (1 == itemCount)
		{
			PropertiesElement selectElement = (PropertiesElement) moTableViewer.getTable().getSelection()[itemCount - 1]
					.getData();
			// The row is removed before reinserting, so the list is one shorter while the target
			// index is computed.
			oAllElement.remove(selectElement);
			// keep the first and the last element inside the list bounds
			if (isUp)
			{
				// Clamping keeps the first row at index 0: id 0 gives max(-1, 0) = 0.
				oAllElement.add(Math.max(Integer.valueOf(selectElement.getId()).intValue() - 1, 0), selectElement);
			}
			else
			{
				// For the last of 5 rows (id 4), the list has 4 entries after removal, so min(5,
				// 4) = 4 appends the row at the end again.
				oAllElement.add(Math.min(Integer.valueOf(selectElement.getId()).intValue() + 1, oAllElement.size()),
						selectElement);
			}
		}
		// This runs even when the selection count is not 1, so the editor is still marked dirty
		// without a move.
		updateOAllElementIndex();

		moTableViewer.refresh();
		setDirty(true);
	}

	/**
	 * Keeps the rule that every row's id is its index as a string. modifyElementValue, doAdd,
	 * doPaste and doMoveUpAndDown all use ids as list indexes, so this must follow any insert,
	 * remove or move.
	 */
	private void updateOAllElementIndex()
	{
		int i = 0;
		for (PropertiesElement element : oAllElement)
		{
			element.setId(String.valueOf(i++));
		}
	}

}
