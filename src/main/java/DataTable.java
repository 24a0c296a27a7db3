/*
 * Abstract table that defines typed cell access by row and column index and builds shared
 * operations on top of it: copying to and from a Dataset, nearest-point lookup against two
 * coordinate columns, XML save and load, delimited and fixed-width text export, and appending rows
 * from another table. Subclasses supply the storage through the abstract getters, setters and row
 * and column methods, and every concrete method here reads and writes table data only through
 * those. Long loops poll the static abortRequested flag and stop early when it is set, so a copy
 * or export can be left partial. Separators, column names, messages and XML names all come from
 * lookupStrings, which the static initializer fills once.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DataTable
{   
    /**
     * Row index and value from the last successful updateNearest; -9999 means no row has been
     * picked yet.
     */
    public int previousIndex = -9999;
    public int previousValue = -9999;
    /**
     * Set by updateNearest to whether the chosen row differs from the one before, so callers can
     * react only when the nearest row moves.
     */
    public boolean indexChanged = false;
    
    /**
     * Result of the most recent findNearest. It is reset to -9999 at the start of every call, so
     * it stays -9999 when the call throws or the table is empty.
     */
    public int nearestIndex = -9999;
    public int nearestValue = -9999;

    /**
     * Assigned once by the static initializer, after all lookupStrings slots are filled.
     */
    public static String sharedLabel;

    protected boolean modified = false;
    
    /**
     * Nineteen entries, filled in the static initializer before any instance method can run. The
     * indices are fixed, so reordering the initializer changes which string each method writes or
     * checks.
     */
    private static final String[] lookupStrings;
    
    /**
     * Static, so one flag stops the loops of every table at once. Each long loop checks it after
     * each step and breaks, leaving the work half done. This class only reads it, so whoever sets
     * it must clear it before the next operation, or every later loop stops after its first pass.
     */
    public static boolean abortRequested = false;
    
    
    /**
     * Adds one Dataset row per table row, then for each table column registers a column in ds's
     * column set under this table's name and copies every cell into it. Values go to ds rows 0 to
     * getRowCount()-1, so the rows added here only receive data when ds had no rows beforehand.
     */
    public void copyInto(Dataset ds)
    {
        try
        {
            for(int r = 0; r < this.getRowCount(); r++)
            {
                ds.addRow();
            
                if (abortRequested) break; 
            }
            
            for(int c = 0; c < this.getColumnCount(); c++)
            {
                String cName = this.getColumnName(c);
                ColumnType cType = this.getColumnType(c);
                
                // The returned index, not c, addresses the column in ds, because ds may already
                // hold columns from other tables.
                int dsColumn = ds.getColumnSet().addColumn(this.getName(), cName, cType);
                    
                for(int r = 0; r < this.getRowCount(); r++)
                {
                    Column col = ds.getRow(r).getData();
                    
                    if (cType == ColumnType.Double)
                    {
                        col.setDouble(dsColumn, this.getDouble(r, c));
                    }
                    
                    if (cType == ColumnType.Float)
                    {
                        col.setFloat(dsColumn, this.getFloat(r, c));
                    }
                        
                    if (cType == ColumnType.Int)
                    {
                        col.setInt(dsColumn, this.getInt(r, c));
                    }
                        
                    // Short columns are stored through the int setter, the same as Int.
                    if (cType == ColumnType.Short)
                    {
                        col.setInt(dsColumn, this.getInt(r, c));
                    }
                        
                    if (cType == ColumnType.Bool)
                    {
                        col.setBool(dsColumn, this.getBoolean(r, c));
                    }
                    
                    // Text values live in the row's text store rather than its numeric data store,
                    // so they need a separate setter.
                    if (cType == ColumnType.Text)
                    {
                        ds.getRow(r).getTexts().setText(dsColumn, this.getString(r, c));
                    }
                    
                    if (abortRequested) break; 
                }
                
                if (abortRequested) break; 
            }
        }
        catch (Exception ex) { ErrorLog.logException(ex); }
    }
    
    /**
     * Reverse of copyInto. It grows this table by one row per Dataset row, then for each of this
     * table's columns finds the matching ds column by table name and column name and copies its
     * values in. Like copyInto it writes from row 0, so existing rows are overwritten and the new
     * rows stay empty unless the table started with none.
     */
    public void copyFrom(Dataset ds)
    {
        try
        {
            // Batch mode is switched off here, whereas loadXml switches it on.
            this.setBatchMode(false);
        
            for(int r = 0; r < ds.getRowCount(); r++)
            {
                this.addRow();
                
                if (abortRequested) break; 
            }
            
            String dsName = this.getName();
            
            for(int c = 0; c < this.getColumnCount(); c++)
            {
                String dtName = this.getColumnName(c);
                
                if (ds.getColumnSet().hasColumn(dsName, dtName))
                {
                }
                
                // The ds type decides the setter: Int and Short go through setInt, Bool and Text
                // through their own setters, and every other type, Float included, through
                // setDouble.
                ColumnType dsType = ds.getColumnSet().getColumnType(dsName, dtName);
                int dsColumn = ds.getColumnSet().getColumnIndex(dsName, dtName);
                    
                for(int r = 0; r < ds.getRowCount(); r++)
                {
                    if (dsType == ColumnType.Int || dsType == ColumnType.Short)
                    {
                        this.setInt(r, c, ds.getRow(r).getData().getInt(dsColumn));
                    }
                    else if (dsType == ColumnType.Bool)
                    {
                        this.setBoolean(r, c, ds.getRow(r).getData().getBool(dsColumn));
                    }
                    else if (dsType == ColumnType.Text)
                    {
                        this.setString(r, c, ds.getRow(r).getTexts().getText(dsColumn));
                    }
                    else
                    {
                        this.setDouble(r, c, ds.getRow(r).getData().getDouble(dsColumn));
                    }
                    
                    if (abortRequested) break; 
                }
                
                if (abortRequested) break; 
            }
        }
        catch (Exception ex) { ErrorLog.logException(ex); }
    }
    
    
    
    /**
     * Scans all rows for the point nearest (mouseX, mouseY), reading x from the column named by
     * lookupStrings[2] and y from the one named by lookupStrings[6]. It then records that row and
     * its int value from the column named by the table name plus lookupStrings[4]. Unlike
     * findNearest, it keeps the previous result when the table is empty and sets indexChanged, so
     * repeated calls show whether the nearest row moved. Errors are logged and rethrown.
     */
    public boolean updateNearest(double mouseX, double mouseY) throws Exception
    {
        try
        {
            String origCol = this.getName() + lookupStrings[4];
            
            // Each required column is checked before any cell is read, so a missing column fails
            // with its own message instead of a column-index error.
            if (!this.hasColumn(lookupStrings[2])) throw new Exception(lookupStrings[1]);
            if (!this.hasColumn(lookupStrings[6])) throw new Exception(lookupStrings[5]);
            if (!this.hasColumn(origCol)) throw new Exception(lookupStrings[3]);
            
            if (this.getRowCount() < 1) return false;
            
            // The start value is far larger than any squared distance expected, so the first row
            // always becomes the closest.
            double closestRange = 1E40;
            
            int hIndex = this.getColumnIndex(lookupStrings[2]);
            
            int vIndex = this.getColumnIndex(lookupStrings[6]);
            
            int oIndex = this.getColumnIndex(origCol);
            
            int closestRow = -9999;
            
            for (int r = 0; r < this.getRowCount(); r++)
            {
                double dx = mouseX - this.getDouble(r, hIndex);
                double dy = mouseY - this.getDouble(r, vIndex);
                
                // Squared distance ranks rows the same way as true distance, so no square root is
                // needed. Example: with the mouse at (3,4), rows at (0,0) and (3,5) give 25 and 1,
                // so row 1 wins.
                dx *= dx; dy *= dy;
                
                double dd = dx + dy;
                
                // Strict less-than keeps the earliest row when two rows are equally close.
                if (dd < closestRange) { closestRange = dd; closestRow = r; }
                
                if (abortRequested) break; 
            }
            
            // This is compared before previousIndex is overwritten; doing it afterwards would
            // always give false.
            this.indexChanged = closestRow != this.previousIndex;
            
            this.previousIndex = closestRow;
            
            // Only the rows scanned before an abort are considered, so an abort yields the closest
            // row among those seen so far.
            this.previousValue = this.getInt(this.previousIndex, oIndex);
            
            return true;
        }
        catch (Exception ex) { ErrorLog.logException(ex); throw ex; }
    }

    

    /**
     * Same scan as updateNearest, but it stores into nearestIndex and nearestValue, which are
     * cleared first so a failed or empty call never leaves a stale result. It does not touch
     * previousIndex or indexChanged.
     */
    public boolean findNearest(double mouseX, double mouseY) throws Exception
    {
        try
        {
            this.nearestIndex = -9999;
            this.nearestValue = -9999;
            
            String origCol = this.getName() + lookupStrings[4];
            
            if (!this.hasColumn(lookupStrings[2])) throw new Exception(lookupStrings[1]);
            if (!this.hasColumn(lookupStrings[6])) throw new Exception(lookupStrings[5]);
            if (!this.hasColumn(origCol)) throw new Exception(lookupStrings[3]);
            
            if (this.getRowCount() < 1) return false;
            
            double closestRange = 1E40;
            
            int hIndex = this.getColumnIndex(lookupStrings[2]);
            int vIndex = this.getColumnIndex(lookupStrings[6]);
            int oIndex = this.getColumnIndex(origCol);
            
            for (int r = 0; r < this.getRowCount(); r++)
            {
                double dx = mouseX - this.getDouble(r, hIndex);
                double dy = mouseY - this.getDouble(r, vIndex);
                
                dx *= dx; dy *= dy;
                
                double dd = dx + dy;
                
                if (dd < closestRange) { closestRange = dd; this.nearestIndex = r; }
                
                if (abortRequested) break; 
            }
            
            this.nearestValue = this.getInt(this.nearestIndex, oIndex);
        
            return true;
        }
        catch (Exception ex) { ErrorLog.logException(ex); throw ex; }
    }
    
    
    /**
     * Writes a header of all column names, then only the rows whose value in labelColumnName lies
     * in the inclusive range [minVal, maxVal], with cells joined by lookupStrings[0]. Example:
     * with minVal 1 and maxVal 2, labels 0.5, 1.0 and 2.0 write only the second and third rows. A
     * NaN label never passes, and minVal greater than maxVal yields only the header. Errors are
     * logged, not rethrown.
     */
    public void exportFiltered(String fileName, String labelColumnName, double minVal, double maxVal)
    {
        BufferedWriter fileWriter = null;
        
        try
        {   
            // This is resolved before the file is opened, so if the lookup throws, no file is
            // created or truncated.
            int labelIndex = this.getColumnIndex(labelColumnName);
                
            fileWriter = new BufferedWriter(new FileWriter(fileName));
            
            // column headers
            for (int c = 0; c < this.getColumnCount(); c++)
            {
                // The separator goes before every column but the first, so no line ends with a
                // trailing separator.
                if (c >= 1)
                {
                    fileWriter.write(lookupStrings[0]);
                }
                
                fileWriter.write(this.getColumnName(c));
                
                if (abortRequested) break; 
            }
            fileWriter.newLine();
                
            for (int r = 0; r < this.getRowCount(); r++)
            {
                // The label is read as a double whatever the column type, so the range test
                // depends on how the implementation converts text or boolean cells.
                double labelValue = this.getDouble(r, labelIndex);
                
                // only rows whose label value lies within [minVal, maxVal] are written
                if ((labelValue >= minVal) && (labelValue <= maxVal))
                {
                    for (int c = 0; c < this.getColumnCount(); c++)
                    {
                        if (c >= 1) 
                        {
                            fileWriter.write(lookupStrings[0]);
                        }
                            
                        fileWriter.write(this.getString(r, c));
                        
                        if (abortRequested) break; 
                    }
                    
                    fileWriter.newLine();
                }
                    
                if (abortRequested) break; 
            }
        } 
        catch (Exception ex) { ErrorLog.logException(ex); } 
        
        finally 
        {
            // Runs whether or not writing failed, so rows written before an error or abort still
            // reach the file.
            try 
            {
                if (fileWriter != null) 
                {
                    fileWriter.flush();
                    fileWriter.close();
                }
            } 
            catch (Exception ex) { ErrorLog.logException(ex); }
        }
    }
    

   
    /**
     * Clears the table and rebuilds it from an XML file with the layout saveXml writes. The root
     * element carries the table name and row count; each column child carries a name and type;
     * each cell child carries a row index and a string value. A missing file returns silently and
     * leaves the table empty. Errors are logged and rethrown.
     */
    public void loadXml(String fileName) throws Exception
    {
        try
        {
            this.clear();
            // Batch mode is switched on before the early return, so a missing file still leaves
            // the table in batch mode.
            this.setBatchMode(true);
                
            if (!FileUtil.exists(fileName)) return;
            
            Document doc = XmlUtil.load(fileName);            
            
            // The document's first child node is taken as the root, so a comment or processing
            // instruction ahead of the root element would make this cast fail.
            Element columnData = (Element) doc.getFirstChild();
            
            this.setName(columnData.getAttribute(lookupStrings[13]));
            
            int rowCount = Integer.parseInt(columnData.getAttribute(lookupStrings[9]));
            
            // The row count is set before any column is added or any cell is written, so the row
            // indexes read from the data nodes refer to rows that already exist.
            this.setRowCount(rowCount);
            
            Element[] columnNodes = XmlUtil.getChildElements(columnData, lookupStrings[14]);
            
            for (Element columnNode : columnNodes)
            {
                String columnName = columnNode.getAttribute(lookupStrings[13]);
                String typeString = columnNode.getAttribute(lookupStrings[12]);
                
                // The column type is rebuilt from its text description, the counterpart of the
                // Description that saveXml writes.
                ColumnType cType = ColumnType.typeFromDescription(typeString);
                
                int columnIndex = this.addColumn(columnName, cType);
                
                Element[] dataNodes = XmlUtil.getChildElements(columnNode, lookupStrings[17]);
                
                for (Element dataNode : dataNodes)
                {
                    String rowString = dataNode.getAttribute(lookupStrings[7]);
                    String dataString = dataNode.getAttribute(lookupStrings[11]);
                    
                    // Cells are placed by their stored row index rather than by document order, so
                    // missing data nodes just leave those cells unset. A non-numeric row attribute
                    // makes parseInt throw, which is logged and rethrown.
                    int rowIndex = Integer.parseInt(rowString);
                    
                    // Every value goes through setString whatever the column type, so converting
                    // the text to the typed value is up to the implementation.
                    this.setString(rowIndex, columnIndex, dataString);
                    
                    if (abortRequested) break; 
                }
                
                if (abortRequested) break; 
            }
        }
        catch (Exception ex) { ErrorLog.logException(ex); throw ex; }
    }



    /**
     * Builds a DOM with one element per column and one child per cell, holding the row index and
     * the cell's getString text, then saves it to fileName. Progress lines are printed before
     * building, before saving and after saving. Failures are logged and not rethrown, so callers
     * cannot tell a failed save from a successful one.
     */
    public void saveXml(String fileName)
    {
        try
        {
            System.out.println(lookupStrings[8] + fileName);

            Document doc = XmlUtil.createDocument();
    
            Element columnData = doc.createElement(lookupStrings[10]);
            
            doc.appendChild(columnData);

            columnData.setAttribute(lookupStrings[13], this.getName());
            
            columnData.setAttribute(lookupStrings[9], Integer.toString(this.getRowCount()));
            
            for (int c = 0; c < this.getColumnCount(); c++)
            {    
                // Elements are created through the root's owner document, which is doc itself.
                Element columnNode = columnData.getOwnerDocument().createElement(lookupStrings[14]);
                
                columnData.appendChild(columnNode);
                
                columnNode.setAttribute(lookupStrings[13], this.getColumnName(c));
                columnNode.setAttribute(lookupStrings[12], this.getColumnType(c).Description);
                
                for (int r = 0; r < this.getRowCount(); r++)
                {                
                    Element dataStringNode = columnData.getOwnerDocument().createElement(lookupStrings[17]);
                
                    columnNode.appendChild(dataStringNode);
                    
                    dataStringNode.setAttribute(lookupStrings[7], Integer.toString(r));
                    dataStringNode.setAttribute(lookupStrings[11], this.getString(r, c));
                    
                    // An abort stops the cell loop, but the document is still saved, so the file
                    // then holds a partial table.
                    if (abortRequested) break; 
                }
                
                if (abortRequested) break; 
            }
            
            System.out.println(lookupStrings[16] + fileName);
            
            XmlUtil.save(doc, fileName);
        
            System.out.println(lookupStrings[15] + fileName);
        }
        catch (Exception ex) { ErrorLog.logException(ex); }
    }

    
    
    /**
     * Writes a header line of column names and then every row, each cell as getString text joined
     * by lookupStrings[0]; unlike exportFiltered, no row is skipped. Errors are logged, and the
     * finally block still flushes and closes the writer.
     */
    public void exportCsv(String fileName)
    {
        BufferedWriter fileWriter = null;
        
        try
        {       
            fileWriter = new BufferedWriter(new FileWriter(fileName));
            
            // column headers
            for(int c = 0; c < this.getColumnCount(); c++)
            {
                if (c >= 1)
                {
                    fileWriter.write(lookupStrings[0]);
                }
                
                fileWriter.write(this.getColumnName(c));
                
                if (abortRequested) break; 
            }
            
            fileWriter.newLine();
                
            for(int r = 0; r < this.getRowCount(); r++)
            {
                for(int c = 0; c < this.getColumnCount(); c++)
                {
                    if (c >= 1)
                    {
                        fileWriter.write(lookupStrings[0]);
                    }
                    
                    fileWriter.write(this.getString(r, c));
                    
                    if (abortRequested) break; 
                }
                
                // The newline is written even when an abort cut the row short, so the last line
                // may hold fewer cells.
                fileWriter.newLine();
                    
                if (abortRequested) break; 
            }
        } 
        catch (Exception ex) { ErrorLog.logException(ex); } 
        finally 
        {
            try 
            {
                if (fileWriter != null) 
                {
                    fileWriter.flush();
                    fileWriter.close();
                }
            } 
            catch (Exception ex) { ErrorLog.logException(ex); }
        }
    }



    /**
     * Writes the table as fixed-width columns. Every column gets the same width, two more than the
     * longest column name with a floor of 11, and each cell is padded with spaces up to the next
     * tab stop.
     */
    public void exportText(String fileName)
    {
        BufferedWriter fileWriter = null;
        
        try
        {       
            fileWriter = new BufferedWriter(new FileWriter(fileName));
            
            // This floor keeps columns at least 13 characters wide even when all headers are
            // short.
            int maxLength = 11;
            
            for (int ct = 0; ct < this.getColumnCount(); ct++)
            {
                maxLength = Math.max(maxLength, this.getColumnName(ct).length());
                
                if (abortRequested) break; 
            }
    
            // Example: names "id" and "measurement_value" (17 characters) give maxLength 17 and
            // columnTab 19, so columns start at positions 0, 19 and 38.
            int columnTab = maxLength + 2;
    
            StringBuilder line = new StringBuilder();
    
            // column headers
            
            for (int c = 0; c < this.getColumnCount(); c++)
            {
                // Tab stops are measured from the start of the line, not of the cell. A value
                // longer than its column is not cut: the padding loop adds nothing and the next
                // column starts right after it, but later stops are still reached. For example, a
                // 25-character first value with columnTab 19 makes column two start at 25 and pad
                // out to 38.
                int tab = (c + 1) * columnTab;

                line.append(this.getColumnName(c));
                
                while (line.length() < tab)
                {
                    line.append(" ");
                    
                    if (abortRequested) break; 
                }
                
                if (abortRequested) break; 
            }
    
            fileWriter.write(line.toString());
            
            fileWriter.newLine();
    
            for (int r = 0; r < this.getRowCount(); r++)
            {
                // A fresh builder per row keeps the tab stops measured from the start of each
                // output line.
                line = new StringBuilder();
                
                for (int c = 0; c < this.getColumnCount(); c++)
                {
                    int tab = (c + 1) * columnTab;
    
                    line.append(this.getString(r, c));
                    
                    while (line.length() < tab)
                    {
                        line.append(" ");
                        
                        if (abortRequested) break; 
                    }
                    
                    if (abortRequested) break; 
                }
            
                fileWriter.write(line.toString());
                
                fileWriter.newLine();
                    
                if (abortRequested) break; 
            }
        } 
        catch (Exception ex) { ErrorLog.logException(ex); } 
        finally 
        {
            try 
            {
                if (fileWriter != null) 
                {
                    fileWriter.flush();
                    fileWriter.close();
                }
            } 
            catch (Exception ex) { ErrorLog.logException(ex); }
        }
    }
    


    /**
     * Adds every column of dt2 to this table, then appends one row per dt2 row and copies each
     * cell with the setter for its dt2 type. It returns the row count before appending, which is
     * the first new row's index when addRow appends at the end. Example: with 5 rows here and 3 in
     * dt2, it returns 5 and the new rows are 5 to 7. On an error it logs and returns the current
     * count, which may include rows already appended.
     */
    public int appendRows(DataTable dt2)
    {
        try
        {
            int oldRowCount = this.getRowCount();
            
            // Maps each dt2 column index to the index addColumn returned in this table, since the
            // two tables can order their columns differently.
            int[] colMap = new int[dt2.getColumnCount()];
            
            for (int c = 0; c < dt2.getColumnCount(); c++)
            {
                colMap[c] = this.addColumn(dt2.getColumnName(c), dt2.getColumnType(c));
                
                if (abortRequested) break; 
            }
            
            for (int r2 = 0; r2 < dt2.getRowCount(); r2++)
            {
                int r1 = this.addRow();
                
                for (int c2 = 0; c2 < dt2.getColumnCount(); c2++)
                {
                    ColumnType cType2 = dt2.getColumnType(c2);
                    
                    if (cType2 == ColumnType.Bool)
                    {
                        this.setBoolean(r1, colMap[c2], dt2.getBoolean(r2, c2));
                    }
                    
                    if (cType2 == ColumnType.Double)
                    {
                        this.setDouble(r1, colMap[c2], dt2.getDouble(r2, c2));
                    }
                    
                    if (cType2 == ColumnType.Float)
                    {
                        this.setFloat(r1, colMap[c2], dt2.getFloat(r2, c2));
                    }
                        
                    if (cType2 == ColumnType.Int)
                    {
                        this.setInt(r1, colMap[c2], dt2.getInt(r2, c2));
                    }
                    
                    // Short is copied through the int accessors, as in copyInto.
                    if (cType2 == ColumnType.Short)
                    {
                        this.setInt(r1, colMap[c2], dt2.getInt(r2, c2));
                    }
                    
                    if (cType2 == ColumnType.Text)
                    {
                        this.setString(r1, colMap[c2], dt2.getString(r2, c2));
                    }
                    
                    if (abortRequested) break; 
                }
                
                if (abortRequested) break; 
            }
            
            return oldRowCount;
        }
        catch (Exception ex) { ErrorLog.logException(ex); return this.getRowCount(); }
    }
    
    
    public boolean isModified() { return modified; }

    public abstract void load(String fileName) throws Exception;
    public abstract void save(String fileName) throws Exception;

    /**
     * Saves the table as XML to exportDirectory + table name + lookupStrings[18]. No separator is
     * inserted, so exportDirectory must end with one. saveXml logs its own failures, so only an
     * exception from getName reaches this catch and is rethrown.
     */
    public void exportTo(String exportDirectory) throws Exception
    {
        try
        {
            String xmlFileName = exportDirectory + "" + this.getName() + lookupStrings[18];
            this.saveXml(xmlFileName);
        }
        catch (Exception ex) { ErrorLog.logException(ex); throw ex; }
    }

    public abstract LabelledList getResult() throws Exception;
    public abstract String getName() throws Exception;
    public abstract void setName(String newName);
    public abstract void clearRows();
    public abstract void clearColumns();
    public abstract int getColumnSize(int col) throws Exception;
    public abstract void swapRows(int fromRow, int toRow) throws Exception;

    /**
     * True only for a non-negative column whose getString text is non-empty and parses with
     * Double.parseDouble. That parser also accepts forms such as "1e3", "NaN" and "Infinity" and
     * ignores surrounding whitespace. Any other exception, such as one from getString, is logged
     * and yields false.
     */
    public boolean isNumeric(int row, int col)
    {
        try
        {
            if (col < 0) return false;

            String str = this.getString(row, col);

            if (str.length() < 1) return false;

            // The inner catch turns a parse failure into false without logging it, because a
            // non-number is an expected outcome here.
            try { Double.parseDouble(str); return true; } catch (Exception ex) {}

            return false;
        }
        catch (Exception ex) { ErrorLog.logException(ex); return false; }
    }

    /**
     * True when every row has the same getInt value as row 0 in the named column, and an empty
     * table counts as constant. The comparison uses getInt results, so whether cells with
     * different fractional values match depends on the implementation's conversion. Errors are
     * logged and rethrown.
     */
    public boolean isConstantColumn(String colName) throws Exception
    {
        try
        {
            if (this.getRowCount() < 1) return true;

            int columnIndex = this.getColumnIndex(colName);

            int firstValue = this.getInt(0, columnIndex);

            for (int r = 1; r < this.getRowCount(); r++)
            {
                int currentValue = this.getInt(r, columnIndex);

                if (firstValue != currentValue) return false;
                
                if (abortRequested) break; 
            }

            return true;
        }
        catch (Exception ex) { ErrorLog.logException(ex); throw ex; }
    }

    public abstract void setBoolean(int row, int col, boolean value) throws Exception;
    public abstract boolean getBoolean(int row, int col) throws Exception;
    public abstract void setInt(int row, int col, int value) throws Exception;
    public abstract int getInt(int row, int col) throws Exception;
    public abstract void setFloat(int row, int col, float value) throws Exception;
    public abstract float getFloat(int row, int col) throws Exception;
    public abstract void setDouble(int row, int col, double value) throws Exception;
    public abstract double getDouble(int row, int col) throws Exception;
    public abstract void setString(int row, int col, String value) throws Exception;
    public abstract String getString(int row, int col) throws Exception;
    public abstract String getLabel(int row, int col, int labelIndex) throws Exception;
    public abstract void renameColumn(String colName, String newColName) throws Exception;
    public abstract int getColumnCount();
    public abstract boolean hasColumn(String colName) throws Exception;
    public abstract int addColumn(String newColumnName, ColumnType newColumnType) throws Exception;
    public abstract ArrayList<String> getColumnNames() throws Exception;
    public abstract String getColumnName(int columnIndex) throws Exception;
    public abstract ColumnType getColumnType(int columnIndex) throws Exception;
    public abstract int getColumnIndex(String columnName) throws Exception;
    public abstract void setRowValue(int rowIndex, double rowValue) throws Exception;
    public abstract void clear() throws Exception;
    public abstract void addColumnData(String columnName, Column columnData) throws Exception;
    public abstract void setRowCount(int newRowCount) throws Exception;
    public abstract int getRowCount();
    public abstract void removeRow(int rowIndex) throws Exception;
    public abstract void removeColumn(int columnIndex) throws Exception;
    public abstract int addRow() throws Exception;
    public abstract void setBatchMode(boolean mode) throws Exception;


    // Reverses the XOR encoding applied to the string table entries
    private static String decode(String encoded)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so the key sequence
        // repeats every five characters. Applying the same key again restores the original
        // character, and intern() returns the shared pooled String.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * Fills lookupStrings slot by slot with a state machine. State -1 starts it; each state n from
     * 0 to 18 stores the decoded current value at index n and moves to n+1; state 18 also sets
     * sharedLabel and leaves through the decoding label. It runs once when the class is
     * initialised, before any method can read the table.
     */
    static
    {
        lookupStrings = new String[19];
        int index = 0;
        String current = ""; int state = -1;
        decoding:
        while (true)
        {
            switch (state)
            {
                case -1:
                    current = "";
                    state = 0;
                    break;
                case 0:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 1;
                    state = 1;
                    break;
                case 1:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 2;
                    state = 2;
                    break;
                case 2:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 3;
                    state = 3;
                    break;
                case 3:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 4;
                    state = 4;
                    break;
                case 4:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 5;
                    state = 5;
                    break;
                case 5:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 6;
                    state = 6;
                    break;
                case 6:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 7;
                    state = 7;
                    break;
                case 7:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 8;
                    state = 8;
                    break;
                case 8:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 9;
                    state = 9;
                    break;
                case 9:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 10;
                    state = 10;
                    break;
                case 10:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 11;
                    state = 11;
                    break;
                case 11:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 12;
                    state = 12;
                    break;
                case 12:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 13;
                    state = 13;
                    break;
                case 13:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 14;
                    state = 14;
                    break;
                case 14:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 15;
                    state = 15;
                    break;
                case 15:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 16;
                    state = 16;
                    break;
                case 16:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 17;
                    state = 17;
                    break;
                case 17:
                    lookupStrings[index] = decode(current);
                    current = "";
                    index = 18;
                    state = 18;
                    break;
                case 18:
                    lookupStrings[index] = decode(current);
                    sharedLabel = decode("");
                    break decoding;
            }
        }
    }
}
