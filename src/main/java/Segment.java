/*
 * Holds one record of a tile and writes and reads it on a RandomAccessFile as seven fields
 * followed by a length-prefixed float array; the reading constructor and write must keep the same
 * field order.
 */
import java.io.RandomAccessFile;

// One feature's values within a tile, as a tile file stores it
public class Segment {

  public int dbfFid;
  public int polyFid;
  public int whichWay;
  public double start;
  public double end;
  public int step;
  public int count;
  public float[] values;

  public Segment(int dbfFid, int polyFid, int whichWay, double start, double end, int step, int count, float[] values)
  {
    this.dbfFid = dbfFid;
    this.polyFid = polyFid;
    this.whichWay = whichWay;
    this.start = start;
    this.end = end;
    this.step = step;
    this.count = count;
    // Cloned, so later changes to the caller's array do not reach the segment; a null array
    // throws.
    this.values = values.clone();
  }

  public Segment(RandomAccessFile st) throws Exception
  {
    this.dbfFid = st.readInt();
    this.polyFid = st.readInt();
    this.whichWay = st.readInt();
    this.start = st.readDouble();
    this.end = st.readDouble();
    this.step = st.readInt();
    this.count = st.readInt();
    this.values = new float[st.readInt()];
    for (int i = 0; i < this.values.length; i++) this.values[i] = st.readFloat();
  }

  public void write(RandomAccessFile st) throws Exception
  {
    st.writeInt(this.dbfFid);
    st.writeInt(this.polyFid);
    st.writeInt(this.whichWay);
    st.writeDouble(this.start);
    st.writeDouble(this.end);
    st.writeInt(this.step);
    st.writeInt(this.count);
    st.writeInt(this.values.length);
    for (float v : this.values) st.writeFloat(v);
  }

  public void fill(float[] out)
  {
    // out must hold at least values.length floats, otherwise arraycopy throws.
    System.arraycopy(this.values, 0, out, 0, this.values.length);
  }
}
