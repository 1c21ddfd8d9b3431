/*
 * Lists the device's system apps. onCreateView inflates the list and starts GetListAppSystem,
 * which loads the apps on a worker thread. Back on the UI thread, the task wraps them in a
 * ListAppAdapter built on the app_row row layout.
 */
package calvivel.speed.cache.frgmt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.adpter.ListAppAdapter;
import calvivel.speed.cache.model.AppsListItem;
import calvivel.speed.cache.utils.GetListApp;

public class PageSystemApplication extends Fragment {

ListAppAdapter adapter;

/**
 * Starts as an empty list, so a failed first load still leaves a non-null list to display.
 */
ArrayList<AppsListItem> arrayApps = new ArrayList<>();

    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.application_management, container, false);

        list = (ListView) rootView.findViewById(R.id.listView);

        new GetListAppSystem().execute();
        return  rootView;
    }

    class GetListAppSystem extends AsyncTask<Void, Void, Void> {
        private Exception error;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                arrayApps = GetListApp.getAppSystem(getActivity());
            } catch (Exception ex) {
                error = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An error is only shown in a toast. The code below still runs, so the list shows
            // whatever arrayApps held before, which is empty on the first load.
            if (error != null) {
                Toast.makeText(list.getContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
            // getActivity() returns null once the fragment is detached, so no adapter is built for
            // a fragment that is gone.
            if (arrayApps != null && getActivity() != null) {
                try {
                                adapter = new ListAppAdapter(
                                        getActivity(),
                                        R.layout.app_row,
                                        arrayApps);
                                if (adapter != null) {
                                    list.setAdapter(adapter);
                                    super.onPostExecute(aVoid);
                                }
                            } catch (Exception e) {
                                // A failure while building or attaching the adapter is only shown
                                // in a toast; the list keeps its previous adapter.
                                Toast.makeText(list.getContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                            }

            }


        }
    }
}
