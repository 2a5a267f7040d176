/*
 * Build constants for the app: debug flag, application id, build type, flavor, version code and
 * name, and the backend base URL.
 */
package app.config;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.convertvoice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "convertvoice";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String baseUrl = "https://backend.example/";
}
