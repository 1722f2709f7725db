/*
 * Shows a borderless popup at the mouse cursor with a keyword's id, name, comment, implementing
 * class, and the details of one parameter chosen from a combo. setData must be called before open,
 * because createDialogArea reads the keyword directly. The position is computed from the cursor,
 * flipped left or up when it would pass the display edge, and handed to JFace through
 * getInitialLocation. createContents builds the layout without a button bar, and the popup closes
 * when its shell loses focus.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;

public class KeywordPreviewerDialog extends Dialog {

	/**
	 * Top-left corner of the popup, computed in setRectangle.
	 */
	private int x, y;
	/**
	 * Fixed popup size, used both for the edge checks and as the initial size.
	 */
	private int width = 560, height = 420;
	public Shell moParent;
	private Keyword moKeyword;
	/**
	 * Parameter chooser; whether its list is showing decides if deactivation closes the popup.
	 */
	private Combo moCmbParam;

	/**
	 * 构造函数
	 * 
	 * @param parentShell
	 */
	public KeywordPreviewerDialog(Shell parentShell) {
		super(parentShell);
		// Position is set here and again in setData, so it follows the cursor as of the later
		// call.
		setRectangle(getRectangle());
	}

	@Override
	protected Control createContents(Composite parent) {
		// Builds the content without calling createButtonBar, so no OK/Cancel row exists; the
		// result of createDialogArea is stored in the inherited dialogArea field.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));

		applyDialogFont(composite);
		initializeDialogUnits(composite);

		dialogArea = createDialogArea(composite);
		

		// Deactivation closes the popup, so clicking anywhere else dismisses it. Opening the Param
		// combo's own list deactivates it too on some platforms: that keeps it open.
		getShell().addShellListener(new ShellAdapter() {
			public void shellDeactivated(final ShellEvent e) {
				if (!moCmbParam.getListVisible()) {
					close();
				}
			}
		});

		return composite;
	}

	protected Rectangle getRectangle() {
		// Display bounds with x and y replaced by the cursor position, so width and height still
		// give the display's size for the edge checks in setRectangle.
		Rectangle rectangle = Display.getCurrent().getBounds();
		rectangle.x = Display.getCurrent().getCursorLocation().x;
		rectangle.y = Display.getCurrent().getCursorLocation().y;
		return rectangle;
	}
	
	/**
	 * 设定要显示的Keyword对象
	 * 
	 * @param poKeyword
	 */
	public void setData(Keyword poKeyword) {
		setRectangle(getRectangle());
		this.moKeyword = poKeyword;
	}

	 public void setRectangle(Rectangle rectangle) {
	        this.x = rectangle.x;
	        this.y = rectangle.y;
	        int max_width = rectangle.width;
	        int max_height = rectangle.height;
	        // With a 1920x1080 display and the cursor at (1800, 900): 1800+560 > 1920 so x becomes
	        // 1240, and 900+420 > 1080 so y becomes 480.
	        if (x + width > max_width)
	            x = x - width;
	        if (y + height > max_height)
	            y = y - height;
	    }

	protected Control createDialogArea(Composite parent) {
		// Stored in the public field moParent.
		this.moParent = parent.getShell();

		// --FormToolKit---------------------------------------------------
		FormToolkit oFormToolKit = new FormToolkit(parent.getDisplay());
		Composite cmpMainContainer = oFormToolKit.createComposite(parent);
		// The toolkit is disposed together with the container, releasing the resources it holds.
		cmpMainContainer.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				oFormToolKit.dispose();
			}
		});
		GridLayout formLayout = new GridLayout();
		// Five columns: most rows are a label plus a field spanning four.
		formLayout.numColumns = 5;
		formLayout.marginLeft = 10;
		formLayout.marginRight = 10;
		formLayout.marginTop = 10;
		formLayout.marginBottom = 10;
		cmpMainContainer.setLayout(formLayout);

		// ------------------------------------------------------------------
		GridData valueData = new GridData();
		valueData.grabExcessHorizontalSpace = true;
		valueData.horizontalAlignment = SWT.FILL;
		valueData.widthHint = 320;
		// This one GridData object is shared by the id, name, comment and show fields.
		valueData.horizontalSpan = 4;

		// id文字表示
		oFormToolKit.createLabel(cmpMainContainer, "Id:");
		final Text moKeywordId = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
		moKeywordId.setLayoutData(valueData);
		moKeywordId.setText(this.moKeyword.getId());

		// name文字表示
		oFormToolKit.createLabel(cmpMainContainer, "Name:");
		final Text moKeywordName = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
		moKeywordName.setLayoutData(valueData);
		moKeywordName.setText(this.moKeyword.getName());

		// Comment文字表示
		oFormToolKit.createLabel(cmpMainContainer, "Comment:");
		final Text moKeywordComment = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
		moKeywordComment.setLayoutData(valueData);
		moKeywordComment.setText(this.moKeyword.getComment());

		// Implement文字表示
		oFormToolKit.createLabel(cmpMainContainer, "Implement:");
		final Text moKeywordImplement = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
		GridData txtImplementData = new GridData();
		txtImplementData.grabExcessHorizontalSpace = true;
		txtImplementData.horizontalAlignment = SWT.FILL;
		txtImplementData.widthHint = 300;
		// Implement field spans three so the Browser button fills the fifth column.
		txtImplementData.horizontalSpan = 3;
		moKeywordImplement.setLayoutData(txtImplementData);
		moKeywordImplement.setText(this.moKeyword.getImplementClass());

		Button btnBrowser = oFormToolKit.createButton(cmpMainContainer, "Browser..", SWT.NONE);
		GridData btnBrowserData = new GridData();
		btnBrowserData.grabExcessHorizontalSpace = true;
		btnBrowserData.horizontalAlignment = SWT.FILL;
		btnBrowserData.horizontalSpan = 1;
		btnBrowser.setLayoutData(btnBrowserData);

		// Show文字表示
		oFormToolKit.createLabel(cmpMainContainer, "Show:");
		final Text moKeywordShow = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
		// Show field is left blank; nothing from the keyword fills it.
		moKeywordShow.setLayoutData(valueData);

		// Param 下拉框
		oFormToolKit.createLabel(cmpMainContainer, "Param:");
		moCmbParam = new Combo(cmpMainContainer, SWT.READ_ONLY); // 读取关键字的参数
		ArrayList<KeyParam> oKeyParams = this.moKeyword.getParams();
		// Combo entries are parameter ids in getParams order, so a selection index maps straight
		// back into that list.
		String[] sNames = new String[oKeyParams.size()];
		for (int i = 0; i < oKeyParams.size(); i++) {
			sNames[i] = oKeyParams.get(i).getId();
		}
		moCmbParam.setItems(sNames);
		GridData cmbParamData = new GridData();
		cmbParamData.grabExcessHorizontalSpace = true;
		cmbParamData.horizontalAlignment = SWT.FILL;
		cmbParamData.widthHint = 240;
		cmbParamData.horizontalSpan = 1;
		moCmbParam.setLayoutData(cmbParamData);

		// 增加\删除\更新参数按钮
		GridData gParamBtnData = new GridData();
		gParamBtnData.grabExcessHorizontalSpace = true;
		gParamBtnData.horizontalSpan = 1;
		gParamBtnData.widthHint = 40;
		// Add, delete and update buttons take one column each, completing the five-column Param
		// row with its label and combo.
		Button btnParamAdd = oFormToolKit.createButton(cmpMainContainer, "添加", SWT.NONE);
		btnParamAdd.setLayoutData(gParamBtnData);
		Button btnParamDel = oFormToolKit.createButton(cmpMainContainer, "删除", SWT.NONE);
		btnParamDel.setLayoutData(gParamBtnData);
		Button btnParamUpdate = oFormToolKit.createButton(cmpMainContainer, "更新", SWT.NONE);
		btnParamUpdate.setLayoutData(gParamBtnData);

		// -----GRoup&Form-----------------------------------------------------
		Composite cmpParamArea = oFormToolKit.createComposite(cmpMainContainer);
		GridLayout cmpParamAreaLyt = new GridLayout();
		cmpParamAreaLyt.numColumns = 2;
		cmpParamAreaLyt.horizontalSpacing = 20;
		cmpParamAreaLyt.marginLeft = 50;
		
		cmpParamArea.setLayout(cmpParamAreaLyt);
		GridData ParamAreaData = new GridData();
		ParamAreaData.horizontalAlignment = SWT.FILL;
		// Parameter group spans the full five-column row.
		ParamAreaData.horizontalSpan = 5;
		final GridData paramValueData = new GridData();
		paramValueData.grabExcessHorizontalSpace = true;
		paramValueData.widthHint = 250;
	
		// 参数
		Group gParam = new Group(cmpMainContainer, SWT.NONE);
		// Same two-column layout: labels on the left, values on the right.
		gParam.setLayout(cmpParamAreaLyt);
		gParam.setLayoutData(ParamAreaData);
		
		Label lblId = new Label(gParam,SWT.NONE);
		lblId.setText("id:");
		final Text moTxtParamId = new Text(gParam,SWT.BORDER); 
		moTxtParamId.setLayoutData(paramValueData);
		
		Label lblName = new Label(gParam,SWT.NONE);
		lblName.setText("name:");
		final Text moTxtParamName = new Text(gParam,SWT.BORDER); 
		moTxtParamName.setLayoutData(paramValueData);

		Label lblDefault = new Label(gParam,SWT.NONE);
		lblDefault.setText("default:");
		final Text moTxtParamDefault = new Text(gParam,SWT.BORDER); 
		moTxtParamDefault.setLayoutData(paramValueData);
		
		Label lblValues = new Label(gParam,SWT.NONE);
		lblValues.setText("values:");
		final Text moTxtParamValues = new Text(gParam,SWT.BORDER); 
		moTxtParamValues.setLayoutData(paramValueData);
		
		Label lblRequired = new Label(gParam,SWT.NONE);
		lblRequired.setText("Required:");
		final Text moTxtParamRequired = new Text(gParam,SWT.BORDER); 
		moTxtParamRequired.setLayoutData(paramValueData);
		
		Label lblDatapool = new Label(gParam,SWT.NONE);
		lblDatapool.setText("Datapool:");
		final Text moTxtParamDatapool = new Text(gParam,SWT.BORDER); 
		moTxtParamDatapool.setLayoutData(paramValueData);
		
		GridData commnentData = new GridData();
		commnentData.grabExcessHorizontalSpace = true;
		commnentData.widthHint = 234;
		commnentData.heightHint=60;
		Label lblComment = new Label(gParam,SWT.NONE);
		lblComment.setText("Comment:");
		final Text moTxtParamComment = new Text(gParam,SWT.BORDER|SWT.MULTI|SWT.WRAP|SWT.V_SCROLL); 
		moTxtParamComment.setLayoutData(commnentData);

		// 选择参数时显示其各项内容
		moCmbParam.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The combo index is used on getParams again, which relies on the list being
				// unchanged since the items were set.
				KeyParam oParam = moKeyword.getParams().get(moCmbParam.getSelectionIndex());
				moTxtParamId.setText(oParam.getId());
				moTxtParamName.setText(oParam.getName());
				moTxtParamDefault.setText(oParam.getDefaultValue());
				// Pool separators, the literal text \r\n, are shown as 、, so a\r\nb\r\n reads
				// a、b、.
				moTxtParamValues.setText(oParam.getValuePool().replace("\\r\\n", "、"));
				// 是 for a required parameter, 否 otherwise.
				moTxtParamRequired.setText(oParam.isRequired() ? "是" : "否");
				moTxtParamDatapool.setText(oParam.getDataPool());
				moTxtParamComment.setText(oParam.getComment());
			}
		});
		// Returns the parent composite passed in, which createContents stores as dialogArea.
		return parent;
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Position from the last setRectangle call.
		return new Point(this.x, this.y);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(width, height);
	}

	protected int getShellStyle() { // 改变Dialog的style
		// NO_TRIM gives no title bar or border, so the popup is dismissed by losing focus rather
		// than by a close button.
		return SWT.NO_TRIM;
	}

	// 消除OK、Cancel按钮
	protected void createButtonsForButtonBar(Composite parent) {
	}

	@Override
	protected void okPressed() {
		super.okPressed();
	}
	
	public void dispose() {
		// Closing goes through okPressed, so the dialog ends with the OK return code.
		this.okPressed();
	}
}
