package calvivel.speed.cache.minh.text;

import android.content.Intent;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.FileListActivity;
import calvivel.speed.cache.minh.support.GetListFile;

/**
 * Lists the document files and deletes the marked ones; TextPage reads both extras as Strings.
 */
public class TextType extends FileListActivity {
    public TextType() {
        super(R.string.document_title_calvivel, GetListFile.TEXT);
    }

    @Override
    protected Intent change(int count, String size) {
        return new Intent("changeText").putExtra("sizeText", size).putExtra("countText", String.valueOf(count));
    }
}
