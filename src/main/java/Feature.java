/**
 * One row of a Dataset, bundling a value record, a text record, a Style and a ValueGrid; getData
 * and geometry are further names for the record.
 */
public class Feature {

  // one value for each column of the Schema, at the column's index
  protected NumberColumn record = new NumberColumn();
  // the values of the Schema's Text columns, at the same indices
  protected TextColumn texts = new TextColumn();
  protected Style style = new Style();
  protected ValueGrid grid = new ValueGrid();

  public NumberColumn getRecord()
  {
    return this.record;
  }

  public NumberColumn getData()
  {
    return getRecord();
  }

  public NumberColumn geometry()
  {
    return getRecord();
  }

  public TextColumn getTexts()
  {
    return this.texts;
  }

  public Style style()
  {
    return this.style;
  }

  public ValueGrid getGrid()
  {
    return this.grid;
  }
}
