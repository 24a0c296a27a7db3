/*
 * Manages a directory of tile files, each held as a TileCache keyed by integer grid coordinates,
 * with a plane origin equal to those coordinates times cellSize. buildTiles sorts Dataset features
 * into the nearest grid cell, filters them by distance and value range, and appends a Segment to
 * that tile's records. trimMemory flushes the records to disk once they pile up. reload rebuilds
 * the list from the files on disk, and the select methods load a single tile file fresh and render
 * it into a Dataset. cellSize and radius are set only by resetCellSize; while radius is zero,
 * buildTiles accepts no feature.
 */
import java.io.File;
import java.util.ArrayList;

public class TileStore 
{
  protected String directory;
  protected double cellSize,radius;
  /**
   * These bounds form the inclusive range of z values that buildTiles accepts.
   */
  public double minValue = 0.,maxValue = 20000.;
  /**
   * Both values are passed to every Segment; colorStep is recomputed from the first accepted grid.
   */
  protected int colorStep = 10,divisionCount=10;
  protected int maxCount = 200;
  
  /**
   * Stays true until buildTiles accepts its first feature; resetCellSize sets it back to true.
   */
  protected boolean needsInit = true;
  
  protected ArrayList<TileCache> tiles = new ArrayList<TileCache>();
  /**
   * selectedTile is a separate TileCache read from the tile's file, not the entry in tiles;
   * selectedIndex is a position in tiles.
   */
  public TileCache selectedTile = null;
  public double selectedX,selectedY;
  public int selectedIndex = 0;
    
  public TileStore(String directory)
  {
    try {
      this.directory = directory;
      reload();
    } catch(Exception e) { ErrorLog.log(e); }
  }
  
  public int getTileCount()
  {
    try {
      return tiles.size();
    } catch(Exception e) { ErrorLog.log(e); return 0; }
  }
  
  public double getTileX(int i)
  {
    try {
      return tiles.get(i).originX;
    } catch(Exception e) { ErrorLog.log(e); return 0; }
  }
  
  public double getTileY(int i)
  {
    try {
      return tiles.get(i).originY;
    } catch(Exception e) { ErrorLog.log(e); return 0; }
  }
  
  public boolean hasTiles()
  {
    return tiles.size()>=1;
  }
  
  ///////////////////////////////////////////////////////////////
  
  public boolean selectNearestTile(double planeX,double planeY,Dataset parent)
  {
    try {
      parent.setSelected(false);
      selectedTile=null;
      if(tiles.size()<1) return false;
      // Compares squared distances, so no square root is needed; the strict test keeps the earlier
      // tile when two tiles are equally close.
      double dist = 1.e40; TileCache match = null; selectedIndex=0;
      for(int i=0;i<tiles.size();i++) {
        TileCache t = tiles.get(i);
        double dx = t.originX-planeX;
        double dy = t.originY-planeY;
        double d = dx*dx+dy*dy;
        if(d<dist) {
          dist = d;
          match = t;
          selectedIndex = i;
        }
      }
      String fileName = formatTileName(match.tileX,match.tileY);
      // The tile is reopened from its file with the flag set to true, rather than reusing the
      // entry already held in the list.
      selectedTile = new TileCache(this,fileName,true);
      selectedTile.render(parent);
      selectedX = selectedTile.originX;
      selectedY = selectedTile.originY;
      return true;
    } catch(Exception e) { ErrorLog.log(e); selectedTile=null; return false; }
  }
  
  public void selectNextTile(Dataset parent)
  {
    try {
      parent.setSelected(false);
      selectedTile=null;
      if(tiles.size()<1) return;
      selectedIndex++;
      // Wraps around: with 3 tiles, moving forward from index 2 gives index 0.
      if(selectedIndex>=tiles.size()) selectedIndex = 0;
      TileCache match = tiles.get(selectedIndex);
      String fileName = formatTileName(match.tileX,match.tileY);
      selectedTile = new TileCache(this,fileName,true);
      selectedTile.render(parent);
      selectedX = selectedTile.originX;
      selectedY = selectedTile.originY;
    } catch(Exception e) { ErrorLog.log(e); selectedTile=null; }
  }
  
