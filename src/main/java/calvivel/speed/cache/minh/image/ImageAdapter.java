/*
 * Renders a list of ImageItem rows, each with a thumbnail, folder path, formatted size and a
 * selection overlay. Rows are recycled, and a MyViewHolder kept in each view's tag caches the
 * child lookups. Tapping a row flips that item's check flag in the list passed to the constructor.
 * It then sends a local "FloatButton" broadcast and calls notifyDataSetChanged, so listeners learn
 * of the change and every row redraws its overlay. Because the same list reference is kept, the
 * caller sees the updated flags.
 */
package calvivel.speed.cache.minh.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.minh.support.ImageLoaders;
import calvivel.speed.cache.utils.StorageUtil;

public class ImageAdapter extends ArrayAdapter {

    int layoutID;
    ArrayList<ImageItem> image = null;
    Activity context = null;
    ImageLoaders imageLoaders;

    public ImageAdapter(Activity context,
                        int resource,
                        ArrayList<ImageItem> image) {
        super(context, resource, image);
        this.context = context;
        this.layoutID = resource;
        this.image = image;
        imageLoaders = new ImageLoaders(context, null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        // Inflates and looks up children only when there is no recycled view. Otherwise it reuses
        // the holder stored in the tag.
        if (convertView == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(layoutID, null);

            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else myViewHolder = (MyViewHolder) convertView.getTag();

        String path = image.get(position).getmPathFolder();
        String pathSD = GetListFile.getPathSD(image.get(position).getmPathDelete());
        long size = image.get(position).getmSize();
        String thumbnail = image.get(position).getmThumbnail();
        boolean check = image.get(position).ismCheck();

        // Both branches set the check and overlay backgrounds because a recycled view may still
        // show the previous row's selection. 77000000 is a translucent black and 00ffffff is fully
        // transparent.
        if (check) {
            myViewHolder.check.setBackgroundResource(R.drawable.ic_check);
            myViewHolder.background.setBackgroundColor(Color.parseColor("#77000000"));
        } else {
            myViewHolder.check.setBackgroundColor(Color.parseColor("#00ffffff"));
            myViewHolder.background.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        // A new listener is attached on every bind, so the captured position always matches the
        // row now shown in this view.
        myViewHolder.touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image.get(position).ismCheck()) {
                    image.get(position).setmCheck(false);
                } else
                    image.get(position).setmCheck(true);

                // The intent carries no extras, so it signals only that some selection changed.
                // Receivers must read the list themselves.
                Intent intent = new Intent("FloatButton");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // Triggers getView again, which applies the new check state to the overlay.
                notifyDataSetChanged();
            }
        });

        // When getPathSD yields exactly /storage/emulated/0, a fixed label replaces the folder
        // path.
        if (pathSD.compareTo("/storage/emulated/0") == 0) {
            myViewHolder.path.setText("The root of the memory card");
        } else myViewHolder.path.setText(path);
        myViewHolder.size.setText("(" + StorageUtil.convertStorage(size) + ")");

        // Glide loads asynchronously and replaces any pending load on this recycled ImageView.
        Glide.with(context).load(thumbnail).into(myViewHolder.thumbnail);
        return convertView;
    }

    /**
     * Holds the six child views of one inflated row, found once in the constructor.
     */
    class MyViewHolder {
        TextView path, size;

        ImageView thumbnail, check, touch, background;

        MyViewHolder(View view) {
            path = (TextView) view.findViewById(R.id.path);
            size = (TextView) view.findViewById(R.id.size);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            check = (ImageView) view.findViewById(R.id.check);
            touch = (ImageView) view.findViewById(R.id.touch);
            background = (ImageView) view.findViewById(R.id.background);
        }
    }
}
