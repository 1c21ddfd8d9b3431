package calvivel.speed.cache.service;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

import calvivel.speed.cache.bn.AppProcessInfo;
import calvivel.speed.cache.ui.BatterySaveActivity;
import calvivel.speed.cache.utils.Values;

/**
 * While Values.startAccessibility is true, stops the apps in BatterySaveActivity.appProcessInfosChoiced
 * one at a time: opens the app's details page in Settings, clicks forceStopText and then the okText
 * of the confirmation. After the last app it clears startAccessibility and sends "EXIT" to the
 * overlay.
 */
public class AccessibilityService extends android.accessibilityservice.AccessibilityService {
    public static String[] arrText;
    public static String forceStopText = "Force stop";
    public static String okText = "OK";
    /**
     * Apps stopped in this run, which is also the index of the app in progress.
     */
    public static int countAppForceStop = 0;
    /**
     * The overlay told of each app; FloatingViewAccessibilityService sets itself here while it runs.
     */
    public static SavingAppCompleted savingAppCompleted;
    private boolean mPageOpened;
    private boolean mForceStopClicked;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!Values.startAccessibility) {
            mPageOpened = false;
            mForceStopClicked = false;
            return;
        }
        List<AppProcessInfo> apps = BatterySaveActivity.appProcessInfosChoiced;
        if (!mPageOpened) {
            countAppForceStop = 0;
            next(apps);
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (!mForceStopClicked) {
            AccessibilityNodeInfo forceStop = findNode(root, forceStopText);
            if (forceStop != null) {
                forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                mForceStopClicked = true;
            }
            return;
        }
        AccessibilityNodeInfo ok = findNode(root, okText);
        if (ok == null) {
            return;
        }
        ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        mForceStopClicked = false;
        countAppForceStop++;
        // completed takes an index into the chosen list, so it is told only while one is left.
        if (countAppForceStop < apps.size() && savingAppCompleted != null) {
            savingAppCompleted.completed(countAppForceStop);
        }
        next(apps);
    }

    /**
     * Opens the Settings details page of the app at countAppForceStop or, when the list is done,
     * ends the run and sends the "EXIT" that BatterySaveActivity's onResume sends. A new
     * BatterySaveActivity would scan again and replace the list the overlay still pulses through.
     */
    private void next(List<AppProcessInfo> apps) {
        if (countAppForceStop >= apps.size()) {
            Values.startAccessibility = false;
            mPageOpened = false;
            sendBroadcast(new Intent("EXIT"));
            return;
        }
        mPageOpened = true;
        if (savingAppCompleted != null) {
            savingAppCompleted.start(countAppForceStop);
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + apps.get(countAppForceStop).packetName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The first enabled node under node whose text is text, ignoring case.
     */
    private AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String text) {
        if (node.isEnabled() && node.getText() != null && text.equalsIgnoreCase(node.getText().toString())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : findNode(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }

    public interface SavingAppCompleted {
        void completed(int count);

        void start(int count);
    }
}
