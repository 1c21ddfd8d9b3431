package calvivel.speed.cache.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import calvivel.speed.cache.R;
import calvivel.speed.cache.bcast.BroadcastNotification;

/**
 * One entry per tool: hibernate, history cleaning and whitelist open their screens; flashlight,
 * camera and calculator are actions sent to BroadcastNotification.
 */
public class ToolBoxActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The open toolbox, finished by BatteryCompletedActivity's Up.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_tool_box);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_toolbox_calvivel));
        int[] ids = {R.id.toolHibernate, R.id.toolHistory, R.id.toolWhiteList, R.id.toolFlash, R.id.toolCamera, R.id.toolCalculator};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolHibernate:
                startActivity(new Intent(this, BatterySaveActivity.class));
                break;
            case R.id.toolHistory:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.toolWhiteList:
                startActivity(new Intent(this, WhiteListActivity.class));
                break;
            case R.id.toolFlash:
                sendBroadcast(new Intent(this, BroadcastNotification.class).setAction("flash_calvivel"));
                break;
            case R.id.toolCamera:
                sendBroadcast(new Intent(this, BroadcastNotification.class).setAction("camera"));
                break;
            case R.id.toolCalculator:
                sendBroadcast(new Intent(this, BroadcastNotification.class).setAction("caculator"));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
