package calvivel.speed.cache.ui;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

public class ToolBoxActivity extends AppCompatActivity {
    public static Activity activity;
}
