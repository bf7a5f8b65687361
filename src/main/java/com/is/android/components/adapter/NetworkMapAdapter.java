/*
 * Lists network maps by name, each row with an icon chosen from FileTools.pdfExists for the map's
 * URL. getView inflates a fresh row on every call and ignores convertView. It sets the title and
 * shows the eye icon when the check is true and the download icon otherwise.
 */
package com.is.android.components.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.model.NetworkMap;
import com.is.android.tools.FileTools;

/**
 * Adapter listing network maps
 */
public class NetworkMapAdapter extends UpdatableAdapter<NetworkMap> {

    public NetworkMapAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NetworkMap infoCellData = getItem(position);
        View view;
        view = getLayoutInflater().inflate(R.layout.networkmap_item, null);

        String title = infoCellData.getName();
        TextView titleView = (TextView) view.findViewById(R.id.map_name);
        titleView.setText(title);

        String url = infoCellData.getUrl();
        ImageView pdfstatus = (ImageView) view.findViewById(R.id.status_pdf);
        // The check runs on every getView call, so the icon is brought up to date whenever the
        // list redraws.
        if( FileTools.pdfExists(getActivity(), url) ){
            pdfstatus.setImageResource(R.drawable.ic_eye);
        }else{
            pdfstatus.setImageResource(R.drawable.ic_download);
        }


        return view;
    }


    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_maps);
    }



}
