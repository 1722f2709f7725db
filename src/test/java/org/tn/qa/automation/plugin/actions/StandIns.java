package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Helpers for the tests of the remote jobs and of the stand-ins for outside programs. */
public final class StandIns {

	private StandIns() {
	}

	/** A new stand-in server folder with the user u1 (password pw1) and the registered PROJECTS. */
	public static File server(String... projects) throws IOException {
		File dir = Files.createTempDirectory("server").toFile();
		Files.writeString(new File(dir, "users.properties").toPath(), "u1=pw1\n");
		Files.write(new File(dir, "projects.txt").toPath(), List.of(projects));
		System.setProperty("automation.server.dir", dir.getPath());
		return dir;
	}

	/** Runs the command ARGS and waits for it. */
	public static void run(String... args) throws Exception {
		Process process = new ProcessBuilder(args).inheritIO().start();
		assertEquals(0, process.waitFor(), String.join(" ", args));
	}

	/** Makes the folder DIR a working copy of a new file:// repository when it is none, and commits all in it. */
	public static void checkIn(File dir) throws Exception {
		if (!new File(dir, ".svn").exists()) {
			File repo = Files.createTempDirectory("repo").toFile();
			run("svnadmin", "create", repo.getPath());
			run("svn", "checkout", "-q", "--force", "file://" + repo, dir.getPath());
		}
		run("svn", "add", "-q", "--force", dir.getPath());
		run("svn", "commit", "-q", "-m", "test", dir.getPath());
	}

	/** Puts TEXTS into the text fields of the next shell titled TITLE, in order, and presses BUTTON. */
	public static boolean[] answer(String title, String button, String... texts) {
		return answer(title, button, shell -> fill(shell, texts));
	}

	/** Passes the next shell titled TITLE to FILL, then presses BUTTON in it; the flag tells it was done. */
	public static boolean[] answer(String title, String button, Consumer<Shell> fill) {
		boolean[] done = { false };
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						fill.accept(shell);
						done[0] = true;
						press(shell, button);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		return done;
	}

	/** Puts TEXTS into the text fields of SHELL, in order. */
	public static void fill(Shell shell, String... texts) {
		int i = 0;
		for (Control control : TestProjects.all(shell)) {
			if (control instanceof Text && i < texts.length) {
				((Text) control).setText(texts[i++]);
			}
		}
	}

	public static void press(Shell shell, String button) {
		for (Control control : TestProjects.all(shell)) {
			if (control instanceof Button && button.equals(((Button) control).getText())) {
				control.notifyListeners(SWT.Selection, null);
				return;
			}
		}
	}


	/** Chooses ITEM in the menu MENU of the window's menu bar. */
	public static void choose(String menu, String item) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		for (MenuItem top : shell.getMenuBar().getItems()) {
			if (top.getText().equals(menu)) {
				Menu sub = top.getMenu();
				sub.notifyListeners(SWT.Show, null);
				for (MenuItem entry : sub.getItems()) {
					if (entry.getText().startsWith(item)) {
						entry.notifyListeners(SWT.Selection, null);
						return;
					}
				}
			}
		}
		fail(menu + " > " + item);
	}

	/** The last line of windows-programs.log (the Windows-program stand-ins') starting with PROGRAM, waited for. */
	public static String ran(String program) throws Exception {
		File log = new File("windows-programs.log");
		for (int i = 0; i < 50; i++) {
			if (log.exists()) {
				List<String> lines = Files.readAllLines(log.toPath());
				for (int j = lines.size() - 1; j >= 0; j--) {
					if (lines.get(j).startsWith(program)) {
						log.delete();
						return lines.get(j);
					}
				}
			}
			Thread.sleep(100);
			TestProjects.pump();
		}
		return fail(program + " did not run");
	}
}
