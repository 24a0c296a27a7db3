/**
 * How a LayerStyle draws: as lines or filled.
 */
public enum RenderMode 
{
  Line,
  Fill
}
