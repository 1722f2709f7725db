/*
 * Expands or collapses the selected nodes of a tree viewer whose items carry ElementInfo data,
 * applying one direction to the whole selection.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.plugin.Activator;

/**
 * 展开或折叠节点
 * 
 *
 */
public class ToggleExpandStateAction extends Action{
	/** 树的浏览器 */
	private final TreeViewer treeViewer;
	/**
	 * 构造
	 * @param text Action显示的文本
	 * @param treeViewer 树的浏览器
	 */
	public ToggleExpandStateAction(String text,TreeViewer treeViewer) {
		super(text);
		this.treeViewer=treeViewer;
		setId("ToggleExpandStateAction");
		setImageDescriptor(Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/disable/toggle_expand_state.gif"));
	}
	/**
	 * 执行
	 */
	@Override
	public void run() {
		TreeItem[] oSelected= treeViewer.getTree().getSelection();
		// The first selected item that has children decides the direction: its state is inverted
		// and applied to every selected item with children. For example, if it is expanded, all of
		// them collapse. Leaf items are skipped.
		Boolean bState=null;
		for(TreeItem oSelect:oSelected){
			if(oSelect.getItems().length>0){
				if(bState==null){
					bState=!oSelect.getExpanded();
				}
				// The cast requires each such item's data to be an ElementInfo.
				ElementInfo element=(ElementInfo) oSelect.getData();
				treeViewer.setExpandedState(element, bState);
			}
		}
	}
}
