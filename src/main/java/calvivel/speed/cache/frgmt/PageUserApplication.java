/*
 * Lists the installed user apps. A progress dialog is shown while GetListAppUser loads them on a
 * worker thread. The task then attaches a ListAppAdapter that holds a reference to this fragment.
 * Every result delivered to onActivityResult starts the load again.
 */
package calvivel.speed.cache.frgmt;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class PageUserApplication extends Fragment {
ListAppAdapter adapter;

ArrayList<AppsListItem> arrayApps;

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.application_management, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        new GetListAppUser().execute();

        return rootView;
    }
    class GetListAppUser extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task run creates its own dialog, so every run shows and dismisses only its own.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.scanning_calvivel));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            arrayApps = GetListApp.getAppUser(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);

                adapter = new ListAppAdapter(
                        getActivity(),
                        R.layout.app_row,
                        arrayApps);
                // The fragment is handed to the adapter before the adapter is attached to the
                // list.
                adapter.setFragment(PageUserApplication.this);
                listView.setAdapter(adapter);

            } catch (Exception ex) {
                // A failure while building the adapter is only shown in a toast; the list keeps
                // its previous adapter.
                Toast.makeText(listView.getContext(), "" + ex.toString(), Toast.LENGTH_SHORT).show();
            }

            // Sits outside the try block, so the dialog closes whether or not the adapter was
            // built.
            progressDialog.dismiss();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code and result code, cancelled ones included, so the list is
        // rebuilt whenever any activity started from this fragment returns.
        new GetListAppUser().execute();

    }
}
