/*
 * Abstract base for one named column of values: each kind stores values its own way but must
 * accept and return every primitive type and text, converting between them, and must copy itself,
 * remove and sort values, and write and read itself on a RandomAccessFile. Subclasses report each
 * written row through markChanged, as NumberColumn.setDouble does.
 */
import java.io.RandomAccessFile;

public abstract class Column {

	public String name = "";

	// the rows changed since the column was initialized
	protected IntRange changedRows = new IntRange();

	/**
	 * Called by NumberColumn's constructor and copy to start the changed-row tracking afresh.
	 */
	public void initialize() {
		this.changedRows.reset();
	}

	public void markChanged(int row) {
		this.changedRows.include(row);
	}

	public abstract String typeName();

	public abstract void removeAt(int row);

	public abstract void sort(int usage);

	public abstract void write(RandomAccessFile raf) throws Exception;

	public abstract void read(RandomAccessFile raf) throws Exception;

	public abstract Column copy();

	public abstract ColumnType getType();

	public abstract void setBool(int row, boolean value) throws Exception;

	public abstract boolean getBool(int row) throws Exception;

	public abstract void setLong(int row, long value) throws Exception;

	public abstract long getLong(int row) throws Exception;

	public abstract void setInt(int row, int value) throws Exception;

	public abstract int getInt(int row) throws Exception;

	public abstract void setFloat(int row, float value) throws Exception;

	public abstract float getFloat(int row) throws Exception;

	public abstract void setDouble(int row, double value) throws Exception;

	public abstract double getDouble(int row) throws Exception;

	public abstract void setText(int row, String value) throws Exception;

	/**
	 * idx selects one of several text forms; NumberColumn ignores it and gives getText.
	 */
	public abstract String getTextIndexed(int row, int idx) throws Exception;

	public abstract String getText(int row) throws Exception;
}
