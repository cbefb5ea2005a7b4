// Stand-in for the AVOS cloud server behind com.avos.avoscloud: users, SMS codes, the stored classes
// and the app's cloud functions, held in memory for the life of the process. Messages to a user with
// a push id are also pushed through the push stand-in. batchSaveRecordInfo updates the records whose
// objectId it is sent, creates the others, and returns the objectIds in the order sent.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.xiaomi.mipush.sdk.PushServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Consumer;

public class AVServer {
	private static final String[] RECORD_KEYS = { "title", "startTime", "content", "feedType", "babyId", "userId",
			"createRoleName", "deleteStatus", "deleteFlag" };
	private static final Map<String, String> ROLE_NAMES = Map.of("BB", "爸爸", "MM", "妈妈", "LL", "姥姥", "LY", "姥爷",
			"WG", "外公", "WP", "外婆", "YY", "爷爷", "NN", "奶奶", "BM", "保姆", "QT", "其他");
	private static final Map<String, List<HashMap<String, Object>>> tables = new HashMap<String, List<HashMap<String, Object>>>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static long lastTime;

	interface Work {
		void run() throws AVException;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Unlike the SDK's background calls, which run on a worker thread, the work runs at once on
	 * the calling thread. Only the callback is posted to the main looper, so it runs after the
	 * caller returns, once that looper is run.
	 */
	static void inBackground(Work work, Consumer<AVException> done) {
		AVException error = null;
		try {
			work.run();
		} catch (AVException e) {
			error = e;
		}
		final AVException e = error;
		post(() -> done.accept(e));
	}

	// Test seeding: an Activity row, which the app never creates.
	public static synchronized String addActivity(String title, String content, String url) {
		return (String) insert("Activity", map("title", title, "content", content, "url", url)).get("objectId");
	}

	// Test seeding: a "system" or "activity" Message to a user, which the app never sends.
	public static synchronized void sendMessage(String toUserId, String type, String title, String content, String extraId) {
		message(toUserId, null, "系统", null, type, title, content, extraId);
	}

	static synchronized List<HashMap<String, Object>> rows(String table) {
		return new ArrayList<HashMap<String, Object>>(table(table));
	}

	static synchronized void signUp(AVUser user) throws AVException {
		String phone = user.getString("mobilePhoneNumber");
		if (phone != null && first("_User", "mobilePhoneNumber", phone) != null) {
			throw new AVException("Mobile phone number has already been taken");
		}
		HashMap<String, Object> row = new HashMap<String, Object>(user.values);
		row.put("password", user.password);
		user.objectId = (String) insert("_User", row).get("objectId");
	}

	static synchronized HashMap<String, Object> login(String phone, String password) throws AVException {
		HashMap<String, Object> user = first("_User", "mobilePhoneNumber", phone);
		if (user == null) {
			throw new AVException("Could not find user");
		}
		if (!user.get("password").equals(password)) {
			throw new AVException("The username and password mismatch.");
		}
		return new HashMap<String, Object>(user);
	}

	static synchronized void updatePassword(String userId, String oldPassword, String newPassword) throws AVException {
		HashMap<String, Object> user = first("_User", "objectId", userId);
		if (user == null || !user.get("password").equals(oldPassword)) {
			throw new AVException("The username and password mismatch.");
		}
		user.put("password", newPassword);
	}

	/**
	 * Unlike the real service, this sends no SMS: the six-digit code, zero-padded so 42 becomes
	 * 000042, is only stored and logged, and it is read back through smsCode.
	 */
	static synchronized void sendSMSCode(String phone) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		Log.i("AVServer", "SMS to " + phone + ": " + code);
	}

	static synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/**
	 * A stored code stays valid until a new one replaces it or resetPassword removes it; unlike
	 * the service's codes, it never expires.
	 */
	static synchronized void verifySMSCode(String code, String phone) throws AVException {
		if (code == null || !code.equals(smsCodes.get(phone))) {
			throw new AVException("Invalid Verify Code");
		}
	}

	static synchronized void requestPasswordReset(String phone) throws AVException {
		if (first("_User", "mobilePhoneNumber", phone) == null) {
			throw new AVException("Could not find user");
		}
		sendSMSCode(phone);
	}

