/**
 * Reports exceptions by printing their stack trace to standard error.
 */
public class ErrorLog {

	public static int level = 0;

	public static void log(Exception e) {
		e.printStackTrace();
	}

	public static void logException(Exception e) {
		log(e);
	}
}
