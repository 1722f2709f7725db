package org.tn.qa.automation.plugin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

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

	/**
	 * Makes FILE undeletable, even by root (chattr +i), until the lock is closed or SECONDS have
	 * passed: a delete retried without end would end then. A file system without chattr skips the test.
	 */
	public static AutoCloseable lock(File file, int seconds) throws Exception {
		assumeTrue(new ProcessBuilder("chattr", "+i", file.getPath()).inheritIO().start().waitFor() == 0, "chattr +i");
		AutoCloseable unlock = () -> new ProcessBuilder("chattr", "-i", file.getPath()).start().waitFor();
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep(seconds * 1000L);
				unlock.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
		return unlock;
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

	/**
	 * Presses Return, from another thread, in the next native message box (SWT's MessageBox, which
	 * is no shell of the display; untitled here, without a window manager); the flag tells it was.
	 */
	public static boolean[] answerMessageBox() {
		boolean[] done = { false };
		Thread thread = new Thread(() -> {
			try {
				for (int i = 0; i < 300 && !done[0]; i++) {
					Thread.sleep(100);
					for (String window : output("xdotool", "search", "--onlyvisible", "--class", "^SWT$").split("\n")) {
						if (!done[0] && !window.isEmpty() && output("xdotool", "getwindowname", window).trim().isEmpty()) {
							done[0] = true;
							run("xdotool", "windowfocus", "--sync", window, "key", "Return");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
		return done;
	}

	private static String output(String... args) throws IOException {
		return new String(new ProcessBuilder(args).start().getInputStream().readAllBytes());
	}
}
