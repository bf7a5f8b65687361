/*
 * Holds the icon and title views of one disruption row and fills them from a Disruption. bindView
 * always sets the title. When the disruption names an operator, it looks that operator up in the
 * current network's list and loads the operator's white logo into the icon with Picasso; with no
 * operator id, it hides the icon.
 */
package com.is.android.components.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Disruption;
import com.is.android.model.Operator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GeneralDisruptionViewHolder {

    private ImageView icon;
    private TextView title;
    private Context context;

    // ================================================================================
    // Constructors
    // ================================================================================
    public GeneralDisruptionViewHolder(Context context, View view) {
        // Views are looked up once here, so the row layout must contain both ids.
        icon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        this.context = context;
    }

    // ================================================================================
    // Public methods
    // ================================================================================
    public void bindView(Disruption disruption){
        //gestion de l'icon de l'opérateur
        if (!TextUtils.isEmpty(disruption.getOperatorid())) {
            icon.setVisibility(View.VISIBLE);
            Operator op = getOperator(disruption);
            // With an operator id but no matching operator or no logo, the icon stays visible but
            // empty.
            if (op != null && !TextUtils.isEmpty(op.getWhiteLogo())) {
                Picasso.with(context).load(op.getWhiteLogo()).into(icon);
            } else {
                // Cancels any pending load first, so a request started for an earlier disruption
                // in a reused row cannot fill this icon later.
                Picasso.with(context).cancelRequest(icon);
                icon.setImageDrawable(null);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(disruption.getTitle());
    }

    // ================================================================================
    // Private methods
    // ================================================================================
    private Operator getOperator(Disruption disruption){
        // A linear scan where the first matching id wins; it returns null when no operator
        // matches.
        List<Operator> operatorsList = Contents.get().getNetwork().getOperators();
        for (Operator op: operatorsList) {
            if (op.getId().equals(disruption.getOperatorid())) {
                return op;
            }
        }
        return null;
    }
}
