// Stand-in for SuperSLiM's linear section layout (com.tonicartos.superslim.LinearSLM): its id,
// which an item's LayoutParams names to have its section laid out one item per row.
package com.tonicartos.superslim;

public class LinearSLM {

    public static final String ID = "linear";

    private LinearSLM() {
    }
}
