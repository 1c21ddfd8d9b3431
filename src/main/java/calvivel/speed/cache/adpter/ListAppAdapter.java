package calvivel.speed.cache.adpter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import calvivel.speed.cache.model.AppsListItem;

public class ListAppAdapter extends ArrayAdapter<AppsListItem> {
    private Fragment mFragment;

    public ListAppAdapter(Activity context, int resource, ArrayList<AppsListItem> items) {
        super(context, resource, items);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }
}
