/*
 * Maps points between a rotated, offset world frame, a grid of cells and integer screen pixels,
 * and stores its parameters. The public parameter fields define the mapping, and recompute()
 * clamps them and caches sine, cosine and reciprocals. After a direct change to rotation, zoom or
 * cell size, call recompute() before using the mapping methods. setWorldPoint and setScreenPoint
 * put their results in shared public fields, and expandBounds grows bounds from those fields until
 * resetBounds empties them. readFrom and writeTo use a binary layout, while loadSettings and
 * saveSettings use a key-value Settings store.
 */
import java.io.RandomAccessFile;

public class ViewTransform {

	public double offsetX = 0;
	public double offsetY = 0;
	public int originX = 0;
	public int originY = 0;
	public int zoomX = 1;
	public int zoomY = 1;
	public double cellWidth = 25;
	public double cellHeight = 25;
	public double rotation = 0;
	
	/**
	 * Caches filled by recompute(); the constructor replaces the initial zero cosine and sine.
	 */
	protected double cosine = 0;
	protected double sine = 0;
	protected double invZoomX = 1;
	protected double invZoomY = 1;
	protected double invCellWidth = 1;
	protected double invCellHeight = 1;
	
	/**
	 * Bounds come either from a column and row count in setGridSize or from the screen coordinates
	 * of points passed to expandBounds.
	 */
	protected int minX;
	protected int maxX;
	protected int columns;
	protected int minY;
	protected int maxY;
	protected int rows;
	
	/**
	 * Smallest local coordinates recorded by expandBounds, with worldX2/worldY2 holding that
	 * corner mapped back into world space.
	 */
	public double minLocalX;
	public double minLocalY;
	public double worldY2;
	public double worldX2;
	/**
	 * Keys under which saveSettings and loadSettings store each parameter.
	 */
	public final static String settingKeyExtra = "".intern();
	public final static String settingKeyOffsetX = "".intern();
	public final static String settingKeyOffsetY = "".intern();
	public final static String settingKeyOriginX = "".intern();
	public final static String settingKeyOriginY = "".intern();
	public final static String settingKeyZoomX = "".intern();
	public final static String settingKeyZoomY = "".intern();
	public final static String settingKeyCellWidth = "".intern();
	public final static String settingKeyCellHeight = "".intern();
	public final static String settingKeyRotation = "".intern();
	
	public double getRotation() {
		return rotation;
	}
	
	/**
	 * Rotation is in radians, since recompute passes it to Math.cos and Math.sin; recompute(true)
	 * also discards the bounds.
	 */
	public void setRotation(double rotation) {
		this.rotation = rotation;
		recompute(true);
	}
	/**
	 * The origin is read directly by the mapping methods, so no recompute is needed.
	 */
	public void setOriginX(int originX) {
		this.originX = originX;
	}
	public int getOriginX() {
		return originX;
	}
	public void setOriginY(int originY) {
		this.originY = originY;
	}
	public int getOriginY() {
		return originY;
	}
	public int getZoomY() {
		return zoomY;
	}
	public int getZoomX() {
		return zoomX;
	}
	/**
	 * For example, 4 columns gives minX 0 and maxX 3, so getColumnCount returns 4; a later
	 * resetBounds or recompute(true) discards these bounds.
	 */
	public void setGridSize(int columns, int rows) {
		minX = 0;
		minY = 0;  
		this.columns = columns;
		this.rows = rows;
		maxX = minX + this.columns - 1;
		maxY = minY + this.rows - 1;
	}
	public int getMinX() {
		return minX;
	}
	public int getMaxX() {
		return maxX;
	}
	public int getMinY() {
		return minY;
	}
	public int getMaxY() {
		return maxY;
	}
	/**
	 * Inverted extremes mark the bounds empty, so the counts read 0 until expandBounds records a
	 * point, and the first point becomes both min and max.
	 */
	public void resetBounds() {
		minLocalX = Double.MAX_VALUE;
		minLocalY = Double.MAX_VALUE;
		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		minY = Integer.MAX_VALUE;
		maxY = Integer.MIN_VALUE;
	}
	/**
	 * Overwrites the shared point fields through setWorldPoint, then widens the bounds with that
	 * point's screen coordinates and local minima; worldX2/worldY2 rotate the local minimum corner
	 * back to world space as setScreenPoint does.
	 */
	public void expandBounds(double worldX, double worldY) {
		setWorldPoint(worldX, worldY);
		minX = Math.min(minX, screenX);
		maxX = Math.max(maxX, screenX);
		minY = Math.min(minY, screenY);
		maxY = Math.max(maxY, screenY);
		minLocalX = Math.min(minLocalX, localX);
		minLocalY = Math.min(minLocalY, localY);
		worldX2 = offsetX + cosine * minLocalX - sine * minLocalY;
		worldY2 = offsetY + cosine * minLocalY + sine * minLocalX;
	}
	/**
	 * Feeding the four corners of the world square around the centre captures that square's full
	 * projected extent even when the view is rotated.
	 */
	public void expandBoundsByRadius(double worldCenterX, double worldCenterY, double radius) {
		expandBounds(worldCenterX-radius, worldCenterY-radius); // x sub y sub
		expandBounds(worldCenterX-radius, worldCenterY+radius); // x sub y plus
		expandBounds(worldCenterX+radius, worldCenterY-radius); // x plus y sub
		expandBounds(worldCenterX+radius, worldCenterY+radius); // x plus y plus
	}
	public int getColumnCount() {
		// Counts are inclusive, so minX 2 and maxX 5 give 4 columns.
		if(maxX<minX) return 0;
		return (1 + maxX - minX); 
	}
	public int getRowCount() {
		if(maxY<minY) return 0;
		return (1 + maxY - minY);
	}
	public ViewTransform() {
		recompute(true);
		resetBounds();
	}
	@Override
	public ViewTransform clone() {
		ViewTransform result = new ViewTransform();
		result.offsetX = this.offsetX;
		result.offsetY = this.offsetY;
		result.originX = this.originX;
		result.originY = this.originY;
		result.zoomX = this.zoomX;
		result.zoomY = this.zoomY;
		result.cellWidth = this.cellWidth;
		result.cellHeight = this.cellHeight;
		result.rotation = this.rotation;
		result.recompute(true);
		return result;
	}
	/**
	 * recompute raises each size to at least 10, so setCellSize(4, 30) leaves cellWidth at 10.
	 */
	public void setCellSize(double cellWidth, double cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		recompute(true);
	}
	public double getCellHeight() {
		return cellHeight;
	}
	public double getCellWidth() {
		return cellWidth;
	}
	public void setOffset(double offsetX, double offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		recompute(true);
	}
	public double getOffsetX() {
		return offsetX;
	}
	public double getOffsetY() {
		return offsetY;
	}
	
