// Stand-in for the Yijie channel SDK's utilities (a sign-in and billing service, not rebuilt here):
// the channel id is the app manifest's meta-data "YijieChannelId".
package com.snowfish.cn.ganga.base;

import android.content.Context;
import android.content.pm.PackageManager;

public class IUtils {
	public static String getChannelId(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("YijieChannelId");
	}
}
