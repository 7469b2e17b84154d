// Backend replacement for this project, written from the app's calls (not the original server).
// One class per handler file (RegLogin.ashx, ...); BackendServer routes to it by file name.
package backend;

/** One server handler, answering its Sections. */
public interface Handler {

	/** The file name it answers at /webservices/handlersmobile/, e.g. "RegLogin.ashx" (matched ignoring case). */
	String fileName();

	/**
	 * Answers one Section (compare with equalsIgnoreCase / a lower-case switch).
	 * Returns null when the request is not one of its own; the frame then asks the next handler of that file, and
	 * answers 404 when none answers.
	 */
	Reply handle(String section, Request req) throws Exception;
}
