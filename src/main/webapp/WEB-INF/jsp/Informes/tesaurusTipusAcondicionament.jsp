<%@ include file="capcalera.jspf" %>
<h1>Tipus d'acondicionament</h1>
<p>Organitzacions: <c:forEach items="${organitzacionsview}" var="o" varStatus="s"><c:if test="${!s.first}">, </c:if><c:out value="${o.nom}"/></c:forEach></p>
<form id="filtre"><label for="partNom">Nom</label> <input id="partNom" name="partNom"> <button type="submit">Filtrar</button> <a id="xls" href="#">Exportar a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<h2>Fitxa</h2>
<form id="fitxa">
<input type="hidden" name="id" value="-1">
<p><label for="nom">Nom</label> <input id="nom" name="nom" required></p>
<p><label for="idorganitzacio">Organitzaci&oacute;</label> <select id="idorganitzacio" name="idorganitzacio"><c:forEach items="${organitzacionseditar}" var="o"><option value="<c:out value='${o.idString}'/>"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><button type="submit">Desar</button> <button type="reset">Nou</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistartipusacondicionamentstjson.htm', xls: '${ctx}/informes/tesaurus/llistartipusacondicionamentxls.htm',
    desar: '${ctx}/informes/tesaurus/editartipusacondicionament.htm', esborrar: '${ctx}/informes/tesaurus/esborrartipusacondicionament.htm',
    clau: 'id', columnes: [{clau: 'nom', titol: 'Nom'}, {clau: 'organitzacio', titol: 'Organitzaci\u00f3'}]});
</script>
<%@ include file="peu.jspf" %>
