<%@ include file="capcalera.jspf" %>
<h1>Sectors del parc</h1>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="formulari">
<h2>Sector</h2>
<input type="hidden" name="id" value="-1">
<p><label for="codisector">Codi</label><input id="codisector" name="codisector"></p>
<p><label for="sector">Nom</label><input id="sector" name="sector" required></p>
<p><label for="idenp">ENP</label><select id="idenp" name="idenp"><option value=""></option>
<c:forEach var="e" items="${enps}"><option value="${fn:escapeXml(e.idString)}"><c:out value="${e.nom}"/></option></c:forEach></select></p>
<p><button>Desar</button> <button type="button" id="nou">Nou sector</button></p>
</form>
</c:if>
<script>
var url = '${ctx}/informes/tesaurus/', files = {}, darrers = {}, form = document.getElementById('formulari');
var camps = {id: 'id', codisector: 'codi', sector: 'nom', idenp: 'idenp'};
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
var graella = Informes.graella(document.getElementById('graella'), url + 'llistarsectorstjson.htm', [
    {clau: 'codi', titol: 'Codi'}, {clau: 'nom', titol: 'Nom'},
    {titol: '', format: function (f) { return botons(f, ${editable == true}, ${editable == true}); }}
], {ordre: 'nom', extra: function () { darrers = {}; return darrers; }});
document.getElementById('graella').onclick = function (e) {
    var editar = files[e.target.getAttribute('data-editar')], esborrar = files[e.target.getAttribute('data-esborrar')];
    if (editar) {
        for (var nom in camps) { form.elements[nom].value = editar[camps[nom]] == null ? '' : editar[camps[nom]]; }
    } else if (esborrar && confirm('Voleu esborrar el sector \u00ab' + esborrar.nom + '\u00bb?')) {
        Informes.enviar(url + 'esborrarsector.htm', {id: esborrar.id}, function (r) {
            var codi = r && r.resultat;
            avis(codi === '0' ? 'Esborrat.' : codi === '2' ? 'No teniu perm\u00eds.' : "No s'ha pogut esborrar.", codi !== '0');
            graella.carregar(0);
        });
    }
};
if (form) {
    document.getElementById('nou').onclick = function () { form.reset(); form.elements.id.value = '-1'; };
    form.onsubmit = function () {
        var valors = {};
        for (var i = 0; i < form.elements.length; i++) {
            if (form.elements[i].name) { valors[form.elements[i].name] = form.elements[i].value; }
        }
        Informes.enviar(url + 'editarsector.htm', valors, function (r) {
            var codi = r ? r.resultat : '-1', error = codi === '-1' || codi === '-2';
            avis(codi === '-2' ? 'No teniu perm\u00eds.' : error ? "No s'ha pogut desar." : 'Desat.', error);
            if (!error) { document.getElementById('nou').onclick(); graella.carregar(darrers.startIndex); }
        });
        return false;
    };
}
</script>
<%@ include file="peu.jspf" %>
