/*
 * Writes a PersonaFisica into an Excel row as three text cells: name, first surname and second
 * surname, in columns 0, 1 and 2.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import MSIPANBasicObj.PersonaFisica;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorPersonesFisiquesXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        // The cast is unchecked, so any other type throws ClassCastException. Null values are
        // written as empty strings rather than left as blank cells.
        PersonaFisica f=(PersonaFisica)obj;
        int indexColumna=0;
        HSSFCell cell = row.createCell(indexColumna++);
        cell.setCellValue( f.getNom()==null?"":f.getNom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( f.get1rCognom()==null?"":f.get1rCognom());
        cell = row.createCell(indexColumna++);
        cell.setCellValue( f.get2nCognom()==null?"":f.get2nCognom());
    }

}
