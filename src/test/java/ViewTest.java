/*
 * Checks view-side helpers: the case-insensitive name list and layer styles of LayerRegistry,
 * ViewTransform's mapping between world and screen grid coordinates, its bounds, grid size and
 * file round trip, and IntRange's min, max and span tracking. rotated() builds one transform,
 * offset at (100, 50), 10 by 10 cells, a quarter turn and an x origin of 5, which the mapping and
 * storage tests share.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewTest {

	@TempDir
	File dir;

	@Test
	void layerNamesAndStylesAreKeptWhateverTheirCase() throws Exception {
		// names must start with the registry's hidden prefix, so the test builds them on it
		Field field = LayerRegistry.class.getDeclaredField("prefix");
		field.setAccessible(true);
		String prefix = (String) field.get(null);
		LayerRegistry registry = new LayerRegistry();
		// The same name in two casings, then a removal in a third casing, leaves no casing of it
		// found.
		registry.addName(prefix + "Roads");
		registry.addName(prefix + "ROADS");
		assertTrue(registry.containsName(prefix + "roads"));
		registry.removeName(prefix + "rOaDs");
		assertFalse(registry.containsName(prefix + "Roads"));
		registry.addName(prefix + "Rivers");
		registry.clearNames();
		assertFalse(registry.containsName(prefix + "Rivers"));

		// Layers are looked up regardless of case, so the same LayerStyle object comes back;
		// setLayerStyle on an unknown name creates a second layer, Rivers, at index 1.
		LayerStyle roads = registry.getOrCreateLayer("Roads");
		assertSame(roads, registry.getOrCreateLayer("roads"));
		registry.setLayerStyle("ROADS", Color.RED, 3, RenderMode.Fill);
		registry.setLayerStyle("Rivers", Color.BLUE, 1, RenderMode.Line);
		assertEquals(2, registry.getLayerCount());
		assertEquals(Color.RED, roads.color);
		assertEquals(3, roads.width);
		assertEquals(RenderMode.Line, registry.getLayer(1).mode);
		registry.clearLayers();
		assertEquals(0, registry.getLayerCount());
	}

	static ViewTransform rotated() {
		ViewTransform view = new ViewTransform();
		view.setOffset(100, 50);
		view.setCellSize(10, 10);
		view.setRotation(Math.PI / 2);
		view.setOriginX(5);
		return view;
	}

	@Test
	void worldPointsMapToTheScreenAndBack() {
		ViewTransform view = rotated();
		// (110, 50) lies 10 units, one cell, along x from the offset; the quarter turn turns that
		// into row -1, and the x origin puts it in column 5.
		view.setWorldPoint(110, 50);
		assertEquals(5, view.screenX);
		assertEquals(-1, view.screenY);
		view.setScreenPoint(5, -1);
		assertEquals(110, view.worldX, 1e-9);
		assertEquals(50, view.worldY, 1e-9);
		assertEquals(110, view.screenToWorldX(5, -1), 1e-9);
		assertEquals(50, view.screenToWorldY(5, -1), 1e-9);

		// The clone keeps every setting: (100, 70) is two cells along y, which the turn maps to
		// two columns past the origin, 7, on row 0.
		ViewTransform copy = view.clone();
		copy.setWorldPoint(100, 70);
		assertEquals(7, copy.screenX);
		assertEquals(0, copy.screenY);
		assertEquals(10, copy.getCellWidth());
	}

	@Test
	void boundsGrowWithThePointsTheyTake() {
		ViewTransform view = new ViewTransform();
		view.setCellSize(10, 10);
		assertEquals(0, view.getColumnCount());
		// A radius of 20 over 10-unit cells spans two cells each way, so the bounds run from -2 to
		// 2, five columns and five rows; worldX2 of -20 matches -2 times 10.
		view.expandBoundsByRadius(0, 0, 20);
		assertEquals(-2, view.getMinX());
		assertEquals(2, view.getMaxY());
		assertEquals(5, view.getColumnCount());
		assertEquals(5, view.getRowCount());
		assertEquals(-20, view.worldX2, 1e-9);
		// setGridSize overrides the counts derived from the bounds.
		view.setGridSize(4, 3);
		assertEquals(4, view.getColumnCount());
		assertEquals(3, view.getRowCount());
	}

	@Test
	void aViewIsStoredInAFile() throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "v.bin"), "rw")) {
			// writeTo and readFrom carry the offset, rotation and x origin through the same file.
			rotated().writeTo(raf);
			raf.seek(0);
			ViewTransform back = new ViewTransform();
			back.readFrom(raf);
			assertEquals(100, back.getOffsetX());
			assertEquals(Math.PI / 2, back.getRotation());
			assertEquals(5, back.getOriginX());

			// Changing the first int, or the first two, makes readFrom throw instead of reading a
			// view.
			raf.seek(0);
			raf.writeInt(1);
			raf.seek(0);
			assertThrows(Exception.class, () -> back.readFrom(raf));
			raf.seek(0);
			raf.writeInt(1000923);
			raf.writeInt(999);
			raf.seek(0);
			assertThrows(Exception.class, () -> back.readFrom(raf));
		}
	}

	@Test
	void aRangeTracksItsValues() throws Exception {
		// An empty range has no min or span to report and contains nothing.
		IntRange range = new IntRange();
		assertThrows(Exception.class, range::getMin);
		assertThrows(Exception.class, range::getSpan);
		assertFalse(range.contains(0));
		// After 4, -2, 7 and 9 the range is -2 to 9, a span of 11; both ends are inclusive, so 9
		// is inside and 10 is not.
		range.includeAll(new int[] { 4, -2, 7 });
		range.include(9);
		assertEquals(-2, range.getMin());
		assertEquals(11, range.getSpan());
		assertTrue(range.contains(9));
		assertFalse(range.contains(10));

		IntRange other = new IntRange();
		other.include(20);
		// Merging another range raises the max to 20, merging an empty range changes nothing, and
		// reset empties the range again.
		range.includeRange(other);
		range.includeRange(new IntRange());
		assertEquals(20, range.getMax());
		range.reset();
		assertThrows(Exception.class, range::getMax);
	}
}
