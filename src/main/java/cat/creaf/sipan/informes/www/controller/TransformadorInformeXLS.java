/*
 * Writes one spreadsheet row from an array of values, one cell per element, in order from column
 * zero.
 */
package cat.creaf.sipan.informes.www.controller;

import Excel.TransformadorXLS;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorInformeXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        Object[] arr = (Object[])obj;
        
        int indexColumna=0;
        
        for (int i=0; i<arr.length; i++){
            HSSFCell cell = row.createCell(indexColumna++);
            // Null elements become empty cells, and every other value is stored as its toString
            // text.
            cell.setCellValue(arr[i]==null ? "" : arr[i].toString());
        
        }
        
    }

}
