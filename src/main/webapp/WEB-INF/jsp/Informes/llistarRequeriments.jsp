<%@ include file="capcalera.jspf" %>
<h1>Requeriments</h1>
<form id="filtre">
<label for="any">Any</label>
<select id="any" name="any"><option value="-1">Tots</option>
<c:forEach var="a" items="${annos}"><option value="${a}"><c:out value="${a}"/></option></c:forEach>
</select><br>
<label for="idorganitzacio">Organitzaci&oacute;</label>
<select id="idorganitzacio" name="idorganitzacio"><option value="-1">Totes</option>
<c:forEach var="o" items="${organitzacions}"><option value="${fn:escapeXml(o.idString)}"><c:out value="${o.nom}"/></option></c:forEach>
</select><br>
<button type="submit">Filtrar</button> <a id="exportar" href="${ctx}/informes/llistarrequerimentsxls.htm">Exportar a XLS</a>
</form>
<div id="requeriments"></div>
<script>
(function () {
    var form = document.getElementById('filtre');
    function filtre() { return {any: form.any.value, idorganitzacio: form.idorganitzacio.value}; }
    function enllac() { document.getElementById('exportar').href = '${ctx}/informes/llistarrequerimentsxls.htm?' + Informes.parametres(filtre()); }
    var graella = Informes.graella(document.getElementById('requeriments'), '${ctx}/informes/llistarrequerimentsjson.htm', [
        {clau: 'codi', titol: 'Codi'},
        {clau: 'anno', titol: 'Any'},
        {clau: 'organitzacio', titol: 'Organitzaci\u00f3'},
        {clau: 'localitzacio', titol: 'Localitzaci\u00f3'},
        {clau: 'descripcio', titol: 'Descripci\u00f3'},
        {titol: '', format: function (f) {
            return '<a href="${ctx}/informes/visualitzarrequeriment.htm?idrequeriment=' + encodeURIComponent(f.id) + '">Veure</a>';
        }}
    ], {ordre: 'codi', extra: filtre});
    form.onsubmit = function () { enllac(); graella.carregar(0); return false; };
    enllac();
})();
</script>
<%@ include file="peu.jspf" %>
