/*
 * Root input of the jar tree, holding the list of JarItem nodes.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.util.ArrayList;

class JarTreeInputData{
	private ArrayList<JarItem> items;

	public ArrayList<JarItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<JarItem> items) {
		this.items = items;
	}
	
	
}
