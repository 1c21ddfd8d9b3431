package calvivel.speed.cache.minh.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.apk.ApkListItem;
import calvivel.speed.cache.minh.apk.ApkManagement;
import calvivel.speed.cache.minh.image.ImageItem;
import calvivel.speed.cache.minh.image.ImageManagement;
import calvivel.speed.cache.minh.music.MusicManagement;
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.minh.text.TextType;
import calvivel.speed.cache.minh.video.VideoManagement;

@RunWith(RobolectricTestRunner.class)
public class FileManagementTest {
    private static final long USED = 500L * ShadowStatFs.BLOCK_SIZE;
    private File root;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 1000, 500, 500);
    }

    private File put(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FileManagement open() {
        FileManagement activity = Robolectric.buildActivity(FileManagement.class).setup().get();
        idle();
        return activity;
    }

    private static String tab(FileManagement activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return ((TextView) f.getView().findViewById(R.id.quantity)).getText() + " / "
                        + ((TextView) f.getView().findViewById(R.id.size)).getText()
                        + ((TextView) f.getView().findViewById(R.id.type)).getText();
            }
        }
        throw new AssertionError(page.getSimpleName());
    }

    private static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void overviewShowsSlicesTabsAndHighlightsTheSelectedTab() throws IOException {
        put("DCIM/a.jpg", 4096);
        put("Pictures/deep/b.PNG", 8192);
        put("Movies/c.mp4", 40960);
        put("Music/d.mp3", 20480);
        put("e.pdf", 2048);
        put("Download/f.apk", 10240);
        put("g.zip", 1000);
        long other = USED - (4096 + 8192 + 40960 + 20480 + 2048 + 10240);

        FileManagement activity = open();
        PieChart chart = (PieChart) activity.findViewById(R.id.piechart);
        float[] slices = {12288, 40960, 20480, 2048, 10240, other};
        for (int i = 0; i < 6; i++) {
            assertEquals(slices[i] / USED * 100, chart.getData().getDataSet().getYVals().get(i).getVal(), 1e-4);
        }
        assertEquals("2 images / 12.0 KB", tab(activity, ImagePage.class));
        assertEquals("1 Videos / 40.0 KB", tab(activity, VideoPage.class));
        assertEquals("1 Music / 20.0 KB", tab(activity, MusicPage.class));
        assertEquals("1 Documents / 2.0 KB", tab(activity, TextPage.class));
        assertEquals("1 Apk / 10.0 KB", tab(activity, ApkPage.class));
        assertEquals("Others / 1.9 MB", tab(activity, AnotherPage.class));
        assertEquals(other, FileManagement.anotherSize);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        assertEquals(2, chart.getHighlighted()[0].getXIndex());
        assertEquals("1.0 %", chart.getCenterText());
    }

    @Test
    public void filesAreSortedByExtensionOnly() throws IOException {
        put("a/x.JPEG", 10);
        put("a/b/y.webp", 20);
        put("z.3gp", 30);
        put("song.mp3.bak", 40);
        put("notes.mp3.txt", 50);
        put("Song.FLAC", 60);
        put("app.apk", 70);
        put("apk", 80);
        Activity context = Robolectric.buildActivity(Activity.class).get();

        assertEquals(30, GetListFile.getImageSize(context));
        assertEquals(2, GetListFile.getImage(context).size());
        assertEquals(1, GetListFile.getVideoCount(context));
        assertEquals("30 B", GetListFile.getVideosSize(context));
        assertEquals(1, GetListFile.getMusicCount(context));
        assertEquals(60, GetListFile.getMusicSize(context));
        assertEquals(1, GetListFile.getTextCount(context));
        assertEquals(50, GetListFile.getTextSize(context));
        assertEquals(1, GetListFile.getApkCount(context));
        assertEquals(70, GetListFile.getApkSize(context));
        assertEquals(new File(root, "a/b").getPath(), GetListFile.getPathSD(new File(root, "a/b/y.webp").getPath()));
    }

    @Test
    public void imageManagerDeletesTheCheckedImagesAndItsTabDrops() throws IOException {
        File a = put("DCIM/a.jpg", 4096);
        File b = put("DCIM/b.png", 2048);
        File c = put("DCIM/c.png", 1024);
        FileManagement files = open();
        // the pager takes the tab's view down and makes it again while the page lives on
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImagePage) {
                files.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                files.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            }
        }
        idle();
        // two visits, each deleting one image: the tab counts what is left
        for (File gone : new File[]{a, c}) {
            ImageManagement activity = Robolectric.buildActivity(ImageManagement.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.list);
            FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
            assertFalse(fab.isEnabled());
            int listed = list.getAdapter().getCount();
            int pos = 0;
            while (!((ImageItem) list.getAdapter().getItem(pos)).getmPathDelete().equals(gone.getPath())) {
                pos++;
            }
            list.getAdapter().getView(pos, null, list).findViewById(R.id.touch).performClick();
            idle();
            assertTrue(fab.isEnabled());
            fab.performClick();
            confirm(AlertDialog.BUTTON_POSITIVE);
            assertFalse(gone.exists());
            assertEquals(listed - 1, list.getAdapter().getCount());
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity).getBroadcastIntents().get(0).getAction());
        }
        assertTrue(b.exists());
        assertEquals("1 Images / 2.0 KB", tab(files, ImagePage.class));
    }

    @Test
    public void closingWhileImagesLoadTakesTheLoadingDialogDown() throws IOException {
        put("DCIM/a.jpg", 4096);
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<FileManagement> screen = Robolectric.buildActivity(FileManagement.class).setup();
        loads.remove(0).run();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void videoMusicAndDocumentManagersDeleteTheMarkedFilesAndTheirTabsDrop() throws IOException {
        File[] gone = {put("v/a.mp4", 4096), put("m/a.mp3", 4096), put("t/a.txt", 4096)};
        put("v/b.mkv", 2048);
        put("m/b.ogg", 2048);
        put("t/b.docx", 2048);
        put("t/c.zip", 100);
        FileManagement files = open();
        Class<?>[] managers = {VideoManagement.class, MusicManagement.class, TextType.class};
        Class<?>[] pages = {VideoPage.class, MusicPage.class, TextPage.class};
        String[] after = {"1 Videos / 2.0 KB", "1 Âm nhạc / 2.0 KB", "1 Documents / 2.0 KB"};
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) managers[i]).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.list);
            assertEquals(2, list.getAdapter().getCount());
            int pos = list.getAdapter().getItem(0).equals(gone[i]) ? 0 : 1;
            list.performItemClick(list.getChildAt(pos), pos, pos);
            activity.findViewById(R.id.fab).performClick();
            confirm(AlertDialog.BUTTON_POSITIVE);

            assertFalse(gone[i].exists());
            assertEquals(1, list.getAdapter().getCount());
            List<Intent> sent = shadowOf(activity).getBroadcastIntents();
            assertEquals(Uri.fromFile(gone[i]), sent.get(sent.size() - 1).getData());
            assertEquals(after[i], tab(files, pages[i]));
        }
    }

    @Test
    public void apkManagerOffersUninstallOrInstallDeletesAndReportsOnBack() throws IOException {
        File game = put("game.apk", 4096);
        File other = put("Download/other.apk", 2048);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        pm.installPackage(info);
        PackageInfo archive = new PackageInfo();
        archive.packageName = info.packageName;
        archive.applicationInfo = new ApplicationInfo();
        pm.setPackageArchiveInfo(game.getPath(), archive);
        FileManagement files = open();

        ApkManagement activity = Robolectric.buildActivity(ApkManagement.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        int g = ((ApkListItem) list.getAdapter().getItem(0)).getmPath().equals(game.getPath()) ? 0 : 1;
        list.performItemClick(list.getChildAt(g), g, g);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
        list.performItemClick(list.getChildAt(1 - g), 1 - g, 1 - g);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(other), install.getData());

        list.getAdapter().getView(1 - g, null, list).findViewById(R.id.touch).performClick();
        idle();
        activity.findViewById(R.id.fab).performClick();
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(other.exists());
        assertEquals("1 Apk / 4.0 KB", tab(files, ApkPage.class));
        // the game is uninstalled from its row after the list got shorter
        list.performItemClick(null, 0, 0);
        pm.deletePackage(info.packageName);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        idle();
        assertFalse(((ApkListItem) list.getAdapter().getItem(0)).ismCheckInstall());

        put("third.apk", 1024);
        ApkManagement again = Robolectric.buildActivity(ApkManagement.class).setup().get();
        again.onBackPressed();
        idle();
        assertEquals("2 Apk / 5.0 KB", tab(files, ApkPage.class));
    }
}
