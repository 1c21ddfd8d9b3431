/*
 * Shows the video count and total video size and refreshes both from "changeVideo" local
 * broadcasts. The count and size are read from GetListFile at creation. Later updates read the
 * formatted size from "sizeVideo" and the count as an int extra named "count". Tapping the card
 * opens VideoManagement, and the receiver lives from onCreateView until onDestroy.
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
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.utils.StorageUtil;
import calvivel.speed.cache.minh.video.VideoManagement;

public class VideoPage extends Fragment {

    /**
     * Bound in onCreateView before videoReceiver is registered, because the receiver writes to
     * them.
     */
    TextView quantity, size, type;

    String stringSize, stringSizeTail;

    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            stringSize = intent.getStringExtra("sizeVideo");
            stringSizeTail = StorageUtil.divideString(stringSize);

            size.setText(stringSize.replace(stringSizeTail, ""));
            type.setText(stringSizeTail);

            // Unlike the other pages, the count is an int extra named "count". If it is absent,
            // the default of 0 is shown, giving "0 Videos".
            int count = intent.getIntExtra("count", 0);
            quantity.setText(count + " Videos");
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_file_text, container, false);

        quantity = (TextView) view.findViewById(R.id.quantity);
        quantity.setText(GetListFile.getVideoCount(getActivity()) + " Videos");

        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);

        // getVideosSize already returns text, so there is no convertStorage step before the split.
        stringSize = GetListFile.getVideosSize(getActivity());
        stringSizeTail = StorageUtil.divideString(stringSize);

        size.setText(stringSize.replace(stringSizeTail, ""));
        type.setText(stringSizeTail);

        TextView imagefragment = (TextView) view.findViewById(R.id.imagefragment);
        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoManagement.class);
                startActivity(intent);
            }
        });

        // Registration comes last, after every view the receiver updates is set.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoReceiver, new IntentFilter("changeVideo"));
        return view;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
        super.onDestroy();
    }
}
