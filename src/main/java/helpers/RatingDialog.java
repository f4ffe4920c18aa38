/*
 * Builds and shows a new AlertDialog on each show call and keeps the latest one so dismiss can
 * close it. The buttons only forward to the callback, and the dialog closes itself after either
 * tap.
 */
package helpers;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app, with one button to rate and one to cancel.
 */
public class RatingDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public interface RatingCallback {
        void onRate();

        void onCancel();
    }

    public RatingDialog(Activity activity) {
        this.activity = activity;
    }

    /** The int is the caller's own and changes nothing here. */
    public void show(int type, RatingCallback callback, String message) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Rate", (d, which) -> callback.onRate())
                .setNegativeButton("Cancel", (d, which) -> callback.onCancel())
                .show();
    }

    public void dismiss() {
        // Before the first show the field is null, so dismiss then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
