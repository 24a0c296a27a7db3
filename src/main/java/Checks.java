/*
 * Static helpers that check a Dataset and cut it by position or by the int value of one column;
 * results share the source's Schema and its Feature objects.
 */
import java.util.ArrayList;
import java.util.TreeSet;

public class Checks {

  public static void validate(Dataset ds) throws Exception
  {
    if (ds == null) throw new Exception("no dataset");
  }

  // The features from start, at most count, on the same Schema
  public static Dataset range(Dataset ds, int start, int count) throws Exception
  {
    Dataset result = new Dataset(ds.getSchema());
    // Stops at the dataset's end: size 25, start 20, count 10 gives features 20 to 24.
    for (int i = start; i < Math.min(ds.size(), start + count); i++) {
      result.features.add(ds.getFeature(i));
    }
    return result;
  }

  // The distinct int values of the column, ascending
  public static ArrayList<Integer> matches(Dataset ds, String table, String column) throws Exception
  {
    // An unknown column gives -1, and reading index -1 from a record throws.
    int index = ds.getSchema().getFieldIndex(table, column);
    TreeSet<Integer> values = new TreeSet<Integer>();
    for (int i = 0; i < ds.size(); i++) {
      values.add(ds.getFeature(i).getRecord().getInt(index));
    }
    return new ArrayList<Integer>(values);
  }

  // The features whose value in the column is value, on the same Schema
  public static Dataset slice(Dataset ds, String table, String column, int value) throws Exception
  {
    int index = ds.getSchema().getFieldIndex(table, column);
    Dataset result = new Dataset(ds.getSchema());
    for (int i = 0; i < ds.size(); i++) {
      Feature f = ds.getFeature(i);
      // getInt truncates, so a stored 2.7 matches value 2.
      if (f.getRecord().getInt(index) == value) result.features.add(f);
    }
    return result;
  }
}
