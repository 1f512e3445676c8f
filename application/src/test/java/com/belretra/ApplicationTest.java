/*
 * Starts the assembled platform in child JVMs through NBExec and checks two end-to-end results. A
 * normal start must show a window whose title matches "Floorstudio v" plus a digit, and must
 * create the user directory. An updater run must install a downloaded .nbm into the user
 * directory's modules folder and remove the download. Both tests go through launch, which runs
 * each JVM with PLATFORM as its working directory.
 */
package com.belretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Runs the assembled installation as the README says; needs a display and xdotool. */
public class ApplicationTest {

    private static final File PLATFORM = new File("target/floorstudio/platform").getAbsoluteFile();
    private static final String LAUNCHER = "lib/*:../../../../belretra/target/belretra-1.0.jar";

    @Test
    public void startOpensTheMainWindow() throws Exception {
        File userdir = new File("target/config/floorstudio");
        // Deleting the directory first means the isDirectory check below can only pass if this run
        // created it; this step needs rm on the path.
        new ProcessBuilder("rm", "-rf", userdir.getPath()).start().waitFor();
        Process app = launch(LAUNCHER, "-run_normal", "--bootclass", "com.belretra.NBMain",
                "--clusters", new File(PLATFORM, "../extra").getCanonicalPath());
        try {
            boolean shown = false;
            // Polls once a second for at most 120 tries, stopping early when the window appears or
            // the application exits.
            for (int i = 0; i < 120 && !shown && app.isAlive(); i++) {
                Thread.sleep(1000);
                // xdotool exits with 0 only when some window name matches the regular expression.
                shown = new ProcessBuilder("xdotool", "search", "--name", "^Floorstudio v[0-9]").start().waitFor() == 0;
            }
            assertTrue("main window with the client's title", shown);
            assertTrue(userdir + " exists", userdir.isDirectory());
        } finally {
            // Forcibly ends the application even when an assertion fails, and waits so that no JVM
            // outlives the test.
            app.destroyForcibly().waitFor();
        }
    }

    @Test
    public void updaterInstallsDownloadedModules() throws Exception {
        File userdir = Files.createTempDirectory("updater").toFile();
        File download = new File(userdir, "update/download");
        download.mkdirs();
        new File(userdir, "var/log").mkdirs();
        // Takes the first .nbm found; the call throws if the module build produced none.
        File nbm = new File("../modules/target/nbm").listFiles((dir, name) -> name.endsWith(".nbm"))[0];
        Files.copy(nbm.toPath(), new File(download, nbm.getName()).toPath());

        // The updater jar is appended to the classpath because -run_updater boots from it.
        Process updater = launch(LAUNCHER + ":modules/ext/updater.jar", "-run_updater", "--userdir", userdir.getPath());
        assertEquals(0, updater.waitFor());
        assertTrue(new File(userdir, "modules/com-belretra-modules.jar").isFile());
        assertFalse(new File(download, nbm.getName()).exists());
    }

    private static Process launch(String classpath, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--add-opens=java.base/java.net=ALL-UNNAMED", "-cp", classpath, "com.belretra.NBExec"));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).directory(PLATFORM).inheritIO().start();
    }
}
