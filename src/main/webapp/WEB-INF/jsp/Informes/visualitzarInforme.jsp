<%@ include file="capcalera.jspf" %>
<c:set var="inf" value="${dades.informe}"/>
<h1><c:out value="${inf.titol}"/></h1>
<p>
<a href="${ctx}/informes/informepdfreportviewer.htm?id=${fn:escapeXml(inf.idString)}">PDF</a> |
<a href="${ctx}/informes/mapainformes.htm?id=${fn:escapeXml(inf.idString)}">Mapa</a>
<c:if test="${dades.editable == 'true'}">| <a href="${ctx}/informes/edicio/editarinforme.htm?idinforme=${fn:escapeXml(inf.idString)}">Editar</a></c:if>
| <a href="${ctx}/informes/llista.htm?primerelement=${fn:escapeXml(dades.primerelement)}&amp;numtotalelements=${fn:escapeXml(dades.numtotalelements)}">Tornar a la llista</a>
</p>
<h2>Dades b&agrave;siques</h2>
<table class="graella">
<tr><th>Codi</th><td><c:out value="${inf.codi}"/></td></tr>
<tr><th>Any</th><td><c:out value="${inf.annoInteger}"/></td></tr>
<tr><th>Organitzaci&oacute;</th><td><c:out value="${inf.organitzacio}"/></td></tr>
<tr><th>Tipus</th><td><c:out value="${inf.tipusInformeString}"/></td></tr>
<tr><th>&Agrave;rea de gesti&oacute;</th><td><c:out value="${inf.areaGestio}"/></td></tr>
<tr><th>T&egrave;cnic</th><td><c:out value="${inf.tecnic}"/></td></tr>
<tr><th>Via d'entrada</th><td><c:out value="${inf.viaEntrada}"/></td></tr>
<tr><th>Registre d'entrada</th><td><c:out value="${inf.numeroRegistreEntradaInteger}"/></td></tr>
<tr><th>Data d'entrada</th><td><fmt:formatDate value="${inf.dataEntradaInforme}" pattern="dd/MM/yyyy"/></td></tr>
<tr><th>Data de caducitat</th><td><fmt:formatDate value="${inf.dataCaducitatInforme}" pattern="dd/MM/yyyy"/></td></tr>
<tr><th>Promotor</th><td><c:out value="${inf.promotor}"/></td></tr>
<tr><th>Sol&middot;licitant</th><td><c:out value="${inf.solicitantExtern}"/></td></tr>
</table>
<h2>Ubicaci&oacute;</h2>
<table class="graella">
<tr><th>Localitzaci&oacute;</th><td><c:out value="${inf.localitzacio}"/></td></tr>
<tr><th>Refer&egrave;ncia cadastral</th><td><c:out value="${inf.referenciaCadastral}"/></td></tr>
<tr><th>Municipis</th><td><c:forEach var="a" items="${inf.ambitsInforme}" varStatus="s"><c:out value="${a}"/><c:if test="${!s.last}">, </c:if></c:forEach></td></tr>
<tr><th>Sectors</th><td id="sectors"><c:out value="${dades.sectors}"/></td></tr>
</table>
<h2>Tramitaci&oacute;</h2>
<table class="graella">
<tr><th>Pas</th><th>Formalitzaci&oacute;</th><th>Caducitat</th><th>Observacions</th></tr>
<c:forEach var="p" items="${inf.passosTramitacio}">
<tr><td><c:out value="${p.pas.nom}"/></td><td><fmt:formatDate value="${p.dataFormalitzacio}" pattern="dd/MM/yyyy"/></td>
<td><fmt:formatDate value="${p.dataCaducitat}" pattern="dd/MM/yyyy"/></td><td><c:out value="${p.observacions}"/></td></tr>
</c:forEach>
</table>
<h2>Acords</h2>
<table class="graella">
<tr><th>Acord</th><th>Concepte</th><th>Observacions</th></tr>
<c:forEach var="a" items="${inf.acords}">
<tr><td><c:out value="${a.tipusAcord}"/></td><td><c:out value="${a.concepte}"/></td><td><c:out value="${a.observacions}"/></td></tr>
</c:forEach>
</table>
<h2>Sortida</h2>
<table class="graella">
<tr><th>Data de sortida</th><td><fmt:formatDate value="${inf.dataSortidaInforme}" pattern="dd/MM/yyyy"/></td></tr>
<tr><th>Registre de sortida</th><td><c:out value="${inf.numeroRegistreSortida}"/></td></tr>
<tr><th>Emissor</th><td><c:out value="${inf.tipusEmisorInforme}"/></td></tr>
</table>
<h2>Documents</h2>
<div id="documents"></div>
<p>Fotos: <c:out value="${dades.numFotos}"/></p>
<script>
Informes.graella(document.getElementById('documents'), '${ctx}/informes/llistardocumentsinformejson.htm', [
    {titol: 'T\u00edtol', format: function (f) { return Informes.text(f.titol); }},
    {titol: 'Fitxer', format: function (f) { return Informes.text(f.fitxer); }}
], {extra: function () { return {idinforme: '${fn:escapeXml(inf.idString)}'}; }});
</script>
<%@ include file="peu.jspf" %>
