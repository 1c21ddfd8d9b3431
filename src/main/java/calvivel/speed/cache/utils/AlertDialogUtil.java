package calvivel.speed.cache.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AlertDialogUtil {
    /**
     * Shows a dialog with OK and Cancel; either listener may be null.
     */
    public static AlertDialog createSimple(Context context, String title, String message,
                                           DialogInterface.OnClickListener onOk,
                                           DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }
}