  public void selectPreviousTile(Dataset parent)
  {
    try {
      parent.setSelected(false);
      selectedTile=null;
      if(tiles.size()<1) return;
      selectedIndex--;
      // Wraps the other way: from index 0, moving back gives the last index.
      if(selectedIndex<0) selectedIndex = tiles.size()-1;
      TileCache match = tiles.get(selectedIndex);
      String fileName = formatTileName(match.tileX,match.tileY);
      selectedTile = new TileCache(this,fileName,true);
      selectedTile.render(parent);      
      selectedX = selectedTile.originX;
      selectedY = selectedTile.originY;
    } catch(Exception e) { ErrorLog.log(e); selectedTile=null; }
  }
    
  ///////////////////////////////////////////////////////////////
  
  // Lists all tile files in the directory
  public void reload()
  {
    try {
      tiles.clear();  
      File dir = new File(directory);
      // listFiles returns null when the path is not a readable directory; the resulting exception
      // is logged and the list stays empty.
      for(File f : dir.listFiles()) {
        String fileName = f.getAbsolutePath();
        if(!f.isFile()) continue;
        // Only paths that end with the suffix held in labels[1] are treated as tiles.
        if(!fileName.endsWith(labels[1])) continue;
        TileCache tile = new TileCache(this,fileName,false);
        if(tile.valid) {           
          tiles.add(tile);
        } else {
          // Delete invalid tiles
          f.delete();
        }
      }
    } catch(Exception e) { ErrorLog.log(e); }
  }
  
  /**
   * Filled by the static block below. Slot 0 is a format pattern, slot 1 is the tile file suffix,
   * and the other slots name schema fields for buildTiles.
   */
  private static final String[] labels = new String[11];
  
  ///////////////////////////////////////////////////////////////
  
  static
  {
    labels[9] = decrypt("");
    labels[8] = decrypt("");
    labels[7] = decrypt("");
    labels[6] = decrypt("");
    labels[5] = decrypt("");
    labels[4] = decrypt("");
    labels[3] = decrypt("");
    labels[2] = decrypt("");
    labels[1] = decrypt("");
    labels[0] = decrypt("");
    labels[10] = decrypt("");    
  }
  
  protected String formatTileName(int tx,int ty)
  {
    try {
      // The pattern receives the directory and the two grid coordinates, in that order.
      return String.format(labels[0], directory,tx,ty);
    } catch(Exception e) { ErrorLog.log(e); return null; }
  }
  
  ///////////////////////////////////////////////////////////////
  
  public void resetCellSize(double cellSize,double radius)
  {
    try {
      // Purge - delete files...
      tiles.clear();
      selectedTile =  null;
      needsInit = true;
      File dir = new File(directory);
      File[] files = dir.listFiles();
      for(int i=0;i<files.length;i++) {
        File f = files[i];
        // Deletes every regular file in the directory, whatever its suffix; subdirectories are
        // left alone.
        if(f.isFile()) f.delete();
      }
      this.cellSize = cellSize;
      this.radius = radius;
    } catch(Exception e) { ErrorLog.log(e); }
  }
  
  protected TileCache getOrCreateTile(double planeX,double planeY)
  throws Exception 
  {
    try {
      // Rounds to the nearest cell, with halves rounding up: for cellSize 100, x=149 gives
      // floor(1.99)=1, x=150 gives 2, and x=-150 gives floor(-1.0)=-1.
      int tx = (int)Math.floor(0.5+planeX / cellSize);
      int ty = (int)Math.floor(0.5+planeY / cellSize);
      for(TileCache t : tiles) {
        if(t.tileX==tx&&t.tileY==ty) return t;
      }
      TileCache t = new TileCache(this);
      t.tileX = tx;
      t.tileY = ty;
      t.originX = t.tileX*cellSize;
      t.originY = t.tileY*cellSize;
      tiles.add(t);
      return t;
   } catch(Exception e) { ErrorLog.log(e); throw e; }
  }
  
