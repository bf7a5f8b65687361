/*
 * Shows the map plan of a line. The line id comes from the arguments, and loadPlan runs in
 * onStart. loadPlan looks up the line's map URL and chooses a display from the file extension. A
 * pdf is opened in an online document viewer inside the WebView. A jpg is downloaded,
 * base64-encoded and embedded as an image in an HTML page sized to the display width. Other
 * extensions show nothing. A line without a map URL shows the no-plans view instead. onDestroy
 * hides the WebView and drops the reference to it.
 */
package com.is.android.views.schedules.lines;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Line;
import com.is.android.tools.FileTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class LinePlanFragment extends Fragment {
    
    public static final String ARGS_LINEID = "line_id";
    
    private View noPlansView;
    private WebView webView;
    private ProgressBar spinner;
    private String lineId;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View plansView = inflater.inflate(R.layout.line_plan_fragment, container, false);
        webView = (WebView) plansView.findViewById(R.id.webPage);
        noPlansView = plansView.findViewById(R.id.no_plans_view);
        spinner = (ProgressBar) plansView.findViewById(R.id.progressBar);
        return plansView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes only from the bundle built by newInstance.
        lineId = getArguments().getString(ARGS_LINEID,null);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        loadPlan();
    }

    public void loadPlan() {
        // With an empty id nothing is changed, and the views keep their layout visibility.
        if (!TextUtils.isEmpty(lineId)) {
            String mapUrl = null;
            // An unknown line leaves mapUrl null, which leads to the no-plans branch below.
            Line line = Contents.get().getLineManager().getLineById(lineId);
            if (line!=null) {
                mapUrl = line.getMapurl();
            }
            if (!TextUtils.isEmpty(mapUrl)) {
                noPlansView.setVisibility(View.GONE);
                // Calls the mapurl
                String ext = FileTools.getExtension(mapUrl);
                
                if(ext.equals("pdf")){
                    webView.setVisibility(View.VISIBLE);
                    // JavaScript is enabled because the external viewer page renders the document
                    // with scripts.
                    webView.getSettings().setJavaScriptEnabled(true);
                    String url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + mapUrl;
                    webView.loadUrl(url);

                // Otherwise it is a picture of type JPEG
                } else if (ext.equals("jpg")){
                    webView.setVisibility(View.VISIBLE);

                    // Zoom controls together with a wide viewport in overview mode let the large
                    // image start fitted to the screen and still be zoomed.
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    // The display width in pixels becomes the width attribute of the img tag.
                    final int width = display.getWidth();
                    // The spinner stays visible until one of the two callbacks hides it.
                    spinner.setVisibility(View.VISIBLE);
                    Tools.downloadFile(mapUrl, new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Logger.printWarning("error ",e);
                            final Activity activity = getActivity();
                            // A null activity means the fragment is no longer attached, so no UI
                            // work is attempted.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                }
                            });

                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            final Activity activity = getActivity();
                            if (activity == null) {
                                // Closing the body releases the connection when the result will
                                // not be used.
                                response.body().close();
                                return;
                            }
                            // The spinner is hidden before the status check, so it disappears on
                            // both success and HTTP error.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    spinner.setVisibility(View.GONE);
                                }
                            });


                            // A non-2xx response is only logged, and the WebView keeps whatever it
                            // showed before.
                            if (!response.isSuccessful()) {
                                Logger.printWarning("error code response download file "+response.code());
                                response.body().close();
                            } else {
                                // bytes() reads the whole image into memory and closes the body;
                                // Base64.DEFAULT output contains line breaks, which a data URI
                                // tolerates.
                                String image64 = Base64.encodeToString(response.body().bytes(),Base64.DEFAULT);
                                final String encoding = null;
                                // For a 720-pixel display the page becomes an img with width="720"
                                // whose src is a data:image/jpeg;base64 URI holding the encoded
                                // bytes.
                                final String pageData = "<img width=\""+width+"\" src=\"data:image/jpeg;base64," + image64 + "\" />";

                                // The page is loaded through runOnUiThread because WebView calls
                                // must be made on the main thread.
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // The same fixed URL serves as both base and history URL,
                                        // and the encoding is null; only the inline data is
                                        // loaded.
                                        webView.loadDataWithBaseURL("http://example.com/my.jpg", pageData, "text/html", encoding, "http://example.com/my.jpg");
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Extension not supported
                }
            } else {
                // Shows empty no_plan
                noPlansView.setVisibility(View.VISIBLE);
                // The WebView is hidden so an earlier page cannot show beside the no-plans
                // message.
                webView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Allows to create a new instance of the fragment according to the ID of the selected line.
     */
    public static LinePlanFragment newInstance(String lineId) {
        // The line id is stored in the arguments under ARGS_LINEID, where onCreate reads it.
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LINEID, lineId);
        
        LinePlanFragment linePlanFragment = new LinePlanFragment();
        linePlanFragment.setArguments(bundle);
        return linePlanFragment;
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreateView never ran or the WebView was already
        // released.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.getSettings().setDisplayZoomControls(false);
            webView = null;
        }
        super.onDestroy();
    }
}
