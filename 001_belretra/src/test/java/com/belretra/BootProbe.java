package com.belretra;

import java.util.Arrays;

/** A boot class for the launcher's tests: prints what it received. */
public class BootProbe {

    public static void main(String[] args) {
        System.out.println("home=" + System.getProperty("netbeans.home"));
        System.out.println("dirs=" + System.getProperty("netbeans.dirs"));
        System.out.println("user=" + System.getProperty("netbeans.user"));
        System.out.println("args=" + Arrays.asList(args));
    }
}
