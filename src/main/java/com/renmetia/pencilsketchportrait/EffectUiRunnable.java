/*
 * On the UI thread, shows the activity's result bitmap in its image view and stops the progress
 * indicator.
 */
package com.renmetia.pencilsketchportrait;

class EffectUiRunnable implements Runnable {
			EffectUiRunnable(EffectRunnable parent) {
				this.parent = parent;
			}

			final EffectRunnable parent;

			@Override
			public void run() {
				// Show the result image
				parent.activity.imageView.setImageBitmap(parent.activity.resultBitmap);
				parent.activity.stopProgress();
			}
		}
