// Stand-in for the Yijie channel SDK's pay listener (sign-in and billing service, not rebuilt here).
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String message);

	void onFailed(String message);

	void onOderNo(String orderNo);
}
