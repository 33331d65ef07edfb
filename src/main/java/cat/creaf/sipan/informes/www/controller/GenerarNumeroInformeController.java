/*
 * Returns as JSON the next report number for a year and an organisation. The handler reads "any"
 * and "idorganitzacio" and asks the service for getSeguentNumeroInforme. It then writes
 * {"resultat":"<number>"} directly to the response and returns a null ModelAndView.
 */
package cat.creaf.sipan.informes.www.controller;

import cat.creaf.mseguretat_www.ISeguretatServei;
import cat.creaf.sipan.informes.service.IInformesService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class GenerarNumeroInformeController extends AbstractController 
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
        String any=request.getParameter("any");
        String idOrganitzacio=request.getParameter("idorganitzacio");
        String textNumero="";

        // parseInt throws NumberFormatException when "any" is absent or not numeric, for example
        // "abc". The exception leaves the handler before any JSON is written.
        Integer numero=this.informesService.getSeguentNumeroInforme(Integer.parseInt(any), idOrganitzacio);
        // A null from the service leaves the empty string, so the client gets "resultat":"".
        if (numero!=null)
            textNumero=numero.toString();
            
        this.crearJSON(textNumero,request, response);  
        
        // Null because the body has already been written.
        return null;              
    }

    /**
     * The parameter carries the report number, or "" when there is none.
     */
    protected void crearJSON(String textNumero, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        JSONObject resultat=new JSONObject();

        // These headers stop caching, so each request fetches a fresh number.
        response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Pragma","no-cache");
        
        resultat.put("resultat", textNumero);
        response.setContentType("text/json;charset=utf-8");
        response.getWriter().print(resultat.toString());
    }      
}
