/*
 * Writes a TipusAcord's name into column 0 of the given Excel row, with an empty string in place
 * of a null name.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.TipusAcord;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorTipusAcordXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        // The unchecked cast throws for any other type.
        TipusAcord t=(TipusAcord)obj;
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getNom()==null?"":t.getNom());
        cell = row.createCell(indexColumna++);
    }

}
