package com.belretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
        install = Files.createTempDirectory("nbexec").toRealPath().toFile();
        new File(install, "lib").mkdir();
        new File(install, "lib/nbexec.exe").createNewFile();
    }

    @Test
    public void startSetsPropertiesAndPassesUnrecognisedArguments() throws Exception {
        String out = run(install, 0, "--userdir", "u", "a", "--clusters", "/c", "-x", "b", "--bootclass", PROBE);
        assertTrue(out, out.contains("home=" + install + "\n"));
        assertTrue(out, out.contains("dirs=/c\n"));
        assertTrue(out, out.contains("user=" + new File(install, "u") + "\n"));
        assertTrue(out, out.contains("args=[a, -x, b]\n"));

        out = run(install, 0, "-run_normal", "--bootclass", PROBE);
        assertTrue(out, out.contains("dirs=" + install + "\n"));
        assertTrue(out, out.contains("user=null\n"));
    }

    @Test
    public void helpAndRunModes() throws Exception {
        String out = run(install, 0, "-run_normal", "-h", "--bootclass", PROBE);
        assertTrue(out, out.contains("Usage: launcher"));
        assertTrue(out, out.contains("args=[--help]\n"));

        out = run(install, 0, "-h", "--userdir", "u", "--bootclass", PROBE);
        assertFalse(out, out.contains("Usage: launcher"));
        assertTrue(out, out.contains("args=[-h]\n"));

        out = run(install, 0, "-run_normal", "-run_updater", "--bootclass", PROBE);
        assertTrue(out, out.contains("ClassNotFoundException: " + NBExec.UPDATER_MAIN_CLASS));
        out = run(install, 0, "-run_updater", "-run_normal", "--bootclass", PROBE);
        assertTrue(out, out.contains("args=[]\n"));
    }

    @Test
    public void fatalErrorsExitWith255() throws Exception {
        File empty = Files.createTempDirectory("nbexec").toFile();
        assertTrue(run(empty, 255, "-run_normal").contains("Can't find program installation directory"));
        assertTrue(run(install, 255, "--bootclass", PROBE).contains("Need to specify userdir"));
        for (String option : Arrays.asList("--userdir", "--clusters", "--bootclass", "--jdkhome")) {
            assertEquals(option, NBExec.BAD_OPTION_MSG + "\n", run(install, 255, "-run_normal", option));
        }
    }

    private static String run(File dir, int status, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                NBExec.class.getName()));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, status, p.waitFor());
        return out;
    }
}
