/*
 * Runs NBExec's main in a child JVM that uses the test classpath and a chosen working directory.
 * Each run merges stdout and stderr, checks the exit status, and returns the output. With
 * BootProbe as the boot class, that output shows the home, dirs and user properties and the
 * arguments the launcher passed on. makeInstallation builds the lib/nbexec.exe installation once
 * for every test; the empty folder without it must fail with 255.
 */
package com.belretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs NBExec's own main in a child JVM, in a temporary installation folder. */
public class NBExecTest {

    private static final String PROBE = "com.belretra.BootProbe";

    private static File install;

    @BeforeClass
    public static void makeInstallation() throws Exception {
        // The real path keeps the expected home string equal to the path the launcher reports,
        // even when the temporary folder sits behind a symbolic link.
        install = Files.createTempDirectory("nbexec").toRealPath().toFile();
        new File(install, "lib").mkdir();
        new File(install, "lib/nbexec.exe").createNewFile();
    }

    @Test
    public void startSetsPropertiesAndPassesUnrecognisedArguments() throws Exception {
        // --userdir u resolves against the installation, --clusters sets dirs, and the leftover
        // arguments a, -x and b keep their order.
        assertEquals("home=" + install + " dirs=/c user=" + new File(install, "u") + " args=[a, -x, b]\n",
                run(install, 0, "--userdir", "u", "a", "--clusters", "/c", "-x", "b", "--bootclass", PROBE));
        // With -run_normal and no --userdir, dirs defaults to the installation and user stays
        // unset.
        assertEquals("home=" + install + " dirs=" + install + " user=null args=[]\n",
                run(install, 0, "-run_normal", "--bootclass", PROBE));
    }

    @Test
    public void helpAndRunModes() throws Exception {
        // In normal mode -h prints the usage text, and the boot class still runs, receiving
        // --help.
        String out = run(install, 0, "-run_normal", "-h", "--bootclass", PROBE);
        assertTrue(out, out.startsWith("Usage: launcher") && out.endsWith(" args=[--help]\n"));
        out = run(install, 0, "-h", "--userdir", "u", "--bootclass", PROBE);
        assertTrue(out, out.startsWith("home=") && out.endsWith(" args=[-h]\n"));

        // The last run mode wins: here the updater class is not on the test classpath, so the run
        // fails with 255, while the reversed order boots normally.
        out = run(install, 255, "-run_normal", "-run_updater", "--bootclass", PROBE);
        assertTrue(out, out.startsWith("java.lang.ClassNotFoundException: " + NBExec.UPDATER_MAIN_CLASS));
        assertTrue(run(install, 0, "-run_updater", "-run_normal", "--bootclass", PROBE).startsWith("home="));
    }

    @Test
    public void fatalErrorsExitWith255() throws Exception {
        File empty = Files.createTempDirectory("nbexec").toFile();
        assertEquals("Can't find program installation directory\n", run(empty, 255, "-run_normal"));
        assertEquals("Need to specify userdir using command line option --userdir\n", run(install, 255));
        for (String option : Arrays.asList("--userdir", "--clusters", "--bootclass", "--jdkhome")) {
            // Each option given last, with no value after it, must fail with the bad-option
            // message.
            assertEquals(option, NBExec.BAD_OPTION_MSG + "\n", run(install, 255, "-run_normal", option));
        }
    }

    private static String run(File dir, int status, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), NBExec.class.getName()));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, status, p.waitFor());
        return out;
    }
}
