/*
 * Supplies the name and icon for each parameter in the tree. When the master block's
 * isKeyParamIdExist returns true for the parameter's id, the error icon is shown. Otherwise a
 * required parameter gets one icon and an optional one another. Listener methods do nothing and
 * isLabelProperty always answers false, so label changes appear only when the viewer is refreshed.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.plugin.Activator;

class KeywordDialogTreeLabelProvider implements ILabelProvider{

	/**
	 * Block asked about ids; only the second constructor sets it, and getImage uses it for every
	 * KeyParam element.
	 */
	private KeyParamMasterDetailsBlock masterBlockInstance;

	public KeywordDialogTreeLabelProvider() {
		
	}
	
	public KeywordDialogTreeLabelProvider(KeyParamMasterDetailsBlock masterBlockInstance) {
		this.masterBlockInstance=masterBlockInstance;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof KeyParam) {
			if(((KeyParam)element).isRequired()){
				// The id check wins over the required flag: a true result gives the error icon in
				// both branches.
				if(this.masterBlockInstance.isKeyParamIdExist(((KeyParam)element).getId()))
					return Activator.getImage("/icons/paramtree/param_ERROR.png");
				else
					return Activator.getImage("/icons/paramtree/param_R.png");
			}
			else{
				if(this.masterBlockInstance.isKeyParamIdExist(((KeyParam)element).getId()))
					return Activator.getImage("/icons/paramtree/param_ERROR.png");
				else
					return Activator.getImage("/icons/paramtree/param_NR.png");
			}
				
		}
		// Elements that are not KeyParam get no image.
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof KeyParam) {
			return ((KeyParam)element).getName();
		}
		return null;
	}

	

}
