/*
 * One static, shared list of AlertDialogs; Vector's methods are synchronized.
 */
package gallery;

import android.app.AlertDialog;

import java.util.Vector;

public class DialogRegistry {

    public static Vector<AlertDialog> dialogs = new Vector<>();
}
