import java.io.RandomAccessFile;

// One feature's values within a tile, as a tile file stores it
public class Segment {

  public int valueA;
  public int valueB;
  public int valueC;
  public double start;
  public double end;
  public int step;
  public int count;
  public float[] values;

  public Segment(int a, int b, int c, double start, double end, int step, int count, float[] values)
  {
    this.valueA = a;
    this.valueB = b;
    this.valueC = c;
    this.start = start;
    this.end = end;
    this.step = step;
    this.count = count;
    this.values = values.clone();
  }

  public Segment(RandomAccessFile st) throws Exception
  {
    this.valueA = st.readInt();
    this.valueB = st.readInt();
    this.valueC = st.readInt();
    this.start = st.readDouble();
    this.end = st.readDouble();
    this.step = st.readInt();
    this.count = st.readInt();
    this.values = new float[st.readInt()];
    for (int i = 0; i < this.values.length; i++) this.values[i] = st.readFloat();
  }

  public void write(RandomAccessFile st) throws Exception
  {
    st.writeInt(this.valueA);
    st.writeInt(this.valueB);
    st.writeInt(this.valueC);
    st.writeDouble(this.start);
    st.writeDouble(this.end);
    st.writeInt(this.step);
    st.writeInt(this.count);
    st.writeInt(this.values.length);
    for (float v : this.values) st.writeFloat(v);
  }

  public void fill(float[] out)
  {
    System.arraycopy(this.values, 0, out, 0, this.values.length);
  }
}
