/*
 * Subclasses set the column headers, if any, then call crearXLS with the list. Each non-null
 * element gets a fresh row that the injected transformer fills, and the workbook is streamed to
 * the response as a download.
 */
package cat.creaf.sia.sipan.controllers;

import Excel.TransformadorXLS;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Base of the controllers that export a list as an .xls file: a header row with the column
 * headers last set, then one row per element.
 */
public abstract class LlistarXLSController extends AbstractController {

    private TransformadorXLS transformador;
    /**
     * Held on the controller instance between calls, so the headers last set apply to every later
     * export.
     */
    private List<String> columnHeaders;

    public LlistarXLSController(TransformadorXLS transformador) {
        this.transformador = transformador;
    }

    protected void setColumnHeaders(List<String> columnHeaders) {
        this.columnHeaders = columnHeaders;
    }

    protected void crearXLS(List llista, HttpServletRequest request, HttpServletResponse response) throws IOException {
        HSSFWorkbook llibre = new HSSFWorkbook();
        HSSFSheet full = llibre.createSheet();
        // Next row index: 0 without headers, 1 after the header row.
        int fila = 0;
        if (columnHeaders != null && !columnHeaders.isEmpty()) {
            HSSFRow capcalera = full.createRow(fila++);
            for (int i = 0; i < columnHeaders.size(); i++) {
                capcalera.createCell(i).setCellValue(columnHeaders.get(i));
            }
        }
        for (int i = 0; i < llista.size(); i++) {
            // Null elements are skipped without a blank row, so with headers and the list [a,
            // null, b] the rows are 0 header, 1 a, 2 b.
            if (llista.get(i) != null) {
                transformador.transformar(llista.get(i), full.createRow(fila++));
            }
        }
        response.setContentType("application/vnd.ms-excel");
        // Every export downloads under the same file name, llistat.xls.
        response.setHeader("Content-Disposition", "attachment; filename=llistat.xls");
        // The whole workbook is written to the response before it is closed.
        llibre.write(response.getOutputStream());
        llibre.close();
    }
}
