// Stand-in for the B4A runtime's Msgbox: keeps the message box on screen so a pause can close it.
package anywheresoftware.b4a;

import android.app.AlertDialog;

public class Msgbox {
    public static boolean isDismissing;
    static AlertDialog visible;

    /** Shows the dialog as the current message box. */
    public static void show(AlertDialog dialog) {
        visible = dialog;
        dialog.show();
    }

    public static void dismiss(boolean onlyMsgbox) {
        if (visible != null) {
            isDismissing = true;
            visible.dismiss();
            visible = null;
        }
    }
}
