<%@ include file="capcalera.jspf" %>
<h1>Tipus d'emissor</h1>
<form id="filtre"><label for="IdOrg">Organitzaci&oacute;</label> <select id="IdOrg" name="IdOrg"><option value="">Totes</option><c:forEach items="${organitzacionsview}" var="o"><option value="<c:out value='${o.idString}'/>"><c:out value="${o.nom}"/></option></c:forEach></select>
<button type="submit">Filtrar</button> <a id="xls" href="#">Exportar a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<h2>Fitxa</h2>
<form id="fitxa">
<input type="hidden" name="idtipusemisor" value="-1">
<p><label for="nom">Nom</label> <input id="nom" name="nom" required></p>
<p><label for="idorganitzacio">Organitzaci&oacute;</label> <select id="idorganitzacio" name="idorganitzacio"><c:forEach items="${organitzacions}" var="o"><option value="<c:out value='${o.idString}'/>"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><label for="any">Any</label> <select id="any" name="any"><option value=""></option><c:forEach items="${anys}" var="a"><option>${a}</option></c:forEach></select></p>
<p><button type="submit">Desar</button> <button type="reset">Nou</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistartipusemisorsjson.htm', xls: '${ctx}/informes/tesaurus/llistartipusemisorsxls.htm',
    desar: '${ctx}/informes/tesaurus/editartipusemisor.htm', esborrar: '${ctx}/informes/tesaurus/esborrartipusemisor.htm',
    clau: 'idtipusemisor', fixes: ['idorganitzacio'],
    columnes: [{clau: 'nom', titol: 'Nom'}, {clau: 'organitzacio', titol: 'Organitzaci\u00f3'}, {clau: 'anno', titol: 'Any'}]});
</script>
<%@ include file="peu.jspf" %>
