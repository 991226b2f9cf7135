// Stand-in for the QQ open SDK (no registry serves it): why a QQ request failed.
package com.tencent.tauth;

/** The app's IUiListener.onError takes one; no share fails here, so none is ever made. */
public class UiError {
}
