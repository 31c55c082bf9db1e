package com.peltato.lib.share;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the grid: the save cell saves, any other cell shares to its app; then the dialog
 * closes.
 */
class ShareDialogItemClickListener implements AdapterView.OnItemClickListener {
	final ShareDialog dialog;

	ShareDialogItemClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dialog.shareListener != null) {
			if (dialog.showSaveItem && position == 0) {
				dialog.shareListener.saveResult();
			} else {
				ResolveInfo item = (ResolveInfo) dialog.adapter.getItem(dialog.showSaveItem ? position - 1 : position);
				dialog.shareListener.shareToApp(item);
			}
		}
		dialog.dismiss();
	}
}
