package Excel;

import org.apache.poi.hssf.usermodel.HSSFRow;

/** Writes one element of an exported list into a spreadsheet row, from cell 0. */
public interface TransformadorXLS {

    /**
     * The caller supplies the row; implementations only fill its cells.
     */
    void transformar(Object obj, HSSFRow row);
}
