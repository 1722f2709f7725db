/*
 * Builds the editing form for one keyword: a top section of text fields for its id, comment, name
 * and implementing class, and below it a tree of the keyword's parameters beside a
 * KeyParamDetailPage for the selected parameter. The tree works directly on the cacheKeyParams
 * list it is given, so adding and deleting change that list in place. writeChangeToKeyword later
 * copies the field texts and that list into the Keyword. In read-only mode the fields cannot be
 * edited and no add, delete, menu, key or cell-edit handler is attached. While the user types, the
 * keyword id is checked against the keyword pools, and the result is shown through the dialog's
 * info label and a red border.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.plugin.Activator;

/**
 * Master-details block that builds its whole layout in its own createContent. registerPages adds
 * no pages, so the details side is a KeyParamDetailPage created directly.
 */
class KeyParamMasterDetailsBlock extends MasterDetailsBlock {
	
	private Keyword moKeyword;
	
	private Text moKeywordId;
	private Text moKeywordName;
	private Text moKeywordImplement;
	private Text moKeywordComment;
	private KeywordDialog keywordDialogInstance;
	private KeyParamMasterDetailsBlock masterBlockInstance;
	private boolean isFocused;
	private String textOnFocusIn;
	
	/**
	 * Caller's parameter list and the tree's input. The add and delete handlers mutate it in
	 * place, and writeChangeToKeyword passes it to setParams.
	 */
	private ArrayList<KeyParam> cacheKeyParams;
	
	private String msTitle;
	/**
	 * isEditable gates every editing widget and handler. isIdTextEditable additionally locks only
	 * the id field.
	 */
	private boolean isEditable;
	private boolean isIdTextEditable;
	
	private Group moCurrentSelectNode;
	private TreeViewer treeViewer;
	
	/**
	 * Built by a field initializer on Display.getCurrent(), so the block has to be constructed on
	 * the UI thread, where that call returns a display.
	 */
	private final Color labelColor = new Color(Display.getCurrent(), 0, 64, 128);	

	private KeyParamDetailPage detailPage;
	
	
	/**
	 * Only stores references. No widget exists until createContent runs, so no other method may be
	 * called before that.
	 */
	public KeyParamMasterDetailsBlock(Keyword keyword, ArrayList<KeyParam> cacheKeyParams, String msTitle, 
			boolean mobEditable, Group moCurrentSelectNode, KeywordDialog keywordDialogInstance) {
		// Same object as this. It is handed to the detail page and the label provider.
		masterBlockInstance = this;
		moKeyword = keyword;
		this.cacheKeyParams = cacheKeyParams;
		this.msTitle = msTitle;
		this.isEditable = mobEditable;
		this.moCurrentSelectNode = moCurrentSelectNode;
		this.keywordDialogInstance = keywordDialogInstance;
		isFocused = false;
		// The id stays locked only when the title is exactly "关键字详情". Any other title allows the
		// id to be changed.
		isIdTextEditable = msTitle.equals("关键字详情")?false:true;
	}
	
	/**
	 * Reads the Text widgets made in createUpPart, so it must run after createContent and before
	 * those widgets are disposed. It copies the texts exactly as typed, with no validation.
	 */
	public void writeChangeToKeyword() {
		moKeyword.setId(moKeywordId.getText());
		moKeyword.setName(moKeywordName.getText());
		moKeyword.setImplementClass(moKeywordImplement.getText());
		moKeyword.setComment(moKeywordComment.getText());
		moKeyword.setParams(cacheKeyParams);
	}
	
