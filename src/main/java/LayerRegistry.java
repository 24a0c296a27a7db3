/*
 * Keeps two case-insensitive collections: a duplicate-free list of name strings, filtered by a
 * prefix check, and a list of LayerStyle entries that are looked up by name and created on demand.
 * setLayerStyle goes through getOrCreateLayer, so styling an unknown name adds a new layer. Most
 * methods catch any exception, log it to ErrorLog and return false, null or nothing instead of
 * throwing.
 */
import java.awt.Color;
import java.util.ArrayList;

public class LayerRegistry 
{
  /**
   * Entries stay in insertion order, and getLayer indexes into them by that position; names stay
   * unique ignoring case as long as entries are added only through getOrCreateLayer.
   */
  protected ArrayList<LayerStyle> layers = new ArrayList<LayerStyle>();
  protected ArrayList<String> layerNames = new ArrayList<String>();
  
  // XORs each character with a repeating five-value sequence
  private static String decrypt(String text)
  {
    char[] chars = text.toCharArray();
    for(int i=0;i<chars.length;i++) {
      int key;
      switch(i%5) {
        case 0: key = 99; break;
        case 1: key = 89; break;
        case 2: key = 16; break;
        case 3: key = 123; break;
        default: key = 33; break;
      }
      chars[i] = (char)(chars[i]^key);
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }
  
  public boolean containsName(String name)
  {
    try {
      // A null argument matches nothing, because equalsIgnoreCase returns false for null.
      for(String s : layerNames) { if(s.equalsIgnoreCase(name)) return true; }
      return false;
    } catch(Exception e) { ErrorLog.log(e); return false; }
  }
  
  private static final String prefix = decrypt("");
  
  public void removeName(String name)
  {
    try {
      // Uses the same prefix test as addName, so a name that addName would have refused is not
      // searched for.
      if(!name.startsWith(prefix)) return;
      // Walks backwards so that removing an entry does not shift the entries still to be visited;
      // every case-insensitive match is removed.
      for(int i=layerNames.size()-1;i>=0;i--) {
        String s=layerNames.get(i);
        if(s.equalsIgnoreCase(name)) layerNames.remove(i);
      }
    } catch(Exception e) { ErrorLog.log(e); }
  }
  
  public void addName(String name)
  {
    try {
      // Only names with the prefix are kept
      if(!name.startsWith(prefix)) return;
      // The duplicate test ignores case, so the spelling added first is kept and later variants
      // are dropped.
      for(String s : layerNames) { if(s.equalsIgnoreCase(name)) return; }
      layerNames.add(name);
    } catch(Exception e) { ErrorLog.log(e); }
  }
  
  public void clearNames()
  {
    layerNames.clear();
  }
  
  ///////////////////////////////////////////////////////////////////
  
  public LayerStyle getOrCreateLayer(String layerName)
  {
    try {
      for(LayerStyle s : layers) {
        // The first case-insensitive match wins.
        if(s.name.equalsIgnoreCase(layerName)) return s;
      }
      LayerStyle layer = new LayerStyle();
      layers.add(layer);
      layer.name = layerName;
      return layer;
    } catch(Exception e) { ErrorLog.log(e); return null; }
  }
  
  public void setLayerStyle(String layerName,Color color,int width,RenderMode mode)
  {
    try {
      // An unknown name gets a new layer first, whose fields are then overwritten here.
      LayerStyle style = getOrCreateLayer(layerName);
      style.mode = mode;
      style.color = color;
      style.width = width;
    } catch(Exception e) { ErrorLog.log(e); }
  }
  
  public void clearLayers()
  {
    layers.clear();
  }
  
  public int getLayerCount()
  {
    return layers.size();
  }
  
  public LayerStyle getLayer(int idx)
  {
    // Unlike the other accessors, this call does not catch errors, so an index outside 0 to
    // getLayerCount()-1 throws to the caller.
    return layers.get(idx);
  }
}
