/*
 * Builds an alert dialog that holds a grid of share targets. The constructor records the
 * save-entry flag, reorders the targets, wraps them in a ShareAdapter, and places that adapter in
 * an auto-fitting GridView whose clicks go to ShareDialogItemClickListener. A ShareActionListener
 * can be attached through setShareListener.
 */
package com.peltato.lib.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;

import com.peltato.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends AlertDialog {
	 
    private List shareItems;
    ShareAdapter adapter = null;
    boolean showSaveItem;
    ShareActionListener shareListener = null;
     
    public ShareDialog(final Context context, List shareTargets, boolean showSaveItem) {
        super(context);
        // This must run before updateItems, because the adapter takes showSaveItem when it is
        // built.
        setShowSaveItem(showSaveItem);
        updateItems(shareTargets);
        GridView gridview = new GridView(getContext());
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new ShareDialogItemClickListener(this));
        // 90 dp is converted to pixels for the current screen; at a density of 2.0 that is 180 px
        // per column.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,90, getContext().getResources().getDisplayMetrics());
        gridview.setColumnWidth(size);
        gridview.setNumColumns(GridView.AUTO_FIT);
        gridview.setHorizontalSpacing(0);
        gridview.setVerticalSpacing(0);
        gridview.setGravity(Gravity.CENTER); 
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setView(gridview);
        setTitle("Share via");
    }
     
    private void updateItems(List shareTargets) {
        shareItems = sortShareTargets(shareTargets);
        adapter = new ShareAdapter(this, getContext(), R.layout.share_cell, shareItems, showSaveItem);
    }
 
    private void setShowSaveItem(boolean show) {
        showSaveItem = show;
    }
 
    public void setShareListener(ShareActionListener listener) {
        shareListener = listener;
    }
     
    // sorting algorithm: preferred apps first, then the rest in their original order
    private List sortShareTargets(List shareTargets) {
        List preferred = new ArrayList();
        for (int i = 0;  i < shareTargets.size(); i++) {
            final ResolveInfo res = (ResolveInfo)shareTargets.get(i);
            final String pack = res.activityInfo.packageName;
            // Matches a fixed set of package names, most exactly and two by substring. Matched
            // entries are removed from the caller's list, which afterwards holds only the rest in
            // their old order.
            if (pack.equals("com.twitter.android") || pack.contains("facebook") || 
                pack.equals("com.keek") || pack.equals("com.tumblr") || 
                pack.equals("com.google.android.apps.plus") || pack.equals("com.path") || 
                pack.equals("com.dropbox.android") || pack.equals("com.google.android.gm") || 
                pack.equals("com.whatsapp") || pack.equals("com.bbm") || 
                pack.equals("com.snapchat.android") || pack.equals("com.tencent.mm") || 
                pack.contains("com.evernote") || pack.equals("com.microsoft.skydrive")) {
                preferred.add(shareTargets.get(i));
                shareTargets.remove(i);
                // Removing shifts later entries down by one, so i steps back to test the entry
                // that moved into slot i. With [A, P, Q, B] and P, Q matched, the result is [P, Q,
                // A, B].
                i--;
            }
        }
        preferred.addAll(shareTargets);
        return preferred;
    }
}
