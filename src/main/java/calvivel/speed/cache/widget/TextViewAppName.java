/*
 * A TextView that sets the typeface from Utils.getTypefaceTerrancond in each of its four
 * constructors, so the font applies whether the view is built in code or inflated from XML.
 */
package calvivel.speed.cache.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import calvivel.speed.cache.utils.Utils;

public class TextViewAppName extends TextView {
    public TextViewAppName(Context context) {
        super(context);
        setTypeface(Utils.getTypefaceTerrancond(context));
    }

    public TextViewAppName(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Utils.getTypefaceTerrancond(context));
    }

    public TextViewAppName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Utils.getTypefaceTerrancond(context));
    }

    /**
     * TargetApi only silences the lint check; the four-argument TextView constructor exists only
     * from Lollipop, so this overload must not run on older releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewAppName(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(Utils.getTypefaceTerrancond(context));
    }


}
