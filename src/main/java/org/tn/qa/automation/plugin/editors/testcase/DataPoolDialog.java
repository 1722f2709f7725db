/*
 * A modal dialog that lets the user pick either an element from a map file or a variable from a
 * config properties file. On construction it scans the project's maps folder on disk and caches
 * each parsed MapInfo under its absolute OS path. The left tree shows the maps and config folders.
 * Selecting a .map file looks up the cached MapInfo and lists its elements. Selecting a
 * .properties file rereads it from config and lists its keys as numbered DataPool rows,
 * relabelling the three table columns to fit. Pressing OK turns the selected table row into
 * msValue and msValueType, which callers read after the dialog closes.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jdom.JDOMException;
import org.tn.qa.automation.component.file.PropertiesFile;
import org.tn.qa.automation.data.io.MapFile;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.data.map.LocatorType;
import org.tn.qa.automation.data.map.MapInfo;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ProjectUtil;

/**
 * 这是DataPool配置的主对话框
 *
 */
public class DataPoolDialog extends Dialog 
{
	/**
	 * 对话框显示的标题
	 */
	private String msTitle = "";
	
	/**
	 * Result text set by buttonPressed on OK. For a DataPool it holds the name and file name; for
	 * an ElementInfo it holds the map location path and element name; each pair is joined by CR
	 * LF. It stays empty if OK is pressed with no DataPool or ElementInfo row selected.
	 */
	private String msValue = "";
	
	/**
	 * Set to "DataPool" or "ElementInfo" to match the kind of row msValue came from; otherwise it
	 * stays empty.
	 */
	private String msValueType = "";
	
	/**
	 * 左侧目录树
	 */
	private TreeViewer moLeftAreaTree;
	
	/**
	 * 右侧列表
	 */
	private TableViewer moRightAreaTable;
	
	/**
	 * map文件路径与MapInfo的对应数据
	 */
	private Map<String, MapInfo> moMapInfos = new HashMap<String, MapInfo>();
	
	/**
	 * 构造函数
	 * @param poParentShell
	 * @wbp.parser.constructor
	 */
	public DataPoolDialog(Shell poParentShell) 
	{
		super(poParentShell);
		// The map cache is filled only here, once per dialog instance, so map files edited while
		// the dialog is open keep their old content. Config files, by contrast, are reread on
		// every tree selection.
		moMapInfos = readMapInfoFile();
	}
	
	/**
	 * 设置标题
	 * @param psTitle - 标题值
	 */
	public void setTitle(String psTitle) {
		msTitle = psTitle;
	}
	
	/**
	 * 得到右侧表格中选中的项
	 * @return 选中的项
	 */
	public Object getSelectItem() {
		// Reads the table widget that createDialogArea builds, so it only works while the dialog
		// is open; buttonPressed calls it before closing.
		IStructuredSelection oSelection = (IStructuredSelection) moRightAreaTable.getSelection();
		return oSelection.getFirstElement();
	}
	
	/**
	 * 得到值
	 * @return 值
	 */
	public String getSelectItemValue() {
		return msValue;
	}
	
	/**
	 * Read after the dialog returns OK, together with getSelectItemValue.
	 */
	public String getSelectionValueType()
	{
		return msValueType;
	}
	