	/**
	 * Reads from the file's current position in the order writeTo writes: header int, version int,
	 * four ints, then five doubles. A wrong header or version is logged and rethrown, and fields
	 * read before a failure keep their new values.
	 */
	public void readFrom(RandomAccessFile file) throws Exception {
		try {
			int SAVE_FILE_FORMAT = 1000923;
			int SAVE_FILE_VERSION = 1000;
			int header = file.readInt();
			// The header is checked before the version is read, so a file with a different header
			// fails after consuming four bytes.
			if(SAVE_FILE_FORMAT!=header) throw new Exception(messages[1]);
				try {
					int version = file.readInt();
					if(version==SAVE_FILE_VERSION) {
						originX = file.readInt();
						originY = file.readInt();
						zoomX = file.readInt();
						zoomY = file.readInt();
						offsetX = file.readDouble();
						offsetY = file.readDouble();
						cellWidth = file.readDouble();
						cellHeight = file.readDouble();
						rotation = file.readDouble();
						// Loaded values skip the setters, so recompute clamps zoom and cell size
						// and clears the bounds here.
						recompute(true);
					} else {
						throw new Exception(messages[0]);
					}
				} catch (Exception e) {
					// Only the outer handler logs, so each failure is logged once before it
					// reaches the caller.
					throw e;
				}
		} catch (Exception error) {
			Util.logError(error);
			throw error;
		}
	}
	
