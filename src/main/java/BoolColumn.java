/*
 * Keeps a column of booleans in a growable array and answers typed get and set calls by converting
 * to and from boolean. Setters end in setBool and getters in getBool, and both first call
 * ensureCapacity, so any non-negative index is accepted. write and read exchange a header int,
 * version 1000, the name, a count and one short per value, and read replaces the array outright.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BoolColumn 
extends Column {

	/**
	 * Unset slots read as false, and an index past the end grows the array on first touch instead
	 * of failing.
	 */
	protected boolean[] values = new boolean[100];

	private static final String[] messages = (new String[] {
    /* 0 */ decode(""),
    /* 1 */ decode(""),
    /* 2 */ decode(""),
    /* 3 */ decode("")
  });

	// Restores an obfuscated string by XOR with a repeating five-value key.
	private static String decode(String s) {
		// Each char is XORed with the key picked by its position modulo 5, so positions 0 and 5
		// share key 10; intern() makes equal results one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public BoolColumn()
	{

	}
	
	@Override
	public String typeName() {
		return messages[1];
	}

	/**
	 * An empty name is rejected before anything is stored; a null name throws from length() and is
	 * logged and rethrown the same way.
	 */
	public BoolColumn(String name)
			throws Exception {
		try {
			if (name.length() < 1)
				throw new Exception(messages[0]);
			this.name = name;
			this.values = new boolean[100];
			initialize();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public BoolColumn(String name, int rowCount)
			throws Exception {
		try {
			if (name.length() < 1)
				throw new Exception(messages[0]);
			this.name = name;
			// Pads 100 slots past rowCount with 100 as the floor: rowCount 50 gives 150 slots, and
			// -300 still gives 100.
			this.values = new boolean[Math.max(100, rowCount + 100)];
			initialize();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void sort(int usage) {

	}

	@Override
	public void write(RandomAccessFile raf)
			throws Exception {
		// The abort flag is read once on entry, so a request raised during the loop does not
		// affect this call.
		boolean interrupted = DataTable.abortRequested;
		try {
			// file header and format version
			raf.writeInt(92876464);
			raf.writeInt(1000);
			raf.writeUTF(this.name);
			raf.writeInt(this.values.length);

			// Each value is a short 1 or 0, so a 100-slot array needs 200 bytes, and the full len
			// bytes are written even when the loop stops early.
			int len = 2 * this.values.length;
			ByteBuffer bb = ByteBuffers.allocate(0, len);
			int i = 0;
			while (i < this.values.length) {
				try {
					if (this.values[i]) {
						try {
							bb.putShort((short) 1);
							if (interrupted)
								bb.putShort((short) 0);
						} catch (Exception e) {
							throw e;
						}
					} else {
						try {
							bb.putShort((short) 0);
						} catch (Exception e) {
							throw e;
						}
					}
				} catch (Exception e) {
					throw e;
				}
				i++;
				if (interrupted)
					break;
			}
			raf.write(bb.array(), 0, len);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void read(RandomAccessFile raf) throws Exception {
		boolean interrupted = DataTable.abortRequested;
		try {
			// The header and version must match what write emits; a wrong header fails with
			// messages[3], and any other version falls through to messages[2].
			int header = raf.readInt();
			if (header != 92876464)
				throw new Exception(messages[3]);
			int version = raf.readInt();
			if (version == 1000) {
				this.name = raf.readUTF();
				int len = raf.readInt();
				// The saved count sets the new length, discarding any prior values and capacity.
				this.values = new boolean[len];
				int size = 2 * len;
				ByteBuffer bb = ByteBuffers.allocate(0, size);
				raf.readFully(bb.array(), 0, size);
				int i = 0;
				while (i < this.values.length) {
					try {
						this.values[i] = (bb.getShort() != 0);
						if (interrupted)
							break;
					} catch (Exception e) {
						throw e;
					}
					i++;
					if (interrupted)
						break;
				}
				// Only an uninterrupted read returns; if the abort flag was set on entry, the loop
				// stops after one value and the method throws.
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
			// The constructor adds 100 slots of padding, so a 150-slot source yields a 250-slot
			// copy whose tail is false.
			BoolColumn result = new BoolColumn(this.name, this.values.length);
			for (int i = 0; i < this.values.length; i++) {
				result.setBool(i, this.values[i]);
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
		return ColumnType.Bool;
	}

	protected void ensureCapacity(int idx)
			throws Exception {
		boolean interrupted = DataTable.abortRequested;
		try {
			if (idx < this.values.length)
				return;
			// Grows to idx plus half the current length, which always covers idx: length 100 and
			// idx 130 give 180 slots.
			int newLen = idx + this.values.length / 2;
			boolean[] newValues = Arrays.copyOf(this.values, newLen);
			for (int i = this.values.length; i < newLen; i++) {
				newValues[i] = false;
				if (interrupted)
					break;
			}
			this.values = newValues;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void removeAt(int row) {
		boolean interrupted = DataTable.abortRequested;
		try {
			// Shifts each later value down one to close the gap; the length stays the same, so the
			// last slot keeps its old value.
			int i = row;
			do {
				if (i >= this.values.length - 1)
					break;
				this.values[i] = this.values[(i + 1)];
				i++;
			} while (!interrupted);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void setBool(int idx, boolean value)
			throws Exception {
		try {
			// Growing before the write makes any non-negative index valid, and the row is then
			// passed to markChanged.
			ensureCapacity(idx);
			this.values[idx] = value;
			markChanged(idx);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public boolean getBool(int idx)
			throws Exception {
		try {
			ensureCapacity(idx);
			return this.values[idx];
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setLong(int idx, long value)
			throws Exception {
		try {
			// Numeric setters store false for zero and true for anything else, so setLong(5, -3)
			// stores true, and the numeric getters return 1 or 0.
			setBool(idx, value != 0L);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public long getLong(int idx)
			throws Exception {
		try {
			return getBool(idx) ? 1L : 0L;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setInt(int idx, int value)
			throws Exception {
		try {
			setBool(idx, value != 0);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public int getInt(int idx)
			throws Exception {
		try {
			return getBool(idx) ? 1 : 0;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setFloat(int idx, float value)
			throws Exception {
		try {
			setBool(idx, value != 0.0F);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public float getFloat(int idx)
			throws Exception {
		try {
			return getBool(idx) ? 1.0F : 0.0F;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setDouble(int idx, double value)
			throws Exception {
		try {
			setBool(idx, value != 0.0D);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public double getDouble(int idx)
			throws Exception {
		try {
			return getBool(idx) ? 1.0D : 0.0D;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void setText(int idx, String value)
			throws Exception {
		try {
			// Boolean.parseBoolean yields true only for "true" in any case; "1", "yes" and null
			// all store false.
			setBool(idx, Boolean.parseBoolean(value));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public String getTextIndexed(int idx, int sub)
			throws Exception {
		return getText(idx);
	}

	@Override
	public String getText(int idx)
			throws Exception {
		try {
			return Boolean.toString(getBool(idx));
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}


}
