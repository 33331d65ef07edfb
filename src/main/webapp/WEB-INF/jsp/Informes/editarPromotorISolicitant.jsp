<%@ include file="capcalera.jspf" %>
<%@ include file="pestanyes.jspf" %>
<h1>Promotor i sol&middot;licitants de l'informe <c:out value="${informe}"/></h1>
<form id="formulari" method="post" action="${ctx}/informes/editarpromotorisolicitant.htm" data-organitzacio="<c:out value='${idOrganitzacio}'/>">
<input type="hidden" name="idinforme" value="<c:out value='${idinforme}'/>">
<input type="hidden" name="accio" value="1">
<%@ include file="promotorSolicitant.jspf" %>
<p><button type="submit">Desar</button></p>
</form>
<%@ include file="peu.jspf" %>
