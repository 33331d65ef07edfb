<%@ include file="capcalera.jspf" %>
<c:set var="idinforme" value="${informe.idString}"/>
<%@ include file="pestanyes.jspf" %>
<h1>Documents de l'informe <c:out value="${informe.titol}"/></h1>
<div id="documents"></div>
<h2>Afegir documents</h2>
<form id="formulari" method="post" enctype="multipart/form-data" action="${ctx}/informes/edicio/editardocumentsinforme.htm">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<p><label for="file1">Fitxer 1</label> <input type="file" id="file1" name="file1"></p>
<p><label for="file2">Fitxer 2</label> <input type="file" id="file2" name="file2"></p>
<p><label for="file3">Fitxer 3</label> <input type="file" id="file3" name="file3"></p>
<p><button type="submit">Pujar</button></p>
</form>
<script>
Informes.graella(document.getElementById('documents'), '${ctx}/informes/llistardocumentsinformejson.htm', [
    {titol: 'T\u00edtol', format: function (f) { return Informes.text(f.titol); }},
    {titol: 'Fitxer', format: function (f) { return Informes.text(f.fitxer); }}
], {files: 10, extra: function () { return {idinforme: document.getElementById('formulari').idinforme.value}; }});
</script>
<%@ include file="peu.jspf" %>
