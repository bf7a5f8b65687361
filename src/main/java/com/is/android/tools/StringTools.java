package com.is.android.tools;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.is.android.ISApp;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

/**
 * Class containing general-use string methods
 */
public class StringTools {

	/** Accents to replace when normalizing strings */
	private static final char[] sourceChars = new char[]{'\u00e9', '\u00e8', '\u00ea', '\u00eb', '\u00e0', '\u00e2', '\u00f4', '\u00f6', '\u00ee', '\u00ef'};
	/** Characters to replace {@link #sourceChars} with when normalizing strings */
	private static final char[] destChars = new char[]{'e', 'e', 'e', 'e', 'a', 'a', 'o', 'o', 'i', 'i'};

	/**
	 * determines whether a string is blank.
	 * @param pString
	 * @return true if string is null or length of trimmed string is zero
	 */
	public static boolean isBlank(String pString){
		return (pString == null || pString.trim().length() == 0);
	}

	/**
	 * determines whether a string **is not** blank.
	 * @param pString
	 * @return true if string is not null and length of trimmed string is not zero
	 */
	public static boolean isNotEmpty(String pString){
		// Like isBlank, this treats whitespace-only strings as empty.
		return !StringTools.isEmpty(pString);
	}

	/**
	 * determines whether a string is blank.
	 * @param pString
	 * @return true if string is null or length of trimmed string is zero
	 */
	public static boolean isEmpty(String pString){
		return (pString == null || pString.trim().length() == 0);
	}
	/**
	 * determines whether an editable **is not** blank.
	 * @param pString
	 * @return true if editable is not null and length of its trimmed text is not zero
	 */
	public static boolean isNotEmpty(Editable pString){
		return pString != null && StringTools.isNotEmpty(pString.toString());
	}

	/**
	 * determines whether an editable is blank.
	 * @param pString
	 * @return true if editable is null or length of its trimmed text is zero
	 */
	public static boolean isEmpty(Editable pString){
		return pString == null || StringTools.isEmpty(pString.toString());
	}

	/**
	 * Sanity an integer String
	 * @param pString The String to test
	 * @return true if int, false if not
	 */
	public static boolean isInteger(String pString) {
		boolean parse = true;
		try {
			// A null input, a non-numeric string and a value outside the int range such as
			// "2147483648" all give false. A leading '+' is accepted.
			Integer.parseInt(pString);
		}
		catch (Exception e) {parse = false;}
		return parse;
	}

	/**
	 * Sanity a double String
	 * @param pString The String to test
	 * @return true if String is a double, false if not
	 */
	public static boolean isDouble(String pString) {
		boolean parse = true;
		try {
			// parseDouble also accepts surrounding whitespace, "NaN", "Infinity" and suffixes like
			// "1d". Null throws an exception that the catch turns into false.
			Double.parseDouble(pString);
		}
		catch (Exception e) {parse = false;}
		return parse;
	}

	/**
	 * Returns a normalized String with lower case and trimmed,
	 * without accent.
	 * For example: "Cité Universitaire" --> "cite universitaire".
	 * @param pString The String to be stripped
	 * @return A normalized String
	 */
	public static String normalize(String pString){
		String normalizedString = null;
		if(pString == null) return null;
		//Lower and trim
		normalizedString = pString.toLowerCase(Locale.getDefault()).trim();
		//Removing accents
		for(int i = 0; i < sourceChars.length; i++) {
			// Lowercasing happens first because this table only holds lowercase accents.
			// stripAccents then removes any other decomposable accents.
			normalizedString = normalizedString.replace(sourceChars[i], destChars[i]);
		}
		//Return the normalized String w/o accents
		return stripAccents(normalizedString);
	}

	/**
	 * Remove so called diacritical marks from String,
	 * e.g. the accent in 'café'.
	 * @param pString The String to be stripped
	 * @return The stripped String
	 */
	public static String stripAccents(String pString) {
		// NFD splits an accented letter into its base letter plus a combining mark, and the regex
		// drops the marks. Letters with no decomposition, such as 'ø', stay unchanged. A null
		// input throws.
		return Normalizer.normalize(pString, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]","");
	}

	/**
	 * Joins array/List of objects with a word delimiter
	 * into a String.
	 * @param objects The array of objects
	 * @param delim The word to put between objects in the String
	 * @return The joined String
	 */
	public static String join(List<?> objects, String delim) {
		// Null elements appear as "null". An empty list gives "". Example: [a, b] with ", " builds
		// "a, b, " and then trims it to "a, b".
		String out = "";
		for(Object obj : objects) {
			out += obj+delim;
		}
		if(!out.isEmpty()) {
			// remove the trailing delimiter
			out = out.substring(0,out.length()-String.valueOf(delim).length());
		}
		return out;
	}

	public static SpannableString getIconAsSpannableString(int resIcon){
		Drawable drawable = ISApp.getAppContext().getResources().getDrawable(resIcon);
		// ImageSpan sizes itself from the drawable's bounds. Without setBounds the bounds are
		// empty and the icon takes no space.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return getDrawableAsSpannableString(drawable);
	}

	public static SpannableString getDrawableAsSpannableString(Drawable drawable){
		ImageSpan span = new ImageSpan(drawable);
		// The object replacement character is a placeholder that the image replaces; unlike a
		// space, it is still drawn at the end of a wrapped line. The span covers exactly index 0 to 1.
		SpannableString spannablePart = new SpannableString("\uFFFC");
		spannablePart.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannablePart;
	}
}
