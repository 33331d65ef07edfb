<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Forests de l'informe <c:out value="${informe}"/></h1>
<c:set var="ambits"><c:forEach items="${informe.ambitsInforme}" var="a" varStatus="s">${s.first ? '' : ','}{"_oData":{"id":"${a.idString}","idmunicipi":"${a.municipi.idString}","idcomarca":"${a.comarca.idString}","idprovincia":"${a.provincia.idString}"}}</c:forEach></c:set>
<c:set var="sectors"><c:forEach items="${informe.sectors}" var="s" varStatus="e">${e.first ? '' : ','}{"_oData":{"id":"${s.idString}"}}</c:forEach></c:set>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarforest.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="novaurl" value="/informes/edicio/editarforest.htm">
<input type="hidden" name="referenciaCadastral" value="<c:out value='${informe.referenciaCadastral}'/>">
<input type="hidden" name="localitzacio" value="<c:out value='${informe.localitzacio}'/>">
<input type="hidden" name="idsambits" value="<c:out value='{"_records":[${ambits}]}'/>">
<input type="hidden" name="idstaulasectorsparc" value="<c:out value='{"_records":[${sectors}]}'/>">
<input type="hidden" name="idstaulaforests">
</form>
<div id="forests"></div><button type="button" id="afegirForest">Afegir forest</button>
<p><button type="submit" form="formulari">Desar</button></p>
<script>
var forests = ${forestsseleccionatsjson}, oferir = forests.concat(${forestsoferir}), opcions = [], vistos = {};
for (var i = 0; i < oferir.length; i++) {
    if (!vistos[oferir[i].id]) { vistos[oferir[i].id] = 1; opcions.push({value: oferir[i].id, label: oferir[i].label}); }
}
var taula = Informes.taula(document.getElementById('forests'), [{clau: 'id', titol: 'Forest', opcions: opcions}], forests);
document.getElementById('afegirForest').onclick = function () { taula.afegir({}); };
document.getElementById('formulari').onsubmit = function () { this.idstaulaforests.value = taula.registres(); };
</script>
<%@ include file="peu.jspf" %>
