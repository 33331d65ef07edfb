<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Dades forestals</h1>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarinformeforestal.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="idsDadesFinques">
<input type="hidden" name="idsDadesAcondicionaments">
<input type="hidden" name="idsDadesSolicituds">
<input type="hidden" name="idsDadesAtorgament">
<p><label for="areaSolicitada">&Agrave;rea sol&middot;licitada (ha)</label>
<input id="areaSolicitada" name="areaSolicitada" value="<c:out value='${infForestal.areaSolicitada}'/>"></p>
<p><label for="numeroExpedientDARP">N&uacute;mero d'expedient DARP</label>
<input id="numeroExpedientDARP" name="numeroExpedientDARP" value="<c:out value='${infForestal.numeroExpedientDarp}'/>"></p>
<h2>Finques</h2>
<div id="finques"></div><button type="button" data-afegir="finques">Afegir finca</button>
<h2>Acondicionaments de pistes</h2>
<div id="acondicionaments"></div><button type="button" data-afegir="acondicionaments">Afegir acondicionament</button>
<h2>Aprofitaments sol&middot;licitats</h2>
<div id="solicituds"></div><button type="button" data-afegir="solicituds">Afegir sol&middot;licitud</button>
<h2>Aprofitaments atorgats</h2>
<div id="atorgaments"></div><button type="button" data-afegir="atorgaments">Afegir atorgament</button>
<p>L'esp&egrave;cie s'indica amb l'identificador del t&agrave;xon.</p>
<p><button type="submit">Desar</button></p>
</form>
<script>
function opcions(llista) {
    var ret = [];
    for (var i = 0; i < llista.length; i++) { ret.push({value: llista[i].id, label: llista[i].label}); }
    return ret;
}
var aprofitament = [{clau: 'idespecie', titol: 'Esp\u00e8cie'}, {clau: 'operador', titol: 'Operador'},
    {clau: 'classediam', titol: 'Classe diam\u00e8trica'}, {clau: 'volum', titol: 'Volum'}, {clau: 'numeropeus', titol: 'Nombre de peus'}];
var taules = {
    finques: Informes.taula(document.getElementById('finques'), [{clau: 'id', titol: 'Finca', opcions: opcions(${finquesaoferirjson})}], ${dadesfinquesjson}),
    acondicionaments: Informes.taula(document.getElementById('acondicionaments'), [
        {clau: 'idtipusacondicionament', titol: 'Tipus', opcions: opcions(${tipusacondicionamentsjson})},
        {clau: 'longitudtramsolicitat', titol: 'Longitud sol\u00b7licitada'}, {clau: 'longitudtramatorgat', titol: 'Longitud atorgada'}
    ], ${dadesacondicionamentsjson}),
    solicituds: Informes.taula(document.getElementById('solicituds'), aprofitament, ${dadessolicitudsjson}),
    atorgaments: Informes.taula(document.getElementById('atorgaments'), aprofitament, ${dadesatorgamentjson})
};
var botons = document.querySelectorAll('button[data-afegir]');
for (var i = 0; i < botons.length; i++) {
    botons[i].onclick = function () { taules[this.getAttribute('data-afegir')].afegir({id: '-1'}); };
}
document.getElementById('formulari').onsubmit = function () {
    this.idsDadesFinques.value = taules.finques.registres();
    this.idsDadesAcondicionaments.value = taules.acondicionaments.registres();
    this.idsDadesSolicituds.value = taules.solicituds.registres();
    this.idsDadesAtorgament.value = taules.atorgaments.registres();
};
</script>
<%@ include file="peu.jspf" %>
