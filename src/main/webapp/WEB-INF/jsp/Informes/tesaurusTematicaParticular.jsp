<%@ include file="capcalera.jspf" %>
<h1>Tem&agrave;tiques particulars</h1>
<p><a id="xls" href="${ctx}/informes/tesaurus/llistartematicaparticularxls.htm">Exporta a XLS</a></p>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="fitxa">
<h2>Tem&agrave;tica particular</h2>
<input type="hidden" name="idtematicaparticular" value="-1">
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="idorganitzacio">Organitzaci&oacute;</label><select id="idorganitzacio" name="idorganitzacio">
<c:forEach var="o" items="${organitzacions}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><button>Desar</button> <button type="reset">Nova tem&agrave;tica</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistartematiquesparticularsjson.htm', xls: '${ctx}/informes/tesaurus/llistartematicaparticularxls.htm',
    ordreXls: true, desar: '${ctx}/informes/tesaurus/editartematicaparticular.htm', esborrar: '${ctx}/informes/tesaurus/esborrartematicaparticular.htm',
    clau: 'idtematicaparticular', botons: {editar: ${editable == true}, esborrar: ${esborrable == true}},
    columnes: [{clau: 'nom', titol: 'Tem\u00e0tica'}, {clau: 'organitzacio', titol: 'Organitzaci\u00f3'}]});
</script>
<%@ include file="peu.jspf" %>
