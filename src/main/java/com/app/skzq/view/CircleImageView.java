package com.app.skzq.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/** An ImageView whose picture, however it is set, is drawn clipped to the largest centred circle. */
public class CircleImageView extends RoundAngleImageView {
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void shape(Path p, float w, float h) {
		p.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
	}
}
