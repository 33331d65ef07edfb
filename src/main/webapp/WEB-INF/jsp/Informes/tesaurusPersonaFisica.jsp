<%@ include file="capcalera.jspf" %>
<h1>Persones f&iacute;siques</h1>
<form id="filtre"><label for="partNom">Nom</label><input id="partNom">
<label for="IdOrg">Organitzaci&oacute;</label><select id="IdOrg"><option value="">Totes</option>
<c:forEach var="o" items="${organitzacionsview}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select>
<button>Filtrar</button> <a id="exportar" href="${ctx}/informes/tesaurus/llistarpersonesfisiquesxls.htm">Exporta a XLS</a></form>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<form id="formulari">
<h2>Persona f&iacute;sica</h2>
<input type="hidden" name="id" value="-1">
<p><label for="idorganitzacio">Organitzaci&oacute;</label><select id="idorganitzacio" name="idorganitzacio">
<c:forEach var="o" items="${organitzacions}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach></select></p>
<p><label for="nom">Nom</label><input id="nom" name="nom" required></p>
<p><label for="primercognom">Primer cognom</label><input id="primercognom" name="primercognom"></p>
<p><label for="segoncognom">Segon cognom</label><input id="segoncognom" name="segoncognom"></p>
<p><label for="nif">NIF</label><input id="nif" name="nif"></p>
<p><label for="email">Correu electr&ograve;nic</label><input id="email" name="email"></p>
<p><label for="telefon">Tel&egrave;fon</label><input id="telefon" name="telefon"></p>
<p><label for="mobil">M&ograve;bil</label><input id="mobil" name="mobil"></p>
<p><label for="adreca">Adre&ccedil;a</label><input id="adreca" name="adreca"></p>
<p><label for="codipostal">Codi postal</label><input id="codipostal" name="codipostal"></p>
<p><label for="poblacio">Poblaci&oacute;</label><input id="poblacio" name="poblacio"></p>
<p><button>Desar</button> <button type="button" id="nou">Nova persona</button></p>
</form>
</c:if>
<script>
var url = '${ctx}/informes/tesaurus/', files = {}, darrers = {}, form = document.getElementById('formulari');
var camps = {id: 'id', idorganitzacio: 'idorganitzacio', nom: 'nom', primercognom: 'cognom1', segoncognom: 'cognom2', nif: 'nif',
    email: 'email', telefon: 'telefon_f', mobil: 'telefon_m', adreca: 'adreca', codipostal: 'codipostal', poblacio: 'localitat'};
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
var graella = Informes.graella(document.getElementById('graella'), url + 'llistarpersonesfisiquestjson.htm', [
    {clau: 'nom', titol: 'Nom'}, {clau: 'cognom1', titol: 'Primer cognom'}, {clau: 'cognom2', titol: 'Segon cognom'},
    {clau: 'nif', titol: 'NIF'}, {clau: 'email', titol: 'Correu electr\u00f2nic'},
    {titol: 'Tel\u00e8fon', format: function (f) { return Informes.text(f.telefon_f); }},
    {clau: 'adreca', titol: 'Adre\u00e7a'}, {clau: 'localitat', titol: 'Poblaci\u00f3'},
    {titol: '', format: function (f) { return botons(f, f.editar && form, f.esborrar); }}
], {ordre: 'nom', extra: function () {
    darrers = {partNom: document.getElementById('partNom').value, IdOrg: document.getElementById('IdOrg').value};
    return darrers;
}});
document.getElementById('filtre').onsubmit = function () { graella.carregar(0); return false; };
document.getElementById('exportar').onclick = function () {
    this.href = url + 'llistarpersonesfisiquesxls.htm?' + Informes.parametres({partNom: darrers.partNom, IdOrg: darrers.IdOrg});
};
document.getElementById('graella').onclick = function (e) {
    var editar = files[e.target.getAttribute('data-editar')], esborrar = files[e.target.getAttribute('data-esborrar')];
    if (editar) {
        for (var nom in camps) { form.elements[nom].value = editar[camps[nom]] == null ? '' : editar[camps[nom]]; }
    } else if (esborrar && confirm('Voleu esborrar \u00ab' + esborrar.nom + ' ' + (esborrar.cognom1 || '') + '\u00bb?')) {
        Informes.enviar(url + 'esborrarpersona.htm', {id: esborrar.id}, function (r) {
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
        Informes.enviar(url + 'editarpersonafisica.htm', valors, function (r) {
            var codi = r ? r.resultat : '-1', error = codi === '-1' || codi === '-2';
            avis(codi === '-2' ? 'No teniu perm\u00eds.' : error ? "No s'ha pogut desar." : 'Desada.', error);
            if (!error) { document.getElementById('nou').onclick(); graella.carregar(darrers.startIndex); }
        });
        return false;
    };
}
</script>
<%@ include file="peu.jspf" %>
