/*
 * Lets the user pick two signs from spinners and request their compatibility. Before the first
 * request in this activity instance, it may offer the Facebook App Invite dialog, if the SDK
 * level, the config and the dialog all allow it. A tap on the check button hides it behind a
 * progress bar and then either shows the invite dialog or sends the request directly; every dialog
 * callback also goes on to the request. The request carries a HoroscopesMatchListener, which calls
 * showMatchButton on success or handleHoroscopeMatchError on failure. The error path offers a
 * retry that re-enters the same click path.
 */
package fenrivan.pro.match;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.Horoscope;
import fenrivan.pro.horoscopelist.HoroscopeListCache;
import fenrivan.pro.restclient.RequestClient;

import java.util.List;

public class HoroscopesMatchActivity extends HoroscopeActivity implements View.OnClickListener {

    private AppCompatSpinner mYourHoroscopeSpinner;
    private AppCompatSpinner mOtherHoroscopeSpinner;
    private Button mCheckButton;
    // Callbacks for the Facebook App Invite dialog
    private CallbackManager mCallbackManager;
    /**
     * Cleared the first time the invite dialog is shown, so later checks and retries in this
     * instance skip it. A new activity instance starts with true again.
     */
    private boolean mFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscopes_match);
        AppTagging.getInstance(this).sendScreen(getString(R.string.analytics_screen_horoscope_match));
        initializeToolbar(getString(R.string.drawer_horoscope_match));
        showBannerAd();
        setUpView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (up) finishes the screen. Returning true consumes every menu selection, including
        // ones not handled here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void setUpView() {
        mYourHoroscopeSpinner = (AppCompatSpinner) findViewById(R.id.spinner_your_horoscope);
        mOtherHoroscopeSpinner = (AppCompatSpinner) findViewById(R.id.spinner_other_horoscope);
        // Each spinner gets its own adapter instance, so each loads the sign list separately and
        // keeps its own selected position.
        mYourHoroscopeSpinner.setAdapter(new SpinnerAdapter(this));
        mOtherHoroscopeSpinner.setAdapter(new SpinnerAdapter(this));

        mCheckButton = (Button) findViewById(R.id.button_check);
        mCheckButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mCheckButton) {
            handleMatchClick();
        }
    }

    private void handleMatchClick() {
        // Hidden before either branch so the button cannot be tapped again while the dialog or
        // request is pending. It reappears when showMatchButton runs on success or error.
        hideMatchButton();
        // Check if we should display the App Invite dialog first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && AppConfig.getConfig().isShowAppInvitesMatches()
                && AppInviteDialog.canShow() && mFirstTime) {
            mFirstTime = false;
            showAppInvitesDialog();
        } else {
            handleHoroscopeMatchRequest();
        }
    }

    private void showAppInvitesDialog() {
        AppTagging.getInstance(this).sendEvent("ui_event",
                getString(R.string.analytics_action_appinvites_match),
                getString(R.string.analytics_label_appinvites_show));
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(AppConfig.getConfig().getAppInvitesLink())
                .setPreviewImageUrl(AppConfig.getConfig().getAppInvitesThumbnail())
                .build();
        AppInviteDialog appInviteDialog = new AppInviteDialog(HoroscopesMatchActivity.this);
        // Kept in a field because onActivityResult must forward the dialog's activity result to
        // this manager. The Facebook callbacks below depend on that forwarding.
        mCallbackManager = CallbackManager.Factory.create();
        appInviteDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {

                // Success, cancel and error each log their own analytics label and then continue
                // to the match request, so the invite never blocks the result.
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    AppTagging.getInstance(HoroscopesMatchActivity.this).sendEvent(
                            "ui_event",
                            getString(R.string.analytics_action_appinvites_match),
                            getString(R.string.analytics_label_appinvites_success));
                    handleHoroscopeMatchRequest();
                }

                @Override
                public void onCancel() {
                    AppTagging.getInstance(HoroscopesMatchActivity.this).sendEvent(
                            "ui_event",
                            getString(R.string.analytics_action_appinvites_match),
                            getString(R.string.analytics_label_appinvites_cancel));
                    handleHoroscopeMatchRequest();
                }

                @Override
                public void onError(FacebookException error) {
                    AppTagging.getInstance(HoroscopesMatchActivity.this).sendEvent(
                            "ui_event",
                            getString(R.string.analytics_action_appinvites_match),
                            getString(R.string.analytics_label_appinvites_error));
                    handleHoroscopeMatchRequest();
                }
            }
        );
        appInviteDialog.show(content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager stays null until an invite dialog has been created, so results are only
        // passed on after that.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleHoroscopeMatchRequest() {
        // Counted when the request is sent, whether or not it later succeeds.
        AppPreferences.getInstance(this).incrementHoroscopeMatchesCount();
        // The selected items come from SpinnerAdapter.getItem, which returns Horoscope objects, so
        // these casts hold.
        Horoscope yourHoroscope = (Horoscope) mYourHoroscopeSpinner.getSelectedItem();
        Horoscope otherHoroscope = (Horoscope) mOtherHoroscopeSpinner.getSelectedItem();
        // The event label joins both ids; for example, ids 2 and 9 give "2 - 9".
        AppTagging.getInstance(this).sendEvent("ui_event",
                getString(R.string.analytics_action_horoscope_match),
                yourHoroscope.get_id() + " - " + otherHoroscope.get_id());
        // The API takes the sign names, not the ids. The listener holds this activity and calls
        // back into it when the call finishes.
        RequestClient.getApiService().getHoroscopesMatch(yourHoroscope.getSign(),
                otherHoroscope.getSign(), new HoroscopesMatchListener(this));
    }

    public void handleHoroscopeMatchError() {
        showMatchButton();
        // Created with LENGTH_LONG but switched to indefinite right away, so the error stays until
        // the retry action is tapped or the snackbar is dismissed.
        Snackbar.make(
                findViewById(R.id.layout_parent),
                R.string.snackbar_error,
                Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snackbar_error_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry goes through the full click path, which hides the button again and
                        // re-checks the invite conditions. Those conditions fail once mFirstTime
                        // has been cleared.
                        handleMatchClick();
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .show();
    }

    /**
     * Swaps the check button for the progress bar. showMatchButton reverses the swap.
     */
    public void hideMatchButton() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        mCheckButton.setVisibility(View.GONE);
    }

    public void showMatchButton() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        mCheckButton.setVisibility(View.VISIBLE);
    }

    /**
     * Supplies the spinner rows from the list returned by HoroscopeListCache, showing each
     * Horoscope's sign as text. The list is read once, at construction.
     */
    private static class SpinnerAdapter extends BaseAdapter {

        private Context context;
        private final List<Horoscope> horoscopeList;

        public SpinnerAdapter(Context context) {
            this.context = context;
            horoscopeList = HoroscopeListCache.getHoroscopeList(context);
        }

        @Override
        public int getCount() {
            return horoscopeList.size();
        }

        @Override
        public Object getItem(int position) {
            return horoscopeList.get(position);
        }

        /**
         * Every row reports id 0, so selection is read by position through getItem.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The closed spinner uses the platform simple_spinner_item row and reuses convertView when
         * one is given. The text goes into the layout's platform text1 TextView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item,
                        parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(horoscopeList.get(position).getSign());
            return convertView;
        }

        /**
         * Same binding as getView, but uses the platform drop-down row layout for the open list.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(horoscopeList.get(position).getSign());
            return convertView;
        }
    }
}
