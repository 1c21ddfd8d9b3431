package calvivel.speed.cache.bn;

import android.graphics.drawable.Drawable;

/**
 * One running app process. memory is in bytes; checked marks it for killing.
 */
public class AppProcessInfo {
    public Drawable icon;
    public String appName;
    public String processName;
    public String packetName;
    public long memory;
    public boolean checked = true;
    public boolean isSystem;
}
