/*
 * Writes a TematicaParticularInforme to an Excel row: the name in column 0 and the organisation's
 * code, not its name, in column 1.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.TematicaParticularInforme;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorTematicaParticularXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        // The unchecked cast means any other type throws ClassCastException; null text values
        // become empty strings.
        TematicaParticularInforme t=(TematicaParticularInforme)obj;
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getNom()==null?"":t.getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getOrganitzacio()==null?"":t.getOrganitzacio().getCodiOrganitzacio());
    }

}
