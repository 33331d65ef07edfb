<%@ include file="capcalera.jspf" %>
<h1>Vies d'entrada</h1>
<p><a id="xls" href="#">Exportar a XLS</a></p>
<div id="graella"></div>
<p id="missatge"></p>
<c:if test="${editable}">
<h2>Fitxa</h2>
<form id="fitxa">
<input type="hidden" name="id" value="-1">
<p><label for="nom">Nom</label> <input id="nom" name="nom" required></p>
<p><button type="submit">Desar</button> <button type="reset">Nou</button></p>
</form>
</c:if>
<%@ include file="fitxaTesaurus.jspf" %>
<script>
tesaurus({llista: '${ctx}/informes/tesaurus/llistarviaentradajson.htm', xls: '${ctx}/informes/tesaurus/llistarviaentradaxls.htm',
    desar: '${ctx}/informes/tesaurus/editarviaentrada.htm', esborrar: '${ctx}/informes/tesaurus/esborrarviaentrada.htm',
    clau: 'id', botons: {editar: ${editable}, esborrar: ${esborrable}}, columnes: [{clau: 'nom', titol: 'Nom'}]});
</script>
<%@ include file="peu.jspf" %>
