/*
 * Starts a main class in the same JVM after finding the installation directory. main probes three
 * relative paths for nbexec.exe and walks up from it to a "lib" folder to set plathome. It then
 * warns about core jars on the system classpath and lets parseArgs fill the shared static fields.
 * runClass reads those fields, so parseArgs must run first. runClass publishes them as system
 * properties and calls the chosen class's main by reflection with the leftover arguments.
 */
package com.belretra;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/*
 * Minimal launcher: locates the platform installation and starts the
 * NetBeans main class (or the updater) in the same JVM.
 */
public class NBExec {

    public static final String PROG_FULLNAME = "Error";

    public static final String IDE_MAIN_CLASS = "org.netbeans.Main"; // NOI18N
    public static final String UPDATER_MAIN_CLASS = "org.netbeans.updater.UpdaterFrame"; // NOI18N

    public static final String RUN_NORMAL = "-run_normal";      // NOI18N
    public static final String RUN_UPDATER = "-run_updater";      // NOI18N

    public static final String BAD_OPTION_MSG = "Wrong option."; // NOI18N

    static String jdkhome;
    static String plathome;
    static String userdir;
    static String clusters;
    static String bootclass = null;
    static boolean runnormal = false;
    static boolean runupdater = false;
    static String classpath;
    static String classpathBefore;
    static String classpathAfter;
    /**
     * Arguments that parseArgs does not recognise, kept in their original order; they become the
     * target class's args.
     */
    static ArrayList progArgs = new ArrayList();

    public static void main(String[] args) throws Exception {
        // locate the platform installation from the nbexec.exe executable

        File exefile = new File("platform5"+File.separator+"lib"+File.separator+"nbexec.exe"); // NOI18N
        // The candidates are checked in order: platform5/lib, the working directory, then lib. The
        // first one that exists wins, and if none exists the launcher exits.
        if( !exefile.exists() ) {
            exefile = new File("nbexec.exe");
            if( !exefile.exists() ) {
                exefile = new File("lib"+File.separator+"nbexec.exe");
                if( !exefile.exists() )
                    fatal("Can't find program installation directory");
            }
        }

        exefile = exefile.getAbsoluteFile();
        File pfile = exefile;
        // Climbs the ancestors until one is named "lib". For /opt/app/platform5/lib/nbexec.exe the
        // first parent is lib, so plathome becomes /opt/app/platform5. If no ancestor matches,
        // pfile ends as null.
        for( ;; ) {
            pfile = pfile.getParentFile();
            if( pfile == null )
                break;
            if( pfile.getName().equals("lib") ) // NOI18N
                break;
        }

        if( pfile != null )
            plathome = pfile.getParentFile().getAbsolutePath();
        else
            fatal("Can't find program installation directory");

        // Only a URLClassLoader exposes its URLs, so on JVMs whose system loader is of another
        // type this check is skipped.
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        if (cl instanceof URLClassLoader) {
            String dir = "/core/";                          // NOI18N
            String upd = dir + "updater.jar";               // NOI18N
            URL[] urls = ((URLClassLoader)cl).getURLs();
            for (int i = 0; i < urls.length; i++) {
                String u = urls[i].toString();
                int indx = u.indexOf(dir);
                // Warns when a URL contains /core/ and is not the updater jar. For example,
                // file:/x/core/core.jar has indx set and indexOf(upd) equal to -1, so it warns.
                // file:/x/core/updater.jar ends with upd and does not warn.
                if (indx != -1 && !u.endsWith(upd) &&
                        (u.indexOf(upd) < indx) ) {
                    System.out.println("Warning: do not add core netbeans platform classes in '"
                        + urls[i] + "' to system classpath, they are added dynamically");
                }
            }
        }
        // This is the default cluster list; a later --clusters value replaces it.
        clusters = plathome;

        parseArgs(args);

        // With -run_normal or -run_updater no userdir is needed. In normal mode --bootclass
        // overrides the default IDE class.
        if (runnormal || runupdater) {
            if (runnormal) {
                if (bootclass != null) {
                    NBExec.runClass(bootclass);
                } else {
                    NBExec.runClass(IDE_MAIN_CLASS);
                }
            } else {
                if (runupdater) {
                    NBExec.runClass(UPDATER_MAIN_CLASS);
                }
            }
        } else {
            // Without a mode flag, --userdir is required, and fatal ends the JVM here.
            if( userdir == null ) {
                fatal("Need to specify userdir using command line option --userdir");
                System.exit(1);
            }
            if (bootclass != null) {
                NBExec.runClass(bootclass);
            } else {
                NBExec.runClass(IDE_MAIN_CLASS);
            }
        }
    }

