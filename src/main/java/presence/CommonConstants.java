package presence;

/**
 * Constants shared by screens and the PBX message handling.
 */
public final class CommonConstants {
  /**
   * Read from the JVM once at class load, so this is the running platform's line separator, such
   * as "\n", not a fixed value.
   */
  public static final String SEPARATOR = System.getProperty("line.separator");
}
