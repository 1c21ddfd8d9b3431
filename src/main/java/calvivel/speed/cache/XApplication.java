package calvivel.speed.cache;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import calvivel.speed.cache.model.MyContacts;
import calvivel.speed.cache.utils.LanguageUtil;

public class XApplication extends Application {
    /**
     * App icons of the one-tap clean animation, built once per process.
     */
    public static Drawable[] DRAWABLE_LIST;
    public static ArrayList<MyContacts> myContactses;
    public static String CONTACTS;
    public static Typeface MY_TYPEFACE_LIGHT;
    private static XApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MY_TYPEFACE_LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);
        LanguageUtil.setCurrentLanguage(this);
    }

    public static synchronized XApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
