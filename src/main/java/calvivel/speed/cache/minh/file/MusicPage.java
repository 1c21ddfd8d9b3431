/*
 * Shows how many music files there are and their total size, then keeps those figures current from
 * local broadcasts. onCreateView fills the three text views from GetListFile, and the receiver
 * later overwrites them from the "sizeMusic" and "countMusic" extras of a "changeMusic" broadcast.
 * Both paths split the size text with StorageUtil.divideString, so the number and its tail land in
 * separate views. Tapping the card opens MusicManagement.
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
import calvivel.speed.cache.minh.music.MusicManagement;
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.utils.StorageUtil;

public class MusicPage extends Fragment {

    /**
     * Bound in onCreateView and written by musicReceiver, so they must be set before any broadcast
     * is handled.
     */
    TextView quantity, size, type;

    String stringSize, stringSizeTail;

    /**
     * The size arrives here already formatted as a string, whereas onCreateView formats a long
     * itself.
     */
    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            stringSize = intent.getStringExtra("sizeMusic");
            stringSizeTail = StorageUtil.divideString(stringSize);

            // replace removes every occurrence of the tail. For example, if divideString returned
            // "MB" for "12.5 MB", size would show "12.5 " and type would show "MB".
            size.setText(stringSize.replace(stringSizeTail, ""));
            type.setText(stringSizeTail);

            quantity.setText(intent.getStringExtra("countMusic") + " Âm nhạc");
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_file_text, container, false);

        quantity = (TextView) view.findViewById(R.id.quantity);
        quantity.setText(GetListFile.getMusicCount(getActivity()) + " " + getString(R.string.music_title_calvivel));

        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);
        long musicSize = GetListFile.getMusicSize(getActivity());
        stringSize = StorageUtil.convertStorage(musicSize);
        stringSizeTail = StorageUtil.divideString(stringSize);
        size.setText(stringSize.replace(stringSizeTail, ""));
        type.setText(stringSizeTail);


        TextView title = (TextView) view.findViewById(R.id.detail);
        TextView imagefragment = (TextView) view.findViewById(R.id.imagefragment);

        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MusicManagement.class);
                startActivity(intent);
            }
        });

        // Registered after quantity, size and type are bound, so onReceive can only run once those
        // views exist.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicReceiver, new IntentFilter("changeMusic"));

        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so the receiver stops touching this
        // fragment's views once it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicReceiver);
        super.onDestroy();
    }
}
