package org.tn.qa.automation.plugin.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.junit.jupiter.api.Test;

/**
 * File > Restart and File > Switch Workspace > Other... end the program with the exit codes that
 * scripts/start turns into a restart and a relaunch. They end the process, so the program runs as
 * a child, from the test install, driven by xdotool's keystrokes.
 */
class RestartTest {

	@Test
	void restartExits23AndSwitchWorkspaceExits24WithTheNewWorkspaceRecorded() throws Exception {
		File dir = Files.createTempDirectory("restart").toFile();
		assertEquals(IApplication.EXIT_RESTART, launch(dir, "key alt+f sleep 1 key --delay 300 Down Down Down Return"));

		File other = new File(dir, "other");
		assertEquals(IApplication.EXIT_RELAUNCH, launch(dir, "key alt+f sleep 1 key w sleep 1 key o",
				"search --sync --onlyvisible --pid PID --name Launcher windowfocus --sync", "type " + other, "key Return"));
		Properties prefs = new Properties();
		prefs.load(new FileReader(new File(dir, "configuration/.settings/org.eclipse.ui.ide.prefs")));
		// the first of the recent workspaces, as scripts/start reads it
		assertEquals(other.getPath(), prefs.getProperty("RECENT_WORKSPACES").split("\n")[0]);
	}

	/** Starts the program with the workspace DIR/workspace, runs the xdotool COMMANDS once its window shows and returns its exit code. */
	private static Integer launch(File dir, String... commands) throws Exception {
		File install = new File(Platform.getInstallLocation().getURL().getPath());
		File configuration = new File(dir, "configuration");
		configuration.mkdirs();
		Files.copy(new File(install, "configuration/config.ini").toPath(), new File(configuration, "config.ini").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		File[] launcher = new File(install, "plugins").listFiles((folder, name) -> name.startsWith("org.eclipse.equinox.launcher-"));
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", launcher[0].getPath(),
				"org.eclipse.equinox.launcher.Main", "-install", install.getPath(), "-configuration", configuration.toURI().toString(),
				"-data", new File(dir, "workspace").toURI().toString(), "-application", "org.tn.qa.automation.plugin.application")
				.redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
		try {
			xdotool("search --sync --onlyvisible --pid PID --name ^Automation.Tool$ sleep 2 windowfocus --sync", child);
			for (String command : commands) {
				xdotool(command, child);
			}
			assertTrue(child.waitFor(120, TimeUnit.SECONDS), "the program ends");
			return child.exitValue();
		} finally {
			child.destroyForcibly();
		}
	}

	/** Runs xdotool with COMMAND, where PID stands for the program's process. */
	private static void xdotool(String command, Process program) throws Exception {
		Process process = new ProcessBuilder(("timeout 120 xdotool " + command.replace("PID", "" + program.pid())).split(" ")).inheritIO().start();
		assertEquals(0, process.waitFor(), "xdotool " + command);
	}
}
