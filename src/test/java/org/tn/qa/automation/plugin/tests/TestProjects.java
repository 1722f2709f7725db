package org.tn.qa.automation.plugin.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.builder.AutomationNature;

/** Helpers for the tests: an automation project in the workspace, files in it, the UI's event loop. */
public final class TestProjects {

	private TestProjects() {
	}

	/**
	 * A new open project with the automation nature and the folders testcases/, maps/, config/ and
	 * keyword/; it becomes ProjectRunner's project. A project of that name is deleted first.
	 */
	public static IProject create(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { AutomationNature.NATURE_ID });
		project.setDescription(description, null);
		for (String folder : new String[] { "testcases", "maps", "config", "keyword" }) {
			project.getFolder(folder).create(true, true, null);
		}
		ProjectRunner.setProjectPath(project.getLocation().toOSString());
		pump();
		return project;
	}

	/** Writes TEXT (UTF-8) to the project-relative PATH, creating or replacing the file. */
	public static IFile write(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		ByteArrayInputStream content = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(content, true, false, null);
		} else {
			file.create(content, true, null);
		}
		return file;
	}

	public static void delete(IProject project) throws CoreException {
		if (project != null && project.exists()) {
			project.delete(true, true, null);
		}
		pump();
	}

	/** Runs the UI's pending events. */
	public static void pump() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
		}
	}

	/**
	 * Presses the button labelled BUTTON in the next shell titled TITLE that opens, so that a modal
	 * dialog opened by the code under test does not block the test.
	 */
	public static void answer(String title, String button) {
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						for (Control control : all(shell)) {
							if (control instanceof Button
									&& button.equals(((Button) control).getText())) {
								((Button) control).notifyListeners(SWT.Selection, null);
								return;
							}
						}
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/** Every control below PARENT, depth first. */
	public static List<Control> all(Composite parent) {
		List<Control> controls = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				controls.addAll(all((Composite) child));
			}
		}
		return controls;
	}
}
