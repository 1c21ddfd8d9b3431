/*
 * A pager page that totals the images GetListFile finds and shows their count and size, opening
 * ImageManagement on a tap. onCreateView resets the total, starts a LoadImage task on the thread
 * pool behind a blocking progress dialog, and registers three local receivers. onPostExecute sums
 * the sizes, fills in the texts and sets the click listener. The receivers then subtract deleted
 * bytes from totalSize and rewrite the texts, so they depend on the load having finished first.
 * Each size text is split into the number part and the suffix that StorageUtil.divideString
 * returns.
 */
package calvivel.speed.cache.minh.file;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import calvivel.speed.cache.R;
import calvivel.speed.cache.minh.image.ImageItem;
import calvivel.speed.cache.minh.image.ImageManagement;
import calvivel.speed.cache.minh.support.GetListFile;
import calvivel.speed.cache.utils.StorageUtil;

public class ImagePage extends Fragment {
    TextView quantity, size, type;
    ArrayList<ImageItem> images;
    int count;
    /**
     * totalSize holds bytes. onPostExecute adds them up and every receiver lowers the total.
     */
    long totalSize, sizeDeleted;
    String sizeImage, stringSizeTail;
    private ProgressDialog progressDialog;
    private TextView imagefragment;
    /**
     * Static, so the task is reachable through the class and is replaced each time a view of this
     * page is created.
     */
    public static LoadImage loadImage;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_file_text, container, false);
        quantity = (TextView) view.findViewById(R.id.quantity);
        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);
        imagefragment = (TextView) view.findViewById(R.id.imagefragment);

        // Reset because onPostExecute adds with +=. Without this, a rebuilt view would add the
        // images onto the old total.
        totalSize = 0;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        loadImage = new LoadImage();
        loadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // These action names must match what the senders broadcast. All three receivers are
        // unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageReceiver, new IntentFilter("changeImage"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageAlbumReceiver, new IntentFilter("changeImageAlbum"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageAlbumBackPressedReceiver, new IntentFilter("changeImageAlbumBackPressed"));

        return view;
    }

    /**
     * Undoes what onCreateView started, which starts it again when the view comes back: the
     * receivers, and the load with its dialog.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageAlbumReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageAlbumBackPressedReceiver);
        loadImage.cancel(true);
        progressDialog.dismiss();

        super.onDestroyView();
    }

    private BroadcastReceiver imageReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0 bytes, which leaves the total unchanged.
            sizeDeleted = intent.getLongExtra("sizeDelete", 0);
            totalSize -= sizeDeleted;
            stringSizeTail = StorageUtil.divideString(StorageUtil.convertStorage(totalSize));
            size.setText(StorageUtil.convertStorage(totalSize).replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            // Shows the loaded count minus the countImage extra. The count field itself is not
            // lowered, so each broadcast is measured from the loaded count.
            quantity.setText(count - intent.getIntExtra("countImage", 0) + " " + getString(R.string.image_title_calvivel));
        }
    };
    private BroadcastReceiver imageAlbumReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            sizeDeleted = intent.getLongExtra("sizeAlbum", 0);
            totalSize = totalSize - sizeDeleted;
            stringSizeTail = StorageUtil.divideString(StorageUtil.convertStorage(totalSize));
            size.setText(StorageUtil.convertStorage(totalSize).replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            // Unlike changeImage, the album broadcasts send the remaining count as a string, which
            // is shown as is. A missing extra shows as null.
            quantity.setText(intent.getStringExtra("countImage") + " " + getString(R.string.image_title_calvivel));
        }
    };
    private BroadcastReceiver imageAlbumBackPressedReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same update as imageAlbumReceiver, under a different action.
            sizeDeleted = intent.getLongExtra("sizeAlbum", 0);
            totalSize = totalSize - sizeDeleted;
            stringSizeTail = StorageUtil.divideString(StorageUtil.convertStorage(totalSize));
            size.setText(StorageUtil.convertStorage(totalSize).replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            quantity.setText(intent.getStringExtra("countImage") + " " + getString(R.string.image_title_calvivel));
        }
    };

    class LoadImage extends AsyncTask<Void, Void, Void> {

        /**
         * Replaces the static task with a fresh one only when one already exists. An AsyncTask can
         * run only once, so loading again needs a new instance.
         */
        public void init() {
            if (loadImage != null) {
                loadImage = new LoadImage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can't be cancelled, so it stays until onPostExecute or onDestroyView
            // dismisses it.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If the task is cancelled, onPostExecute is skipped, which leaves dismissing the
            // dialog to onDestroyView.
            images = GetListFile.getImage(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Any exception here is shown. The views and the click listener are then left unset.
            try {

                for (int i = 0; i < images.size(); i++) {
                    // Sums each item's size in bytes into totalSize, which starts at 0 from
                    // onCreateView.
                    totalSize += images.get(i).getmSize();
                }

                // Kept as the base that imageReceiver subtracts from.
                count = images.size();
                quantity.setText(count + " " + getString
                        (R.string.image_calvivel));
                sizeImage = StorageUtil.convertStorage(totalSize);
                stringSizeTail = StorageUtil.divideString(sizeImage);
                size.setText(sizeImage.replace(stringSizeTail, ""));
                type.setText(stringSizeTail);

                // The listener is set only after loading, so a tap before the list exists does
                // nothing.
                imagefragment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImageManagement.class);
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                Toast.makeText(quantity.getContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
