// The replacement server's stand-in for the live-video platform's message channel: a socket.io server (netty-socketio,
// socket.io 1.x) on its own port of the server's address. The watch answer names it with a token for the viewer; a
// viewer whose token checks out joins its webinar's room, and each page the presenter turns reaches the room as flashMsg.
package stubserver;

import static stubserver.StubServer.*;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class WebinarChannel {

	static final int PORT = 9092;
	/** Viewer token -> the webinar id (the room) it was given for. */
	static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	static void start() {
		String bind = System.getProperty("stubserver.bind");
		Configuration config = new Configuration();
		config.setHostname(bind == null ? InetAddress.getLoopbackAddress().getHostAddress() : bind);
		config.setPort(PORT);
		// a new run binds while the last run's connections still wait out TIME_WAIT
		config.getSocketConfig().setReuseAddress(true);
		config.setAuthorizationListener(data -> tokens.containsKey(String.valueOf(data.getSingleUrlParam("token"))));
		SocketIOServer server = new SocketIOServer(config);
		server.addConnectListener(client -> client.joinRoom(tokens.get(client.getHandshakeData().getSingleUrlParam("token"))));
		server.start();
		route("POST", "/sdk/v1/webinar/flash", OPEN, (ex, a) -> flash(ex, server));
	}

	/** The channel's address and a token for the viewer (email) of webinar w, for the watch answer. */
	static String[] attend(JsonObject w, String email) throws Exception {
		String token = Lessons.md5(num(w, "id") + email + str(w, "pass"));
		tokens.put(token, String.valueOf(num(w, "id")));
		return new String[] { "http://e.pelvador.com:" + PORT, token };
	}

	// The presenter's console turns the page, a form {id, pass, doc, page}: the webinar keeps it for later viewers and
	// every viewer connected gets it.
	static String flash(HttpExchange ex, SocketIOServer server) throws Exception {
		Map<String, String> f = Lessons.form(ex);
		JsonObject w = Home.byId("webinars", Lessons.toInt(f.get("id")));
		if (w == null) {
			return Lessons.platform("10002", "活动不存在", null);
		}
		if (!str(w, "pass").equals(f.get("pass"))) {
			return Lessons.platform("10003", "密码错误", null);
		}
		w.addProperty("doc", f.get("doc"));
		w.addProperty("page", Lessons.toInt(f.get("page")));
		JsonObject msg = new JsonObject();
		msg.addProperty("doc", str(w, "doc"));
		msg.addProperty("page", num(w, "page"));
		server.getRoomOperations(String.valueOf(num(w, "id"))).sendEvent("flashMsg", msg.toString());
		return Lessons.platform("200", "success", null);
	}
}
