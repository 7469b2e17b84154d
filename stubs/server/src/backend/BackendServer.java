// Backend replacement for this project, written from the app's calls (not the original server).
// The frame: a JDK HttpServer on loopback that routes
//   /webservices/handlersmobile/<Handler>.ashx  -> the Handler of that file name, by its Section (names ignoring case)
//   /images/...                                 -> Images (uploads as stored, generated catalogue PNGs)
//   /maps/api/geocode/json                      -> Geocode (reverse geocoding from a small table)
//   /webservices/... (anything else)            -> 404 with a plain message
//   any other path                              -> recorded as an install-tracker hit, answered 200 "OK"
// To add a handler: write one class implementing Handler and list it in HANDLERS. Several handlers may answer one
// file: the first that answers a request (returns non-null) wins.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

	public static final String HANDLER_PREFIX = "/webservices/handlersmobile/";

	private static final Handler[] HANDLERS = {
		new PrecutImagesHandler(),
		new RegLoginHandler(),
		new ProjectPlannerHandler(),
		new PaintcalculatorHandler(),
		new OffersaroundyouHandler(),
		new DealerLocatorHandler(),
		new LeadMstHandler(),
		new LetsCelebrateHandler(),
		new InvitesHandler(),
		new TryDecideUploadHandler(),
		new ColorSpeakHandler(),
		new ForesiteRecordsHandler(),
		new ColourChefHandler(),
		new ColourChefTopThreeHandler(),
		new ColourSpectraPaintSelectorMapHandler(),
		new InspirationWallHandler(),
		new InspirationUploadHandler(),
		new IdeasEngineHandler(),
		new ExpertIdeasHandler(),
		new ShadeMatchHandler(),
	};

	private static final List<String> TRACKER_HITS = new ArrayList<String>();
	private static String baseUrl;

	private BackendServer() {
	}

	/** Starts the server once per JVM (later calls return the same) on a free loopback port; returns its base URL. */
	public static synchronized String start() {
		if (baseUrl == null) {
			try {
				final HttpServer server = create(0);
				// The dispatcher thread takes its daemon flag from the thread that starts it, so it will not
				// keep a test JVM alive.
				Thread starter = new Thread(new Runnable() {
					@Override
					public void run() {
						server.start();
					}
				}, "backend-start");
				starter.setDaemon(true);
				starter.start();
				starter.join();
				baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
			} catch (IOException e) {
				throw new IllegalStateException("backend server failed to start", e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("backend server start interrupted", e);
			}
		}
		return baseUrl;
	}

	/** Runs standalone on the port given as first argument (default 8100) and prints its URL. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8100;
		HttpServer server = create(port);
		server.start();
		synchronized (BackendServer.class) {
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.out.println(baseUrl);
	}

	/** The install-tracker requests received so far, each as its path and query ("/track/?p=..&ph=..&t=.."). */
	public static List<String> trackerHits() {
		synchronized (TRACKER_HITS) {
			return new ArrayList<String>(TRACKER_HITS);
		}
	}

	private static HttpServer create(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-request");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		return server;
	}

	private static void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = route(Request.read(ex, baseUrl));
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			reply = Reply.text(500, "Server error: " + trace);
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	static Reply route(Request req) throws Exception {
		String path = req.path;
		String lower = path.toLowerCase();
		if (lower.startsWith(HANDLER_PREFIX)) {
			String file = path.substring(HANDLER_PREFIX.length());
			String section = req.text("Section");
			boolean known = false;
			for (Handler h : HANDLERS) {
				if (h.fileName().equalsIgnoreCase(file)) {
					known = true;
					Reply reply = h.handle(section, req);
					if (reply != null) {
						return reply;
					}
				}
			}
			return Reply.notFound(known ? "Unknown Section '" + section + "' for " + file : "Unknown handler: " + file);
		}
		if (lower.equals("/webservices") || lower.startsWith("/webservices/")) {
			return Reply.notFound("Unknown handler: " + path);
		}
		if (lower.startsWith(Images.PREFIX)) {
			return Images.serve(req);
		}
		if (lower.equals(Geocode.PATH)) {
			return Geocode.reverse(req);
		}
		synchronized (TRACKER_HITS) {
			TRACKER_HITS.add(req.rawQuery == null ? path : path + "?" + req.rawQuery);
		}
		return Reply.text(200, "OK");
	}
}