	static synchronized void resetPassword(String code, String newPassword) throws AVException {
		for (Map.Entry<String, String> sms : smsCodes.entrySet()) {
			HashMap<String, Object> user = first("_User", "mobilePhoneNumber", sms.getKey());
			if (sms.getValue().equals(code) && user != null) {
				user.put("password", newPassword);
				smsCodes.remove(sms.getKey());
				return;
			}
		}
		throw new AVException("Invalid Verify Code");
	}

	static synchronized Object call(String name, Map<String, ?> p) throws AVException {
		String userId = (String) p.get("userId");
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> row;
		switch (name) {
		case "getParentByBabyId":
			for (HashMap<String, Object> r : where("BabyRelation", "babyId", p.get("babyId"))) {
				if (r.get("state").equals(0) || r.get("state").equals(2)) {
					result.add(relation(r));
				}
			}
			return result;
		case "queryMessageByStartTime2":
			for (HashMap<String, Object> m : where("Message", "toUserId", userId)) {
				// rows are kept in creation order, so adding each at the front gives newest first
				if (((Date) m.get("createdAt")).getTime() > ((Number) p.get("createdAt2")).longValue()) {
					result.add(0, new HashMap<String, Object>(m));
				}
			}
			return result;
		case "changeActivityUserState":
			row = first("ActivityUser", "userId", userId, "activityId", p.get("activityId"));
			if (row == null) {
				row = insert("ActivityUser", map("userId", userId, "activityId", p.get("activityId")));
			}
			row.put("state", integer(p, "state"));
			return null;
		case "queryActivityById":
			// the activity with the user's join state: 1 joined, -1 cancelled, 0 never joined
			row = new HashMap<String, Object>(found(first("Activity", "objectId", p.get("activityId"))));
			HashMap<String, Object> joined = first("ActivityUser", "userId", userId, "activityId", p.get("activityId"));
			row.put("state", joined == null ? 0 : joined.get("state"));
			return row;
		case "queryRecordInfoByStartTime":
			for (HashMap<String, Object> r : where("FeedingRecords", "babyId", p.get("babyId"))) {
				long start = ((Date) r.get("startTime")).getTime();
				if (start >= ((Number) p.get("beginTime")).longValue() && start <= ((Number) p.get("endTime")).longValue()) {
					result.add(new HashMap<String, Object>(r));
				}
			}
			return result;
		case "requestAddBabyByInviteCode":
			requestAddBaby(userId, (String) p.get("username"), (String) p.get("inviteCode"));
			return null;
		case "editBabyById":
			row = found(first("BabyInfo", "objectId", p.get("babyId")));
			row.putAll(map("name", p.get("babyname"), "sex", p.get("sex"), "birthDay", p.get("birthDay"),
					"expectedDate", p.get("expectedDate"), "photo", p.get("photo")));
			row = first("BabyRelation", "parentId", p.get("userid"), "babyId", p.get("babyId"));
			if (row != null) {
				row.putAll(map("roleType", p.get("roleType"), "roleName", p.get("roleName")));
			}
			return null;
		case "updateParentPrivilege":
			found(first("BabyRelation", "objectId", p.get("relationId"))).put("privilege", integer(p, "privilege"));
			return null;
		case "updateParentRelation":
			row = found(first("BabyRelation", "objectId", p.get("relationId")));
			row.putAll(map("privilege", integer(p, "privilege"), "roleType", p.get("roleType"), "roleName", p.get("roleName")));
			return relation(row);
		case "updateParentRole":
			row = found(first("BabyRelation", "parentId", userId, "babyId", p.get("babyId")));
			row.putAll(map("roleType", p.get("roleType"), "roleName", p.get("roleName")));
			return relation(row);
		case "saveFeedingInfoNotification":
			return saveRecord(p, insert("FeedingRecords", new HashMap<String, Object>()));
		case "updateFeedingRecord":
			row = first("FeedingRecords", "objectId", p.get("objectId"));
			return saveRecord(p, row != null ? row : insert("FeedingRecords", new HashMap<String, Object>()));
		case "batchSaveRecordInfo":
			String objects = (String) p.get("objects");
			if (objects.endsWith(",")) {
				objects = objects.substring(0, objects.length() - 1);
			}
			List<String> ids = new ArrayList<String>();
			for (JsonElement element : JsonParser.parseString("[" + objects + "]").getAsJsonArray()) {
				JsonObject object = element.getAsJsonObject();
				JsonElement id = object.remove("objectId");
				row = id == null ? null : first("FeedingRecords", "objectId", id.getAsString());
				if (row == null) {
					row = insert("FeedingRecords", new HashMap<String, Object>());
				}
				ids.add((String) row.get("objectId"));
				for (String key : object.keySet()) {
					JsonPrimitive value = object.getAsJsonPrimitive(key);
					if (key.equals("startTime")) {
						row.put(key, new Date(value.getAsLong()));
					} else if (value.isNumber()) {
						row.put(key, value.getAsInt());
					} else {
						row.put(key, value.getAsString());
					}
				}
			}
			return ids;
		case "editUserPushIdById":
			row = first("_User", "objectId", p.get("userid"));
			if (row != null) {
				row.put("push_id", p.get("pushid"));
				row.put("deviceType", p.get("deviceType"));
			}
			AVUser.pushIdSaved((String) p.get("userid"), (String) p.get("pushid"));
			return null;
		case "updateUserStatus":
			for (HashMap<String, Object> r : where("BabyRelation", "parentId", userId)) {
				r.put("visitCount", (Integer) r.get("visitCount") + 1);
				r.put("updatedAt", now());
			}
			return null;
		case "sendMPush":
			PushServer.push((String) p.get("registration_id"), (String) p.get("title"), (String) p.get("content"),
					new HashMap<String, String>());
			return null;
		case "getBabyInfoByUserId":
			for (HashMap<String, Object> baby : table("BabyInfo")) {
				row = first("BabyRelation", "parentId", userId, "babyId", baby.get("objectId"), "state", 0);
				if (row != null) {
					result.add(baby(baby, row));
				}
			}
			return result;
		case "addBabyInfo":
			HashMap<String, Object> baby = insert("BabyInfo", map("name", p.get("babyname"), "sex", p.get("sex"),
					"birthDay", p.get("birthDay"), "expectedDate", p.get("expectedDate"), "photo", p.get("photo"),
					"createUserId", p.get("userid"), "inviteCode", inviteCode()));
			return baby(baby, insert("BabyRelation", map("parentId", p.get("userid"), "babyId", baby.get("objectId"),
					"roleType", p.get("roleType"), "roleName", p.get("roleName"), "state", 0, "privilege", 0, "visitCount", 0)));
		case "approveRequestByRelationId":
			row = found(first("BabyRelation", "objectId", p.get("relationId")));
			checkManager(userId, row.get("babyId"));
			row.put("state", integer(p, "state"));
			return null;
		case "deleteBabyById":
			checkManager(userId, p.get("babyId"));
			table("BabyInfo").removeIf(b -> b.get("objectId").equals(p.get("babyId")));
			table("BabyRelation").removeIf(r -> r.get("babyId").equals(p.get("babyId")));
			return null;
		default:
			throw new AVException("Cloud function not found: " + name);
		}
	}

