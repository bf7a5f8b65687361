package com.hannesdorfmann.adapterdelegates2;

/**
 * @hide
 */
public final class R {
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f100007;

    }

    public static final class styleable {

		/**
		 * @hide
		 */
		public static final int[] RecyclerView = { 0x010100c4, 0x010100f1, 0x7f01019e, 0x7f01019f,0x7f0101a0,0x7f0101a1};
		/**
		 * @hide
		 */
		public static final int RecyclerView_android_orientation = 0;
		/**
		 * @hide
		 */
		public static final int RecyclerView_android_descendantFocusability = 1;
		/**
		 * @hide
		 */
		public static final int RecyclerView_layoutManager = 2;
		/**
		 * @hide
		 */
		public static final int RecyclerView_spanCount = 3;
		/**
		 * @hide
		 */
		public static final int RecyclerView_reverseLayout = 4;
		/**
		 * @hide
		 */
		public static final int RecyclerView_stackFromEnd = 5;

	}

	public static final class attr {
		/**
		 * @hide
		 */
		public static final int layoutManager = 0x7f01019e;
		/**
		 * @hide
		 */
		public static final int spanCount = 0x7f01019f;
		/**
		 * @hide
		 */
		public static final int reverseLayout = 0x7f0101a0;
		/**
		 * @hide
		 */
		public static final int stackFromEnd = 0x7f0101a1;

	}

	public static final class dimen {
		/**
		 * @hide
		 */
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0b00d8;
		/**
		 * @hide
		 */
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0b00d9;
		/**
		 * @hide
		 */
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f0b00da;
	}
}
