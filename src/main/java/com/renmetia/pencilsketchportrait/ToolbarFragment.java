/*
 * A horizontal toolbar fragment of icon items with optional titles and an optional apply button.
 * newInstance stores the item lists and apply icon in fields and the sizes, background and default
 * selection in arguments, which onCreate reads before onCreateView builds one tagged item per
 * icon. Clicks highlight the tapped item and report it to the host, which must be a
 * ProgressCallback: tag 9999 calls onApply, and an item index calls onItemSelected.
 */
package com.renmetia.pencilsketchportrait;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amber.moore.sketch.R;

import java.util.ArrayList;

public class ToolbarFragment extends Fragment implements View.OnClickListener {
	public ToolbarFragment() {
	}

	/**
	 * Returns null when images is null. Titles are shown only when there are at least as many
	 * titles as images, so each item has a title.
	 */
	public static ToolbarFragment newInstance(ArrayList images, ArrayList titles, int iconw, int iconh, boolean showApply, Drawable apply,
			int background, int tag) {
		if (images == null)
			return null;
		ToolbarFragment fragment = new ToolbarFragment();
		fragment.setItems(images, titles);
		if (titles != null && titles.size() >= images.size())
			fragment.setShowTitle(true);
		else
			fragment.setShowTitle(false);
		fragment.setApplyIcon(apply);

		Bundle args = new Bundle();
		args.putInt("iconw", iconw);
		args.putInt("iconh", iconh);
		args.putBoolean("showapply", showApply);
		args.putInt("background", background);
		// The tag is the index of the item highlighted when the view is built.
		args.putInt("defaultSelect", tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_toolbar, container, false);

		toolbarLayout = (LinearLayout) view.findViewById(R.id.tool_bar);

		// A size of 0 or less, including an absent argument, falls back to WRAP_CONTENT.
		int iconw = (iconWidth > 0) ? iconWidth : LinearLayout.LayoutParams.WRAP_CONTENT;

		int iconh = (iconHeight > 0) ? iconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;

		int gap = getResources().getDimensionPixelSize(R.dimen.toolbar_icon_gap);

		if (icons != null) {
			// Each item's tag is its list index, which setSelectedItem and onToolbarItemClick
			// compare against later.
			for (int i = 0; i < icons.size(); i++) {
				View view2 = inflater.inflate(R.layout.toolbar_item, null);
				ImageView icon = (ImageView) view2.findViewById(R.id.toolbar_icon);
				icon.setImageDrawable((Drawable) icons.get(i));
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(iconw, iconh);
				lp1.setMargins(gap, gap, gap, gap);
				icon.setLayoutParams(lp1);
				TextView txt = (TextView) view2.findViewById(R.id.toolbar_title);
				if (showTitle) {
					txt.setText((CharSequence) titles.get(i));
					txt.setVisibility(View.VISIBLE);
				} else
					txt.setVisibility(View.GONE);
				view2.setOnClickListener(this);
				view2.setTag(i);
				// Every item gets the same weight, so the items share the toolbar's free space
				// equally.
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16.0F);
				toolbarLayout.addView(view2, lp2);
				if (i == defaultSelect)
					icon.setSelected(true);
			}
		}

		// The apply button has no title and is tagged 9999, which keeps it apart from item
		// indexes.
		if (showApply) {
			View v = inflater.inflate(R.layout.toolbar_item, null);
			ImageView icon = (ImageView) v.findViewById(R.id.toolbar_icon);
			icon.setImageDrawable(applyIcon);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(iconw, iconh);
			lp1.setMargins(gap, gap, gap, gap);
			icon.setLayoutParams(lp1);
			TextView txt = (TextView) v.findViewById(R.id.toolbar_title);
			txt.setVisibility(View.GONE);
			v.setOnClickListener(this);
			// tag of the apply button
			v.setTag(9999);
			toolbarLayout.addView(v);
		}

		view.findViewById(R.id.toolbat_fragment_bg).setBackgroundResource(background);

		return view;
	}

	/**
	 * Highlights the icon of the child whose tag equals the given tag and clears all others.
	 * Because 9999 is never highlighted, tapping apply clears every item's selection.
	 */
	public void setSelectedItem(int tag) {
		int childNum = toolbarLayout.getChildCount();
		for (int i = 0; i < childNum; i++) {
			View v = toolbarLayout.getChildAt(i);
			// The tag is read before the type check, so it is only compared for LinearLayout
			// children.
			Integer t = (Integer) v.getTag();
			if (v instanceof LinearLayout) {
				int childnum2 = ((LinearLayout) v).getChildCount();
				ImageView image = null;
				// When an item holds more than one ImageView, the last one found is used.
				for (int j = 0; j < childnum2; j++)
					if (((LinearLayout) v).getChildAt(j) instanceof ImageView)
						image = (ImageView) ((LinearLayout) v).getChildAt(j);
				if (image == null)
					continue;
				if (tag == t.intValue() && tag != 9999)
					image.setSelected(true);
				else
					image.setSelected(false);
			}
		}
	}

	/**
	 * Fails fast with ClassCastException when the host activity does not implement
	 * ProgressCallback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ProgressCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	public void setApplyIcon(Drawable apply) {
		applyIcon = apply;
	}

	/**
	 * The highlight is updated first, then the host is told. Tags outside 0 to icons.size() - 1,
	 * other than 9999, are ignored, and nothing happens once the fragment is detached.
	 */
	public void onToolbarItemClick(View view) {
		if (listener != null) {
			Integer tag = (Integer) view.getTag();
			setSelectedItem(tag.intValue());
			if (tag.intValue() == 9999)
				listener.onApply();
			else if (tag.intValue() >= 0 && tag.intValue() < icons.size())
				listener.onItemSelected(tag);
		}
	}

	public void setItems(ArrayList imageItems, ArrayList txtItems) {
		icons = imageItems;
		titles = txtItems;
	}

	public void setShowTitle(boolean show) {
		showTitle = show;
	}

	/**
	 * Copies the arguments set by newInstance into fields before onCreateView uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			iconWidth = bundle.getInt("iconw");
			iconHeight = bundle.getInt("iconh");
			showApply = bundle.getBoolean("showapply");
			background = bundle.getInt("background");
			defaultSelect = bundle.getInt("defaultSelect");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener makes later clicks do nothing instead of calling a detached host.
		listener = null;
	}

	/**
	 * True only when titles cover every icon, as decided in newInstance.
	 */
	private boolean showTitle;
	private ArrayList icons;
	private ArrayList titles;
	private LinearLayout toolbarLayout;
	/**
	 * Set in onAttach from the host activity and cleared in onDetach.
	 */
	private ProgressCallback listener;
	private int iconWidth;
	private int iconHeight;
	private boolean showApply;
	private Drawable applyIcon;
	private int background;
	private int defaultSelect;

	public void onClick(View v) {
		onToolbarItemClick(v);
	}
}
