/*
 * Shows and edits one KeyParam picked in a tree: its id, name, required flag, default value,
 * comment and a table of pooled values. selectionChanged loads a single selected parameter, and
 * refresh copies its fields into the widgets and binds the table to it; clear blanks them when the
 * selection is null. In editable mode, focus-out and selection listeners write widget text back
 * into the KeyParam and refresh the tree, while a context menu and the Delete key add, remove or
 * pick pooled values. The pool is one string whose entries each end with the four literal
 * characters backslash, r, backslash, n. makeDefaultValue keeps the default value in step with the
 * pool after each change, and setTreeViewer must be called before any listener or the menu runs,
 * since they use the tree viewer.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.plugin.Activator;

/**
 * Details page of the parameter master-details block; it holds no dirty state of its own and
 * writes edits straight into the current KeyParam.
 */
class KeyParamDetailPage implements IDetailsPage {

	private IManagedForm mForm;
	/**
	 * Parameter currently shown; it stays null until selectionChanged sees a one-element
	 * selection.
	 */
	private KeyParam keyParam;
	private Text paramId;
	private Button isRequired;
	private Text paramName;
	private Text paramComment;
	private Text paramDefaultValue;
	private KeywordDialog keywordDialogInstance;
	private KeyParamMasterDetailsBlock masterBlockInstance;
	private TableViewer tableviewer;
	private Table table;
	/**
	 * Fixed at construction; when false, createContents attaches no listeners, menu or cell
	 * editors, so the page is read-only.
	 */
	private boolean isEditable;
	private TreeViewer treeViewer;
	/**
	 * Shared by all four text fields: set by the common focus-in listener and cleared by every
	 * focus-out listener, so a focus-out only writes back after a matching focus-in.
	 */
	private boolean isFocused = false;
	/**
	 * Captured on focus-in of any of the four fields, but it always holds the id text; doCheckId
	 * compares against it.
	 */
	private String textOnFocusIn;
	private boolean isParamIdEditable;
	/**
	 * Created on the current display, so the page must be built on the UI thread.
	 */
	private final Color labelColor = new Color(Display.getCurrent(), 0, 64, 128);

	public KeyParamDetailPage(final IManagedForm form, Composite parent,
			boolean isEditable, boolean isParamIdEditable, KeywordDialog keywordDialogInstance, KeyParamMasterDetailsBlock masterBlockInstance) {
		this.isEditable = isEditable;
		this.isParamIdEditable = isParamIdEditable;
		this.keywordDialogInstance = keywordDialogInstance;
		this.masterBlockInstance = masterBlockInstance;
		initialize(form);
		createContents(parent);
	}

	public void initialize(IManagedForm form) {
		this.mForm = form;
	}

	public void dispose() {

	}

	public boolean isDirty() {
		return false;
	}

	public void commit(boolean onSave) {
	}

	public boolean setFormInput(Object input) {
		return false;
	}

	public void setFocus() {

	}

	public boolean isStale() {
		return false;
	}

	/**
	 * Expects keyParam to be set, as selectionChanged does just before calling. A new cell
	 * modifier is installed on every call so table edits go to the parameter now shown.
	 */
	public void refresh() {
		paramId.setText(keyParam.getId());
		paramName.setText(keyParam.getName());
		isRequired.setSelection(keyParam.isRequired());
		paramDefaultValue.setText(keyParam.getDefaultValue());
		paramComment.setText(keyParam.getComment());
		this.setEditable(isEditable);
		tableviewer.setInput(keyParam);
		tableviewer.setCellModifier(new KeywordDialogTableCellModifier(
				tableviewer, keyParam, this));
		// Example: a pool with two rows gives an item count of 2, so the default-value field is
		// disabled; an empty pool enables it.
		if (isEditable) {
			// 如果参数值池非空，则默认值不可编辑；参数值池为空，则默认值可编辑
			paramDefaultValue.setEnabled(tableviewer.getTable().getItemCount() == 0);
		}
	}

