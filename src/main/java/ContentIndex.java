/*
 * Holds a Dataset source and builds a list of ChapterItem entries from it in one of three ways: a
 * single item covering the whole source, consecutive fixed-size chunks, or one item per value
 * matched in a table column. Each build method first sets the title and clears the items, then
 * returns with an empty list if no source is set. setSource also clears the items, so a build must
 * be called again after the source changes. Build methods log and rethrow failures, while getLabel
 * and setSource log them and carry on.
 */
import java.util.ArrayList;
import java.util.Iterator;

public class ContentIndex {

  public String title;

  protected Dataset source;

  public ArrayList<ChapterItem> items;

  /**
   * Filled once at class initialisation; index 0 is the range label format, 1 the fallback label,
   * 2 the single-item label, 3 the single-build title and 4 the chunk-build title.
   */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // Reverses the XOR obfuscation applied to the string table entries
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters, so characters 0 and 5 share a key; applying the
      // same XOR twice restores the input.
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

  /**
   * An index outside 0 to size-1, or a null item, throws; the exception is logged and the fallback
   * label is returned instead.
   */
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
      ChapterItem item = new ChapterItem(this);
      // The item is given the source reference itself, so it covers every entry.
      item.data = this.source;
      item.label = STRINGS[2];
      this.items.add(item);
    } catch (Exception ex) {
      ErrorLog.log(ex);
      throw ex;
    }
  }

  public void buildChunks(int chunkSize) throws Exception
  {
    try {
      this.title = STRINGS[4];
      this.items.clear();
      if (this.source == null) return;
      int size = 1000;
      int increment = Math.max(10, chunkSize);
      // The span is clamped to between 10 and 1000: a chunkSize of 5 gives 10, 250 stays 250, and
      // 5000 gives 1000.
      int chunkSpan = Math.min(size, increment);
      // With 25 entries and a span of 10, i takes 0, 10 and 20, which gives three items.
      for (int i = 0; i < this.source.size(); i += chunkSpan) {
        ChapterItem item = new ChapterItem(this);
        item.data = Checks.range(this.source, i, chunkSpan);
        // The label shows 1-based start and end positions, with the end taken from the slice's
        // actual size, e.g. 21 and 25 when the final slice holds five entries.
        item.label = Integer.toString(i + 1) + "" + Integer.toString(i
            + item.data.size());
        this.items.add(item);
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
      throw ex;
    }
  }

  public void buildRange(String tableName, String columnName) throws Exception
  {
    try {
      this.title = tableName + "" + columnName;
      this.items.clear();
      if (this.source == null) return;
      ArrayList<Integer> values = Checks.matches(this.source, tableName, columnName);
      // When there are no matches, the item list stays empty.
      if (values.size() < 1) return;
      for (Iterator<Integer> it = values.iterator(); it.hasNext();) {
        // Unboxing a null match throws, and that exception is logged and rethrown.
        int i = it.next();
        ChapterItem item = new ChapterItem(this);
        item.index = i;
        item.data = Checks.slice(this.source, tableName, columnName, i);
        item.label = String.format(STRINGS[0], i, item.data.size());
        this.items.add(item);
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

  public void setSource(Dataset source)
  {
    try {
      // Clearing first means no items built from the previous source remain.
      this.items.clear();
      this.source = source;
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
}
