/*
 * Holds one process-wide int call mode in a static field; resetMode and clearMode both set it to
 * 0.
 */
package callcontrol;

public class CallModeHolder {
    private static int mode;

    public static void resetMode() {
        mode = 0;
    }

    public static int getMode() {
        return mode;
    }

    public static void clearMode() {
        resetMode();
    }

    public static void setMode(int newMode) {
        mode =  newMode;
    }
}
