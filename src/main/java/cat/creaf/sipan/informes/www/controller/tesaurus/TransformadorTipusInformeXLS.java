/*
 * Writes a TipusInforme to an Excel row as three text cells: name, type code and organisation
 * name, in columns 0, 1 and 2.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.TipusInforme;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorTipusInformeXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        // Each null value is written as an empty string. The unchecked cast requires a
        // TipusInforme.
        TipusInforme t=(TipusInforme)obj;
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getNom()==null?"":t.getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getCodiTipus()==null?"":t.getCodiTipus());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getOrganitzacio()==null?"":t.getOrganitzacio().getNom());
    }

}
