// Stand-in for the Yijie channel SDK's init listener (sign-in and billing service, not rebuilt here).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String tag, String value);
}
