package com.peltato.lib.share;

import android.content.pm.ResolveInfo;

/**
 * What ShareDialog's cells do: the save cell saves the image, any other cell hands it to its app.
 */
public interface ShareActionListener {
	void saveResult();

	void shareToApp(ResolveInfo resolveInfo);
}
