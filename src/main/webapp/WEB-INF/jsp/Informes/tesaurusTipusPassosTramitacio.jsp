<%@ include file="capcalera.jspf" %>
<h1>Tipus de pas de tramitaci&oacute;</h1>
<form id="filtre"><label for="partNom">Nom</label> <input id="partNom" name="partNom">
<label for="orgf">Organitzaci&oacute;</label> <select id="orgf" name="orgf"><option value="">Totes</option><c:forEach items="${organitzacionsview}" var="o"><option value="<c:out value='${o.idString}'/>"><c:out value="${o.nom}"/></option></c:forEach></select>
<label for="annof">Any</label> <select id="annof" name="annof"><option value="">Tots</option><c:forEach items="${anys}" var="a"><option>${a}</option></c:forEach></select>
<button type="submit">Filtrar</button> <a id="xls" href="#">Exportar a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<h2>Fitxa</h2>
<form id="fitxa">
<input type="hidden" name="idtipuspastramitacio" value="-1">
<p><label for="nom">Nom</label> <input id="nom" name="nom" required></p>
<p><label for="idorganitzacio">Organitzaci&oacute;</label> <select id="idorganitzacio" name="idorganitzacio"><c:forEach items="${organitzacions}" var="o"><option value="<c:out value='${o.idString}'/>"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><label for="idtipusinforme">Tipus d'informe</label> <select id="idtipusinforme" name="idtipusinforme"><c:forEach items="${tipusInformes}" var="t"><option value="<c:out value='${t.idString}'/>"><c:out value="${t.nom} (${t.organitzacio.nom})"/></option></c:forEach></select></p>
<p><label for="ordre">Ordre</label> <input id="ordre" name="ordre" size="4"></p>
<p><label for="any">Any</label> <select id="any" name="any"><option value=""></option><c:forEach items="${anys}" var="a"><option>${a}</option></c:forEach></select></p>
<p><label for="observacions">Observacions</label> <textarea id="observacions" name="observacions" rows="3" cols="50"></textarea></p>
<p><button type="submit">Desar</button> <button type="reset">Nou</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistartipuspassostramitacioinformejson.htm', xls: '${ctx}/informes/tesaurus/llistartipuspassostramitacioinformexls.htm',
    desar: '${ctx}/informes/tesaurus/editartipuspastramitacioinforme.htm', esborrar: '${ctx}/informes/tesaurus/esborrartipuspastramitacioinforme.htm',
    clau: 'idtipuspastramitacio', columnes: [{clau: 'nom', titol: 'Nom'}, {clau: 'organitzacio', titol: 'Organitzaci\u00f3'},
    {clau: 'tipusinforme', titol: 'Tipus d\'informe'}, {clau: 'ordre', titol: 'Ordre'}, {clau: 'anno', titol: 'Any'}, {clau: 'observacions', titol: 'Observacions'}]});
</script>
<%@ include file="peu.jspf" %>
