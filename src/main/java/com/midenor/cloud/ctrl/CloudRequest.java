package com.midenor.cloud.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One call to the cloud service, shared by CloudController and NetDiskController: POST
 * http://host/api/method with the parameters form-encoded, answer {"code":c,"data":{...}}.
 */
public class CloudRequest {

	public interface OnResult {
		/** code 0 when no answer came; data never null; answer the raw answer text (null when none). */
		void onResult(int code, JSONObject data, String answer);
	}

	/** Run on the main thread when an answer has code 4 (session no longer valid); see ActivityUtil. */
	public static Runnable sOnOffline;

	/**
	 * Runs off the main thread and calls back on it. params: key, value, key, value...
	 * (null values are left out); the login's certificate goes along as "cert".
	 */
	public static void post(final String method, UserInfo login, final OnResult listener,
			final String... params) {
		final String url = "http://" + CloudDefine.getHost() + "/api/" + method;
		final String cert = login == null ? null : login.getCertificate();
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				JSONObject data = null;
				String answer = null;
				try {
					StringBuilder body = new StringBuilder();
					if (cert != null)
						body.append("cert=").append(URLEncoder.encode(cert, "UTF-8"));
					for (int i = 0; i + 1 < params.length; i += 2) {
						if (params[i + 1] != null)
							body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
									.append(URLEncoder.encode(params[i + 1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0;)
						buf.write(b, 0, n);
					in.close();
					answer = buf.toString("UTF-8");
					JSONObject res = new JSONObject(answer);
					code = res.getInt("code");
					data = res.optJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
					answer = null;
				}
				final int fCode = code;
				final JSONObject fData = data != null ? data : new JSONObject();
				final String fAnswer = answer;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (fCode == 4 && sOnOffline != null)
							sOnOffline.run();
						listener.onResult(fCode, fData, fAnswer);
					}
				});
			}
		}.start();
	}
}
