/*
 * Holds one column's display settings and moves them to and from a RandomAccessFile. The stream
 * constructor and write handle the fields in the same order (name, title, flags, width) and accept
 * only version 1000, so a spec written here reads back through the constructor.
 */
import java.io.RandomAccessFile;

public class ColumnSpec {

	public String name = "";
	public String title = "";
	public int width = 0;
	public int flags = 1000;

	public int index = -9999;

	public static boolean changed;

	final Table table;

	private static final String message = decode("");

	// Restores an obfuscated string by XOR with a repeating five-value key.
	private static String decode(String s) {
		// Uses the same XOR scheme with the key cycle 125, 19, 95, 59, 32, chosen by i % 5.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ColumnSpec(Table table, String name, String title, int flags, int width) {
		this.table = table;
		this.name = name;
		this.title = title;
		this.flags = flags;
		this.width = width;
	}

	public ColumnSpec(Table table, RandomAccessFile stream, int version)
			throws Exception {
		this.table = table;
		try {
			if (version == 1000) {
				this.name = stream.readUTF();
				this.title = stream.readUTF();
				this.flags = stream.readInt();
				this.width = stream.readInt();
			} else {
				// Any version other than 1000 is rejected before a read, so the stream position is
				// unchanged.
				throw new Exception(message);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public void write(RandomAccessFile stream, int version) throws Exception {
		try {
			if (version == 1000) {
				stream.writeUTF(this.name);
				stream.writeUTF(this.title);
				stream.writeInt(this.flags);
				stream.writeInt(this.width);
			} else {
				throw new Exception(message);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
}
