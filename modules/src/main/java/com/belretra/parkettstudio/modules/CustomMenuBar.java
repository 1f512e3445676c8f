package com.belretra.parkettstudio.modules;

import org.openide.awt.MenuBar;

/**
 *  The main window's menu bar, registered as Menubar/CustomMenuBar.instance:
 *  the menus of the platform's Menu folder.
 */
public class CustomMenuBar extends MenuBar {

    public CustomMenuBar() {
        super(null);
    }
}
