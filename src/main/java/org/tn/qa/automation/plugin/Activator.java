/*
 * Plugin activator that keeps the running instance in a static field between start and stop. It
 * also gives shared access to the plugin's image descriptors, its image registry and a parent
 * shell for dialogs. Every static helper goes through getDefault, so each one needs the plugin to
 * be started; after stop the field is null. Images are cached in the registry under their path or
 * a fixed key, so repeated lookups return the same instance.
 */
package org.tn.qa.automation.plugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.tn.qa.automation.plugin"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start returns, so getDefault never hands out an instance whose
		// bundle has not finished starting.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault stops returning this instance before the
		// superclass tears down the registry and bundle state.
		plugin = null;

		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * The plugin's icon at path, created once and kept in the image registry, which disposes it
	 * when the plugin stops; label providers share it and must not dispose it.
	 */
	public static Image getImage(String path) {
		ImageRegistry oImgReg = getDefault().getImageRegistry();
		if (oImgReg.get(path) == null) {
			oImgReg.put(path, getImageDescriptor(path));
		}
		return oImgReg.get(path);
	}

	public static Shell getShell() {
        IWorkbenchWindow oWindow = getDefault().getWorkbench().getActiveWorkbenchWindow();

        // With no active window, the first open workbench window is used instead; when no window
        // is open at all, the method returns null.
        if (oWindow == null) {
            final IWorkbenchWindow[] aWindows = getDefault().getWorkbench().getWorkbenchWindows();

            if (aWindows.length == 0) {
                return null;
            }

            oWindow = aWindows[0];
        }

        return oWindow.getShell();
    }

	public static void registryStepsImage() {
		ImageRegistry oImgReg = getDefault().getImageRegistry();
        // Each key is filled only when absent, so calling this again leaves existing entries and
        // their images untouched.
        if (oImgReg.get("teststep") == null) {
			oImgReg.put("teststep",//$NON-NLS-1$
					getImageDescriptor("/icons/kw.gif").createImage());//$NON-NLS-1$
		}
        if(oImgReg.get("teststepset") == null){
        	oImgReg.put("teststepset",
        			getImageDescriptor("/icons/group.png").createImage());
        }
        if(oImgReg.get("testverbs") == null){
        	oImgReg.put("testverbs",
        			getImageDescriptor("/icons/keywordSet.png").createImage());
        }
	}
}
