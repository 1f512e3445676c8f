/*
 * Checks the configured version is drawn on a showing frame. The test sets the system properties
 * NBMain would set, so ApplicationConfig reads ParkettstudioClient.properties. It shows a plain
 * white undecorated frame at the screen origin and calls validate, then finds the drawn text by
 * scanning a screen capture for non-white pixels. A second pass swaps in an empty configuration
 * and expects nothing drawn.
 */
package com.belretra.parkettstudio.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Runs under a display: validate() on a real frame, read back from the screen. */
public class FloorstudioModuleInstallTest {

    @Test
    public void validateDrawsTheVersionAtTheConfiguredPlace() throws Exception {
        // As NBMain sets them before the platform starts.
        System.setProperty("ApplicationConfigBuilder", "default");
        // ApplicationConfig builds its instance once in its static initializer, so these
        // properties must be set before that class is first loaded.
        System.setProperty("ApplicationConfigBuilder.baseName", "ParkettstudioClient");
        FloorstudioModuleInstall install = FloorstudioModuleInstall.findObject(FloorstudioModuleInstall.class, true);
        Frame splash = new Frame();
        Panel picture = new Panel();
        picture.setBackground(Color.WHITE);
        splash.add(picture);
        splash.setUndecorated(true);
        // The frame covers the same 480 by 300 rectangle that is captured below, so every
        // non-white pixel comes from validate.
        splash.setBounds(0, 0, 480, 300);
        splash.setVisible(true);
        Robot robot = new Robot();
        robot.waitForIdle();
        // Lets the white background paint before anything is drawn over it.
        Thread.sleep(500);
        int ascent = picture.getGraphics().getFontMetrics().getAscent();

        install.validate();
        // ParkettstudioClient.properties: xpos 430, ypos 12, the top of the text.
        Rectangle ink = ink(robot.createScreenCapture(new Rectangle(0, 0, 480, 300)));
        // The text may start up to two pixels right of xpos 430, allowing for glyph bearing, and
        // must lie between ypos 12 and 12 plus the font ascent.
        assertTrue(ink.toString(), ink.x >= 430 && ink.x <= 432 && ink.y >= 12 && ink.y + ink.height <= 12 + ascent);

        ApplicationConfig configured = ApplicationConfig.instance;
        ApplicationConfig.instance = new ApplicationConfig();
        // Clearing the first pass's text makes the empty rectangle below mean validate drew
        // nothing.
        picture.getGraphics().clearRect(0, 0, 480, 300);
        install.validate();
        // The configuration is restored before the assertion, so a failure still leaves the
        // configured instance in place.
        ApplicationConfig.instance = configured;
        assertEquals(new Rectangle(), ink(robot.createScreenCapture(new Rectangle(0, 0, 480, 300))));
        splash.dispose();
    }

    /** The bounds of all that is not white. */
    private static Rectangle ink(BufferedImage shot) {
        Rectangle ink = new Rectangle();
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if ((shot.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    // An empty rectangle can't seed the union, since its origin at 0,0 would
                    // stretch the bounds to the corner. For example, the first pixel at (430,12)
                    // gives (430,12,1,1), and a later pixel at (440,20) widens it to
                    // (430,12,11,9).
                    ink = ink.isEmpty() ? new Rectangle(x, y, 1, 1) : ink.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        return ink;
    }
}
