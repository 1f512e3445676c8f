package com.belretra;

import java.util.Arrays;

/** A boot class for the launcher's tests: prints what it received. */
public class BootProbe {

    public static void main(String[] args) {
        System.out.println("home=" + System.getProperty("netbeans.home") + " dirs=" + System.getProperty("netbeans.dirs")
                + " user=" + System.getProperty("netbeans.user") + " args=" + Arrays.asList(args));
    }
}
