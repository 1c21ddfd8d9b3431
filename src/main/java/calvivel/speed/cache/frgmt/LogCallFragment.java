/*
 * Shows the device call log in a list and lets the user back up the checked entries or open a
 * restore screen. onCreateView wires the two buttons and starts LoadLogCall, which reads the log
 * on a background thread and builds the adapter, handing it the fragment's handler. The handler
 * recounts the checked rows on message 1 and refreshes the list on message 2. Backup snapshots the
 * checked rows into listChoiced, asks for confirmation, then BackupData writes them through
 * XMLUtils.writeXml and posts message 2. A successful return from the restore activity (request
 * 123) reloads the list.
 */
package calvivel.speed.cache.frgmt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import calvivel.speed.cache.adpter.ListCallLogPhoneAdapter;
import calvivel.speed.cache.model.CallLogPhoneDetail;
import calvivel.speed.cache.ui.RestoreCallLogActivity;
import calvivel.speed.cache.utils.AlertDialogUtil;
import calvivel.speed.cache.utils.LogCallUtil;
import calvivel.speed.cache.utils.XMLUtils;

public class LogCallFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "GetLogCallsActivity";

    ActionBar                   mActionBar;
    List<String>                names;
    List<String>                numbers;
    private Button              btnBackup;
    private Button              btnRestore;
    private ListView            lvLogCall;
    private TextView            tvTotalLog;
    private ListCallLogPhoneAdapter     adapterLogCalls;
    /**
     * Rows read by LoadLogCall; the same list backs adapterLogCalls.
     */
    private List<CallLogPhoneDetail>    logDetailsList;
    /**
     * Checked rows captured by getRowChoiced; BackupData reads this list on its background thread,
     * so it must be built before the task starts.
     */
    private List<CallLogPhoneDetail>    listChoiced;
    private ProgressDialog      progressDialogBackup;
    /**
     * Number of rows found checked by the last getRowChoiced call.
     */
    private int                 countChoied, time;
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_call_log, container, false);
        btnBackup   = (Button) view.findViewById(R.id.btnBackup);
        btnRestore  = (Button) view.findViewById(R.id.btnRestore);
        lvLogCall   = (ListView) view.findViewById(R.id.lvLogCall);
        tvTotalLog  = (TextView) view.findViewById(R.id.tvTotalLog);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        btnBackup.setOnClickListener(this);
        btnRestore.setOnClickListener(this);

        // Created once per view and reused by every BackupData run.
        progressDialogBackup = new ProgressDialog(getActivity());

        // The adapter does not exist until this task finishes, which is why the backup case in
        // onClick checks it for null.
        new LoadLogCall().execute();

        lvLogCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Items can only be clicked once the adapter is attached, so adapterLogCalls is
                // set here.
                Toast.makeText(getActivity(), adapterLogCalls.getItem(i).cNumber + " \n", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRestore:
                // Request code 123 is matched in onActivityResult to reload the list after a
                // restore.
                startActivityForResult(new Intent(getActivity(), RestoreCallLogActivity.class), 123);
                break;
            case R.id.btnBackup:
                // Nothing is listed to back up until LoadLogCall has built the adapter.
                if (adapterLogCalls == null) {
                    break;
                }
                // The snapshot is taken before the confirmation dialog, so rows checked while it
                // is open are not backed up.
                getRowChoiced();
                AlertDialogUtil.createSimple(getActivity(), getString(R.string.title_backup_calvivel), getString(R.string.description_backup_calvivel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new BackupData().execute();
                    }
                }, null);

                break;
        }

    }

    /**
     * Walks every adapter position and keeps the rows whose isCheck is true, in list order. For
     * example, with five rows where rows 1 and 3 are checked, listChoiced holds those two and
     * countChoied is 2. Requires adapterLogCalls to be non-null.
     */
    public void getRowChoiced() {
        listChoiced = new ArrayList<>();

        countChoied = 0;
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < adapterLogCalls.getCount(); i++) {
            if (adapterLogCalls.getItem(i).isCheck) {
                selected.append(adapterLogCalls.getItem(i).c_ID + " ");

                listChoiced.add(adapterLogCalls.getItem(i));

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
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                // Builds a fresh list and adapter from the current call log.
                new LoadLogCall().execute();
            }
        }
    }

    /**
     * doInBackground assigns the shared fields off the UI thread; onPostExecute attaches them on
     * the UI thread. Any exception is kept in error instead of being thrown.
     */
    class LoadLogCall extends AsyncTask<Void, Void, Void> {
        private Exception error;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The "call_log_over" preference is read with -1 as the value when it was never
                // stored, and passed unchanged to getLog.
                logDetailsList = LogCallUtil.getLog(getActivity(), sharedPreferences.getInt("call_log_over", -1));
                // The adapter gets the handler so it can post messages back to this fragment.
                adapterLogCalls = new ListCallLogPhoneAdapter(getActivity(), logDetailsList, handler);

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
                Toast.makeText(lvLogCall.getContext(), "" + error, Toast.LENGTH_SHORT).show();
                return;
            }
            lvLogCall.setAdapter(adapterLogCalls);
            // After a load the total is the full row count; message 1 later replaces it with the
            // checked count.
            tvTotalLog.setText(""+adapterLogCalls.getCount());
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
             return XMLUtils.writeXml(listChoiced);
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
            // Message 2 makes the handler refresh the list and reset the total to the full count.
            message.what = 2;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(String.format(getString(R.string.backup_completed_calvivel), count));
            builder.setPositiveButton("OK", null);
            builder.show();
            handler.sendMessage(message);
        }
    }

    /**
     * Message 1 means the checked rows changed; message 2 means a backup finished.
     */
    private  Handler  handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getRowChoiced();
                tvTotalLog.setText(""+countChoied);
                // The button text keeps the last checked count even after message 2 resets the
                // total.
                btnBackup.setText("BACKUP "+countChoied);
            } else if (msg.what == 2) {
                adapterLogCalls.notifyDataSetChanged();
                tvTotalLog.setText(""+adapterLogCalls.getCount());

            }
        }
    };
}
