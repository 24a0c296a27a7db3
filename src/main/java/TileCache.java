/*
 * Reads and writes a per-tile file made of a header (magic 838383, version 1000, record count,
 * origin doubles and tile coordinates) followed by Segment records. The loading constructor checks
 * the magic and version, reads the header, and optionally reads the records into records, setting
 * valid only on success. render turns each held segment into a Feature of a dataset. appendRecords
 * writes pending segments to the end of the file and raises count, and save rewrites the header
 * with that count, or deletes the file when count is below one.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class TileCache {

  /**
   * Record count as held in the header, which can differ from records.size().
   */
  public int count;
  public double originX;
  public double originY;
  public int tileX;
  public int tileY;
  /**
   * Supplies the file name for the tile coordinates in save and appendRecords.
   */
  final TileStore store;

  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
  };

  // Reverses the XOR obfuscation applied to the string table entries
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 68;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Creates an empty cache with no file read, marked valid.
   */
  public TileCache(TileStore store)
  {
    this.store = store;
    this.count = 0;
    this.records = new ArrayList<Segment>();
    this.valid = true;
  }

  public TileCache(TileStore store, String fileName, boolean attachedFeatures)
  {
    this.store = store;
    this.count = 0;
    this.records = new ArrayList<Segment>();
    this.valid = true;
    RandomAccessFile st = null;
    try {
      this.valid = false;
      st = new RandomAccessFile(fileName, STRINGS[1]);
      if (st.readInt() != 838383) {
        st.close();
        return;
      }
      final int version = st.readInt();
      if (version != 1000) {
        st.close();
        return;
      }
      this.count = st.readInt();
      this.originX = st.readDouble();
      this.originY = st.readDouble();
      this.tileX = st.readInt();
      this.tileY = st.readInt();
      // Without this flag, only the header is read and records stays empty.
      if (attachedFeatures) {
        System.out.println(String.format(STRINGS[4], this.tileX, this.tileY, this.count));
        for (int i = 0; i < this.count; i++) {
          long pos = st.getFilePointer();
          // If the file ends early, a message is printed for each missing index and the loop
          // continues, so records can hold fewer entries than count.
          if (pos < st.length()) {
            Segment segment = new Segment(st);
            this.records.add(segment);
          } else {
            System.out.println(String.format(STRINGS[3], i, this.count));
          }
        }
      }
      st.close();
      this.valid = true;
    } catch (Exception ex) {
      ErrorLog.log(ex);
      this.valid = false;
      // Closes the file on failure, logging any error from the close itself.
      try { if (st != null) st.close(); } catch (Exception e) { ErrorLog.log(e); }
    }
  }

  public void render(Dataset dataset)
  {
    try {
      dataset.setLocked(false);
      int polyFidColumn = dataset.getSchema().findColumn(STRINGS[6], STRINGS[8], ColumnType.Int);
      int dbfFidColumn = dataset.getSchema().findColumn(STRINGS[6], STRINGS[5], ColumnType.Int);
      int whichWayColumn = dataset.getSchema().findColumn(STRINGS[6], STRINGS[7], ColumnType.Int);
      // The buffer is reused across segments and replaced only when a segment's value count
      // differs: ten slots at first, a six-value segment gets a new array of six, and the next
      // six-value segment reuses it.
      float[] colors = new float[10];
      Iterator<Segment> it = this.records.iterator();
      Segment segment;
      while (it.hasNext()) {
        segment = it.next();
        Feature feature = dataset.newFeature();
        feature.geometry().setInt(polyFidColumn, segment.polyFid);
        feature.geometry().setInt(dbfFidColumn, segment.dbfFid);
        feature.geometry().setInt(whichWayColumn, segment.whichWay);
        if (segment.values.length != colors.length) {
          colors = new float[segment.values.length];
        }
        segment.fill(colors);
        // After the size check, colors.length equals the segment's value count.
        feature.style().setColors(colors, colors.length);
        feature.style().setStep(segment.step);
        feature.style().setCount(segment.count);
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  public void save()
  {
    try {
      int version = 1000;
      int magic = 838383;
      String fileName = this.store.formatTileName(this.tileX, this.tileY);
      // An empty tile deletes any existing file instead of writing a header with no records.
      if (this.count < 1) {
        if (FileUtil.exists(fileName)) FileUtil.delete(fileName);
        return;
      }
      // Writes only the 36-byte header (five ints and two doubles) at the start of the file;
      // RandomAccessFile does not truncate, so records appended earlier stay after it.
      RandomAccessFile st = new RandomAccessFile(fileName, STRINGS[1]);
      st.writeInt(magic);
      st.writeInt(version);
      st.writeInt(this.count);
      st.writeDouble(this.originX);
      st.writeDouble(this.originY);
      st.writeInt(this.tileX);
      st.writeInt(this.tileY);
      st.close();
      System.out.println(String.format(STRINGS[2], this.tileX, this.tileY, this.count,
          this.records.size()));
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  public void appendRecords()
  {
    try {
      if (this.records.size() < 1) return;
      int version = 1000;
      int magic = 838383;
      String fileName = this.store.formatTileName(this.tileX, this.tileY);
      // A new file gets a header first, so the records that follow sit after those 36 bytes.
      if (!FileUtil.exists(fileName)) {
        RandomAccessFile st = new RandomAccessFile(fileName, STRINGS[1]);
        st.writeInt(magic);
        st.writeInt(version);
        st.writeInt(this.count);
        st.writeDouble(this.originX);
        st.writeDouble(this.originY);
        st.writeInt(this.tileX);
        st.writeInt(this.tileY);
        st.close();
      }
      File file = new File(fileName);
      RandomAccessFile st = new RandomAccessFile(fileName, STRINGS[1]);
      // Seeking to the end places the new records after the header and any earlier records.
      st.seek(file.length());
      Iterator<Segment> it = this.records.iterator();
      Segment segment;
      while (it.hasNext()) {
        segment = it.next();
        segment.write(st);
      }
      st.close();
      // The count only grows in memory, e.g. 5 plus 3 gives 8; the header on disk keeps its old
      // count until save rewrites it, so call save after appending.
      this.count += this.records.size();
      System.out.println(String.format(STRINGS[0], this.tileX, this.tileY, this.count,
          this.records.size()));
      // Clearing prevents a later call from writing the same segments again.
      this.records.clear();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  /**
   * True after a successful load or after the no-file constructor.
   */
  public boolean valid;

  /**
   * Segments loaded from the file or waiting to be appended.
   */
  public ArrayList<Segment> records;
}
