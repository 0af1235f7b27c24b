/*
 * Lets the user pick an integer in [min, max] with a seek bar and keeps it as an int under a
 * caller-given key in the private preferences file "setting". The seek bar itself only runs from 0
 * to max − min, so the class stores the offset "progress" and adds min back whenever it shows or
 * saves a value. For the grid picker (max 7, min 3, default 4) the bar spans 0–4, the default
 * progress is 1, and a bar position of 2 is saved as 5. The dialog view is built fresh each time
 * it opens. The value is written only when the dialog closes with a positive result.
 */
package com.MiraRia.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MiraRia.R;

/**
 * A dialog preference with a seek bar to pick a number between min and max, stored under the given
 * key in the shared preferences "setting" that the puzzle board reads.
 */
class NumberPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private final SharedPreferences preferences;
	private final String key;
	private final int min, max;

	private final int defaultProgress;
	private SeekBar seekBar;
	private int progress;
	private TextView valueView;

	/**
	 * Takes max before min. Subclasses must pass them in that order, or the range is inverted.
	 */
	NumberPickerPreference(Context context, AttributeSet attrs, String key, int max, int min, int defaultValue) {
		super(context, attrs);

		preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		this.key = key;
		this.max = max;
		this.min = min;
		defaultProgress = defaultValue - min;
		// Loads the saved value once at construction, using defaultValue when the key is absent,
		// and converts it to a bar offset.
		progress = preferences.getInt(key, defaultValue) - min;
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.preference_number_picker_base, null);
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		seekBar.setMax(max - min);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);
		valueView = (TextView) view.findViewById(R.id.value);
		valueView.setText("" + (progress + min));
		view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called directly so the label and the stored progress update even
				// when the bar already sits at the default and setProgress would report no change.
				onProgressChanged(seekBar, defaultProgress, false);
				seekBar.setProgress(defaultProgress);
			}
		});
		((TextView) view.findViewById(R.id.max)).setText("" + max);
		((TextView) view.findViewById(R.id.min)).setText("" + min);

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// OK stores offset + min. Cancel reloads progress from preferences, so drags made in the
		// dialog are discarded and the next opening starts at the saved value.
		if (positiveResult)
			preferences.edit().putInt(key, progress + min).apply();
		else
			progress = preferences.getInt(key, defaultProgress + min) - min;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Called for both user drags and programmatic moves. It keeps the field in sync with the
		// bar and refreshes the shown number.
		this.progress = progress;
		valueView.setText(Integer.toString(this.progress + min));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
