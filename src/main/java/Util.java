/**
 * Passes an exception on to ErrorLog.log.
 */
public class Util {

	public static void logError(Exception e) {
		ErrorLog.log(e);
	}
}
