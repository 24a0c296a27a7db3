/**
 * One chapter of a ContentIndex: its features, label and number.
 */
public class ChapterItem {

  final ContentIndex owner;

  public Dataset data;

  public String label = "";

  public int index = -9999;

  public ChapterItem(ContentIndex owner)
  {
    this.owner = owner;
  }
}
