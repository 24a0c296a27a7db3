/**
 * Float values plus start and end numbers; copyTo needs a target array at least as long as values.
 */
public class ValueGrid {

  public float[] values = new float[0];
  public double start;
  public double end;

  public int getSize()
  {
    return this.values.length;
  }

  public void copyTo(float[] out)
  {
    System.arraycopy(this.values, 0, out, 0, this.values.length);
  }

  public double getStart()
  {
    return this.start;
  }

  public double getEnd()
  {
    return this.end;
  }
}
