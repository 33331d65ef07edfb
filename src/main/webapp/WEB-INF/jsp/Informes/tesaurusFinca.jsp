<%@ include file="capcalera.jspf" %>
<h1>Finques</h1>
<form id="filtre"><label for="partNom">Nom</label><input id="partNom" name="partNom"> <button>Filtrar</button>
<a id="xls" href="${ctx}/informes/tesaurus/llistarfinquesxls.htm">Exporta a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="fitxa">
<h2>Finca</h2>
<input type="hidden" name="id" value="-1">
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="refcad">Refer&egrave;ncia cadastral</label><input id="refcad" name="refcad"></p>
<p><label for="idorganitzacio">Organitzaci&oacute;</label><select id="idorganitzacio" name="idorganitzacio">
<c:forEach var="o" items="${organitzacions}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><button>Desar</button> <button type="reset">Nova finca</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistarfinquestjson.htm', xls: '${ctx}/informes/tesaurus/llistarfinquesxls.htm', ordreXls: true,
    desar: '${ctx}/informes/tesaurus/editarfinca.htm', esborrar: '${ctx}/informes/tesaurus/esborrarfinca.htm',
    clau: 'id', botons: {editar: ${editable == true}, esborrar: ${esborrable == true}}, alies: {refcad: 'refc'},
    columnes: [{clau: 'nom', titol: 'Finca'}, {clau: 'refc', titol: 'Refer\u00e8ncia cadastral'}, {clau: 'organitzacio', titol: 'Organitzaci\u00f3'}]});
</script>
<%@ include file="peu.jspf" %>
