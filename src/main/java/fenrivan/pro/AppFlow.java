/*
 * Gives each screen one method that builds an explicit intent through getIntent, adds any input as
 * extras and starts it. The list, daily-category and match-result screens start from the stored
 * context. The other screens start from the caller's activity for a result with request code 200,
 * so that activity's onActivityResult is called when they close. HoroscopeApplication builds one
 * shared instance around the Application.
 */
package fenrivan.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fenrivan.pro.daily.DailyCategoryActivity;
import fenrivan.pro.daily.DailyHoroscopeActivity;
import fenrivan.pro.horoscopelist.HoroscopeListActivity;
import fenrivan.pro.images.ImagesActivity;
import fenrivan.pro.match.HoroscopesMatchActivity;
import fenrivan.pro.match.HoroscopesMatchResultActivity;
import fenrivan.pro.settings.SettingsActivity;
import fenrivan.pro.tarot.TarotActivity;

/**
 * Central place for starting screens. Intents are built against the context given here, usually
 * the Application, so an intent started from it carries FLAG_ACTIVITY_NEW_TASK. One started for a
 * result from an activity drops it: a new task would send that activity a cancelled result at once.
 */
public class AppFlow {

    /**
     * The context that every intent is built against and that the non-result screens start from.
     */
    private Context mContext;

    public AppFlow(Context context) {
        mContext = context;
    }

    public void handleHoroscopeListIntent() {
        mContext.startActivity(getIntent(HoroscopeListActivity.class));
    }

    public void handleDailyHoroscopeIntent(Activity activity, int position) {
        // setFlags(0) clears all flags, including the NEW_TASK flag that getIntent set.
        Intent intent = getIntent(DailyHoroscopeActivity.class).setFlags(0);
        // Extra keys are plain strings; the screen that reads them must use the same spelling.
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 200);
    }

    public void handleDailyCategoryIntent(String sign, String date, String title, String content) {
        Intent intent = getIntent(DailyCategoryActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("date", date);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        mContext.startActivity(intent);
    }

    public void handleHoroscopeMatchIntent(Activity activity) {
        activity.startActivityForResult(getIntent(HoroscopesMatchActivity.class).setFlags(0), 200);
    }

    public void handleHoroscopeMatchResultIntent(String matchResult) {
        Intent intent = getIntent(HoroscopesMatchResultActivity.class);
        intent.putExtra("result", matchResult);
        mContext.startActivity(intent);
    }

    public void handleTarotIntent(Activity activity) {
        activity.startActivityForResult(getIntent(TarotActivity.class).setFlags(0), 200);
    }

    public void handleSettingsIntent(Activity activity) {
        activity.startActivityForResult(getIntent(SettingsActivity.class).setFlags(0), 200);
    }

    public void handleImagesIntent(Activity activity) {
        activity.startActivityForResult(getIntent(ImagesActivity.class).setFlags(0), 200);
    }

    /**
     * Accepts any class. Callers that need other flags must overwrite the NEW_TASK flag set here.
     */
    public Intent getIntent(Class className) {
        Intent intent = new Intent(mContext, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
