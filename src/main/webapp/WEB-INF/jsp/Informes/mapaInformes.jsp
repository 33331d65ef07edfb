<%@ include file="capcalera.jspf" %>
<h1 id="titol"></h1>
<table class="graella">
<tr><th>Organitzaci&oacute;</th><td><span id="org"></span> (<c:out value="${codiorg}"/>)</td></tr>
<tr><th>Codi</th><td><c:out value="${codi}"/></td></tr>
<tr><th>Municipis</th><td id="munis"></td></tr>
<tr><th>Promotor</th><td id="prom"></td></tr>
<tr><th>Sol&middot;licitant</th><td id="sext"></td></tr>
<tr><th>Localitzaci&oacute;</th><td id="lloc"></td></tr>
<tr><th>Envolupant (xmin, xmax, ymin, ymax)</th><td><c:choose><c:when test="${empty envol}">L'informe no t&eacute; geometria</c:when><c:otherwise><c:out value="${envol}"/></c:otherwise></c:choose></td></tr>
</table>
<p><a href="${ctx}/informes/visualitzarinforme.htm?idinforme=${fn:escapeXml(id)}">Fitxa de l'informe</a></p>
<script>
(function (dades) {
    for (var clau in dades) { document.getElementById(clau).textContent = dades[clau]; }
})({titol: '${titol}', org: '${org}', munis: '${munis}', prom: '${prom}', sext: '${sext}', lloc: '${lloc}'});
</script>
<%@ include file="peu.jspf" %>
