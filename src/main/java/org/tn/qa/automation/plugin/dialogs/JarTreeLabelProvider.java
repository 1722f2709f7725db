/*
 * Label provider for a three-level tree of JarItem, ClassName and MethodName nodes. It gives each
 * node its stored name and an icon chosen by its type. It keeps no listeners or resources of its
 * own, so the listener and dispose methods do nothing.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.tn.qa.automation.plugin.Activator;

class JarTreeLabelProvider implements ILabelProvider{

	@Override
	public void addListener(ILabelProviderListener listener) {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Returning false tells the viewer that no property change requires a label to be refreshed.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		
	}

	@Override
	public Image getImage(Object element) {
		// Icon per node type, shared from the plugin's image registry. Any other element gets
		// neither an icon nor text.
		if (element instanceof JarItem) {
			return Activator.getImage("/icons/paramtree/eclipse_jar.png");
		}else if (element instanceof ClassName) {
			return Activator.getImage("/icons/paramtree/eclipse_class.gif");
		}else if (element instanceof MethodName) {
			return Activator.getImage("/icons/paramtree/eclipse_method.gif");
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof JarItem) {
			return ((JarItem) element).getJarItemName();
		}else if (element instanceof ClassName) {
			return ((ClassName)element).getJarClassName();
		}else if (element instanceof MethodName) {
			return ((MethodName)element).getJarMethodName();
		}
		return null;
	}

}
