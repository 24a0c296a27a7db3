/*
 * Describes columns as three parallel lists of table name, column name and type, where one index
 * addresses all three; columns are only added, so an index stays valid.
 */
import java.util.ArrayList;

// The columns of a Dataset, each keyed by its table's name and its own
public class Schema {

  protected ArrayList<String> tableNames = new ArrayList<String>();
  protected ArrayList<String> columnNames = new ArrayList<String>();
  protected ArrayList<ColumnType> types = new ArrayList<ColumnType>();

  // The index of the column, added when it is new
  public int findColumn(String table, String name, ColumnType type)
  {
    // An existing column keeps its type: asking again for t.g as Double returns its index with the
    // type still Int.
    int index = getFieldIndex(table, name);
    if (index >= 0) return index;
    this.tableNames.add(table);
    this.columnNames.add(name);
    this.types.add(type);
    return this.types.size() - 1;
  }

  public int addColumn(String table, String name, ColumnType type)
  {
    return findColumn(table, name, type);
  }

  public int getFieldIndex(String table, String name)
  {
    for (int i = 0; i < this.types.size(); i++) {
      // Both the table and the column name must match; no match gives -1.
      if (this.tableNames.get(i).equals(table) && this.columnNames.get(i).equals(name)) return i;
    }
    return -1;
  }

  public int getColumnIndex(String table, String name)
  {
    return getFieldIndex(table, name);
  }

  public boolean hasColumn(String table, String name)
  {
    return getFieldIndex(table, name) >= 0;
  }

  public ColumnType getColumnType(String table, String name)
  {
    int index = getFieldIndex(table, name);
    return index < 0 ? null : this.types.get(index);
  }
}
