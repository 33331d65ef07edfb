<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Historial de l'informe <c:out value="${informe}"/></h1>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarhistorial.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="idsDadesExpedients">
<p><label for="historial">Historial</label>
<textarea id="historial" name="historial" rows="6" cols="80"><c:out value="${informe.historial}"/></textarea></p>
</form>
<h2>Informes relacionats</h2>
<div id="relacionats"></div>
<p><label for="cerca">Cerca per t&iacute;tol</label> <input id="cerca" list="trobats" size="50"><datalist id="trobats"></datalist>
<button type="button" id="afegir">Afegir informe</button></p>
<p><button type="submit" form="formulari">Desar</button></p>
<script>
var relacionats = ${informesrelacionatsjson}, files = [], filtre = {};
for (var i = 0; i < relacionats.length; i++) { files.push({expedient: relacionats[i].value}); }
Informes.clausFiltre.forEach(function (k) { filtre[k] = ''; });
var taula = Informes.taula(document.getElementById('relacionats'), [{clau: 'expedient', titol: 'Informe (n\u00famero - t\u00edtol)'}], files);
var cerca = document.getElementById('cerca');
cerca.addEventListener('input', function () {
    Informes.enviar('${ctx}/informes/llistarinformesjson.htm', {filtrejson: JSON.stringify(filtre), query: cerca.value, startIndex: 0, results: 20},
        function (r) {
            var html = '';
            for (var i = 0; r && i < r.records.length; i++) {
                html += '<option value="' + Informes.text(r.records[i].codi + ' - ' + r.records[i].titol) + '">';
            }
            document.getElementById('trobats').innerHTML = html;
        });
});
document.getElementById('afegir').onclick = function () {
    if (cerca.value) { taula.afegir({expedient: cerca.value}); cerca.value = ''; }
};
document.getElementById('formulari').onsubmit = function () { this.idsDadesExpedients.value = taula.registres(); };
</script>
<%@ include file="peu.jspf" %>
