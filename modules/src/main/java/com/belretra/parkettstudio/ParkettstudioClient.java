package com.belretra.parkettstudio;

import com.belretra.util.ApplicationConfig;

import java.awt.Frame;

import org.openide.windows.WindowManager;

/**
 *  The Floorstudio client.
 */
public class ParkettstudioClient {

    /*
    The splash window: the frame that is showing while the platform starts,
    or null when none is.
    */
    public static Frame getSplashWindow() {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) {
                return frame;
            }
        }
        return null;
    }

    /*
    Starts the client: once the window system is up, the main window's title
    carries the configured version.
    */
    public static void main(String[] args) {
        String version = ApplicationConfig.instance.getProperty("VERSION");
        if (version == null) return;

        WindowManager wm = WindowManager.getDefault();
        wm.invokeWhenUIReady(() -> wm.getMainWindow().setTitle("Floorstudio v" + version));
    }
}
