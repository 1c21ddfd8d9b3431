/*
 * Shows running processes in a RecyclerView, one row each with icon, app name, formatted memory
 * size and a kill checkbox taken from AppProcessInfo. The list is supplied by setItems, emptied by
 * clearData, and edited by the row holders. A checkbox change is written into the item's checked
 * flag and reported to the optional handler as message 1. Unchecking a row also opens a dialog.
 * Confirming it adds the package to the "white_list" string in the default SharedPreferences and
 * removes the row.
 */
package calvivel.speed.cache.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.bn.AppProcessInfo;

/**
 * Adapter for list of apps and details for them
 */
public class RamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ITEM = 1;
    private List<AppProcessInfo> mItems = new ArrayList<>();
    private Handler handler;
    private Activity context;

    public RamListAdapter(Handler handler, Activity context) {
        super();
        // Stable ids come from getItemId, which uses each item's hashCode, so RecyclerView can
        // track rows across data changes.
        setHasStableIds(true);
        this.handler = handler;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType always returns VIEW_TYPE_ITEM, so this case is the only one reached; any
        // other type would give a null holder.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                viewHolder = new ItemViewHolder(LayoutInflater
                        .from(viewGroup.getContext()).inflate(R.layout.list_item_process, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            final AppProcessInfo item = mItems.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.setIcon(item.icon);
            itemViewHolder.setName(item.appName);
            itemViewHolder.setPackageName(item.processName);
            itemViewHolder.setSize(item.memory);
            itemViewHolder.setCbKill(item.checked);
        }
    }

    @Override
    public long getItemId(int i) {
        AppProcessInfo item = mItems.get(i);
        // A null entry gets id 0.
        return item != null ? item.hashCode() : 0;
    }

    /**
     * Empties the list in place and sends one range-removal notice. For 3 items, index 0 is
     * removed three times, then notifyItemRangeRemoved(0, 3) runs. An empty list sends no notice.
     */
    public void clearData() {
        int size = mItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mItems.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(Context context, List<AppProcessInfo> items, SortBy sortedBy, String query) {
        // Keeps the caller's list object itself, so later edits here also change the caller's
        // list; no change notice is sent.
        mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public enum SortBy {
        APP_NAME, MEMORY_SIZE
    }

    /**
     * Inner (non-static) holder so its listeners can reach mItems, handler and context of the
     * adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private ImageView mIcon;

        private TextView mName;

        private TextView mSize;

        private CheckBox cbKill;

        private String mPackageName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            mName = (TextView) itemView.findViewById(R.id.app_name);
            mSize = (TextView) itemView.findViewById(R.id.app_size);
            cbKill = (CheckBox) itemView.findViewById(R.id.cbKill);
            itemView.setOnClickListener(this);
            // setCbKill detaches this listener while binding, so only user taps reach it.
            cbKill.setOnCheckedChangeListener(this);
        }

        /**
         * Without detaching, setChecked during binding would call onCheckedChanged. An unchecked
         * item would then open the whitelist dialog and send a handler message on every scroll.
         */
        public void setCbKill(boolean kill) {
            cbKill.setOnCheckedChangeListener(null);
            cbKill.setChecked(kill);
            cbKill.setOnCheckedChangeListener(this);
        }

        public void setIcon(Drawable icon) {
            mIcon.setImageDrawable(icon);
        }

        public void setName(String name) {
            mName.setText(name);
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setSize(long size) {
            // The memory value is passed as a byte count and shown in short human units such as KB
            // or MB.
            mSize.setText(Formatter.formatShortFileSize(mSize.getContext(), size));
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The position is read from the adapter at event time, since earlier removals may have
            // moved this row.
            Log.e(">>>>>", mItems.get(getAdapterPosition()).appName);
            if(!isChecked) {
                // Unchecking offers to add the app to the whitelist
                final AppProcessInfo appProcessInfo = mItems.get(getAdapterPosition());
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                String mesage = String.format(context.getString(R.string.addToWhitelist_calvivel), appProcessInfo.appName);
                alertDialog.setMessage(mesage);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The whitelist is one string of package names, each followed by ';'. A
                        // name is appended only when the stored string does not already hold it
                        // as a whole entry; the leading ';' lets the first entry match too.
                        String whiteList = prefs.getString("white_list", "");
                        StringBuilder str = new StringBuilder(whiteList);
                        // Worked case: stored "a;b;" and package "b" gives ";a;b;", which contains
                        // ";b;", so nothing is appended; package "c" is appended, giving "a;b;c;".
                        if (!(";" + whiteList).contains(";" + appProcessInfo.packetName + ";")) {
                            str.append(appProcessInfo.packetName + ";");
                        }
                        editor.putString("white_list", str.toString());
                        // commit writes synchronously before the row is removed.
                        editor.commit();
                        // The position is read again when OK is pressed, because the row may have
                        // moved while the dialog was open.
                        int position = getAdapterPosition();
                        mItems.remove(position);
                        notifyItemRemoved(position);
                    }
                });
                alertDialog.setNegativeButton("Cancel", null);
                alertDialog.show();
            }
            // The flag is stored at once, even while the dialog is still open; Cancel leaves the
            // item unchecked but still listed.
            mItems.get(getAdapterPosition()).checked = isChecked;
            if(handler!=null) {
                handler.sendEmptyMessage(1);
            }

        }
    }
}
