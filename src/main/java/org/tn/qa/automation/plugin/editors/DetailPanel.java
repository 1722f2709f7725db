package org.tn.qa.automation.plugin.editors;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.data.map.LocatorType;
import org.tn.qa.automation.data.map.MatchProperty;

/**
 * This file is for the detail panel editor. It mainly has two function: data
 * display and data modification.
 */
public class DetailPanel {
	/**
	 * The page holding this panel.
	 */
	private MapListPage moPage;
	/**
	 * The main panel for the detail panel. It holds all the UI components.
	 */
	private Section msctPanel;
	/**
	 * The layout for the mcmpDetail. it can switch the inner panel between
	 * mcmpAttrbuteDetail, mcmpXpathDetail and mcmpComplexDetail.
	 */
	private StackLayout mlytDetail;
	/**
	 * The container for the specific locator detail panels, switched by
	 * mlytDetail.
	 */
	private Composite mcmpDetail;
	/**
	 * This panel shows the tag and property table of the AND/OR locators. This
	 * control can be placed in the layout mcmpDetail.
	 */
	private Composite mcmpComplexDetail;
	/**
	 * This panel show Xpath details. This control can be placed in the layout
	 * mcmpDetail.
	 */
	private Composite mcmpXpathDetail;
	/**
	 * This panel to show ID/Name/Class details. This control can be placed in
	 * the layout mcmpDetail.
	 */
	private Composite mcmpAttrbuteDetail;
	/**
	 * The meaning for each field in the property table.
	 */
	private final String[] COL_NAME = { "属性名", "属性值", "匹配模式" };
	/**
	 * The width for each column in the property table.
	 */
	private final int[] COL_WIDTH = { 70, 150, 70 };

	private static final String[] ASSIST_TIP = { "id", "name", "class", "type" };

	/**
	 * The position in this array is the stored match mode, 0 for the first entry and 1 for the
	 * second. The label provider indexes it with getMatchMode, so a mode outside 0..1 throws
	 * ArrayIndexOutOfBoundsException while painting.
	 */
	private static final String[] MATCH_MODE = { "精确匹配", "模糊匹配" };

	private static final String[] LOCATE_TYPE = { "ID", "NAME", "CLASS", "XPATH", "AND", "OR" };

	/**
	 * These indexes must match the order of LOCATE_TYPE, because the type listener compares them
	 * with the combo's selection index, and setData selects the combo by them.
	 */
	private static final int TYPE_ID = 0;
	private static final int TYPE_NAME = 1;
	private static final int TYPE_CLASS = 2;
	private static final int TYPE_XPATH = 3;
	private static final int TYPE_AND = 4;
	private static final int TYPE_OR = 5;

	/**
	 * The corresponding element info associating with this detail panel.
	 */
	private ElementInfo moElementInfo;
	/**
	 * Specifying the ID/Name/Class/Xpath/AndLocator/OrLocator type.
	 */
	private Combo mcmbType;
	/**
	 * The attribute's value text field for the ID/Name/Class.
	 */
	private Text mtxtAttrbuteValue;
	/**
	 * The match mode for the attribute (ID/Name/Class). "Exact match mode"
	 * means the attribute value and the attribute in the corresponding web page
	 * should be exactly the same, otherwise, the "Fuzzy match Mode" means only
	 * part of attribute value should be the same in the corresponding web page.
	 */
	private Combo mcmbAttrbuteMode;

	/**
	 * The content information for the Xpath.
	 */
	private Text mtxtXpathValue;
	/**
	 * The combo box editor for the property name column.
	 */
	private PropertyComboBoxCellEditor moPropComboEditor;
	/**
	 * To define which element (tag) the properties belongs to.
	 */
	private Text mtxtComplexTag;
	/**
	 * The table viewer for displaying the property content.
	 */
	private TableViewer moPropTableViewer;

	/**
	 * To add some necessary comment information for the web page element.
	 */
	private Text mtxtComment;

	/**
	 * to specify whether the type combo box can update its value.
	 */
	private boolean mbTypeCanBeModified = true;

	/**
	 * to specify whether other data can update its value.
	 */
	private boolean mbDataCanBeModified = true;

