<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Dades forestals (AMNGIR) de l'informe <c:out value="${informe.titol}"/></h1>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarinformeforestalamngir.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="idsDadesVials">
<p><label for="idfinca">Finca</label> <select id="idfinca" name="idfinca"><option value="">-</option>
<c:forEach var="finca" items="${finques}"><option value="<c:out value='${finca.idString}'/>"<c:if test="${finca.idString == infForestal.finca.idString}"> selected</c:if>><c:out value="${finca.nom}"/></option></c:forEach>
</select></p>
<p><label for="superficieAutoritzada">Superf&iacute;cie autoritzada (ha)</label>
<input id="superficieAutoritzada" name="superficieAutoritzada" value="<c:out value='${infForestal.superficieAutoritzada}'/>"></p>
<p><label for="fraccioCabuda">Fracci&oacute; de cabuda coberta</label>
<input id="fraccioCabuda" name="fraccioCabuda" value="<c:out value='${infForestal.fraccioCabuda}'/>"></p>
<h2>Vials</h2>
<div id="vials"></div><button type="button" id="afegir">Afegir vial</button>
<p><button type="submit">Desar</button></p>
</form>
<script>
var vials = Informes.taula(document.getElementById('vials'), [
    {clau: 'longitudsolicitadametres', titol: 'Longitud sol\u00b7licitada (m)'},
    {clau: 'longitudatorgadametres', titol: 'Longitud atorgada (m)'},
    {clau: 'ampladamitjanametres', titol: 'Amplada mitjana (m)'}
], ${dadesvialsjson});
document.getElementById('afegir').onclick = function () { vials.afegir({id: '-1'}); };
document.getElementById('formulari').onsubmit = function () { this.idsDadesVials.value = vials.registres(); };
</script>
<%@ include file="peu.jspf" %>
