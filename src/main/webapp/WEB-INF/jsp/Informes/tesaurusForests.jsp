<%@ include file="capcalera.jspf" %>
<h1>Forests</h1>
<p><a id="xls" href="${ctx}/informes/tesaurus/llistarforestsxls.htm">Exporta a XLS</a></p>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="fitxa">
<h2>Forest</h2>
<input type="hidden" name="idforest" value="-1">
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="cataleg">Cat&agrave;leg</label><input id="cataleg" name="cataleg"></p>
<p><label for="municipi">Municipi</label><input id="municipi" name="municipi" list="municipis" autocomplete="off">
<input type="hidden" name="idmunicipi"><datalist id="municipis"></datalist></p>
<p><label for="propietat">Propietat</label><input id="propietat" name="propietat"></p>
<p><button>Desar</button> <button type="reset">Nou forest</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistarforeststjson.htm', xls: '${ctx}/informes/tesaurus/llistarforestsxls.htm', ordreXls: true,
    desar: '${ctx}/informes/tesaurus/editarforest.htm', esborrar: '${ctx}/informes/tesaurus/esborrarforest.htm',
    clau: 'idforest', botons: {editar: ${editable == true}, esborrar: ${esborrable == true}},
    columnes: [{clau: 'nom', titol: 'Nom'}, {clau: 'cataleg', titol: 'Cat\u00e0leg'}, {clau: 'municipi', titol: 'Municipi'},
    {clau: 'propietat', titol: 'Propietat'}]});
var fitxa = document.getElementById('fitxa'), municipis = {};
if (fitxa) {
    fitxa.addEventListener('reset', function () { fitxa.elements.idmunicipi.value = ''; });
    fitxa.elements.municipi.oninput = function () {
        var camp = this;
        fitxa.elements.idmunicipi.value = municipis[camp.value] || '';
        if (municipis[camp.value] || !camp.value) { return; }
        Informes.enviar('${ctx}/informes/tesaurus/llistarmunicipisautocompletejson.htm', {query: camp.value}, function (r) {
            var html = '';
            for (var i = 0; r && i < r.records.length; i++) {
                municipis[r.records[i].nom] = r.records[i].id;
                html += '<option value="' + Informes.text(r.records[i].nom) + '">';
            }
            document.getElementById('municipis').innerHTML = html;
            fitxa.elements.idmunicipi.value = municipis[camp.value] || '';
        });
    };
}
</script>
<%@ include file="peu.jspf" %>