  // Saves all tiles and reloads the files; invalid tiles are deleted on reload
  public void refresh()
  throws Exception 
  {
    try {
      selectedTile = null;
      // Forcing trimMemory appends and saves every tile before the loop below saves them again;
      // reload then replaces the list with tiles read back from disk.
      trimMemory(true);
      for(TileCache tile : tiles) tile.save();
      reload();
    } catch(Exception e) { ErrorLog.log(e); throw e; }
  }
    
  public void buildTiles(Dataset dat)
  throws Exception 
  {
    try {
      Checks.validate(dat);
      // Field indices are looked up once, before the loop, and then reused for every feature.
      int FID = dat.getSchema().getFieldIndex(labels[10],labels[2]);
      int POLY_FID = dat.getSchema().getFieldIndex(labels[3],labels[7]);
      int GZ = dat.getSchema().getFieldIndex(labels[5], labels[9]);
      int GX = dat.getSchema().getFieldIndex(labels[5], labels[6]);
      int GY = dat.getSchema().getFieldIndex(labels[5], labels[8]);
      int GW = dat.getSchema().getFieldIndex(labels[5], labels[4]);
      // The buffer is reused across features and is reallocated only when the grid size changes.
      float buf[] = new float[10];
      for(int i=0;i<dat.getFeatureCount();i++) {
        Feature f = dat.getFeature(i);
        double z = f.getRecord().getDouble(GZ);
        double x = f.getRecord().getDouble(GX);
        double y = f.getRecord().getDouble(GY);
        TileCache t = getOrCreateTile(x,y);
        double dx = t.originX-x;
        double dy = t.originY-y;
        double d = Math.sqrt(dx*dx+dy*dy);
        // The negated test also rejects a NaN distance. Rounding can leave a point up to
        // cellSize*0.707 from its origin, so with cellSize 100 a radius below about 70.7 drops
        // points near cell corners.
        if(!(d<radius)) continue;
        // Written as a negation, so a NaN z is rejected as well.
        if(!(z>=minValue&&z<=maxValue)) continue;
        ValueGrid g = f.getGrid();
        if(!(g.getSize()>0)) continue;
        if(this.needsInit) {
          this.needsInit = false;
          this.maxCount = g.getSize();
          // For example, a first grid of size 200 with divisionCount 10 gives colorStep
          // 1+200/10=21.
          this.colorStep = 1 + this.maxCount / this.divisionCount;
        }
        if(buf.length!=g.getSize()) buf = new float[g.getSize()];
        g.copyTo(buf);
        int dbf_fid = f.getRecord().getInt(FID);
        int poly_fid = f.getRecord().getInt(POLY_FID);
        int whichWay = f.getRecord().getInt(GW);
        Segment segment = new Segment(dbf_fid,poly_fid,whichWay,g.getStart(),g.getEnd(),this.colorStep,this.divisionCount,buf);
        t.records.add(segment);
      }
      // Flushes to disk only if the records now total at least 20000.
      trimMemory(false);
    } catch(Exception e) { ErrorLog.log(e); throw e; }
    // Reached only when no exception occurred, because the catch block rethrows.
    if(ErrorLog.level!=0) ++loadCounter;
  }
  
  public static int loadCounter = 0;
  
  public void trimMemory(boolean forceSave)
  throws Exception 
  {
    try {
      if(!forceSave) {
        int recordCount = 0;
        for(TileCache tile : tiles) {
          recordCount += tile.records.size();
        }
        // The threshold applies to the total number of records across all tiles, not to each tile.
        if(recordCount<20000) return;
      }
      for(TileCache tile : tiles) {
        tile.appendRecords();
        tile.save();
      }
      System.gc(); System.gc(); System.gc(); System.gc();
      System.gc(); System.gc(); System.gc();
    } catch(Exception e) { ErrorLog.log(e); throw e; }
  }
  
  // XORs each character with a repeating five-value sequence
  private static String decrypt(String text)
  {
    char[] chars = text.toCharArray();
    for(int i=0;i<chars.length;i++) {
      int key;
      switch(i%5) {
        case 0: key = 91; break;
        case 1: key = 24; break;
        case 2: key = 28; break;
        case 3: key = 103; break;
        default: key = 18; break;
      }
      chars[i] = (char)(chars[i]^key);
    }
    return new String(chars).intern();
  }
}
