package calvivel.speed.cache.minh.file;

import android.support.v4.app.Fragment;

public class AnotherPage extends Fragment {
}
