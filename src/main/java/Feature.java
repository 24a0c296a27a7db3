public class Feature {

  // one value for each column of the Schema, at the column's index
  protected NumberColumn record = new NumberColumn();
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

  public Style style()
  {
    return this.style;
  }

  public ValueGrid getGrid()
  {
    return this.grid;
  }
}
