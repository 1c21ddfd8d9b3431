/*
 * Shows the number and total size of document files, then refreshes them when a "changeText" local
 * broadcast arrives. The first values come from GetListFile, with the size formatted by
 * StorageUtil.convertStorage. Later values come from the "sizeText" and "countText" string extras.
 * In both cases divideString splits off the size's tail for the type view. Tapping the card starts
 * TextType.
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
import calvivel.speed.cache.minh.text.TextType;

public class TextPage extends Fragment {

    TextView quantity, size, type;

    String stringSize, stringSizeTail;

    /**
     * Receives size and count as ready-made strings, so no formatting happens here.
     */
    private BroadcastReceiver textReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            stringSize = intent.getStringExtra("sizeText");
            stringSizeTail = StorageUtil.divideString(stringSize);

            // The size view keeps the text with the tail removed, and the type view shows only the
            // tail.
            size.setText(stringSize.replace(stringSizeTail, ""));
            type.setText(stringSizeTail);

            quantity.setText(intent.getStringExtra("countText") + " Documents");
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_file_text, container, false);

        quantity = (TextView) view.findViewById(R.id.quantity);
        // The label here comes from a string resource, while later broadcasts append the literal "
        // Documents" instead.
        quantity.setText(GetListFile.getTextCount(getActivity()) + " " + getString(R.string.document_title_calvivel));

        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);
        // A raw long, which convertStorage turns into text before it is split.
        long textSize = GetListFile.getTextSize(getActivity());
        stringSize = StorageUtil.convertStorage(textSize);
        stringSizeTail = StorageUtil.divideString(stringSize);
        size.setText(stringSize.replace(stringSizeTail, ""));
        type.setText(stringSizeTail);
        TextView imagefragment = (TextView) view.findViewById(R.id.imagefragment);

        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TextType.class);
                startActivity(intent);
            }
        });

        // Registered after the views are bound so that textReceiver always has targets to write
        // to.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(textReceiver, new IntentFilter("changeText"));

        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(textReceiver);
        super.onDestroy();
    }
}
