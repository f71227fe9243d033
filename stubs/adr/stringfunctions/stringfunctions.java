// Stand-in for the stringfunctions B4A class library: finding and replacing text.
package adr.stringfunctions;

import anywheresoftware.b4a.BA;

public class stringfunctions {
    public String _initialize(BA ba) {
        return "";
    }

    /** The index of find in text, or -1. */
    public int _v7(String text, String find) {
        return text.indexOf(find);
    }

    /** Text with each find replaced by with. */
    public String _vvvvvvv2(String text, String with, String find) {
        return text.replace(find, with);
    }
}
