package calvivel.speed.cache.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import calvivel.speed.cache.bcast.BroadcastNotification;

/**
 * The notification toolbar's flash button: toggles the torch through BroadcastNotification and
 * closes at once, showing nothing.
 */
public class FlashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent(this, BroadcastNotification.class).setAction("flash_calvivel"));
        finish();
    }
}
