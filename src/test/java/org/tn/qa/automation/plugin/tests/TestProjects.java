package org.tn.qa.automation.plugin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.builder.AutomationNature;
import org.tn.qa.automation.plugin.wizards.NewResourcesPage;

/**
 * Helpers for the tests: an automation project in the workspace, files in it, the UI's event loop,
 * the controls and dialogs the user works with.
 */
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
	 * Runs ACTION and returns the exceptions that listeners threw meanwhile, which the workbench
	 * would only log.
	 */
	public static List<RuntimeException> thrown(Runnable action) {
		Display display = Display.getCurrent();
		Consumer<RuntimeException> handler = display.getRuntimeExceptionHandler();
		List<RuntimeException> thrown = new ArrayList<>();
		display.setRuntimeExceptionHandler(thrown::add);
		try {
			action.run();
		} finally {
			display.setRuntimeExceptionHandler(handler);
		}
		return thrown;
	}

	/** Runs the UI's events until DONE holds (30 s at most), and asserts it. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			pump();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** The workbench window's shell. */
	public static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** The field NAME of OBJECT, private or not. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls the method NAME, without parameters, of OBJECT, private or not. */
	public static void call(Object object, String name) {
		try {
			Method method = object.getClass().getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The selection a view gives an action: SELECTED. */
	public static ISelectionProvider provider(Object selected) {
		return new ISelectionProvider() {
			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public ISelection getSelection() {
				return new StructuredSelection(selected);
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void setSelection(ISelection selection) {
			}
		};
	}

	/** Every control below PARENT, depth first. */
	public static List<Control> all(Composite parent) {
		return all(parent, Control.class);
	}

	/** Every control of TYPE below PARENT, depth first. */
	public static <T> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** The first button below PARENT labelled LABEL (blanks around the label aside). */
	public static Button button(Composite parent, String label) {
		for (Button button : all(parent, Button.class)) {
			if (button.getText().trim().equals(label)) {
				return button;
			}
		}
		return fail("no button " + label);
	}

	/** Presses the button below PARENT labelled LABEL. */
	public static void press(Composite parent, String label) {
		button(parent, label).notifyListeners(SWT.Selection, null);
	}

	/** Puts TEXTS into the text fields below PARENT, in order. */
	public static void fill(Composite parent, String... texts) {
		List<Text> fields = all(parent, Text.class);
		for (int i = 0; i < texts.length; i++) {
			fields.get(i).setText(texts[i]);
		}
	}

	/**
	 * Passes the next shell titled TITLE that shows to ANSWER, so that a modal dialog opened by the
	 * code under test does not block the test; the flag tells it was done.
	 */
	public static boolean[] answer(String title, Consumer<Shell> answer) {
		boolean[] done = { false };
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						done[0] = true;
						answer.accept(shell);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		return done;
	}

	/** Puts TEXTS into the text fields of the next shell titled TITLE, in order, and presses BUTTON. */
	public static boolean[] answer(String title, String button, String... texts) {
		return answer(title, shell -> {
			fill(shell, texts);
			press(shell, button);
		});
	}

	/**
	 * Runs ACTION, which opens a modal wizard dialog titled TITLE; once it shows, FILL drives it and
	 * Finish is pressed. A dialog still open after that, or after FILL failed, is closed, so the
	 * test never hangs.
	 */
	public static void finish(String title, Consumer<WizardDialog> fill, Runnable action) {
		answer(title, shell -> {
			WizardDialog dialog = (WizardDialog) shell.getData();
			try {
				fill.accept(dialog);
				if (!shell.isDisposed() && button(shell, IDialogConstants.FINISH_LABEL).isEnabled()) {
					press(shell, IDialogConstants.FINISH_LABEL);
				}
			} finally {
				if (!shell.isDisposed()) {
					dialog.close();
				}
			}
		});
		action.run();
	}

	/**
	 * Runs ACTION, which opens the resource wizard TITLE, types NAME on its page and presses
	 * Finish: the error the page then shows, null when the wizard ended.
	 */
	public static String finishError(String title, String name, Runnable action) {
		String[] error = new String[1];
		finish(title, dialog -> {
			NewResourcesPage page = (NewResourcesPage) dialog.getCurrentPage();
			page.getMoFileText().setText(name);
			press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
			error[0] = page.getErrorMessage();
		}, action);
		return error[0];
	}

	/** Runs the action labelled TEXT of VIEW's tool bar or pull-down menu. */
	public static void run(IViewPart view, String text) {
		IActionBars bars = view.getViewSite().getActionBars();
		for (IContributionManager manager : new IContributionManager[] { bars.getToolBarManager(), bars.getMenuManager() }) {
			for (IContributionItem item : manager.getItems()) {
				if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
					((ActionContributionItem) item).getAction().run();
					return;
				}
			}
		}
		fail("no action " + text);
	}

	/** Shows MENU as a click does (filled for the current selection) and chooses its ITEM. */
	public static void choose(Menu menu, String item) {
		menu.notifyListeners(SWT.Show, null);
		for (MenuItem entry : menu.getItems()) {
			if (entry.getText().startsWith(item)) {
				entry.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		fail("no menu item " + item);
	}

	/** Chooses ITEM in the menu MENU of the window's menu bar. */
	public static void choose(String menu, String item) {
		for (MenuItem top : shell().getMenuBar().getItems()) {
			if (top.getText().equals(menu)) {
				choose(top.getMenu(), item);
				return;
			}
		}
		fail("no menu " + menu);
	}

	/** VIEWER's items, all expanded, as "label[child, child]", top items joined by ", ". */
	public static String tree(TreeViewer viewer) {
		pump();
		viewer.expandAll();
		return labels(viewer.getTree().getItems());
	}

	private static String labels(TreeItem[] items) {
		List<String> texts = new ArrayList<>();
		for (TreeItem item : items) {
			texts.add(item.getText() + (item.getItemCount() > 0 ? "[" + labels(item.getItems()) + "]" : ""));
		}
		return String.join(", ", texts);
	}

	/** Waits for VIEWER to show EXPECTED, as tree() writes it, and asserts it. */
	public static void shows(TreeViewer viewer, String expected) {
		try {
			waitFor(() -> expected.equals(tree(viewer)));
		} catch (AssertionError e) {
			assertEquals(expected, tree(viewer));
		}
	}

	/** The item of VIEWER labelled TEXT, all items expanded. */
	public static TreeItem item(TreeViewer viewer, String text) {
		tree(viewer);
		TreeItem found = find(viewer.getTree().getItems(), text);
		return found != null ? found : fail("no item " + text);
	}

	private static TreeItem find(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			TreeItem found = text.equals(item.getText()) ? item : find(item.getItems(), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Selects the items of VIEWER labelled TEXTS, as a click (with Ctrl) does. */
	public static void select(TreeViewer viewer, String... texts) {
		List<Object> data = new ArrayList<>();
		for (String text : texts) {
			data.add(item(viewer, text).getData());
		}
		viewer.setSelection(new StructuredSelection(data));
	}
}
