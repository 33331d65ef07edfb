<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Tramitaci&oacute; de l'informe <c:out value="${informe}"/></h1>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editartramitacio.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="idsDadesTramitacions">
<p><label for="diesHabilsFora">Dies h&agrave;bils fora</label>
<input id="diesHabilsFora" name="diesHabilsFora" value="${informe.diesHabilsFora}"></p>
<p><label for="observacionsTramitacio">Observacions</label>
<textarea id="observacionsTramitacio" name="observacionsTramitacio" rows="4" cols="60"><c:out value="${informe.observacionsTramitacio}"/></textarea></p>
</form>
<h2>Passos de tramitaci&oacute; (dates aaaa-mm-dd)</h2>
<div id="passos"></div><button type="button" id="afegirPas">Afegir pas</button>
<p><button type="submit" form="formulari">Desar</button></p>
<script>
function isoData(data) {
    var parts = /^(\d\d)\/(\d\d)\/(\d{4})$/.exec(data || '');
    return parts ? parts[3] + '-' + parts[1] + '-' + parts[2] : (data || '');
}
var passos = ${dadestramitacionsjson}, tipus = ${tipuspassosjson}, opcions = [{value: '-1', label: ''}], vistos = {};
for (var i = 0; i < tipus.length; i++) { vistos[tipus[i].id] = 1; opcions.push({value: tipus[i].id, label: tipus[i].ordre + '. ' + tipus[i].label}); }
for (i = 0; i < passos.length; i++) {
    passos[i].dataformalitzacio = isoData(passos[i].dataformalitzacio);
    passos[i].datacaducitat = isoData(passos[i].datacaducitat);
    if (passos[i].idpastramitacio && !vistos[passos[i].idpastramitacio]) {
        vistos[passos[i].idpastramitacio] = 1;
        opcions.push({value: passos[i].idpastramitacio, label: passos[i].ordrepas + '. ' + passos[i].pastramitacio});
    }
}
var taula = Informes.taula(document.getElementById('passos'), [{clau: 'idpastramitacio', titol: 'Pas', opcions: opcions},
    {clau: 'dataformalitzacio', titol: 'Data de formalitzaci\u00f3'}, {clau: 'datacaducitat', titol: 'Data de caducitat'},
    {clau: 'observacions', titol: 'Observacions'}], passos);
document.getElementById('afegirPas').onclick = function () { taula.afegir({id: ''}); };
document.getElementById('formulari').onsubmit = function () { this.idsDadesTramitacions.value = taula.registres(); };
</script>
<%@ include file="peu.jspf" %>
