/*
 * Holds one entry for ModesLinesFlowLayout.build: a transport mode plus an optional line and its
 * disruption. The mode-only constructor leaves line and disruption null, which build shows as a
 * mode icon with no line view after it.
 */
package com.is.android.components.view.modeline;

import com.is.android.enumeration.Modes;
import com.is.android.model.Disruption;
import com.is.android.model.Line;

public class ModeLineItem {

    private Modes mode;
    private Line line;
    private Disruption disruption;

    public ModeLineItem(Modes mode){
        this.mode = mode;
    }

    public ModeLineItem(Modes mode,
                        Line line,
                        Disruption disruption) {

        this.mode = mode;
        this.line = line;
        this.disruption = disruption;
    }

    public Modes getMode() {
        return mode;
    }

    public void setMode(Modes mode) {
        this.mode = mode;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public Disruption getDisruption() {
        return disruption;
    }

    public void setDisruption(Disruption disruption) {
        this.disruption = disruption;
    }
}
