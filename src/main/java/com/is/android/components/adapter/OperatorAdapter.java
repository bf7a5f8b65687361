/*
 * A filterable list adapter showing each operator's name and a logo that is downloaded
 * asynchronously through Tools.downloadFile with an OkHttp Callback. Callbacks may run off the
 * main thread, so every view change is posted with runOnUiThread. Each getView inflates a fresh
 * row and starts its own download.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.FilterableAdapter;
import com.is.android.model.Operator;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OperatorAdapter extends FilterableAdapter<Operator> {
    public OperatorAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View infoCellView, ViewGroup parent) {
        Operator infoCellData = getItem(position);
        // A new row is inflated on every call, so each download callback updates only the row it
        // was started for.
        View view = getLayoutInflater().inflate(R.layout.operator_item, null);
        // A null item returns an empty row and starts no download.
        if (infoCellData != null) {
            String title = infoCellData.getName();
            TextView titleView  = (TextView) view.findViewById(R.id.name);
            titleView.setText(title);

            String url = infoCellData.getWhiteLogo();
            // A final copy so the anonymous callback and runnables can capture the row.
            final View finalInfoCellView = view;
            Tools.downloadFile(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.printWarning("error download", e);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a failed request the logo view is removed from the layout.
                            finalInfoCellView.findViewById(R.id.img).setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // The whole body is read into memory. If decoding fails and bmp is
                            // null, the image view keeps its inflated state.
                            byte[] bytes = response.body().bytes();

                            final Bitmap bmp = BitmapFactory.decodeByteArray(bytes,0,bytes.length);

                            if (bmp != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageView img = (ImageView) finalInfoCellView.findViewById(R.id.img);
                                        img.setImageBitmap(bmp);
                                    }
                                });
                            }
                        } else {
                            // On a non-success status the code is logged and the body is closed,
                            // and the image is left as inflated.
                            Logger.printWarning("error code response download file " + response.code());
                            response.body().close();
                        }
                    } catch (IOException e) {
                        // A read error is only logged. The logo view stays visible and unchanged.
                        Logger.printWarning("error download", e);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_operator);
    }
}
