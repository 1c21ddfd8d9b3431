package calvivel.speed.cache.adpter;

import android.app.Activity;
import android.os.Handler;
import android.widget.ArrayAdapter;

import java.util.List;

import calvivel.speed.cache.model.CallLogPhoneDetail;

public class ListCallLogPhoneAdapter extends ArrayAdapter<CallLogPhoneDetail> {
    private Handler mHandler;

    public ListCallLogPhoneAdapter(Activity context, List<CallLogPhoneDetail> list, Handler handler) {
        super(context, 0, list);
        mHandler = handler;
    }
}
