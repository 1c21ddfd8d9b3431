/*
 * Lists SMS messages and lets the user back up checked ones or restore a backup, both of which
 * require this app to be the default SMS app. onCreate remembers the current default SMS package
 * so it can be handed back later. LoadLogSms reads the messages on a background thread and builds
 * the adapter with the shared handler. If the app is not the default, backup and restore first
 * launch the system change-default request and resume in onActivityResult: request 183 resumes
 * backup, and REQUSET_CODE_CHANGE_SMS_DEFAULT_RESTORE resumes restore. After a backup (message 2)
 * or a successful restore (request 165, then message 3), the handler reloads the list and asks to
 * switch the default back.
 */
package calvivel.speed.cache.frgmt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.adpter.ListSmsLogPhoneAdapter;
import calvivel.speed.cache.model.MySMS;
import calvivel.speed.cache.ui.RestoreSmsLogActivity;
import calvivel.speed.cache.utils.AlertDialogUtil;
import calvivel.speed.cache.utils.DateUtil;
import calvivel.speed.cache.utils.SmsUtil;
import calvivel.speed.cache.utils.Values;
import calvivel.speed.cache.utils.XMLUtils;

public class LogSmsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "GetLogCallsActivity";
    private static final int PICKFILE_REQUEST_CODE = 154;

    ActionBar               mActionBar;
    List<String>            names;
    List<String>            numbers;
    private Button          btnBackup;
    private Button          btnRestore;
    private ListView        lvLogSms;
    private TextView        tvTotalLog;
    /**
     * Package of the default SMS app, recorded only on KitKat or later when this app was not the
     * default at creation; otherwise it stays null.
     */
    private String          packageNameSmsDefault;
    private SharedPreferences sharedPreferences;
    private List<MySMS>     listChoiced;
    private List<MySMS>     logDetailsList;
    /**
     * Number of rows found checked by the last getRowChoiced call.
     */
    private int             countChoied;
    private ListSmsLogPhoneAdapter adapterLogSms;
    private ProgressDialog progressDialogBackup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Telephony.Sms.getDefaultSmsPackage exists only from KitKat, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!SmsUtil.isDefaultSmsApp(getActivity())) {
                packageNameSmsDefault = Telephony.Sms.getDefaultSmsPackage(getActivity());
            }
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_sms_log, container, false);
        btnBackup   = (Button) view.findViewById(R.id.btnBackup);
        btnRestore  = (Button) view.findViewById(R.id.btnRestore);
        lvLogSms    = (ListView) view.findViewById(R.id.lvLogSms);
        tvTotalLog  = (TextView) view.findViewById(R.id.tvTotalLog);

        progressDialogBackup = new ProgressDialog(getActivity());

        btnBackup.setOnClickListener(this);
        btnRestore.setOnClickListener(this);

        // The adapter is only created when this task finishes, so the backup case in onClick
        // checks it for null.
        new LoadLogSms().execute();

        lvLogSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Toast.makeText(getActivity(), adapterLogSms.getItem(i).sNumber, Toast.LENGTH_SHORT).show();

                // Besides the toast, a dialog shows the full body and the formatted date of the
                // tapped message.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(adapterLogSms.getItem(i).sNumber);
                builder.setMessage(adapterLogSms.getItem(i).sBody+"\n\n"+ DateUtil.getDetailDate(adapterLogSms.getItem(i).sDate));
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRestore:
                // The restore screen opens directly only when this app already is the default SMS
                // app.
                if (SmsUtil.isDefaultSmsApp(getActivity())) {
                    startActivityForResult(new Intent(getActivity(), RestoreSmsLogActivity.class), 165);
                } else {
                    // Ask the user to make this app the default SMS app first
                    String packageName = getActivity().getPackageName();
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
                    // When the user accepts, onActivityResult opens the restore screen with
                    // request 165.
                    startActivityForResult(intent, Values.REQUSET_CODE_CHANGE_SMS_DEFAULT_RESTORE);
                }
                break;
            case R.id.btnBackup:
                // Nothing is listed to back up until LoadLogSms has built the adapter.
                if (adapterLogSms == null) {
                    break;
                }
                // Below KitKat, pressing backup does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (SmsUtil.isDefaultSmsApp(getActivity())) {
                        // The checked rows are captured before the confirmation dialog, so later
                        // changes to the checks are not backed up.
                        getRowChoiced();
                        AlertDialogUtil.createSimple(getActivity(), getString(R.string.title_backup_calvivel), getString(R.string.description_backup_calvivel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new BackupData().execute();
                            }
                        }, null);

                    } else {
                        String packageName = getActivity().getPackageName();
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
                        // Request 183 resumes the same confirm-and-backup flow in onActivityResult
                        // once the user accepts.
                        startActivityForResult(intent, 183);
                    }
                }

                break;
        }

    }

    /**
     * Walks every adapter position and keeps the rows whose isCheck is true, in list order. For
     * example, with four rows where only row 2 is checked, listChoiced holds that row and
     * countChoied is 1. Requires adapterLogSms to be non-null.
     */
    public void getRowChoiced() {
        listChoiced = new ArrayList<>();

        countChoied = 0;
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < adapterLogSms.getCount(); i++) {
            if (adapterLogSms.getItem(i).isCheck) {
                selected.append(adapterLogSms.getItem(i).sNumber + " ");

                listChoiced.add(adapterLogSms.getItem(i));

                countChoied++;
            }
        }
    }

    /**
     * Both menu hooks report the event as handled without doing anything.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the last path segment of the returned data string is kept, and it is looked up
        // under CalviVel/Sms on external storage. For example, ".../a/b.xml" becomes
        // "<external>/CalviVel/Sms/b.xml".
        if (requestCode == PICKFILE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // data is used without a null check, so this branch relies on a result that
                // carries data.
                Toast.makeText(getActivity(), data.getDataString(), Toast.LENGTH_SHORT).show();
                String dataIntent = data.getDataString();
                String fileName = dataIntent.substring(dataIntent.lastIndexOf("/")+1);
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/CalviVel/Sms/"+fileName;
                XMLUtils.readXml(filePath);
            }
        }

        // The user made this app the default after pressing backup, so the backup flow from
        // onClick continues here.
        if (requestCode == 183) {
            if (resultCode == Activity.RESULT_OK) {
                getRowChoiced();
                AlertDialogUtil.createSimple(getActivity(), getString(R.string.title_backup_calvivel), getString(R.string.description_backup_calvivel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new BackupData().execute();
                    }
                }, null);
            }

        }

        if (requestCode == Values.REQUSET_CODE_CHANGE_SMS_DEFAULT_RESTORE) {
            if (resultCode == Activity.RESULT_OK) {
                // Default status was granted for a restore, so the restore screen opens now.
                startActivityForResult(new Intent(getActivity(), RestoreSmsLogActivity.class), 165);
            }

        }

        if (requestCode == 165) {
            if (resultCode == Activity.RESULT_OK) {
                // Message 3 reloads the list and asks to give the default SMS role back.
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * doInBackground assigns the shared fields off the UI thread; onPostExecute attaches them on
     * the UI thread. Any exception is kept in error instead of being thrown.
     */
    class LoadLogSms extends AsyncTask<Void, Void, Void> {
        private Exception error;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The "sms_log_over" preference is read with -1 as the value when it was never
                // stored, and passed unchanged to getAllSms.
                logDetailsList = SmsUtil.getAllSms(getActivity(), sharedPreferences.getInt("sms_log_over", -1));
                // The adapter gets the handler so it can post messages back to this fragment.
                adapterLogSms = new ListSmsLogPhoneAdapter(getActivity(), logDetailsList, handler);

            } catch (Exception ex) {
                error = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed read is shown, and the list keeps what it had.
            if (error != null) {
                Toast.makeText(lvLogSms.getContext(), "" + error, Toast.LENGTH_SHORT).show();
                return;
            }
            lvLogSms.setAdapter(adapterLogSms);
            tvTotalLog.setText(""+adapterLogSms.getCount());

        }
    }

    public class BackupData extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogBackup.show();
        }
        @Override
        protected Integer doInBackground(Void... params) {
            // The returned count is what the completion dialog reports.
            return XMLUtils.writeSmsXml(listChoiced);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialogBackup.setMessage(getString(R.string.process_backup_dialog_calvivel)+" "+values[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            progressDialogBackup.dismiss();
            Message message = new Message();
            message.what = 2;
            // The message is queued rather than handled here, so the completion dialog below is
            // built first.
            handler.sendMessage(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(String.format(getString(R.string.backup_completed_calvivel), count));
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    /**
     * Message 1 means the checked rows changed, message 2 means a backup finished, and message 3
     * means a restore finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                getRowChoiced();

                btnBackup.setText("BACKUP "+countChoied);
                // The total switches from the full message count to the checked count.
                tvTotalLog.setText(""+countChoied);
            } else if (msg.what == 2) {
                // Reloads the list, then asks the system to make the package saved in onCreate the
                // default SMS app again.
                new LoadLogSms().execute();
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageNameSmsDefault);
                startActivity(intent);
            } else if (msg.what == 3) {
                // Same steps as message 2, so the list reflects the restored messages before the
                // default is handed back.
                new LoadLogSms().execute();
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageNameSmsDefault);
                startActivity(intent);
            }
        }
    };
}
