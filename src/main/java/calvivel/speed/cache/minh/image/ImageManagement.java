package calvivel.speed.cache.minh.image;

import android.support.v7.app.AppCompatActivity;

public class ImageManagement extends AppCompatActivity {
}
