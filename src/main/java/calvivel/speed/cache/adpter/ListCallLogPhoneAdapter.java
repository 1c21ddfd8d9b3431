package calvivel.speed.cache.adpter;

import android.app.Activity;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.CallLogPhoneDetail;
import calvivel.speed.cache.utils.DateUtil;

/**
 * Backs the call-log list. Each row's checkbox state lives on its CallLogPhoneDetail, and every
 * toggle sends what = 1 to the handler.
 */
public class ListCallLogPhoneAdapter extends ArrayAdapter<CallLogPhoneDetail> {
    private Activity mContext;
    private Handler mHandler;

    public ListCallLogPhoneAdapter(Activity context, List<CallLogPhoneDetail> list, Handler handler) {
        super(context, R.layout.list_item_log_call, list);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.list_item_log_call, parent, false);
        }
        final CallLogPhoneDetail item = getItem(position);
        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox_getcalllog);
        // A call with no cached contact name shows its number.
        ((TextView) row.findViewById(R.id.text_name_getcalllog)).setText(item.cName != null ? item.cName : item.cNumber);
        ((TextView) row.findViewById(R.id.text_time_getcalllog)).setText(DateUtil.getDetailDate(item.cTimeLong));
        // 1 incoming, 2 outgoing, anything else missed.
        ((ImageView) row.findViewById(R.id.item_getcalllog)).setImageResource(item.type == CallLog.Calls.INCOMING_TYPE ? R.drawable.ic_call_log_type1
                : item.type == CallLog.Calls.OUTGOING_TYPE ? R.drawable.ic_call_log_type2 : R.drawable.ic_call_log_type3);
        checkBox.setChecked(item.isCheck);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isCheck = checkBox.isChecked();
                mHandler.sendEmptyMessage(1);
            }
        });
        return row;
    }
}