	/**
	 * Writes 64 bytes at the file's current position: two header ints, four ints and five doubles,
	 * in the order readFrom expects.
	 */
	public void writeTo(RandomAccessFile file) throws Exception {
		try {
			int SAVE_FILE_FORMAT = 1000923;
			int SAVE_FILE_VERSION = 1000;
			try {
				file.writeInt(SAVE_FILE_FORMAT);
				file.writeInt(SAVE_FILE_VERSION);
				if(SAVE_FILE_VERSION==1000) {
					file.writeInt(originX);
					file.writeInt(originY);
					file.writeInt(zoomX);
					file.writeInt(zoomY);
					file.writeDouble(offsetX);
					file.writeDouble(offsetY);
					file.writeDouble(cellWidth);
					file.writeDouble(cellHeight);
					file.writeDouble(rotation);
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception error) {
			Util.logError(error);
			throw error;
		}
	}

	/**
	 * Errors are logged and not rethrown, so the caller cannot tell whether the save succeeded.
	 */
	public void saveSettings(String path) {
		try {
			Settings settings = new Settings();
			settings.put(settingKeyOriginX, originX);
			settings.put(settingKeyOriginY, originY);
			settings.put(settingKeyZoomX, zoomX);
			settings.put(settingKeyZoomY, zoomY);
			settings.put(settingKeyOffsetX, offsetX);
			settings.put(settingKeyOffsetY, offsetY);
			settings.put(settingKeyCellWidth, cellWidth);
			settings.put(settingKeyCellHeight, cellHeight);
			settings.put(settingKeyRotation, rotation);
			settings.save(path);
		} catch (Exception error) {
			Util.logError(error);
		}
	}
	
	/**
	 * Every get is passed 0 or 0.0 as its second argument, and recompute then raises a zero zoom
	 * to 1 and a zero cell size to 10. An error is logged, and fields already assigned keep their
	 * new values.
	 */
	public void loadSettings(String path) {
		try {
			Settings settings = new Settings();
			settings.load(path);
			originX = settings.get(settingKeyOriginX, 0);
			originY = settings.get(settingKeyOriginY, 0);
			zoomX = settings.get(settingKeyZoomX, 0);
			zoomY = settings.get(settingKeyZoomY, 0);
			offsetX = settings.get(settingKeyOffsetX, 0.0);
			offsetY = settings.get(settingKeyOffsetY, 0.0);
			cellWidth = settings.get(settingKeyCellWidth, 0.0);
			cellHeight = settings.get(settingKeyCellHeight, 0.0);
			rotation = settings.get(settingKeyRotation, 0.0);
			recompute(true);
		} catch (Exception error) {
			Util.logError(error);
		}
	}
	/**
	 * Zoom is clamped to at least 1 and cell size to at least 10 before taking reciprocals, so
	 * those divisions never see zero; clearView chooses whether the bounds are discarded.
	 */
	public void recompute(boolean clearView) {
		 try {
			 zoomX = Math.max(zoomX, 1);
			 invZoomX = 1.0 / zoomX;
			 zoomY = Math.max(zoomY, 1);
			 invZoomY = 1.0 / zoomY;
			 cosine = Math.cos(rotation);
			 sine = Math.sin(rotation);
			 cellWidth = Math.max(10, cellWidth);
			 cellHeight = Math.max(10, cellHeight);
			 invCellWidth = 1.0 / cellWidth;
			 invCellHeight = 1.0 / cellHeight;
			 if(clearView) resetBounds();
		} catch (Exception error) {
			Util.logError(error);
		}
	}
	/**
	 * Results of the latest mapping call; each call overwrites them, and screenToWorldX/Y also
	 * overwrite localX and localY.
	 */
	public double worldX, worldY;
	public double localX, localY;
	public int gridX, gridY;
	public int screenX, screenY;
	public int spanX,spanY;
	// Rotates the world point into the local frame, then maps it to grid cells and screen coordinates
	public void setWorldPoint(double x, double y) {
		try {
			worldX = x;
			worldY = y;
			double offTranslateCoordX = worldX - offsetX;
			double offTranslateCoordY = worldY - offsetY;
			// Rotates by minus rotation: at π/2 (cosine 0, sine 1) a world offset of (1, 0)
			// becomes local (0, -1).
			localY = cosine * offTranslateCoordY - sine * offTranslateCoordX;
			localX = cosine * offTranslateCoordX + sine * offTranslateCoordY;
			// Rounds to the nearest cell: with cellWidth 25, localX 37.4 gives 1.496, so cell 1,
			// while 37.6 gives cell 2.
			gridX = (int) Math.round(localX * invCellWidth);
			gridY = (int) Math.round(localY * invCellHeight);
			// Measured from minX/minY as they stand before expandBounds widens them.
			spanX = gridX - minX; 
			spanY = gridY - minY;
			// Each cell covers zoom pixels, so originX 100, zoomX 3 and gridX 2 give screenX 106.
			screenX = originX + zoomX * gridX;
			screenY = originY + zoomY * gridY;
		} catch (Exception e) {
			Util.logError(e);
		}
	}
	public void setScreenPoint(int x, int y) {
		 try {
			 screenX = x;
			 screenY = y;
			 // Integer division truncates toward zero: with originX 100 and zoomX 3, screenX 98
			 // gives gridX 0 while 95 gives -1.
			 gridX = (screenX - originX) / zoomX;
			 gridY = (screenY - originY) / zoomY;
			 localX = gridX*cellWidth;
			 localY = gridY*cellHeight;
			 // Rotates by plus rotation, undoing setWorldPoint for a point at a cell centre.
			 worldX = offsetX + localX * cosine - localY * sine;
			 worldY = offsetY + localX * sine + localY * cosine;
		} catch (Exception e) {
			Util.logError(e);
		}
	}
	/**
	 * Unlike setScreenPoint, this keeps fractional pixels without snapping to a cell and uses the
	 * cached reciprocals; call it with screenToWorldX on the same arguments to get a whole point.
	 */
	public double screenToWorldY(double screenX, double screenY) {
		try {
			localX = (screenX - originX) * invZoomX * cellWidth;
			localY = (screenY - originY) * invZoomY * cellHeight;
			return offsetY + cosine * localY + sine * localX;
		} catch (Exception e) {
			Util.logError(e);
			return 0;
		}
	}
	public double screenToWorldX(double screenX,double screenY) {
		 try {
			 // With origin 0, offset 0, zoom 1, cellWidth 25 and no rotation, screenX 10 gives
			 // worldX 250.
			 localX = (screenX - originX) * invZoomX * cellWidth;
			 localY = (screenY - originY) * invZoomY * cellHeight;
			 return offsetX + cosine * localX - sine * localY;
		} catch (Exception e) {
			Util.logError(e);
		}
		return 0;
	}
	
	/**
	 * Index 0 is the version-mismatch message and index 1 the header-mismatch message used by
	 * readFrom.
	 */
	private static final String[] messages =
	{	"".intern(),
		"".intern()};
}
