/*
 * Stand-in for the live camera (X1 or Compass), which can't be had. JDK only.
 *   java stubs/camera/CameraStandIn.java serve 7878
 *       takes the saved Wi-Fi list the app sends in direct mode (TCP on 127.0.0.1:7878) and prints it;
 *       run the app with the system property welvirix.camera=127.0.0.1:7878 (its camera address).
 *   java stubs/camera/CameraStandIn.java status 7879 12
 *       sends the status message "12|<camera>" to the app's UDP port on 127.0.0.1, once a second for 30 s
 *       (10 to 29: the camera is on the Wi-Fi); the app listens on 7879 unless welvirix.udp names another.
 *   java stubs/camera/CameraStandIn.java online 127.0.0.1:8090 USER PASSWORD [CAMERA_ID]
 *       comes online in the cloud stand-in (stubs/cloud) as a new camera of that user (login, then camAdd).
 * Direct mode protocol: the app sends one line {"msg":"set_wifi_list","list":[{"ssid":..,"password":..},..]},
 * the camera answers one line {"rval":0} (-1: not understood).
 */
package camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraStandIn {
	private final ServerSocket server;
	private volatile String wifiList;

	private CameraStandIn(int port) throws IOException {
		server = new ServerSocket();
		server.bind(new InetSocketAddress("127.0.0.1", port));
		Thread t = new Thread(this::serve);
		t.setDaemon(true);
		t.start();
	}

	/** Listens for the app on 127.0.0.1:port (0: any free port). */
	public static CameraStandIn start(int port) {
		try {
			return new CameraStandIn(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The saved Wi-Fi list last taken (a JSON array), null before any. */
	public String getWifiList() {
		return wifiList;
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve() {
		while (true) {
			try (Socket s = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
				Matcher m = Pattern.compile("^\\{\"msg\":\"set_wifi_list\",\"list\":(\\[.*\\])\\}$").matcher(line == null ? "" : line);
				if (m.matches()) {
					wifiList = m.group(1);
					System.out.println("Saved Wi-Fi list: " + wifiList);
				}
				s.getOutputStream().write((m.matches() ? "{\"rval\":0}\n" : "{\"rval\":-1}\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				if (server.isClosed())
					return;
			}
		}
	}

	/** Sends one status message "status|camera" to the app's UDP port on 127.0.0.1. */
	public static void sendStatus(int port, int status, String camera) throws IOException {
		byte[] b = (status + "|" + camera).getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), port));
		}
	}

	/** Logs in to the cloud stand-in (host:port) as the user and adds itself as his camera; the cloud's code. */
	public static int comeOnline(String cloud, String user, String password, String cameraId) throws IOException {
		String login = post(cloud, "login", "user=" + enc(user) + "&password=" + enc(password));
		Matcher m = Pattern.compile("\"certificate\":\"(\\w+)\"").matcher(login);
		if (!m.find())
			return code(login);
		return code(post(cloud, "camAdd", "cert=" + m.group(1) + "&camera_id=" + enc(cameraId) + "&name=" + enc("X1 " + cameraId)
				+ "&model=X1&firmware=1.2.0"));
	}

	private static String post(String cloud, String method, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + cloud + "/api/" + method).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static int code(String answer) {
		Matcher m = Pattern.compile("\"code\":(\\d+)").matcher(answer);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		switch (args.length > 0 ? args[0] : "") {
		case "serve":
			CameraStandIn cam = start(Integer.parseInt(args[1]));
			System.out.println("Camera stand-in listening on 127.0.0.1:" + cam.getPort());
			Thread.currentThread().join();
			break;
		case "status":
			for (int i = 0; i < 30; i++, Thread.sleep(1000))
				sendStatus(Integer.parseInt(args[1]), Integer.parseInt(args[2]), "X1-0001");
			break;
		case "online":
			System.out.println("cloud code: " + comeOnline(args[1], args[2], args[3], args.length > 4 ? args[4] : "X1-0001"));
			break;
		default:
			System.out.println("usage: serve PORT | status UDP_PORT STATUS | online CLOUD_HOST:PORT USER PASSWORD [CAMERA_ID]");
		}
	}
}
