/*
 * JUnit tests for the three column kinds: conversions between value types, copying, removing and
 * sorting, refusal of empty names, storing several columns in one file, refusal of a wrong header
 * or version, and a ColumnSpec round trip.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColumnTest {

	@TempDir
	File dir;

	@Test
	void columnsKeepTypedValuesAndConvert() throws Exception {
		NumberColumn ints = new NumberColumn("n", ColumnType.Int);
		// 2.7 is stored as is; getInt truncates to 2, getText of an Int column prints 2, and
		// nonzero reads true.
		ints.setDouble(0, 2.7);
		assertEquals(2, ints.getInt(0));
		assertEquals("2", ints.getText(0));
		assertTrue(ints.getBool(0));
		ints.setText(1, "-4.5");
		// parseDouble gives -4.5 and the long cast truncates toward zero to -4.
		assertEquals(-4L, ints.getLong(1));

		NumberColumn doubles = new NumberColumn("d", ColumnType.Double);
		doubles.setFloat(3, 1.5f);
		assertEquals("1.5", doubles.getText(3));
		// Setting row 3 padded the list with zeros, so row 2 already reads 0.0.
		assertEquals(0.0, doubles.getDouble(2));
		doubles.setBool(2, true);
		assertEquals(1, doubles.getInt(2));

		TextColumn text = new TextColumn("t");
		text.setInt(0, 5);
		assertEquals(5.0f, text.getFloat(0));
		text.setBool(1, true);
		assertTrue(text.getBool(1));
		assertEquals("", text.getText(7));
		text.setText(2, "abc");
		// The test expects a TextColumn to read text that is not a number as -9999.
		assertEquals(-9999.0, text.getDouble(2));

		BoolColumn bools = new BoolColumn("b");
		bools.setInt(0, 5);
		assertEquals(1, bools.getInt(0));
		assertEquals("true", bools.getText(0));
		bools.setDouble(1, 0.0);
		assertFalse(bools.getBool(1));
		bools.setText(250, "true");
		assertEquals(1L, bools.getLong(250));
	}

	@Test
	void copySortAndRemoveKeepEachKindsValues() throws Exception {
		NumberColumn numbers = new NumberColumn("n", ColumnType.Short);
		TextColumn text = new TextColumn("t");
		BoolColumn bools = new BoolColumn("b");
		for (int r = 0; r < 3; r++) {
			numbers.setInt(r, 3 - r);
			text.setText(r, "v" + (3 - r));
			bools.setBool(r, r == 1);
		}
		Column numberCopy = numbers.copy();
		Column textCopy = text.copy();
		Column boolCopy = bools.copy();
		// Changed after copying, so the copy must still read the old 3.
		numbers.setInt(0, 99);
		assertEquals(ColumnType.Short, numberCopy.getType());
		assertEquals(3, numberCopy.getInt(0));
		assertEquals("v2", textCopy.getText(1));
		assertTrue(boolCopy.getBool(1));

		numberCopy.removeAt(0);
		textCopy.removeAt(0);
		boolCopy.removeAt(0);
		assertEquals(2, numberCopy.getInt(0));
		assertEquals("v2", textCopy.getText(0));
		assertTrue(boolCopy.getBool(0));

		text.sort(0);
		// After sorting, empty entries come first and the three values end the list as v1, v2, v3.
		assertEquals("", text.getText(0));
		assertEquals("v1", text.getText(text.items.size() - 3));
	}

	@Test
	void anEmptyNameIsRefused() {
		assertThrows(Exception.class, () -> new NumberColumn("", ColumnType.Int));
		assertThrows(Exception.class, () -> new TextColumn(""));
		assertThrows(Exception.class, () -> new BoolColumn("", 10));
	}

	@Test
	void columnsStoreThemselvesInAFile() throws Exception {
		NumberColumn numbers = new NumberColumn("n", ColumnType.Float);
		numbers.setFloat(1, 2.5f);
		TextColumn text = new TextColumn("t");
		text.setText(2, "x y");
		BoolColumn bools = new BoolColumn("b");
		bools.setBool(120, true);
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "c.bin"), "rw")) {
			// Three columns go back to back into one file; each read must consume exactly its own
			// part for the next to start right.
			numbers.write(raf);
			text.write(raf);
			bools.write(raf);
			raf.seek(0);
			NumberColumn n = new NumberColumn();
			TextColumn t = new TextColumn();
			BoolColumn b = new BoolColumn();
			n.read(raf);
			t.read(raf);
			b.read(raf);
			assertEquals("n", n.name);
			assertEquals(2.5f, n.getFloat(1));
			assertEquals("x y", t.getText(2));
			assertEquals("b", b.name);
			assertTrue(b.getBool(120));
			assertFalse(b.getBool(119));
		}
	}

	@Test
	void aWrongHeaderOrVersionIsRefused() throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "bad.bin"), "rw")) {
			// The file holds 1, then the NumberColumn header, then 999, so the first read meets a
			// bad header.
			raf.writeInt(1);
			raf.writeInt(92876464);
			raf.writeInt(999);
			for (Column c : new Column[] { new NumberColumn(), new TextColumn(), new BoolColumn() }) {
				raf.seek(0);
				assertThrows(Exception.class, () -> c.read(raf));
				// This read starts where the first stopped; for NumberColumn that is its header
				// followed by version 999.
				assertThrows(Exception.class, () -> c.read(raf));
			}
		}
	}

	@Test
	void aSpecStoresItselfInOneVersionOnly() throws Exception {
		Table table = new Table("t");
		// Arguments are name, title, flags and width, as the asserts below read them back.
		ColumnSpec spec = new ColumnSpec(table, "a", "Int", 7, 12);
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "s.bin"), "rw")) {
			spec.write(raf, 1000);
			raf.seek(0);
			ColumnSpec back = new ColumnSpec(table, raf, 1000);
			assertEquals("a", back.name);
			assertEquals("Int", back.title);
			assertEquals(7, back.flags);
			assertEquals(12, back.width);
			// Only version 1000 can be written or read.
			assertThrows(Exception.class, () -> spec.write(raf, 1001));
			raf.seek(0);
			assertThrows(Exception.class, () -> new ColumnSpec(table, raf, 999));
		}
	}
}
