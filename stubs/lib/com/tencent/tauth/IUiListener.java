// Stand-in for the QQ open SDK (a share and sign-in service): how a share ends.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
