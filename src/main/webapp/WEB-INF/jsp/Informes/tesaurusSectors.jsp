<%@ include file="capcalera.jspf" %>
<h1>Sectors del parc</h1>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="fitxa">
<h2>Sector</h2>
<input type="hidden" name="id" value="-1">
<p><label for="codisector">Codi</label><input id="codisector" name="codisector"></p>
<p><label for="sector">Nom</label><input id="sector" name="sector" required></p>
<p><label for="idenp">ENP</label><select id="idenp" name="idenp"><option value=""></option>
<c:forEach var="e" items="${enps}"><option value="${fn:escapeXml(e.idString)}"><c:out value="${e.nom}"/></option></c:forEach></select></p>
<p><button>Desar</button> <button type="reset">Nou sector</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistarsectorstjson.htm',
    desar: '${ctx}/informes/tesaurus/editarsector.htm', esborrar: '${ctx}/informes/tesaurus/esborrarsector.htm',
    clau: 'id', botons: {editar: ${editable == true}, esborrar: ${editable == true}}, alies: {codisector: 'codi', sector: 'nom'},
    columnes: [{clau: 'codi', titol: 'Codi'}, {clau: 'nom', titol: 'Nom'}, {clau: 'nomenp', titol: 'ENP'}]});
</script>
<%@ include file="peu.jspf" %>