	public void createContent(IManagedForm managedForm, Composite parent) {
		applyLayout(parent);
		
		// sashForm is the inherited field that the toolbar actions re-orient. Its top pane holds
		// the keyword fields and its bottom pane holds the tree and the details.
		sashForm = new SashForm(parent, SWT.NONE);
		sashForm.setOrientation(SWT.VERTICAL);
				
		SashForm sashFormUp = new SashForm(sashForm, SWT.HORIZONTAL | SWT.VERTICAL);
		SashForm sashFormDown = new SashForm(sashForm, SWT.NONE);

		SashForm sashFormDownLeft = new SashForm(sashFormDown, SWT.NONE);
		SashForm sashFormDownRight = new SashForm(sashFormDown, SWT.NONE);

		// Called after the children exist, because SashForm rejects a weight array whose length
		// differs from its child count. 29:71 gives the fields about 29% of the height, and 1:2
		// gives the tree a third of the bottom width.
		sashForm.setWeights(new int[] { 29, 71 });
		sashFormDown.setWeights(new int[] { 1, 2 });
		
		applyLayoutData(sashForm);
		
		createUpPart(managedForm, sashFormUp);
		// The detail page must exist before createMasterPart, whose selection listener, initial
		// selection and add/delete handlers all call detailPage.selectionChanged.
		detailPage = new KeyParamDetailPage(managedForm, sashFormDownRight, isEditable, isIdTextEditable, 
				keywordDialogInstance, masterBlockInstance);
		createMasterPart(managedForm, sashFormDownLeft);  // 在detailPage后执行
		// The tree viewer is only created inside createMasterPart, so it is handed to the detail
		// page last.
		detailPage.setTreeViewer(treeViewer);
	}

