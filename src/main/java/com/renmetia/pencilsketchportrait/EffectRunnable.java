package com.renmetia.pencilsketchportrait;

class EffectRunnable implements Runnable {

	EffectRunnable(MainActivity activity, int index) {
			this.index = index;
			this.activity = activity;
		}
		final MainActivity activity;
		private final int index;
		@Override
		public void run() {
			// The previous result is recycled before the new one is built.
			activity.recycleResult();
			// Index ranges: 0-14 are beautify filters, 15-21 are presets 0-6, and 22 and above are
			// effects from 0 (22 → applyFilterEffect(0)).
			if(index < 15){
				activity.applyBeautifyFilter(index);
			} else if(index < 22){
				activity.applyPresetFilter(index - 15);
			} else {
				activity.applyFilterEffect(index - 21 - 1);
			}
			activity.runOnUiThread(new EffectUiRunnable(this));
		}
	}
