package calvivel.speed.cache.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

import calvivel.speed.cache.R;
import calvivel.speed.cache.model.MySMS;
import calvivel.speed.cache.utils.SmsUtil;
import calvivel.speed.cache.utils.XMLUtils;

/**
 * Lists the SMS backups in CalviVel/Sms on external storage. Picking one puts its messages back
 * in the SMS provider, sets RESULT_OK and closes.
 */
public class RestoreSmsLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_restore_calvivel));
        final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CalviVel/Sms/");
        // list() is null while no backup has made the folder.
        final String[] files = folder.exists() ? folder.list() : new String[0];
        ListView lvBackup = (ListView) findViewById(R.id.lvBackup);
        lvBackup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
        lvBackup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (MySMS sms : XMLUtils.readSmsXml(new File(folder, files[position]).getPath())) {
                    SmsUtil.insertSms(RestoreSmsLogActivity.this, sms);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
