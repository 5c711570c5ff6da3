/*
 * Feeds the horoscope grid, where each row shows a sign's name, a thumbnail looked up by id, and a
 * favourite icon. The constructor takes the item list once from HoroscopeListCache. Tapping the
 * favourite calls AppConfig's push-channel update and rebinds all rows; a true result is logged as
 * enabling a subscription and also shows a snackbar. Tapping elsewhere in the row opens the daily
 * screen for that row's position.
 */
package fenrivan.pro.horoscopelist;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenrivan.pro.AppConfig;
import fenrivan.pro.AppPreferences;
import fenrivan.pro.AppTagging;
import fenrivan.pro.HoroscopeApplication;
import fenrivan.pro.R;
import fenrivan.pro.datamodel.Horoscope;

import java.util.List;

public class HoroscopeListAdapter extends RecyclerView.Adapter<HoroscopeListAdapter.HoroscopeHolder>{

    private List<Horoscope> items;
    /**
     * Must be a HoroscopeListActivity: the favourite click casts it to call
     * showSubscriptionSnackbar, and the row click casts it to Activity.
     */
    private Context mContext;

    public HoroscopeListAdapter(Context context) {
        super();
        items= HoroscopeListCache.getHoroscopeList(context);
        mContext=context;
    }

    @Override
    public HoroscopeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recycler_item, parent, false);
        return new HoroscopeHolder(v);
    }

    @Override
    public void onBindViewHolder(final HoroscopeHolder holder, final int position) {
        final Horoscope item = items.get(position);
        holder.text.setText(item.getSign());

        // check if favourite
        if(AppPreferences.getInstance(mContext).getHoroscopeFavourite() != item.get_id()){
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.horoscope_non_favourite_selector));
        } else {
            holder.favourite.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.horoscope_favourite_selector));
        }

        // set favourite listener
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned flag decides which analytics event is sent and whether the snackbar
                // shows.
                boolean subscription = AppConfig.getInstance().updatePushChannelsStatus(item);
                // Rebinds all rows rather than this one, so every icon is re-read from the stored
                // favourite after the update.
                notifyDataSetChanged();
                if (subscription){
                    // Send analytics event
                    AppTagging.getInstance(mContext)
                            .sendEvent("ui_event",
                                    mContext.getString(R.string.analytics_action_subscription_enable),
                                                       mContext.getString(R.string.analytics_screen_horoscope_list));
                    ((HoroscopeListActivity)mContext).showSubscriptionSnackbar();
                } else {
                    // Send analytics event
                    AppTagging.getInstance(mContext)
                            .sendEvent("ui_event",
                                    mContext.getString(R.string.analytics_action_subscription_disable),
                                    mContext.getString(R.string.analytics_screen_horoscope_list));
                }
            }
        });

        // Get horoscope thumbnail image
        try {
            // Builds the field name from the id and reads it from the generated R.drawable class.
            // For example, id 4 gives horoscope4_thumb; the field is static, so getInt takes null.
            int id=R.drawable.class.getField("horoscope"+item.get_id()+"_thumb").getInt(null);
            holder.image.setImageResource(id);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // set content listener
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send analytics event
                AppTagging.getInstance(mContext)
                        .sendEvent("ui_event",
                                mContext.getString(R.string.analytics_action_horoscope),
                                item.get_id()+"");

                // Start daily horoscope activity
                HoroscopeApplication.sAppFlow
                        .handleDailyHoroscopeIntent((Activity) mContext,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once, at creation, so onBindViewHolder does no findViewById
     * calls.
     */
    protected static class HoroscopeHolder extends RecyclerView.ViewHolder{

        public View content;
        public ImageView image, favourite;
        public TextView text;

        public HoroscopeHolder(View itemView) {
            super(itemView);
            content=itemView;
            image= (ImageView) itemView.findViewById(R.id.image);
            favourite= (ImageView) itemView.findViewById(R.id.favourite);
            text= (TextView) itemView.findViewById(R.id.text);
        }
    }
}
