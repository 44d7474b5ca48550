/*
 * Shows a label over a SeekBar whose thumb must be dragged to the end to fire
 * SlideCompletedListener. A touch listener makes the bar ignore gestures that do not start on the
 * thumb. The change listener fades the label as progress grows. On release, the change listener
 * either animates the bar back to zero or reports completion.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalnemex.traveloracle.R;

public class SlideToUnlock extends RelativeLayout {
	private SeekBar seekbar;
	private int thumbWidth;
	private CustomTextView textView;

	private SlideCompletedListener listener;

	private View.OnTouchListener seekbarTouchListener = new View.OnTouchListener() {
		boolean moveNotValid;

		@Override public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press farther right than the thumb's width is consumed, together with the
					// rest of that gesture, so the SeekBar never sees it. Only drags that start on
					// the thumb can move it.
					moveNotValid = event.getX() > thumbWidth;
					return moveNotValid;
				case MotionEvent.ACTION_MOVE:
					return moveNotValid;
				case MotionEvent.ACTION_UP:
					return moveNotValid;
			}
			return false;
		}
	};

	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Alpha falls by 0.02 for each unit of progress: 25 gives 0.5, and 50 gives 0.
			textView.setAlpha(1 - (progress * 0.02f));
		}
		@Override public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing below 100 animates progress back to 0 over the system's short animation
			// time. At 100 or more, the listener, if set, is notified.
			if (seekBar.getProgress() < 100) {
				ObjectAnimator progressAnimator = ObjectAnimator.ofInt(seekBar, "progress", 0);
				progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				progressAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				progressAnimator.start();
			} else if (listener != null) {
				listener.onSlideCompleted();
			}
		}
	};

	public SlideToUnlock(Context context) {
		super(context);
		init(context, null);
	}

	public SlideToUnlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SlideToUnlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setOnUnlockListener(SlideCompletedListener listener) {
		this.listener = listener;
	}


	public void reset() {
		seekbar.setProgress(0);
	}

	private void init(Context context, AttributeSet attrs) {
		// In the layout editor nothing is inflated and the fields stay null.
		if (isInEditMode()) {
			return;
		}

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.slide_to_unlock_layout, this, true);

		textView = findViewById(R.id.slider_label);
		seekbar = findViewById(R.id.slider_seekbar);
		Drawable thumb = getResources().getDrawable(R.drawable.phone_icon);

		thumbWidth = thumb.getIntrinsicWidth();
		seekbar.setThumb(thumb);
		// Offsets the thumb by a quarter of its intrinsic width.
		seekbar.setThumbOffset(thumbWidth/4);
		seekbar.setOnTouchListener(seekbarTouchListener);
		seekbar.setOnSeekBarChangeListener(seekbarChangeListener);
	}

	public interface SlideCompletedListener {
		void onSlideCompleted();
	}
}
