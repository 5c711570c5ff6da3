/*
 * Shows the settings screen, where a spinner picks which horoscope to subscribe to, or none. The
 * spinner lists a placeholder for no favourite, followed by the cached horoscopes. Once the
 * spinner is laid out, it selects the stored favourite and only then starts listening for changes.
 * A choice that differs from the stored favourite is tagged for analytics and passed to AppConfig
 * to update push channels: the new horoscope when one is enabled, the stored favourite when the
 * placeholder is picked.
 */
package fenrivan.pro.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeActivity;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.Horoscope;
import fenrivan.pro.horoscopelist.HoroscopeListCache;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends HoroscopeActivity {

    private AppCompatSpinner mSubscriptionSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load view
        setContentView(R.layout.activity_settings);
        AppTagging.getInstance(SettingsActivity.this)
                .sendScreen(getString(R.string.analytics_screen_settings));

        // Load ads
        showBannerAd();

        // Load toolbar
        initializeToolbar(getString(R.string.drawer_settings));

        // Has to run after setContentView, since it looks up the spinner in the inflated layout.
        setUpView();
    }

    /**
     * Returns true for every menu item, so all of them count as handled; only the toolbar home
     * button does anything, which is to close the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /* UI */

    private void setUpView() {
        mSubscriptionSpinner = (AppCompatSpinner) findViewById(R.id.spinner_horoscope_subscription);
        // The adapter copies the horoscope cache when it is built, so horoscopes cached later do
        // not appear until the screen is created again.
        SpinnerAdapter adapter = new SpinnerAdapter(SettingsActivity.this);
        mSubscriptionSpinner.setAdapter(adapter);
        // Deferred with post, so the selection is applied on a later UI-thread pass, once the
        // spinner holds its adapter.
        mSubscriptionSpinner.post(new Runnable() {
            @Override
            public void run() {
                // Positions are one ahead of the stored value because of the placeholder: a stored
                // favourite of -1 selects position 0, and a favourite of 2 selects position 3.
                mSubscriptionSpinner.setSelection(
                        AppPreferences.getInstance(SettingsActivity.this).getHoroscopeFavourite() + 1);

                // The listener is set only after the initial selection, so that selection is not
                // handled as a user choice.
                mSubscriptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Ignores a selection whose horoscope id equals the stored favourite, such
                        // as picking the current one again; the placeholder carries id -1.
                        if (((Horoscope) mSubscriptionSpinner.getSelectedItem()).get_id() !=
                                AppPreferences.getInstance(SettingsActivity.this).getHoroscopeFavourite()) {
                            // Position 0 is the placeholder, so any other position means a
                            // horoscope was chosen.
                            if (position != 0) {
                                AppTagging.getInstance(SettingsActivity.this)
                                        .sendEvent("ui_event",
                                                getString(R.string.analytics_action_subscription_enable),
                                                getString(R.string.analytics_screen_settings));
                                AppConfig.getInstance()
                                        .updatePushChannelsStatus((Horoscope) mSubscriptionSpinner.getSelectedItem());
                            } else {
                                AppTagging.getInstance(SettingsActivity.this)
                                        .sendEvent("ui_event",
                                                getString(R.string.analytics_action_subscription_disable),
                                                getString(R.string.analytics_screen_settings));
                                // On disable, the stored favourite, looked up in the cache by its
                                // id, is passed instead of the placeholder.
                                AppConfig.getInstance().updatePushChannelsStatus(
                                        HoroscopeListCache.getHoroscope(
                                                AppPreferences.getInstance(SettingsActivity.this)
                                                        .getHoroscopeFavourite()));
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }
                });
            }
        });
    }

    /**
     * Custom adapter implementation for the {@link android.support.v7.widget.AppCompatSpinner}.
     */
    private static class SpinnerAdapter extends BaseAdapter {

        /**
         * Used to inflate the item views.
         */
        private Context context;

        /**
         * Holds the placeholder at index 0, then the cached horoscopes in cache order; filled only
         * in the constructor.
         */
        private final List<Horoscope> horoscopeList;

        public SpinnerAdapter(Context context) {
            this.context = context;
            horoscopeList = new ArrayList<>();
            horoscopeList.addAll(HoroscopeListCache.getHoroscopeList(context));
            // Inserted at the front after the copy, so it always sits at position 0, which the
            // selection code above relies on.
            horoscopeList.add(0,
                    new Horoscope(context.getString(R.string.settings_empty_horoscope)));
            // The placeholder stands for no favourite, which AppPreferences stores as -1.
            horoscopeList.get(0).set_id(-1);
        }

        @Override
        public int getCount() {
            return horoscopeList.size();
        }

        @Override
        public Object getItem(int position) {
            return horoscopeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; the listener reads the Horoscope's own id through the selected item, not
            // this value.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is passed in, and inflates a new row only when none
            // is.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(horoscopeList.get(position).getSign());

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Works like getView but uses the drop-down row layout; both show only the sign text.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater
                        .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(horoscopeList.get(position).getSign());

            return convertView;
        }
    }
}
