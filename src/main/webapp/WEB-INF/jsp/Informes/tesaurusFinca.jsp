<%@ include file="capcalera.jspf" %>
<h1>Finques</h1>
<form id="filtre"><label for="partNom">Nom</label><input id="partNom"> <button>Filtrar</button>
<a id="exportar" href="${ctx}/informes/tesaurus/llistarfinquesxls.htm">Exporta a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="formulari">
<h2>Finca</h2>
<input type="hidden" name="id" value="-1">
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="refcad">Refer&egrave;ncia cadastral</label><input id="refcad" name="refcad"></p>
<p><label for="idorganitzacio">Organitzaci&oacute;</label><select id="idorganitzacio" name="idorganitzacio">
<c:forEach var="o" items="${organitzacions}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><button>Desar</button> <button type="button" id="nou">Nova finca</button></p>
</form>
</c:if>
<script>
var url = '${ctx}/informes/tesaurus/', files = {}, darrers = {}, form = document.getElementById('formulari');
var camps = {id: 'id', nom: 'nom', refcad: 'refc', idorganitzacio: 'idorganitzacio'};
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
var graella = Informes.graella(document.getElementById('graella'), url + 'llistarfinquestjson.htm', [
    {clau: 'nom', titol: 'Finca'}, {clau: 'refc', titol: 'Refer\u00e8ncia cadastral'}, {clau: 'organitzacio', titol: 'Organitzaci\u00f3'},
    {titol: '', format: function (f) { return botons(f, ${editable == true}, ${esborrable == true}); }}
], {ordre: 'nom', extra: function () { darrers = {partNom: document.getElementById('partNom').value}; return darrers; }});
document.getElementById('filtre').onsubmit = function () { graella.carregar(0); return false; };
document.getElementById('exportar').onclick = function () {
    this.href = url + 'llistarfinquesxls.htm?' + Informes.parametres({partNom: darrers.partNom, sort: darrers.sort, dir: darrers.dir});
};
document.getElementById('graella').onclick = function (e) {
    var editar = files[e.target.getAttribute('data-editar')], esborrar = files[e.target.getAttribute('data-esborrar')];
    if (editar) {
        for (var nom in camps) { form.elements[nom].value = editar[camps[nom]] == null ? '' : editar[camps[nom]]; }
    } else if (esborrar && confirm('Voleu esborrar la finca \u00ab' + esborrar.nom + '\u00bb?')) {
        Informes.enviar(url + 'esborrarfinca.htm', {id: esborrar.id}, function (r) {
            var codi = r && r.resultat;
            avis(codi === '0' ? 'Esborrada.' : codi === '2' ? 'No teniu perm\u00eds.' : "No s'ha pogut esborrar.", codi !== '0');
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
        Informes.enviar(url + 'editarfinca.htm', valors, function (r) {
            var codi = r ? r.resultat : '-1', error = codi === '-1' || codi === '-2';
            avis(codi === '-2' ? 'No teniu perm\u00eds.' : error ? "No s'ha pogut desar." : 'Desada.', error);
            if (!error) { document.getElementById('nou').onclick(); graella.carregar(darrers.startIndex); }
        });
        return false;
    };
}
</script>
<%@ include file="peu.jspf" %>
