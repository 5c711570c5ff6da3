/*
 * Shows a rate-the-app dialog and decides when to offer it. rateApp fills a custom layout with
 * three buttons. Each button sends an analytics event tagged with the caller's action and records
 * the choice in a private file named after the package plus ".appirater". Rate opens the store and
 * sets "rateclicked", later stores the time in "date_reminder_pressed", and cancel sets
 * "dontshow". The should* checks combine shouldRateApp, which turns false once the user rated or
 * declined, with a remote config switch and a usage counter from AppPreferences.
 */
package fenrivan.pro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRateManager {

    /**
     * Holds the context from the most recent rateApp call while its dialog shows. All button
     * handlers read this field.
     */
    public static Context mContext;

    public static void rateApp(final String action, Context context) {
        mContext = context;
        // This file name must match the one in shouldRateApp, or the stored choices are never seen
        // there.
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        // One editor is captured by all three button handlers; each commits its own key before
        // dismissing.
        final SharedPreferences.Editor editor = prefs.edit();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.appirater, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(context.getString(R.string.rate_title));

        TextView body = (TextView) layout.findViewById(R.id.message);
        body.setText(context.getString(R.string.rate_message));

        Button rateButton = (Button) layout.findViewById(R.id.rate);
        rateButton.setText(context.getString(R.string.rate_now));
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppTagging.getInstance(mContext).sendEvent("ui_event", action, mContext.getString(R.string.analytics_label_rate_yes));
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(mContext.getString(R.string.appirator_market_url), mContext.getPackageName())))
                );
                if (editor != null) {
                    editor.putBoolean("rateclicked", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button rateLaterButton = (Button) layout.findViewById(R.id.rateLater);
        rateLaterButton.setText(context.getString(R.string.rate_later));
        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppTagging.getInstance(mContext).sendEvent("ui_event", action, mContext.getString(R.string.analytics_label_rate_later));
                if (editor != null) {
                    // Stores wall-clock milliseconds; nothing in this class reads the value back.
                    editor.putLong("date_reminder_pressed", System.currentTimeMillis());
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button cancelButton = (Button) layout.findViewById(R.id.cancel);
        cancelButton.setText(context.getString(R.string.rate_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppTagging.getInstance(mContext).sendEvent("ui_event", action, mContext.getString(R.string.analytics_label_rate_no));

                if (editor != null) {
                    editor.putBoolean("dontshow", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        // The shown dialog's context is let go, so a finished activity is not kept.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // Clears the field only if no later rateApp call has replaced it. Example: dialog
                // A is shown, then dialog B sets mContext; dismissing A leaves B's context in
                // place.
                if (mContext == context) {
                    mContext = null;
                }
            }
        });
        dialog.setContentView(layout);
        // Outside taps don't close the dialog. The back key still cancels it, and then no event is
        // sent and no choice is stored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean shouldRateApp(Context context) {
        boolean shouldRate = true;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        // Either flag stops all prompts for good, because nothing here clears them.
        if (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false)) {
            shouldRate = false;
        }
        return shouldRate;
    }

    public static boolean shouldRateAtOpen(Context context) {
        // The && short-circuits, so the counter is read only when rating is allowed and enabled.
        // Example with a configured count of 3: open count 6 gives 6 % 3 = 0 and shows; 7 gives 1
        // and does not. A configured count of 0 would throw ArithmeticException.
        return shouldRateApp(context) && AppConfig.getConfig().isRateOpens() && AppPreferences.getInstance(context).getHoroscopeOpenCount() % AppConfig.getConfig().getRateOpensCount() == 0;
    }

    public static boolean shouldRateBelowSubscription(Context context) {
        // Uses >=, so once the threshold is reached the prompt stays due until a rate or cancel
        // flag is stored. Example: threshold 3, count 3, returns true. An unset count of -1 never
        // meets a threshold of 0 or more.
        return shouldRateApp(context) && AppConfig.getConfig().isRateSubscription() && AppPreferences.getInstance(context).getHoroscopeSubscribedCount() >= AppConfig.getConfig().getRateSubscriptionCount();
    }

    public static boolean shouldRateBelowMatches(Context context) {
        return shouldRateApp(context) && AppConfig.getConfig().isRateMatches() && AppPreferences.getInstance(context).getHoroscopeMatchesCount() >= AppConfig.getConfig().getRateMatchesCount();
    }

    public static boolean shouldRateBelowCategoryOpen(Context context) {
        return shouldRateApp(context) && AppConfig.getConfig().isRateCategories() && AppPreferences.getInstance(context).getHoroscopeCategoriesCount() >= AppConfig.getConfig().getRateCategoriesCount();
    }
}
