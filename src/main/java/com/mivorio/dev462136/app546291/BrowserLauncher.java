package com.mivorio.dev462136.app546291;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserLauncher {

	/**
	 * Throws ActivityNotFoundException when nothing can open the address.
	 */
	public static void openInBrowser(Context context, String address) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
	}
}
