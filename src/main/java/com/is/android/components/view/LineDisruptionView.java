/*
 * A disruption card that inflates its layout, binds its child views with ButterKnife, and fills
 * them in bindView from a LinesDisruption. It shows an optional main-line header, the title, an
 * optional update date, the HTML message and a flow of affected lines. grayMode caps the title and
 * message at two lines each and leaves links in the message non-clickable.
 */
package com.is.android.components.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.is.android.R;
import com.is.android.components.view.modeline.ModeLineItem;
import com.is.android.components.view.modeline.ModesLinesFlowLayout;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.LineInfo;
import com.is.android.model.LinesDisruption;
import com.is.android.tools.DateTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LineDisruptionView extends LinearLayout {

    // ================================================================================
    // Members
    // ================================================================================
    @BindView(R.id.line_info_view) LineInfoView lineInfoView;
    @BindView(R.id.disruption_title) TextView disruptionTitle;
    @BindView(R.id.disruption_date) TextView disruptionDate;
    @BindView(R.id.disruption_text) TextView disruptionText;
    @BindView(R.id.lines_affected_layout) ViewGroup linesAffectedLayout;
    @BindView(R.id.lines_affected_flow_layout) ModesLinesFlowLayout linesAffectedFlowLayout;

    // ================================================================================
    // Constructors
    // ================================================================================
    public LineDisruptionView(Context context) {
        // Every constructor passes lineDisruptionViewStyle as the default style attribute, and the
        // three- and four-argument forms use it in place of the defStyleAttr they receive.
        super(context, null, R.attr.lineDisruptionViewStyle);
        init(context);
    }

    public LineDisruptionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.lineDisruptionViewStyle);
        init(context);
    }

    public LineDisruptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.attr.lineDisruptionViewStyle);
        init(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineDisruptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, R.attr.lineDisruptionViewStyle, defStyleRes);
        init(context);
    }

    // ================================================================================
    // Methods
    // ================================================================================
    private void init(Context context) {
        // Inflates into this view and binds the @BindView fields, which must be done before
        // bindView reads them.
        View view = inflate(context, R.layout.lines_disruption_item, this);
        ButterKnife.bind(this, view);
    }

    public void bindView(LinesDisruption disruption, boolean grayMode) {
        // Context used to look up the update-date string resource.
        Context context = lineInfoView.getContext();

        if (disruption.getMainLine() == null)
            lineInfoView.setVisibility(GONE);
        else {
            lineInfoView.setVisibility(VISIBLE);
            lineInfoView.build(Line.createUnknownLine(disruption.getMainLine()), disruption);
        }

        disruptionTitle.setText(disruption.getTitle());

        // A null or empty update date hides the date row.
        if (TextUtils.isEmpty(disruption.getUpdateDate()))
            disruptionDate.setVisibility(GONE);
        else {

            disruptionDate.setVisibility(VISIBLE);

            // Parses the date with a numeric zone offset and reformats it as day/month/year and
            // hours 'h' minutes, using the device's default locale and time zone.
            String updatedAt = new SimpleDateFormat("dd/MM/yyyy \u00e0 HH'h'mm").format(
                    DateTools.getDate(disruption.getUpdateDate(), "yyyy-MM-dd'T'HH:mm:ssZ"));

            // The formatted date is inserted into a localized string resource.
            updatedAt = context.getString(R.string.disruption_item_update_date, updatedAt);
            disruptionDate.setText((updatedAt));
        }

        // The message is markup, rendered through Html.fromHtml.
        disruptionText.setText(Html.fromHtml(disruption.getMessage()));

        // grayMode caps both texts at two lines; otherwise they are unlimited.
        disruptionTitle.setMaxLines(grayMode ? 2 : Integer.MAX_VALUE);
        disruptionText.setMaxLines(grayMode ? 2 : Integer.MAX_VALUE);

        List<ModeLineItem> modeLineItems = new ArrayList<>();
        List<LineInfo> affectedLines = disruption.getLines();
        // A null list is treated as empty, so the flow layout is still built, with no items.
        if (affectedLines == null) affectedLines = new ArrayList<>();

        // Each affected line becomes a ModeLineItem with its mode, a line built by
        // createUnknownLine, and null as the third argument.
        for (LineInfo lineInfo : affectedLines)
            modeLineItems.add(new ModeLineItem(Modes.fromEnum(lineInfo.getMode()),
                    Line.createUnknownLine(lineInfo), null));

        linesAffectedFlowLayout.build(modeLineItems);

        // Links in the text are only clickable in non gray mode.
        if(!grayMode) {
            disruptionText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
