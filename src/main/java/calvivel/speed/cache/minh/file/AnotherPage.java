package calvivel.speed.cache.minh.file;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calvivel.speed.cache.R;
import calvivel.speed.cache.utils.StorageUtil;

/**
 * Tab page for the used space no category covers, FileManagement.anotherSize. It has no manager
 * screen.
 */
public class AnotherPage extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_file_text, container, false);
        String stringSize = StorageUtil.convertStorage(FileManagement.anotherSize);
        String stringSizeTail = StorageUtil.divideString(stringSize);
        ((TextView) view.findViewById(R.id.quantity)).setText(R.string.another_title_calvivel);
        ((TextView) view.findViewById(R.id.size)).setText(stringSize.replace(stringSizeTail, ""));
        ((TextView) view.findViewById(R.id.type)).setText(stringSizeTail);
        view.findViewById(R.id.imagefragment).setVisibility(View.GONE);
        return view;
    }
}
