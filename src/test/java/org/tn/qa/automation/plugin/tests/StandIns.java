package org.tn.qa.automation.plugin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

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
}
