/*
 * Turns a parameter's value pool into table rows. The KeyParam constructor makes a root object
 * whose children are the rows. The three-argument constructor makes one row with a 1-based number,
 * the value and a remark that marks the default value. A null KeyParam gives a root with no rows.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.util.ArrayList;

import org.tn.qa.automation.data.keyword.KeyParam;

class ParamValueObject{
	private int id;
	private String value;
	private String remark;
	/**
	 * Rows of a root object; stays empty for row objects themselves.
	 */
	private ArrayList<ParamValueObject> childrens = new ArrayList<ParamValueObject>();
	
	// 构造函数
	public ParamValueObject(KeyParam keyParam) {
		// 如果有参数
		if (keyParam != null) {
			
			// Splits on the text \r\n, skipping empty pieces. For example, a,b\r\nc\r\n gives
			// rows a,b(1) and c(2).
			String[] values = keyParam.getValuePool().split("\\\\r\\\\n");
			// Counts only kept pieces, so a\r\n\r\nb gives a(1) and b(2).
			int i =1;  // 值池 index
			for (String value : values) {
				if (!value.equals("")) {
					String remark = "";
					// Every piece equal to the default gets the remark, so if the pool repeats the
					// default value, each copy is marked.
					if(keyParam.getDefaultValue().equals(value))
						remark = "此为默认值"; 
					this.childrens.add(new ParamValueObject(i, value, remark));
					i++;
				}
				
			}
		}
	}
	
	public ParamValueObject(int id, String value, String remark) {
		this.id = id;
		this.value = value;
		this.remark = remark;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public ArrayList<ParamValueObject> getChildrens() {
		return childrens;
	}
	
	public void setChildrens(ArrayList<ParamValueObject> childrens) {
		this.childrens = childrens;
	}
}
