package calvivel.speed.cache.minh.text;

import android.support.v7.app.AppCompatActivity;

public class TextType extends AppCompatActivity {
}
