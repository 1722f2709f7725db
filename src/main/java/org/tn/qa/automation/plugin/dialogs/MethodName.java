/*
 * Holds one method name together with the ClassName object it belongs to; the constructor sets
 * both, and the setters can replace either with no checks.
 */
package org.tn.qa.automation.plugin.dialogs;

class MethodName {
	private ClassName parantClassName;
	private String jarMethodName;

	public MethodName(String jarMethodName,ClassName parantClassName) {
		this.jarMethodName=jarMethodName;
		this.parantClassName=parantClassName;
	}

	public String getJarMethodName() {
		return jarMethodName;
	}

	public void setJarMethodName(String jarMethodName) {
		this.jarMethodName = jarMethodName;
	}

	public ClassName getParantClassName() {
		return parantClassName;
	}

	public void setParantClassName(ClassName parantClassName) {
		this.parantClassName = parantClassName;
	}
}
