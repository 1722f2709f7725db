/*
 * Context-menu action that shows a modal properties dialog for the first selected workspace
 * resource. run casts that element to IResource, builds the nested PropertiesDialog on the
 * plugin's shell and gives it the tree viewer. The dialog fills a "Resource" group with the path,
 * install location, type, project path and last-modified time. It fills an "Others" group with a
 * test-case count, found by walking folders for .tc files. The three path links each launch
 * explorer.exe on their location through openLocalLink.
 */
package org.tn.qa.automation.plugin.actions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.Activator;

/**
 * <p>
 * Properties右键Action
 * 
 */
public class PropertiesAction extends SelectionProviderAction {
	/**
	 * Kept so that run can hand the viewer to the dialog, whose own field of the same name is
	 * filled through setProvider.
	 */
	private ContainerCheckedTreeViewer moTestCaseView;

	/**
	 * 显示资源属性页Action,构造函数。
	 * 
	 * @param poSelectionProvider
	 *            SelectionProvider实例
	 * @param psText
	 *            显示值
	 */
	public PropertiesAction(ContainerCheckedTreeViewer poSelectionProvider, String psText) {
		super(poSelectionProvider, psText);
		setId("Properties");
		setImageDescriptor(Activator.getImageDescriptor("/icons/properties.ico"));
		moTestCaseView = poSelectionProvider;
	}
	
	/**
	 * Action执行流程。
	 */
	public void run() {
		// Only the first selected element is shown, and it must be an IResource for the cast to
		// succeed.
		Object oSelected = this.getStructuredSelection().getFirstElement();
		IResource oResource = (IResource) oSelected;

		PropertiesDialog dialog = new PropertiesDialog(
				Activator.getShell(), oResource);
		// setProvider has to be called before the dialog's refresh is used, because refresh reads
		// the viewer from the dialog's own field.
		dialog.setProvider(moTestCaseView);
		dialog.open();
	}

	/**
	 * 弹入资源属性页窗口实例。
	 * <p>
	 * 
	 */
	public class PropertiesDialog extends Dialog {
		/**
		 * Replaced by "Properties" in the constructor and applied to the window title in
		 * configureShell.
		 */
		private String msTitle = "";
		/**
		 * The resource whose location, type, timestamp and case count fill the dialog.
		 */
		private IResource moSeleceted;
		private ContainerCheckedTreeViewer moTestCaseView;

		/**
		 * 构造方法
		 * 
		 * @param parentShell
		 *            父窗口
		 * @param oResource
		 *            选中的资源
		 */
		protected PropertiesDialog(Shell parentShell,IResource oResource) {
			super(parentShell);
			msTitle = "Properties";
			moSeleceted = oResource;
		}
		
		public void setProvider(ContainerCheckedTreeViewer poSelectionProvider){
			moTestCaseView = poSelectionProvider;
		}

