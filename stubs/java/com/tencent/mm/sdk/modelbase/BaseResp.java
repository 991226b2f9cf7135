// Stand-in for the WeChat open SDK (no registry serves it): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	/** Only logged by the app; the stand-in's answers carry none. */
	public String errStr;

	/** One of ConstantsAPI.COMMAND_*. */
	public abstract int getType();

	/** Writes the answer into the extras of the intent that carries it back to the app. */
	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_command_type", getType());
		bundle.putInt("_wxapi_baseresp_errcode", errCode);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
	}
}
