/*
 * JUnit tests for ContentIndex chapters, whole, in fixed-size chunks and by column value, and for
 * TileStore: cutting a Dataset into tiles, filtering features, selecting tiles, and rendering a
 * TileCache back into features.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatasetTest {

	@TempDir
	File dir;

	// A dataset with one Int column "g" in table "t", valued by each feature's number
	static Dataset dataset(int count, int groups) throws Exception {
		Dataset ds = new Dataset();
		int g = ds.getSchema().findColumn("t", "g", ColumnType.Int);
		// Feature i gets i % groups: with 25 and 3 the values 0, 1 and 2 occur 9, 8 and 8 times.
		for (int i = 0; i < count; i++) ds.newFeature().getRecord().setInt(g, i % groups);
		return ds;
	}

	@Test
	void aDatasetIsIndexedIntoChapters() throws Exception {
		ContentIndex index = new ContentIndex();
		Dataset ds = dataset(25, 3);
		index.setSource(ds);
		index.buildSingle();
		assertEquals(1, index.items.size());
		// buildSingle makes one chapter holding the source Dataset object itself.
		assertSame(ds, index.items.get(0).data);

		index.buildChunks(10);
		assertEquals(3, index.items.size());
		assertEquals(5, index.items.get(2).data.size());
		// Chunks of 10 over 25 features give 10, 10 and 5; the second chapter's label runs from 11
		// to 20.
		assertTrue(index.getLabel(1).startsWith("11") && index.getLabel(1).endsWith("20"));

		index.buildRange("t", "g");
		assertEquals(3, index.items.size());
		// Each value of t.g becomes one chapter whose index is that value.
		assertEquals(2, index.items.get(2).index);
		assertEquals(9, index.items.get(0).data.size());
		assertEquals(8, index.items.get(2).data.size());
		assertEquals(2, index.items.get(2).data.getFeature(0).getRecord().getInt(0));
	}

	@Test
	void chunksAreAtLeastTenAndAtMostAThousand() throws Exception {
		ContentIndex index = new ContentIndex();
		index.setSource(dataset(1001, 1));
		index.buildChunks(3);
		// 3 is raised to 10, so 1001 features make 101 chapters, the last holding one.
		assertEquals(101, index.items.size());
		assertEquals(10, index.items.get(0).data.size());
		index.buildChunks(5000);
		// 5000 is lowered to 1000, leaving 1000 and 1.
		assertEquals(2, index.items.size());
		assertEquals(1, index.items.get(1).data.size());
	}

	// Features whose fields all read one value (the field names are hidden and empty)
	static Dataset placed(double... at) throws Exception {
		Dataset ds = new Dataset();
		int field = ds.getSchema().findColumn("", "", ColumnType.Double);
		for (int i = 0; i < at.length; i++) {
			Feature f = ds.newFeature();
			f.getRecord().setDouble(field, at[i]);
			f.getGrid().values = new float[] { i, i + 0.5f };
		}
		return ds;
	}

	// A tile store in a folder of its own (reload deletes what it cannot read)
	TileStore store(double cellSize, double radius) {
		File tiles = new File(dir, "tiles");
		tiles.mkdir();
		TileStore store = new TileStore(tiles.getPath());
		store.resetCellSize(cellSize, radius);
		return store;
	}

	@Test
	void aDatasetIsCutIntoTilesAndOneIsSelected() throws Exception {
		TileStore store = store(10, 8);
		store.buildTiles(placed(1, 19, 42));
		assertEquals(3, store.getTileCount());
		// With cells of 10 the features at 1, 19 and 42 land in tiles at 0, 20 and 40.
		assertEquals(20.0, store.getTileX(1));
		assertEquals(40.0, store.getTileY(2));
		// Tile 1's record carries the grid values of the feature at 19.
		assertArrayEquals(new float[] { 1, 1.5f }, store.tiles.get(1).records.get(0).values);

		Dataset parent = new Dataset();
		parent.setSelected(true);
		assertTrue(store.selectNearestTile(23, 18, parent));
		assertEquals(1, store.selectedIndex);
		// Selecting a tile clears the parent's selected flag.
		assertFalse(parent.selected);
		// Next from 1 goes to 2 and then wraps to 0; previous from 0 wraps to 2.
		store.selectNextTile(parent);
		store.selectNextTile(parent);
		assertEquals(0, store.selectedIndex);
		store.selectPreviousTile(parent);
		assertEquals(2, store.selectedIndex);
	}

	@Test
	void tilesKeepOnlyFeaturesWithinRadiusRangeAndWithValues() throws Exception {
		TileStore store = store(100, 5);
		store.maxValue = 150;
		Dataset ds = placed(3, 7, 98, 200);
		ds.getFeature(2).getGrid().values = new float[0];
		store.buildTiles(ds);
		// The test expects only the feature at 3 to be kept: 7 lies beyond radius 5, 98 has no
		// values and 200 exceeds maxValue 150, yet three tiles still exist.
		assertEquals(3, store.getTileCount());
		assertEquals(1, store.tiles.get(0).records.size());
		assertEquals(0, store.tiles.get(1).records.size());
		assertEquals(0, store.tiles.get(2).records.size());
	}

	@Test
	void aTileIsRenderedIntoADataset() throws Exception {
		TileCache tile = new TileCache(new TileStore(dir.getPath()));
		tile.records.add(new Segment(1, 2, 3, 0.0, 1.0, 4, 5, new float[] { 0.5f, 0.25f }));
		tile.records.add(new Segment(6, 7, 8, 0.0, 1.0, 4, 5, new float[] { 1, 2 }));
		Dataset ds = new Dataset();
		// Rendering makes one feature per segment, in order, and copies values, step and count
		// into its Style.
		tile.render(ds);
		assertEquals(2, ds.size());
		Style style = ds.getFeature(1).style();
		assertArrayEquals(new float[] { 1, 2 }, style.colors);
		assertEquals(4, style.step);
		assertEquals(5, style.count);
		assertArrayEquals(new float[] { 0.5f, 0.25f }, ds.getFeature(0).style().colors);
	}
}
