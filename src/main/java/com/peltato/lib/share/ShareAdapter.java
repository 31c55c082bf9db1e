/*
 * Supplies the cells of the share grid. Each cell shows an icon and a label taken from a
 * ResolveInfo's loadIcon and loadLabel, or a fixed "save" entry at position 0 when showSaveItem is
 * set. The save entry is extra to the backing list, so getCount and getView shift positions by one
 * to keep list indexes in range.
 */
package com.peltato.lib.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltato.lib.R;

import java.util.List;

 class ShareAdapter extends ArrayAdapter {
 
    private int cellLayoutRes;
    private boolean showSaveItem;
    final ShareDialog dialog;
     
    public ShareAdapter(ShareDialog dialog, Context context, int cellLayoutRes, List items, boolean showSaveItem) {
        super(context, cellLayoutRes, items);
        this.dialog = dialog;
        this.cellLayoutRes = cellLayoutRes;
        this.showSaveItem = showSaveItem;
    }
     
    @Override
    public int getCount() {
        // The save cell is not in the backing list, so with 5 targets and showSaveItem true the
        // grid asks for 6 cells.
        return showSaveItem ? super.getCount() + 1 : super.getCount();
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView;
        // A recycled cell already holds the inflated layout inside its RelativeLayout wrapper, so
        // only a fresh cell is built and inflated here.
        if (convertView == null) {
            cellView = new RelativeLayout(getContext());
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(cellLayoutRes, (ViewGroup)cellView, true);
        } else {
            cellView = (RelativeLayout)convertView;
        }
         
        ImageView iconView = (ImageView)cellView.findViewById(R.id.share_icon);
        TextView labelView = (TextView)cellView.findViewById(R.id.share_label);
         
        // the first cell is the "save" entry when it is shown
        if (showSaveItem && position == 0) {
            iconView.setImageResource(R.drawable.content_save);
            labelView.setText("Save to sdcard");
        } else {
            // Undo the one-cell shift: with the save entry shown, grid position 3 reads list item
            // 2.
            ResolveInfo item = (ResolveInfo)getItem(showSaveItem ? position - 1 : position);
            PackageManager pm = getContext().getPackageManager();
            Drawable iconDrawable = item.loadIcon(pm);
            iconView.setImageDrawable(iconDrawable);
            labelView.setText(item.loadLabel(pm));
        }
        return cellView;
    }
}
