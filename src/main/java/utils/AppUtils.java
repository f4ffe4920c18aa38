/*
 * Holds the one app-wide flag that the drug lists and the detail screen share, plus two helpers
 * that hand off to other apps through implicit intents: opening the store page and starting a
 * feedback email.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlevio.drugdictionary.R;

public class AppUtils {
    /** Set by the detail screen when a bookmark changed; the drug lists reload and clear it. */
    public static boolean refreshRequired = false;

    /** Opens this app's page in the store app, or on the store's web site where no app takes it. */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI goes to an email app, addressed to the feedback string
        // resource, with the app name as the subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(intent);
    }
}
