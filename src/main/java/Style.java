/*
 * Colors plus step and count for drawing a feature; TileCache.render fills them from a Segment.
 */
import java.util.Arrays;

public class Style {

  public float[] colors = new float[0];
  public int step;
  public int count;

  public void setColors(float[] colors, int count)
  {
    // A count beyond colors.length pads with zeros.
    this.colors = Arrays.copyOf(colors, count);
  }

  public void setStep(int step)
  {
    this.step = step;
  }

  public void setCount(int count)
  {
    this.count = count;
  }
}
