/*
 * A plain holder for a layer's name, color, line width and RenderMode.
 */
import java.awt.Color;

public class LayerStyle 
{
  public String name;
  public Color color;
  public int width;
  public RenderMode mode;
}
