package com.MiraRia.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The preference dialog to select the puzzle dimensions.
 */
public class PrefPuzzleLengthPicker extends NumberPickerPreference {

	public PrefPuzzleLengthPicker(Context context, AttributeSet attrs) {
		// Stored under "grid" with range 3 to 7 and default 4. Arguments are max before min.
		super(context, attrs, "grid", 7, 3, 4);
	}
}
