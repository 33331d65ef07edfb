/*
 * Fills an Excel row with a PersonaJuridica's name, CIF and type name in columns 0 to 2, writing
 * empty strings for missing values.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MSIPANBasicObj.PersonaJuridica;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorPersonesJuridiquesXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        PersonaJuridica j=(PersonaJuridica)obj;
        // indexColumna is post-incremented at each createCell, so the column order follows the
        // statement order, and inserting a field shifts every later column.
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( j.getNom()==null?"":j.getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( j.getCIF()==null?"":j.getCIF());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( j.getTipus()==null?"":j.getTipus().getNom());
    }

}
