package com.app.skzq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture, however it is set, is drawn with rounded corners. */
public class RoundAngleImageView extends ImageView {
	private final Path path = new Path();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the visible shape for a view of w x h to the path. */
	protected void shape(Path p, float w, float h) {
		float r = 8 * getResources().getDisplayMetrics().density;
		p.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		shape(path, getWidth(), getHeight());
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
