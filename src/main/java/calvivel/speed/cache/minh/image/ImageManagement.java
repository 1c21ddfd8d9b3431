package calvivel.speed.cache.minh.image;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.GetListFile;

/**
 * Lists the images through ImageAdapter and deletes the checked ones after a confirmation. Each
 * deletion sends "changeImageAlbumBackPressed" with the bytes just deleted and the images left.
 */
public class ImageManagement extends AppCompatActivity {
    ArrayList<ImageItem> images;
    ImageAdapter adapter;
    FloatingActionButton fab;

    /**
     * ImageAdapter sends "FloatButton" on every check toggle; the button is enabled while any
     * image is checked.
     */
    private BroadcastReceiver floatButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fab.setEnabled(countChecked() > 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list);
        getSupportActionBar().setTitle(R.string.image_title_calvivel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        images = GetListFile.getImage(this);
        adapter = new ImageAdapter(this, R.layout.image_row, images);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setEnabled(false);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ImageManagement.this)
                        .setMessage(getString(R.string.message_delete_calvivel) + " " + countChecked() + " " + getString(R.string.files_delete_calvivel))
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
        LocalBroadcastManager.getInstance(this).registerReceiver(floatButtonReceiver, new IntentFilter("FloatButton"));
    }

    int countChecked() {
        int count = 0;
        for (ImageItem image : images) {
            if (image.ismCheck()) count++;
        }
        return count;
    }

    /**
     * Deletes the checked images; one that fails to delete stays listed and checked.
     */
    void delete() {
        long sizeDelete = 0;
        for (int i = images.size() - 1; i >= 0; i--) {
            File file = new File(images.get(i).getmPathDelete());
            if (images.get(i).ismCheck() && file.delete()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                sizeDelete += images.get(i).getmSize();
                images.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        fab.setEnabled(countChecked() > 0);
        // ImagePage subtracts sizeAlbum from its total and shows countImage as the count.
        Intent intent = new Intent("changeImageAlbumBackPressed");
        intent.putExtra("sizeAlbum", sizeDelete);
        intent.putExtra("countImage", String.valueOf(images.size()));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(floatButtonReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
