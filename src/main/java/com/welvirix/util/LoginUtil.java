package com.welvirix.util;

import com.welvirix.app.WelvirixApp;

import org.json.JSONException;
import org.json.JSONObject;

/** The saved login (PreferenceUtil "user" and "LoginSesion") and the CloudController's login info. */
public class LoginUtil {

	/** After the cloud renamed the logged-in user: the saved login and the login info take the new name. */
	public static void modifyLoginUserName(String oldName, String newName) {
		// "user" is what the user logs in with: his name, or his e-mail (then it stays)
		if (oldName.equalsIgnoreCase(PreferenceUtil.getString("user", "")))
			PreferenceUtil.putString("user", newName);
		String session = PreferenceUtil.getString("LoginSesion");
		if (session != null) {
			try {
				JSONObject answer = new JSONObject(session);
				answer.getJSONObject("data").put("username", newName);
				PreferenceUtil.putString("LoginSesion", answer.toString());
			} catch (JSONException e) {
				// not a login answer: no saved session to rename
			}
		}
		WelvirixApp.getInstance().getCloudController().getLoginInfo().setUsername(newName);
	}
}