		/**
		 * 窗口布局组件
		 * 
		 * @param parent
		 *            父的Composite
		 * @return 创建后的Control
		 */
		protected Control createDialogArea(Composite parent) {
			// Builds a single-column root holding two bold headings. Each heading is followed by a
			// separator and a two-column group of label/value rows.
			Composite cmpRoot = new Composite(parent, SWT.NONE);
			GridLayout oRootLayout = new GridLayout(1, false);
			cmpRoot.setLayout(oRootLayout);

			// 加载标题
			Label lblTitleName = new Label(cmpRoot, SWT.BOLD);
			// The FontData sets only the bold style, and the resulting Font is reused for the
			// second heading as well.
			FontData oFontData = new FontData();
			oFontData.setStyle(SWT.BOLD);
			Font oFont = new Font(cmpRoot.getDisplay(), oFontData);
			lblTitleName.setFont(oFont);
			lblTitleName.setText("Resource");
			Label lblSeparator = new Label(cmpRoot, SWT.SEPARATOR
					| SWT.HORIZONTAL);
			// The same GridData object is assigned again to the second separator further down.
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			lblSeparator.setLayoutData(data);

			// 主内容区组容器
			Group gpMain = new Group(cmpRoot, SWT.NONE);
			GridLayout oGpMainLayout = new GridLayout(2, false);
			gpMain.setLayout(oGpMainLayout);
			// The width hint of 680 fixes the group width, and the alignment is then overridden to
			// top-left.
			GridData gpMainGd = new GridData(SWT.FILL, SWT.NONE, true, true);
			gpMainGd.widthHint = 680;
			gpMainGd.verticalAlignment = SWT.TOP;
			gpMainGd.horizontalAlignment = SWT.LEFT;
			gpMain.setLayoutData(gpMainGd);

			// 资源路径
			Label lblPathName = new Label(gpMain, SWT.TOP);
			lblPathName.setText("Path:\t");
			Link lblPathValue = new Link(gpMain, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
			GridData oClassData = new GridData(GridData.FILL_HORIZONTAL);
			oClassData.widthHint = 675;
			oClassData.horizontalAlignment = SWT.LEFT;
			oClassData.verticalAlignment = SWT.TOP;
			// The OS path is written as the anchor's text so the Link shows it as clickable. The
			// click handler rebuilds the path from the resource instead of reading it from the
			// event.
			lblPathValue.setText(new StringBuilder("<A  HREF=\">").append(moSeleceted.getLocation().toOSString()).append("\">").append(moSeleceted.getLocation().toOSString()).append("</A>").toString());
			lblPathValue.setLayoutData(oClassData);
			lblPathValue.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The path is made absolute before it is handed to the file browser.
					openLocalLink(new File(moSeleceted.getLocation().toOSString()).getAbsolutePath());
				}
			});
			
