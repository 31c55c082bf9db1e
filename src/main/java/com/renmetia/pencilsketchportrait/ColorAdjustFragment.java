/*
 * Shows five seek bars (brightness, contrast, hue, line width, shadow) and reports their values to
 * the host activity, which must implement CropEventListener. onAttach keeps the activity as the
 * listener, and onCreateView wires the bars and the reset button. onCreateView then calls
 * onColorAdjustViewCreated, so the host can seed the bars through the setters. Each bar's progress
 * is an offset form of its real value. Values go out only when a drag ends; they are converted
 * back in onStopTrackingTouch.
 */
package com.renmetia.pencilsketchportrait;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.amber.moore.sketch.R;

/**
 * 图片调色／美化
 */
public class ColorAdjustFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private CropEventListener listener;
	private SeekBar brightnessBar;
	private SeekBar contrastBar;
	private SeekBar hueBar;
	private SeekBar lineWidthBar;
	private SeekBar shadowBar;

	/**
	 * The setters and visibility methods dereference these fields, so they throw
	 * NullPointerException if called before onCreateView has run this.
	 */
	private void initSeekBars(View v) {
		brightnessBar = (SeekBar) v.findViewById(R.id.brightness_seekbar);
		contrastBar = (SeekBar) v.findViewById(R.id.contrast_seekbar);
		lineWidthBar = (SeekBar) v.findViewById(R.id.line_width_seekbar);
		shadowBar = (SeekBar) v.findViewById(R.id.shadow_seekbar);
		hueBar = (SeekBar) v.findViewById(R.id.hue_seekbar);
		brightnessBar.setOnSeekBarChangeListener(this);
		contrastBar.setOnSeekBarChangeListener(this);
		lineWidthBar.setOnSeekBarChangeListener(this);
		shadowBar.setOnSeekBarChangeListener(this);
		hueBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_color_adjust, container,
				false);
		View btn = v.findViewById(R.id.reset_btn);
		btn.setOnClickListener(this);
		initSeekBars(v);
		v.setOnTouchListener(new TouchConsumer(this));
		// The host is notified last, when every bar field is already assigned, so setters called
		// from this callback work.
		listener.onColorAdjustViewCreated();
		return v;
	}

	public ColorAdjustFragment() {
		// Required empty public constructor
	}

	/**
	 * Setting the initial values
	 * 
	 * @param lineWidth
	 * @param shadowRatio
	 */
	public void setLineWidthAndShadow(int lineWidth, float shadowRatio) {
		// Width 3 becomes progress 2, and shadow ratio 0.357 becomes progress 35, because the cast
		// truncates.
		lineWidthBar.setProgress(lineWidth - 1);
		shadowBar.setProgress((int) (shadowRatio * 100));
	}

	public void setHueContrastBrightness(int hueValue, int contrastValue,
			int brightnessValue) {
		// The shift of 100 lets negative values fit a progress that starts at 0: hue -20 becomes
		// progress 80.
		hueBar.setProgress(hueValue + 100);
		contrastBar.setProgress(contrastValue + 100);
		brightnessBar.setProgress(brightnessValue + 100);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (CropEventListener) activity;
		} catch (ClassCastException e) {
			// Any activity that does not implement CropEventListener fails here, with its own
			// toString in the message.
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	public void setShadowVisible(boolean visible) {
		// This hides the bar's whole parent container, so anything grouped with the bar disappears
		// too; if the parent is not a View, nothing changes.
		if (shadowBar.getParent() instanceof View) {
			if (visible) {
				((View) shadowBar.getParent()).setVisibility(View.VISIBLE);
			} else
				((View) shadowBar.getParent()).setVisibility(View.GONE);
		}
		;
	}

	public void setLineWidthVisible(boolean visible) {
		if (shadowBar.getParent() instanceof View) {
			if (visible) {
				((View) lineWidthBar.getParent()).setVisibility(View.VISIBLE);
			} else
				((View) lineWidthBar.getParent()).setVisibility(View.GONE);
		}
		;
	}

	public void setHueVisible(boolean visible) {
		if (hueBar.getParent() instanceof View) {
			if (visible) {
				((View) hueBar.getParent()).setVisibility(View.VISIBLE);
			} else
				((View) hueBar.getParent()).setVisibility(View.GONE);
		}
		;
	}

	public void setContrastVisible(boolean visible) {
		if (contrastBar.getParent() instanceof View) {
			if (visible) {
				((View) contrastBar.getParent()).setVisibility(View.VISIBLE);
			} else
				((View) contrastBar.getParent()).setVisibility(View.GONE);
		}
		;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Reverses the offsets used by the setters: hue progress 80 becomes -20, shadow 35 becomes
	 * 0.35f, and line width 2 becomes 3. All five values are sent, whichever bar moved.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Notify the parent
		listener.onColorAdjustChanged(lineWidthBar.getProgress() + 1,
				shadowBar.getProgress() / 100f, hueBar.getProgress() - 100,
				contrastBar.getProgress() - 100,
				brightnessBar.getProgress() - 100);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reset_btn) {
			listener.onColorAdjustReset();
		}
	}
}
