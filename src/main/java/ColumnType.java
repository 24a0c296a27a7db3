/**
 * The value types a column can have; each Description is the text a table file stores and
 * typeFromDescription maps back, refusing any unknown text.
 */
public enum ColumnType {

	Double("Double"),
	Float("Float"),
	Int("Int"),
	Short("Short"),
	Bool("Bool"),
	Text("Text");

	public final String Description;

	ColumnType(String description) {
		this.Description = description;
	}

	public static ColumnType typeFromDescription(String description) throws Exception {
		for (ColumnType type : values()) {
			if (type.Description.equals(description))
				return type;
		}
		throw new Exception("unknown column type: " + description);
	}
}
