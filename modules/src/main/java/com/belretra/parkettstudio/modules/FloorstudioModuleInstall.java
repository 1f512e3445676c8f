package com.belretra.parkettstudio.modules;

import com.belretra.NBMain;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.Frame;
import java.awt.Graphics;

import org.openide.filesystems.Repository;
import org.openide.modules.ModuleInstall;

/**
 *  Module install class for the Floorstudio module.
 *
 */
public class FloorstudioModuleInstall extends ModuleInstall {

    /*
    Draws the configured version string onto the splash window,
    at the position given by the splash window configuration.
    */
    @Override
    public final void validate() throws IllegalStateException {
        Frame frame = ParkettstudioClient.getSplashWindow();
        if (frame == null) return;

        String version = ApplicationConfig.instance.getProperty("VERSION");
        if (version == null) return;

        Graphics g = frame.getComponent(0).getGraphics();
        // Both position properties must hold integers, or parsing throws.
        int x = Integer.parseInt(ApplicationConfig.instance.getProperty("B3DClient.splashWindow.version.xpos"));
        int y = Integer.parseInt(ApplicationConfig.instance.getProperty("B3DClient.splashWindow.version.ypos"));

        // drawString places text by its baseline, so adding the ascent makes ypos the top of the
        // text: ypos 10 with ascent 12 draws at baseline 22.
        g.drawString("v" + version, x, y + g.getFontMetrics().getAscent());
        // This context came from getGraphics, so it is released here.
        g.dispose();
    }
    
    /*
    Starts the client with the application's start arguments.
    */
    @Override
    public final void restored() {
        ParkettstudioClient.main(NBMain.mainArgs);

        Repository.getDefault().getDefaultFileSystem();
    }
}
