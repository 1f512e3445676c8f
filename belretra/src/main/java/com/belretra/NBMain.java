package com.belretra;

import java.io.File;

import javax.swing.UIManager;

import org.netbeans.Main;

public class NBMain {

    public static String[] mainArgs;

    public static void main(String[] args) throws Exception {
        // Requires netbeans.home to be set; the user directory becomes config/floorstudio in the
        // folder that holds the installation and replaces any netbeans.user already set.
        String configDir = new File(new File(System.getProperty("netbeans.home")).getParentFile().getParentFile(), "config").getAbsolutePath();
        System.setProperty("netbeans.user", new File(configDir, "floorstudio").getAbsolutePath());
        System.setProperty("netbeans.winsys.menu_bar.path", "Menubar/CustomMenuBar.instance");
        System.setProperty("netbeans.winsys.no_toolbars", "true");
        System.setProperty("ApplicationConfigBuilder", "default");
        System.setProperty("ApplicationConfigBuilder.baseName", "ParkettstudioClient");

        NBMain.mainArgs = args;
        try {
            // A failure to set the look and feel is printed and startup continues.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Main.main(args);
    }
}
