<%@ include file="capcalera.jspf" %>
<h1>Persones f&iacute;siques</h1>
<form id="filtre"><label for="partNom">Nom</label><input id="partNom" name="partNom">
<label for="IdOrg">Organitzaci&oacute;</label><select id="IdOrg" name="IdOrg"><option value="">Totes</option>
<c:forEach var="o" items="${organitzacionsview}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select>
<button>Filtrar</button> <a id="xls" href="${ctx}/informes/tesaurus/llistarpersonesfisiquesxls.htm">Exporta a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="fitxa">
<h2>Persona f&iacute;sica</h2>
<input type="hidden" name="id" value="-1">
<p><label for="idorganitzacio">Organitzaci&oacute;</label><select id="idorganitzacio" name="idorganitzacio">
<c:forEach var="o" items="${organitzacions}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="primercognom">Primer cognom</label><input id="primercognom" name="primercognom"></p>
<p><label for="segoncognom">Segon cognom</label><input id="segoncognom" name="segoncognom"></p>
<p><label for="nif">NIF</label><input id="nif" name="nif"></p>
<p><label for="email">Correu electr&ograve;nic</label><input id="email" name="email"></p>
<p><label for="telefon">Tel&egrave;fon</label><input id="telefon" name="telefon"></p>
<p><label for="mobil">M&ograve;bil</label><input id="mobil" name="mobil"></p>
<p><label for="adreca">Adre&ccedil;a</label><input id="adreca" name="adreca"></p>
<p><label for="codipostal">Codi postal</label><input id="codipostal" name="codipostal"></p>
<p><label for="poblacio">Poblaci&oacute;</label><input id="poblacio" name="poblacio"></p>
<p><button>Desar</button> <button type="reset">Nova persona</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistarpersonesfisiquestjson.htm', xls: '${ctx}/informes/tesaurus/llistarpersonesfisiquesxls.htm',
    desar: '${ctx}/informes/tesaurus/editarpersonafisica.htm', esborrar: '${ctx}/informes/tesaurus/esborrarpersona.htm', clau: 'id',
    alies: {primercognom: 'cognom1', segoncognom: 'cognom2', telefon: 'telefon_f', mobil: 'telefon_m', poblacio: 'localitat'},
    columnes: [{clau: 'nom', titol: 'Nom'}, {clau: 'cognom1', titol: 'Primer cognom'}, {clau: 'cognom2', titol: 'Segon cognom'},
    {clau: 'nif', titol: 'NIF'}, {clau: 'email', titol: 'Correu electr\u00f2nic'},
    {titol: 'Tel\u00e8fon', format: function (f) { return Informes.text(f.telefon_f); }},
    {clau: 'adreca', titol: 'Adre\u00e7a'}, {clau: 'localitat', titol: 'Poblaci\u00f3'}]});
</script>
<%@ include file="peu.jspf" %>
