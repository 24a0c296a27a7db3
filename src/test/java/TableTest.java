/*
 * Exercises Table end to end: editing cells, rows and columns, the batch-mode and modified flags,
 * binary save and load, text, CSV and filtered export, nearest-point lookup, appending another
 * table and copying to and from a Dataset. Most tests start from sample(), whose row r holds r*10,
 * r+0.5, r != 1 and "row"+r, so every expected value can be worked out by hand. Saves and exports
 * go to a JUnit temporary directory, reached through file() and lines().
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableTest {

	@TempDir
	File dir;

	// A table "t" with an Int, a Double, a Bool and a Text column and three rows
	static Table sample() throws Exception {
		Table t = new Table("t");
		t.addColumn("i", ColumnType.Int);
		t.addColumn("d", ColumnType.Double);
		t.addColumn("b", ColumnType.Bool);
		t.addColumn("s", ColumnType.Text);
		// Row 1 gets the only false Bool, since only there r != 1 fails.
		for (int r = 0; r < 3; r++) {
			t.addRow();
			t.setInt(r, 0, r * 10);
			t.setDouble(r, 1, r + 0.5);
			t.setBoolean(r, 2, r != 1);
			t.setString(r, 3, "row" + r);
		}
		return t;
	}

	/**
	 * Builds a path inside the temporary directory, so saves and exports land there.
	 */
	String file(String name) {
		return new File(dir, name).getPath();
	}

	List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(dir, name).toPath());
	}

	@Test
	void aTableIsEdited() throws Exception {
		Table t = sample();
		// Adding a name that already exists returns that column's index, 1, and keeps its Double
		// type instead of switching to Text.
		assertEquals(1, t.addColumn("d", ColumnType.Text));
		assertEquals(ColumnType.Double, t.getColumnType(1));
		t.renameColumn("s", "name");
		assertEquals(-1, t.getColumnIndex("s"));
		assertEquals("row2", t.getLabel(2, t.getColumnIndex("name"), 0));

		// After the swap row 0 holds the old row 2 (i = 20) and row 2 the old row 0 (d = 0.5).
		t.swapRows(0, 2);
		assertEquals(20, t.getInt(0, 0));
		assertEquals(0.5, t.getDouble(2, 1));
		// Removing row 1 drops the original row 1, so the old row 0, with b = true because 0 != 1,
		// moves up to row 1.
		t.removeRow(1);
		assertEquals(2, t.getRowCount());
		assertEquals("row0", t.getString(1, 3));
		assertTrue(t.getBoolean(1, 2));

		// setRowValue writes one number into every cell of the row: the Int becomes 0, the Bool
		// false and the Text its decimal text "0.0".
		t.setRowValue(1, 0.0);
		assertEquals(0, t.getInt(1, 0));
		assertFalse(t.getBoolean(1, 2));
		assertEquals("0.0", t.getString(1, 3));

		// A column built apart from the table, with a value set at index 1, has size 2, matching
		// the table's two rows once added.
		NumberColumn extra = new NumberColumn("x", ColumnType.Float);
		extra.setFloat(1, 4.5f);
		t.addColumnData("extra", extra);
		assertEquals(4.5f, t.getFloat(1, t.getColumnIndex("extra")));
		assertEquals(2, t.getColumnSize(4));
		// Dropping column 0 removes i and shifts the remaining names left.
		t.removeColumn(0);
		assertEquals(List.of("d", "b", "name", "extra"), t.getColumnNames());

		// getResult reports the table name, the row count as text and the column names.
		LabelledList result = t.getResult();
		assertEquals("t", result.name);
		assertEquals("2", result.value);
		assertEquals(t.getColumnNames(), result.values);

		t.clear();
		assertEquals(0, t.getRowCount());
		assertEquals(0, t.getColumnCount());
	}

	@Test
	void clearingRowsEmptiesEveryColumn() throws Exception {
		Table t = sample();
		// clearRows keeps all four columns; the row made by setRowCount holds the defaults 0,
		// false and the empty string.
		t.clearRows();
		t.setRowCount(1);
		assertEquals(4, t.getColumnCount());
		assertEquals(0, t.getInt(0, 0));
		assertFalse(t.getBoolean(0, 2));
		assertEquals("", t.getString(0, 3));
	}

	@Test
	void batchModeLeavesTheTableUnmodified() throws Exception {
		Table t = new Table("t");
		// Edits made in batch mode leave the modified flag unset; the first edit after leaving it
		// sets the flag, and a save clears it again.
		t.setBatchMode(true);
		t.addColumn("a", ColumnType.Int);
		t.addRow();
		t.setInt(0, 0, 1);
		assertFalse(t.isModified());
		t.setBatchMode(false);
		t.setInt(0, 0, 2);
		assertTrue(t.isModified());
		t.save(file("t.bin"));
		assertFalse(t.isModified());
	}

	@Test
	void aTableIsSavedAndLoaded() throws Exception {
		sample().save(file("t.bin"));
		// Loading replaces everything the target held: its name, its "old" column, the types and
		// the rows, and leaves it unmodified.
		Table t = new Table("other");
		t.addColumn("old", ColumnType.Text);
		t.load(file("t.bin"));
		assertEquals("t", t.getName());
		assertEquals(3, t.getRowCount());
		assertEquals(List.of("i", "d", "b", "s"), t.getColumnNames());
		assertEquals(ColumnType.Int, t.getColumnType(0));
		assertEquals(ColumnType.Bool, t.getColumnType(2));
		assertEquals(20, t.getInt(2, 0));
		assertEquals(1.5, t.getDouble(1, 1));
		assertFalse(t.getBoolean(1, 2));
		assertEquals("row2", t.getString(2, 3));
		assertFalse(t.isModified());

		// Four bytes do not form a saved table, so load must throw.
		Files.write(new File(dir, "bad.bin").toPath(), new byte[] { 0, 0, 0, 1 });
		assertThrows(Exception.class, () -> t.load(file("bad.bin")));
	}

	@Test
	void textExportAlignsColumns() throws Exception {
		Table t = sample();
		t.renameColumn("s", "a_long_column_name");
		// addColumn returns the new column's index, 4, which setFloat uses to fill row 2.
		t.setFloat(2, t.addColumn("f", ColumnType.Float), 236.2f);
		t.exportText(file("t.txt"));
		List<String> lines = lines("t.txt");
		// One header line plus three data lines.
		assertEquals(4, lines.size());
		// each column starts at a multiple of the longest name's length plus two
		assertEquals(20, lines.get(0).indexOf("d"));
		assertEquals(60, lines.get(0).indexOf("a_long_column_name"));
		assertEquals(40, lines.get(3).indexOf("true"));
		assertEquals(60, lines.get(3).indexOf("row2"));
		// a Float cell prints the float's own text
		assertEquals("236.2", lines.get(3).substring(80).trim());
	}

	@Test
	void theRowNearestAPointIsFound() throws Exception {
		// the x, y and index column names are hidden strings, so the test builds them from DataTable's own
		Field field = DataTable.class.getDeclaredField("lookupStrings");
		field.setAccessible(true);
		String[] names = (String[]) field.get(null);
		Table t = new Table("t");
		NumberColumn x = new NumberColumn("x", ColumnType.Double);
		NumberColumn y = new NumberColumn("y", ColumnType.Double);
		NumberColumn id = new NumberColumn("id", ColumnType.Int);
		for (int r = 0; r < 3; r++) {
			// the same x and y, since with empty names both read one column
			x.setDouble(r, 1 + r * 4);
			y.setDouble(r, 1 + r * 4);
			id.setInt(r, 100 + r);
		}
		t.addColumnData(names[2], x);
		t.addColumnData(names[6], y);
		t.addColumnData(t.getName() + names[4], id);
		// Each added column carries three values; setRowCount makes the table see those three
		// rows.
		t.setRowCount(3);

		// The points are (1,1), (5,5) and (9,9); (6,6) lies about 1.41 from row 1 and 4.24 from
		// row 2, so row 1 and its id 101 are chosen.
		assertTrue(t.findNearest(6, 6));
		assertEquals(1, t.nearestIndex);
		assertEquals(101, t.nearestValue);
		// The first updateNearest records row 1 as the previous hit and flags a change; repeating
		// the same query finds the same row, so indexChanged turns false.
		assertTrue(t.updateNearest(6, 6));
		assertEquals(1, t.previousIndex);
		assertEquals(101, t.previousValue);
		assertTrue(t.indexChanged);
		t.updateNearest(6, 6);
		assertFalse(t.indexChanged);
	}

	@Test
	void csvExportWritesTheHeaderAndEachRow() throws Exception {
		// The header runs from i to s and the last row from 20 to row2; the separator itself is
		// not checked.
		sample().exportCsv(file("t.csv"));
		List<String> lines = lines("t.csv");
		assertEquals(4, lines.size());
		assertTrue(lines.get(0).startsWith("i") && lines.get(0).endsWith("s"));
		assertTrue(lines.get(3).startsWith("20") && lines.get(3).endsWith("row2"));
	}

	@Test
	void filteredExportKeepsTheRowsWithinTheRange() throws Exception {
		Table t = new Table("t");
		t.addColumn("v", ColumnType.Double);
		// addRow returns the new row's index, so each value lands in its own row.
		for (int r = 0; r < 5; r++) t.setDouble(t.addRow(), 0, r + 1);
		// Both bounds are inclusive: of the values 1 to 5, 2.0, 3.0 and 4.0 are kept under the v
		// header.
		t.exportFiltered(file("f.csv"), "v", 2.0, 4.0);
		assertEquals(List.of("v", "2.0", "3.0", "4.0"), lines("f.csv"));
	}

	@Test
	void appendedRowsMatchColumnsByName() throws Exception {
		Table a = new Table("a");
		a.addColumn("s", ColumnType.Text);
		a.addColumn("i", ColumnType.Int);
		a.setString(a.addRow(), 0, "first");
		Table b = sample();
		// appendRows returns 1 here, a's row count before b's three rows arrive; b's columns are
		// matched to a's by name, and d and b, which a lacks, are added after a's own.
		assertEquals(1, a.appendRows(b));
		assertEquals(4, a.getRowCount());
		assertEquals(List.of("s", "i", "d", "b"), a.getColumnNames());
		assertEquals("row2", a.getString(3, 0));
		assertEquals(20, a.getInt(3, 1));
		assertEquals(2.5, a.getDouble(3, 2));
		// Row 2 is b's row 1, whose Bool is false.
		assertFalse(a.getBoolean(2, 3));
	}

	@Test
	void aTableIsCopiedIntoADatasetAndBack() throws Exception {
		Dataset ds = new Dataset();
		// a column the dataset already knows is filled where it stands
		int known = ds.getSchema().findColumn("t", "d", ColumnType.Double);
		// copyInto makes one feature per row, so three features, and row 2's d of 2.5 lands in the
		// column the schema already had.
		sample().copyInto(ds);
		assertEquals(3, ds.size());
		assertEquals(2.5, ds.getFeature(2).getRecord().getDouble(known));
		Table back = new Table("t");
		back.addColumn("b", ColumnType.Bool);
		back.addColumn("i", ColumnType.Int);
		back.addColumn("d", ColumnType.Double);
		back.addColumn("s", ColumnType.Text);
		// copyFrom matches columns by name, not position: back's column 0 is b, so row 1 reads
		// false and row 2 true.
		back.copyFrom(ds);
		assertEquals(3, back.getRowCount());
		assertFalse(back.getBoolean(1, 0));
		assertTrue(back.getBoolean(2, 0));
		assertEquals(20, back.getInt(2, 1));
		assertEquals(1.5, back.getDouble(1, 2));
		assertEquals("row2", back.getString(2, 3));
	}

	@Test
	void numericCellsAndConstantColumnsAreTold() throws Exception {
		Table t = sample();
		// An exponent form counts as numeric while plain text and the empty string do not; the
		// Double cell counts too, and column -1 answers false instead of throwing.
		t.setString(1, 3, "1.5e3");
		t.setString(2, 3, "");
		assertFalse(t.isNumeric(0, 3));
		assertTrue(t.isNumeric(1, 3));
		assertFalse(t.isNumeric(2, 3));
		assertTrue(t.isNumeric(0, 1));
		assertFalse(t.isNumeric(0, -1));

		assertFalse(t.isConstantColumn("i"));
		// With rows 1 and 2 set to 0, column i holds 0, 0, 0 and becomes constant; an empty table
		// reports any name, even one it lacks, as constant.
		t.setRowValue(1, 0.0);
		t.setRowValue(2, 0.0);
		assertTrue(t.isConstantColumn("i"));
		assertTrue(new Table("e").isConstantColumn("none"));
	}
}
