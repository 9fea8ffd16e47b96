// Stand-in backend: everything the server holds, in memory for the life of the process, first filled from
// seed.json (the reference data a real backend's staff would enter).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tables are lists of JSON rows whose keys are the client's property names; a seed entry that is an
 * array becomes the table of that name, any other entry stays readable with {@link #seed}.
 * Handlers run one at a time under {@link #LOCK}.
 */
public final class State {
	static final Object LOCK = new Object();
	/** System property key of the SMS outbox: a java.util.Map phone -> last code, readable from any class loader. */
	public static final String SMS_OUTBOX = "backend.sms";

	private static final Map<String, List<JSONObject>> TABLES = new HashMap<String, List<JSONObject>>();
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Random RANDOM = new Random();
	private static JSONObject seed;

	private State() {
	}

	/** Reads the seed: -Dbackend.seed=FILE, else stubs/server/seed.json under the working directory. */
	static void load() throws Exception {
		String file = System.getProperty("backend.seed", "stubs/server/seed.json");
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		for (String key : seed.keySet()) {
			Object v = seed.get(key);
			if (v instanceof JSONArray) {
				List<JSONObject> rows = table(key);
				for (Object o : (JSONArray) v)
					rows.add((JSONObject) o);
			}
		}
		System.getProperties().put(SMS_OUTBOX, new ConcurrentHashMap<String, String>());
	}

	/** A seed entry that is an object (e.g. "config"), never null. */
	public static JSONObject seed(String key) {
		JSONObject o = seed.getJSONObject(key);
		return o == null ? new JSONObject() : o;
	}

	/** The rows of a table, created empty the first time it is named. */
	public static List<JSONObject> table(String name) {
		List<JSONObject> t = TABLES.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			TABLES.put(name, t);
		}
		return t;
	}

	/** Adds a row under the next free id and returns it. */
	public static JSONObject insert(String table, JSONObject row) {
		int id = 0;
		for (JSONObject r : table(table))
			id = Math.max(id, r.getIntValue("id"));
		row.put("id", id + 1);
		table(table).add(row);
		return row;
	}

	public static JSONObject byId(String table, int id) {
		return find(table, "id", id);
	}

	/** The first row whose key has this value (compared as text), or null. */
	public static JSONObject find(String table, String key, Object value) {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Every row whose key has this value (compared as text). */
	public static List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : table(table))
			if (r.get(key) != null && String.valueOf(r.get(key)).equals(String.valueOf(value)))
				out.add(r);
		return out;
	}

	// SMS gateway stand-in

	/** Makes a 6-digit code for the phone, keeps it for the purpose and "sends" it (server output + outbox). */
	public static String sendSms(String purpose, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(purpose + ":" + phone, code);
		outbox().put(phone, code);
		System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
		return code;
	}

	/** True when code is the one last sent to the phone for the purpose; a right code is used up. */
	public static boolean checkSms(String purpose, String phone, String code) {
		String key = purpose + ":" + phone;
		if (code == null || !code.equals(CODES.get(key)))
			return false;
		CODES.remove(key);
		return true;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> outbox() {
		return (Map<String, String>) System.getProperties().get(SMS_OUTBOX);
	}
}
