/*
 * Shows the user's whitelist of apps and lets them open a fragment to add more. The list comes
 * from the "white_list" preference, a semicolon-separated string of package names, and each name
 * is resolved by GetListApp.getAppInfo into an AppsListItem for a RecyclerView. The add button
 * swaps AddWhiteListFragment into the content layout on the back stack and hides itself;
 * onBackPressed shows the button again before popping. reLoad repeats the preference read and
 * installs a fresh adapter, so changes to the saved string become visible.
 */
package calvivel.speed.cache.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.adpter.AppsRecyclerAdapterWhiteList;
import calvivel.speed.cache.frgmt.AddWhiteListFragment;
import calvivel.speed.cache.model.AppsListItem;
import calvivel.speed.cache.minh.application.GetListApp;

public class WhiteListActivity extends AppCompatActivity {
	private RecyclerView rvWhiteList;
	private AppsRecyclerAdapterWhiteList adapter;
	private ArrayList<AppsListItem> appsListItems = new ArrayList<>();
	private SharedPreferences sharedPreferences;
	private FloatingActionButton btnAdd;
	private Fragment addWhiteList;
	private FragmentManager fragmentManager;
	RelativeLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_white_list);

		rvWhiteList = (RecyclerView)findViewById(R.id.rvWhiteList);
		btnAdd = (FloatingActionButton)findViewById(R.id.btnAdd);
		content = (RelativeLayout)findViewById(R.id.content);
		addWhiteList = new AddWhiteListFragment();
		fragmentManager = getSupportFragmentManager();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back-stack entry lets Back remove the fragment; the same addWhiteList
				// instance is reused on every click.
				fragmentManager
						.beginTransaction()
						.replace(R.id.content, addWhiteList)
						.addToBackStack("a")
						.commit();
				btnAdd.setVisibility(View.GONE);
			}
		});

		// With no saved value, "".split(";") gives one empty string, so one lookup still happens.
		// Only non-null results are listed, so names that getAppInfo cannot resolve are dropped.
		String[] packageNames = sharedPreferences.getString("white_list", "").split(";");
		for (int i = 0; i < packageNames.length; i++) {
			AppsListItem appsListItem = GetListApp.getAppInfo(WhiteListActivity.this, packageNames[i]);
			if (appsListItem != null) {
				appsListItems.add(appsListItem);
			}
		}
		adapter = new AppsRecyclerAdapterWhiteList(appsListItems, null, this);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		rvWhiteList.setLayoutManager(layoutManager);
		rvWhiteList.setAdapter(adapter);
	}

	public void reLoad() {
		// Replaces the list and the adapter instead of changing them in place, so the old
		// adapter's data is left as it was.
		appsListItems = new ArrayList<>();
		String[] packageNames = sharedPreferences.getString("white_list", "").split(";");
		for (int i = 0; i < packageNames.length; i++) {
			AppsListItem appsListItem = GetListApp.getAppInfo(WhiteListActivity.this, packageNames[i]);
			if (appsListItem != null) {
				appsListItems.add(appsListItem);
			}
		}
		adapter = new AppsRecyclerAdapterWhiteList(appsListItems, null, this);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		rvWhiteList.setLayoutManager(layoutManager);
		rvWhiteList.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The button is hidden only while the add fragment is shown, so it is restored before
		// super pops that fragment.
		if (btnAdd.getVisibility() == View.GONE) {
			btnAdd.setVisibility(View.VISIBLE);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow enabled in onCreate closes the activity.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