    /**
     * Run the main method of the given class in the same JVM.
     */
    static void runClass(String classname) {
        // These properties are set before the class is loaded, so the target's main can read them
        // at startup.
        System.setProperty("netbeans.home", plathome);  // NOI18N
        System.setProperty("netbeans.dirs", clusters);  // NOI18N

        if (userdir != null) {
            System.setProperty("netbeans.user", userdir);   // NOI18N
        }
       try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class cls = cl.loadClass(classname);
            Method mth = cls.getMethod("main", new Class[] { String[].class });
            String[] args = new String[progArgs.size()];
            progArgs.toArray(args);
            // The target main gets only the unrecognised arguments. A class that cannot be
            // started, or an exception from its main, is printed and ends the JVM with status 255.
            mth.invoke(null, new Object[] { args });
        } 
        catch (Exception ex) {
            ex.printStackTrace();
            System.exit(255);
        }
    }

    /**
     * Prints the message to standard output and ends the JVM with status 255.
     */
    static void fatal(String s) {
       System.out.println(s);
       System.exit(255);
    }
    
   static void parseArgs(String[] args) {
        int i;
        // The options that take a value advance i inside the body, so their value is consumed and
        // never seen as an option.
        for(i = 0; i < args.length; i++) {
            String o = args[i];

            // Help is printed only if -run_normal came earlier. The option is then rewritten to
            // --help, which falls through to progArgs and reaches the target as well.
            if( (o.equals("-h") || o.equals("-help") || o.equals("--help") || o.equals("/?")) && runnormal){
                System.out.println("Usage: launcher {options} arguments\n" 
                    +"\nGeneral options:\n"
                    +"  --help                show this help\n"
                    +"  --jdkhome <path>      path to J2SE JDK\n"
                    +"  -J<jvm_option>        pass <jvm_option> to JVM\n"
                    +"\n"
                    +"  --cp:p <classpath>    prepend <classpath> to classpath\n"
                    +"  --cp:a <classpath>    append <classpath> to classpath\n"
                    +"\n"
                    );
                o = "--help";
            }
            if( o.equals("-userdir") || o.equals("--userdir") ) {
                // The value must follow the option. An option given as the last argument is
                // treated as bad and exits.
                if( i < args.length-1 ) {
                    i++;
                    String t = args[i];
                    if( t != null )
                        userdir = new File(t).getAbsolutePath();
                }
                else
                    fatal(BAD_OPTION_MSG);
            }
            else if( o.equals("--clusters") ) {
                if( i < args.length-1 ) {
                    i++;
                    String t = args[i];
                    if( t != null )
                        clusters = t;
                }
                else
                  fatal(BAD_OPTION_MSG);
            }
            else if( o.equals("--bootclass") ) {
                if( i < args.length-1 ) {
                    i++;
                    String t = args[i];
                    if( t != null )
                        bootclass = t;
                }
                else
                  fatal(BAD_OPTION_MSG);
            }
            else if( o.equals(RUN_NORMAL) ) {
                // The two mode flags clear each other, so whichever appears last wins.
                runnormal = true;
                runupdater = false;
            }
            else if( o.equals(RUN_UPDATER) ) {
                runnormal = false;
                runupdater = true;
            }
            else if( o.equals("-jdkhome") || o.equals("--jdkhome") ) {
                // Stores the value after the option in jdkhome.
                if (i < args.length-1) {
                    i++;
                    String t = args[i];
                    if( t != null )
                        jdkhome = t;
                }
                else
                  fatal(BAD_OPTION_MSG);
            }
            else {
                progArgs.add(o);
            }
        }
   }
}
