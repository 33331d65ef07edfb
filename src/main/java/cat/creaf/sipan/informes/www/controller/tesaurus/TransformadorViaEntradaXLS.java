/*
 * Writes a single text cell in column 0 holding obj.toString(), so it accepts any object type but
 * depends on that object's toString output.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Excel.TransformadorXLS;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class TransformadorViaEntradaXLS implements TransformadorXLS {

    public void transformar(Object obj, HSSFRow row) {
        // A null obj throws here, before any cell is created.
        String arr[] ={obj.toString()};
        int indexColumna=0;
        for(int i=0;i<arr.length;i++)
        {
            HSSFCell cell = row.createCell(indexColumna++);
            cell.setCellValue( arr[i]==null?"":arr[i].toString());
        }
    }

}
