package uz.shift.colorpicker;

public final class R {
    public static final class attr {
        /**
         * @attr name uz.shift.colorpicker:orientation
         */
        public static final int orientation = 0x7f010157;
        /**
         * @attr name uz.shift.colorpicker:colors
         */
        public static final int colors = 0x7f010158;
        /**
         * @attr name uz.shift.colorpicker:selectedColorIndex
         */
        public static final int selectedColorIndex = 0x7f010159;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a LineColorPicker.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #LineColorPicker_colors uz.shift.colorpicker:colors}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #LineColorPicker_orientation uz.shift.colorpicker:orientation}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #LineColorPicker_selectedColorIndex uz.shift.colorpicker:selectedColorIndex}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #LineColorPicker_colors
         * @see #LineColorPicker_orientation
         * @see #LineColorPicker_selectedColorIndex
         */
        public static final int[] LineColorPicker = {0x7f010157, 0x7f010158, 0x7f010159};
        /**
         * <p>This symbol is the offset where the {@link R.attr#colors}
         * attribute's value can be found in the {@link #LineColorPicker} array.
         *
         * @attr name uz.shift.colorpicker:colors
         */
        public static final int LineColorPicker_colors = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#orientation}
         * attribute's value can be found in the {@link #LineColorPicker} array.
         *
         * @attr name uz.shift.colorpicker:orientation
         */
        public static final int LineColorPicker_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#selectedColorIndex}
         * attribute's value can be found in the {@link #LineColorPicker} array.
         *
         * @attr name uz.shift.colorpicker:selectedColorIndex
         */
        public static final int LineColorPicker_selectedColorIndex = 2;
    }

    public static final class id {
        public static final int horizontal = 0x7f100042;
        public static final int vertical = 0x7f100043;
    }
}
