package calvivel.speed.cache.adpter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.AppsListItem;

/**
 * Apps with a checkbox each; a tap writes the choice into the item's checked field, in the list
 * the caller gave.
 */
public class AppsRecyclerAdapter extends RecyclerView.Adapter<AppsRecyclerAdapter.ViewHolder> {
    private ArrayList<AppsListItem> mItems;

    public AppsRecyclerAdapter(ArrayList<AppsListItem> items, Handler handler) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_check, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AppsListItem item = mItems.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getAppName());
        holder.check.setChecked(item.checked);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.checked = holder.check.isChecked();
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
        CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            check = (CheckBox) itemView.findViewById(R.id.check);
        }
    }
}
