package calvivel.speed.cache.minh.video;

import android.support.v7.app.AppCompatActivity;

public class VideoManagement extends AppCompatActivity {
}
