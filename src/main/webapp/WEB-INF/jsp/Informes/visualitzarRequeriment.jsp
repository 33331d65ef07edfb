<%@ include file="capcalera.jspf" %>
<c:set var="req" value="${dades.requeriment}"/>
<h1>Requeriment <c:out value="${req.codi}"/></h1>
<table class="graella">
<tr><th>Codi</th><td><c:out value="${req.codi}"/></td></tr>
<tr><th>T&iacute;tol</th><td><c:out value="${req.titol}"/></td></tr>
<tr><th>Informe</th><td><c:out value="${req.informe}"/></td></tr>
<tr><th>Any</th><td><c:out value="${req.anno}"/></td></tr>
<tr><th>Organitzaci&oacute;</th><td><c:out value="${req.organitzacio}"/></td></tr>
<tr><th>Localitzaci&oacute;</th><td><c:out value="${req.localitzacio}"/></td></tr>
<tr><th>Descripci&oacute;</th><td><c:out value="${req.descripcio}"/></td></tr>
<tr><th>Fotos</th><td><c:out value="${dades.numFotos}"/></td></tr>
</table>
<p><a href="${ctx}/informes/llistarrequeriments.htm">Tornar als requeriments</a></p>
<%@ include file="peu.jspf" %>
