/*
 * Configures the workbench for the automation tool. It supplies the window advisor for every new
 * window and names the perspective a first window opens with. At startup it registers IDE
 * adapters, turns on layout save and restore, and declares images from the org.eclipse.ui.ide
 * bundle under the IDE's symbolic keys. The workbench calls initialize before any window opens, so
 * the images and adapters are in place when the first window and its views are created.
 */
package org.tn.qa.automation.plugin.application;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;

public class TAPWorkbenchAdvisor extends WorkbenchAdvisor
{

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		// Every window gets its own window advisor, which in turn builds that window's action
		// bars.
		return new TAPWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId()
	{
		// Opened in a window that has no restored layout; with save and restore on, later starts
		// reuse the saved perspective instead.
		return "org.tn.qa.automation.plugin.perspectives.AutomationPerspective";
	}

	public void initialize(IWorkbenchConfigurer configurer)
	{
		// Registers the IDE adapters for workspace resources, which IDE views such as navigators
		// need to display projects and files.
		IDE.registerAdapters();
		// The workbench saves the window layout on exit and restores it at the next start.
		configurer.setSaveAndRestore(true);
		declareWorkbenchImages();
	}

	private void declareWorkbenchImages()
	{
		// All icons below are read from the IDE bundle, not from this plug-in; the keys are the
		// ones IDE views and wizards ask the workbench for, so declaring them here lets those
		// parts find their images.
		Bundle ideBundle = Platform.getBundle("org.eclipse.ui.ide");

		// The $nl$ segment lets FileLocator pick a locale-specific variant of the file and fall
		// back to the plain path.
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC", "$nl$/icons/full/etool16/build_exec.gif", false);
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC_HOVER", "$nl$/icons/full/etool16/build_exec.gif",
				false);
		// Disabled variants come from the dtool16 folder, enabled ones from etool16.
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC_DISABLED", "$nl$/icons/full/dtool16/build_exec.gif", false);

		// Search buttons
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC", "$nl$/icons/full/etool16/search_src.gif", false);
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC_HOVER", "$nl$/icons/full/etool16/search_src.gif", false);
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC_DISABLED", "$nl$/icons/full/dtool16/search_src.gif", false);

		// Next / Previous buttons
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_NEXT_NAV", "$nl$/icons/full/etool16/next_nav.gif", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PREVIOUS_NAV", "$nl$/icons/full/etool16/prev_nav.gif", false); //$NON-NLS-1$

		// Wizard banner images
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWPRJ_WIZ", "$nl$/icons/full/wizban/newprj_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWFOLDER_WIZ", "$nl$/icons/full/wizban/newfolder_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWFILE_WIZ", "$nl$/icons/full/wizban/newfile_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_IMPORTDIR_WIZ", "$nl$/icons/full/wizban/importdir_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_IMPORTZIP_WIZ", "$nl$/icons/full/wizban/importzip_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTDIR_WIZ", "$nl$/icons/full/wizban/exportdir_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTZIP_WIZ", "$nl$/icons/full/wizban/exportzip_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTZIP_WIZ", "$nl$/icons/full/wizban/workset_wiz.png", false); //$NON-NLS-1$

		// Dialog banner images
		declareWorkbenchImage(ideBundle, "IMG_DLGBAN_SAVEAS_DLG", "$nl$/icons/full/wizban/saveas_wiz.png", false); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_DLGBAN_QUICKFIX_DLG", "$nl$/icons/full/wizban/quick_fix.png", false); //$NON-NLS-1$

		// General images
		declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT", "$nl$/icons/full/obj16/prj_obj.gif", true);
		// From this group on, images are declared shared (true), so they are offered to other
		// plug-ins through the workbench's shared images; those declared false above stay
		// internal.
		declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT_CLOSED", "$nl$/icons/full/obj16/cprj_obj.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OPEN_MARKER", "$nl$/icons/full/elcl16/gotoobj_tsk.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_ELCL_QUICK_FIX_ENABLED", "$nl$/icons/full/elcl16/smartmode_co.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_DLCL_QUICK_FIX_DISABLED", "$nl$/icons/full/dlcl16/smartmode_co.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_FIXABLE_WARNING", "$nl$/icons/full/obj16/quickfix_warning_obj.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_FIXABLE_ERROR", "$nl$/icons/full/obj16/quickfix_error_obj.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_TASK_TSK", "$nl$/icons/full/obj16/taskmrk_tsk.gif", true);
		declareWorkbenchImage(ideBundle, "IMG_OBJS_BKMRK_TSK", "$nl$/icons/full/obj16/bkmrk_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_COMPLETE_TSK", "$nl$/icons/full/obj16/complete_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_INCOMPLETE_TSK", "$nl$/icons/full/obj16/incomplete_tsk.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_WELCOME_ITEM", "$nl$/icons/full/obj16/welcome_item.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_WELCOME_BANNER", "$nl$/icons/full/obj16/welcome_banner.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_OBJS_ERROR_PATH", "$nl$/icons/full/obj16/error_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_WARNING_PATH", "$nl$/icons/full/obj16/warn_tsk.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_OBJS_INFO_PATH", "$nl$/icons/full/obj16/info_tsk.gif", true); //$NON-NLS-1$

		declareWorkbenchImage(ideBundle, "IMG_LCL_FLAT_LAYOUT", "$nl$/icons/full/elcl16/flatLayout.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_LCL_HIERARCHICAL_LAYOUT", "$nl$/icons/full/elcl16/hierarchicalLayout.gif", true); //$NON-NLS-1$

		// Problems view images
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEM_CATEGORY", "$nl$/icons/full/etool16/problem_category.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW", "$nl$/icons/full/eview16/problems_view.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_ERROR", "$nl$/icons/full/eview16/problems_view_error.gif", true); //$NON-NLS-1$
		declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_WARNING", "$nl$/icons/full/eview16/problems_view_warning.gif", true); //$NON-NLS-1$
	}

	private void declareWorkbenchImage(Bundle ideBundle, String symbolicName, String path, boolean shared)
	{
		// FileLocator.find returns null when the file is absent from the bundle, and
		// ImageDescriptor.createFromURL then gives the missing-image descriptor, so a bad path
		// shows a placeholder rather than failing.
		URL url = FileLocator.find(ideBundle, new Path(path), null);
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		// Only the descriptor is registered here; the image itself is created from it when needed.
		getWorkbenchConfigurer().declareImage(symbolicName, desc, shared);
	}
}
