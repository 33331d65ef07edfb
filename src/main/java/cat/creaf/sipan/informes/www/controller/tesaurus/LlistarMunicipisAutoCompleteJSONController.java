/*
 * Answers an autocomplete request with the municipalities whose title matches the typed text, as
 * JSON through TransformadorMunicipiJSON. It performs no permission check and no paging.
 */
package cat.creaf.sipan.informes.www.controller.tesaurus;

import Filtres.Filtre;

import cat.creaf.sia.sipan.controllers.LlistarJSONController;
import cat.creaf.sipan.informes.service.IInformesService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LlistarMunicipisAutoCompleteJSONController extends LlistarJSONController
	{
		
		private IInformesService service;
		
		public LlistarMunicipisAutoCompleteJSONController()
		{
		   super(new TransformadorMunicipiJSON());
		}

		   
		@Override
		protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception
		{
			   Filtre filtreAPassar =  new Filtre();
			   String partTitol = request.getParameter("query");
			   
			   // The "query" parameter goes in under the key "partTitol"; if absent, null is
			   // stored.
			   filtreAPassar.getParametres().put("partTitol", partTitol);
		      
			   List llista= new ArrayList(); 
			   // The service result replaces the empty list made above, which serves only as an
			   // initial value.
			   llista = service.getMunicipis(filtreAPassar);

		       // The total is simply the number of rows returned, since every match is sent at
		       // once.
		       int total=llista.size();
		     
		      crearJSON(llista,total,request,response);
		      
		      return null;
		   }

		/**
		 * @return the service
		 */
		public IInformesService getService()
		{
			return service;
		}

		/**
		 * @param service the service to set
		 */
		public void setService(IInformesService service)
		{
			this.service = service;
		}

		
}
