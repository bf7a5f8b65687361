/*
 * Gson holder that pairs a timestamp with a flat list of line disruptions; it has no setters and
 * is not Parcelable.
 */
package com.is.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LinesDisruptions {
  /**
   * timestamp
   */
  @Expose
  private String timestamp;

  /**
   * Liste
   */
  @Expose
  private List<LinesDisruption> disruptions = new ArrayList<LinesDisruption>();

  public List<LinesDisruption> getDisruptions() {
    return disruptions;
  }

  public String getTimestamp() {
    return timestamp;
  }
}
