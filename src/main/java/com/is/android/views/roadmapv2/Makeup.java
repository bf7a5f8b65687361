package com.is.android.views.roadmapv2;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each append returns a {@link PartialMakeup} whose styles
 * apply to that piece only, e.g. {@code Makeup.create().append("08:15").bold().append(", Nice")
 * .color(grey).apply()}.
 */
public class Makeup {

	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	public static Makeup create() {
		return new Makeup();
	}

	/**
	 * A null text appends nothing; styling the returned piece then styles an empty range.
	 */
	public PartialMakeup append(CharSequence text) {
		int start = builder.length();
		if (text != null) {
			builder.append(text);
		}
		return new PartialMakeup(this, start, builder.length());
	}

	public Spannable apply() {
		return builder;
	}

	private void setSpan(Object span, int start, int end) {
		if (end > start) {
			builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * The last appended piece of a {@link Makeup}.
	 */
	public static class PartialMakeup {
		private final Makeup makeup;
		private final int start;
		private final int end;

		private PartialMakeup(Makeup makeup, int start, int end) {
			this.makeup = makeup;
			this.start = start;
			this.end = end;
		}

		public PartialMakeup bold() {
			makeup.setSpan(new StyleSpan(Typeface.BOLD), start, end);
			return this;
		}

		public PartialMakeup color(int color) {
			makeup.setSpan(new ForegroundColorSpan(color), start, end);
			return this;
		}

		public PartialMakeup append(CharSequence text) {
			return makeup.append(text);
		}

		public Spannable apply() {
			return makeup.apply();
		}
	}
}
