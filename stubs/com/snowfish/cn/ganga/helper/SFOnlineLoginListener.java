// Stand-in for the Yijie channel SDK's login listener (sign-in and billing service, not rebuilt here).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String code, Object customParams);

	void onLogout(Object customParams);
}
