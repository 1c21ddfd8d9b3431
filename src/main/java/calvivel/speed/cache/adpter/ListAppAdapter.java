package calvivel.speed.cache.adpter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.AppsListItem;
import calvivel.speed.cache.ui.MainActivity;
import calvivel.speed.cache.utils.ApplicationUtils;

/**
 * Rows of installed apps (icon, name, APK size). Tapping a row offers uninstall (only when a
 * fragment was set, which gets the result), an APK backup and the app's system details page.
 */
public class ListAppAdapter extends ArrayAdapter<AppsListItem> {
    private Activity mContext;
    private int mResource;
    private Fragment mFragment;

    public ListAppAdapter(Activity context, int resource, ArrayList<AppsListItem> items) {
        super(context, resource, items);
        mContext = context;
        mResource = resource;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(mResource, parent, false);
        }
        final AppsListItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(item.getIcon());
        ((TextView) row.findViewById(R.id.app_name)).setText(item.getAppName());
        ((TextView) row.findViewById(R.id.app_size)).setText(Formatter.formatShortFileSize(mContext, item.getSize()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActions(item.getPackageName(), item.getAppName());
            }
        });
        return row;
    }

    /**
     * Without a fragment the uninstall item is left out, so the other items move up by one.
     */
    private void showActions(final String packageName, String appName) {
        final int first = mFragment != null ? 0 : 1;
        String[] items = {mContext.getString(R.string.uninstall_calvivel),
                mContext.getString(R.string.backup_apk_calvivel),
                mContext.getString(R.string.app_details_calvivel)};
        String[] shown = new String[items.length - first];
        System.arraycopy(items, first, shown, 0, shown.length);
        new AlertDialog.Builder(mContext).setTitle(appName).setItems(shown, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which + first) {
                    case 0:
                        mFragment.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)), 1);
                        break;
                    case 1:
                        String path = ApplicationUtils.backupApk(packageName, mContext);
                        Toast.makeText(mContext, path != null ? mContext.getString(R.string.backup_apk_saved_calvivel, path)
                                : mContext.getString(R.string.backup_apk_failed_calvivel), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        MainActivity.showInstalledAppDetails(mContext, packageName);
                        break;
                }
            }
        }).show();
    }
}
