/*
 * Shows the APK files returned by GetListFile.getListApk in a list, lets the user install or
 * uninstall a file's package by tapping its row, and deletes the rows selected for deletion. The
 * list object is shared with AdapterApk: row taps change flags in it, the delete dialog removes
 * items from it, and the adapter redraws from it. A system package receiver relays add and remove
 * events for mPack, the last tapped package, to the adapter as local "Detect" broadcasts. The
 * totals size and count are set in onCreate, lowered on each deletion and sent as "changeApk";
 * leaving the screen sends "changeApkBackPressed" with totals recomputed from the list.
 */
package calvivel.speed.cache.minh.apk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.utils.Utils;

public class ApkManagement extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Total bytes and number of the listed files; both start at zero and are summed once the list
     * is loaded in onCreate.
     */
    long size = 0;
    int count = 0;
    /**
     * Package of the last tapped row; while it is null, equals in the package receiver is false,
     * so nothing is relayed before the first tap.
     */
    String mPack;
    AdapterApk adapter;
    ListView list;
    FloatingActionButton fab;
    ArrayList<ApkListItem> apk;
    BroadcastReceiver receiver;
    BroadcastReceiver receiverDelete;

    @Override
    protected void onStart() {
        // A new ad request is made each time the activity becomes visible, not only once when it
        // is created.
        super.onStart();
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_management);

        if (Utils.isLollipop()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_apk));
        }

        // Turns system package add and remove broadcasts into local "Detect" broadcasts for the
        // rows. Only a change of mPack, the package of the last tapped row, is passed on, so a row
        // updates only if its package is the one the user acted on.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Package broadcasts carry a data URI of the form package:name, so the
                // scheme-specific part is the package name.
                if (!intent.getData().getSchemeSpecificPart().equals(mPack)) {
                    return;
                }
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    Intent intent_install = new Intent("Detect");
                    intent_install.putExtra("detect", "install_calvivel");
                    intent_install.putExtra("packageName", mPack);
                    LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(intent_install);
                } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                    Intent intent_uninstall = new Intent("Detect");
                    intent_uninstall.putExtra("detect", "uninstall_calvivel");
                    intent_uninstall.putExtra("packageName", mPack);
                    LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(intent_uninstall);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry data with the package scheme, and a filter without a data
        // scheme would match none of them.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);

        apk = GetListFile.getListApk(ApkManagement.this);
        list = (ListView) findViewById(R.id.list);
        // The adapter gets the same list object, so later removals from apk change what it shows.
        adapter = new AdapterApk(this, R.layout.apk_row, apk);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Set before the system screen starts, so the add or remove broadcast that follows
                // can be matched to this row's package.
                mPack = apk.get(position).getmPackageName();
                // An installed package is offered for uninstall; otherwise the archive file at the
                // item's path is opened with the package archive MIME type for install.
                if (apk.get(position).ismCheckInstall()) {
                    Uri packageURI = Uri.parse("package:" + apk.get(position).getmPackageName());
                    Intent uninstallintent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
                    startActivity(uninstallintent);
                } else {
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(new File(apk.get(position).getmPath())),
                                    "application/vnd.android.package-archive");
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(promptInstall);
                }
            }
        });

        receiverDelete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs after each row toggle. The fab click listener is only attached in the
                // branch where checkTrue is nonzero, and a new one replaces the old on every such
                // toggle.
                if (GetListFile.checkTrue(apk) == 0) {
                    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.floating_action_button_disable_color)));
                    fab.setEnabled(false);
                } else {
                    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.floating_action_button_enable_color)));
                    fab.setEnabled(true);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ApkManagement.this);
                            // The count in the message is taken from checkTrue when the button is
                            // pressed, so it matches the selection at that moment.
                            builder.setMessage(getString(R.string.message_delete_calvivel) + " " + GetListFile.checkTrue(apk) + " " + getString(R.string.apk_delete_calvivel))
                                    .setCancelable(false).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // The loop runs backwards so removing index i shifts only
                                    // items already visited. Example: three items with 0 and 2
                                    // selected: i=2 is removed, i=1 is skipped, i=0 is removed,
                                    // and no selected item is passed over.
                                    for (int i = apk.size() - 1; i >= 0; i--) {
                                        if (apk.get(i).ismCheckDelete()) {
                                            File file = new File(apk.get(i).getmPath());
                                            // A failed delete leaves the item in the list, still
                                            // selected, and the totals unchanged.
                                            boolean success = file.delete();
                                            if (success) {
                                                // Asks the media scanner to rescan the deleted
                                                // file's path so its entry in the media store is
                                                // updated.
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.fromFile(new File(apk.get(i).getmPath()))));
                                                // Example: with size 3500 and count 2, deleting a
                                                // 1000-byte file leaves 2500 and 1.
                                                size -= apk.get(i).getmSize();
                                                count--;
                                                apk.remove(apk.get(i));
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    // Sent once after the loop, even when no file was deleted,
                                    // with the running totals.
                                    Intent intent_change = new Intent("changeApk");
                                    intent_change.putExtra("sizeApk", size);
                                    intent_change.putExtra("countApk", count);
                                    LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(intent_change);
                                }
                            }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // setCheckDeleteFalse changes the items in place and returns
                                    // the same list, so the adapter shows the cleared flags after
                                    // the redraw.
                                    apk = setCheckDeleteFalse(apk);
                                    adapter.notifyDataSetChanged();
                                    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.floating_action_button_disable_color)));
                                    fab.setEnabled(false);
                                    dialog.cancel();
                                }
                            });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            }
        };

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Initial button state; it is enabled again only by receiverDelete after a row toggle.
        if (GetListFile.checkTrue(apk) == 0) {
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.floating_action_button_disable_color)));
            fab.setEnabled(false);
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.tool_bar_apk_title_calvivel));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up navigation sends the same "changeApkBackPressed" summary as onBackPressed. Both
                // recompute it from the current list rather than from size and count.
                Intent back = new Intent("changeApkBackPressed");
                int quantity = apk.size();
                long size = sizeFile(apk);
                back.putExtra("countApk", quantity);
                back.putExtra("sizeApk", size);
                LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(back);
                finish();
            }
        });

        // Example: files of 1000 and 2500 bytes give size 3500 and count 2.
        for (int i = 0; i < apk.size(); i++) {
            size += apk.get(i).getmSize();
            count++;
        }

        // The adapter sends "DeleteApk" each time a row's delete flag is toggled.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverDelete, new IntentFilter("DeleteApk"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate, the adapter's included, is unregistered with the
        // same manager it was registered on.
        this.unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverDelete);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adapter.receiver);
    }

    @Override
    public void onBackPressed() {
        Intent back = new Intent("changeApkBackPressed");
        int quantity = apk.size();
        // sizeFile sums only the items still in the list, so files removed by the dialog are no
        // longer counted.
        long size = sizeFile(apk);
        back.putExtra("countApk", quantity);
        back.putExtra("sizeApk", size);
        LocalBroadcastManager.getInstance(this).sendBroadcast(back);
        super.onBackPressed();
    }

    /**
     * Sums mSize over the list; an empty list gives 0.
     */
    public static long sizeFile(ArrayList<ApkListItem> apk) {
        long size = 0;
        for (int i = 0; i < apk.size(); i++) {
            size += apk.get(i).getmSize();
        }
        return size;
    }

    /**
     * Clears every item's delete flag in place and returns the same list that was passed in.
     */
    public static ArrayList<ApkListItem> setCheckDeleteFalse(ArrayList<ApkListItem> apk) {
        for (int i = 0; i < apk.size(); i++) {
            apk.get(i).setmCheckDelete(false);
        }
        return apk;
    }
}
