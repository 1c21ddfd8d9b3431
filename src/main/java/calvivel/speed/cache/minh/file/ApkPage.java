/*
 * Fragment page that shows how many APK files there are and their total size, read from
 * GetListFile when the view is built. Tapping its text view opens ApkManagement. The same three
 * views are refreshed when a local broadcast with the action "changeApk" or "changeApkBackPressed"
 * arrives. Receivers are registered in onCreateView and unregistered in onDestroy.
 */
package calvivel.speed.cache.minh.file;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.apk.ApkManagement;
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.utils.StorageUtil;

public class ApkPage extends Fragment {

    /**
     * quantity holds the count, while size and type hold the two halves of the formatted byte
     * total.
     */
    TextView quantity, size, type;
    long sizeApks;
    String stringSize, stringSizeTail;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_file_text, container, false);
        quantity = (TextView) view.findViewById(R.id.quantity);
        quantity.setText(GetListFile.getApkCount(getActivity()) + " Apk");
        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);
        long apkSize = GetListFile.getApkSize(getActivity());
        stringSize = StorageUtil.convertStorage(apkSize);
        // divideString returns the trailing part of the formatted size. Removing it from the whole
        // string leaves the rest for the size view, and the tail alone goes to the type view.
        stringSizeTail = StorageUtil.divideString(stringSize);
        size.setText(stringSize.replace(stringSizeTail,""));
        type.setText(stringSizeTail);
        TextView imagefragment = (TextView) view.findViewById(R.id.imagefragment);
        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApkManagement.class);
                startActivity(intent);
            }
        });

        // Both actions are bound to apkReceiver, so either one updates the views from the intent's
        // sizeApk and countApk extras.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(apkReceiver, new IntentFilter("changeApk"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(apkReceiver, new IntentFilter("changeApkBackPressed"));

        return view;
    }

    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(apkReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(apkBackPressedReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver apkReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, so a broadcast without them shows a zero size and "0
            // Apk".
            sizeApks = intent.getLongExtra("sizeApk", 0);
            stringSize = StorageUtil.convertStorage(sizeApks);
            stringSizeTail = StorageUtil.divideString(stringSize);
            size.setText(stringSize.replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            quantity.setText(intent.getIntExtra("countApk", 0) + " Apk");
        }
    };
    private BroadcastReceiver apkBackPressedReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            sizeApks = intent.getLongExtra("sizeApk", 0);
            stringSize = StorageUtil.convertStorage(sizeApks);
            stringSizeTail = StorageUtil.divideString(stringSize);
            size.setText(stringSize.replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            quantity.setText(intent.getIntExtra("countApk", 0) + " Apk");
        }
    };
}
