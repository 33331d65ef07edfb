<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Ubicaci&oacute; de l'informe <c:out value="${informe}"/></h1>
<p>Data d'entrada: <c:out value="${dataEntrada}"/>. Data de caducitat: <c:out value="${dataCaducitat}"/>.</p>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarubicacio.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="idsambits">
<input type="hidden" name="idstaulasectorsparc">
<input type="hidden" name="idstaulaforests">
<p><label for="referenciaCadastral">Refer&egrave;ncia cadastral</label>
<input id="referenciaCadastral" name="referenciaCadastral" size="30" value="<c:out value='${informe.referenciaCadastral}'/>"></p>
<p><label for="localitzacio">Localitzaci&oacute;</label>
<input id="localitzacio" name="localitzacio" size="60" value="<c:out value='${informe.localitzacio}'/>"></p>
</form>
<h2>&Agrave;mbits</h2>
<div id="ambits"></div>
<p><label for="municipi">Municipi</label> <input id="municipi" list="municipis" size="30"><datalist id="municipis"></datalist>
<button type="button" id="afegirAmbit">Afegir &agrave;mbit</button></p>
<h2>Sectors del parc</h2>
<div id="sectors"></div><button type="button" id="afegirSector">Afegir sector</button>
<h2>Forests</h2>
<div id="forests"></div><button type="button" id="afegirForest">Afegir forest</button>
<p><button type="submit" form="formulari">Desar</button></p>
<script>
function opcions(llistes) {
    var ret = [], vistos = {};
    for (var l = 0; l < llistes.length; l++) {
        for (var i = 0; i < llistes[l].length; i++) {
            var o = llistes[l][i];
            if (o.id && !vistos[o.id]) { vistos[o.id] = 1; ret.push({value: o.id, label: o.label}); }
        }
    }
    return ret;
}
var ambits = ${ambitsseleccionatsjson}, municipis = [{value: '', label: ''}], comarques = [{value: '', label: ''}], trobats = [];
for (var i = 0; i < ambits.length; i++) {
    if (ambits[i].idmunicipi) { municipis.push({value: ambits[i].idmunicipi, label: ambits[i].municipi}); }
    if (ambits[i].idcomarca) { comarques.push({value: ambits[i].idcomarca, label: ambits[i].comarca}); }
}
var taulaAmbits = Informes.taula(document.getElementById('ambits'), [{clau: 'idmunicipi', titol: 'Municipi', opcions: municipis},
    {clau: 'idcomarca', titol: 'Comarca', opcions: comarques},
    {clau: 'idprovincia', titol: 'Prov\u00edncia', opcions: [{value: '', label: ''}].concat(opcions([${provinciesjson}]))}], ambits);
var sectors = ${sectorsparcseleccionatsjson}, forests = ${forestsseleccionatsjson};
var taulaSectors = Informes.taula(document.getElementById('sectors'),
    [{clau: 'id', titol: 'Sector', opcions: opcions([sectors, ${sectorsparcoferir}])}], sectors);
var taulaForests = Informes.taula(document.getElementById('forests'),
    [{clau: 'id', titol: 'Forest', opcions: opcions([forests, ${forestsoferir}])}], forests);
var camp = document.getElementById('municipi');
camp.addEventListener('input', function () {
    Informes.enviar('${ctx}/informes/tesaurus/llistarmunicipisautocompletejson.htm', {query: camp.value}, function (r) {
        trobats = r ? r.records : [];
        var html = '';
        for (var i = 0; i < trobats.length; i++) { html += '<option value="' + Informes.text(trobats[i].nom) + '">'; }
        document.getElementById('municipis').innerHTML = html;
    });
});
document.getElementById('afegirAmbit').onclick = function () {
    var fila = {id: '', idmunicipi: '', idcomarca: '', idprovincia: ''};
    for (var i = 0; i < trobats.length; i++) {
        if (trobats[i].nom === camp.value) {
            fila.idmunicipi = trobats[i].id;
            municipis.push({value: trobats[i].id, label: trobats[i].nom});
        }
    }
    taulaAmbits.afegir(fila);
    camp.value = '';
};
document.getElementById('afegirSector').onclick = function () { taulaSectors.afegir({}); };
document.getElementById('afegirForest').onclick = function () { taulaForests.afegir({}); };
document.getElementById('formulari').onsubmit = function () {
    this.idsambits.value = taulaAmbits.registres();
    this.idstaulasectorsparc.value = taulaSectors.registres();
    this.idstaulaforests.value = taulaForests.registres();
};
</script>
<%@ include file="peu.jspf" %>
