/*
 * Fills one spreadsheet row from a Finca: column 0 gets the name, column 1 the cadastral reference
 * and column 2 the organisation's code. Any null value is written as an empty string.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.Finca;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorFincaXLS implements TransformadorXLS {

    public TransformadorFincaXLS() {

    }

    @Override
    public void transformar(final Object obj, final HSSFRow row) {
        // The caller must pass a Finca; any other type throws ClassCastException, and a null
        // object throws NullPointerException at the first getter.
        final Finca f = (Finca) obj;
        HSSFCell cell;

        // Incremented after each cell, so each value goes one column to the right of the one
        // before.
        int indexColumna = 0;

        cell = row.createCell(indexColumna++);
        cell.setCellValue(f.getNom() == null ? "" : f.getNom());

        cell = row.createCell(indexColumna++);
        cell.setCellValue(f.getRefCadastral() == null ? "" : f.getRefCadastral());

        cell = row.createCell(indexColumna++);
        cell.setCellValue(f.getOrganitzacio() == null ? "" : f.getOrganitzacio().getCodiOrganitzacio());

        cell = row.createCell(indexColumna++);
    }
}
