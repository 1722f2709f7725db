/*
 * Supplies a three-level jar tree: the input's items are the roots, a JarItem's children are its
 * class names, and a ClassName's children are its method names when that list is set. Only a
 * MethodName reports a parent.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Jar tree of BrowserJarDialog: jars, their classes, the classes' methods.
 */
class JarTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((JarTreeInputData) inputElement).getItems().toArray();
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof JarItem) {
			return ((JarItem) parentElement).getClassnames().toArray();
		}
		if (parentElement instanceof ClassName && ((ClassName) parentElement).getMethodnames() != null) {
			return ((ClassName) parentElement).getMethodnames().toArray();
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof MethodName) {
			return ((MethodName) element).getParantClassName();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Builds the child array just to count it, so a class whose method list is null shows no
		// expander.
		return getChildren(element).length > 0;
	}
}
