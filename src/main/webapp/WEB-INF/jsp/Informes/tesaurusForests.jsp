<%@ include file="capcalera.jspf" %>
<h1>Forests</h1>
<p><a id="exportar" href="${ctx}/informes/tesaurus/llistarforestsxls.htm">Exporta a XLS</a></p>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="formulari">
<h2>Forest</h2>
<input type="hidden" name="idforest" value="-1">
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="cataleg">Cat&agrave;leg</label><input id="cataleg" name="cataleg"></p>
<p><label for="municipi">Municipi</label><input id="municipi" list="municipis" autocomplete="off">
<input type="hidden" name="idmunicipi"><datalist id="municipis"></datalist></p>
<p><label for="propietat">Propietat</label><input id="propietat" name="propietat"></p>
<p><button>Desar</button> <button type="button" id="nou">Nou forest</button></p>
</form>
</c:if>
<script>
var url = '${ctx}/informes/tesaurus/', files = {}, darrers = {}, municipis = {}, form = document.getElementById('formulari');
var camps = {idforest: 'id', nom: 'nom', cataleg: 'cataleg', idmunicipi: 'idmunicipi', propietat: 'propietat'};
function avis(text, error) {
    var m = document.getElementById('missatge');
    m.textContent = text;
    m.className = error ? 'error' : '';
}
function botons(f, editar, esborrar) {
    files[f.id] = f;
    var id = Informes.text(f.id);
    return (editar ? '<button type="button" data-editar="' + id + '">Editar</button> ' : '')
        + (esborrar ? '<button type="button" data-esborrar="' + id + '">Esborrar</button>' : '');
}
var graella = Informes.graella(document.getElementById('graella'), url + 'llistarforeststjson.htm', [
    {clau: 'nom', titol: 'Nom'}, {clau: 'cataleg', titol: 'Cat\u00e0leg'}, {clau: 'municipi', titol: 'Municipi'},
    {clau: 'propietat', titol: 'Propietat'},
    {titol: '', format: function (f) { return botons(f, ${editable == true}, ${esborrable == true}); }}
], {ordre: 'nom', extra: function () { darrers = {}; return darrers; }});
document.getElementById('exportar').onclick = function () {
    this.href = url + 'llistarforestsxls.htm?' + Informes.parametres({sort: darrers.sort, dir: darrers.dir});
};
document.getElementById('graella').onclick = function (e) {
    var editar = files[e.target.getAttribute('data-editar')], esborrar = files[e.target.getAttribute('data-esborrar')];
    if (editar) {
        for (var nom in camps) { form.elements[nom].value = editar[camps[nom]] == null ? '' : editar[camps[nom]]; }
        form.elements.municipi.value = editar.municipi;
        municipis[editar.municipi] = editar.idmunicipi;
    } else if (esborrar && confirm('Voleu esborrar el forest \u00ab' + esborrar.nom + '\u00bb?')) {
        Informes.enviar(url + 'esborrarforest.htm', {idforest: esborrar.id}, function (r) {
            var codi = r && r.resultat;
            avis(codi === '0' ? 'Esborrat.' : codi === '2' ? 'No teniu perm\u00eds.' : "No s'ha pogut esborrar.", codi !== '0');
            graella.carregar(0);
        });
    }
};
if (form) {
    form.elements.municipi.oninput = function () {
        var camp = this;
        form.elements.idmunicipi.value = municipis[camp.value] || '';
        if (municipis[camp.value] || !camp.value) { return; }
        Informes.enviar(url + 'llistarmunicipisautocompletejson.htm', {query: camp.value}, function (r) {
            var html = '';
            for (var i = 0; r && i < r.records.length; i++) {
                municipis[r.records[i].nom] = r.records[i].id;
                html += '<option value="' + Informes.text(r.records[i].nom) + '">';
            }
            document.getElementById('municipis').innerHTML = html;
            form.elements.idmunicipi.value = municipis[camp.value] || '';
        });
    };
    document.getElementById('nou').onclick = function () { form.reset(); form.elements.idforest.value = '-1'; form.elements.idmunicipi.value = ''; };
    form.onsubmit = function () {
        var valors = {};
        for (var i = 0; i < form.elements.length; i++) {
            if (form.elements[i].name) { valors[form.elements[i].name] = form.elements[i].value; }
        }
        Informes.enviar(url + 'editarforest.htm', valors, function (r) {
            var codi = r ? r.resultat : '-1', error = codi === '-1' || codi === '-2';
            avis(codi === '-2' ? 'No teniu perm\u00eds.' : error ? "No s'ha pogut desar." : 'Desat.', error);
            if (!error) { document.getElementById('nou').onclick(); graella.carregar(darrers.startIndex); }
        });
        return false;
    };
}
</script>
<%@ include file="peu.jspf" %>
