/*
 * Column that keeps every value as a Double in one list, whatever its ColumnType; typed setters
 * and getters convert through double, and the type only changes how getText formats. The list
 * grows on demand, on writes and on reads alike, padding with zeros. On file it is a header int, a
 * version, the name, a count and the doubles.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class NumberColumn 
extends Column {

	protected ArrayList<Double> items = new ArrayList<Double>();

	protected ColumnType type = ColumnType.Double;

	public NumberColumn()
	{

	}

	/**
	 * An empty name is logged and rethrown; the no-argument constructor leaves the name empty and
	 * the type Double, ready for read.
	 */
	public NumberColumn(String name, ColumnType type)
			throws Exception {
		try {
			if (name.length() < 1)
				throw new Exception("a column needs a name");
			this.name = name;
			this.type = type;
			initialize();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public String typeName() {
		return this.type.Description;
	}

	@Override
	public void removeAt(int row) {
		try {
			// An index out of range is only logged; later values shift down one row.
			this.items.remove(row);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void sort(int usage) {
		try {
			// Sorts the values ascending regardless of usage, so values no longer stay at their
			// rows.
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
			raf.writeInt(this.items.size());
			for (int i = 0; i < this.items.size(); i++) {
				raf.writeDouble(this.items.get(i));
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
			// Cleared before the header check, so a refused file leaves the column empty.
			this.items.clear();
			int header = raf.readInt();
			if (header != 92876464)
				throw new Exception("not a column file");
			int version = raf.readInt();
			// Any version other than 1000 falls through to the throw below.
			if (version == 1000) {
				this.name = raf.readUTF();
				int len = raf.readInt();
				for (int i = 0; i < len; i++) {
					this.items.add(raf.readDouble());
					if (interrupted)
						break;
				}
				if (!interrupted)
					return;
			}
			throw new Exception("unknown column file version");
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public Column copy() {
		try {
			NumberColumn result = new NumberColumn(this.name, this.type);
			// The values go into the copy's own list, so later sets on either column do not reach
			// the other, as ColumnTest checks.
			result.items.addAll(this.items);
			result.initialize();
			return result;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// Reached when the constructor refuses the name, e.g. when copying a column made by the
		// no-argument constructor.
		return null;
	}

	@Override
	public ColumnType getType() {
		return this.type;
	}

	protected void ensureCapacity(int idx)
			throws Exception {
		boolean interrupted = DataTable.abortRequested;
		try {
			if (idx < this.items.size())
				return;

			// Pads past idx with five spare slots: size 0 and idx 3 add 8 zeros, giving size 8.
			int grow = idx + 5 - this.items.size();
			for (int i = 0; i < grow; i++) {
				this.items.add(0.0D);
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
		setDouble(row, value ? 1.0D : 0.0D);
	}

	@Override
	public boolean getBool(int row)
			throws Exception {
		// Any nonzero value, NaN included, reads as true.
		return getDouble(row) != 0.0D;
	}

	@Override
	public void setLong(int row, long value)
			throws Exception {
		setDouble(row, value);
	}

	@Override
	public long getLong(int row)
			throws Exception {
		return (long) getDouble(row);
	}

	@Override
	public void setInt(int row, int value)
			throws Exception {
		setDouble(row, value);
	}

	@Override
	public int getInt(int row)
			throws Exception {
		// Narrowing truncates toward zero and saturates: 2.7 gives 2, -4.5 gives -4, 1e10 gives
		// Integer.MAX_VALUE.
		return (int) getDouble(row);
	}

	@Override
	public void setFloat(int row, float value)
			throws Exception {
		setDouble(row, value);
	}

	@Override
	public float getFloat(int row)
			throws Exception {
		return (float) getDouble(row);
	}

	@Override
	public void setDouble(int row, double value)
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
	public double getDouble(int row)
			throws Exception {
		try {
			// Reading past the end also grows the list, so a getter can change the column's size.
			ensureCapacity(row);
			return this.items.get(row);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setText(int row, String value)
			throws Exception {
		// Non-numeric text throws NumberFormatException from parseDouble.
		setDouble(row, Double.parseDouble(value));
	}

	@Override
	public String getTextIndexed(int row, int idx)
			throws Exception {
		return getText(row);
	}

	@Override
	public String getText(int row)
			throws Exception {
		double value = getDouble(row);
		// Int and Short print the truncated whole part, so 2.7 prints as 2.
		if (this.type == ColumnType.Int || this.type == ColumnType.Short)
			return Long.toString((long) value);
		if (this.type == ColumnType.Float)
			return Float.toString((float) value);
		return Double.toString(value);
	}
}
