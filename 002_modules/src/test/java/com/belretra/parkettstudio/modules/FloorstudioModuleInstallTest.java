package com.belretra.parkettstudio.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.openide.windows.WindowManager;

/** Runs under a display: the module's jobs on real windows. */
public class FloorstudioModuleInstallTest {

    static {
        // As NBMain sets them before the platform starts.
        System.setProperty("ApplicationConfigBuilder", "default");
        System.setProperty("ApplicationConfigBuilder.baseName", "ParkettstudioClient");
    }

    @Test
    public void validateDrawsTheVersionAtTheConfiguredPlace() throws Exception {
        Frame splash = showSplash();
        try {
            Panel picture = (Panel) splash.getComponent(0);
            int ascent = picture.getGraphics().getFontMetrics().getAscent();
            install().validate();
            Rectangle ink = ink(picture);
            // ParkettstudioClient.properties: xpos 430, ypos 12, drawn from the top of the text.
            assertTrue(ink.toString(), ink.x >= 430 && ink.x <= 432);
            assertTrue(ink.toString(), ink.y >= 12 && ink.y + ink.height <= 12 + ascent);

            ApplicationConfig configured = ApplicationConfig.a;
            ApplicationConfig.a = new ApplicationConfig();
            try {
                picture.getGraphics().clearRect(0, 0, 480, 300);
                install().validate();
                assertTrue(ink(picture).isEmpty());
            } finally {
                ApplicationConfig.a = configured;
            }
        } finally {
            splash.dispose();
        }
    }

    @Test
    public void restoredStartsTheClient() throws Exception {
        install().restored();
        Frame main = WindowManager.getDefault().getMainWindow();
        for (int i = 0; i < 50 && !main.getTitle().startsWith("Floorstudio"); i++) {
            Thread.sleep(100);
        }
        assertEquals("Floorstudio v" + ApplicationConfig.a.getPropertyM("VERSION"), main.getTitle());
    }

    /** The module's install object, as the module system finds it. */
    private static FloorstudioModuleInstall install() {
        return FloorstudioModuleInstall.findObject(FloorstudioModuleInstall.class, true);
    }

    private static Frame showSplash() throws Exception {
        Frame frame = new Frame();
        frame.setUndecorated(true);
        Panel picture = new Panel();
        picture.setBackground(Color.WHITE);
        frame.add(picture);
        frame.setBounds(0, 0, 480, 300);
        frame.setVisible(true);
        new Robot().waitForIdle();
        Thread.sleep(500);
        return frame;
    }

    /** The bounds of all that is not white on the component, read back from the screen. */
    private static Rectangle ink(Panel picture) throws Exception {
        Point at = picture.getLocationOnScreen();
        BufferedImage shot = new Robot().createScreenCapture(new Rectangle(at, picture.getSize()));
        Rectangle ink = new Rectangle();
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if ((shot.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    ink = ink.isEmpty() ? new Rectangle(x, y, 1, 1) : ink.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        return ink;
    }
}
