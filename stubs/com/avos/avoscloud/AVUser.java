// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): users, checked by the in-process AVServer; the
// current user is kept in SharedPreferences so it outlives the process.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AVUser extends AVObject {
	private static final String[] KEYS = { "username", "mobilePhoneNumber", "push_id" };

	String password;

	public void setUsername(String username) {
		put("username", username);
	}

	public String getUsername() {
		return getString("username");
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobilePhoneNumber(String phone) {
		put("mobilePhoneNumber", phone);
	}

	public void signUpInBackground(SignUpCallback callback) {
		AVServer.inBackground(() -> {
			AVServer.signUp(this);
			saveSession(this);
		}, callback::done);
	}

	public void updatePasswordInBackground(String oldPassword, String newPassword, UpdatePasswordCallback callback) {
		AVServer.inBackground(() -> AVServer.updatePassword(objectId, oldPassword, newPassword), callback::done);
	}

	public static void requestMobilePhoneVerifyInBackgroud(String phone, RequestMobileCodeCallback callback) {
		AVOSCloud.requestSMSCodeInBackgroud(phone, callback);
	}

	public static void requestPasswordResetBySmsCodeInBackground(String phone, RequestMobileCodeCallback callback) {
		AVServer.inBackground(() -> AVServer.requestPasswordReset(phone), callback::done);
	}

	public static void resetPasswordBySmsCodeInBackground(String code, String newPassword, UpdatePasswordCallback callback) {
		AVServer.inBackground(() -> AVServer.resetPassword(code, newPassword), callback::done);
	}

	public static <T extends AVUser> void loginByMobilePhoneNumberInBackground(String phone, String password,
			LogInCallback<T> callback, Class<T> clazz) {
		T user = null;
		AVException error = null;
		// Unlike the SDK's login, which runs in the background, this login and the session save
		// run on the calling thread; only the callback is posted.
		try {
			user = user(clazz, AVServer.login(phone, password));
			saveSession(user);
		} catch (AVException e) {
			error = e;
		}
		final T u = user;
		final AVException e = error;
		AVServer.post(() -> callback.done(u, e));
	}

	public static AVUser getCurrentUser() {
		String name = session().getString("class", null);
		try {
			return name == null ? null : getCurrentUser(Class.forName(name).asSubclass(AVUser.class));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends AVUser> T getCurrentUser(Class<T> clazz) {
		Map<String, ?> values = session().getAll();
		return values.containsKey("objectId") ? user(clazz, values) : null;
	}

	public static void logOut() {
		session().edit().clear().apply();
	}

	private static <T extends AVUser> T user(Class<T> clazz, Map<String, ?> values) {
		T user = create(clazz);
		user.objectId = (String) values.get("objectId");
		for (String key : KEYS) {
			if (values.get(key) != null) {
				user.put(key, values.get(key));
			}
		}
		return user;
	}

	private static SharedPreferences session() {
		return AVOSCloud.context.getSharedPreferences("avoscloud_user", Context.MODE_PRIVATE);
	}

	private static void saveSession(AVUser user) {
		SharedPreferences.Editor editor = session().edit().clear()
				.putString("class", user.getClass().getName())
				.putString("objectId", user.objectId);
		for (String key : KEYS) {
			editor.putString(key, user.getString(key));
		}
		editor.apply();
	}

	// The server stored a new push id for this user: keep the session in step.
	static void pushIdSaved(String objectId, String pushId) {
		if (AVOSCloud.context != null && objectId != null && objectId.equals(session().getString("objectId", null))) {
			session().edit().putString("push_id", pushId).apply();
		}
	}
}
