/*
 * Holds a name, a single value and a separate string list that starts empty.
 */
import java.util.ArrayList;

public class LabelledList {

  public String name;

  public String value;

  public ArrayList<String> values;

  public LabelledList(String name, String value)
  {
    this.values = new ArrayList<String>();
    this.name = name;
    this.value = value;
  }
}
