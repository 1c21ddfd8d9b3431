package calvivel.speed.cache.adpter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.AppsListItem;

/**
 * The whitelisted apps, each with a button that takes it out of the "white_list" preference and
 * off the list.
 */
public class AppsRecyclerAdapterWhiteList extends RecyclerView.Adapter<AppsRecyclerAdapterWhiteList.ViewHolder> {
    private ArrayList<AppsListItem> mItems;
    private Activity mActivity;

    public AppsRecyclerAdapterWhiteList(ArrayList<AppsListItem> items, Handler handler, Activity activity) {
        mItems = items;
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_white_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppsListItem item = mItems.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getAppName());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                // Entries are stored as "package;", so only the whole entry goes: removing "com.a"
                // from "a.com.a;com.a;" leaves "a.com.a;".
                String whiteList = (";" + sharedPreferences.getString("white_list", ""))
                        .replace(";" + item.getPackageName() + ";", ";");
                sharedPreferences.edit().putString("white_list", whiteList.substring(1)).commit();
                mItems.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View remove;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            remove = itemView.findViewById(R.id.btnRemove);
        }
    }
}