	private static void requestAddBaby(String userId, String username, String code) throws AVException {
		String roleType = "UN";
		String roleName = "未设置";
		if (code.length() == 13) {
			roleType = code.substring(11);
			roleName = ROLE_NAMES.get(roleType);
			code = code.substring(0, 11);
		}
		HashMap<String, Object> baby = first("BabyInfo", "inviteCode", code);
		if (baby == null || roleName == null) {
			throw new AVException("邀请码不存在");
		}
		HashMap<String, Object> relation = first("BabyRelation", "parentId", userId, "babyId", baby.get("objectId"));
		if (relation != null && relation.get("state").equals(0)) {
			throw new AVException("已经是宝宝的家人");
		}
		if (relation == null) {
			relation = insert("BabyRelation", map("parentId", userId, "babyId", baby.get("objectId"), "visitCount", 0));
		}
		relation.putAll(map("roleType", roleType, "roleName", roleName, "state", 2, "privilege", 2));
		for (HashMap<String, Object> manager : where("BabyRelation", "babyId", baby.get("objectId"), "state", 0, "privilege", 0)) {
			message(manager.get("parentId"), userId, roleName, baby.get("objectId"), "invite", "家人申请",
					username + "申请成为" + baby.get("name") + "的" + roleName, relation.get("objectId"));
		}
	}

