package com.belretra.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *  The application's configuration, as the system properties set by NBMain
 *  name it: ApplicationConfigBuilder names the builder, and
 *  ApplicationConfigBuilder.baseName the properties resource it reads.
 */
public class ApplicationConfig {

    public static ApplicationConfig instance = build(System.getProperty("ApplicationConfigBuilder"),
            System.getProperty("ApplicationConfigBuilder.baseName"));

    private final Properties properties = new Properties();

    /*
    The default builder reads <baseName>.properties; with any other builder,
    or no base name (started without NBMain), the configuration stays empty.
    */
    private static ApplicationConfig build(String builder, String baseName) {
        ApplicationConfig config = new ApplicationConfig();
        if ("default".equals(builder) && baseName != null) {
            try (InputStream in = ApplicationConfig.class.getResourceAsStream("/" + baseName + ".properties")) {
                if (in != null) {
                    config.properties.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Can't read configuration " + baseName, e);
            }
        }
        return config;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
