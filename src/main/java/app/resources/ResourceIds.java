/*
 * Holds one integer resource id constant in a nested class; private constructors prevent creating
 * instances.
 */
package app.resources;

public final class ResourceIds {
    public static final class IdHolder {
        public static final int resourceId = 2131297492;

        private IdHolder() {
        }
    }

    private ResourceIds() {
    }
}
