/*
 * Fills one spreadsheet row from a Forest, one cell per field in the order name, catalogue,
 * municipality name and ownership (columns 0 to 3). Any null field is written as an empty string.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.Forest;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorForestsXLS implements TransformadorXLS {

    public TransformadorForestsXLS() {

    }

    @Override
    public void transformar(final Object obj, final HSSFRow row) {
        // The object must be a Forest; any other type throws ClassCastException before a cell is
        // written.
        final Forest f = (Forest) obj;
        HSSFCell cell;

        // The post-increment puts the first value in column 0 and moves each later value one
        // column right.
        int indexColumna = 0;

        cell = row.createCell(indexColumna++);
        cell.setCellValue(f.getNom() == null ? "" : f.getNom());

        cell = row.createCell(indexColumna++);
        cell.setCellValue(f.getCataleg() == null ? "" : f.getCataleg());

        cell = row.createCell(indexColumna++);
        // Only the municipality's name is exported, and a missing municipality gives an empty
        // cell.
        cell.setCellValue(f.getMunicipi() == null ? "" : f.getMunicipi().getNom());

        cell = row.createCell(indexColumna++);
        cell.setCellValue(f.getPropietat() == null ? "" : f.getPropietat());

        cell = row.createCell(indexColumna++);
    }
}
