/*
 * Tree node for one class, holding its name and the list of MethodName nodes beneath it;
 * JarTreeLabelProvider shows the name with a class icon.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.util.ArrayList;

class ClassName{
	private String jarClassName;
	private ArrayList<MethodName> methodnames ;
	public ArrayList<MethodName> getMethodnames() {
		return methodnames;
	}
	public void setMethodnames(ArrayList<MethodName> methodnames) {
		this.methodnames = methodnames;
	}
	public String getJarClassName() {
		return jarClassName;
	}
	public void setJarClassName(String jarClassName) {
		this.jarClassName = jarClassName;
	}
}
