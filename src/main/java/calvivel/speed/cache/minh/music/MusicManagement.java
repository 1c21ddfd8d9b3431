package calvivel.speed.cache.minh.music;

import android.content.Intent;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.FileListActivity;
import calvivel.speed.cache.minh.support.GetListFile;

/**
 * Lists the music files and deletes the marked ones; MusicPage reads both extras as Strings.
 */
public class MusicManagement extends FileListActivity {
    public MusicManagement() {
        super(R.string.music_title_calvivel, GetListFile.MUSIC);
    }

    @Override
    protected Intent change(int count, String size) {
        return new Intent("changeMusic").putExtra("sizeMusic", size).putExtra("countMusic", String.valueOf(count));
    }
}
