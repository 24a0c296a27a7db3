/**
 * Six public static final String constants, each passed through intern() so equal values share a
 * single instance.
 */
public class ConstantStrings {
	public static final String keyFirst = "".intern();
	public static final String keySecond = "".intern();
	public static final String keyThird = "".intern();
	public static final String keyFourth = "".intern();
	public static final String keyFifth = "".intern();
	public static final String keySixth = "".intern();
}
