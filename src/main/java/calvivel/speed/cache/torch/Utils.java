/*
 * Static helpers with no shared state: RGB-to-color conversion, gradient backgrounds, span-based
 * letter spacing, circular bitmap cropping, list height measurement, soft-keyboard control,
 * expiry-date text formatting, a call intent and slide animations. Each method works only from its
 * arguments and the context or view passed in.
 */
package calvivel.speed.cache.torch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Reads only entries 0 to 2 as red, green and blue; a shorter array throws.
     */
    public static int getHexColor(int[] color) {
        return Color.rgb(color[0], color[1], color[2]);
    }

    /**
     * {255, 128, 0} gives "#ff8000"; a null or too-short array is caught and yields "#000000".
     */
    public static String getHashColor(int[] color) {
        String hashColor = "#000000";
        try {
            hashColor = String.format("#%02x%02x%02x",
                    color[0], color[1], color[2]);

        } catch (Exception e) {

        }
        return hashColor;
    }

    /**
     * Puts a non-breaking space between each pair of characters and scales its width by kerning,
     * so "abc" becomes "a b c" with two spans. A SpannableStringBuilder argument is changed in
     * place.
     */
    public static Spannable applyKerning(CharSequence src, float kerning) {
        if (src == null) return null;
        if (src.length() < 2) return (src instanceof Spannable) ? (Spannable) src : new SpannableString(src);

        SpannableStringBuilder builder;
        if (src instanceof SpannableStringBuilder)
            builder = (SpannableStringBuilder) src;
        else
            builder = new SpannableStringBuilder(src);

        final String nbsp = "\u00A0";

        // Walking backwards means each insertion at i does not shift the smaller positions still
        // to be visited.
        for (int i = src.length() - 1; i >= 1; i--) {

            // Insert a space between two letters and scale its width
            builder.insert(i, nbsp);
            builder.setSpan(new ScaleXSpan(kerning), i, i + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return builder;
    }

    @SuppressLint("NewApi")
    public static void setDrawableBackgroundColor(String mColorFrom,
                                                  String ColorTo, String StorkeColor, View mView,
                                                  boolean isRound, int radius) {
        // Two-stop top-to-bottom gradient; Color.parseColor throws on a malformed color string,
        // and nothing here catches that.
        GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor(mColorFrom),
                Color.parseColor(ColorTo)});
        if (isRound) {
            shape.setCornerRadius(radius);
        }
        if (StorkeColor != null) {
            // Stroke width is fixed at 3 px here; the overload below takes it as storkeSize.
            shape.setStroke(3, Color.parseColor(StorkeColor));
        }

        try {
            mView.setBackground(shape);
        } catch (Exception e) {
            mView.setBackgroundDrawable(shape);
        }
    }

    public static void setDrawableBackgroundColor(String mColorFrom,
                                                  String ColorTo, String StorkeColor, View mView,
                                                  boolean isRound, int radius, int storkeSize) {
        GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor(mColorFrom),
                Color.parseColor(ColorTo)});
        if (isRound) {
            shape.setCornerRadius(radius);
        }
        if (StorkeColor != null) {
            shape.setStroke(storkeSize, Color.parseColor(StorkeColor));
        }

        try {
            mView.setBackground(shape);
        } catch (Exception e) {
            mView.setBackgroundDrawable(shape);
        }
    }

    @SuppressLint("NewApi")
    public static void setDrawableSelectedRound(String mColorFrom,
                                                String ColorTo, View mView, int leftTop, int rightTop,
                                                int rightBottom, int leftBottom, String StorkeColor) {
        GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor(mColorFrom),
                Color.parseColor(ColorTo)});
        if (StorkeColor != null) {
            shape.setStroke(3, Color.parseColor(StorkeColor));
        }
        // setCornerRadii takes an x,y pair per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each radius is used for both axes.
        shape.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom});
        try {
            mView.setBackground(shape);
        } catch (Exception e) {
            mView.setBackgroundDrawable(shape);
        }
    }

    public static int getDeviceWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getPercentageMargin(Context ctx, int _height) {
        float _totalHeigth = getDeviceHeight(ctx);
        // The scaling cancels out, so the result equals _height apart from float rounding: 200 on
        // a 1920 px screen gives 200.
        float temp = (_height / _totalHeigth) * 100;
        return (temp / 100) * _totalHeigth;
    }

    /**
     * Crops to a circle of radius min(w, h) / 2, offset 4 px inside a canvas 10 px larger, then
     * rings it with a 5 px stroke of ringColor. A 100×100 input gives
     * 110×110 with the circle centred at (54, 54), radius 50.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int ringColor) {
        Bitmap output = null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int radius = Math.min(h / 2, w / 2);
        output = Bitmap.createBitmap(w + 10, h + 10, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(output);
        // Clears to transparent, then fills the circle that serves as the mask for the SRC_IN draw
        // below.
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);

        c.drawCircle((w / 2) + 4, (h / 2) + 4, radius, p);

        // SRC_IN keeps bitmap pixels only where the circle was drawn, so everything outside it
        // stays transparent.
        p.setXfermode(new PorterDuffXfermode(
                android.graphics.PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, 4, 4, p);
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(ringColor);

        // The 5 px stroke is centred on the circle's edge, so part of it falls into the 10 px of
        // padding.
        p.setStrokeWidth(5);
        p.setDither(true);
        c.drawCircle((w / 2) + 4, (h / 2) + 4, radius, p);
        return output;
    }

    /**
     * "ab" gives ["a", " ", "b", " "]: 2n entries, with a trailing space.
     */
    public static String[] WrodSpacing(String text) {
        String[] spaced = new String[text.length() * 2];
        for (int i = 0; i < text.length(); i++) {
            spaced[i * 2] = text.charAt(i) + "";
            spaced[i * 2 + 1] = " ";
        }
        return spaced;
    }

    /**
     * Sizes the ListView to the sum of all item heights plus the dividers between them; a null
     * adapter leaves it unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for every row.
            View listItem = listAdapter.getView(i, null, listView);
            try {
                // measure(0, 0) passes UNSPECIFIED for both axes; a row that fails to measure
                // counts as 105 px.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            } catch (Exception e) {
                totalHeight += 105;
            }
            Log.v("Height", totalHeight + "");
        }

        ViewGroup.LayoutParams _params = listView.getLayoutParams();
        _params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(_params);
    }

    public static void showSoftKeyboard(View view, Context c) {
        InputMethodManager imm = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus comes first so the input method has a view to attach to.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * ctx must be an Activity; any other Context throws ClassCastException on the cast.
     */
    public static void hideSoftKeyboard(Context ctx) {
        // Check if no view has focus:
        View view = ((Activity) ctx).getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) ctx).getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Reshapes partly typed MM/yy text: "3" becomes "03/", "1" stays because it may start 10 to
     * 12, "13" is cut back to "1" and "12" becomes "12/". Only ParseException is caught and turns
     * the result into ""; a NumberFormatException from non-digits propagates.
     */
    public static String formatExpirationDate(String s) {
        try {
            if (s.length() == 1) {
                int mCardExpirationMonth0 = Integer.parseInt(s);
                if (mCardExpirationMonth0 >= 2) {
                    s = "0" + s + "/";
                }
            } else if (s.length() == 2) {
                int mCardExpirationMonth = Integer.parseInt(s);

                if (mCardExpirationMonth > 12 || mCardExpirationMonth < 1) {
                    s = s.substring(0, 1);
                } else {
                    s = s + "/";
                }

            } else if (s.length() == 4) {
                // Compares the typed year's first digit with the tens digit of the current year,
                // so when that digit is 2, "12/1" is cut back to "12/".
                int mCardExpirationYear = Integer.parseInt(s.substring(3, 4));
                int currentYearDigit = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2, 3));
                if (mCardExpirationYear < currentYearDigit) {
                    s = s.substring(0, 3);
                }
            } else if (s.length() == 5) {
                // Strict parsing rejects impossible months; an expiry already before the current
                // moment loses its last digit.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yy");
                simpleDateFormat.setLenient(false);
                Date expiry = simpleDateFormat.parse(s);
                if (expiry.before(new Date())) {
                    s = s.substring(0, 4);
                }
            } else if (s.length() > 5) {
                s = s.substring(0, 5);
            } else if (s.length() == 3) {
                // "123" becomes "12/3", which then gets the same year-digit check as
                // four-character input.
                if (!s.substring(2, 3).equalsIgnoreCase("/")) {
                    s = s.substring(0, 2) + "/" + s.substring(2, 3);
                    // The inserted slash makes it four characters; check the year digit as well
                    int mCardExpirationYear = Integer.parseInt(s.substring(3, 4));
                    int currentYearDigit = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2, 3));
                    if (mCardExpirationYear < currentYearDigit) {
                        s = s.substring(0, 3);
                    }
                }

            }
        } catch (ParseException pex) {
            pex.printStackTrace();
            s = "";
        }
        return s;
    }

    public static void call(String number, Context c) {
        // ACTION_CALL dials directly rather than opening the dialer, so it needs the CALL_PHONE
        // permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        c.startActivity(callIntent);
    }

    public static void slideToTop(View view) {
        // Starts one view height below and slides up into place over 800 ms; without fill-after,
        // the view ends at its layout position.
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(800);
        view.startAnimation(animate);
    }

    public static void slideToBottom(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(800);
        // Fill-after keeps the view drawn at the bottom offset; its layout position does not move.
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

}
