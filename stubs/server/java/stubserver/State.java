// The replacement server standing in for the app's servers: its in-memory state, loaded from the seed file.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class State {

	/** The seed as loaded, changed in place: each area keeps its rows in a named list of it. */
	public JsonObject db;
	/** Phone -> the SMS code sent to it that is still good (removed once used). */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Phone -> the last SMS code sent to it, used or not. */
	public final Map<String, String> sent = new HashMap<String, String>();
	/** Upload name -> bytes. */
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** WeChat access token -> the identity it was given for. */
	public final Map<String, JsonObject> wechatTokens = new HashMap<String, JsonObject>();

	public void load(String seed) throws IOException {
		db = read(Paths.get(seed));
		// each area may keep its seed beside it as seed-<area>.json: its lists are added to the same-named lists
		File[] more = Paths.get(seed).toAbsolutePath().getParent().toFile().listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
		Arrays.sort(more);
		for (File f : more) {
			for (Map.Entry<String, JsonElement> e : read(f.toPath()).entrySet()) {
				if (db.has(e.getKey()) && db.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray()) {
					db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				} else {
					db.add(e.getKey(), e.getValue());
				}
			}
		}
		codes.clear();
		sent.clear();
		uploads.clear();
		wechatTokens.clear();
	}

	private static JsonObject read(Path path) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The list named name in the seed (made empty if the seed has none). */
	public JsonArray list(String name) {
		if (!db.has(name) || !db.get(name).isJsonArray()) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	public JsonArray accounts() {
		return list("accounts");
	}

	public JsonObject accountById(int id) {
		for (JsonElement e : accounts()) {
			if (StubServer.num(e.getAsJsonObject(), "id") == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject accountByPhone(String phone) {
		if (phone == null) {
			return null;
		}
		for (JsonElement e : accounts()) {
			if (phone.equals(StubServer.str(e.getAsJsonObject(), "account"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** One above the highest id in the list named name. */
	public int nextId(String name) {
		int max = 0;
		for (JsonElement e : list(name)) {
			max = Math.max(max, StubServer.num(e.getAsJsonObject(), "id"));
		}
		return max + 1;
	}
}
