package calvivel.speed.cache.minh.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.utils.StorageUtil;

/**
 * Lists the files of one kind with a check mark each and deletes the marked ones after a
 * confirmation. The remaining count and size then go to the kind's tab through change().
 */
public abstract class FileListActivity extends AppCompatActivity {
    ArrayList<File> files;
    ArrayAdapter<File> adapter;
    ListView list;
    FloatingActionButton fab;
    private final int mTitle;
    private final String[] mExtensions;

    protected FileListActivity(int title, String[] extensions) {
        mTitle = title;
        mExtensions = extensions;
    }

    /**
     * The broadcast the tab listens for, with the remaining count and formatted size.
     */
    protected abstract Intent change(int count, String size);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list);
        getSupportActionBar().setTitle(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        files = GetListFile.getFiles(mExtensions);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, files);
        list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setEnabled(false);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                fab.setEnabled(list.getCheckedItemCount() > 0);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(FileListActivity.this)
                        .setMessage(getString(R.string.message_delete_calvivel) + " " + list.getCheckedItemCount() + " " + getString(R.string.files_delete_calvivel))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                delete();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    /**
     * Deletes the marked files; a file that fails to delete stays listed.
     */
    void delete() {
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = files.size() - 1; i >= 0; i--) {
            if (checked.get(i) && files.get(i).delete()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(files.get(i))));
                files.remove(i);
            }
        }
        list.clearChoices();
        adapter.notifyDataSetChanged();
        fab.setEnabled(false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                change(files.size(), StorageUtil.convertStorage(GetListFile.sizeOf(files))));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
