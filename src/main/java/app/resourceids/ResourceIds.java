/*
 * Holds one integer resource identifier as a compile-time constant inside an uninstantiable nested
 * class.
 */
package app.resourceids;

public final class ResourceIds
{
    private ResourceIds()
    {
    }
    
    public static final class Ids
    {
        public final static int resourceId = 2131297489;
        private Ids()
        {
        }
    }
}
