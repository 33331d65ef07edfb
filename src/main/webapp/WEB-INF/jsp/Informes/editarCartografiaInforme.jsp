<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Cartografia de l'informe <c:out value="${informe.titol}"/></h1>
<form id="formulari" method="post" action="${ctx}/informes/edicio/editarcartografiainforme.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<input type="hidden" name="novaurl" value="/informes/edicio/editarcartografiainforme.htm">
<p><label for="wkt">Geometria (WKT, EPSG:23031)</label><br>
<textarea id="wkt" name="wkt" rows="10" cols="100"><c:out value="${empty editable ? param.wkt : wkt}"/></textarea></p>
<p><label for="fitxer">Carregar d'un fitxer .shp o .vec</label> <input type="file" id="fitxer" accept=".shp,.vec">
<span id="missatge"></span></p>
<p><button type="submit">Desar</button> <button type="button" id="buidar">Esborrar la geometria</button></p>
</form>
<h2>Capes</h2>
<ul id="capes"></ul>
<script>
Informes.capes(document.getElementById('capes'), ${jsonData});
document.getElementById('buidar').onclick = function () { document.getElementById('wkt').value = 'GEOMETRYCOLLECTION()'; };
document.getElementById('fitxer').onchange = function () {
    var fitxer = this.files[0], missatge = document.getElementById('missatge');
    if (!fitxer) { return; }
    var xhr = new XMLHttpRequest();
    xhr.open('POST', '${ctx}/informes/edicio/uploadcartofilejson.htm?' + Informes.parametres({qqfile: fitxer.name}));
    xhr.setRequestHeader('Content-Type', 'application/octet-stream');
    xhr.onload = function () {
        var resposta = null;
        try { resposta = JSON.parse(xhr.responseText); } catch (e) { }
        if (resposta && resposta.geometria && resposta.geometria.replace(/\s/g, '') !== 'GEOMETRYCOLLECTION()') {
            document.getElementById('wkt').value = resposta.geometria;
            missatge.textContent = 'Geometria carregada; deseu per guardar-la.';
        } else {
            missatge.textContent = 'El fitxer no cont\u00e9 cap geometria que es pugui llegir.';
        }
    };
    xhr.send(fitxer);
};
</script>
<%@ include file="peu.jspf" %>
