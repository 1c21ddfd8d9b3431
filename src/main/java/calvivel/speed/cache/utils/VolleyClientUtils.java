package calvivel.speed.cache.utils;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import calvivel.speed.cache.XApplication;

public class VolleyClientUtils {
    private OnRequestStringListener onRequestStringListener;

    private HashMap<String, String> params = new HashMap<>();
    // url
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VolleyClientUtils() {
       try {
            byte[] data = Base64.decode("aHR0cDovL2N0b29scy5tb2JpL0FuZHJvaWRXZWJTZXJ2aWNlL21haW5wcm9ncmFtLnBocA==", Base64.DEFAULT);
            url = new String(data, "UTF-8");
       } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
       }
    }


    public VolleyClientUtils(String url) {
        this();
        this.url = url;
    }

    public OnRequestStringListener getOnRequestListener() {
        return onRequestStringListener;
    }

    public void setOnRequestListener(OnRequestStringListener onRequestListener) {
        this.onRequestStringListener = onRequestListener;
    }

    /**
     * @param method : Volley Method
     */
    public void getString(int method) {
        switch (method) {
            case Request.Method.GET:
                StringRequest strReq = new StringRequest(Request.Method.GET, getUrlRequest(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (onRequestStringListener != null) {
                            onRequestStringListener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (onRequestStringListener != null) {
                            onRequestStringListener.onError(error);
                        }
                    }
                });
                XApplication.getInstance().addToRequestQueue(strReq, url);
                break;
            default:

                break;
        }

    }

    /**
     * @param key    :key add
     * @param values: values
     */
    public void addParam(String key, String values) {
        if (params != null) {
            params.put(key, values);
        }
    }

    public String getUrlRequest() {
        StringBuilder ulrRequest = new StringBuilder("?");

        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            ulrRequest.append("&" + pair.getKey() + "=" + pair.getValue());
            // params are consumed once they are added to the request URL
            it.remove();
        }
        return url + ulrRequest.toString();
    }

    public interface OnRequestStringListener {
        public void onSuccess(String response);

        public void onError(VolleyError error);

    }
}
