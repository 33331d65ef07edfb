/*
 * Writes a TipusEmisorInforme to an Excel row: the name in column 0, the organisation name in
 * column 1 and the anno value in column 2.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.TipusEmisorInforme;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorTipusEmisorsXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        TipusEmisorInforme t=(TipusEmisorInforme)obj;
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getNom()==null?"":t.getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getOrganitzacio()==null?"":t.getOrganitzacio().getNom());
        cell = row.createCell(indexColumna++);
        // setCellValue picks its overload from getAnno's declared type, so this cell may be
        // numeric rather than text.
        cell.setCellValue( t.getAnno());
        cell = row.createCell(indexColumna++);
    }

}
