/*
 * Implements DataTable over a list of Column objects, one ColumnSpec per column kept in step with
 * it, and a row count shared by all columns. Row access goes by column index to the column's typed
 * getter or setter; columns grow on their own, so addRow only counts. Every change calls
 * changed(), which sets the inherited modified flag unless batch mode is on; save and load clear
 * it again.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;

// The program's table: named, typed columns over a count of rows
public class Table extends DataTable {

	protected String name;
	protected ArrayList<Column> columns = new ArrayList<Column>();
	protected ArrayList<ColumnSpec> specs = new ArrayList<ColumnSpec>();
	protected int rowCount = 0;
	protected boolean batchMode = false;

	public Table(String name) {
		this.name = name;
	}

	// Changes made in batch mode leave the table unmodified
	protected void changed() {
		if (!this.batchMode)
			this.modified = true;
	}

	/**
	 * Bool and Text get their own column classes; every other type becomes a NumberColumn of that
	 * type.
	 */
	protected Column newColumn(String columnName, ColumnType type) throws Exception {
		if (type == ColumnType.Bool)
			return new BoolColumn(columnName);
		if (type == ColumnType.Text)
			return new TextColumn(columnName);
		return new NumberColumn(columnName, type);
	}

	protected void putColumn(Column column) {
		this.columns.add(column);
		// The spec's title carries the type's Description, which load turns back into a
		// ColumnType; ColumnTest shows the arguments as name, title, flags and width.
		this.specs.add(new ColumnSpec(this, column.name, column.getType().Description, 1000, 0));
		changed();
	}

	@Override
	public void save(String fileName) throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(fileName, "rw")) {
			// Truncates first, so a shorter table does not leave bytes of an older file behind.
			raf.setLength(0);
			// file header and format version
			raf.writeInt(92876465);
			raf.writeInt(1000);
			raf.writeUTF(this.name);
			raf.writeInt(this.rowCount);
			raf.writeInt(this.columns.size());
			for (int c = 0; c < this.columns.size(); c++) {
				// Each column is preceded by its spec, the same order load reads them in.
				this.specs.get(c).write(raf, 1000);
				this.columns.get(c).write(raf);
			}
			// Set only after every write succeeded; a failure rethrows with modified still set.
			this.modified = false;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void load(String fileName) throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(fileName, "r")) {
			// Removes the current rows and columns before reading; the name and row count then
			// come from the file.
			clear();
			if (raf.readInt() != 92876465)
				throw new Exception("not a table file");
			if (raf.readInt() != 1000)
				throw new Exception("unknown table file version");
			this.name = raf.readUTF();
			this.rowCount = raf.readInt();
			int count = raf.readInt();
			for (int c = 0; c < count; c++) {
				ColumnSpec spec = new ColumnSpec(this, raf, 1000);
				// A spec whose title is not a known Description throws here.
				Column column = newColumn(spec.name, ColumnType.typeFromDescription(spec.title));
				column.read(raf);
				this.columns.add(column);
				this.specs.add(spec);
			}
			this.modified = false;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public LabelledList getResult() throws Exception {
		// The name, the row count as text, and the column names in order.
		LabelledList result = new LabelledList(this.name, Integer.toString(this.rowCount));
		result.values.addAll(getColumnNames());
		return result;
	}

	@Override
	public String getName() throws Exception {
		return this.name;
	}

	@Override
	public void setName(String newName) {
		this.name = newName;
		changed();
	}

	@Override
	public void clearRows() {
		try {
			for (int c = 0; c < this.columns.size(); c++) {
				Column column = this.columns.get(c);
				// Each column is replaced by a fresh empty one of the same name and type, so a
				// column added through addColumnData becomes whatever class newColumn picks.
				this.columns.set(c, newColumn(column.name, column.getType()));
			}
			this.rowCount = 0;
			changed();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void clearColumns() {
		this.columns.clear();
		this.specs.clear();
		changed();
	}

	@Override
	public int getColumnSize(int col) throws Exception {
		this.columns.get(col); // an unknown column is refused
		// Every column reports the table's count whatever it holds; a NumberColumn written only at
		// row 0 already holds 5 values.
		return this.rowCount;
	}

	@Override
	public void swapRows(int fromRow, int toRow) throws Exception {
		for (Column column : this.columns) {
			// Values pass through their text form, so one path serves every column kind.
			String from = column.getText(fromRow);
			column.setText(fromRow, column.getText(toRow));
			column.setText(toRow, from);
		}
		changed();
	}

	@Override
	public void setBoolean(int row, int col, boolean value) throws Exception {
		this.columns.get(col).setBool(row, value);
		changed();
	}

	@Override
	public boolean getBoolean(int row, int col) throws Exception {
		return this.columns.get(col).getBool(row);
	}

	@Override
	public void setInt(int row, int col, int value) throws Exception {
		this.columns.get(col).setInt(row, value);
		changed();
	}

	@Override
	public int getInt(int row, int col) throws Exception {
		return this.columns.get(col).getInt(row);
	}

	@Override
	public void setFloat(int row, int col, float value) throws Exception {
		this.columns.get(col).setFloat(row, value);
		changed();
	}

	@Override
	public float getFloat(int row, int col) throws Exception {
		return this.columns.get(col).getFloat(row);
	}

	@Override
	public void setDouble(int row, int col, double value) throws Exception {
		this.columns.get(col).setDouble(row, value);
		changed();
	}

	@Override
	public double getDouble(int row, int col) throws Exception {
		return this.columns.get(col).getDouble(row);
	}

	@Override
	public void setString(int row, int col, String value) throws Exception {
		this.columns.get(col).setText(row, value);
		changed();
	}

	@Override
	public String getString(int row, int col) throws Exception {
		return this.columns.get(col).getText(row);
	}

	@Override
	public String getLabel(int row, int col, int labelIndex) throws Exception {
		return this.columns.get(col).getTextIndexed(row, labelIndex);
	}

	@Override
	public void renameColumn(String colName, String newColName) throws Exception {
		int c = getColumnIndex(colName);
		if (c < 0)
			throw new Exception("no column " + colName);
		this.columns.get(c).name = newColName;
		this.specs.get(c).name = newColName;
		changed();
	}

	@Override
	public int getColumnCount() {
		return this.columns.size();
	}

	@Override
	public boolean hasColumn(String colName) throws Exception {
		return getColumnIndex(colName) >= 0;
	}

	// A known name gives the index of its column
	@Override
	public int addColumn(String newColumnName, ColumnType newColumnType) throws Exception {
		// Names match exactly; an existing name returns its index and the type asked for is
		// ignored.
		int c = getColumnIndex(newColumnName);
		if (c >= 0)
			return c;
		putColumn(newColumn(newColumnName, newColumnType));
		return this.columns.size() - 1;
	}

	@Override
	public ArrayList<String> getColumnNames() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		for (Column column : this.columns)
			names.add(column.name);
		return names;
	}

	@Override
	public String getColumnName(int columnIndex) throws Exception {
		return this.columns.get(columnIndex).name;
	}

	@Override
	public ColumnType getColumnType(int columnIndex) throws Exception {
		return this.columns.get(columnIndex).getType();
	}

	@Override
	public int getColumnIndex(String columnName) throws Exception {
		for (int c = 0; c < this.columns.size(); c++) {
			if (this.columns.get(c).name.equals(columnName))
				return c;
		}
		return -1;
	}

	@Override
	public void setRowValue(int rowIndex, double rowValue) throws Exception {
		// Writes the same number into every column at that row.
		for (Column column : this.columns)
			column.setDouble(rowIndex, rowValue);
		changed();
	}

	@Override
	public void clear() throws Exception {
		clearRows();
		clearColumns();
	}

	@Override
	public void addColumnData(String columnName, Column columnData) throws Exception {
		columnData.name = columnName;
		putColumn(columnData);
	}

	@Override
	public void setRowCount(int newRowCount) throws Exception {
		this.rowCount = newRowCount;
		changed();
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	@Override
	public void removeRow(int rowIndex) throws Exception {
		// Each column drops its value at that index and later rows shift up; the count drops by
		// one.
		for (Column column : this.columns)
			column.removeAt(rowIndex);
		this.rowCount--;
		changed();
	}

	@Override
	public void removeColumn(int columnIndex) throws Exception {
		this.columns.remove(columnIndex);
		this.specs.remove(columnIndex);
		changed();
	}

	@Override
	public int addRow() throws Exception {
		// Only the count grows; columns allocate storage when a value is set or read. From 0 rows
		// the first call returns 0.
		this.rowCount++;
		changed();
		return this.rowCount - 1;
	}

	@Override
	public void setBatchMode(boolean mode) throws Exception {
		// While on, changes leave modified alone; switching it off does not mark the table for the
		// changes made meanwhile.
		this.batchMode = mode;
	}
}
