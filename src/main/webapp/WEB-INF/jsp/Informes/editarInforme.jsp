<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1><c:choose><c:when test="${informe.idString == '-1'}">Nou informe</c:when><c:otherwise>Informe <c:out value="${informe}"/></c:otherwise></c:choose></h1>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarinforme.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="novaurl">
<input type="hidden" name="idstaulatematiquesparticulars">
<p><label for="idorganitzacio">Organitzaci&oacute;</label>
<select id="idorganitzacio" name="idorganitzacio">
<c:if test="${not empty organitzaciodefault}"><option value="${organitzaciodefault.idString}" selected><c:out value="${organitzaciodefault.nom}"/></option></c:if>
<c:forEach items="${organitzacions}" var="o"><c:if test="${o.idString != idOrganitzacio}"><option value="${o.idString}"><c:out value="${o.nom}"/></option></c:if></c:forEach>
</select></p>
<p><label for="anyselect">Any</label>
<select id="anyselect" name="anyselect">
<c:forEach items="${anys}" var="a"><option${a == anydefault ? ' selected' : ''}>${a}</option></c:forEach>
</select></p>
<p><label for="numeroInforme">N&uacute;mero d'informe</label>
<input id="numeroInforme" name="numeroInforme" value="${informe.numeroInformeInteger}">
<button type="button" id="generar">Generar n&uacute;mero</button></p>
<p><label for="idtipusInforme">Tipus d'informe</label>
<select id="idtipusInforme" name="idtipusInforme"><option value=""></option>
<c:forEach items="${tipusInformes}" var="t"><option value="${t.idString}"${t.idString == informe.tipusInforme.idString ? ' selected' : ''}><c:out value="${t.nom}"/></option></c:forEach>
</select></p>
<p><label for="idareaGestio">&Agrave;rea de gesti&oacute;</label>
<select id="idareaGestio" name="idareaGestio"><option value=""></option>
<c:forEach items="${areesGestio}" var="a"><option value="${a.idString}"${a.idString == informe.areaGestio.idString ? ' selected' : ''}>${a.idPeriode} - <c:out value="${a.nomArea}"/></option></c:forEach>
</select></p>
<p><label for="idtecnic">T&egrave;cnic</label>
<select id="idtecnic" name="idtecnic"><option value=""></option>
<c:forEach items="${tecnics}" var="t"><c:if test="${not empty t}"><option value="${t.idString}"${t.idString == tecnicdefault.idString ? ' selected' : ''}><c:out value="${t.nomUsuari}"/></option></c:if></c:forEach>
</select></p>
<p><label for="titol">T&iacute;tol</label>
<input id="titol" name="titol" size="60" value="<c:out value='${informe.titol}'/>"></p>
<p><label for="numeroRegistreEntrada">N&uacute;mero de registre d'entrada</label>
<input id="numeroRegistreEntrada" name="numeroRegistreEntrada" value="${informe.numeroRegistreEntradaInteger}"></p>
<p><label for="dataEntradaInforme">Data d'entrada (dd/mm/aaaa)</label>
<input id="dataEntradaInforme" name="dataEntradaInforme" value="<fmt:formatDate value='${informe.dataEntradaInforme}' pattern='dd/MM/yyyy'/>"></p>
<p><label for="dataCaducitat">Data de caducitat (dd/mm/aaaa)</label>
<input id="dataCaducitat" name="dataCaducitat" value="<fmt:formatDate value='${informe.dataCaducitatInforme}' pattern='dd/MM/yyyy'/>"></p>
<p><label for="idviaEntrada">Via d'entrada</label>
<select id="idviaEntrada" name="idviaEntrada"><option value=""></option>
<c:forEach items="${tipusViesEntrada}" var="t"><option value="${t.idString}"${t.idString == informe.viaEntrada.idString ? ' selected' : ''}><c:out value="${t.nom}"/></option></c:forEach>
</select></p>
<p><label for="idtematicaComuInforme">Tem&agrave;tica comuna</label>
<select id="idtematicaComuInforme" name="idtematicaComuInforme"><option value=""></option>
<c:forEach items="${tematiquesComunes}" var="t"><option value="${t.idString}"${t.idString == informe.tematicaComuInforme.idString ? ' selected' : ''}><c:out value="${t}"/></option></c:forEach>
</select></p>
<%@ include file="promotorSolicitant.jspf" %>
</form>
<h2>Tem&agrave;tiques particulars</h2>
<div id="temes"></div><button type="button" id="afegirTema">Afegir tem&agrave;tica</button>
<p><button type="submit" form="formulari">Desar</button>
<button type="submit" form="formulari" id="continuar">Desar i anar a promotor i sol&middot;licitants</button></p>
<script>
var f = document.getElementById('formulari'), temes = ${tematiquesparticularsseleccionatsjson}, taulaTemes = null;
function filesTemes() {
    if (!taulaTemes) { return temes; }
    var files = [], registres = JSON.parse(taulaTemes.registres())._records;
    for (var i = 0; i < registres.length; i++) { files.push(registres[i]._oData); }
    return files;
}
function omplir(select, url, valors) {
    Informes.omplir(select, url, valors, '', select.value);
}
function carregarTemes() {
    var files = filesTemes();
    Informes.enviar('${ctx}/informes/llistartipusparticularcombojson.htm', {idorganitzacio: f.idorganitzacio.value}, function (r) {
        var opcions = [], vistos = {};
        for (var i = 0; i < temes.length; i++) { opcions.push({value: temes[i].id, label: temes[i].label}); vistos[temes[i].id] = 1; }
        for (i = 0; r && i < r.records.length; i++) {
            if (!vistos[r.records[i].id]) { opcions.push({value: r.records[i].id, label: r.records[i].label}); }
        }
        taulaTemes = Informes.taula(document.getElementById('temes'), [{clau: 'id', titol: 'Tem\u00e0tica particular', opcions: opcions}], files);
    });
}
function recarregar() {
    omplir(f.idtipusInforme, '${ctx}/informes/llistartipusinformecombojson.htm', {idorganitzacio: f.idorganitzacio.value});
    omplir(f.idareaGestio, '${ctx}/informes/llistarareesorganitzacionscombojson.htm', {idorganitzacio: f.idorganitzacio.value, any: f.anyselect.value});
}
f.idorganitzacio.onchange = function () {
    recarregar();
    carregarTemes();
    omplir(f.idtecnic, '${ctx}/informes/llistartecnicscombojson.htm', {idorganitzacio: f.idorganitzacio.value});
};
f.anyselect.onchange = recarregar;
document.getElementById('generar').onclick = function () {
    Informes.enviar('${ctx}/informes/edicio/generarnumeroinforme.htm', {any: f.anyselect.value, idorganitzacio: f.idorganitzacio.value},
        function (r) { if (r) { f.numeroInforme.value = r.resultat; } });
};
document.getElementById('afegirTema').onclick = function () { if (taulaTemes) { taulaTemes.afegir({}); } };
f.onsubmit = function (e) {
    f.novaurl.value = e.submitter && e.submitter.id === 'continuar' ? '/informes/editarpromotorisolicitant.htm' : '';
    var registres = [], files = filesTemes();
    for (var i = 0; i < files.length; i++) { registres.push({_oData: files[i]}); }
    f.idstaulatematiquesparticulars.value = JSON.stringify({_records: registres});
};
carregarTemes();
<c:if test="${empty idOrganitzacio}">recarregar();</c:if>
</script>
<%@ include file="peu.jspf" %>
