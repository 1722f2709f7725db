/*
 * Lets a user edit the values in a parameter's value-pool table and writes each edit back into the
 * KeyParam. After a change it rebuilds the whole pool from the table rows and updates the default
 * value when the edited row carries a remark. It then refreshes the viewer and calls the detail
 * page's makeDefaultValue.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.tn.qa.automation.data.keyword.KeyParam;

class KeywordDialogTableCellModifier  implements ICellModifier{

	private TableViewer tableViewer;
	private KeyParam keyParam;
	private KeyParamDetailPage detailpageInstance;

	
	/**
	 * 构造函数
	 * @param tableViewer TableViewer
	 */
	public KeywordDialogTableCellModifier(TableViewer tableViewer, KeyParam keyParam, KeyParamDetailPage detailpageInstance)
	{
		this.tableViewer = tableViewer;
		this.keyParam=keyParam;
		this.detailpageInstance=detailpageInstance;
	}

	/**
	 * 如果element（行）属于ParamValueObject，且property（字段）为value，则可编辑 
	 */
	public boolean canModify(Object element, String property) {
		if (element instanceof ParamValueObject && property.equals("value")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回ParamValueObject中的value值
	 */
	@Override
	public Object getValue(Object element, String property) {
		if (element instanceof ParamValueObject && property.equals("value")) {
			return ((ParamValueObject) element).getValue();
		} else {
			return null;
		}
	}

	/**
	 * 修改value值
	 */
	@Override
	public void modify(Object element, String property, Object value) {
		// JFace passes the table item here, not the row object, so the row is read and written
		// through its column texts: column 1 holds the value, column 2 the remark.
		if (element instanceof TableItem && property.equals("value")) {
			((TableItem) element).setText(1, (String) value);
			
			// A non-empty remark column marks the row that holds the default value.
			if(!((TableItem)element).getText(2).equals(""))
			{
				this.keyParam.setDefaultValue((String)value);  // the edited row is marked as the default value
			}
			Table table=this.tableViewer.getTable();
			String newValue="";
			for(int ii=0;ii<table.getItemCount();ii++)
			{
				// Each row adds its value plus the literal characters \r\n (backslash pairs, not a
				// line break), the separator ParamValueObject splits on; rows a and b give
				// a\r\nb\r\n.
				newValue=newValue+table.getItem(ii).getText(1)+"\\r\\n";
			}
			this.keyParam.setValuePool(newValue);
			
			tableViewer.refresh();
			// Runs last, after the pool and default value are stored.
			this.detailpageInstance.makeDefaultValue();	
		}

	}
	
	

}
