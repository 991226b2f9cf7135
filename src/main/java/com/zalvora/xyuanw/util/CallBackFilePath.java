package com.zalvora.xyuanw.util;

/**
 * Callback through which an implementer supplies a file path string.
 */
public interface CallBackFilePath {
	String getfilepath();
}
