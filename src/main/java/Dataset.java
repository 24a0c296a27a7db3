/*
 * A list of Features described by a Schema, with plain locked and selected flags; the remaining
 * getters are further names for size, getFeature and getSchema.
 */
import java.util.ArrayList;

public class Dataset {

  protected ArrayList<Feature> features = new ArrayList<Feature>();
  protected Schema schema;
  public boolean locked;
  public boolean selected;

  public Dataset()
  {
    this(new Schema());
  }

  /**
   * The Schema is shared, not copied, so Checks results and their source see the same columns.
   */
  public Dataset(Schema schema)
  {
    this.schema = schema;
  }

  /**
   * The new Feature starts empty; its record grows as Schema indices are written.
   */
  public Feature newFeature()
  {
    Feature f = new Feature();
    this.features.add(f);
    return f;
  }

  public Feature addRow()
  {
    return newFeature();
  }

  public Feature getFeature(int i)
  {
    return this.features.get(i);
  }

  public Feature getRow(int i)
  {
    return getFeature(i);
  }

  public int size()
  {
    return this.features.size();
  }

  public int getRowCount()
  {
    return size();
  }

  public int getFeatureCount()
  {
    return size();
  }

  public Schema getSchema()
  {
    return this.schema;
  }

  public Schema getColumnSet()
  {
    return getSchema();
  }

  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }
}
