/*
 * Writes a TipusAcondicionament to an Excel row, with its name in column 0 and its organisation's
 * name in column 1, using empty strings when either is missing.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.TipusAcondicionament;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorTipusAcondicionamentXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        // The direct cast means only TipusAcondicionament objects may be passed.
        TipusAcondicionament t=(TipusAcondicionament)obj;
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getNom()==null?"":t.getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getOrganitzacio()==null?"":t.getOrganitzacio().getNom());
        cell = row.createCell(indexColumna++);
    }

}
