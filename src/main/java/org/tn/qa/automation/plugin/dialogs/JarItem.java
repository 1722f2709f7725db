/*
 * Top-level node of the jar tree, holding a jar's name and the ClassName nodes beneath it;
 * JarTreeLabelProvider shows the name with a jar icon.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.util.ArrayList;

class JarItem{
	private String jarItemName;
	private ArrayList<ClassName> classnames;
	
	public ArrayList<ClassName> getClassnames() {
		return classnames;
	}
	public void setClassnames(ArrayList<ClassName> classnames) {
		this.classnames = classnames;
	}
	public String getJarItemName() {
		return jarItemName;
	}
	public void setJarItemName(String jarItemName) {
		this.jarItemName = jarItemName;
	}
	
	
	
}
