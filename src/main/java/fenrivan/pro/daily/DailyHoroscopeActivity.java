/*
 * Shows today's daily horoscope for the entry at the "position" extra of the cached horoscope
 * list, with sign artwork in the toolbar, a dated text, category buttons, and share and favourite
 * menu actions. Each category click increments a stored categories count, which
 * DailyCategoryActivity later resets after its delayed rating check. Only the first category click
 * of an activity instance may show a Facebook app invite dialog, and every outcome of that dialog
 * still opens the category screen. Dialog results come back through onActivityResult into
 * mCallbackManager. invalidateOptionsMenu rebuilds the menu, and onCreateOptionsMenu then picks
 * the favourite icon again.
 */
package fenrivan.pro.daily;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import fenrivan.pro.HoroscopeApplication;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.Horoscope;
import fenrivan.pro.horoscopelist.HoroscopeListCache;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Show Horoscope info.
 */
public class DailyHoroscopeActivity extends HoroscopeActivity implements View.OnClickListener {

    /**
     * Cleared once the invite dialog has been shown; it lives only in this instance, so a
     * recreated activity may show the dialog again.
     */
    private boolean mFirstTime = true;
    /**
     * Assigned only in onCreateOptionsMenu, so updateFavouriteStatus must run after the menu has
     * been inflated.
     */
    private MenuItem mFavouriteIcon;
    private Horoscope mCurrentHoroscope;
    /**
     * Stays null until an invite dialog is shown; until then onActivityResult forwards nothing.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_horoscope);
        AppTagging.getInstance(DailyHoroscopeActivity.this).sendScreen(getString(R.string.analytics_screen_horoscope_daily));
        // position defaults to 0 when absent; an index outside the cached list throws at this
        // point.
        mCurrentHoroscope = HoroscopeListCache.getHoroscopeList(this).get(getIntent().getIntExtra("position", 0));
        initializeToolbar();
        showBannerAd();
        setUpView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.daily_horoscope, menu);
        mFavouriteIcon = menu.findItem(R.id.action_like);
        // The icon is recomputed from stored preferences every time the menu is built, including
        // after each invalidateOptionsMenu call.
        updateFavouriteStatus();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favourite may have changed in settings meanwhile.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                handleShareClick();
                break;
            case R.id.action_like:
                handleFavouritePressed();
                break;
        }
        // Every item is reported as handled, including ones matched by no case.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The count and analytics event fire before the switch for any view routed here. The cast
        // requires every view that registers this listener to be a Button, and the event label is
        // its visible text.
        AppPreferences.getInstance(this).incrementHoroscopeCategoriesCount();
        AppTagging.getInstance(this).sendEvent("ui_event",
                getString(R.string.analytics_action_category), ((Button) v).getText().toString());

        switch (v.getId()) {
            case R.id.button_love:
                handleCategoryClick(getString(R.string.daily_category_love), mCurrentHoroscope.getCategories().getLove());
                break;
            case R.id.button_wellness:
                handleCategoryClick(getString(R.string.daily_category_wellness), mCurrentHoroscope.getCategories().getWellness());
                break;
            case R.id.button_finance:
                handleCategoryClick(getString(R.string.daily_category_finance), mCurrentHoroscope.getCategories().getFinance());
                break;
            case R.id.button_family:
                handleCategoryClick(getString(R.string.daily_category_family), mCurrentHoroscope.getCategories().getFamily());
                break;
            case R.id.button_friendship:
                handleCategoryClick(getString(R.string.daily_category_friendship), mCurrentHoroscope.getCategories().getFriendship());
                break;
            case R.id.button_career:
                handleCategoryClick(getString(R.string.daily_category_career), mCurrentHoroscope.getCategories().getCareer());
                break;
        }
    }

    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            try {
                // The drawable is looked up by name through reflection, e.g. id 3 gives field
                // "horoscope3_detail". getInt(null) works because R fields are static. When no
                // such field exists, the exception is printed and the toolbar keeps its layout
                // background.
                int id = R.drawable.class.getField("horoscope" + mCurrentHoroscope.get_id() + "_detail").getInt(null);
                toolbar.setBackgroundResource(id);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // The built-in title is blanked because the sign is shown in a separate TextView; both
            // steps run only when an action bar exists.
            setTitle("");
            TextView titleTextView = (TextView) findViewById(R.id.textview_horoscope_title);
            titleTextView.setText(mCurrentHoroscope.getSign());
        }
    }

    private void setUpView() {
        TextView horoscopeDate = (TextView) findViewById(R.id.textview_horoscope_date);
        TextView horoscopeText = (TextView) findViewById(R.id.textview_horoscope_detail);
        horoscopeText.setMovementMethod(new ScrollingMovementMethod());
        horoscopeText.setText(mCurrentHoroscope.getDaily());
        horoscopeDate.setText(getCurrentDate());

        findViewById(R.id.button_finance).setOnClickListener(this);
        findViewById(R.id.button_love).setOnClickListener(this);
        findViewById(R.id.button_wellness).setOnClickListener(this);
        // Career, family and friendship buttons are wired, and their layout shown, only when the
        // career text is non-null and non-empty; family and friendship are gated on career too.
        if (mCurrentHoroscope.getCategories().getCareer() != null && !mCurrentHoroscope.getCategories().getCareer().equals("")) {
            findViewById(R.id.button_career).setOnClickListener(this);
            findViewById(R.id.button_family).setOnClickListener(this);
            findViewById(R.id.button_friendship).setOnClickListener(this);
            findViewById(R.id.bottom_buttons_layout).setVisibility(View.VISIBLE);
        }
    }

    private void handleShareClick() {
        AppTagging.getInstance(this).sendEvent("ui_event", getString(R.string.analytics_action_share), getString(R.string.analytics_screen_horoscope_daily));
        startActivity(Intent.createChooser(getShareIntent(), "Share via"));
    }

    private void handleFavouritePressed() {
        // A true result is logged as subscription enabled and shows the snackbar; false is logged
        // as disabled. Both paths then rebuild the menu, so the icon reflects the new state.
        if (AppConfig.getInstance().updatePushChannelsStatus(mCurrentHoroscope)) {
            AppTagging.getInstance(this).sendEvent("ui_event", getString(R.string.analytics_action_subscription_enable), getString(R.string.analytics_screen_horoscope_daily));
            showSubscriptionSnackbar();
        } else {
            AppTagging.getInstance(this).sendEvent("ui_event", getString(R.string.analytics_action_subscription_disable), getString(R.string.analytics_screen_horoscope_daily));
        }
        invalidateOptionsMenu();
    }

    private void updateFavouriteStatus() {
        // The entry counts as favourite only when its id equals the single stored favourite id.
        if (AppPreferences.getInstance(this).getHoroscopeFavourite() != mCurrentHoroscope.get_id()) {
            mFavouriteIcon.setIcon(getResources().getDrawable(R.drawable.horoscope_non_favourite_selector));
        } else {
            mFavouriteIcon.setIcon(getResources().getDrawable(R.drawable.horoscope_favourite_selector));
        }
    }

    /**
     * A new formatter on each call uses the default locale and time zone; the pattern pads day and
     * month, so day 5 of month 3 prints as "05/03/" followed by the four-digit year.
     */
    private String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(date);
    }

    private Intent getShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The same formatted line serves as subject and as the first line of the body; it combines
        // sign, today's date and the daily share URL.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.daily_share_subject, mCurrentHoroscope.getSign(), getCurrentDate(), AppConfig.getConfig().getShareUrlDaily()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareBody());
        return shareIntent;
    }

    /**
     * The body is the subject line, a blank line, then the daily text.
     */
    private String getShareBody() {
        StringBuilder shareText = new StringBuilder();
        shareText.append(getString(R.string.daily_share_subject, mCurrentHoroscope.getSign(), getCurrentDate(), AppConfig.getConfig().getShareUrlDaily()));
        shareText.append("\n");
        shareText.append("\n");
        shareText.append(mCurrentHoroscope.getDaily());
        return shareText.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a dialog ever shown there is no manager and the result is only passed to the
        // superclass.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleCategoryClick(String title, String content) {
        // All four conditions must hold: API level, remote config flag, dialog availability and
        // first click. Otherwise the category opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && AppConfig.getConfig().isShowAppInvitesCategories() && AppInviteDialog.canShow() && mFirstTime) {
            mFirstTime = false;
            showAppInvitesDialog(title, content);
        } else {
            handleCategoryIntent(title, content);
        }
    }

    /**
     * Today's date is recomputed here, so the category screen gets the date at click time, not at
     * screen creation.
     */
    private void handleCategoryIntent(String title, String content) {
        HoroscopeApplication.sAppFlow.handleDailyCategoryIntent(mCurrentHoroscope.getSign(), getCurrentDate(), title, content);
    }

    private void showAppInvitesDialog(final String title, final String categoryContent) {
        AppTagging.getInstance(this).sendEvent("ui_event", getString(R.string.analytics_action_appinvites_category), getString(R.string.analytics_label_appinvites_show));
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(AppConfig.getConfig().getAppInvitesLink())
                .setPreviewImageUrl(AppConfig.getConfig().getAppInvitesThumbnail())
                .build();
        AppInviteDialog appInviteDialog = new AppInviteDialog(this);
        // A fresh manager replaces any earlier one and is registered before show, so
        // onActivityResult can route this dialog's result.
        mCallbackManager = CallbackManager.Factory.create();
        appInviteDialog.registerCallback(mCallbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        AppTagging.getInstance(DailyHoroscopeActivity.this).sendEvent("ui_event", getString(R.string.analytics_action_appinvites_category), getString(R.string.analytics_label_appinvites_success));
                        // Success, cancel and error each log their own label and then continue to
                        // the category, so the invite never blocks it.
                        handleCategoryIntent(title, categoryContent);
                    }

                    @Override
                    public void onCancel() {
                        AppTagging.getInstance(DailyHoroscopeActivity.this).sendEvent("ui_event", getString(R.string.analytics_action_appinvites_category), getString(R.string.analytics_label_appinvites_cancel));
                        handleCategoryIntent(title, categoryContent);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        AppTagging.getInstance(DailyHoroscopeActivity.this).sendEvent("ui_event", getString(R.string.analytics_action_appinvites_category), getString(R.string.analytics_label_appinvites_error));
                        handleCategoryIntent(title, categoryContent);
                    }
                });
        appInviteDialog.show(content);
    }

    /**
     * Its action opens settings, where the subscription can be changed; onResume then refreshes
     * the icon.
     */
    public void showSubscriptionSnackbar() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.layout_parent), R.string.snackbar_subscription, Snackbar.LENGTH_LONG);
        snackbar.setDuration(Snackbar.LENGTH_LONG).
                setAction(R.string.snackbar_read_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppTagging.getInstance(DailyHoroscopeActivity.this).sendEvent("ui_event", getString(R.string.analytics_action_subscription_read_more), getString(R.string.analytics_screen_horoscope_daily));
                        HoroscopeApplication.sAppFlow.handleSettingsIntent(DailyHoroscopeActivity.this);
                    }
                });
        // The action text uses the app accent colour instead of the Snackbar default.
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }
}
