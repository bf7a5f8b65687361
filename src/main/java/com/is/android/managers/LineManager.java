/*
 * Holds the network's line list plus the raw Lines response it came from, filled either from the
 * web-service cache by getFromCache or from the service by callLines; both paths go through
 * onSuccessLines, which sets rawLines and a copy of its list. The query methods scan that list by
 * id, short name, mode, scholar flag or disruption, and resolve line colours with fixed fallbacks.
 * A successful call also writes rawLines back to the cache and notifies the per-call callback and
 * the listener field. The object is Parcelable, writing and reading lines before rawLines.
 */
package com.is.android.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.components.cache.CacheWebService;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.Lines;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LineManager implements Parcelable {

	private ArrayList<Line> lines;
	
	private ManagerListener listener;

	private Lines rawLines;

    /**
     * Fallbacks: black for a line's colour and white for its text when the line or its colour code
     * is missing.
     */
    private static final int LINE_COLOR_NOT_FOUND = Color.BLACK;
    private static final int LINE_COLOR_MORE_INDICATOR = Color.WHITE;

	public LineManager() {
		lines = new ArrayList<>();
	}
	
	public LineManager(ArrayList<Line> lineslist) {
		// The list is shallow-copied, so later changes to the caller's list leave this one alone
		// while the Line objects are shared; setLines does the same.
		lines = (ArrayList<Line>) lineslist.clone();
	}
	
	public boolean hasLines() {
		return (lines != null && !lines.isEmpty());
	}

	public boolean hasScholarLines(){
		for(Line l : lines){
			// A line counts as scholar only when getScholar() returns 1.
			if(l.getScholar()==1){
				return true;
			}
		}
		return false;
	}

    public boolean hasSubway() {
        return hasMode(Modes.METRO.getMode());
    }

    public boolean hasMode(String mode) {
        for(Line l : lines) {
            // Each line's mode must be non-null; it is compared exactly with the string that
            // hasSubway and hasTramway take from Modes.
            if(l.getMode().equals(mode)) {
                return true;
            }
        }
        return false;
    }

    public Line getLineById(String lineId) {

        if (lines == null || lineId == null) {
            return null;
        }

		Line result = null;
		int index = 0;
        // Linear scan that stops at the first line with an equal id; no match, a null id or a null
        // list gives null.
        while ((result == null) && (index < lines.size())) {
            if (lineId.equals(lines.get(index).getId())) {
                result = lines.get(index);
            }
            index++;
        }
        return result;

	}

	public Line getLineBySname(String sname) {
		if (lines == null || sname == null)
			return null;
		Line result = null;
		int index = 0;
		while (result == null && index < lines.size()) {
			if (sname.equals(lines.get(index).getSname())) {
				result = lines.get(index);
			}
			index++;
		}
		return result;
	}

	public ArrayList<Line> getLines() {
		// The internal list itself is returned, not a copy, so callers changing it change this
		// manager.
		return lines;
	}
	
	public void setLines(ArrayList<Line> lines) {
		this.lines = (ArrayList<Line>) lines.clone();
	}

    public int getLineColorForLine(String lineID) {
        int color = LINE_COLOR_NOT_FOUND;
		if(lineID != null && getLineById(lineID)!=null) {
			String colorHex = getLineById(lineID).getColoururl();
			if (colorHex != null && !colorHex.equals("")) {
				// The stored code has no leading '#': "FF0000" becomes "#FF0000", opaque red. It
				// must be a format Color.parseColor accepts, or it throws
				// IllegalArgumentException.
				color = Color.parseColor("#" + colorHex);
			}
		}
        return color;
    }

    public int getLineTextColorForLine(String lineId) {
        int color = LINE_COLOR_MORE_INDICATOR;
        if (lineId != null && getLineById(lineId) != null) {
			String colorHex = getLineById(lineId).getTextcoloururl();
			if (colorHex != null && !colorHex.equals("")) {
				color = Color.parseColor("#" + colorHex);
			}
		}
        return color;
    }

	public List<Line> getLinesDisrupted() {
        ArrayList<Line> result = new ArrayList<>();
        if (lines != null) {
            for (Line l : lines) {
                if (l.hasDisruption()) {
                    result.add(l);
                }
            }
        }
        return result;
    }

	public boolean hasTramway() { return hasMode(Modes.TRAMWAY.getMode()); }

	/**
	 * Permet de filtrer les lignes par mode
	 *
	 * @return une liste de ligne filtrée par mode
	 */
	public List<Line> getLinesWithFilter(Modes modes) {
		return getLinesWithFilter(modes,null);
	}

	/**
	 * Permet de filtrer les lignes par mode et opérateur
	 *
	 * @return une liste de ligne filtrée par mode et opérateur
     */
	public List<Line> getLinesWithFilter(Modes modes, String operatorId) {
		// A null operator filters by mode only.
		return operatorId == null ? Tools.filterByMode(lines, modes) : Tools.filterByMode(lines, modes, operatorId);
	}

	public List<Line> getLinesWithFilter(Modes modes, String  operatorId, boolean displayScholarLines) {
		return Tools.filterByMode(lines, modes, operatorId, displayScholarLines);
	}

	public boolean getFromCache(int networkId) {
		// Cached JSON is stored per network under the "LINES" key, the same key callLines writes;
		// a hit is deserialized and applied as if freshly loaded.
		String cacheResult = CacheWebService.getQueryResult(networkId, "LINES");
		if (cacheResult != null && !cacheResult.isEmpty()) {
			Lines raw  = (Lines) Tools.getObjectFromJsonString(Lines.class, cacheResult);
			onSuccessLines(raw);
			return true;
		}
		return false;
	}

	public void callLines(final Context c, final ManagerListener callback) {
		Contents.get().getInstantServicev2().getLines("", "", Tools.scholar(c), new Callback<Lines>() {
			@Override
			public void success(Lines lines, Response response) {
				// An empty or missing line list triggers only onDataEmpty: the cache and the current lines
				// are left unchanged.
				if (lines == null || lines.getLines() == null || lines.getLines().size() == 0) {
					if (callback != null) {
						callback.onDataEmpty();
					}
					if (listener != null) {
						listener.onDataEmpty();
					}
					return;
				}
				// Lines are applied before caching, so the cache gets rawLines as just set,
				// serialized back to JSON under the current network.
				onSuccessLines(lines);
				String jsonresult = Tools.getJsonStringFromObject(Lines.class,rawLines);
				//on met à jour le cache après la mise en mémoire
				CacheWebService.addQuery(Parameters.getNetwork(c), "LINES", jsonresult);
				if (callback != null) {
					callback.onDataReady();
				}
				if (listener != null) {
					listener.onDataReady();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (callback != null) {
					// Both receivers get the Retrofit error message; the current lines and the
					// cache are untouched.
					callback.onDataError(error.getMessage());
				}
				if (listener != null) {
					listener.onDataError(error.getMessage());
				}
			}
		});
	}
	
	public void callLines(final Context c) {
		callLines(c, null);
	}

	public void onSuccessLines(Lines lines) {
		setRawLines(lines);
		// getLines() must return an ArrayList at runtime for this cast; setLines then copies it.
		setLines((ArrayList<Line>) lines.getLines());
	}

	public Lines getRawLines() {
		return rawLines;
	}

	public  void setRawLines(Lines l) {
		this.rawLines = l;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads the list first and rawLines
        // second.
        dest.writeTypedList(lines);
        dest.writeParcelable(this.rawLines, 0);
    }

    protected LineManager(Parcel in) {
        this.lines = in.createTypedArrayList(Line.CREATOR);
        this.rawLines = in.readParcelable(Lines.class.getClassLoader());
    }

    public void callLinesWithMode(String mode, String searchConstraint, Callback<Lines> callback) {
		// The result goes only to the caller's callback and is not stored in this manager; the
		// network id comes from Contents rather than from a Context.
		Contents.get().getInstantServicev2().getLinesWithMode(Contents.get().getNetwork().getId(),mode,searchConstraint,callback);
	}

	public static final Parcelable.Creator<LineManager> CREATOR = new Parcelable.Creator<LineManager>() {
        @Override
        public LineManager createFromParcel(Parcel source) {
            return new LineManager(source);
        }

        @Override
        public LineManager[] newArray(int size) {
            return new LineManager[size];
        }
    };
}
