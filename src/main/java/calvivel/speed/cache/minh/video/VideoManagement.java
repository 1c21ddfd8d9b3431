package calvivel.speed.cache.minh.video;

import android.content.Intent;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.FileListActivity;
import calvivel.speed.cache.minh.support.GetListFile;

/**
 * Lists the video files and deletes the marked ones; VideoPage reads the count as an int.
 */
public class VideoManagement extends FileListActivity {
    public VideoManagement() {
        super(R.string.video_title_calvivel, GetListFile.VIDEO);
    }

    @Override
    protected Intent change(int count, String size) {
        return new Intent("changeVideo").putExtra("sizeVideo", size).putExtra("count", count);
    }
}
