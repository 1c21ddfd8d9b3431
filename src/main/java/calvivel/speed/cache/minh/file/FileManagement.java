/*
 * Shows how used external storage splits into images, video, music, documents, APKs and everything
 * else, as a pie chart above tabbed pages. onCreate starts a background task and then sets up the
 * chart. The task measures used space with StatFs, asks GetListFile for each category's size,
 * takes the rest as the sixth share and rounds the percentages into filePercent. Its onPostExecute
 * runs on the main thread after onCreate has returned, so mChart already exists when it fills the
 * chart, wires up the pager and tab strip, and hands the tab strip a handler. Slice index,
 * percentage index and the handler's message number all use the same order, 0 to 5.
 */
package calvivel.speed.cache.minh.file;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.minh.support.PagerSlidingTabStrip;
import calvivel.speed.cache.utils.Utils;

public class FileManagement extends AppCompatActivity {
    ViewPager viewPager;
    PieChart mChart;
    PagerSlidingTabStrip pagertab;
    /**
     * Static copy of the remainder share, written each time the size task runs, so it outlives the
     * activity.
     */
    static long anotherSize = -1;
    /**
     * Percent of used space for each category, floored to one decimal. Both the handler and the
     * slice listener read it for the centre text.
     */
    final double[] filePercent = new double[6];
    long[] fileSize = new long[6];
    /**
     * Messages come from the tab strip. msg.what picks the slice to highlight and the percentage
     * shown in the hole, so it must stay within 0 to 5.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mChart.highlightValue(msg.what, 0);
            mChart.setCenterText(filePercent[msg.what] + " %");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_file_management);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.stats_title_calvivel);



        // The task starts before the chart is looked up below. This works because its results are
        // delivered on the main thread only after onCreate returns.
        new LoadSizeAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);





        mChart = (PieChart) findViewById(R.id.piechart);
        // This text shows until setData gives the chart its data.
        mChart.setNoDataText(getString(R.string.scanning_calvivel));
        mChart.setExtraOffsets(1.0F, 50.0F, 50.0F, 50.0F);
        mChart.setDragDecelerationFrictionCoef(0.15F);
        mChart.setCenterTextSize(18.0F);
        mChart.setCenterTextTypeface(Utils.getTypefaceRobotoRegular(this));
        mChart.setDrawHoleEnabled(true);
        mChart.setDrawSliceText(false);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(10.0F);
        l.setYEntrySpace(5.0F);
        l.setYOffset(5.0F);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to the activity initialises the ads SDK again and
        // loads a new banner.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Each slice value is a size as a percent of totalSize, computed in float. For example,
     * 2,000,000,000 image bytes out of 8,000,000,000 used gives 25.0. A totalSize of zero gives
     * NaN or infinite slices rather than an exception.
     */
    private void setData(long imageSize, long videoSize, long musicSize, long textSize, long apkSize, long anotherSize, long totalSize) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        ArrayList<String> xVals = new ArrayList<String>();

        yVals1.add(new Entry((float) imageSize / totalSize * 100, 0));
        yVals1.add(new Entry((float) videoSize / totalSize * 100, 1));
        yVals1.add(new Entry((float) musicSize / totalSize * 100, 2));
        yVals1.add(new Entry((float) textSize / totalSize * 100, 3));
        yVals1.add(new Entry((float) apkSize / totalSize * 100, 4));
        yVals1.add(new Entry((float) anotherSize / totalSize * 100, 5));

        // The labels, and the colours below, must keep the same order as the entries: image,
        // video, music, document, APK, other.
        xVals.add(getString(R.string.image_title_calvivel));
        xVals.add(getString(R.string.video_title_calvivel));
        xVals.add(getString(R.string.music_title_calvivel));
        xVals.add(getString(R.string.document_title_calvivel));
        xVals.add(getString(R.string.apk_title_calvivel));
        xVals.add(getString(R.string.another_title_calvivel));


        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(2);
        dataSet.setSelectionShift(20);

        // add many colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.toolbar_image));
        colors.add(getResources().getColor(R.color.toolbar_video));
        colors.add(getResources().getColor(R.color.toolbar_music));
        colors.add(getResources().getColor(R.color.toolbar_document));
        colors.add(getResources().getColor(R.color.toolbar_apk));
        colors.add(getResources().getColor(R.color.colorChartAnother));

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Shows the floored filePercent value for the tapped slice, not the entry's own
                // float, so the centre text matches what the handler shows.
                mChart.setCenterText(filePercent[e.getXIndex()] + "%");
            }

            @Override
            public void onNothingSelected() {
                mChart.setCenterText("");
            }
        });

        // Clears any highlight left from earlier data; onPostExecute then highlights slice 0.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    class LoadSizeAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Used bytes. doInBackground sets it and onPostExecute passes it to setData as the total.
         */
        long usedIS;
        @Override
        protected Void doInBackground(Void... params) {
            final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long totalIS = 0;
            long freeIS=0;
            // The long getters exist from API 18; below it the int ones give the same values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalIS = stat.getBlockSizeLong() * stat.getBlockCountLong();
                freeIS = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            } else {
                totalIS = (long) stat.getBlockSize() * stat.getBlockCount();
                freeIS = (long) stat.getBlockSize() * stat.getAvailableBlocks();
            }

            // Free space counts only blocks available to the app, so used space here can include
            // reserved blocks.
            usedIS = totalIS - freeIS;

            fileSize[0] = GetListFile.getImageSize(FileManagement.this);
            fileSize[1] = GetListFile.getVideoSize(FileManagement.this);
            fileSize[2] = GetListFile.getMusicSize(FileManagement.this);
            fileSize[3] = GetListFile.getTextSize(FileManagement.this);
            fileSize[4] = GetListFile.getApkSize(FileManagement.this);
            // The other share is whatever used space the five measured categories don't explain.
            // If those five add up to more than usedIS, this share goes negative.
            fileSize[5] =usedIS - (fileSize[0]+fileSize[1]+fileSize[2]+fileSize[3]+fileSize[4]);
            anotherSize=fileSize[5];

            for (int i = 0; i < 6; i++ ) {

                // Multiplying by 1000, flooring and dividing by 10 truncates to one decimal. For
                // example, 1 GB of 3 GB used gives 33.333..., then 333.33, floored to 333, so
                // 33.3. A usedIS of 0 gives NaN here.
                filePercent[i] = Math.floor((double) fileSize[i] / usedIS * 100 * 10) / 10;
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            setData(fileSize[0], fileSize[1], fileSize[2], fileSize[3], fileSize[4], fileSize[5],usedIS);

            for (DataSet<?> set : mChart.getData().getDataSets())
                set.setDrawValues(!set.isDrawValuesEnabled());
            // The pager and tabs are built only after the sizes exist, so the tab strip's handler
            // cannot fire before the chart has data.
            PageAdapter mapager = new PageAdapter(getSupportFragmentManager());
            viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(mapager);
            viewPager.setCurrentItem(0);

            pagertab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            pagertab.setViewPager(viewPager);
            mChart.setCenterText(filePercent[0] + "%");
            pagertab.setHandler(handler);
            // Page 0 is shown first, so slice 0 is highlighted to match it.
            mChart.highlightValue(0, 0);

            mChart.setDescription("");
            mChart.notifyDataSetChanged();
            // Keeps up to 10 pages on each side of the current one alive, so their views are not
            // destroyed and rebuilt as the user swipes. ImagePage restarts its load each time its
            // view is rebuilt.
            viewPager.setOffscreenPageLimit(10);
        }
    }

}
