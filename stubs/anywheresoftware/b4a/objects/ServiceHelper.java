// Stand-in for the B4A runtime's ServiceHelper: the app has no starter service.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        /** With no starter service to wait for, the activity goes on and posts its own layout wait. */
        public static boolean startFromActivity(BA ba, Runnable waitForLayout, boolean isActivity) {
            return true;
        }
    }
}