	/**
	 * Counterpart of refresh for no selection; removing the cell modifier stops table edits from
	 * reaching a parameter that is no longer shown.
	 */
	private void clear(boolean editable) {
		paramId.setText("");
		paramName.setText("");
		isRequired.setSelection(false);
		paramDefaultValue.setText("");
		paramComment.setText("");
		tableviewer.setInput(null);
		this.setEditable(editable);
		tableviewer.setCellModifier(null);
	}

	/**
	 * The id field is editable only when the page is editable and either ids may always be edited
	 * or the parameter is not one of the dialog's initial ones.
	 */
	private void setEditable(boolean editable) {
		// 如果参数ID可编辑，则直接设置为editable；
		// 如果不可编辑，则通过isKeyParamInitial(keyParam)判断是否可编辑：
		// 如果KeyParam为初始数据，则肯定不可编辑；反之，可编辑
		paramId.setEditable(editable
				&& (this.isParamIdEditable || !isKeyParamInitial(keyParam)));
		// When editable is false, the id field's enabled state is left as it was.
		if (editable) {
			paramId
					.setEnabled(this.isParamIdEditable
							|| !isKeyParamInitial(keyParam));
		}
		paramName.setEditable(editable);
		isRequired.setEnabled(editable);
		paramDefaultValue.setEditable(editable);
		paramComment.setEditable(editable);
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		IStructuredSelection currentSelection = (IStructuredSelection) selection;
		
		if (currentSelection == null) {
			// 如果当前没选中项，则默认为不可编辑状态
			clear(false);
		}
		// A non-null selection of zero or several items changes nothing, so the previously shown
		// parameter stays on screen.
		if(currentSelection != null && currentSelection.size() == 1){
			keyParam = (KeyParam)currentSelection.getFirstElement();
			refresh();
		}
	}

