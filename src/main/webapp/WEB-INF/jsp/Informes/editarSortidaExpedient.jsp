<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Sortida de l'informe <c:out value="${informe}"/></h1>
<p>Data d'entrada: <c:out value="${dataEntrada}"/>. Data de caducitat: <c:out value="${dataCaducitat}"/>.</p>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarsortidaexpedient.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="idstaulaacords">
<p><label for="dataSortidaInforme">Data de sortida (dd/mm/aaaa)</label>
<input id="dataSortidaInforme" name="dataSortidaInforme" value="<fmt:formatDate value='${informe.dataSortidaInforme}' pattern='dd/MM/yyyy'/>"></p>
<p><label for="numeroRegistreSortida">N&uacute;mero de registre de sortida</label>
<input id="numeroRegistreSortida" name="numeroRegistreSortida" value="${informe.numeroRegistreSortida > 0 ? informe.numeroRegistreSortida : ''}"></p>
<p><label for="idtipusEmisorInforme">Emissor</label>
<select id="idtipusEmisorInforme" name="idtipusEmisorInforme"><option value=""></option>
<c:set var="emisor" value="${informe.tipusEmisorInforme}"/>
<c:forEach items="${tipusEmisors}" var="t"><option value="${t.idString}"${t.idString == emisor.idString ? ' selected' : ''}><c:out value="${t.nom}"/></option>
<c:if test="${t.idString == emisor.idString}"><c:remove var="emisor"/></c:if></c:forEach>
<c:if test="${not empty emisor}"><option value="${emisor.idString}" selected><c:out value="${emisor.nom}"/></option></c:if>
</select></p>
<p><label for="condicions">Condicions particulars</label>
<textarea id="condicions" name="condicions" rows="4" cols="60"><c:out value="${informe.condicionsParticulars}"/></textarea></p>
<p><label for="ubicacioFisica">Ubicaci&oacute; f&iacute;sica</label>
<input id="ubicacioFisica" name="ubicacioFisica" size="60" value="<c:out value='${informe.ubicacioFisica}'/>"></p>
</form>
<h2>Acords</h2>
<div id="acords"></div><button type="button" id="afegirAcord">Afegir acord</button>
<p><button type="submit" form="formulari">Desar</button></p>
<script>
var acords = ${acordsjson}, tipus = ${tipusacordsoferir}, opcions = [];
for (var i = 0; i < tipus.length; i++) { opcions.push({value: tipus[i].id, label: tipus[i].label}); }
var taula = Informes.taula(document.getElementById('acords'), [{clau: 'idtipusacord', titol: 'Tipus d\'acord', opcions: opcions},
    {clau: 'grauseguiment', titol: 'Grau de seguiment'}, {clau: 'concepte', titol: 'Concepte'}, {clau: 'observacions', titol: 'Observacions'}], acords);
document.getElementById('afegirAcord').onclick = function () { taula.afegir({id: '', grauseguiment: '0'}); };
document.getElementById('formulari').onsubmit = function () { this.idstaulaacords.value = taula.registres(); };
</script>
<%@ include file="peu.jspf" %>
