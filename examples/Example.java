/*
 * Walks through the library end to end: builds a four-column table of twelve rows, saves it to a
 * temporary folder and loads it into a fresh Table, prints its text export, splits a Dataset copy
 * of it into chapters, and sends one point through a rotated ViewTransform and back.
 */
import java.io.File;
import java.nio.file.Files;

// A short tour of the library: a table saved and loaded, its chapters, and a view transform.
// Run after the build with: java -cp target/classes examples/Example.java
public class Example {

	public static void main(String[] args) throws Exception {
		File dir = Files.createTempDirectory("example").toFile();

		Table table = new Table("parcels");
		int id = table.addColumn("id", ColumnType.Int);
		int area = table.addColumn("area", ColumnType.Double);
		int built = table.addColumn("built", ColumnType.Bool);
		int owner = table.addColumn("owner", ColumnType.Text);
		for (int r = 0; r < 12; r++) {
			table.addRow();
			table.setInt(r, id, 100 + r);
			table.setDouble(r, area, 250.5 * (r + 1));
			table.setBoolean(r, built, r % 3 == 0);
			table.setString(r, owner, "owner" + r);
		}
		String tableFile = new File(dir, "parcels.bin").getPath();
		table.save(tableFile);

		// The empty name is replaced by the one stored in the file, so the printout shows parcels.
		Table loaded = new Table("");
		loaded.load(tableFile);
		String textFile = new File(dir, "parcels.txt").getPath();
		loaded.exportText(textFile);
		System.out.println("Table " + loaded.getName() + ", loaded back:");
		System.out.print(Files.readString(new File(textFile).toPath()));

		Dataset dataset = new Dataset();
		loaded.copyInto(dataset);
		ContentIndex index = new ContentIndex();
		index.setSource(dataset);
		// Asks for chapters of ten features; as DatasetTest shows for 25 features, the last
		// chapter takes the remainder.
		index.buildChunks(10);
		System.out.println();
		for (int i = 0; i < index.items.size(); i++) {
			System.out.println("Chapter '" + index.getLabel(i) + "': " + index.items.get(i).data.size() + " features");
		}

		// The setters fill public fields: setWorldPoint gives screenX and screenY, setScreenPoint
		// gives worldX and worldY, and they are read straight after.
		ViewTransform view = new ViewTransform();
		view.setOffset(1000, 500);
		view.setCellSize(10, 10);
		view.setRotation(Math.PI / 6);
		view.setWorldPoint(1100, 560);
		System.out.println();
		System.out.println("World (1100.0, 560.0) -> screen (" + view.screenX + ", " + view.screenY + ")");
		view.setScreenPoint(view.screenX, view.screenY);
		// the screen maps back to its grid cell's point, within a cell of the world point
		System.out.printf("Screen (%d, %d) -> world (%.2f, %.2f)%n", view.screenX, view.screenY, view.worldX, view.worldY);
	}
}
