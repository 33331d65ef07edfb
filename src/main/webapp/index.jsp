<% response.sendRedirect("informes/llista.htm"); %>
