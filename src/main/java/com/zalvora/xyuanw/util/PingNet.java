/*
 * Checks network reachability by running the system ping command against a public host and
 * reporting whether it exited with status zero.
 */
package com.zalvora.xyuanw.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingNet {

	public final static boolean ping() {
		String resultPing = null;
		try {
			String ip = "www.baidu.com";// ping 的地址
			// Three echo requests, with -w as the overall deadline in seconds.
			Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
			// 读取ping的内容，可以不加
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			// Output is drained before waitFor so a full pipe cannot block the process; the text
			// is only logged.
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			Log.d("---------ping---------", "result content：" + stringBuffer.toString());
			// ping的状态
			int status = p.waitFor();
			if (status == 0) {
				resultPing = "success";
				return true;
			} else {
				resultPing = "failed";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally {
			Log.d("-------result--------", "result = " + resultPing);
		}
		return false;
	}
}
