/*
 * Shows a short Snackbar on the activity's content root, using the activity's android.R.id.content
 * view as the anchor. The message text is set to white.
 */
package ws.mahesh.apps.pnrstatus.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import ws.mahesh.apps.pnrstatus.R;

/**
 * Utility to show SnackBar
 */
public final class ToastMessage {

    public static void showFailureToast(String Message, Activity activity) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), Message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        // R.id.snackbar_text is the design library's id for the message view inside the Snackbar
        // layout.
        TextView snackbarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

}
