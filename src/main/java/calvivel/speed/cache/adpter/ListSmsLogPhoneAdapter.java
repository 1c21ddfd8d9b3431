/*
 * Binds a list of SMS records to rows that show a sender, a date, the message body, a direction
 * icon and a checkbox, for an ArrayAdapter-backed list. getView inflates a row and keeps its views
 * in a LogHolder stored as the row's tag, or reuses a recycled row and its tag. Each bind refills
 * the views from the MySMS at that position. Toggling a row's checkbox writes the new state into
 * that MySMS's isCheck and sends a message with what = 1 to the handler given to the constructor.
 */
package calvivel.speed.cache.adpter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.XApplication;
import calvivel.speed.cache.model.MySMS;
import calvivel.speed.cache.utils.ContactsManager;
import calvivel.speed.cache.utils.DateUtil;

/**
 * ArrayAdapter over MySMS items whose rows are built from list_item_log_sms.
 */
public class ListSmsLogPhoneAdapter extends ArrayAdapter<MySMS> {
    List<MySMS> logDetailsList;
    Activity context;
    LogHolder holder;
    private Handler handler;

    public ListSmsLogPhoneAdapter(Activity context, List<MySMS> logDetailsList, Handler handler) {
        // The superclass gets the same list object, so getItem(position) and
        // logDetailsList.get(position) return the same record.
        super(context, R.layout.list_item_log_sms, logDetailsList);
        this.context = context;
        this.logDetailsList = logDetailsList;
        this.handler = handler;
    }


    @Override
    public int getCount() {
        // The count comes straight from the list held here, so changes to that list show after the
        // adapter is notified.
        return logDetailsList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowContacts = convertView;
        if (rowContacts == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            LogHolder holder = new LogHolder();
            rowContacts = inflater.inflate(R.layout.list_item_log_sms, null);

            holder.image = (ImageView) rowContacts.findViewById(R.id.item_getsmslog);
            holder.tvName = (TextView) rowContacts.findViewById(R.id.text_name_getcalllog);
            holder.tvTime = (TextView) rowContacts.findViewById(R.id.text_time_getcalllog);
            holder.tvContent = (TextView) rowContacts.findViewById(R.id.tvContent);
            holder.tvName.setTypeface(XApplication.MY_TYPEFACE_LIGHT);
            holder.tvTime.setTypeface(XApplication.MY_TYPEFACE_LIGHT);
            holder.checkBox = (CheckBox) rowContacts.findViewById(R.id.checkbox_getcalllog);
            rowContacts.setTag(holder);
        } else {
            holder = (LogHolder) convertView.getTag();
        }
        // Looks up a contact name for the sender number; a null result means no name was found.
        String sName = ContactsManager.getDisplayName(context, logDetailsList.get(position).sNumber);


        LogHolder holder = (LogHolder) rowContacts.getTag();

        if (sName == null) {
            // With no contact name the raw number is shown; the "" + concatenation turns a null
            // number into the text "null" instead of throwing.
            holder.tvName.setText("" + logDetailsList.get(position).sNumber);
        }
        else {
            holder.tvName.setText(sName);
        }
        holder.tvTime.setText(DateUtil.getDateMonth(logDetailsList.get(position).sDate));
        holder.tvContent.setText("" + logDetailsList.get(position).sBody);
        // The checkbox state comes from the model on every bind, so a recycled row never keeps
        // another item's tick.
        holder.checkBox.setChecked(getItem(position).isCheck);
        // A new listener replaces the old one on each bind, so a click always updates the item at
        // this row's current position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItem(position).isCheck = holder.checkBox.isChecked();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        // Inbox messages get one icon; every other type (sent, draft, outbox and so on) gets the
        // second.
        if (logDetailsList.get(position).type == Telephony.Sms.MESSAGE_TYPE_INBOX) {
            holder.image.setImageResource(R.drawable.ic_sms_type1);
        } else {
            holder.image.setImageResource(R.drawable.ic_sms_type2);
        }

        holder.checkBox.setTag(getItem(position));
        return rowContacts;
    }

    static class LogHolder {
        ImageView image = null;
        TextView tvContent;
        TextView tvName;
        TextView tvTime;
        CheckBox checkBox;
    }
}