	protected void createUpPart(IManagedForm managedForm, Composite parent) {
		parent.setLayout(new FillLayout());
		FormToolkit toolkit = managedForm.getToolkit();
		Section section = toolkit.createSection(parent, Section.TITLE_BAR);
		section.setText("关键字设置");
		section.marginHeight = 5;
		section.marginWidth = 5;
		Composite client = toolkit.createComposite(section);
		section.setClient(client);
		toolkit.paintBordersFor(client);
		client.setLayout(new GridLayout(6, true));
		Label labelId = toolkit.createLabel(client, "关键字Id:");
		labelId.setForeground(labelColor);
		moKeywordId = toolkit.createText(client, "", SWT.SINGLE);
		moKeywordId.setText(moKeyword.getId());
		// The id is editable only when both flags are true. In an editable block with a locked id
		// the field is also disabled, while a read-only block leaves it enabled but not editable.
		moKeywordId.setEditable(isEditable&&isIdTextEditable);
		if(isEditable) moKeywordId.setEnabled(isIdTextEditable);
		
		Label labelComment = toolkit.createLabel(client, "关键字说明:");
		labelComment.setForeground(labelColor);
		moKeywordComment = toolkit.createText(client, "", SWT.WRAP | SWT.V_SCROLL);
		moKeywordComment.setText(moKeyword.getComment());	
		moKeywordComment.setEditable(isEditable);
		
		Label labelName = toolkit.createLabel(client, "关键字名:");
		labelName.setForeground(labelColor);
		moKeywordName = toolkit.createText(client, "", SWT.SINGLE);
		moKeywordName.setText(moKeyword.getName());
		moKeywordName.setEditable(isEditable);
				
		Label labelImplement = toolkit.createLabel(client, "类名：方法名");
		labelImplement.setForeground(labelColor);
		moKeywordImplement = toolkit.createText(client, "", SWT.SINGLE);
		moKeywordImplement.setText(moKeyword.getImplementClass());
		moKeywordImplement.setEditable(isEditable);
		Hyperlink hyperlinkImplement = toolkit.createHyperlink(client, "Browser...", SWT.NULL);
		hyperlinkImplement.setEnabled(isEditable);
				
		// Spans fill the six equal columns. Row one is id label 1 + id 2 + comment label 1 +
		// comment 2 = 6. Row two is name label 1 + name 2, plus the 3 columns still taken by the
		// two-row comment cells. Row three is implement label 1 + text 4 + link 1.
		labelId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		moKeywordId.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		labelComment.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 2));
		GridData commentGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 2);
		// A fixed preferred height of 45 pixels for the wrapping, scrolling comment field.
		commentGridData.heightHint = 45;
		moKeywordComment.setLayoutData(commentGridData);
		labelName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		moKeywordName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		labelImplement.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		moKeywordImplement.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		hyperlinkImplement.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		SectionPart spart = new SectionPart(section);
		managedForm.addPart(spart);
		if(isEditable) {
			moKeywordId.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// Runs on every change to the id text and looks the id up in both pools.
					// redraw then makes the paint listener draw or drop the red border to match
					// the label.
					if(isKeyWordIdExist(moKeywordId.getText())) {
						keywordDialogInstance.getKeyWordIdInfoLabel().setText("【关键字Id】已存在！");
					} else {
						keywordDialogInstance.getKeyWordIdInfoLabel().setText(""); 
					}
					moKeywordId.redraw();
				}
			});
			
			// keywordId非法提示文本框紧贴文本框一边距
			moKeywordId.addPaintListener(new PaintListener() {
			    public void paintControl(PaintEvent e) {
			        // A non-empty info label is the only signal for the border. Width and height
			        // are reduced by 1 because drawRectangle covers width+1 pixels. For a 100 px
			        // wide client area, the border spans x to x+99 and stays inside it.
			        if(!keywordDialogInstance.getKeyWordIdInfoLabel().getText().equals("")) {
						GC gc = e.gc;
						Rectangle rectangle = moKeywordId.getClientArea();
						gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
						gc.setLineWidth(1);
						gc.drawRectangle(new Rectangle(rectangle.x, rectangle.y, 
										rectangle.width - 1, rectangle.height - 1));
					}
			    }
			});
			
			hyperlinkImplement.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// The jar dialog receives the implementation text field itself, not its
					// current text.
					BrowserJarDialog jarDialog = new BrowserJarDialog(Display.getCurrent().getActiveShell(),
							"Borwser Keyword jar");
					jarDialog.setMoKeywordImplement(moKeywordImplement);
					jarDialog.open();
				}
			});
		}
	}

	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		parent.setLayout(new FillLayout());
		
		FormToolkit toolkit = managedForm.getToolkit();
		Section section = toolkit.createSection(parent, Section.TITLE_BAR);
		section.setText("参数列表");
		section.marginHeight = 5;
		section.marginWidth = 5;
		Composite client = toolkit.createComposite(section);
		section.setClient(client);
		toolkit.paintBordersFor(client);
		// Two equal columns: the tree spans both, with the add and delete buttons side by side
		// below it.
		client.setLayout(new GridLayout(2, true));
		
		// SWT.NULL is 0, so the tree has no SWT.MULTI style and allows one selected row at a time.
		Tree tree = toolkit.createTree(client, SWT.NULL);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		Button buttonAdd = toolkit.createButton(client, "新建", SWT.PUSH);
		buttonAdd.setEnabled(isEditable);
		buttonAdd.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button buttonDel = toolkit.createButton(client, "删除", SWT.PUSH);
		buttonDel.setEnabled(isEditable);
		buttonDel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		SectionPart spart = new SectionPart(section);
		managedForm.addPart(spart);
		
		treeViewer = new TreeViewer(tree);
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Every viewer selection change is forwarded to the detail page. SWT's tree.select
				// does not fire selection events, so each programmatic select below calls
				// selectionChanged explicitly.
				detailPage.selectionChanged(null, treeViewer.getSelection());
			}
		});
		treeViewer.setContentProvider(new KeywordDialogTreeContentProvider());
		treeViewer.setLabelProvider(new KeywordDialogTreeLabelProvider(masterBlockInstance));
		treeViewer.setInput(cacheKeyParams);
		
		Menu menu = new Menu(treeViewer.getControl());
		final MenuItem treeItem_add = new MenuItem(menu, SWT.PUSH);
		final MenuItem treeItem_del = new MenuItem(menu, SWT.PUSH);
		// Icon paths join the working directory, the part of the bundle location after its first
		// "file:", and the icon's relative path. For example, "x:file:dir/" yields "dir/". A
		// location without "file:" makes index 1 out of range.
		String currentPath = new File("").getAbsolutePath()+File.separator;
		
		treeItem_add.setText("新增参数");
		treeItem_add.setImage(new Image(Display.getCurrent(), currentPath + 
				Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] +"icons/paramtree/param_add.png"));
		treeItem_del.setText("删除参数");
		treeItem_del.setImage(new Image(Display.getCurrent(), currentPath + 
				Activator.getDefault().getBundle().getLocation().toString().split("file:")[1] +"icons/delete.ico"));
		
		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				// Only the delete item depends on selection. The add item is never disabled here.
				if (treeViewer.getTree().getSelectionCount() <= 0) {
					treeItem_del.setEnabled(false);
				} else {
					treeItem_del.setEnabled(true);
				}
			}
		});
		
		// The single column property pairs by index with the single text cell editor.
		treeViewer.setColumnProperties(new String[] { "paramName" });  
		treeViewer.setCellEditors(new CellEditor[] { new TextCellEditor(treeViewer.getTree(), SWT.BORDER | SWT.SINGLE) });	

		TreeViewerEditor.create(treeViewer, new ColumnViewerEditorActivationStrategy(treeViewer) {
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				// The cell editor opens only for a single selection, on a left double-click (not on
				// a single click as JFace's default does), programmatically or by traversal.
				boolean singleSelect = ((IStructuredSelection) treeViewer.getSelection()).size() == 1;
				// The MouseEvent cast is reached only when the event is a double-click, thanks to
				// the short-circuit &&.
				boolean isLeftMouseSelect = event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
						&& ((MouseEvent) event.sourceEvent).button == 1;
				
				if (singleSelect &&
						(isLeftMouseSelect
								|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC
								|| event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL)) {
					return true;
				}
				return false;
			}
		}, ColumnViewerEditor.DEFAULT);
		
		// Preselects the first parameter so the details side is filled whenever the list is
		// non-empty.
		if (tree.getItemCount() > 0) {
			tree.select(tree.getItem(0));
			detailPage.selectionChanged(null, treeViewer.getSelection());
		}
		
		/******************************Listener************************************/
		// tree新增参数的Listener
		final Listener listener_paramAdd = new Listener() {
			public void handleEvent(Event event) {
				// Takes the lowest free suffix. With NewParam0 and NewParam1 already present, the
				// loop stops at NewParam2.
				int i = 0;
				String paramname = "NewParam" + i;
				while (isParamnameExist(paramname)) {
					i++;
					paramname = "NewParam" + i;
				}
				// Appended at the end of the list. The tree is then refreshed and its last item is
				// selected.
				cacheKeyParams.add(new KeyParam(paramname, paramname, "", "", false, ""));
				treeViewer.refresh();
				tree.select(tree.getItem(tree.getItemCount() - 1));
				detailPage.selectionChanged(null, treeViewer.getSelection());
			}
			
			// Compares names only, not ids, and scans the whole list for each candidate name.
			public boolean isParamnameExist(String paramname) {
				for (KeyParam param : cacheKeyParams) {
					if (param.getName().equals(paramname)) {
						return true;
					}
				}
				return false;
			}
		};
		
		// tree删除参数的Listener
		Listener listener_paramDel = new Listener() {
			public void handleEvent(Event event) {
				// nothing selected, nothing to delete
				if (treeViewer.getSelection().isEmpty()) {
					return;
				}
				// The position is looked up before removal so it can choose which neighbour gets
				// selected next. Only the first selected element is removed.
				int indexSelect = cacheKeyParams.lastIndexOf(((IStructuredSelection) treeViewer.getSelection()).getFirstElement());
				int indexMax = cacheKeyParams.size() - 1;
				cacheKeyParams.remove(((IStructuredSelection) treeViewer.getSelection()).getFirstElement());
				treeViewer.refresh();
				if (tree.getItemCount() > 0) {
					// The index wraps modulo the old last index. With 3 items, deleting index 2
					// gives 2 % 2 = 0 (the first item), and deleting index 1 gives 1, the former
					// third item. A non-empty tree means at least two items existed before, so
					// indexMax is at least 1.
					tree.select(tree.getItem(indexSelect % indexMax));
					detailPage.selectionChanged(null, treeViewer.getSelection());
				} else {
					// With the list now empty, a null selection is passed to the detail page.
					detailPage.selectionChanged(null, null);
				}
			}
		};
		
		// DEL键删除参数的Listener
		Listener keyDownListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.DEL) {
					// The Delete key fires the delete menu item's Selection listeners, so the key
					// and the menu share listener_paramDel. That listener is attached in the same
					// editable branch as this key handler.
					treeItem_del.notifyListeners(SWT.Selection, new Event());
				}
			}
		};
		/**************************************************************************/
	
		if (isEditable) {
			treeViewer.setCellModifier(new KeywordDialogTreeCellModifier(treeViewer, detailPage));
			treeViewer.getControl().setMenu(menu);
			treeViewer.getTree().addListener(SWT.KeyDown, keyDownListener);
			buttonAdd.addListener(SWT.Selection, listener_paramAdd);
			buttonDel.addListener(SWT.Selection, listener_paramDel);
			treeItem_add.addListener(SWT.Selection, listener_paramAdd);
			treeItem_del.addListener(SWT.Selection, listener_paramDel);
		}
	}

	protected void registerPages(DetailsPart detailsPart) {

	}

	/**
	 * Two radio actions flip the shared sashForm between horizontal and vertical, and reflow the
	 * form so its layout is recomputed. These icon paths use only the part of the bundle location
	 * after "file:", with no working-directory prefix.
	 */
	protected void createToolBarActions(IManagedForm managedForm) {
		final ScrolledForm form = managedForm.getForm();
		Action hAction = new Action("horizon", IAction.AS_RADIO_BUTTON) {
			public void run() {
				sashForm.setOrientation(SWT.HORIZONTAL);
				form.reflow(true);
			}
		};
		hAction.setChecked(true);
		hAction.setToolTipText("水平布局");
		hAction.setImageDescriptor(ImageDescriptor.createFromImage(
				new Image(Display.getCurrent(), Activator.getDefault().getBundle().getLocation().toString().split("file:")[1]
				+ "icons/paramtree/tree_Required.png")));

		Action vAction = new Action("vertical", IAction.AS_RADIO_BUTTON) {
			public void run() {
				sashForm.setOrientation(SWT.VERTICAL);
				form.reflow(true);
			}
		};
		vAction.setChecked(false);
		vAction.setToolTipText("垂直布局");
		vAction.setImageDescriptor(ImageDescriptor.createFromImage(
				new Image(Display.getCurrent(), Activator.getDefault().getBundle().getLocation().toString().split("file:")[1]
				+ "icons/verbs.png")));
		
		form.getToolBarManager().add(hAction);
		form.getToolBarManager().add(vAction);
	}

	public Text getMoKeywordId() {
		return moKeywordId;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}
	
	public ArrayList<KeyParam> getCacheKeyParams() {
		return cacheKeyParams;
	}
	
	/**
	 * True when the id is found in either of the two keyword managers fetched by those pool names.
	 */
	public boolean isKeyWordIdExist(String keywordId) {
		if (KeywordPool.findKeywordById(KeywordPool.getKeywordManager("业务关键字"), keywordId) != null
				|| KeywordPool.findKeywordById(KeywordPool.getKeywordManager("通用关键字"), keywordId) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts matches across the whole list and reports a duplicate only at two or more, since one
	 * match can be the parameter itself. For ids [a, b, a], "a" gives 2 and true, while "b" gives
	 * 1 and false.
	 */
	public boolean isKeyParamIdExist(String keyparamId) {
		int count = 0;
		for (KeyParam param : cacheKeyParams) {
			if (param.getId().equals(keyparamId)) {
				count += 1;
			}
		}
		if (count > 1) {
			return true;
		}
		return false;
	}

}
