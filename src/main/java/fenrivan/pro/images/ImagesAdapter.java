/*
 * Feeds a list of photos to a grid, loading each image by URL with Picasso and wiring each share
 * button to the hosting ImagesActivity. Item views are reused through a holder kept in the view's
 * tag, so each view looks up its child views only once, when it is first inflated.
 */
package fenrivan.pro.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fenrivan.pro.R;
import fenrivan.pro.datamodel.FlickrImage;

import java.util.List;

public class ImagesAdapter extends BaseAdapter {

    private final Context mContext;
    private List<FlickrImage> mPhotoList;
    private LayoutInflater mInflater;

    private static class PhotoHolder {
        ImageView photoPreview;
        Button photoShare;
    }

    public ImagesAdapter(Context context, List<FlickrImage> photos) {
        mContext = context;
        mPhotoList = photos;
        mInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return (mPhotoList != null ? mPhotoList.size() : 0);
    }

    @Override
    public FlickrImage getItem(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    // Inflate or reuse the item view and bind the photo and its share button
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final PhotoHolder photoHolder;
        final FlickrImage item;

        if (view == null) {
            view = mInflater.inflate(R.layout.layout_image_item, parent,
                    false);
            photoHolder = new PhotoHolder();
            photoHolder.photoPreview = (ImageView) view.findViewById(R.id.list_item_preview);
            photoHolder.photoShare = (Button) view.findViewById(R.id.button_share);
            view.setTag(photoHolder);
        } else {
            photoHolder = (PhotoHolder) view.getTag();
        }

        item = mPhotoList.get(position);
        Picasso.with(mContext).load(item.getFlickrImageURL()).into(photoHolder.photoPreview);
        // The listener is replaced on every bind, so a reused view shares the photo it now shows
        // rather than an earlier one. The cast requires the adapter's context to be an
        // ImagesActivity.
        photoHolder.photoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImagesActivity)mContext).handleShareImage(item);
            }
        });
        return view;
    }
}