	public void createContents(Composite parent) {

		parent.setLayout(new GridLayout(1, true));
		final FormToolkit toolkit = mForm.getToolkit();
		Section section = toolkit
				.createSection(parent, Section.TITLE_BAR);
		section.setText("参数值设置");
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		section.marginHeight = 5;
		section.marginWidth = 5;

		Composite client = toolkit.createComposite(section);
		section.setClient(client);
		// Four equal columns: each row's label plus its controls span exactly 4 cells, and the
		// value table spans all 4.
		client.setLayout(new GridLayout(4, true));
		toolkit.paintBordersFor(client);

		Label labelId = toolkit.createLabel(client, "参数Id:");
		labelId
				.setForeground(labelColor);
		paramId = toolkit.createText(client, "", SWT.SINGLE);

		labelId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		paramId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 2, 1));

		isRequired = toolkit.createButton(client, "设为必填", SWT.CHECK);
		isRequired
				.setForeground(labelColor);
		isRequired.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		Label labelName = toolkit.createLabel(client, "参数名:");
		labelName
				.setForeground(labelColor);
		paramName = toolkit.createText(client, "", SWT.SINGLE);
		labelName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		paramName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 3, 1));

		Label labelDefaultValue = toolkit.createLabel(client, "默认值：");
		labelDefaultValue
				.setForeground(labelColor);
		paramDefaultValue = toolkit.createText(client, "", SWT.SINGLE);
		labelDefaultValue.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramDefaultValue.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false, 3, 1));

		Label labelComment = toolkit.createLabel(client, "参数说明：");
		labelComment
				.setForeground(labelColor);
		labelComment.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		paramComment = toolkit.createText(client, "", SWT.WRAP | SWT.V_SCROLL);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		gd.heightHint = 60;
		paramComment.setLayoutData(gd);

		tableviewer = new TableViewer(client, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.MULTI);
		table = tableviewer.getTable();
		// when true, there will be line between every two rows
		table.setLinesVisible(true);
		// when true, the table header is shown
		table.setHeaderVisible(true);

		TableColumn column1 = new TableColumn(table, SWT.CENTER);
		column1.setText("序号");
		column1.setWidth(50);
		TableColumn column2 = new TableColumn(table, SWT.CENTER);
		column2.setText("数据池-参数值");
		column2.setWidth(150);
		TableColumn column3 = new TableColumn(table, SWT.CENTER);
		column3.setText("备注");
		column3.setWidth(90);

		GridData gridTableviewer = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);

		table.setLayoutData(gridTableviewer);

		tableviewer.setContentProvider(new KeywordDialogTableContentProvider());
		tableviewer.setLabelProvider(new KeywordDialogTableLabelProvider());

		Menu menu = new Menu(tableviewer.getControl());
		final MenuItem item_add = new MenuItem(menu, SWT.PUSH);
		final MenuItem item_del = new MenuItem(menu, SWT.PUSH);
		final MenuItem item_setDefault = new MenuItem(menu, SWT.PUSH);
		// Each icon path is the working directory plus the part of the bundle location after its
		// first "file:", so the location must contain "file:" for the split to yield index 1.
		String currentPath = new File("").getAbsolutePath() + File.separator;
		item_add.setText("新增参数值");
		item_add.setImage(new Image(Display.getCurrent(), currentPath
				+ Activator.getDefault().getBundle().getLocation().toString()
						.split("file:")[1] + "icons/paramtree/param_add.png"));
		item_del.setText("删除参数值");
		item_del.setImage(new Image(Display.getCurrent(), currentPath
				+ Activator.getDefault().getBundle().getLocation().toString()
						.split("file:")[1] + "icons/delete.ico"));
		item_setDefault.setText("设为默认值");
		item_setDefault.setImage(new Image(Display.getCurrent(), currentPath
				+ Activator.getDefault().getBundle().getLocation().toString()
						.split("file:")[1]
				+ "icons/paramtree/param_default.png"));

		// 添加右键菜单消息
		menu.addMenuListener(new MenuAdapter() {
			// 根据树和参数值表的选中状态启用或禁用菜单项
			@Override
			public void menuShown(MenuEvent e) {
				// No tree selection disables every item; a tree selection with no table row
				// selected allows only adding; once a row is selected, all three are enabled.
				if (treeViewer.getTree().getSelectionCount() <= 0) {
					item_add.setEnabled(false);
					item_del.setEnabled(false);
					item_setDefault.setEnabled(false);
				} else {
					if (tableviewer.getTable().getSelectionCount() <= 0) {
						item_add.setEnabled(true);
						item_del.setEnabled(false);
						item_setDefault.setEnabled(false);
					} else {
						item_add.setEnabled(true);
						item_del.setEnabled(true);
						item_setDefault.setEnabled(true);
					}
				}
			}
		});

		// Starts read-only until a parameter is selected and refresh applies isEditable.
		setEditable(false);

		Listener focusIn = new Listener() {
			public void handleEvent(Event event) {
				isFocused = true;
				textOnFocusIn = paramId.getText();
			}
		};
		Listener idFocusOut = new Listener() {
			public void handleEvent(Event event) {
				// 判断isFocused，可以防止在焦点切换过程中执行onFocusOut的操作
				if (isFocused) {
					// The id is written to the model before doCheckId, and the tree refreshes so
					// its labels show the new id.
					if (keyParam != null) {
						keyParam.setId(paramId.getText());
						treeViewer.refresh();
						doCheckId();
					}
				}
				isFocused = false;
			}
		};
		Listener paintParamId = new Listener() {
			public void handleEvent(Event event) {
				// Reads the tree's selection rather than keyParam. When the master block reports
				// the id as existing, a red border is drawn one pixel inside the client area; the
				// minus one keeps the right and bottom edges visible.
				KeyParam param = (KeyParam) ((IStructuredSelection) treeViewer.getSelection()).getFirstElement();
				if (param != null)
					if (masterBlockInstance.isKeyParamIdExist(param.getId())) {
						GC gc = event.gc;
						Rectangle rectangle = paramId.getClientArea();
						gc.setForeground(Display.getCurrent().getSystemColor(
								SWT.COLOR_RED));
						gc.setLineWidth(1);
						gc.drawRectangle(new Rectangle(rectangle.x, rectangle.y,
								rectangle.width - 1, rectangle.height - 1));
					}
			}
		};
		Listener require = new Listener() {
			public void handleEvent(Event event) {
				if (keyParam != null) {
					// The checkbox writes through on every toggle, with no focus tracking.
					keyParam.setRequired(isRequired.getSelection());
					treeViewer.refresh();
				}
			}
		};
		Listener nameFocusOut = new Listener() {
			public void handleEvent(Event event) {
				if (isFocused) {
					if (keyParam != null) {
						keyParam.setName(paramName.getText());
						treeViewer.refresh();
					}
				}
				isFocused = false;
			}
		};
		Listener defaultValueFocusOut = new Listener() {
			public void handleEvent(Event event) {
				if (isFocused) {
					if (keyParam != null) {
						// Default value and comment are not shown in the tree, so these two
						// write-backs skip the tree refresh.
						keyParam.setDefaultValue(paramDefaultValue.getText());
					}
				}
				isFocused = false;
			}
		};
		Listener commentFocusOut = new Listener() {
			public void handleEvent(Event event) {
				if (isFocused) {
					if (keyParam != null) {
						keyParam.setComment(paramComment.getText());
					}
				}
				isFocused = false;
			}
		};
		Listener addValue = new Listener() {
			public void handleEvent(Event event) {
				paramDefaultValue.setEditable(false);
				// Picks the first unused name by reading column 1 of the rows: with NewValue0 and
				// NewValue1 present, the loop stops at NewValue2.
				int i = 0;
				String newValue = "NewValue" + i;
				while (isNewValueExist(newValue)) {
					i++;
					newValue = "NewValue" + i;
				}
				// The separator is the four characters backslash, r, backslash, n, not a line
				// break, matching the pattern delValue splits on.
				keyParam.setValuePool(keyParam.getValuePool() + newValue
						+ "\\r\\n");
				
				// The first refresh puts the new row into the table so makeDefaultValue can read
				// it; the second shows any default it then sets.
				tableviewer.refresh();
				makeDefaultValue();
				tableviewer.refresh();
			}

			private boolean isNewValueExist(String valueStr) {
				for (TableItem item : tableviewer.getTable().getItems()) {
					if ((item.getText(1)).equals(valueStr)) {
						return true;
					}
				}
				return false;
			}
		};

		Listener delValue = new Listener() {
			public void handleEvent(Event event) {
				String[] values = keyParam.getValuePool().split("\\\\r\\\\n");
				String res = "";
				IStructuredSelection currentSelection = (IStructuredSelection) tableviewer
						.getSelection();
				@SuppressWarnings("unchecked")
				Iterator<ParamValueObject> iterator = (Iterator<ParamValueObject>) currentSelection
						.iterator();
				while (iterator.hasNext()) {
					// Treats each row id as the entry's 1-based position in the pool. Deleting ids
					// 1 and 3 from a\r\nb\r\nc\r\n blanks values[0] and values[2], which leaves
					// "b" plus the separator.
					values[(iterator.next()).getId() - 1] = "";
				}
				// Rebuilds the pool from the non-empty entries only, each followed by the
				// separator again.
				for (String value : values) {
					if (!value.equals("")) {
						res += value + "\\r\\n";
					}
				}
				keyParam.setValuePool(res);
				
				tableviewer.refresh();
				makeDefaultValue();
				tableviewer.refresh();
			}
		};
		Listener defaultValue = new Listener() {
			public void handleEvent(Event event) {
				// Only one row may become the default. A row whose remark column is not empty
				// leaves the default unchanged, but the field is still reset from the model.
				if (table.getSelectionCount() > 1) {
					MessageDialog.openWarning(Display.getCurrent()
							.getActiveShell(), "提示框", "请仅选择一个值设置为默认值");
				} else {
					if (table.getSelectionCount() == 1) {
						if (table.getSelection()[0].getText(2).equals("")) {
							keyParam.setDefaultValue(table.getSelection()[0]
									.getText(1));
						}
						paramDefaultValue.setText(keyParam.getDefaultValue());
						tableviewer.refresh();
					}
				}
			}
		};

		Listener keyDownListener = new Listener() {
			public void handleEvent(Event event) {
				// Delete runs the same listeners as the menu's delete item, so it acts on the
				// table's current selection.
				if (event.keyCode == SWT.DEL) {
					item_del.notifyListeners(SWT.Selection, new Event());
				}
			}
		};

		// Focus-in and focus-out listeners are paired per field, so isFocused always belongs to
		// the field that most recently gained focus.
		if (isEditable) {
			tableviewer.getTable().addListener(SWT.KeyDown, keyDownListener);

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

			item_add.addListener(SWT.Selection, addValue);
			item_del.addListener(SWT.Selection, delValue);
			item_setDefault.addListener(SWT.Selection, defaultValue);
			tableviewer.getControl().setMenu(menu);

			tableviewer.setColumnProperties(new String[] { "id", "value",
					"remark" });
			// Only the value column has an editor; id and remark cells cannot be edited in place.
			tableviewer
					.setCellEditors(new CellEditor[] {
							null,
							new TextCellEditor(tableviewer.getTable(),
									SWT.SINGLE),
							null });

			// When called from the constructor, keyParam has not been assigned yet; refresh later
			// replaces this modifier with one bound to the selected parameter.
			tableviewer
					.setCellModifier(new KeywordDialogTableCellModifier(
							tableviewer, 
							keyParam, this));
		}
	}

	private void doCheckId() {
		boolean doCheck = true;
		// For this dialog title, the duplicate check is skipped when the id text equals
		// textOnFocusIn, the text the id field held as it gained the focus.
		if(keywordDialogInstance.getMsTitle().equals("关键字详情") && paramId.getText().equals(textOnFocusIn)){
			doCheck = false;
		}
		
		if(doCheck){
			if (masterBlockInstance.isKeyParamIdExist(paramId.getText())) {
				if(keywordDialogInstance.getKeyParamIdInfoLabel() != null)
					keywordDialogInstance.getKeyParamIdInfoLabel().setText("【参数Id】已存在！");
			} else {
				if(keywordDialogInstance.getKeyParamIdInfoLabel() != null)
					keywordDialogInstance.getKeyParamIdInfoLabel().setText("");
			}
		}
	}

	private boolean isKeyParamInitial(KeyParam param) {
		// Membership follows KeyParam's equals.
		return keywordDialogInstance.getInitialKeyParams().contains(param);
	}
	
	/**
	 * Rows with a non-empty remark count as the default, and the last such row wins. With none,
	 * the first row's value becomes the model default, or "" for an empty table.
	 */
	public void makeDefaultValue() {
		boolean isDefaultValueExist = false;
		TableItem defaultItem = null;
		for (TableItem item : tableviewer.getTable().getItems()) {
			if (!(item.getText(2)).equals("")) {
				isDefaultValueExist = true;
				defaultItem = item;
			}
		}
		// Example: rows a and b with no remark give the default a and a disabled field; zero rows
		// give "" and an editable, enabled field.
		if (!isDefaultValueExist) {
			keyParam.setDefaultValue(
					tableviewer.getTable().getItemCount() > 0 ? tableviewer
							.getTable().getItems()[0].getText(1) : "");
			// 默认值是否可编辑取决于参数值池是否为空：
			// 参数值池为空，则默认值可编辑；非空则不可编辑
			paramDefaultValue
					.setEditable(tableviewer.getTable().getItemCount() > 0 ? false
							: true);
			paramDefaultValue
					.setEnabled(tableviewer.getTable().getItemCount() > 0 ? false
							: true);
			paramDefaultValue.setText(keyParam.getDefaultValue());
		} else {
			// Only the field is updated here; the model's default value is not changed in this
			// branch.
			if(defaultItem != null)
				paramDefaultValue.setText(defaultItem.getText(1));
		}
	}
	
	/**
	 * Must be set before the page is shown, since the menu, focus-out, checkbox and paint
	 * listeners all use the tree viewer.
	 */
	public void setTreeViewer(TreeViewer treeViewer){
		this.treeViewer = treeViewer;
	}

}
