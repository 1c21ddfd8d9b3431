package calvivel.speed.cache.minh.support;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The library's tab strip, which also tells a handler of each page change: the message's what is the
 * selected page index.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(final Handler handler) {
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                handler.sendEmptyMessage(position);
            }
        });
    }
}
