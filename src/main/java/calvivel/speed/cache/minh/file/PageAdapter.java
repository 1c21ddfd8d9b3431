/*
 * Supplies the six tabs of a pager. Each position from 0 to 5 maps to its own fragment type, a
 * title and an icon, so the pager and the PagerSlidingTabStrip stay aligned by index. getCount
 * sets that range. Outside it, getItem and getPageTitle return null and getPageIconResId throws
 * ArrayIndexOutOfBoundsException.
 */
package calvivel.speed.cache.minh.file;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.PagerSlidingTabStrip;

public class PageAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider{

    /**
     * Icons are indexed by tab position, so their order must match the cases in getItem and
     * getPageTitle.
     */
    private int[] tabIcons = {R.drawable.image, R.drawable.video, R.drawable.music, R.drawable.text, R.drawable.apk, R.drawable.another};

    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new ImagePage();
                break;
            case 1:
                fragment = new VideoPage();
                break;
            case 2:
                fragment = new MusicPage();
                break;
            case 3:
                fragment = new TextPage();
                break;
            case 4:
                fragment = new ApkPage();
                break;
            case 5:
                fragment = new AnotherPage();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of switch cases and the length of tabIcons. A larger count would
        // reach a null fragment and an out-of-range icon index.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "Pictures";
            case 1:
                return "Videos";
            case 2:
                return "Musics";
            case 3:
                return "Documents";
            case 4:
                return "Apks";
            case 5:
                return "Others";
        }

        // Reached only for positions outside 0 to 5.
        return null;
    }

    @Override
    public int getPageIconResId(int position) {
        return tabIcons[position];
    }
}
