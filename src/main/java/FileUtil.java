/*
 * Thin wrappers over java.io.File; delete returns false when nothing was removed.
 */
import java.io.File;

public class FileUtil {

	public static boolean exists(String fileName) {
		return new File(fileName).exists();
	}

	public static boolean delete(String fileName) {
		return new File(fileName).delete();
	}
}
