/*
 * Stores a column of strings in an ArrayList and answers typed get and set calls by formatting
 * values as text and parsing them back. Setters go through setText and getters through getText,
 * and both call ensureCapacity, so touching an index past the end pads the list with empty
 * strings. write and read use a header, version 1000, the name and a count, then one UTF string
 * per row.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TextColumn 
extends Column {

	/**
	 * Row i is items.get(i), and padding rows hold the empty string.
	 */
	protected ArrayList<String> items = new ArrayList<String>();

	private static final String[] messages = (new String[] {
    /* 0 */ decode(""),
    /* 1 */ decode(""),
    /* 2 */ decode(""),
    /* 3 */ decode("")
  });

	// Restores an obfuscated string by XOR with a repeating five-value key.
	private static String decode(String s) {
		// The key cycle here is 113, 51, 9, 105, 51 by i % 5, so positions 1 and 4 share key 51.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TextColumn()
	{

	}
	
	@Override
	public String typeName() {
		return messages[3];
	}

	public TextColumn(String name)
			throws Exception {
		try {
			if (name.length() < 1)
				throw new Exception(messages[0]);
			this.name = name;
			initialize();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public TextColumn(String name, int rowCount)
			throws Exception {
		boolean interrupted = DataTable.abortRequested;
		try {
			if (name.length() < 1)
				throw new Exception(messages[0]);
			this.name = name;
			// Pre-fills rowCount empty strings; a zero or negative count leaves the list empty.
			for (int i = 0; i < rowCount; i++) {
				this.items.add("");
				if (interrupted)
					break;
			}

			initialize();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void removeAt(int row) {
		try {
			// Removal shrinks the list, so later rows shift down and the size drops by one; an
			// out-of-range row is logged and ignored.
			this.items.remove(row);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void sort(int usage) {
		try {
			// Sorts the cell text in natural String order whatever usage is; a null item makes the
			// sort throw, which is logged and swallowed.
			Collections.sort(this.items);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void write(RandomAccessFile raf)
			throws Exception {
		boolean interrupted = DataTable.abortRequested;
		try {
			// file header and format version
			raf.writeInt(92876464);
			raf.writeInt(1000);
			raf.writeUTF(this.name);
			// writeUTF fails for a null item or for one whose modified UTF-8 form exceeds 65535
			// bytes.
			raf.writeInt(this.items.size());
			for (int i = 0; i < this.items.size(); i++) {
				raf.writeUTF(this.items.get(i));
				if (interrupted)
					break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void read(RandomAccessFile raf)
			throws Exception {
		boolean interrupted = DataTable.abortRequested;
		try {
			// Clearing first means a failed read leaves a partial or empty list rather than the
			// old contents.
			this.items.clear();
			int header = raf.readInt();
			if (header != 92876464)
				throw new Exception(messages[1]);
			int version = raf.readInt();
			if (version == 1000) {
				this.name = raf.readUTF();
				int len = raf.readInt();
				for (int i = 0; i < len; i++) {
					this.items.add(raf.readUTF());
					if (interrupted)
						break;
				}
				if (!interrupted)
					return;
			}
			throw new Exception(messages[2]);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public Column copy() {
		boolean interrupted = DataTable.abortRequested;
		try {
			// The constructor pre-fills the same number of rows, so setText below overwrites rows
			// rather than growing the list.
			TextColumn result = new TextColumn(this.name, this.items.size());

			for (int i = 0; i < this.items.size(); i++) {
				result.setText(i, this.items.get(i));
				if (interrupted)
					break;
			}

			result.initialize();

			return result;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	@Override
	public ColumnType getType() {
		return ColumnType.Text;
	}

	protected void ensureCapacity(int idx)
			throws Exception {
		boolean interrupted = DataTable.abortRequested;
		try {
			if (idx < this.items.size())
				return;

			// Pads to five past idx: with 3 items and idx 4, grow is 6 and the list reaches 9
			// items.
			int grow = idx + 5 - this.items.size();
			for (int i = 0; i < grow; i++) {
				this.items.add("");
				if (interrupted)
					break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setBool(int row, boolean value)
			throws Exception {
		try {
			setText(row, Boolean.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public boolean getBool(int row)
			throws Exception {
		try {
			// parseBoolean never throws, so empty or unparsable text reads as false.
			return Boolean.parseBoolean(getText(row));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setLong(int row, long value)
			throws Exception {
		try {
			setText(row, Long.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public long getLong(int row)
			throws Exception {
		try {
			return Long.parseLong(getText(row));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setInt(int row, int value)
			throws Exception {
		try {
			setText(row, Integer.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public int getInt(int row)
			throws Exception {
		try {
			// An empty padding row throws NumberFormatException here, unlike getDouble.
			return Integer.parseInt(getText(row));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setFloat(int row, float value)
			throws Exception {
		try {
			setText(row, Float.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public float getFloat(int row)
			throws Exception {
		try {
			return Float.parseFloat(getText(row));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setDouble(int row, double value)
			throws Exception {
		try {
			setText(row, Double.toString(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public double getDouble(int row)
			throws Exception {
		try {
			return Double.parseDouble(getText(row));
		} catch (Exception e) {
		}
		// Any parse failure, including empty padding text, returns -9999.0 without logging.
		return -9999.0D;
	}

	@Override
	public void setText(int row, String value)
			throws Exception {
		try {
			ensureCapacity(row);
			this.items.set(row, value);
			markChanged(row);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public String getTextIndexed(int row, int idx)
			throws Exception {
		// The second index is ignored.
		return getText(row);
	}

	@Override
	public String getText(int row)
			throws Exception {
		try {
			ensureCapacity(row);
			return this.items.get(row);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}


}
