/*
 * Binds each ApkListItem of a shared list to a row showing its icon, name, formatted size, install
 * status and a delete checkbox image. Tapping a row's touch view flips that item's delete flag,
 * redraws the rows, and sends a local "DeleteApk" broadcast so the hosting activity can update its
 * delete button. A receiver registered in the constructor listens for local "Detect" broadcasts
 * and updates the install flag of matching items. The list is the same object the activity holds,
 * so changes made on either side show after notifyDataSetChanged.
 */
package calvivel.speed.cache.minh.apk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.utils.StorageUtil;

public class AdapterApk extends ArrayAdapter {
    Activity context;
    int layoutID;
    ArrayList<ApkListItem> apk;

    public AdapterApk(Activity context, int layoutID, ArrayList<ApkListItem> apk) {

        super(context, layoutID, apk);
        this.context = context;
        this.layoutID = layoutID;
        // ArrayAdapter keeps a reference to the list passed to super rather than a copy, so this
        // field and the adapter's own count follow the same items when the activity removes some.
        this.apk = apk;
        // The receiver field initialiser runs before this constructor body, so the receiver is
        // already non-null when it is registered here.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("Detect"));
    }

    /**
     * Handles "Detect" broadcasts that ApkManagement sends after the package of the row the user
     * acted on is added or removed. The items of that package are changed in the model and the
     * rows are drawn again. One receiver serves the whole list; ApkManagement unregisters it in
     * onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String detect = intent.getStringExtra("detect");
            String package_name = intent.getStringExtra("packageName");
            // Every item is checked, not just the first match, because several archive files in
            // the list may carry the same package name.
            for (int position = 0; position < apk.size(); position++) {
                if (apk.get(position).getmPackageName().compareTo(package_name) == 0) {
                    // Any detect value other than "install_calvivel" is treated as a removal.
                    if (detect.compareTo("install_calvivel") == 0) {
                        apk.get(position).setmCheckInstall(true);
                    } else {
                        apk.get(position).setmCheckInstall(false);
                    }
                }
            }
            // Called even when no item matched, which only redraws the visible rows.
            notifyDataSetChanged();
        }
    };

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyViewHolder holder;

        // A recycled row already carries its MyViewHolder as its tag, so findViewById runs once
        // per inflated row rather than on every bind.
        if (convertView == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(layoutID, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        Drawable icon = apk.get(position).getmIcon();
        String name = apk.get(position).getmName();
        final long size = apk.get(position).getmSize();
        holder.icon.setImageDrawable(icon);
        holder.name.setText(name);
        holder.size.setText(StorageUtil.convertStorage(size));
        final boolean checkInstall = apk.get(position).ismCheckInstall();
        if (checkInstall) {
            // The install status text is built from a string resource with a leading space and
            // coloured by state, green or not being decided by the installed and notinstall colour
            // resources.
            holder.checkInstall.setText(" " + context.getString(R.string.installed_calvivel));
            holder.checkInstall.setTextColor(context.getResources().getColor(R.color.installed));
        } else {
            holder.checkInstall.setText(" " + context.getString(R.string.notinstall_calvivel));
            holder.checkInstall.setTextColor(context.getResources().getColor(R.color.notinstall));
        }
        final boolean checkDelete = apk.get(position).ismCheckDelete();
        if (checkDelete) {
            holder.checkDelete.setBackgroundResource(R.drawable.ic_check);
        } else {
            holder.checkDelete.setBackgroundResource(R.drawable.ic_check_not_check);
        }
        // A new listener is set on every bind because a recycled row may now show another
        // position; position and checkDelete are the values captured at this bind. Since
        // notifyDataSetChanged rebinds the row, the captured flag is current at each tap. Example:
        // tapping an unchecked row sets its flag to true, the rebind captures true, and the next
        // tap clears it.
        holder.touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDelete) {
                    apk.get(position).setmCheckDelete(false);
                } else {
                    apk.get(position).setmCheckDelete(true);
                }
                notifyDataSetChanged();
                // The broadcast carries no extras; its receiver reads the selection state from the
                // shared list itself.
                Intent intentDeleteBroadCast = new Intent("DeleteApk");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentDeleteBroadCast);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views; touch is the view that takes taps for the delete toggle.
     */
    class MyViewHolder {

        ImageView icon;
        TextView name;
        TextView size;
        TextView checkInstall;
        ImageView checkDelete;

        TextView touch;

        MyViewHolder(View row) {
            icon = (ImageView) row.findViewById(R.id.icon);
            name = (TextView) row.findViewById(R.id.name);
            size = (TextView) row.findViewById(R.id.size);
            checkInstall = (TextView) row.findViewById(R.id.checkInstall);
            checkDelete = (ImageView) row.findViewById(R.id.checkDelete);
            touch = (TextView) row.findViewById(R.id.touch);
        }
    }
}