	/**
	 * This is the constructor for this detail panel editor.
	 * 
	 * @param poPage
	 *            parent page this panel is associated with
	 * @param foToolkit
	 *            ManagedForm toolkit provides some factory methods to create
	 *            widgets that leverage the styling attributes from the form
	 *            implementation.
	 * @param foForm
	 *            parent form
	 */
	public DetailPanel(MapListPage poPage, FormToolkit foToolkit,
			Composite foForm) {
		moPage = poPage;
		creatContent(foToolkit, foForm);
	}

	/**
	 * Create the contents of the detail panel.
	 * 
	 * @param foToolkit
	 *            the toolkit used to create the widgets.
	 * @param foForm
	 *            parent form
	 */
	@SuppressWarnings("restriction")
	private void creatContent(FormToolkit foToolkit, Composite foForm) {
		// The main panel for the detail panel.
		msctPanel = foToolkit.createSection(foForm, Section.DESCRIPTION
				| ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		msctPanel.setText("控件明细");
		msctPanel
				.setDescription("在下面的区域中可以设置映射控件的查找属性信息，首先选择一种控件定位方式，然后设置控件的定位属性信息。");
		GridData gdSection = new GridData();
		gdSection.horizontalAlignment = GridData.FILL;
		gdSection.verticalAlignment = GridData.FILL;
		gdSection.grabExcessHorizontalSpace = true;
		gdSection.grabExcessVerticalSpace = true;
		msctPanel.setLayoutData(gdSection);

		Composite client = foToolkit.createComposite(msctPanel);
		msctPanel.setClient(client);

		GridLayout glClient = new GridLayout();
		glClient.marginWidth = 0;
		glClient.marginHeight = 0;
		glClient.marginTop = 0;
		glClient.marginBottom = 10;
		glClient.numColumns = 1;
		client.setLayout(glClient);

		GridData gdDivideLabel = new GridData();
		gdDivideLabel.verticalIndent = 10;

		// the combo control to switch different types of web element
		// locating
		// information.
		Label lblType = new Label(client, SWT.NONE);
		lblType.setText("定位方式：");
		lblType.setLayoutData(gdDivideLabel);
		mcmbType = new Combo(client, SWT.READ_ONLY);
		mcmbType.setItems(LOCATE_TYPE);
		GridData gdType = new GridData();
		gdType.horizontalAlignment = GridData.FILL;
		gdType.grabExcessHorizontalSpace = true;
		mcmbType.setLayoutData(gdType);
		mcmbType.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// setData clears this flag, so its mcmbType.select call cannot rerun this branch
				// as if the user had switched type.
				if (mbTypeCanBeModified) {
					// This blocks modifyData while the new type's values are loaded. Otherwise
					// setText on the value field would run modifyData before the mode combo is
					// updated, and the previous locator's mode index would be stored in the new
					// locator.
					mbDataCanBeModified = false;
					// Switching type keeps each locator's stored values. The panel only shows the
					// locator of the newly chosen type.
					if (mcmbType.getSelectionIndex() == TYPE_ID) {
						moElementInfo.setType(LocatorType.ID);
						mlytDetail.topControl = mcmpAttrbuteDetail;
						mcmpDetail.layout();
						mtxtAttrbuteValue.setText(moElementInfo.getIdLocator()
								.getValue());
						mcmbAttrbuteMode.select(moElementInfo.getIdLocator()
								.getMode());
					} else if (mcmbType.getSelectionIndex() == TYPE_NAME) {
						moElementInfo.setType(LocatorType.NAME);
						mlytDetail.topControl = mcmpAttrbuteDetail;
						mcmpDetail.layout();
						mtxtAttrbuteValue.setText(moElementInfo
								.getNameLocator().getValue());
						mcmbAttrbuteMode.select(moElementInfo.getNameLocator()
								.getMode());
					} else if (mcmbType.getSelectionIndex() == TYPE_CLASS) {
						moElementInfo.setType(LocatorType.CLASS);
						mlytDetail.topControl = mcmpAttrbuteDetail;
						mcmpDetail.layout();
						mtxtAttrbuteValue.setText(moElementInfo
								.getClassLocator().getValue());
						mcmbAttrbuteMode.select(moElementInfo
								.getClassLocator().getMode());
					} else if (mcmbType.getSelectionIndex() == TYPE_XPATH) {
						moElementInfo.setType(LocatorType.XPATH);
						mlytDetail.topControl = mcmpXpathDetail;
						mcmpDetail.layout();
						mtxtXpathValue.setText(moElementInfo.getXpathLocator()
								.getValue());
					} else if (mcmbType.getSelectionIndex() == TYPE_AND) {
						moElementInfo.setType(LocatorType.AND);
						mlytDetail.topControl = mcmpComplexDetail;
						mcmpDetail.layout();
						mtxtComplexTag.setText(moElementInfo.getAndLocator()
								.getTag());
						moPropTableViewer.setInput(moElementInfo
								.getAndLocator().getProperties());
					} else if (mcmbType.getSelectionIndex() == TYPE_OR) {
						moElementInfo.setType(LocatorType.OR);
						mlytDetail.topControl = mcmpComplexDetail;
						mcmpDetail.layout();
						mtxtComplexTag.setText(moElementInfo.getOrLocator()
								.getTag());
						moPropTableViewer.setInput(moElementInfo.getOrLocator()
								.getProperties());
					}

					// This refreshes the entry with label update, so the navigator shows the
					// element's new locator type.
					moPage.moNavigatorPanel.getTreeViewer().refresh(
							moElementInfo, true);
					// Changing the type is itself an edit, so the page is marked dirty here
					// directly while modifyData is blocked.
					moPage.setDirty(true);
					mbDataCanBeModified = true;
				}

			}
		});

		Label lblDetail = new Label(client, SWT.NONE);
		lblDetail.setText("属性设置：");
		lblDetail.setLayoutData(gdDivideLabel);

		mcmpDetail = new Composite(client, SWT.NONE);
		mlytDetail = new StackLayout();
		mcmpDetail.setLayout(mlytDetail);
		GridData gdDetail = new GridData();
		gdDetail.horizontalAlignment = GridData.FILL;
		gdDetail.verticalAlignment = GridData.FILL;
		gdDetail.grabExcessHorizontalSpace = true;
		gdDetail.grabExcessVerticalSpace = true;
		mcmpDetail.setLayoutData(gdDetail);

		GridData valueData = new GridData();
		valueData.horizontalAlignment = GridData.FILL;
		valueData.grabExcessHorizontalSpace = true;
		valueData.minimumWidth = 80;

		mcmpAttrbuteDetail = new Composite(mcmpDetail, SWT.NONE);
		GridLayout propertiesLayout = new GridLayout();
		propertiesLayout.marginWidth = 0;
		propertiesLayout.marginHeight = 0;
		propertiesLayout.numColumns = 2;
		mcmpAttrbuteDetail.setLayout(propertiesLayout);

		Label lblText = new Label(mcmpAttrbuteDetail, SWT.NONE);
		lblText.setText("内容信息：");
		mtxtAttrbuteValue = new Text(mcmpAttrbuteDetail, SWT.BORDER);
		mtxtAttrbuteValue.setLayoutData(valueData);
		mtxtAttrbuteValue.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				modifyData();
			}
		});

		Label lblMode = new Label(mcmpAttrbuteDetail, SWT.NONE);
		lblMode.setText("匹配模式：");
		mcmbAttrbuteMode = new Combo(mcmpAttrbuteDetail, SWT.READ_ONLY);
		mcmbAttrbuteMode.setItems(MATCH_MODE);
		mcmbAttrbuteMode.select(0);
		mcmbAttrbuteMode.setLayoutData(valueData);
		mcmbAttrbuteMode.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				modifyData();
			}
		});

		mcmpXpathDetail = new Composite(mcmpDetail, SWT.NONE);
		GridLayout glXpathLayout = new GridLayout();
		glXpathLayout.marginWidth = 0;
		glXpathLayout.marginHeight = 0;
		glXpathLayout.numColumns = 2;
		mcmpXpathDetail.setLayout(glXpathLayout);

		Label lblXpathText = new Label(mcmpXpathDetail, SWT.NONE);
		lblXpathText.setText("内容信息：");
		mtxtXpathValue = new Text(mcmpXpathDetail, SWT.BORDER);
		mtxtXpathValue.setLayoutData(valueData);
		mtxtXpathValue.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				modifyData();
			}
		});

		mcmpComplexDetail = new Composite(mcmpDetail, SWT.NONE);
		GridLayout glComplexDetail = new GridLayout();
		glComplexDetail.marginWidth = 0;
		glComplexDetail.marginHeight = 0;
		glComplexDetail.numColumns = 2;
		mcmpComplexDetail.setLayout(glComplexDetail);

		Label lblTag = new Label(mcmpComplexDetail, SWT.NONE);
		lblTag.setText("标签值：");
		mtxtComplexTag = new Text(mcmpComplexDetail, SWT.BORDER);
		mtxtComplexTag.setLayoutData(valueData);
		mtxtComplexTag.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				modifyData();
			}
		});

		moPropTableViewer = new TableViewer(mcmpComplexDetail,
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL
						| SWT.BORDER);
		Table oTable = moPropTableViewer.getTable();
		oTable.setHeaderVisible(true);
		oTable.setLinesVisible(true);
		for (int i = 0; i < COL_NAME.length; i++) {
			TableColumn oColumn = new TableColumn(oTable, SWT.NONE);
			oColumn.setWidth(COL_WIDTH.length < i ? 0 : COL_WIDTH[i]);
			oColumn.setText(COL_NAME[i]);
		}
		moPropTableViewer.setContentProvider(new PropertyContentProvider());
		moPropTableViewer.setLabelProvider(new PropertyTableLabelProvider());
		// The column properties are the header strings. PropertyCellModifer compares its property
		// argument against COL_NAME, so the headers and those checks must change together.
		moPropTableViewer.setColumnProperties(COL_NAME);

		moPropComboEditor = new PropertyComboBoxCellEditor(oTable, ASSIST_TIP,
				SWT.FLAT);
		// The editor order follows the columns: name combo, value text, match mode combo. The
		// match mode editor works with Integer indexes into MATCH_MODE, which is why the cell
		// modifier returns and accepts an Integer for that column.
		moPropTableViewer.setCellEditors(new CellEditor[] { moPropComboEditor,
				new TextCellEditor(oTable),
				new ComboBoxCellEditor(oTable, MATCH_MODE, SWT.FLAT | SWT.READ_ONLY) });
		moPropTableViewer.setCellModifier(new PropertyCellModifer());
		// This placeholder gives the menu actions a list before any element is shown, because they
		// cast the input to ArrayList. Any later input must also be an ArrayList.
		moPropTableViewer.setInput(new ArrayList<MatchProperty>());
		oTable.setMenu(getMenuManager().createContextMenu(oTable));

		GridData gdTableData = new GridData();
		gdTableData.horizontalSpan = 2;
		gdTableData.horizontalAlignment = GridData.FILL;
		gdTableData.verticalAlignment = GridData.FILL;
		gdTableData.grabExcessHorizontalSpace = true;
		gdTableData.grabExcessVerticalSpace = true;
		gdTableData.minimumWidth = 80;
		gdTableData.heightHint = 50;
		moPropTableViewer.getTable().setLayoutData(gdTableData);

		// The AND/OR panel is on top until setData picks the panel for the element's type.
		mlytDetail.topControl = mcmpComplexDetail;

		Label lblComment = new Label(client, SWT.NONE);
		lblComment.setText("备注信息：");
		lblComment.setLayoutData(gdDivideLabel);
		mtxtComment = new Text(client, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		GridData gdComment = new GridData();
		gdComment.heightHint = 50;
		gdComment.horizontalAlignment = GridData.FILL;
		gdComment.grabExcessHorizontalSpace = true;
		mtxtComment.setLayoutData(gdComment);
		mtxtComment.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				// The comment is copied even while setData is loading; only the dirty flag is
				// suppressed then. During loading the listener writes back the same text setData
				// just read.
				moElementInfo.setComment(mtxtComment.getText());
				if (mbDataCanBeModified) {
					moPage.setDirty(true);
				}
			}
		});
	}

	/**
	 * the menu items to add/delete/copy/paste the property data.
	 * 
	 * @return MenuManager The menu manager object holding all the menu items
	 */
	private MenuManager getMenuManager() {
		Action actAdd = new Action("添加") {
			@Override
			public void run() {
				MatchProperty oProperty = new MatchProperty("", "");
				// The new row's name defaults to the editor's first item. With no items it keeps
				// the empty name.
				String[] sItems = moPropComboEditor.getItems();
				if (sItems.length > 0) {
					oProperty.setName(sItems[0]);
				}
				((ArrayList<MatchProperty>) moPropTableViewer.getInput())
						.add(oProperty);
				moPropTableViewer.refresh();
				// No sorter is set, so rows follow list order and the appended entry is the last
				// row.
				int iLastRow = moPropTableViewer.getTable().getItemCount() - 1;
				moPropTableViewer.getTable().select(iLastRow);
				// This pushes the changed list into the current AND/OR locator and marks the page
				// dirty.
				modifyData();
			}
		};

		Action actDelete = new Action("删除") {
			@Override
			public void run() {
				ArrayList<MatchProperty> oDataSource = (ArrayList<MatchProperty>) moPropTableViewer
						.getInput();
				StructuredSelection oSelection = (StructuredSelection) moPropTableViewer
						.getSelection();
				// The table is SWT.SINGLE, so the selection holds at most one row.
				Object[] oDeleteObj = oSelection.toArray();
				MatchProperty oProp;
				for (int i = 0; i < oDeleteObj.length; i++) {
					oProp = (MatchProperty) oDeleteObj[i];
					oDataSource.remove(oProp);
					modifyData();
				}
				moPropTableViewer.refresh();
			}
		};

		Action actCopy = new Action("复制") {
			@Override
			public void run() {
				StructuredSelection oSelect = (StructuredSelection) moPropTableViewer
						.getSelection();
				Object[] oObj = oSelect.toArray();
				MatchProperty[] oReturn = new MatchProperty[oObj.length];
				for (int i = 0; i < oObj.length; i++) {
					oReturn[i] = (MatchProperty) oObj[i];
				}
				// A new clipboard is created and disposed for each action. Nothing holds it
				// between copy and paste.
				Clipboard oClipboard = new Clipboard(null);
				oClipboard.setContents(new Object[] { oReturn },
						new Transfer[] { PropertyTransfer.getInstance() });
				oClipboard.dispose();
			}
		};

		Action actPaste = new Action("粘贴") {
			@Override
			public void run() {
				Clipboard oClipboard = new Clipboard(null);
				MatchProperty[] matchProperties = (MatchProperty[]) oClipboard
						.getContents(PropertyTransfer.getInstance());
				oClipboard.dispose();
				// getContents returns null when the clipboard has no data in this transfer's
				// format, so paste then does nothing.
				if (matchProperties == null) {
					return;
				}
				// Each pasted entry is appended and selected in turn, so the last pasted row ends
				// up selected.
				for (int i = 0; i < matchProperties.length; i++) {
					((ArrayList<MatchProperty>) moPropTableViewer.getInput())
							.add(matchProperties[i]);
					moPropTableViewer.refresh();
					int iLastRow = moPropTableViewer.getTable().getItemCount() - 1;
					moPropTableViewer.getTable().select(iLastRow);
					modifyData();
				}

			}
		};

		MenuManager oManager = new MenuManager();
		oManager.add(actAdd);
		oManager.add(actDelete);
		oManager.add(new Separator());
		oManager.add(actCopy);
		oManager.add(actPaste);
		// Add is always enabled, while delete and copy need a selection. Paste is never disabled
		// here and relies on its null check when the clipboard is empty.
		oManager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				if (((StructuredSelection) moPropTableViewer.getSelection())
						.size() == 0) {
					actAdd.setEnabled(true);
					actDelete.setEnabled(false);
					actCopy.setEnabled(false);
				} else {
					actAdd.setEnabled(true);
					actDelete.setEnabled(true);
					actCopy.setEnabled(true);
				}
			}
		});
		return oManager;
	}

	/**
	 * Set the main panel to be visible or not.
	 * 
	 * @param foVisible
	 *            to specify the panel is visible or not.
	 */
	public void setVisible(boolean foVisible) {
		msctPanel.setVisible(foVisible);
	}

	/**
	 * set the data to the UI components.
	 * 
	 * @param poElemntInfo
	 *            ElementInfo Object, from which we can get the ID/Name/Class
	 *            /Xpath/AndLocator/OrLocator information.
	 */
	public void setData(ElementInfo poElemntInfo) {
		// Both flags are cleared before any control is filled. Text.setText raises a modify event,
		// and select on the combos can too. Without this, the listeners would treat loading as
		// user edits, marking the page dirty and writing control values back into the element.
		mbTypeCanBeModified = false;
		mbDataCanBeModified = false;
		moElementInfo = poElemntInfo;
		// The element and its type must be non-null, because switching on a null enum throws
		// NullPointerException.
		switch (moElementInfo.getType()) {
		case ID:
			mlytDetail.topControl = mcmpAttrbuteDetail;
			mcmpDetail.layout();
			mcmbType.select(TYPE_ID);
			mtxtAttrbuteValue.setText(moElementInfo.getIdLocator().getValue());
			mcmbAttrbuteMode.select(moElementInfo.getIdLocator().getMode());
			break;
		case NAME:
			mlytDetail.topControl = mcmpAttrbuteDetail;
			mcmpDetail.layout();
			mcmbType.select(TYPE_NAME);
			mtxtAttrbuteValue.setText(moElementInfo.getNameLocator().getValue());
			mcmbAttrbuteMode.select(moElementInfo.getNameLocator().getMode());
			break;
		case CLASS:
			mlytDetail.topControl = mcmpAttrbuteDetail;
			mcmpDetail.layout();
			mcmbType.select(TYPE_CLASS);
			mtxtAttrbuteValue
					.setText(moElementInfo.getClassLocator().getValue());
			mcmbAttrbuteMode.select(moElementInfo.getClassLocator().getMode());
			break;
		case XPATH:
			mlytDetail.topControl = mcmpXpathDetail;
			mcmpDetail.layout();
			mcmbType.select(TYPE_XPATH);
			mtxtXpathValue.setText(moElementInfo.getXpathLocator().getValue());
			break;
		case AND:
			mlytDetail.topControl = mcmpComplexDetail;
			mcmpDetail.layout();
			mcmbType.select(TYPE_AND);
			mtxtComplexTag.setText(moElementInfo.getAndLocator().getTag());
			moPropTableViewer.setInput(moElementInfo.getAndLocator()
					.getProperties());
			break;
		case OR:
			mlytDetail.topControl = mcmpComplexDetail;
			mcmpDetail.layout();
			mcmbType.select(TYPE_OR);
			mtxtComplexTag.setText(moElementInfo.getOrLocator().getTag());
			moPropTableViewer
					.setInput(moElementInfo.getOrLocator().getProperties());
			break;
		// A type that matches no case leaves the previous panel and its values on screen.
		default:
			break;
		}

		// The flags are restored only after every control, including the comment, has been filled.
		mtxtComment.setText(moElementInfo.getComment());
		mbDataCanBeModified = true;
		mbTypeCanBeModified = true;
	}

	/**
	 * respond to the modify event, and set the modified data to the
	 * corresponding object.
	 */
	private void modifyData() {
		// Only the fields of the current type are written. The other locators keep their values.
		if (mbDataCanBeModified) {
			if (moElementInfo.getType() == LocatorType.ID) {
				// Value and mode are written together on every edit, so a change to the text also
				// stores the mode combo's current index.
				moElementInfo.getIdLocator().setValue(
						mtxtAttrbuteValue.getText());
				moElementInfo.getIdLocator().setMode(
						mcmbAttrbuteMode.getSelectionIndex());
			} else if (moElementInfo.getType() == LocatorType.NAME) {
				moElementInfo.getNameLocator().setValue(
						mtxtAttrbuteValue.getText());
				moElementInfo.getNameLocator().setMode(
						mcmbAttrbuteMode.getSelectionIndex());
			} else if (moElementInfo.getType() == LocatorType.CLASS) {
				moElementInfo.getClassLocator().setValue(
						mtxtAttrbuteValue.getText());
				moElementInfo.getClassLocator().setMode(
						mcmbAttrbuteMode.getSelectionIndex());
			} else if (moElementInfo.getType() == LocatorType.XPATH) {
				moElementInfo.getXpathLocator().setValue(
						mtxtXpathValue.getText());
			} else if (moElementInfo.getType() == LocatorType.AND) {
				moElementInfo.getAndLocator().setTag(mtxtComplexTag.getText());
				// The viewer's own input list is passed, so rows changed through the menu actions
				// and the cell modifier reach the locator here.
				moElementInfo.getAndLocator().setProperties(
						(ArrayList<MatchProperty>) moPropTableViewer.getInput());
			} else if (moElementInfo.getType() == LocatorType.OR) {
				moElementInfo.getOrLocator().setTag(mtxtComplexTag.getText());
				moElementInfo.getOrLocator().setProperties(
						(ArrayList<MatchProperty>) moPropTableViewer.getInput());
			}
			moPage.setDirty(true);
		}
	}

	/**
	 * the inner class for editing of each cell in the table.
	 */
	class PropertyCellModifer implements ICellModifier {
		@Override
		public boolean canModify(Object poElement, String psProperty) {
			return true;
		}

		/**
		 * @param poElement
		 *            Object MatchProperty object.
		 * @param psProperty
		 *            String the corresponding column name of the element to be
		 *            modified.
		 * @return Object the value of the column, or null for an unknown
		 *         column
		 */
		@Override
		public Object getValue(Object poElement, String psProperty) {
			MatchProperty oProperty = (MatchProperty) poElement;
			// psProperty is one of the header strings given to setColumnProperties.
			if (psProperty.equals(COL_NAME[0])) {
				return oProperty.getName();
			} else if (psProperty.equals(COL_NAME[1])) {
				return oProperty.getValue();
			} else if (psProperty.equals(COL_NAME[2])) {
				// The combo cell editor expects an Integer index into MATCH_MODE.
				return new Integer(oProperty.getMatchMode());
			}
			return null;
		}

		@Override
		public void modify(Object poElement, String psProperty, Object poValue) {
			// Unlike getValue, modify receives the TableItem, so the MatchProperty is taken from
			// the item's data.
			MatchProperty oProperty = (MatchProperty) ((TableItem) poElement)
					.getData();
			if (psProperty.equals(COL_NAME[0])) {
				oProperty.setName((String) poValue);
			} else if (psProperty.equals(COL_NAME[1])) {
				oProperty.setValue((String) poValue);
			} else if (psProperty.equals(COL_NAME[2])) {
				oProperty.setMatchMode((Integer) poValue);
			}
			// This refreshes this row's labels. modifyData then pushes the list into the locator
			// and marks the page dirty.
			moPropTableViewer.update(oProperty, null);
			modifyData();
		}

	}

	/**
	 * The inner class which provides the table rows from the property list.
	 */
	class PropertyContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, 
			Object newInput) {
		}

		@Override
		public Object[] getElements(Object poInputElement) {
			// Any input other than an ArrayList shows an empty table.
			if (poInputElement instanceof ArrayList) {
				return ((ArrayList<?>) poInputElement).toArray();
			} else {
				return new Object[] {};
			}
		}
	}

	/**
	 * The inner class which provides the text of each table cell.
	 */
	class PropertyTableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object poElement, int piColumnIndex) {
			if (poElement == null || !(poElement instanceof MatchProperty)) {
				return null;
			}
			MatchProperty oProperty = (MatchProperty) poElement;
			switch (piColumnIndex) {
			case 0: // name column
				return oProperty.getName();
			case 1: // value column
				return oProperty.getValue();
			case 2: // match mode column
				// A mode outside 0..1 throws here; see MATCH_MODE.
				return MATCH_MODE[oProperty.getMatchMode()];
			default: {
				return null;
			}
			}
		}

	}

}
