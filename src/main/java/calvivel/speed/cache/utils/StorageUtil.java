package calvivel.speed.cache.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

import calvivel.speed.cache.model.SDCardInfo;
import calvivel.speed.cache.model.StorageSize;

public class StorageUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes as text with one decimal and a unit, 1024 to the step: 1536 gives "1.5 KB", 100 gives
     * "100 B".
     */
    public static String convertStorage(long size) {
        StorageSize storageSize = convertStorageSize(size);
        if (size < 1024) {
            return size + " " + storageSize.suffix;
        }
        return String.format(Locale.US, "%.1f %s", storageSize.value, storageSize.suffix);
    }

    /**
     * The unit at the end of a convertStorage text: "12.5 MB" gives "MB".
     */
    public static String divideString(String size) {
        return size.substring(size.lastIndexOf(' ') + 1);
    }

    public static StorageSize convertStorageSize(long size) {
        StorageSize storageSize = new StorageSize();
        float value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        storageSize.value = value;
        storageSize.suffix = UNITS[unit];
        return storageSize;
    }

    /**
     * A removable card's space, or null when none is mounted.
     */
    public static SDCardInfo getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return null;
        }
        return getInfo(Environment.getExternalStorageDirectory());
    }

    public static SDCardInfo getSystemSpaceInfo(Context context) {
        return getInfo(Environment.getDataDirectory());
    }

    private static SDCardInfo getInfo(File path) {
        StatFs statFs = new StatFs(path.getPath());
        SDCardInfo info = new SDCardInfo();
        info.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        info.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return info;
    }
}
