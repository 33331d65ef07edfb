<%@ include file="capcalera.jspf" %>
<h1>Persones jur&iacute;diques</h1>
<form id="filtre"><label for="partNom">Nom</label><input id="partNom" name="partNom">
<label for="IdOrg">Organitzaci&oacute;</label><select id="IdOrg" name="IdOrg"><option value="">Totes</option>
<c:forEach var="o" items="${organitzacionsview}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select>
<button>Filtrar</button> <a id="xls" href="${ctx}/informes/tesaurus/llistarpersonesjuridiquesxls.htm">Exporta a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="fitxa">
<h2>Persona jur&iacute;dica</h2>
<input type="hidden" name="id" value="-1">
<p><label for="idorganitzacio">Organitzaci&oacute;</label><select id="idorganitzacio" name="idorganitzacio">
<c:forEach var="o" items="${organitzacions}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="cif">CIF</label><input id="cif" name="cif"></p>
<p><label for="torg">Tipus d'organisme</label><select id="torg" name="torg"><option value=""></option>
<c:forEach var="t" items="${tipusOrgs}"><option value="${fn:escapeXml(t.idString)}"><c:out value="${t.nom}"/></option></c:forEach></select></p>
<p><button>Desar</button> <button type="reset">Nova persona</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistarpersonesjuridiquestjson.htm', xls: '${ctx}/informes/tesaurus/llistarpersonesjuridiquesxls.htm',
    desar: '${ctx}/informes/tesaurus/editarpersonajuridica.htm', esborrar: '${ctx}/informes/tesaurus/esborrarpersona.htm', clau: 'id',
    alies: {torg: 'idtipus'}, columnes: [{clau: 'nom', titol: 'Nom'}, {clau: 'cif', titol: 'CIF'}, {clau: 'tipus', titol: "Tipus d'organisme"}]});
</script>
<%@ include file="peu.jspf" %>