	/**
	 * 重写对话框的Style属性
	 */
	protected int getShellStyle()  
	{
		return SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE; // 带标题栏、可关闭的模态对话框
	}
	
	
	/**
	 * 设置对话框的内部内容
	 */
	protected Control createDialogArea(Composite parent) 
	{
		// 创建根节点
		Composite cmpRoot = new Composite(parent, SWT.NONE);
		GridLayout oRootLayout = new GridLayout();
		// The two columns hold the file tree on the left and the data table on the right, in
		// creation order.
		oRootLayout.numColumns = 2;
		
		//设置对话框中各边的间距为7
		oRootLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		oRootLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		//设置列的水平间距为4
		oRootLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		cmpRoot.setLayout(oRootLayout);
		
		// 创建目录树对象
		moLeftAreaTree = new TreeViewer(cmpRoot, SWT.MULTI | SWT.RESIZE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		
		// 设置布局管理样式，分配空间
		GridData gLeftAreaData = new GridData(GridData.FILL_HORIZONTAL);
		gLeftAreaData.verticalAlignment = GridData.FILL;
		gLeftAreaData.horizontalAlignment = GridData.FILL;
		gLeftAreaData.grabExcessVerticalSpace = true;
		gLeftAreaData.minimumWidth = 180;
		gLeftAreaData.minimumHeight = 450;
		// 设置左侧目录树对象
		moLeftAreaTree.getTree().setLayoutData(gLeftAreaData);
		moLeftAreaTree.setContentProvider(new TestCaseContentProvider());
		moLeftAreaTree.setLabelProvider(new TestCaseLabelProvider());
		
		// 为目录树添加数据
		IFolder[] oFolders = new IFolder[2];
		// Both folders are looked up by fixed name under the current project. The IFolder[] input
		// is returned as-is by TestCaseContentProvider.getChildren, so these two folders become
		// the tree's top nodes.
		IFolder oMapFolder = ProjectUtil.getProject().getFolder("maps");
		oFolders[0] = oMapFolder;
		IFolder oConfigFolder = ProjectUtil.getProject().getFolder("config");
		oFolders[1] = oConfigFolder;
		moLeftAreaTree.getTree().setEnabled(true);
		moLeftAreaTree.setInput(oFolders);
		
		// 右侧显示内容
		// 创建列表对象
		moRightAreaTable = new TableViewer(cmpRoot, SWT.SINGLE | SWT.RESIZE | SWT.BORDER | SWT.V_SCROLL
	            | SWT.H_SCROLL | SWT.FULL_SELECTION);
		
		Table oTable = moRightAreaTable.getTable();
		oTable.setHeaderVisible(true);
		oTable.setLinesVisible(true);
		// 设置表格布局数据，包括是否支持调整大小，设置最小宽度
		GridData gRightAreaData = new GridData(GridData.FILL_HORIZONTAL);
		gRightAreaData.verticalAlignment = GridData.FILL;
		gRightAreaData.horizontalAlignment = GridData.FILL;
		gRightAreaData.grabExcessVerticalSpace = true;
		gRightAreaData.minimumWidth = 350;
		moRightAreaTable.getTable().setLayoutData(gRightAreaData);

		// 设置表格列宽
		final int[] COL_WIDTH = {80, 200, 75};
		// These headers fit the map layout. The selection listener relabels the columns when the
		// user switches between map and properties files.
		final String[] COL_NAME = {"控件名", "控件值", "定位方式"};
		for (int i = 0; i < COL_WIDTH.length; i++) 
		{
			// 创建列
			TableColumn oColumn = new TableColumn(moRightAreaTable.getTable(), SWT.NONE);
			// 设置列宽
			oColumn.setWidth(COL_WIDTH.length < i ? 0 : COL_WIDTH[i]);
			oColumn.setText(COL_NAME[i]);
		}
		// 设置内容提供者
		moRightAreaTable.setContentProvider(new DataPoolContentProvider());
		// 设置标签提供者
		moRightAreaTable.setLabelProvider(new DataPoolLabelProvider());
		
		oTable.setHeaderVisible(true);
		oTable.setLinesVisible(true);
		
		// 需要添加一个行事件，如果从map目录下点击数据，则右侧显示map数据，如果从config目录下点击数据，则右侧显示数据
		moLeftAreaTree.getTree().addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				/** 得到目录树中选择的节点 **/
				IStructuredSelection oSelection = (IStructuredSelection) moLeftAreaTree.getSelection();
				// Only the first selected node is used, even though the tree allows multiple
				// selection.
				Object obj = oSelection.getFirstElement();
				/**
				需要判断选择的内容的扩展名，扩展名不正确则不加载到表格中；
				能加载数据的扩展名是：.map 与 .properties
				选择.map文件时，右侧显示map配置文件数据，
				选择.properties文件时，右侧显示config的配置文件数据
				*/
				if(obj instanceof IFile)
				{
					IFile oSelectionFile = (IFile)obj; 
					if(oSelectionFile.getFileExtension().equalsIgnoreCase("map"))
					{
						MapInfo oSelectMap = null;
						// Cache keys are absolute OS paths built in readMapInfoFile, so the
						// selected workspace file is matched by its filesystem location, ignoring
						// case. A .map file not found in the cache leaves the table as it was.
						Iterator<String> it = moMapInfos.keySet().iterator();
						while(it.hasNext())
						{
							String sKey = it.next();
							if(sKey.equalsIgnoreCase(oSelectionFile.getLocation().toOSString()))
							{
								oSelectMap = moMapInfos.get(sKey);
								break;
							}
						}
						
						if(oSelectMap != null)
						{
							// Columns are relabelled only when the first header is not already the
							// map header, for example right after a properties file was shown.
							if(moRightAreaTable.getTable().getColumns().length == 3 && !moRightAreaTable.getTable().getColumns()[0].getText().endsWith("控件名"))
							{
								final String[] COL_NAME = {"控件名", "控件值", "定位方式"};
								setTableColumnProperty(COL_NAME);
							}
							
							moRightAreaTable.setInput(oSelectMap);
							moRightAreaTable.refresh();
						
						}
						return;
					}else if (oSelectionFile.getFileExtension().equalsIgnoreCase("properties")) 
					{
						// Same check for the properties layout, so repeated clicks on properties
						// files do not reset the column widths.
						if(moRightAreaTable.getTable().getColumns().length == 3 && !moRightAreaTable.getTable().getColumns()[0].getText().endsWith("序号"))
						{
							final String[] COL_NAME = {"序号", "变量名", "变量值"};
							setTableColumnProperty(COL_NAME);
						}
						// A new list is built on each selection, numbered from 1 in the order the
						// properties keys are iterated.
						moRightAreaTable.setInput(readDataConfigFile(oSelectionFile.getName()));
						moRightAreaTable.refresh();
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
		});
		
		return cmpRoot;
	}
	
	/**
	 * 设置TableColumn的内容
	 * @param poColName
	 */
	private void setTableColumnProperty(String[] poColName)
	{
		// Map columns get widths 80/200/75 and properties columns get 45/105/200. The properties
		// widths are chosen when the first header ends with 序号.
		final int[] COL_WIDTH_MAP = {80, 200, 75};
		final int[] COL_WIDTH_PROPERTITES = {45, 105, 200};
		int[] COL_WIDTH = COL_WIDTH_MAP;
		TableColumn[] oTableColunms = moRightAreaTable.getTable().getColumns();
		// Only three-name arrays are applied; any other length leaves the columns untouched. The
		// loop walks the existing columns, and createDialogArea creates three of them.
		if(poColName.length == 3)
		{
			if(poColName[0].endsWith("序号"))
			{
				COL_WIDTH = COL_WIDTH_PROPERTITES;
			}
			for(int i=0; i<oTableColunms.length;i++)
			{
				oTableColunms[i].setWidth(COL_WIDTH.length < i ? 0 : COL_WIDTH[i]);
				oTableColunms[i].setText(poColName[i]);
			}
		}
	}
	
	@Override
	protected void configureShell(Shell poShell) 
	{
		super.configureShell(poShell);
		
		// 设置对话框的标题
		if(!msTitle.equals(""))
		{
			poShell.setText(msTitle);
		}
	}
	
	/**
	 * 读取数据文件
	 * @return DataPools
	 */
	private ArrayList<DataPool> readDataConfigFile(String sDataConfigName)
	{
		ArrayList<DataPool> oConfigData = new ArrayList<DataPool>();
		
		/** 读取配置文件夹config下的配置文件 */
		IFolder oConfigFolder = ProjectUtil.getProject().getFolder("config");
		// The file is resolved by name directly under config. This matches the tree, which hides
		// config subfolders.
		PropertiesFile referFile = new PropertiesFile(oConfigFolder.getFile(sDataConfigName).getLocation().toOSString());
		
		int iId = 1;
		/** 遍历配置文件的所有key，生成DataPool列表 */
		for (Object name : referFile.keySet()) 
		{
			String sName = String.valueOf(name);
			DataPool oDataPool = new DataPool(iId++, sName, referFile.getProperty(sName), sDataConfigName);
			oConfigData.add(oDataPool);
		}
		return oConfigData;
	}

	/**
	 * 读取map配置文件
	 * @return
	 */
	private Map<String, MapInfo> readMapInfoFile() 
	{
		// The maps path is obtained through getFile and only its filesystem location is used; the
		// folder is then walked recursively with java.io.File.
		String sMapsFolderPath = ProjectUtil.getProject().getFile("maps").getLocation().toFile().toString();
		File oMapsFolder = new File(sMapsFolderPath);
		return readMapInfoFile(oMapsFolder);
	}
	
	/**
	 * 得到文件的位置路径
	 * @param poFile 文件
	 * @return 文件位置信息
	 */
	public String getFileLocationPath(File poFile)
	{
		// Builds the path relative to the nearest ancestor named maps, case-insensitively. For
		// example, maps/web/login.map gives web/login.map, and a file directly in maps gives just
		// its name.
		String sPath = poFile.getName();
		File oParent = poFile.getParentFile();
		while(!oParent.getName().equalsIgnoreCase("maps"))
		{
			sPath = oParent.getName() + "/" + sPath;
			oParent = oParent.getParentFile();
		}
		return sPath;
	}

	/**
	 * 读取map配置文件
	 * @param poFolder
	 * @return
	 */
	private Map<String, MapInfo> readMapInfoFile(File poFolder)
	{
		// Recurses into subfolders and merges their entries. Each key is a file's absolute path,
		// and each value is the parsed MapInfo with its maps-relative location path set.
		File[] oFiles = poFolder.listFiles();
		Map<String, MapInfo> oMapInfoData = new HashMap<String, MapInfo>();
		try
		{
			for(File f : oFiles)
			{
				if(f.isFile())
				{
					MapFile oMapFile = new MapFile(f.getAbsolutePath());
					MapInfo oData = oMapFile.read();
					String sLocationPath = getFileLocationPath(f);
					oData.setLocaitonPath(sLocationPath);
					oMapInfoData.put(f.getAbsolutePath(), oData);
				}
				else 
				{
					oMapInfoData.putAll(readMapInfoFile(f));
				}
			}
			return oMapInfoData;
		}catch(IOException ex)
		{
			ex.getMessage();
		} catch(JDOMException ex)
		{
			ex.getMessage();
		} catch(MapFormatException ex)
		{
			ex.getMessage();
		}
		// Reached when reading a file throws one of the caught exceptions; entries gathered before
		// that file are returned.
		return oMapInfoData;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so pressing Enter triggers it.
		createButton(parent, IDialogConstants.OK_ID, "确定", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}
	
	/**
	 * 点确定按钮时，同时也要根据选择的信息，设置选择按钮的key和value的值
	 */
	@Override
	protected void buttonPressed(int buttonId) 
	{
		if(buttonId == IDialogConstants.OK_ID)
		{
			Object oSelection = getSelectItem();
			
			if(oSelection instanceof DataPool)
			{
				// toString joins the name and parent file name with CR LF; for example, key user
				// in data.properties becomes "user\r\ndata.properties".
				msValue = ((DataPool)oSelection).toString();
				msValueType = "DataPool";
			}
			else if(oSelection instanceof ElementInfo)
			{
				// The location path comes from the parent MapInfo, set in readMapInfoFile, giving
				// a value such as "web/login.map\r\nbtnLogin".
				String sLocationPath = ((ElementInfo) oSelection).getParent().getLocationPath();
				
				//用换行符连接路径与控件名
				msValue = sLocationPath + "\r\n" + ((ElementInfo)oSelection).getName();
				msValueType = "ElementInfo";
			}
			// okPressed sets the OK return code and closes the dialog, so the values must be
			// captured first, while the table still exists.
			super.okPressed();
		}
		else
		{
			// Cancel and any other button keep the default Dialog handling.
			super.buttonPressed(buttonId);
		}
	}
	
	/**
	 * 根据定位方式得到对应的元素值
	 * @param poElementInfo
	 * @return
	 */
	public String getMapElementValue(ElementInfo poElementInfo)
	{
		// Returns the value of the locator that matches the element's type; types other than ID,
		// NAME, CLASS and XPATH give an empty string.
		String sReturn = "";
		LocatorType oType = poElementInfo.getType();
		switch (oType) {
		case ID:
			sReturn = poElementInfo.getIdLocator().getValue();
			break;
		case NAME:
			sReturn = poElementInfo.getNameLocator().getValue();
			break;
		case CLASS:
			sReturn = poElementInfo.getClassLocator().getValue();
			break;
		case XPATH:
			sReturn = poElementInfo.getXpathLocator().getValue();
			break;
		default:
			break;
		}
		
		return sReturn;
	}

	/**
	 * 
	 * @ClassName: DataPool 
	 * @Description: 数据结构类，用于存储config配置文件中的变量
	 */
	class DataPool
	{
		/**
		 * One-based row number assigned in readDataConfigFile, shown in the first column.
		 */
		private int mIntId;
		private String msName;
		private String msValue;
		private String msParentFileName;
		
		public DataPool(int pIntId, String psName, String psValue, String psParentFileName) 
		{
			mIntId = pIntId;
			msName = psName;
			msValue = psValue;
			msParentFileName = psParentFileName;
		}

		public String getName() {
			return msName;
		}

		public String getValue() {
			return msValue;
		}

		public String getParentFileName() {
			return msParentFileName;
		}
		
		public int getId()
		{
			return mIntId;
		}
		
		@Override
		public String toString()
		{
			return getName() + "\r\n" + getParentFileName();
		}
		
	}
	
	/**
	 * 
	 * @ClassName: DataPoolContentProvider 
	 * @Description: 表格内容提供者
	 */
	class DataPoolContentProvider implements IStructuredContentProvider
	{
		@Override
		public Object[] getElements(Object poInputElement) 
		{
			// A MapInfo input lists its element children, and the ArrayList from
			// readDataConfigFile lists DataPool rows; any other input gives an empty table.
			if(poInputElement instanceof MapInfo)
			{
				return ((MapInfo) poInputElement).getChildren();
			}else if(poInputElement instanceof ArrayList)
			{
				return ((ArrayList)poInputElement).toArray();
			}
			return new Object[0];
		}

		@Override
		public void dispose() {
		
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

		/**
		 * These tree-style methods are not declared by IStructuredContentProvider, so a
		 * TableViewer only uses getElements.
		 */
		public Object getParent(Object child) {
			if(child instanceof ElementInfo)
			{
				return ((ElementInfo) child).getParent();
			}
			return null;
		}
		
		public Object[] getChildren(Object parent) {
			if(parent instanceof ElementInfo)
			{
				return ((ElementInfo)parent).getChildren();
			}
			return new Object[0];
		}

		public boolean hasChildren(Object parent) {
			if(parent instanceof ElementInfo)
			{
				return ((ElementInfo)parent).hasChildren();
			}
			return false;
		}
	}

	/**
	 * 
	 * @ClassName: DataPoolLabelProvider 
	 * @Description: 用于表格内容显示
	 */
	class DataPoolLabelProvider extends LabelProvider implements ITableLabelProvider
	{

		@Override
		public Image getColumnImage(Object element, int columnIndex) 
		{
			return null;
		}

		@Override
		public String getColumnText(Object poElement, int piColumnIndex) 
		{
			// Column meaning depends on the row kind. For a DataPool the columns are id, name and
			// value; for an ElementInfo they are name, locator value and locator type, matching
			// the headers set by the selection listener.
			boolean bCheckElement = poElement instanceof DataPool  || 
									poElement instanceof ElementInfo;
			if(poElement == null || !bCheckElement)
			{
				return null;
			}
			else if(poElement instanceof DataPool)
			{
				DataPool oDataPool = (DataPool)poElement;
				switch (piColumnIndex) 
				{
					case 0:
						return String.valueOf(oDataPool.getId());
					case 1:
						return oDataPool.getName();
					case 2:
						return oDataPool.getValue();
	
					default:
						break;
				}
			}
			else if(poElement instanceof ElementInfo)
			{
				ElementInfo oElementInfo = (ElementInfo)poElement;
				switch (piColumnIndex) 
				{
					case 0:
						return oElementInfo.getName();
					case 1:
						return getMapElementValue(oElementInfo);
					case 2:
						return oElementInfo.getType().toString();
	
					default:
						break;
				}
			}
			return null;
		}
		
	}
	
	/**
	 * 左侧目录树的内容提供者，提供maps与config目录下的文件
	 */
	class TestCaseContentProvider implements IStructuredContentProvider, ITreeContentProvider
	{

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {

		}

		@Override
		public void dispose() {

		}

		@Override
		public Object[] getElements(Object parent) {
			// The root input is the IFolder[] array, which getChildren passes through unchanged.
			return getChildren(parent);
		}

		@Override
		public Object getParent(Object child) {
			if (child instanceof IResource) 
			{
				return ((IResource) child).getParent();
			}
			return null;
		}

		@Override
		public Object[] getChildren(Object parent) {
			if (parent instanceof IFolder) 
			{
				IFolder oFolder = (IFolder)parent;
				IResource[] oMembers = null;
				try
				{
					// A folder whose members cannot be read is shown as empty.
					oMembers = oFolder.members();
				}catch (CoreException e) 
				{
					oMembers = new IResource[0];
				}
				/** 过滤目录与指定后缀名的文件，以免在要重新加载的目录中带入其他不需要的目录 */
				ArrayList<IResource> oTestCase = new ArrayList<IResource>();
				for(IResource oChild : oMembers)
				{
					switch (oChild.getType()) {
						case IResource.FILE:
							// Only .map and .properties files are listed, compared
							// case-insensitively.
							if(oChild.getFileExtension().equalsIgnoreCase("map") ||
							   oChild.getFileExtension().equalsIgnoreCase("properties"))
							{
								oTestCase.add(oChild);
							}
							break;
						case IResource.FOLDER:
							// Subfolders are kept except those directly inside a folder named
							// config, so config shows only its files.
							if(!oChild.getParent().getName().equals("config"))
							{
								oTestCase.add(oChild);
							}
							break;
						default:
							break;
					}
				}
				return oTestCase.toArray();
			} 
			else if (parent instanceof IFolder[]) 
			{
				return (IFolder[]) parent;
			}
			return new Object[0];
		}

		@Override
		public boolean hasChildren(Object parent) {
			// Children are computed eagerly, so a folder with no listable files or subfolders
			// shows no expand arrow.
			if (getChildren(parent).length > 0)
				return true;
			return false;
		}
		

	}
	
	/**
	 * 
	 * @ClassName: TestCaseLabelProvider 
	 * @Description: 左侧目录树用的LabelProvider，实现了获取文本和获取图标类，以添加图标实现
	 */
	class TestCaseLabelProvider extends LabelProvider 
	{

		@Override
		public String getText(Object obj) {
			if (obj instanceof IResource) 
			{
				return ((IResource) obj).getName();
			}
			return null;
		}

		@Override
		public Image getImage(Object obj) 
		{
			if (obj instanceof IFolder) 
			{
				// Folders, .map files and .properties files each get their own icon; any other
				// resource gets none.
				return Activator.getImage("/icons/fldr_obj.gif");
			} else if (obj instanceof IFile) 
			{
				IFile oFile = (IFile) obj;
				if (oFile.getFileExtension().equalsIgnoreCase("map")) 
				{
					return Activator.getImage("/icons/map.gif");
				} 
				else if (oFile.getFileExtension().equalsIgnoreCase("properties")) 
				{
					return Activator.getImage("/icons/config_file.gif");
				}
			}
			return null;
		}

	}
	
}
