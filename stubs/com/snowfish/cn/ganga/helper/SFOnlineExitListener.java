// Stand-in for the Yijie channel SDK's exit listener (sign-in and billing service, not rebuilt here).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();

	void onSDKExit(boolean isExit);
}
