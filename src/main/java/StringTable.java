/**
 * Holds nineteen public string constants, each computed once at class initialization by passing a
 * literal through this class's own decrypt routine, whose key sequence differs from the sequences
 * used in the other classes.
 */
public class StringTable {
  
  /**
   * The fields are initialized in the order they are written here, not in the order of their
   * numeric suffixes.
   */
  public static final String textKey12 = decrypt("")
  , textKey13 = decrypt("")
  , textKey16 = decrypt("")
  , textKey10 = decrypt("")
  , textKey5 = decrypt("")
  , textKey4 = decrypt("")
  , textKey14 = decrypt("")
  , textKey17 = decrypt("")
  , textKey18 = decrypt("")
  , textKey8 = decrypt("")
  , textKey19 = decrypt("")
  , textKey1 = decrypt("")
  , textKey6 = decrypt("")
  , textKey15 = decrypt("")
  , textKey11 = decrypt("")
  , textKey9 = decrypt("")
  , textKey2 = decrypt("")
  , textKey3 = decrypt("")
  , textKey7 = decrypt("");
  
  // XORs each character with a repeating five-value sequence
  private static String decrypt(String text) {
    char[] chars = text.toCharArray();
    for(int i=0;i<chars.length;i++) {
      int key;
      switch(i%5) {
        case 0: key = 22; break;
        case 1: key = 52; break;
        case 2: key = 2; break;
        case 3: key = 113; break;
        default: key = 79; break;
      }
      chars[i] = (char)(chars[i]^key);
    }
    return new String(chars).intern();
  }
}
