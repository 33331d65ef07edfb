/*
 * Handles a request to delete a report and answers with a small JSON object instead of a view. It
 * loads the report named by "idinforme" and checks that the logged-in user may delete it. It then
 * sets the deleted flag and saves the report, so the record is kept rather than removed. The
 * outcome goes to the client as "resultat": "0" for success, "2" for missing permissions and "1"
 * for any other failure.
 */
package cat.creaf.sipan.informes.www.controller;

import MInfReq.Informes.Obj.Informe;
import MInfReq.Informes.Obj.NumeroInformeIncorrecteException;

import MSeguretatExcepcions.FaltenPermisosException;

import MSeguretatObj.Usuari;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class EliminarInformeController extends AbstractController 
{
    private IInformesService informesService;
    private ISeguretatServei seguretatServei;

    public IInformesService getInformesService()
    {
        return informesService;
    }

    public void setInformesService(IInformesService service)
    {
        this.informesService=service;
    }
    
    /**
     * Set the value of seguretatServei
     *
     * @param seguretatServei new value of seguretatServei
     */
    public void setSeguretatServei(ISeguretatServei seguretatServei)
    {
        this.seguretatServei = seguretatServei;
    }
    
    /**
     * Get the value of seguretatServei
     *
     * @return the value of seguretatServei
     */
    public ISeguretatServei getSeguretatServei()
    {
        return seguretatServei;
    }
    
    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception 
    {
        String idInforme=request.getParameter("idinforme");
        // The load and the user lookup sit outside the try, so their exceptions propagate instead
        // of producing a JSON code.
        Informe informe=this.informesService.getInforme(idInforme);
        Usuari usuari=this.seguretatServei.getUsuariLogginat();

        try
        {
            informesService.comprovarPermisosEsborrarInforme(informe, usuari);

            // A soft delete: the flag is set and the report saved through the same service.
            informe.setEsEliminat(true);
            informesService.desar(informe);            
            this.crearJSON("0",request, response);      
        }
        catch(FaltenPermisosException ex)
        {
            this.crearJSON("2",request, response);      
        }
        catch (NumeroInformeIncorrecteException ex)
        {
            // This exception is answered with "0", the same code as success.
            this.crearJSON("0",request, response);      
        }
        catch(Exception ex)
        {
            Logger.getLogger(EliminarInformeController.class.getName()).log(Level.SEVERE, null, ex);
            this.crearJSON("1",request, response);      
        }

        // Null tells Spring the response is already written, so no view is rendered.
        return null;
            
    }    
    
    /**
     * Sends {"resultat":codiError} with headers that stop caching, so a repeated call is not
     * served from a cache.
     */
    protected void crearJSON(String codiError, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        JSONObject resultat=new JSONObject();

        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Pragma","no-cache");
        
        resultat.put("resultat", codiError);
        response.setContentType("text/json;charset=utf-8");
        response.getWriter().print(resultat.toString());
    }
}
