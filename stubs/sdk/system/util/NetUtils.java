/*
 * Stand-in for the utility library class system.util.NetUtils: network state read from
 * ConnectivityManager (needs ACCESS_NETWORK_STATE, which the app declares).
 */
package system.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/** True when some network is connected. */
	public static boolean checkNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean isWIFIConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
