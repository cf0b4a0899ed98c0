/*
 * Opens the market search page for this app's package: it builds a view intent from a fixed search
 * URL and starts it on the context that GameSettings holds.
 */
package com.taldatec.colorix;

import android.content.Intent;
import android.net.Uri;

public class AndroidMarketAccess {
	public static final String FULL_PACKAGE_NAME = "com.taldatec.colorix";
	static final String URL_MARKET_SEARCH = "http://market.android.com/search?q=pname:";
	static final String URL_MARKET_SEARCH_FULL = URL_MARKET_SEARCH+FULL_PACKAGE_NAME;
	
	public static void purchaseFromMarket(){
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(AndroidMarketAccess.URL_MARKET_SEARCH_FULL));
		GameSettings.getContext().startActivity(intent);
	}
}
