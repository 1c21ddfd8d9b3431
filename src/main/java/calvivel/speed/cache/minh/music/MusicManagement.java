package calvivel.speed.cache.minh.music;

import android.support.v7.app.AppCompatActivity;

public class MusicManagement extends AppCompatActivity {
}
