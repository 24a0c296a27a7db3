/**
 * Exposes seventeen shared string constants, each built once at class load by passing a stored
 * literal through decode. Static initializers run in order and decode is a static method, so every
 * field is set before any outside code can read it.
 */
public class Constants {
	public static final String constantA = decode("");
	public static final String constantB = decode("");
	public static final String constantC = decode("");
	public static final String constantD = decode("");
	public static final String constantE = decode("");
	public static final String constantF = decode("");
	public static final String constantG = decode("");
	public static final String constantH = decode("");
	public static final String constantI = decode("");
	public static final String constantJ = decode("");
	public static final String constantK = decode("");
	public static final String constantL = decode("");
	public static final String constantM = decode("");
	public static final String constantN = decode("");
	public static final String constantO = decode("");
	public static final String constantP = decode("");
	public static final String constantQ = decode("");

	// Restores an obfuscated string by XOR with a repeating five-value key.
	private static String decode(String s) {
		// Each char is XORed with the key for its position modulo 5 (78, 75, 31, 106, 88), and
		// intern() lets equal results share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