			//TAP路径
			Label lblSATPathName = new Label(gpMain, SWT.NONE);
			lblSATPathName.setText("TAP Path:\t");
			Link lblSATPathValue = new Link(gpMain, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
			// Shows the platform install location as the path part of its URL. The handler below
			// opens that same path.
			lblSATPathValue.setText(new StringBuilder("<A  HREF=\">").append(Platform.getInstallLocation().getURL().getPath()).append("\">").append(Platform.getInstallLocation().getURL().getPath()).append("</A>").toString());
			lblSATPathValue.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					openLocalLink(new File(Platform.getInstallLocation().getURL().getPath()).getAbsolutePath());
				}
			});

			// 资源类型
			Label lblTypeName = new Label(gpMain, SWT.NONE);
			lblTypeName.setText("Type:\t");
			Text lblTypeValue = new Text(gpMain, SWT.READ_ONLY);
			String Type = "";
			String FILE = "File";
			String FOLDER = "Folder";
			// Only FOLDER displays "Folder". FILE and every other resource type, such as a
			// project, display "File".
			switch (moSeleceted.getType()) {
			case IResource.FILE:
				Type = FILE;
				break;

			case IResource.FOLDER:
				Type = FOLDER;
				break;
			
			default:
				Type = FILE;
				break;
			}
			lblTypeValue.setText(Type);

			// 所属项目
			Label lblLocationName = new Label(gpMain, SWT.NONE);
			lblLocationName.setText("Project:\t");
			Link txtLocationValue = new Link(gpMain, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
			// The project link shows the static project path from ProjectRunner rather than the
			// selected resource's own project.
			txtLocationValue.setText(new StringBuilder("<A  HREF=\">").append(ProjectRunner.getProjectPath()).append("\">").append(ProjectRunner.getProjectPath()).append("</A>").toString());
			txtLocationValue.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					openLocalLink(new File(ProjectRunner.getProjectPath()).getAbsolutePath());
				}
			});
			// oClassData is shared with the path link, so both links get the 675 width hint and
			// top-left alignment.
			txtLocationValue.setLayoutData(oClassData);

			// 最后修改时间
			Label lblLastModifyName = new Label(gpMain, SWT.TOP);
			lblLastModifyName.setText("Last Modified:\t");
			Text txtLastModifyValue = new Text(gpMain, SWT.READ_ONLY | SWT.LEFT);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// getLocalTimeStamp is in milliseconds since the epoch, which Date takes directly. It
			// is formatted to seconds on a 24-hour clock.
			Date date = new Date(moSeleceted.getLocalTimeStamp());
			txtLastModifyValue.setText((df.format(date)));
			
			Label lblTitleName2 = new Label(cmpRoot, SWT.BOLD);
			lblTitleName2.setFont(oFont);
			lblTitleName2.setText("Others");
			Label lblSeparator2 = new Label(cmpRoot, SWT.SEPARATOR
					| SWT.HORIZONTAL);
			lblSeparator2.setLayoutData(data);

			// 其他信息组容器
			Group gpOther = new Group(cmpRoot, SWT.NONE);
			GridLayout oGpOtherLayout = new GridLayout(2, false);
			gpOther.setLayout(oGpOtherLayout);
			GridData gpOhterGd = new GridData(SWT.FILL, SWT.NONE, true, true);
			gpOhterGd.widthHint = 680;
			gpOhterGd.verticalAlignment = SWT.TOP;
			gpOhterGd.horizontalAlignment = SWT.LEFT;
			gpOther.setLayoutData(gpOhterGd);
			
			Label lblCaseNumber = new Label(gpOther, SWT.NONE);
		    lblCaseNumber.setText("Case Numbers:");
			Text txtCaseNumberValue = new Text(gpOther, SWT.READ_ONLY | SWT.LEFT);
			
			// If listing a folder's members throws CoreException, the stack trace is printed and
			// the count field stays empty.
			try {
				txtCaseNumberValue.setText(String.valueOf(getCaseNumbers(moSeleceted)));
			} catch (CoreException e) {
				e.printStackTrace();
			}
			return cmpRoot;
		}

		/**
		 * 设置显示标题
		 * 
		 * @param poShell
		 *            窗口Shell
		 */
		@Override
		protected void configureShell(Shell poShell) {
			// The title is set after the base configuration so that it is the one that shows.
			super.configureShell(poShell);
			if (msTitle != null) {
				poShell.setText(msTitle);
			}
		}
		
		/**
		 * Counts test cases recursively. A file counts 1 when its name ends in ".tc" and 0
		 * otherwise. A folder sums the counts of its members, and null or any other resource type
		 * counts 0. Example: a folder holding a.tc, b.txt and a subfolder with c.tc gives 1 + 0 +
		 * 1 = 2.
		 */
		public int getCaseNumbers(IResource poSelected) throws CoreException {
			int pintReturn=0;
			if(poSelected!=null){
				if (poSelected instanceof IFile) {
					if (poSelected.getName().endsWith(".tc")) {
						pintReturn=1;
					}else{
						pintReturn=0;
					}
				} else if (poSelected instanceof IFolder) {		
					for (IResource oItem : ((IFolder) poSelected).members()) {
						pintReturn+=getCaseNumbers(oItem);
					}
					return pintReturn;
				}
				return pintReturn;
			}else{
				return pintReturn;
			}
		}
		
		
		
	    /**
	     * When the viewer's input is a container, reloads it from disk to full depth, ignoring
	     * CoreException. It then refreshes the viewer, which requires setProvider to have been
	     * called.
	     */
	    public void refresh() {
	        if( moTestCaseView.getInput() instanceof IContainer ) {
	            try {
	                ((IContainer)moTestCaseView.getInput()).refreshLocal(IContainer.DEPTH_INFINITE,null);
	            } catch (CoreException ex) {}
	        }
	        moTestCaseView.refresh();
	    }


	/**
	 * Counts leaf tree items. An item with no children counts 1, and any other item sums the
	 * counts of its children. Example: an item with two leaves and a child holding three leaves
	 * gives 5.
	 */
	private int getCaseNumbers(TreeItem poSelectetItem) {
		int itemCount = poSelectetItem.getItemCount();
			if (itemCount == 0) {
				return 1;
			} else {
				int intNumber = 0;
				for (int i = 0; i < itemCount; i++) {
					intNumber += getCaseNumbers(poSelectetItem.getItem(i));
				}
				return intNumber;
			}
		}
	}
	
	/**
	 * Starts Windows Explorer in a new window at the given path. An IOException from launching the
	 * process is printed and otherwise ignored. The dialog's links reach this method through the
	 * enclosing action instance.
	 */
	private void openLocalLink(String psFilePath) {
		try {
			Runtime.getRuntime().exec(new String[] {"explorer.exe", "/n,", psFilePath});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