	// A record saved by one parent becomes a "feed" message to the baby's other parents; a change
	// without a push title (a delete) tells no one.
	private static String saveRecord(Map<String, ?> p, HashMap<String, Object> record) {
		for (String key : RECORD_KEYS) {
			if (p.get(key) != null) {
				record.put(key, p.get(key));
			}
		}
		record.put("updatedAt", now());
		Object from = p.get("userid") != null ? p.get("userid") : p.get("userId");
		HashMap<String, Object> sender = first("BabyRelation", "parentId", from, "babyId", record.get("babyId"));
		for (HashMap<String, Object> r : where("BabyRelation", "babyId", record.get("babyId"), "state", 0)) {
			if (!r.get("parentId").equals(from) && p.get("pushTitle") != null) {
				message(r.get("parentId"), from, sender == null ? null : sender.get("roleName"), record.get("babyId"),
						"feed", p.get("pushTitle"), p.get("pushContent"), record.get("objectId"));
			}
		}
		return (String) record.get("objectId");
	}

	private static void message(Object toUserId, Object fromUserId, Object fromUserRole, Object babyId, String type,
			Object title, Object content, Object extraId) {
		insert("Message", map("toUserId", toUserId, "fromUserId", fromUserId, "fromUserRole", fromUserRole,
				"babyId", babyId, "type", type, "title", title, "content", content, "extraId", extraId));
		HashMap<String, Object> user = first("_User", "objectId", toUserId);
		if (user != null && user.get("push_id") != null) {
			HashMap<String, String> extras = new HashMap<String, String>();
			extras.put("type", type);
			extras.put("extraId", (String) extraId);
			PushServer.push((String) user.get("push_id"), (String) title, (String) content, extras);
		}
	}

	private static void checkManager(String userId, Object babyId) throws AVException {
		if (first("BabyRelation", "parentId", userId, "babyId", babyId, "state", 0, "privilege", 0) == null) {
			throw new AVException("没有权限");
		}
	}

	private static HashMap<String, Object> relation(HashMap<String, Object> row) {
		HashMap<String, Object> result = new HashMap<String, Object>(row);
		result.put("relationId", row.get("objectId"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		result.put("updatedAt", format.format((Date) row.get("updatedAt")));
		return result;
	}

	private static HashMap<String, Object> baby(HashMap<String, Object> baby, HashMap<String, Object> relation) {
		HashMap<String, Object> result = new HashMap<String, Object>(baby);
		result.putAll(map("roleType", relation.get("roleType"), "roleName", relation.get("roleName"),
				"privilege", relation.get("privilege")));
		return result;
	}

	private static String inviteCode() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder code;
		do {
			code = new StringBuilder();
			while (code.length() < 11) {
				code.append(chars.charAt(random.nextInt(chars.length())));
			}
		} while (first("BabyInfo", "inviteCode", code.toString()) != null);
		return code.toString();
	}

	private static Integer integer(Map<String, ?> p, String key) {
		return ((Number) p.get(key)).intValue();
	}

	private static HashMap<String, Object> found(HashMap<String, Object> row) throws AVException {
		if (row == null) {
			throw new AVException("Not Found");
		}
		return row;
	}

	// Key-value pairs; a null value is left out, as the server stores no empty keys.
	private static HashMap<String, Object> map(Object... keyValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				map.put((String) keyValues[i], keyValues[i + 1]);
			}
		}
		return map;
	}

	private static List<HashMap<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<HashMap<String, Object>>());
	}

	private static List<HashMap<String, Object>> where(String table, Object... keyValues) {
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> row : table(table)) {
			boolean match = true;
			for (int i = 0; i < keyValues.length; i += 2) {
				match &= Objects.equals(row.get(keyValues[i]), keyValues[i + 1]);
			}
			if (match) {
				result.add(row);
			}
		}
		return result;
	}

	private static HashMap<String, Object> first(String table, Object... keyValues) {
		List<HashMap<String, Object>> rows = where(table, keyValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static HashMap<String, Object> insert(String table, HashMap<String, Object> row) {
		Date now = now();
		row.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
		row.put("createdAt", now);
		row.put("updatedAt", now);
		table(table).add(row);
		return row;
	}

	// Strictly increasing, so no two rows share a createdAt.
	private static Date now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return new Date(lastTime);
	}
}
