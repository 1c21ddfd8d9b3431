package calvivel.speed.cache.ui;

import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
}
