/*
 * A Preference that shows an icon read from its own styled attribute in a custom layout. The
 * constructor reads the drawable once. onBindView puts it into the layout's icon view each time
 * the row is bound. setIcon replaces it and triggers a rebind only on a real change.
 */
package com.MiraRia.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.MiraRia.R;

/**
 * Preference that shows the icon given by its own icon attribute.
 */
public class PrefIcon extends Preference {
	private Drawable icon;

	public PrefIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PrefIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setLayoutResource(R.layout.preference_icon);

		// Reads the PrefIcon_icon attribute. The TypedArray must be recycled after use. The icon
		// may be null when the attribute is not set.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PrefIcon, defStyleAttr, 0);
		icon = array.getDrawable(R.styleable.PrefIcon_icon);
		array.recycle();
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		// Binding is skipped when the layout has no icon view or no icon is set. In that case the
		// view keeps whatever image it already showed.
		if (imageView != null && icon != null) {
			imageView.setImageDrawable(icon);
		}
	}

	@Override
	public void setIcon(Drawable icon) {
		// Only a change triggers notifyChanged and a redraw. Drawable does not override equals, so
		// this compares references: setting the same instance again does nothing.
		if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
			this.icon = icon;
			notifyChanged();
		}
	}
}
