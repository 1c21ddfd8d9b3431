/*
 * Shows the user's installed apps in a checkable list and, on Apply, adds the checked package
 * names to the semicolon-separated "white_list" string in the default shared preferences. The
 * preferences are opened in onCreate, the host activity is captured in onAttach, and the list,
 * adapter and Apply handler are built in onCreateView. After saving, the host activity is told to
 * reload and the fragment is closed with a back press.
 */
package calvivel.speed.cache.frgmt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.adpter.AppsRecyclerAdapter;
import calvivel.speed.cache.model.AppsListItem;
import calvivel.speed.cache.minh.application.GetListApp;
import calvivel.speed.cache.ui.WhiteListActivity;

public class AddWhiteListFragment extends Fragment {

    private RecyclerView rvAllApps;
    private FloatingActionButton btnApply;

    private ArrayList<AppsListItem> appsListItems = new ArrayList<>();
    private ArrayList<AppsListItem> appsListItemsChoice = new ArrayList<>();
    private AppsRecyclerAdapter adapter;
    private WhiteListActivity whiteListActivity;

    private Handler handler = new Handler();

    /**
     * Opened in onCreate, which runs before onCreateView, so they are ready when the Apply
     * listener uses them.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    public AddWhiteListFragment() {
        // Required empty public constructor
    }

    public static AddWhiteListFragment newInstance(String param1, String param2) {
        return new AddWhiteListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPreferences.edit();
    }

    /**
     * Keeps the host only when it is a WhiteListActivity, because Apply calls reLoad on it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (getActivity() instanceof WhiteListActivity) {
            whiteListActivity = (WhiteListActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_white_list, container, false);
        rvAllApps = view.findViewById(R.id.rvAllApps);
        // The same fragment is shown again on every tap of Add, so the list starts empty each time.
        appsListItems = GetListApp.getAppUser(new ArrayList<AppsListItem>(), getActivity());
        // The Apply loop reads the checked flags from the items of appsListItems, the same list
        // given to the adapter here.
        adapter = new AppsRecyclerAdapter(appsListItems, handler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvAllApps.setLayoutManager(layoutManager);
        rvAllApps.setAdapter(adapter);
        btnApply = view.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: stored "a.b;c.d;" with "c.d" and "e" checked: ";a.b;c.d;" already holds
                // ";c.d;", so only "e;" is appended, giving "a.b;c.d;e;". Each check is against
                // the stored string, not the builder.
                String whitelist = sharedPreferences.getString("white_list", "");
                StringBuilder stringBuilder = new StringBuilder(whitelist);
                for (AppsListItem appsListItem : appsListItems) {
                    if (appsListItem.checked) {
                        appsListItemsChoice.add(appsListItem);
                        // entries are stored as "package;" so match whole entries only
                        if (!(";" + whitelist).contains(";" + appsListItem.getPackageName() + ";")) {
                            stringBuilder.append(appsListItem.getPackageName() + ";");
                        }
                    }
                }
                editor.putString("white_list", stringBuilder.toString());
                // commit writes synchronously, so the new list is stored before the host reloads.
                editor.commit();
                whiteListActivity.reLoad();
                // The back press removes this fragment and returns to the previous screen.
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
