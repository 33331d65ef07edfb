/*
 * Deletes one via-entry type record in answer to an AJAX call and reports the outcome as a small
 * JSON object instead of a view. The handler checks the logged-in user's delete authority first,
 * then loads the record by the "id" request parameter and asks the informes service to delete it.
 * crearJSON writes the result code straight to the response. Both services are set through setters
 * and must be in place before the first request, since the handler dereferences them.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import MInfReq.Informes.Obj.TipusViaEntrada;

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

public class EsborrarViaEntradaController extends AbstractController
{


	private IInformesService informesService;

	private ISeguretatServei seguretatServei;


	public EsborrarViaEntradaController()
	{
		super();

	}


	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception
	{

		// Result codes: "0" when the delete succeeded, "1" when the delete call threw, "2" when
		// the user lacks the delete authority.
		Usuari usuari = seguretatServei.getUsuariLogginat();

		boolean editable = usuari.getAuthorities().contains(seguretatServei.getAuthority("ROLE_TESAURE_VIAENTRADA_ESBORRAT"));

		if (!editable)
		{
			// SENSE PERMIS D'ESBORRAR
			crearJSON("2", request, response);
		}
		else
		{
			// Loading sits outside the try, so a failure here propagates out of the handler
			// instead of producing code "1".
			TipusViaEntrada tv = informesService.getTipusViaEntrada(request.getParameter("id"));
			try
			{
				informesService.esborrarTipusViaEntrada(tv);
				crearJSON("0", request, response);
			}

			catch (Exception ex)
			{
				// ERROR INFERIT AL ESBORRAR
				Logger.getLogger(EsborrarViaEntradaController.class.getName()).log(Level.SEVERE, null, ex);
				crearJSON("1", request, response);
			}
		}

		// Returning null tells Spring the response is already written, so no view is rendered.
		return null;

	}

	protected void crearJSON(String codiError, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{

		JSONObject resultat = new JSONObject();

		// Both headers stop browsers and proxies from caching the result, so a repeated request
		// always gets a fresh answer.
		response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
		response.setHeader("Pragma", "no-cache");

		// For example, a successful delete yields the body {"resultat":"0"}.
		resultat.put("resultat", codiError);

		response.setContentType("text/json;charset=utf-8");
		response.getWriter().print(resultat.toString());

	}

	/**
	 * @return the informesService
	 */
	public IInformesService getInformesService()
	{
		return informesService;
	}

	/**
	 * @param informesService the informesService to set
	 */
	public void setInformesService(IInformesService informesService)
	{
		this.informesService = informesService;
	}

	/**
	 * @return the seguretatServei
	 */
	public ISeguretatServei getSeguretatServei()
	{
		return seguretatServei;
	}

	/**
	 * @param seguretatServei the seguretatServei to set
	 */
	public void setSeguretatServei(ISeguretatServei seguretatServei)
	{
		this.seguretatServei = seguretatServei;
	}
}
