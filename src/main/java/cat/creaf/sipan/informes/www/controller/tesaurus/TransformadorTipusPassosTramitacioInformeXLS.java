/*
 * Writes a TipusPasTramitacioInforme to an Excel row: name, organisation name, TipusInforme name,
 * order and anno, in columns 0 to 4.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MInfReq.Informes.Obj.TipusPasTramitacioInforme;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorTipusPassosTramitacioInformeXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        // Columns are numbered by post-incrementing indexColumna, so reordering statements
        // reorders the columns. The cast is unchecked.
        TipusPasTramitacioInforme t=(TipusPasTramitacioInforme)obj;
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getOrg()==null?"":t.getOrg().getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getTipusInforme()==null?"":t.getTipusInforme().getNom());
        cell = row.createCell(indexColumna++);
        // ordre and anno go straight to setCellValue, so their cell types follow the getters'
        // declared types instead of being text.
        cell.setCellValue( t.getOrdre());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( t.getAnno());
        cell = row.createCell(indexColumna++);
    }

}
