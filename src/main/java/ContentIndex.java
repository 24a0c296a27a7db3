import java.util.ArrayList;
import java.util.Iterator;

public class ContentIndex {

  public String title;

  protected Dataset source;

  public ArrayList<ChapterItem> items;

  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // Reverses the XOR obfuscation applied to the string table entries
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 116;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 78;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public ContentIndex()
  {
    this.title = "";
    this.source = null;
    this.items = new ArrayList<ChapterItem>();
  }

  public String getLabel(int index)
  {
    try {
      return this.items.get(index).label;
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
    return STRINGS[1];
  }

  public void buildSingle() throws Exception
  {
    try {
      this.title = STRINGS[3];
      this.items.clear();
      if (this.source == null) return;
      ChapterItem m = new ChapterItem(this);
      m.data = this.source;
      m.label = STRINGS[2];
      this.items.add(m);
    } catch (Exception ex) {
      ErrorLog.log(ex);
      throw ex;
    }
  }

  public void buildChunks(int ww) throws Exception
  {
    try {
      this.title = STRINGS[4];
      this.items.clear();
      if (this.source == null) return;
      int size = 1000;
      int increment = Math.max(10, ww);
      int chunkSpan = Math.min(size, increment);
      for (int i = 0; i < this.source.size(); i += chunkSpan) {
        ChapterItem a = new ChapterItem(this);
        a.data = Checks.range(this.source, i, chunkSpan);
        a.label = Integer.toString(i + 1) + "" + Integer.toString(i
            + a.data.size());
        this.items.add(a);
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
      throw ex;
    }
  }

  public void buildRange(String columnName, String displayName) throws Exception
  {
    try {
      this.title = columnName + "" + displayName;
      this.items.clear();
      if (this.source == null) return;
      ArrayList<Integer> values = Checks.matches(this.source, columnName, displayName);
      if (values.size() < 1) return;
      for (Iterator<Integer> it = values.iterator(); it.hasNext();) {
        int i = it.next();
        ChapterItem existingGap = new ChapterItem(this);
        existingGap.index = i;
        existingGap.data = Checks.slice(this.source, columnName, displayName, i);
        existingGap.label = String.format(STRINGS[0], i, existingGap.data.size());
        this.items.add(existingGap);
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
      throw ex;
    }
  }

  public Dataset getSource()
  {
    return this.source;
  }

  public void setSource(Dataset loss)
  {
    try {
      this.items.clear();
      this.source = loss;
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
}
