/*
 * Lists the current network's downloadable plan files and opens the one that is tapped. A file
 * that is already stored locally is shown by a viewer chosen from its extension. Otherwise it is
 * downloaded and written to the local file mapped from its URL. When storage permission has to be
 * requested first, the tapped row's spinner, status icon and URL are stashed in fields so
 * onRequestPermissionsResult can start the download afterwards. Download callbacks update those
 * row views through runOnUiThread, and only while an activity is still attached.
 */
package com.is.android.views.plans;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.NetworkMapAdapter;
import com.is.android.model.NetworkMap;
import com.is.android.tools.FileTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.GenericListFragment;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NetworkFilesPlansFragment extends GenericListFragment<NetworkMap> {

    /**
     * Request code that links requestPermissions to onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_CODE = 199;

    private NetworkMapAdapter adapter;

    // Data for last pdf download before request permissions
    private ProgressBar latestSpinner;
    private ImageView latestPdfStatus;
    /**
     * These three fields stay set after use, so they always describe the most recent tap that
     * needed a permission request.
     */
    private String latestUrl;

    public static NetworkFilesPlansFragment newInstance() {
        Bundle args = new Bundle();
        NetworkFilesPlansFragment fragment = new NetworkFilesPlansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        adapter = new NetworkMapAdapter(getActivity());
        buildAdapter(adapter);

        // Ensure adapter is up to date with network being shown
        adapter.update(Contents.get().getNetwork().getMaps());

        return rootView;
    }

    @Override
    public void onListItemClicked(View view, int position) {
        // Taps are ignored while the fragment is detached or its activity is closing, because
        // every later step needs a live activity.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            NetworkMap infoCellData = adapter.getItem(position);
            String url = infoCellData.getUrl();
            if (FileTools.pdfExists(getActivity(), url)) {
                String extension = FileTools.getExtension(url);
                // Only pdf, jpg and png get a viewer; a stored file with any other extension does
                // nothing when tapped.
                if (extension.equals("pdf")) {
                    FileTools.show(getActivity(), url, "application/pdf");
                } else if (extension.equals("jpg")) {
                    FileTools.show(getActivity(), url, "image/jpeg");
                } else if (extension.equals("png")) {
                    FileTools.show(getActivity(), url, "image/png");
                }
            } else {
                // The spinner and status icon belong to the tapped row, so the download's progress
                // is shown on that row only.
                final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.progressBar);
                final ImageView imagePdf = (ImageView) view.findViewById(R.id.status_pdf);
                requestPermissionsIfNeeded(spinner, imagePdf, url);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Ensure the permission response if valid.
        if (requestCode == EXTERNAL_STORAGE_CODE && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Each of the three stashed values must be present; otherwise there is no pending
                // download to resume.
                boolean init = latestSpinner != null;
                init &= latestPdfStatus != null;
                init &= latestUrl != null;
                if (init) {
                    downloadFile(latestSpinner, latestPdfStatus, latestUrl);
                }
            }
        }
    }

    private void downloadFile(final ProgressBar spinner, final ImageView pdfstatus, final String url) {
        // The spinner replaces the status icon for as long as the download runs; every outcome
        // below swaps them back.
        spinner.setVisibility(View.VISIBLE);
        pdfstatus.setVisibility(View.GONE);
        Tools.downloadFile(url, new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
                if (response.isSuccessful()) {
                    boolean saved = false;
                    File pdfToRead = null;
                    try {
                        // The whole body is read into memory and written to the file mapped from
                        // the url. A write error is logged, the partial file is removed, and the
                        // row reports the file as unavailable.
                        pdfToRead = FileTools.getFileFromUrl(getActivity(), url);

                        pdfToRead.createNewFile();
                        FileOutputStream out = new FileOutputStream(pdfToRead);
                        try {
                            out.write(response.body().bytes());
                        } finally {
                            out.close();
                        }
                        saved = true;

                    } catch (Exception e) {
                        Logger.printWarning("error ", e);
                        if (pdfToRead != null) {
                            pdfToRead.delete();
                        }
                    }
                    // Copied into a final local so the UI-thread Runnable can read the result.
                    final boolean fileSaved = saved;

                    // The UI update is skipped if the activity is gone or closing; the file, if
                    // saved, stays on disk.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spinner.setVisibility(View.GONE);
                                pdfstatus.setVisibility(View.VISIBLE);
                                if (fileSaved) {
                                    onPrepareListener(pdfstatus);
                                } else {
                                    Tools.toast(getActivity(), getString(R.string.file_not_available));
                                }
                            }

                        });
                    }

                } else {
                    // The body is closed without being read so the connection is released. The
                    // toast shows the status code, for example "… 404".
                    response.body().close();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spinner.setVisibility(View.GONE);
                                pdfstatus.setVisibility(View.VISIBLE);
                                Tools.toast(getActivity(), getString(R.string.file_not_available) + " " + response.code());
                                Logger.printWarning("error code response download file " + response.code());
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                Logger.printWarning("error ", e);
                // Unlike the success path, this only checks that an activity is attached, not
                // whether it is finishing.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tools.toast(getActivity(), getString(R.string.file_not_available));
                            spinner.setVisibility(View.GONE);
                            pdfstatus.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }


        });
    }

    /**
     * Set a different icon for pdf status
     *
     * @param pdfstatus imageview of pdf status
     */
    private void onPrepareListener(ImageView pdfstatus) {
        // The eye icon shows that the file is now stored locally and a tap will open it.
        pdfstatus.setImageResource(R.drawable.ic_eye);
    }

    private void requestPermissionsIfNeeded(final ProgressBar spinner, final ImageView pdfstatus, final String url) {
        // Permission is requested only when both checks report it as not granted; in every other
        // case the download starts at once.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            // Prepare data for request code result
            latestSpinner = spinner;
            latestPdfStatus = pdfstatus;
            latestUrl = url;

            requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_CODE);
        } else {
            downloadFile(spinner, pdfstatus, url);
        }
    }
}
