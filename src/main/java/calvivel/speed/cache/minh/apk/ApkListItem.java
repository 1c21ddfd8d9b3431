/*
 * Holds the display data of one APK file found on storage, its path, package and version, plus two
 * mutable flags: whether its package is installed and whether the user has selected the file for
 * deletion.
 */
package calvivel.speed.cache.minh.apk;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ApkListItem implements Serializable {
    private Drawable mIcon;
    private String mName;
    private String mPath;
    private String mPackageName;
    private int mVersionCode;
    private String mVersionName;
    private long mSize;
    private boolean mCheckInstall;
    private boolean mCheckDelete;

    public ApkListItem(Drawable mIcon, String mName, String mPath, String mPackageName,
                       int mVersionCode, String mVersionName, long mSize, boolean mCheckInstall) {
        this.mIcon = mIcon;
        this.mName = mName;
        this.mPath = mPath;
        this.mPackageName = mPackageName;
        this.mVersionCode = mVersionCode;
        this.mVersionName = mVersionName;
        this.mSize = mSize;
        this.mCheckInstall = mCheckInstall;
        // Every item starts unselected, so a freshly loaded list has nothing marked for deletion.
        mCheckDelete = false;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public String getmName() {
        return mName;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public int getmVersionCode() {
        return mVersionCode;
    }

    public String getmVersionName() {
        return mVersionName;
    }

    public long getmSize() {
        return mSize;
    }

    public boolean ismCheckInstall() {
        return mCheckInstall;
    }

    public boolean ismCheckDelete() {
        return mCheckDelete;
    }

    /**
     * Toggled by row taps in AdapterApk and cleared for all items by
     * ApkManagement.setCheckDeleteFalse.
     */
    public void setmCheckDelete(boolean mCheckDelete) {
        this.mCheckDelete = mCheckDelete;
    }

    /**
     * Changed by AdapterApk when a package add or remove event for this package is relayed; the
     * other fields keep their construction values.
     */
    public void setmCheckInstall(boolean mCheckInstall) {
        this.mCheckInstall = mCheckInstall;
    }
}
