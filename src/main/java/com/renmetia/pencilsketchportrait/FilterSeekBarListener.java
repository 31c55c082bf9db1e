/*
 * Drives the effect slider on effect pages. While dragging, onProgressChanged only updates the
 * label with the per-effect offset; on release, onStopTrackingTouch pushes the same offset level
 * into the activity's current filter, then, if startProgress agrees, applies it on a new thread
 * through FilterApplyRunnable. Both methods find the effect by mapping the activity's current page
 * onto FilterEffectType.
 */
package com.renmetia.pencilsketchportrait;

import android.widget.SeekBar;

import com.amber.moore.sketch.R;
import com.yuhengapp.imagefilter.GaussianBlurFilter;
import com.yuhengapp.imagefilter.OilPaintFilter;
import com.yuhengapp.imagefilter.PixellateFilter;
import com.yuhengapp.imagefilter.WaterCircleFilter;
import com.yuhengapp.imagefilter.ZoomBlurFilter;

class FilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	FilterSeekBarListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The label shows the level the filter will get, not the raw progress: Pixellate adds 1, oil
	 * paint and water circle add 5, zoom blur adds 10, and the rest show the progress as is. For
	 * example, progress 3 on zoom blur shows 13.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// effect pages follow the 22 sketch pages
		FilterEffectType type = FilterEffectType.values()[activity.currentPage - 22];

		if (seekBar.getId() == R.id.alpha_seekbar) {
			int value = activity.alphaSeekBar.getProgress();
			switch (type) {
				case EasyCIPixellate:
					value += 1;
					break;
				case EasyCIGaussianBlur:
					break;
				case EasyCIGloom:
					break;
				case VideoLine:
					break;
				case OilPanit:
					value += 5;
					break;
				case WaterCircle:
					value += 5;
					break;
				case ZoomBlur:
					value += 10;
					break;
				default:
					break;
			}
			activity.alphaSeekBarValue.setText("" + value);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * With no current effect, nothing is set or launched.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.currentEffect == null)
			return;

		// The page index minus 22 is the effect ordinal; for example, page 24 gives ordinal 2,
		// EasyCIPixellate.
		FilterEffectType type = FilterEffectType.values()[activity.currentPage - 22];

		if (seekBar.getId() == R.id.alpha_seekbar) {
			int value = activity.alphaSeekBar.getProgress();
			switch (type) {
				case EasyCIPixellate: {
					PixellateFilter filter = (PixellateFilter) activity.currentEffect;
					// The pre-increment passes progress + 1, matching the label's Pixellate
					// offset.
					filter.setLevel(++value);
					break;
				}
				case EasyCIGaussianBlur: {
					GaussianBlurFilter filter = (GaussianBlurFilter) activity.currentEffect;
					filter.setLevel(value);
					break;
				}
				// Gloom and video line take no level, but the effect is still reapplied below.
				case EasyCIGloom:
					break;
				case VideoLine:
					break;
				case OilPanit: {
					OilPaintFilter filter = (OilPaintFilter) activity.currentEffect;
					filter.setLevel(value + 5);
					break;
				}
				case WaterCircle: {
					WaterCircleFilter filter = (WaterCircleFilter) activity.currentEffect;
					filter.setLevel(value + 5);
					break;
				}
				case ZoomBlur: {
					ZoomBlurFilter filter = (ZoomBlurFilter) activity.currentEffect;
					filter.setLevel(value + 10);
					break;
				}
				default:
					break;
			}
		} 

		// The filter only runs when startProgress returns true, and then runs off the UI thread.
		if (activity.startProgress()) {
			Thread t = new Thread(new FilterApplyRunnable(this));
			t.start();
		}
	}

	final MainActivity activity;
}
